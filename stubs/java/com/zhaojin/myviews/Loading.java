/*
 * Stand-in for com.zhaojin.myviews.Loading (the app's own outside UI module; its source is not
 * available). Written from the callers: a small blocking progress dialog with a message, built in
 * code (no app resources). show(old, context, message[, cancelable]) reuses a dialog that is
 * still showing, otherwise opens a new one; the callers dismiss() it when their request ends.
 */
package com.zhaojin.myviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Loading extends Dialog {

    private TextView messageView;
    private CharSequence message;

    public Loading(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        int pad = dp(16);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad * 2, pad, pad * 2, pad);
        box.setMinimumWidth(dp(120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        box.addView(messageView, lp);
        setContentView(box);
        applyMessage();
    }

    /** The text under the spinner; an empty text hides the line. */
    public void setMessage(CharSequence message) {
        this.message = message;
        applyMessage();
    }

    public CharSequence getMessage() {
        return message;
    }

    private void applyMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        }
    }

    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Loading show(Loading loading, Context context) {
        return show(loading, context, "", true);
    }

    public static Loading show(Loading loading, Context context, String message) {
        return show(loading, context, message, true);
    }

    /**
     * Shows a loading dialog. A dialog given in loading that is still showing is reused with the new
     * message. cancelable says whether the back key closes it. Nothing is shown for an activity
     * that is finishing; the dialog is still returned so the caller can dismiss it.
     */
    public static Loading show(Loading loading, Context context, String message, boolean cancelable) {
        if (loading != null && loading.isShowing()) {
            loading.setMessage(message);
            loading.setCancelable(cancelable);
            return loading;
        }
        Loading dialog = new Loading(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Activity activity = findActivity(context);
        if (activity == null || !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
