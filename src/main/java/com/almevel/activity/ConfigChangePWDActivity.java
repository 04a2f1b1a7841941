/*
 * Lets a logged-in user change their password. Each field's watcher reruns updateConfirmButton,
 * which enables confirm only when all three fields are filled and both new-password fields have at
 * least six characters. onClick then checks that the trimmed new entries match, are 6 to 18
 * characters long and differ from the old password. Only after that does changePassword send MD5
 * digests of the old and new passwords with the user's uid and token. Success shows a toast and
 * calls LogoutUtils.logout.
 */
package com.almevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.utils.LogoutUtils;
import com.zhaojin.myviews.Loading;

import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registered with ARouter under PATH_CHANGEPWD, so the screen can be opened by that path.
 */
@Route(path = ARouterPath.PATH_CHANGEPWD)
public class ConfigChangePWDActivity extends BaseViewActivity {

    /**
     * Set to this in onCreate and used only by the success toast.
     */
    private Context context;
    @BindView(com.guangshan.template.R.id.deleteTv)
    EditText oldPassword;
    @BindView(com.guangshan.template.R.id.choosing_exercises_select)
    EditText newPassword;
    @BindView(com.guangshan.template.R.id.phone_listView)
    EditText rePassword;
    @BindView(R.id.activity_class_doanload)
    Button confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_change_pwd);
        ButterKnife.bind(this);
        setBack(true);
        context = this;
        setTitle("修改密码");
        // updateConfirmButton is not called here, so until the first edit the button keeps
        // whatever state the layout gives it.
        bindTextWatchers();
    }

    private void bindTextWatchers() {
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change in any of the three fields re-evaluates the button, so the order in
                // which fields are filled does not matter.
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateConfirmButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void changePassword(String old, String newPass) {
        // The stored user is read at call time. Its uid and token go with the request, and both
        // passwords are hashed with MD5, so plain text is never put in the map.
        User user = AppManager.getUser2(this);
        Map<String, String> map = new SortTreeMap();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("oldPassword", MD5Util.getMD5(old));
        map.put("newPassword", MD5Util.getMD5(newPass));
        HttpClient.ChangePassword(this, map, new PostListenner(
                this, Loading.show(null, this, "正在修改")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                // Success ends the session through LogoutUtils.logout, right after the toast.
                LogoutUtils.logout(ConfigChangePWDActivity.this);
            }
        });
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        // Repeats the annotation's filter, so views other than confirm do nothing.
        if (view.getId() == R.id.confirm) {
            // Inputs are trimmed before every check and before sending; for example, " abc123 "
            // becomes "abc123".
            String old = oldPassword.getText().toString().trim();
            String newPass = newPassword.getText().toString().trim();
            // Checks run in a fixed order: match, then length, then sameness. The first failure
            // shows a toast and stops. "abcdef " and "abcdef" count as matching because both are
            // trimmed.
            if (!newPass.equals(rePassword.getText().toString().trim())) {
                Toast.makeText(ConfigChangePWDActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is counted after trimming, while updateConfirmButton counts untrimmed text.
            // So "12345 " enables the button but is rejected here as 5 characters.
            if (newPass.length() < 6 || newPass.length() > 18) {
                Toast.makeText(ConfigChangePWDActivity.this, "密码长度为6-18位", Toast.LENGTH_SHORT).show();
                return;
            }

            // Compares the trimmed plain texts before any hashing.
            if (old.equals(newPass)) {
                Toast.makeText(ConfigChangePWDActivity.this, "新密码不能与原密码相同", Toast.LENGTH_SHORT).show();
                return;
            }

            changePassword(old, newPass);
        }
    }

    /**
     * The old password only needs to be non-empty, and the new fields need at least six
     * characters. The 18-character limit and the match between the two new fields are checked only
     * in onClick.
     */
    private void updateConfirmButton() {
        if (TextUtils.isEmpty(oldPassword.getText().toString())
                || TextUtils.isEmpty(newPassword.getText().toString())
                || TextUtils.isEmpty(rePassword.getText().toString())
                || newPassword.getText().toString().length() < 6
                || rePassword.getText().toString().length() < 6) {
            confirm.setEnabled(false);
            confirm.setBackgroundResource(R.drawable.un_click_bt);
        } else {
            confirm.setEnabled(true);
            confirm.setBackgroundResource(R.drawable.select_maincolor_r4_bg);
        }
    }

}
