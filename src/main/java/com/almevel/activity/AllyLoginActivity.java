/*
 * Shows two radio tabs that swap a phone-binding fragment and a user-binding fragment into the
 * content frame. The fragments list is ordered like the radio buttons, so a button's child index
 * picks its fragment. Each fragment subclass finishes the activity once its binding completes.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.acfragment.BandPhoneFragment;
import com.almevel.acfragment.BandUserFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AllyLoginActivity extends BaseViewActivity implements RadioGroup.OnCheckedChangeListener{
    @BindView(R.id.exp_listview_school)
    RadioButton bandedPhone;
    @BindView(R.id.tv_am_label)
    RadioButton bandedUser;
    @BindView(R.id.add_people_mine_code_layout)
    RadioGroup radio_group;
    private BandPhoneFragment phoneFragment;
    private BandUserFragment userFragment;
    @BindView(com.almevel.template.R.id.activity_address)
    FrameLayout content;
    private List<Fragment> fragments = new ArrayList<>();

    private void setupFragments() {
        phoneFragment = new PhoneFragment();
        userFragment = new UserFragment();
        fragments.add(phoneFragment);
        fragments.add(userFragment);
        // The listener is attached before the first button is checked, so that check fires
        // onCheckedChanged and shows the phone fragment at start.
        radio_group.setOnCheckedChangeListener(this);
        RadioButton rb=  (RadioButton)radio_group.getChildAt(0);
        rb.setChecked(true);
    }
    // Named public static classes: the support library refuses to add an anonymous fragment.
    public static class PhoneFragment extends BandPhoneFragment {
        @Override
        public void onBindComplete() {
            // The base handler runs first, then the host activity closes.
            super.onBindComplete();
            getActivity().finish();
        }
    }

    public static class UserFragment extends BandUserFragment {
        @Override
        public void onBindComplete() {
            super.onBindComplete();
            getActivity().finish();
        }
    }

    /**
     * Starts this screen from any Context.
     */
    public static void start(Context c) {
        c.startActivity(new Intent(c, AllyLoginActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_ally_login);
        ButterKnife.bind(this);
        setTitle(getString(com.almevel.template.R.string.ally_title_text));
        setBack(true);
        setupFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int radioId) {
        // Turns the checked id into the button's index in the group and replaces the content
        // frame's fragment with the one at that index.
        int checkedIndex = group.indexOfChild(group.findViewById(radioId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.almevel.template.R.id.content, fragments.get(checkedIndex));
        transaction.commit();
    }
}
