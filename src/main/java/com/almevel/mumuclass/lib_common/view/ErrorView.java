/*
 * Builds a vertical, centred LinearLayout holding one grey TextView, created in the constructor.
 * The TextView starts with a default message that setErrorMsg replaces. EmptyRecyclerView takes
 * this view as its empty view.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty or error state of a list: a centred message.
 */
public class ErrorView extends LinearLayout {
    private final TextView msgView;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        msgView = new TextView(context);
        // The size is given in sp, so the message follows the user's font scale setting.
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgView.setTextColor(Color.GRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setText("暂无数据");
        addView(msgView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setErrorMsg(String msg) {
        msgView.setText(msg);
    }
}
