/*
 * Screen for deleting group members. After its button is bound, onCreate sets the back arrow, the
 * title and the button label, then places a SchoolAdminFragment into the fl_content container.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.acfragment.SchoolAdminFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.template.R;

/**
 * 删除群成员
 */

public class DeleteGroupMemActivity extends BaseViewActivity {


    @BindView(R.id.design_menu_item_action_area) Button mBtnSure;


    private void initTitleBar() {
        setBack(true);
        setTitle("删除群成员");
        mBtnSure.setText("删除( 2 人 )");
    }

    private void showFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        SchoolAdminFragment fragment = new SchoolAdminFragment();
        // replace removes any fragment already in the container, so a recreated activity ends up
        // with one instance rather than stacked copies.
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_group_mem);

        ButterKnife.bind(this);

        initTitleBar();
        showFragment();
    }
}
