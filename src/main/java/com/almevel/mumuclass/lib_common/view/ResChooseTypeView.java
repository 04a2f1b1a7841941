/*
 * Shows one tappable label for choosing a resource type. A tap opens a ResTypePopupWindow with the
 * current position, hidden index and margin. The popup's showToast override writes back the chosen
 * code, position and label, then calls the OnChangeListener. getChooseType returns the empty
 * string until the popup reports a choice.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;

public class ResChooseTypeView extends FrameLayout implements View.OnClickListener {
    public static String[] cs = {"", "C002", "C003", "C009", "C006", "C004", "C001", "C008"};
    public static String[] csName = {"全部类型","教案","课件","学案","试卷","素材","微课","其他"};
    TextView textView;
    String code = "";
    int position = 0;
    /**
     * -1 means the popup keeps every option; any other value is the index of the option it
     * removes.
     */
    int hiddenPosition = -1;
    Context context;
    OnChangeListener listener;
    /**
     * Passed to the popup as top padding for its content.
     */
    int magin;

    public ResChooseTypeView(Context context) {
        this(context, null);
    }

    public ResChooseTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public String getChooseType() {
        return  code;
    }

    public void init() {
        textView = (TextView) View.inflate(context, R.layout.layout_res_choosetype, null);
        textView.setText(csName[0]);
        textView.setOnClickListener(this);
        addView(textView);

    }

    @Override
    public void onClick(View view) {
        // The context is cast to Activity, so this view must be created with an Activity context;
        // each tap builds a new popup.
        new ResTypePopupWindow((Activity) context, position, hiddenPosition, magin) {
            @Override
            public void showToast(int position, String code_, String name) {
                super.showToast(position, code_, name);
                code = code_;
                // Qualified with the outer class because the callback parameter shadows the field.
                ResChooseTypeView.this.position = position;
                textView.setText(name);
                if (listener != null) {
                    listener.onChange(code);
                }

            }
        }.showPopupWindow(this);
    }

    public void setHidden(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
    }

    public void setMagin(int magin) {
        this.magin = magin;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Updates only the index and the label, so code keeps its old value and no listener fires;
     * position must be a valid index into csName (0 to 7).
     */
    public void setType(int position) {
        this.position = position;
        textView.setText(csName[position]);
    }



    public interface OnChangeListener {
        void onChange(String code);
    }

}
