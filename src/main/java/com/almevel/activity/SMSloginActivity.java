/*
 * Lets a user sign in with a phone number and an SMS code. onCreate inflates the layout and binds
 * the fields, then attaches watchers that enable the submit button only while both inputs hold
 * text. A single onClick serves the send and submit buttons. Both first require an 11-character
 * phone number; send then requests a code, while submit posts phone and code to the login call. A
 * successful login stores the returned user JSON, sets the global user, opens MainActivity,
 * returns result code 2 to the caller and closes this screen.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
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

import com.guangshan.template.R;
import com.almevel.im.ChatManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.Map;

/**
 * 短信验证登录的activity
 **/

public class SMSloginActivity extends BaseViewActivity{

    /**
     * Set to this activity in onCreate and used by the toasts and request callbacks; it is null
     * before onCreate runs.
     */
    private Context context;

    @BindView(R.id.new_phone)
    EditText newPhone;//手机号
    @BindView(R.id.number)
    EditText number_et;//验证码

    @BindView(R.id.submit_bt)
    Button submitBt;//提交按钮

    @OnClick({R.id.send_bt, R.id.submit_bt})
    public void onClick(View view){
        // Trimmed before the length check, so an 11-digit number padded with spaces passes, while
        // a 10-character entry gets the toast and neither button sends a request.
        final String phone=newPhone.getText().toString().trim();
        if(phone.length() != 11){
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else{
            if(view.getId() == com.almevel.template.R.id.send_bt){
                // The request carries the phone and a fixed type value; only the code2000 path is
                // overridden here, and it adds a confirmation toast after the base handling.
                Map valueMap = new SortTreeMap();
                valueMap.put("mobile",phone);
                valueMap.put("type","SMS01");

                HttpClient.getCode(context, valueMap, new PostListenner(context, Loading.show(null, this, "正在发送")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        Toast.makeText(SMSloginActivity.this.context, com.almevel.template.R.string.send_code_text, Toast.LENGTH_SHORT).show();
                    }
                });

            }else if(view.getId() == com.almevel.template.R.id.submit_bt){
                String code = number_et.getText().toString().trim();
                // The code is only checked for emptiness; its length and content are left to the
                // login call.
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    Map map = new SortTreeMap();
                    map.put("mobile", phone);
                    map.put("sms", code);
                    HttpClient.login(this, map, new PostListenner(this, Loading.show(null, this, "正在登录")) {
                        @Override
                        protected void code2000(ResponseResult result) {
                            super.code2000(result);

                            // The raw result string is saved as received, and a parsed User built
                            // from the same string goes into GlobalVariable for in-memory use.
                            SaveDate.getInstence(SMSloginActivity.this.context).setUser(result.getResult());
                            User user=JsonUtils.objectFromJson(result.getResult(),User.class);
                            GlobalVariable.getInstance().setUser(user);

                            Intent intent = new Intent(SMSloginActivity.this, MainActivity.class);
                            startActivity(intent);
                            Intent data = new Intent();
                            // Result code 2 with an empty intent is set only on this success path,
                            // and it has to be set before finish to reach the launching activity.
                            setResult(2, data);
                            finish();
                            // finish() only schedules destruction, so this login still runs with
                            // the global user.
                            AppManager.getInstance().loginIm();
                        }
                    });

                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_smslogin);

        // Binding has to come before initTextWatchers, which dereferences newPhone, number_et and
        // submitBt.
        ButterKnife.bind(this);
        setBack(true);
        setTitle("短信验证登录");

        context=this;
        initTextWatchers();

    }

    private void initTextWatchers() {
        newPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every text change in either field, so the button state tracks
                // both inputs together.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Uses untrimmed text, so a field holding only spaces still enables the button; onClick then
     * trims it and rejects it with a toast. The enabled state and the background drawable always
     * change together.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(newPhone.getText()) && !TextUtils.isEmpty(number_et.getText())) {
            submitBt.setEnabled(true);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.select_maincolor_r4_bg);

        } else {
            submitBt.setEnabled(false);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.un_click_bt);
        }
    }


}
