/*
 * Runs one account-verification step of password recovery, in one of two modes read from the
 * launching intent: an SMS code sent to the bound mobile, or the answer to a security question.
 * onCreate reads the CheckBind record and the mode, and refreshView then shows only the input
 * group for that mode. The code button requests an SMS and starts a 60-second lockout. Submit
 * sends either the code or the answer for validation. From the code2000 callback it passes the
 * same CheckBind on to ForgotPWDChangeActivity and closes this screen. Submit stays disabled until
 * a watched field holds text.
 */
package com.almevel.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.CheckBind;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.Map;

public class ForgotPWDVerificationActivity extends BaseViewActivity implements TextWatcher {
    /**
     * refreshView and onClick treat any value other than 0 as security-question mode.
     */
    private int verifyMode = 0;//0:原手机验证码方式 ，1：密保验证方式
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.phone_code_layout)
    LinearLayout phoneCodeLayout;

    @BindView(R.id.question_tv)
    TextView questionTv;
    @BindView(R.id.answer_edit)
    EditText answerEdit;
    @BindView(R.id.question_answer_layout)
    LinearLayout questionAnswerLayout;

    @BindView(R.id.submit_btn)
    Button submitBtn;
    /**
     * Set from the intent extra "data" in onCreate; refreshView and every request dereference it,
     * so it must be present when the activity starts.
     */
    CheckBind checkBind;

    /**
     * Hides the group for the unused mode so only one input can be filled; called once from
     * onCreate after checkBind and verifyMode are set.
     */
    private void refreshView(){
        if(verifyMode == 0){//原手机验证
            phoneCodeLayout.setVisibility(View.VISIBLE);
            questionAnswerLayout.setVisibility(View.GONE);
            // The screen shows the display form of the number, while requests use getMobile.
            phoneTv.setText(checkBind.getShowMobile());
        }else {//密保修改方式
            phoneCodeLayout.setVisibility(View.GONE);
            questionAnswerLayout.setVisibility(View.VISIBLE);
            questionTv.setText(checkBind.getQuestion());
        }
    }

    private void sendSmsCode(){
        Map<String, String> map = new SortTreeMap<>();
        map.put("mobile", checkBind.getMobile());
        // The countdown starts only from the code2000 override, so the button stays enabled unless
        // that callback runs.
        HttpClient.sendCode(this, map, new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);
                startCodeCountdown();//发送成功后，开始倒计时
            }
        });
    }

    private void verifySmsCode(){
        Map<String, String> map = new SortTreeMap<>();
        map.put("mobile", checkBind.getMobile());
        // The code is trimmed of surrounding whitespace before it is sent.
        map.put("code", codeEdit.getText().toString().trim());
        HttpClient.validateCode(this, map, new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);
                Intent intent = new Intent(ForgotPWDVerificationActivity.this,ForgotPWDChangeActivity.class);
                // CheckBind travels on under the same "data" key; finish() removes this screen so
                // Back from the next step skips it.
                intent.putExtra("data",checkBind);
                startActivity(intent);
                finish();
            }
        });
    }

    private void verifyAnswer(){
        Map<String, String> map = new SortTreeMap<>();
        // The user is identified by userNo, and the question text is sent back alongside the typed
        // answer.
        map.put("userNo", checkBind.getUserNo());
        map.put("question", checkBind.getQuestion());
        map.put("answer", answerEdit.getText().toString());
        HttpClient.validateAnswer(this, map, new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);
                Intent intent = new Intent(ForgotPWDVerificationActivity.this,ForgotPWDChangeActivity.class);
                intent.putExtra("data",checkBind);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Disables the button so no new code can be requested for 60 seconds; each 1000 ms tick shows
     * whole seconds left, e.g. 42,500 ms remaining shows 42.
     */
    private void startCodeCountdown(){
        codeBtn.setEnabled(false);
        new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText((millisUntilFinished / 1000)+"秒后再次获取");
            }

            @Override
            public void onFinish() {
                // Restores the original label and allows a new request.
                codeBtn.setText(com.almevel.template.R.string.sms_code);
                codeBtn.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_forgot_pwd_verification);
        ButterKnife.bind(this);
        setTitle("账号验证");
        setBack(true);
        // Must come before refreshView, which dereferences checkBind; a missing "type" extra
        // defaults to 0, the SMS mode.
        checkBind = (CheckBind)getIntent().getSerializableExtra("data");
        verifyMode = getIntent().getIntExtra("type",0);
        // Starts disabled because both inputs are empty at first.
        submitBtn.setEnabled(false);
        // Both fields share this activity as their watcher.
        answerEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        refreshView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the edited field is checked, so the button follows the last field changed; e.g.
        // clearing the answer disables submit even if the code field holds text.
        if(TextUtils.isEmpty(s)){
            submitBtn.setEnabled(false);
        }else {
            submitBtn.setEnabled(true);
        }
    }

    @OnClick({R.id.code_btn,R.id.submit_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.almevel.template.R.id.code_btn) {
            sendSmsCode();
        } else if (id == com.almevel.template.R.id.submit_btn) {
            // The mode picks the request; either one that succeeds leads to the same next screen.
            if(verifyMode == 0){
                verifySmsCode();
            }else {
                verifyAnswer();
            }
        }
    }
}
