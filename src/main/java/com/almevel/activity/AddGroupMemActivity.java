/*
 * Screen titled "添加群成员" that inflates its layout, binds five views and turns on the toolbar's back
 * action. initData has an empty body, so nothing is loaded into the list or labels. onCreate runs
 * the steps in order: layout, binding, toolbar, then data.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.acfragment.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开联系人界面
 */

public class AddGroupMemActivity extends BaseViewActivity {
    @BindView(R.id.cb_all)
    CheckBox mCbAll;
    @BindView(R.id.btn_sure)
    Button mBtnSure;
    @BindView(R.id.tv_affiliation)
    TextView mTvAffiliation;
    @BindView(R.id.exp_listView)
    ExpandableListView mExpListView;
    @BindView(R.id.group_name)
    TextView mGroupName;


    private String[] roleNames = new String[]{"学校" +
            "管理员", "老师"};

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Turns on the back action and sets the title.
     */
    private void initToolbar() {
        setBack(true);
        setTitle("添加群成员");
    }


    private void initData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_add_group_mem);
        ButterKnife.bind(this);
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
