/*
 * Shows an alert dialog with man and woman radio buttons, preset from a sex code string, and
 * reports the choice to the subclass's onSexSelected when OK is pressed. After the dialog is
 * shown, its window is resized to six sevenths of the screen width.
 */
package com.almevel.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.almevel.activity.MainActivity;
import com.almevel.template.R;

public abstract class SexSelectDialog {
    private Context context;
    private String sex;

    public SexSelectDialog(Context context, String sex) {
        this.context = context;
        this.sex = sex;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_sex_select, null);
        final RadioButton manButton = (RadioButton) view.findViewById(R.id.item_sex_man);
        final RadioButton womanButton = (RadioButton) view.findViewById(R.id.item_sex_woman);

        // theme 3: holo light
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        builder.setView(view);
        builder.setTitle("性别");
        // Only the string "1" presets the man button; null, empty or any other value presets
        // woman.
        if ("1".equals(sex)) {
            manButton.setChecked(true);
        } else {
            womanButton.setChecked(true);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If neither button is checked, OK reports nothing.
                if (manButton.isChecked()) {
                    onSexSelected(true);
                } else if (womanButton.isChecked()) {
                    onSexSelected(false);
                }
            }
        });
        Dialog dialog = builder.create();
        // The width is set after show so it replaces the layout the dialog applies when it
        // appears; the context must be an Activity for the width lookup.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen gives 1080 * 6 / 7 = 925.7, which truncates to 925
        // pixels.
        params.width = (int) ((float) MainActivity.getScreenWidth((Activity) context) * 6.0f / 7);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Receives true for the man button and false for the woman button.
     */
    public abstract void onSexSelected(boolean isMan);
}
