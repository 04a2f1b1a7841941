/*
 * Shows four notification switches backed by one AppNoticeConfig object. onCreate binds the views,
 * then initSwitches loads the config into the switches before attaching the listener. Each toggle
 * updates the matching flag, saves the whole config as JSON through SaveDate and hands it to
 * AppManager.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.AppNoticeConfig;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;

public class ConfigNotifyActivity extends BaseViewActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(com.almevel.template.R.id.switch_1)
    SwitchCompat switch1;
    @BindView(com.almevel.template.R.id.switch_2)
    SwitchCompat switch2;
    @BindView(com.almevel.template.R.id.switch_3)
    SwitchCompat switch3;
    @BindView(com.almevel.template.R.id.switch_4)
    SwitchCompat switch4;

    /**
     * Loaded in initSwitches; onCheckedChanged changes and saves this same object.
     */
    AppNoticeConfig noticeConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_config_notify);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("消息通知");
        initSwitches();
    }

    private void initSwitches() {
        // Checked states are set before the listeners are attached, so loading the config does not
        // trigger a save for each switch.
        noticeConfig = AppManager.getNoticeConfig2(this);

        switch1.setChecked(noticeConfig.isChecked1());
        switch2.setChecked(noticeConfig.isChecked2());
        switch3.setChecked(noticeConfig.isChecked3());
        switch4.setChecked(noticeConfig.isChecked4());

        switch1.setOnCheckedChangeListener(this);
        switch2.setOnCheckedChangeListener(this);
        switch3.setOnCheckedChangeListener(this);
        switch4.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // An id matching none of the four leaves the config unchanged, but the save below still
        // runs.
        int id = buttonView.getId();
        if (id == com.almevel.template.R.id.switch_1) {
            noticeConfig.setChecked1(isChecked);
        } else if (id == com.almevel.template.R.id.switch_2) {
            noticeConfig.setChecked2(isChecked);
        } else if (id == com.almevel.template.R.id.switch_3) {
            noticeConfig.setChecked3(isChecked);
        } else if (id == com.almevel.template.R.id.switch_4) {
            noticeConfig.setChecked4(isChecked);
        }

        // The whole config is rewritten on every toggle, so the stored copy and the one given to
        // AppManager match after each change.
        SaveDate.getInstence(this).setNoticeConfig(JsonUtils.jsonFromObject(noticeConfig));
        AppManager.setNoticeConfig(noticeConfig);
    }
}
