/*
 * Login screen whose submit button is enabled only while both the user and password fields hold
 * text and the password has at least six characters. onCreate sets the layout, binds the views
 * with ButterKnife and then registers text watchers. Each edit in either field re-runs
 * updateLoginButton, which also swaps the button background between the enabled and disabled
 * drawables.
 */
package com.almevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;

/**
 * The bound fields are package-private so that ButterKnife's generated binding class can assign
 * them.
 */
public class YiChaLoginActivity extends Activity {

    @BindView(R.id.question_group_select_tv)
    ImageView backIv;
    @BindView(R.id.group_detail_list_bottom_num_layout)
    EditText userEt;
    @BindView(R.id.group_detail_list_bottom_img)
    EditText passwordEt;
    @BindView(com.almevel.template.R.id.toggle_setadminremovable)
    Button loginSubmit;
    @BindView(R.id.left_view)
    RadioGroup yichaRg;

    public static void start(Context context) {
        Intent intent = new Intent(context, YiChaLoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_yi_cha_login);

        // Must run after setContentView and before addTextWatchers, because the watchers attach to
        // the bound EditTexts.
        ButterKnife.bind(this);

        addTextWatchers();

    }

    private void addTextWatchers() {
        // Only onTextChanged acts; it recomputes the button state from both fields, so a change in
        // either one updates the button.
        userEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Example: user "abc" with password "12345" (five characters) disables the button, a sixth
     * character enables it, and clearing the user field disables it again. The check runs only on
     * edits, so the button keeps its layout state until the first keystroke.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(userEt.getText().toString()) && !TextUtils.isEmpty(passwordEt.getText().toString())) {
            if (passwordEt.getText().toString().length() < 6) {
                loginSubmit.setEnabled(false);
                loginSubmit.setBackgroundResource(com.almevel.template.R.drawable.un_show_login_bt);
            } else {
                loginSubmit.setEnabled(true);
                loginSubmit.setBackgroundResource(com.almevel.template.R.drawable.select_yicha_login_bt);
            }
        } else {
            loginSubmit.setEnabled(false);
            loginSubmit.setBackgroundResource(com.almevel.template.R.drawable.un_show_login_bt);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
