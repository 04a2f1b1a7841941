/*
 * Guides the user through an account security upgrade, one panel at a time inside one screen.
 * Every flow starts with password verification. It then offers a password change only when the
 * "isModify" extra is false, and a phone binding only when the user has no mobile number. Each
 * server success calls showStep, which shows exactly one content panel and marks the step bar. The
 * isModify and needBindPhone flags are updated after their steps succeed, and nextAfterVerify and
 * nextAfterPassword read them to pick the next panel.
 */
package com.almevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

import java.util.Locale;
import java.util.Map;

/**
 * 账户安全升级：先验证登录密码，再按需修改初始密码（extra "isModify" 为 false 时）、绑定手机号（未绑定时），最后完成。
 * 步骤条 1/2/3 对应 验证密码 / 修改密码 / 绑定手机，不需要的步骤隐藏。
 */
public class SafetyActivity extends BaseViewActivity implements View.OnClickListener {

    @BindView(R.id.safety_close_iv)
    ImageView safetyCloseIv;
    @BindView(R.id.safety_title_tv)
    TextView safetyTitleTv;
    @BindView(R.id.imageview1)
    ImageView imageview1;
    @BindView(R.id.textview1)
    TextView textview1;
    @BindView(R.id.imageview2)
    ImageView imageview2;
    @BindView(R.id.textview2)
    TextView textview2;
    @BindView(R.id.imageview3)
    ImageView imageview3;
    @BindView(R.id.textview3)
    TextView textview3;
    @BindView(R.id.verify_user_pass)
    AppCompatEditText verifyUserPass;
    @BindView(R.id.verify_user_pass_clear)
    ImageView verifyUserPassClear;
    @BindView(R.id.verify_error_text)
    TextView verifyErrorText;
    @BindView(R.id.verify_submit)
    Button verifySubmit;
    @BindView(R.id.verify_pwd_layout)
    LinearLayout verifyPwdLayout;
    @BindView(R.id.bind_phone_phone_tv)
    AppCompatEditText bindPhonePhoneTv;
    @BindView(R.id.bind_phone_clear)
    ImageView bindPhoneClear;
    @BindView(R.id.bind_phone_code_tv)
    AppCompatEditText bindPhoneCodeTv;
    @BindView(R.id.bind_phone_code_btn)
    TextView bindPhoneCodeBtn;
    @BindView(R.id.bind_phone_error_text)
    TextView bindPhoneErrorText;
    @BindView(R.id.bind_phone_submit)
    Button bindPhoneSubmit;
    @BindView(R.id.bind_phone_layout)
    LinearLayout bindPhoneLayout;
    @BindView(R.id.bind_phone_finished_tv)
    TextView bindPhoneFinishedTv;
    @BindView(R.id.bind_phone_finished_submit)
    Button bindPhoneFinishedSubmit;
    @BindView(R.id.bind_phone_finish_layout)
    LinearLayout bindPhoneFinishLayout;
    @BindView(R.id.change_pwd_old_tv)
    AppCompatEditText changePwdOldTv;
    @BindView(R.id.change_pwd_old_clear)
    ImageView changePwdOldClear;
    @BindView(R.id.change_pwd_new1_tv)
    AppCompatEditText changePwdNew1Tv;
    @BindView(R.id.change_pwd_new1_clear)
    ImageView changePwdNew1Clear;
    @BindView(R.id.change_pwd_new2_tv)
    AppCompatEditText changePwdNew2Tv;
    @BindView(R.id.change_pwd_new2_clear)
    ImageView changePwdNew2Clear;
    @BindView(R.id.change_pwd_error_text)
    TextView changePwdErrorText;
    @BindView(R.id.change_pwd_submit)
    Button changePwdSubmit;
    @BindView(R.id.change_pwd_layout)
    LinearLayout changePwdLayout;
    @BindView(R.id.change_pwd_finished_tv)
    TextView changePwdFinishedTv;
    @BindView(R.id.change_pwd_finished_submit)
    Button changePwdFinishedSubmit;
    @BindView(R.id.change_pwd_finish_layout)
    LinearLayout changePwdFinishLayout;
    @BindView(R.id.all_finished_submit)
    Button allFinishedSubmit;
    @BindView(R.id.all_finished_layout)
    LinearLayout allFinishedLayout;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;

    private Context context;
    private User user;
    /**
     * 服务器返回密码是否已修改过；false 表示仍是初始密码，需要走修改密码步骤
     */
    private boolean isModify;
    /**
     * Set once from the stored user: true when there is no user or the mobile number is empty. The
     * step bar's third item follows it.
     */
    private boolean needBindPhone;
    /**
     * Only set after a code is sent successfully; onDestroy cancels it so ticks do not update a
     * destroyed screen.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        ButterKnife.bind(this);
        context = this;
        user = AppManager.getUser2(this);
        // Defaults to true when the extra is missing, which skips the password-change step.
        isModify = getIntent().getBooleanExtra("isModify", true);
        needBindPhone = user == null || TextUtils.isEmpty(user.getMobile());

        safetyTitleTv.setText("账户安全升级");
        textview1.setText("验证密码");
        textview2.setText("修改密码");
        textview3.setText("绑定手机");
        // Unneeded steps are hidden from the bar. With isModify true and a mobile number present,
        // only step 1 stays visible.
        imageview2.setVisibility(isModify ? View.GONE : View.VISIBLE);
        textview2.setVisibility(isModify ? View.GONE : View.VISIBLE);
        imageview3.setVisibility(needBindPhone ? View.VISIBLE : View.GONE);
        textview3.setVisibility(needBindPhone ? View.VISIBLE : View.GONE);

        safetyCloseIv.setOnClickListener(this);
        verifySubmit.setOnClickListener(this);
        changePwdSubmit.setOnClickListener(this);
        changePwdFinishedSubmit.setOnClickListener(this);
        bindPhoneCodeBtn.setOnClickListener(this);
        bindPhoneSubmit.setOnClickListener(this);
        bindPhoneFinishedSubmit.setOnClickListener(this);
        allFinishedSubmit.setOnClickListener(this);

        // The three password-change fields share one error view, so editing any of them hides that
        // step's error.
        bindClear(verifyUserPass, verifyUserPassClear, verifyErrorText);
        bindClear(changePwdOldTv, changePwdOldClear, changePwdErrorText);
        bindClear(changePwdNew1Tv, changePwdNew1Clear, changePwdErrorText);
        bindClear(changePwdNew2Tv, changePwdNew2Clear, changePwdErrorText);
        bindClear(bindPhonePhoneTv, bindPhoneClear, bindPhoneErrorText);

        // Every flow starts at password verification, with step 1 marked.
        showStep(verifyPwdLayout, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 清除按钮只在有输入时显示；输入变化时隐藏该步骤的错误提示
     */
    private void bindClear(final EditText editText, final ImageView clearView, final TextView errorView) {
        // Starts hidden because the field starts empty; the watcher shows it from then on.
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE keeps the error line's space, so the form does not
                // shift while typing.
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 只显示一个步骤的内容，并把步骤条上当前及之前的步骤标为已到达
     */
    private void showStep(LinearLayout layout, int step) {
        // Exactly one of the six panels is visible after each call.
        verifyPwdLayout.setVisibility(layout == verifyPwdLayout ? View.VISIBLE : View.GONE);
        changePwdLayout.setVisibility(layout == changePwdLayout ? View.VISIBLE : View.GONE);
        changePwdFinishLayout.setVisibility(layout == changePwdFinishLayout ? View.VISIBLE : View.GONE);
        bindPhoneLayout.setVisibility(layout == bindPhoneLayout ? View.VISIBLE : View.GONE);
        bindPhoneFinishLayout.setVisibility(layout == bindPhoneFinishLayout ? View.VISIBLE : View.GONE);
        allFinishedLayout.setVisibility(layout == allFinishedLayout ? View.VISIBLE : View.GONE);
        // Marks every step up to and including the given number. Step 3 also marks step 2, which
        // is harmless when step 2 is already hidden from the bar.
        markStep(imageview1, textview1, step >= 1);
        markStep(imageview2, textview2, step >= 2);
        markStep(imageview3, textview3, step >= 3);
    }

    private void markStep(ImageView imageView, TextView textView, boolean reached) {
        imageView.setImageResource(reached ? R.drawable.icon_finished : R.drawable.icon_unfinish);
        // getColor(int) on Resources is deprecated on newer API levels but still returns the
        // color.
        textView.setTextColor(getResources().getColor(reached ? R.color.maincolor : R.color.black_26));
    }

    private void showError(TextView errorView, String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 验证密码之后：未改过初始密码先改密码，否则未绑手机去绑手机，否则完成
     */
    private void nextAfterVerify() {
        if (!isModify) {
            showStep(changePwdLayout, 2);
        } else {
            nextAfterPassword();
        }
    }

    /**
     * Used both directly after verification and from the button on the password-changed panel. By
     * then needBindPhone still reflects whether a number exists.
     */
    private void nextAfterPassword() {
        if (needBindPhone) {
            showStep(bindPhoneLayout, 3);
        } else {
            showStep(allFinishedLayout, 3);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.safety_close_iv || id == R.id.all_finished_submit) {
            finish();
        } else if (id == R.id.verify_submit) {
            verifyPassword();
        } else if (id == R.id.change_pwd_submit) {
            changePassword();
        } else if (id == R.id.change_pwd_finished_submit) {
            nextAfterPassword();
        } else if (id == R.id.bind_phone_code_btn) {
            sendCode();
        } else if (id == R.id.bind_phone_submit) {
            bindPhone();
        } else if (id == R.id.bind_phone_finished_submit) {
            showStep(allFinishedLayout, 3);
        }
    }

    /**
     * 验证密码
     */
    private void verifyPassword() {
        // Trimmed before checking and hashing, so surrounding spaces are not part of the password.
        final String pwd = verifyUserPass.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showError(verifyErrorText, "请输入登录密码");
            return;
        }
        Map<String, String> map = new SortTreeMap();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        // The password is sent only as its MD5 hash.
        map.put("password", MD5Util.getMD5(pwd));
        HttpClient.verifyPWD(context, map, new PostListenner(context, Loading.show(null, this, "正在验证")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // 修改密码时的原密码就是刚验证过的密码
                changePwdOldTv.setText(pwd);
                nextAfterVerify();
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                showError(verifyErrorText, TextUtils.isEmpty(response.getMsg()) ? "密码错误" : response.getMsg());
            }
        });
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        String old = changePwdOldTv.getText().toString().trim();
        final String newPass = changePwdNew1Tv.getText().toString().trim();
        String rePass = changePwdNew2Tv.getText().toString().trim();
        // Checked in order: old password present, new length 6 to 18 inclusive, both new entries
        // equal, new differs from old. A 5-character or 19-character new password stops at the
        // length check.
        if (TextUtils.isEmpty(old)) {
            showError(changePwdErrorText, "请输入原密码");
            return;
        }
        if (newPass.length() < 6 || newPass.length() > 18) {
            showError(changePwdErrorText, "密码长度为6-18位");
            return;
        }
        if (!newPass.equals(rePass)) {
            showError(changePwdErrorText, "两次输入新密码不一致");
            return;
        }
        if (old.equals(newPass)) {
            showError(changePwdErrorText, "新密码不能与原密码相同");
            return;
        }
        Map<String, String> map = new SortTreeMap();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("oldPassword", MD5Util.getMD5(old));
        map.put("newPassword", MD5Util.getMD5(newPass));
        HttpClient.ChangePassword(context, map, new PostListenner(context, Loading.show(null, this, "正在修改")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // 保存的登录密码随之更新
                SaveDate.getInstence(context).setPWD(newPass);
                // Marks the change as done; the next panel's button then continues through
                // nextAfterPassword.
                isModify = true;
                changePwdFinishedTv.setText("密码修改成功，请牢记新密码");
                // The button label says "next" only when a phone binding is still needed.
                changePwdFinishedSubmit.setText(needBindPhone ? "下一步" : "完成");
                showStep(changePwdFinishLayout, 2);
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                showError(changePwdErrorText, TextUtils.isEmpty(response.getMsg()) ? "修改失败" : response.getMsg());
            }
        });
    }

    /**
     * 发送短信验证码，60 秒内不能重发
     */
    private void sendCode() {
        String phone = bindPhonePhoneTv.getText().toString().trim();
        // Only the length is checked: any 11-character input is accepted.
        if (phone.length() != 11) {
            showError(bindPhoneErrorText, "请输入正确的手机号");
            return;
        }
        Map<String, String> treeMap = new SortTreeMap();
        treeMap.put("uid", user.getUid());
        treeMap.put("token", user.getToken());
        treeMap.put("mobile", phone);
        treeMap.put("type", "SMS02");
        HttpClient.getCode(context, treeMap, new PostListenner(context, Loading.show(null, this, "正在发送")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // The error view is reused to show a sent-code notice, and it is hidden again once
                // the user edits the phone field.
                bindPhoneErrorText.setVisibility(View.VISIBLE);
                bindPhoneErrorText.setText(R.string.send_code_text);
                startCountdown();
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                showError(bindPhoneErrorText, TextUtils.isEmpty(response.getMsg()) ? "发送失败" : response.getMsg());
            }
        });
    }

    private void startCountdown() {
        // The button stays disabled until onFinish, so a second countdown cannot start while one
        // is running.
        bindPhoneCodeBtn.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remainder: a tick at 59999 ms left shows 59.
                bindPhoneCodeBtn.setText(String.format(Locale.getDefault(), "%d秒后再次获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                bindPhoneCodeBtn.setText(R.string.sms_code);
                bindPhoneCodeBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        final String phone = bindPhonePhoneTv.getText().toString().trim();
        String smsCode = bindPhoneCodeTv.getText().toString().trim();
        // The phone number gets the same 11-character check as sendCode, because the user may have
        // changed it after the code was sent.
        if (phone.length() != 11) {
            showError(bindPhoneErrorText, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            showError(bindPhoneErrorText, "请输入验证码");
            return;
        }
        Map<String, String> map = new SortTreeMap();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("sms", smsCode);
        map.put("mobile", phone);
        HttpClient.alterMobile(context, map, new PostListenner(context, Loading.show(null, this, "正在绑定")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // 本地保存的用户同步新手机号
                user.setMobile(phone);
                SaveDate.getInstence(context).setUser(JsonUtils.jsonFromObject(user));
                GlobalVariable.getInstance().setUser(user);
                // Cleared so any later step logic treats the phone as bound.
                needBindPhone = false;
                bindPhoneFinishedTv.setText(String.format("已绑定手机号%s，可直接使用手机号登录", phone));
                // This panel's button leads straight to the all-finished panel through onClick.
                showStep(bindPhoneFinishLayout, 3);
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                showError(bindPhoneErrorText, TextUtils.isEmpty(response.getMsg()) ? "绑定失败" : response.getMsg());
            }
        });
    }
}
