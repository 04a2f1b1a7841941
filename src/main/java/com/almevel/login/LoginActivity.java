/*
 * Shows an account-and-password sign-in screen and links to the other sign-in and recovery
 * screens. onCreate binds the two fields, fills the account again and wires five click targets,
 * and only the login button leads to login(). login() checks the input and hands it to LoginLogic.
 * The success callback logs into IM, opens MainActivity with no extras and closes this screen. The
 * failure callback does nothing, so the form stays open for another try.
 */
package com.almevel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almevel.activity.AllyLoginActivity;
import com.almevel.activity.AppManager;
import com.almevel.activity.MainActivity;
import com.almevel.activity.SMSloginActivity;
import com.almevel.activity.YiChaLoginActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 账号密码登录的activity. LoginLogic sends the account and the password, stores the user and posts
 * LoginEvent; on success IM logs in and MainActivity starts.
 */
@Route(path = ARouterPath.PATH_MAIN_LOGIN)
public class LoginActivity extends BaseViewActivity {

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * All extras of the given intent are copied, as MainActivity.start does.
     */
    public static void start(Context context, Intent intent) {
        // With a null intent the new intent carries no extras, and the activity is still launched
        // from the given context.
        Intent intent2 = new Intent(context, LoginActivity.class);
        if (intent != null) {
            intent2.putExtras(intent);
        }
        context.startActivity(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        // The last account used is filled in again.
        accountEdit.setText(SaveDate.getInstence(this).getPhone());
        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The SMS, forgot-password and ally buttons open their screens with plain intents without
        // finishing this one. The YiCha button goes through that activity's own start method
        // instead.
        findViewById(R.id.login_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SMSloginActivity.class));
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPWDMainActivity.class));
            }
        });
        findViewById(R.id.login_ally).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AllyLoginActivity.class));
            }
        });
        findViewById(R.id.login_yicha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YiChaLoginActivity.start(LoginActivity.this);
            }
        });
    }

    private void login() {
        // Only the account is trimmed: "  abc " becomes "abc", and an account of spaces counts as
        // empty. The password is sent exactly as typed, so a password of only spaces passes the
        // check below.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The account is checked first, so with both fields empty only the account prompt shows.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        new LoginLogic().login(account, password, this, new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
                // IM login is started before the main screen opens.
                AppManager.getInstance().loginIm();
                MainActivity.start(LoginActivity.this, null);
                // This screen is closed only after MainActivity has been started; the failure
                // branch below leaves it open.
                finish();
            }

            @Override
            public void fialed() {
            }
        });
    }
}
