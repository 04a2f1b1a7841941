/*
 * Lets the user choose how to prove ownership of the account, based on the CheckBind handed over
 * in the "data" extra. showBindOptions shows the phone section when a mobile is bound and the
 * question section when a question is bound. It shows a fallback section when neither is bound.
 * Both submit buttons open ForgotPWDVerificationActivity with the same CheckBind and an int "type"
 * extra, then close this screen.
 */
package com.almevel.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.CheckBind;

public class ForgotPWDModeChooseActivity extends BaseViewActivity{
    @BindView(R.id.forgorpwe_phone)
    ImageView forgorpwePhone;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.submit_phone)
    Button submitPhone;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.forgorpwe_answer)
    ImageView forgorpweAnswer;
    @BindView(R.id.submit_question)
    Button submitQuestion;
    @BindView(R.id.question_layout)
    LinearLayout questionLayout;
    @BindView(R.id.forgorpwe_noway)
    ImageView forgorpweNoway;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.submit_nowey)
    Button submitNowey;
    @BindView(R.id.noway_layout)
    LinearLayout nowayLayout;
    @BindView(R.id.activity_forgot_pwdmain)
    LinearLayout activityForgotPwdmain;
    @BindView(R.id.question_tv)
    TextView questionTv;

    /**
     * The phone and question sections can both be shown. The fallback appears only when both flags
     * are false, and qqTv is hidden whatever the flags are.
     */
    private void showBindOptions(){
        if(checkBind.isHasBandMobile()){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTv.setText(checkBind.getShowMobile());
        }
        if(checkBind.isHasBandQuestion()){
            questionLayout.setVisibility(View.VISIBLE);
            questionTv.setText(checkBind.getQuestion());
        }
        if(!checkBind.isHasBandMobile() && !checkBind.isHasBandQuestion()){
            nowayLayout.setVisibility(View.VISIBLE);
        }
        // Because qqTv is GONE, a tap cannot reach its onClick case.
        qqTv.setVisibility(View.GONE);
    }

    @OnClick({R.id.submit_phone, R.id.submit_question, R.id.qq_tv, R.id.submit_nowey})
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.submit_phone:
                Intent intent = new Intent(ForgotPWDModeChooseActivity.this, ForgotPWDVerificationActivity.class);
                intent.putExtra("data", checkBind);
                // The "type" value tells the verification screen which method was chosen: 0 here
                // for phone, and 1 below for the question.
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.submit_question:
                // intent was declared in the previous case, and switch cases share one scope, so
                // here it is reassigned rather than declared again.
                intent = new Intent(ForgotPWDModeChooseActivity.this, ForgotPWDVerificationActivity.class);
                intent.putExtra("data", checkBind);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.qq_tv:

                break;
            // The fallback button only closes the screen, which returns the user to the activity
            // below it in the back stack.
            case R.id.submit_nowey:
                finish();
                break;
        }
    }

    CheckBind checkBind;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwdmode_choose);
        ButterKnife.bind(this);
        setTitle("找回密码");
        setBack(true);
        // This must be non-null, because showBindOptions reads it immediately.
        checkBind = (CheckBind) getIntent().getSerializableExtra("data");
        showBindOptions();
    }
}
