/*
 * Shows the contacts layout and opens the friends screen or the groups screen when one of its two
 * buttons is tapped. onCreateView binds the views and keeps the Unbinder in the inherited field,
 * and onDestroyView releases it, so the click wiring lasts as long as the view.
 */
package com.almevel.acfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.activity.MyFriendsActivity;
import com.almevel.activity.MyGroupsActivity;
import com.almevel.template.R;

public class ContactFragment extends BaseFragment implements View.OnClickListener {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @OnClick({R.id.rb_friends, R.id.rb_groups})
    public void onClick(View v) {
        // Only the two ids bound to this method reach it; any other id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.rb_friends://我的好友
                startActivity(new Intent(getActivity(), MyFriendsActivity.class));
                break;
            case R.id.rb_groups://群组讨论

                startActivity(new Intent(getActivity(), MyGroupsActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
