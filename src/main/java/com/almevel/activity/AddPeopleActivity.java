/*
 * "Add friend" screen with two tappable rows. One opens the barcode CaptureActivity; the other
 * opens TwoCodeActivity with the current user's number, avatar, real name and the value 1. The
 * current user is loaded in onCreate, before either row can be tapped.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.template.R;
import com.zsitech.oncon.barcode.core.CaptureActivity;

/**
 * 添加好友
 */

public class AddPeopleActivity extends BaseViewActivity {

    private User currentUser;
    private void initTitleBar() {
        setTitle("添加朋友");
        setBack(true);
    }

    @OnClick({R.id.add_people_saom_layout, R.id.add_people_mine_code_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_people_saom_layout:
                // The scanner is started with null as its second argument.
                CaptureActivity.start(this, null);
                break;
            case R.id.add_people_mine_code_layout:
                // All three user fields come from currentUser, which onCreate fills.
                TwoCodeActivity.start2(this,currentUser.getUserNo(),currentUser.getHead(),
                        currentUser.getRealName(), 1 );
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_people);
        ButterKnife.bind(this);
        // The user is fetched using the context field inherited from the base class, after binding
        // and before the title bar is set.
        currentUser = AppManager.getUser2(context);
        initTitleBar();
    }
}
