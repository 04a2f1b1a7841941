/*
 * Lets the user replace, or bind for the first time, the mobile number on their account. The
 * current number comes from the cached user, and typing in the new-number and code fields switches
 * the send and submit buttons on or off. Send asks the server for an SMS code and starts a
 * 60-second cooldown; submit sends that code with the new number. The shared user field is loaded
 * in onCreate after the text watchers are attached, and every click reads it. On a successful
 * change it is updated and written back to local storage as JSON.
 */
package com.almevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.Locale;
import java.util.Map;

/**
 * 修改手机号码
 */

public class ConfigChangePhoneActivity extends BaseViewActivity {

    @BindView(R.id.selectAction_layout)
    EditText newPhone;
    @BindView(R.id.collect_Tv)
    EditText number_et;
    @BindView(R.id.start_error_tv)
    Button sendBt;
    @BindView(R.id.shareTv)
    Button submitBt;
    @BindView(com.almevel.template.R.id.xc_tv)
    TextView oldPhone;
    @BindView(R.id.exserciseBodyView)
    TextView textview;

    /**
     * Set to the activity itself in onCreate; toasts and request listeners use it as their
     * context.
     */
    private Context context;

    /**
     * Filled by showCurrentPhone during onCreate; onClick reads its uid, token and mobile, so
     * clicks depend on that call having run.
     */
    private User user;

    /**
     * 显示当前手机号
     */
    private void showCurrentPhone() {
        user = AppManager.getUser2(this);
        // A null mobile shows the placeholder text in the formatted label; an empty string is
        // shown as is.
        oldPhone.setText(String.format(getResources().getString(com.almevel.template.R.string.old_phone_text),user.getMobile() == null?"您还没有绑定手机号":user.getMobile()));
        // isEmpty covers both null and empty, so either case switches the screen to binding
        // wording and replaces the title set in onCreate.
        if (TextUtils.isEmpty(user.getMobile())) {
            setTitle("绑定手机号");
            textview.setText("绑定手机号后，可直接使用手机号登录");
        }
    }

    /**
     * 添加输入改变监听
     */
    private void addTextWatchers() {
        newPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
                // Counts the untrimmed text, so the send button is enabled only at exactly 11
                // characters: 10 leaves it off, and 11 including a space turns it on but then
                // fails the trimmed check in onClick.
                if (newPhone.getText().length()!=11){
                    sendBt.setEnabled(false);
                }else {
                    sendBt.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The code field affects only the submit button, not the send button.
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
     * 更新提交按钮状态
     */
    private void updateSubmitButton() {
        // Enables submit when both fields are non-empty, without checking the number length;
        // onClick does that validation when the button is pressed.
        if (!TextUtils.isEmpty(newPhone.getText().toString()) &&
                !TextUtils.isEmpty(number_et.getText().toString())) {
            submitBt.setEnabled(true);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.select_maincolor_r4_bg);
        } else {
            submitBt.setEnabled(false);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.un_click_bt);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Disabled first so the user cannot request again until onFinish re-enables it 60 seconds
        // later; editing the number field to 11 characters during the countdown also re-enables it
        // through the text watcher.
        sendBt.setEnabled(false);
        //(总时间, 间隔时间)
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, for example 59,400 ms shows 59.
                sendBt.setText(String.format(Locale.getDefault(), "%d秒后再次获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendBt.setText(com.almevel.template.R.string.sms_code);
                sendBt.setEnabled(true);
            }
        }.start(); //开始计时
    }

    /**
     * 短信验证码
     */
    @OnClick({com.almevel.template.R.id.send_bt, com.almevel.template.R.id.submit_bt})
    public void onClick(View view) {

        // Both buttons pass through these checks: the trimmed number must be 11 characters and
        // differ from the stored mobile, otherwise a toast is shown and no request is made.
        final String phone = newPhone.getText().toString().trim();
        if (phone.length() != 11) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.equals(user.getMobile())) {
            Toast.makeText(context, "新手机号和原手机号不能相同", Toast.LENGTH_SHORT).show();
            return;
        }

        int id = view.getId();
        if (id == com.almevel.template.R.id.send_bt) {
            // Request parameters for the code request; the type value is sent as given.
            Map<String, String> treeMap = new SortTreeMap<>();
            treeMap.put("uid", user.getUid());
            treeMap.put("token", user.getToken());
            treeMap.put("mobile", phone);
            treeMap.put("type", "SMS02");
            PostListenner listenner = new PostListenner(context, Loading.show(null, this, "正在发送")) {
                // The countdown starts only in the success callback, so a failed send leaves the
                // button usable at once.
                @Override
                protected void code2000(ResponseResult response) {
                    super.code2000(response);
                    Toast.makeText(context, com.almevel.template.R.string.send_code_text, Toast.LENGTH_SHORT).show();
                    startCountdown();
                }
            };
            HttpClient.getCode(context, treeMap, listenner);
        } else if (id == com.almevel.template.R.id.submit_bt) {
            String smsCode = number_et.getText().toString().trim();
            // Only submit needs a non-empty code; send skips this check.
            if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            Map<String, String> map = new SortTreeMap<>();
            map.put("uid", user.getUid());
            map.put("token", user.getToken());
            map.put("sms", smsCode);
            map.put("mobile", phone);
            PostListenner postListenner = new PostListenner(this.context, Loading.show(null, this, "正在修改")) {
                // On success the new number goes into the shared user, which is serialized to JSON
                // and saved through SaveDate before the screen closes, so the stored user carries
                // the new mobile.
                @Override
                protected void code2000(ResponseResult response) {
                    super.code2000(response);
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    user.setMobile(phone);
                    String user_json = JsonUtils.jsonFromObject(user);
                    SaveDate.getInstence(context).setUser(user_json);
                    finish();
                }
            };
            HttpClient.alterMobile(context, map, postListenner);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before addTextWatchers and showCurrentPhone because both use the bound
        // views. The title set here can still be replaced by showCurrentPhone when no mobile is
        // stored.
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_config_change_phone);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("更换手机号");
        context = this;
        addTextWatchers();
        showCurrentPhone();
    }

}
