/*
 * Shows the recovered account number and the new plain-text password from the CheckBind in the
 * "data" extra. The screen closes itself after a ten-second countdown, or earlier if the submit
 * button is tapped.
 */
package com.almevel.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.CheckBind;

public class ForgotPWDSuccessActivity extends BaseViewActivity{
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.id_pwd_tv)
    TextView idPwdTv;
    @BindView(R.id.time_count)
    TextView timeCount;


    private void startCountdown(){
        // The timer runs 10000 ms in total and ticks every 1000 ms. onTick shows whole seconds
        // remaining by integer division, so 9500 ms left displays 9.
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                timeCount.setText(String.format("页面将在 %s 秒后跳转到",millisUntilFinished/1000));
            }

            @Override
            public void onFinish()
            {
                // The screen finishes here when the countdown ends, or earlier through onClick.
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_success);
        ButterKnife.bind(this);
        setTitle("找回密码");
        setBack(true);
        checkBind = (CheckBind) getIntent().getSerializableExtra("data");
        // This relies on ForgotPWDChangeActivity having set pwd on the CheckBind before it
        // launched this screen.
        idPwdTv.setText(String.format("请记住账号（%s），密码（%s）",checkBind.getUserNo(), checkBind.getPwd()));
        startCountdown();
    }

    @OnClick(R.id.submit_btn)
    public void onClick()
    {
        finish();
    }

    /**
     * Set from the intent extra in onCreate and read straight away to fill idPwdTv.
     */
    CheckBind checkBind;
}
