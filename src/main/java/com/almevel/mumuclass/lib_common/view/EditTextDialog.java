/*
 * The constructor builds the whole layout in code: a white panel with rounded corners holding the
 * title, the field and a row of two buttons. isChina and setMaxLenght each store a setting and
 * then rebuild the field's entire filter array from both. They can be called in any order and both
 * stay in effect.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

/**
 * A dialog with a title, one text field and 取消/确定. 确定 closes it and passes the text to
 * result. type 2 makes a password field, any other type a text field; lines sets the field's
 * height in lines.
 */
public abstract class EditTextDialog extends Dialog {
    /**
     * Public, so callers can read or style the field directly.
     */
    public EditText editText;
    protected Context mActivity;
    /**
     * 0 or less means no length limit.
     */
    private int maxLength = 0;
    private boolean chinaOnly;

    public EditTextDialog(Context context, String title, String hint, int type) {
        this(context, title, hint, type, 1);
    }

    public EditTextDialog(Context context, String title, String hint, int type, int lines) {
        super(context);
        this.mActivity = context;
        // Must run before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp of panel padding; half of it is used as the gap above and below the field.
        int pad = DisplayUtil.dip2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        root.setBackground(bg);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        editText = new EditText(context);
        editText.setHint(hint);
        // type 2 takes precedence, so lines is ignored for password fields.
        if (type == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (lines > 1) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(lines);
            editText.setGravity(Gravity.TOP | Gravity.START);
        } else {
            editText.setSingleLine(true);
        }
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.topMargin = pad / 2;
        editParams.bottomMargin = pad / 2;
        root.addView(editText, editParams);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling result.
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before result runs; the text is trimmed, so a field holding
                // only spaces gives "".
                dismiss();
                result(editText.getText().toString().trim());
            }
        });
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window lets the panel's rounded corners show instead of the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Only Chinese characters may be typed (names). */
    public void isChina(boolean chinaOnly) {
        this.chinaOnly = chinaOnly;
        applyFilters();
    }

    public void setMaxLenght(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the preset text.
        editText.setSelection(editText.getText().length());
    }

    private void applyFilters() {
        // Keeps Han characters and '·' and drops everything else, so pasting "a张b" inserts "张". It
        // returns null when nothing was dropped, so the input is accepted unchanged.
        InputFilter china = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN || c == '·') {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        if (chinaOnly && maxLength > 0) {
            // The Chinese filter runs first, so the length limit counts only the characters it
            // kept.
            editText.setFilters(new InputFilter[]{china, new InputFilter.LengthFilter(maxLength)});
        } else if (chinaOnly) {
            editText.setFilters(new InputFilter[]{china});
        } else if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            // An empty array also clears any filters set on editText by callers.
            editText.setFilters(new InputFilter[0]);
        }
    }

    /** The text the user confirmed. */
    public abstract void result(String text);
}
