/*
 * Shows the contacts screen with a back button and an add icon that opens AddPeopleActivity.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;

public class AddressActivity extends BaseViewActivity {

    @BindView(R.id.res_official_select_tv)
    ImageView add_people_ib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_address);
        // Binding must come before initTitleBar, which makes the add icon visible, and before
        // bindAddButton, which sets the icon's click handler.
        ButterKnife.bind(this);
        initTitleBar();
        bindAddButton();
    }

    private void initTitleBar() {
        setTitle("联系人");
        setBack(true);
        add_people_ib.setVisibility(View.VISIBLE);
    }

    private void bindAddButton() {
        add_people_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressActivity.this, AddPeopleActivity.class);
                startActivity(intent);
            }
        });
    }

}
