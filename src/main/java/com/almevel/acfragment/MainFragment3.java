/*
 * Shows the signed-in user's recent contacts, read from the local LitePal store, above a
 * ContactFragment placed in the fl_contact container. onCreateView binds the views, sets up
 * pull-to-refresh and the child fragment, attaches the list listeners and runs the first query.
 * Each refresh reruns the same query. The contacts list and adapter are replaced on every load,
 * and the click handlers index into that list by position. A tap opens the contact's card. A long
 * press offers removal, which changes the row's type to 1 and saves it so later queries skip it.
 */
package com.almevel.acfragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.adapter.LatelyFriendAdapter;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.almevel.views.ListViewForScollView;
import com.zhaojin.myviews.MySwipeRefashLayout;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MainFragment3 extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.stu_screenshoot_task_to_work_btn)
    ListViewForScollView mLatestContactListview;
    @BindView(R.id.screenshoot_task_bottom_voice_img)
    ScrollView mScrollListView;
    @BindView(R.id.screenshoot_task_bottom_write)
    TextView mTvRecentContacts;
    @BindView(R.id.screenshoot_task_bottom_layout)
    MySwipeRefashLayout swipeLayout;

    /**
     * Rebuilt by every load. The click handlers read it by list position, so it must stay in step
     * with the rows the adapter shows.
     */
    private List<TableNickAndHead> contacts;
    private LatelyFriendAdapter adapter;

    private void init() {
        //下来刷新
        swipeLayout.init();
        // Pulling down reruns the same query, which also ends the refresh indicator.
        swipeLayout.setListener(new MySwipeRefashLayout.MyOnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecentContacts();

            }
        });
        //添加联系人
        ContactFragment contactFragment = new ContactFragment();
        // commitAllowingStateLoss lets the replace go through even after the fragment's state has
        // been saved, at the cost of the transaction not being restored with that state.
        getChildFragmentManager().beginTransaction().replace(com.almevel.template.R.id.fl_contact, contactFragment).commitAllowingStateLoss();
    }

    /**
     * Selects rows owned by the current uid with type 2, newest upDateTime first, up to 20 of
     * them, then builds a fresh adapter over them. With no stored user, neither the list nor the
     * refresh indicator is touched.
     */
    private void loadRecentContacts() {
        //查询最近联系人
        if (AppManager.getUser2(getActivity()) != null) {
            contacts = DataSupport.where("myUid = ?  and type = 2", AppManager.getUser2(getActivity()).getUid()).limit(20).order("upDateTime desc")
                    .find(TableNickAndHead.class);
            adapter = new LatelyFriendAdapter(getActivity(), contacts);
            mLatestContactListview.setAdapter(adapter);
            swipeLayout.setRefreshing(false);
        }
    }

    private void initListeners() {
        mLatestContactListview.setOnItemClickListener(this);
        mLatestContactListview.setOnItemLongClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_main3, null);
        unbinder = ButterKnife.bind(this, view);
        mTvRecentContacts.getPaint().setAntiAlias(true);
        IntentFilter filter = new IntentFilter("getSchoolInfo");
        // Binding must come first, since init, the listeners and the query all use the bound
        // views.
        init();
        initListeners();
        loadRecentContacts();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes contacts directly to get the user id, nickname and head URL for the
        // card.
        PersonalCardActivity.start(getActivity(), contacts.get(position).getUserId(), contacts.get(position).getNickName(), contacts.get(position).getHeadUrl());
    }

    /**
     * position is captured as final because the menu callback runs later, when the dialog's option
     * is tapped. The callback ignores index because the menu has a single entry. Setting type 1
     * and saving drops the row from the type 2 query. Removing it from the list updates the open
     * screen, and every later row moves up one position; removing position 3 makes the old row 4
     * the new row 3. Returning true marks the long press as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        PublicMenuDialog menuDialog = new PublicMenuDialog(getActivity(), "从最近联系人中删除") {
            @Override
            public void textClick(int index) {
                contacts.get(position).setType(1);
                contacts.get(position).save();
                contacts.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
        menuDialog.show();
        return true;
    }
}
