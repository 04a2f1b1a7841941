/*
 * A version-update dialog with a message and two buttons. Its views are bound in onCreate and
 * exposed as public fields, so callers attach click handling themselves and set texts only after
 * creation. show() sizes the window relative to the screen width.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

/**
 * 版本更新dialog
 */
public class DownLoadVersionDialog extends Dialog {


    private Context context;
    /**
     * Null until onCreate; callers set click listeners on these directly.
     */
    public TextView right_btn;
    public TextView left_btn;
    public TextView message;

    public DownLoadVersionDialog(Context context) {
        super(context, R.style.MyDialogStyleTop);
        this.context = context;
    }


    private void findView() {
        message = (TextView) findViewById(R.id.version_message_tv);
        left_btn = (TextView) findViewById(R.id.left_btn);
        right_btn = (TextView) findViewById(R.id.right_btn);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_down_load_version_view);
        findView();

    }


    /**
     * Like the other setters, this throws if called before the dialog has been created.
     */
    public void setLeft_btn(String left_btn) {
        this.left_btn.setText(left_btn);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }


    public void setRight_btn(String right_btn) {
        this.right_btn.setText(right_btn);
    }

    @Override
    public void show() {
        super.show();

        // The casts require an Activity context. Width is 5/7 of the screen width in portrait,
        // e.g. 1080 px gives 771, and half in landscape.
        if (DisplayUtil.getScreenWidth((Activity) context) < DisplayUtil.getScreenHeigth((Activity) context)) {// 竖屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (DisplayUtil.getScreenWidth((Activity) context) * 5f / 7f);
            getWindow().setAttributes(params);
        } else {// 横屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (DisplayUtil.getScreenWidth((Activity) context) * 1f / 2f);
            getWindow().setAttributes(params);
        }
    }
}
