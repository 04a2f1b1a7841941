/*
 * Final step of password recovery, where the user sets a new password for the account carried in
 * the "data" CheckBind extra. Text watchers on both fields keep the submit button disabled until
 * neither field is empty. The click handler then checks that the two trimmed entries match and
 * that the length is 6 to 18 before it calls resetPassword. On a 2000 response the plain password
 * is stored in the CheckBind and passed on to ForgotPWDSuccessActivity, and this screen finishes.
 */
package com.almevel.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.CheckBind;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.Map;

public class ForgotPWDChangeActivity extends BaseViewActivity implements TextWatcher
{
    @BindView(R.id.userid_tv)
    TextView useridTv;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.pwd2_edit)
    EditText pwd2Edit;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    private void resetPassword()
    {
        // The password is put into the request as the MD5 of the trimmed text.
        Map map = new SortTreeMap();
        map.put("userNo", checkBind.getUserNo());
        map.put("password", MD5Util.getMD5(pwdEdit.getText().toString().trim()));
        HttpClient.setPwd(this, map, new PostListenner(this, Loading.show(null, this, "正在加载...")){
            @Override
            protected void code2000(ResponseResult responseResult)
            {
                super.code2000(responseResult);
                // The trimmed plain password is kept on checkBind so that the success screen can
                // show it. It is read from the field again rather than taken from the hashed
                // request value.
                checkBind.setPwd(pwdEdit.getText().toString().trim());
                Intent intent = new Intent(ForgotPWDChangeActivity.this, ForgotPWDSuccessActivity.class);
                intent.putExtra("data", checkBind);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    /**
     * Both fields share this watcher, and either field being empty disables submit.
     * Whitespace-only text counts as non-empty here and is caught later by trim and the length
     * check.
     */
    @Override
    public void afterTextChanged(Editable editable)
    {
        if (TextUtils.isEmpty(pwdEdit.getText()) || TextUtils.isEmpty(pwd2Edit.getText()))
        {
            submitBtn.setEnabled(false);
        }
        else
        {
            submitBtn.setEnabled(true);
        }
    }

    @OnClick(R.id.submit_btn)
    public void onClick()
    {
        String pwd = pwdEdit.getText().toString().trim();
        // The comparison uses trimmed text, so "abc123 " and "abc123" match.
        if (!pwd.equals(pwd2Edit.getText().toString().trim()))
        {
            Toast.makeText(ForgotPWDChangeActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The length check applies to the trimmed password: "12345" (5 characters) shows the
            // length toast, while "123456" (6 characters) goes on to the request.
            if(pwd.length()>=6 && pwd.length()<=18){
                resetPassword();
            }else{
                Toast.makeText(ForgotPWDChangeActivity.this, "密码长度为6-18位", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Set in onCreate from the intent extra, and used by both resetPassword and the success
     * screen.
     */
    CheckBind checkBind;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwdchange);
        ButterKnife.bind(this);
        setTitle("重置密码");
        setBack(true);
        // The extra must be present, because useridTv.setText below reads from it straight away.
        checkBind = (CheckBind) getIntent().getSerializableExtra("data");
        // The button starts disabled because both fields are empty at creation. The watchers
        // registered next enable it once both fields have text.
        submitBtn.setEnabled(false);
        pwdEdit.addTextChangedListener(this);
        pwd2Edit.addTextChangedListener(this);
        useridTv.setText(checkBind.getUserNo());
    }
}
