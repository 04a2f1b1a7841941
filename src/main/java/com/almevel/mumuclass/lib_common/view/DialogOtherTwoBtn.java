/*
 * A plain two-button dialog with a message. Its views are looked up in onCreate, so the text and
 * click setters work only after the dialog has been created, e.g. after show(). Each setter
 * attaches the listener or text directly to the button view.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;

public class DialogOtherTwoBtn extends Dialog {
    private Context context;
    private TextView leftBtn;
    private TextView rightBtn;
    public TextView message;

    /**
     * The setters attach listeners straight to the buttons and do not store them in these fields.
     */
    public View.OnClickListener right_Ocl;
    public View.OnClickListener left_Ocl;

    public DialogOtherTwoBtn(Context context) {
        super(context);
        this.context = context;
    }

    public DialogOtherTwoBtn(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_other_twobtn_view);
        // These lookups run only once the dialog is created; before that the fields are null and
        // every setter below would throw.
        message = (TextView) findViewById(R.id.message);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);

    }

    /**
     * Setting a listener again replaces the earlier one, since a view holds a single click
     * listener.
     */
    public void setLeft_Ocl(View.OnClickListener left_Ocl) {
        leftBtn.setOnClickListener(left_Ocl);
    }

    public void setLeft_btn(String left_btn) {
        leftBtn.setText(left_btn);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void setRight_Ocl(View.OnClickListener right_Ocl) {
        rightBtn.setOnClickListener(right_Ocl);
    }

    public void setRight_btn(String right_btn) {
        rightBtn.setText(right_btn);
    }

    /**
     * After showing, the window width is set to the full default display width in pixels. The
     * height is left to the layout.
     */
    @Override
    public void show() {
        super.show();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }
}
