package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's prompts: plain alert dialogs, the icon dialog used around task submission, and the
 * forced submit when the answer time is up.
 */
public class DialogUtil {

    /** Called when the forced-submit dialog closes. */
    public interface CancelDialogListener {
        void cancel();
    }

    /** A message with one button that only closes it. */
    public static AlertDialog show(String title, String msg, String positive, Activity activity) {
        return show(title, msg, positive, null, activity, null, null);
    }

    /** A message with one button. */
    public static AlertDialog show(String title, String msg, String positive, Activity activity,
                                   DialogInterface.OnClickListener listener) {
        return show(title, msg, positive, null, activity, listener, null);
    }

    /**
     * A message with a positive and a negative button; a null listener just closes the dialog,
     * and a null negative text leaves that button out.
     */
    public static AlertDialog show(String title, String msg, String positive, String negative, Activity activity,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(positive, positiveListener);
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * A card with an icon, an optional title, the message and two buttons. Either button closes
     * the card and then runs its listener (null runs nothing).
     */
    public static Dialog showPublicDialog(Activity activity, int iconRes, String title, String msg,
                                          String leftText, String rightText,
                                          final View.OnClickListener leftListener,
                                          final View.OnClickListener rightListener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtil.dip2px(activity, 20);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dip2px(activity, 8));
        root.setBackground(bg);

        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            root.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, pad / 2, 0, 0);
            root.addView(titleView);
        }
        TextView msgView = new TextView(activity);
        msgView.setText(msg);
        msgView.setTextSize(16);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, pad / 2, 0, pad);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = new Button(activity);
        left.setText(leftText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        Button right = new Button(activity);
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(left, lp);
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window wraps its content, and the message and button row (match_parent) add no
            // width to it: without a width the card is only as wide as the icon.
            dialog.getWindow().setLayout((int) (DisplayUtil.getScreenWidth(activity) * 5f / 7f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Time is up: a dialog that cannot be dismissed counts down the given seconds and then closes
     * and calls the listener, which submits the answers. "立即提交" does the same at once.
     */
    public static AlertDialog forceUpload(Activity activity, final CancelDialogListener listener, final int seconds) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(forceText(seconds))
                .setCancelable(false)
                .setPositiveButton("立即提交", null)
                .create();
        final CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage(forceText((int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                timer.cancel();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
            timer.start();
        }
        return dialog;
    }

    private static String forceText(int seconds) {
        return "作答时间已到，" + seconds + "秒后自动提交";
    }
}
