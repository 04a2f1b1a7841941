/*
 * Screen for creating a group. onCreate inflates the layout, binds the views, then sets up the
 * title bar and the listener on the public-group checkbox. save checks the name before closing the
 * screen. Binding has to come before the init helpers because each of them touches bound fields.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.TabToast;

public class CreateGroupsActivity extends BaseViewActivity {


    @BindView(R.id.choose_topic) TextView mTextbtn;
    @BindView(R.id.headLayout) EditText mEditGroupName;
    @BindView(R.id.switch_maketop) EditText mEditGroupIntroduction;
    @BindView(R.id.switch_notice) CheckBox mCbPublic;
    @BindView(R.id.changePhone) CheckBox mCbMemberInviter;
    @BindView(R.id.exit_group) TextView mSecondDesc;



    private void initTitleBar() {
        setBack(true);
        setTitle(getResources().getString(com.almevel.template.R.string.new_create_groups));
        // The title bar's text button serves as the save action on this screen and is shown only
        // here.
        mTextbtn.setText("保存");
        mTextbtn.setVisibility(View.VISIBLE);
    }

    private void initPublicCheckListener(){
        mCbPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The helper text under the checkbox is swapped on each toggle; nothing sets it
                // before the first toggle.
                if(isChecked){
                    mSecondDesc.setText("加入公开群需要群主同意");
                }else {
                    mSecondDesc.setText("开发群成员邀请");
                }
            }
        });
    }

    private void initExtra() {


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_create_groups);
        ButterKnife.bind(this);

        initTitleBar();
        initPublicCheckListener();
        initExtra();
    }

    /**
     * An empty name shows a toast at the top and keeps the screen open. Any non-empty name closes
     * it, including one made only of spaces, because TextUtils.isEmpty does not trim.
     */
    public void save(View view) {
        if (TextUtils.isEmpty(mEditGroupName.getText().toString())){
            TabToast.showTopMsg(this,"群名称不能为空");
            return;
        }

        finish();
    }
}
