/*
 * Shows the signed-in user's groups in a list with two tabs, one for groups joined and one for
 * groups created, and opens a group chat when an item is tapped. On create, any cached groups JSON
 * is parsed and shown first. A server request then refreshes both lists and writes the fresh JSON
 * back to the cache, and the request runs again on every restart. handleGroupsJson fills addGroups
 * and createGroups, and showGroups copies whichever list joinTabSelected picks into groups, the
 * one list the adapter reads, so the adapter must exist before any JSON is handled.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.template.R;
import com.almevel.adapter.GroupAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.AllGroupBean;
import com.almevel.mumuclass.lib_common.entity.GroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：我的圈子
 */
public class MyGroupsActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.group_listView)
    ListView mGroupListView;
    @BindView(R.id.lll_left)
    RadioButton mLllLeft;
    @BindView(R.id.lll_right)
    RadioButton mLllRight;
    @BindView(R.id.empty)
    RelativeLayout mEmpty;
    @BindView(R.id.btn1)
    ImageButton mBtn1;
    /**
     * Backs the adapter; it is cleared and refilled in place rather than replaced, so the adapter
     * keeps reading the same instance.
     */
    private ArrayList<GroupBean> groups = new ArrayList<>();
    private GroupAdapter adapter;

    /**
     * Joined groups from the last parsed JSON, kept so switching tabs needs no request.
     */
    private List<GroupBean> addGroups = new ArrayList<>();

    /**
     * Created groups from the last parsed JSON, kept for the right-hand tab.
     */
    private List<GroupBean> createGroups = new ArrayList<>();

    /**
     * Decides which list new JSON displays, so a refresh keeps the tab the user chose; starts on
     * the joined tab.
     */
    private boolean joinTabSelected = true;

    private void initViews() {
        setBack(true);
        setTitle(getResources().getString(R.string.my_groups));
        mBtn1.setImageResource(R.drawable.icon_group_create);

        // identity 2 gets no create-group button
        if (AppManager.getUser2(this).getIdentity() != null
                && AppManager.getUser2(this).getIdentity().getIdentity() == 2) {
            mBtn1.setVisibility(View.GONE);
        } else {
            mBtn1.setVisibility(View.VISIBLE);
        }

        mLllLeft.setText(getResources().getString(R.string.group_join));
        mLllRight.setText(getResources().getString(R.string.group_my_create));
    }

    /**
     * Both lists are cleared before adding, so the second call (cache first, then network)
     * replaces the cached entries rather than appending duplicates.
     */
    private void handleGroupsJson(String json) {
        AllGroupBean bean = JsonUtils.objectFromJson(json, AllGroupBean.class);

        addGroups.clear();
        createGroups.clear();

        addGroups.addAll(bean.getAddGroup());
        createGroups.addAll(bean.getCreateGroup());

        if (joinTabSelected) {
            showGroups(addGroups);
        } else {
            showGroups(createGroups);
        }
    }

    /**
     * Notifies the adapter field, so this works only after initAdapter has run.
     */
    private void showGroups(List<GroupBean> list) {
        groups.clear();
        groups.addAll(list);

        adapter.notifyDataSetChanged();
    }

    private void initData() {

        // Must come first: handling cached or fetched JSON ends in showGroups, which notifies this
        // adapter.
        initAdapter();

        loadCachedGroups();

        loadGroups();

    }

    private void initAdapter() {
        adapter = new GroupAdapter(groups, this);
        mGroupListView.setAdapter(adapter);
        // The ListView shows mEmpty whenever groups has no items.
        mGroupListView.setEmptyView(mEmpty);
    }

    /**
     * Posts uid, token and userNo; on result code 2000 the raw result string is saved through
     * SaveDate before it is parsed, so loadCachedGroups can show it on the next launch.
     */
    private void loadGroups() {
        Map map = new SortTreeMap();
        map.put("uid", AppManager.getUser2(this).getUid());
        map.put("token", AppManager.getUser2(this).getToken());
        map.put("userNo", AppManager.getUser2(this).getUserNo());
        HttpClient.getGroups(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult results) {
                super.code2000(results);
                SaveDate.getInstence(MyGroupsActivity.this).setImGroups(results.getResult());
                MyGroupsActivity.this.handleGroupsJson(results.getResult());
            }
        });
    }

    private void loadCachedGroups() {

        // The cache is read by the user's uid; a null or empty string skips parsing, leaving the
        // lists empty until the request returns.
        String imGroups = SaveDate.getInstence(this).getImGroups(AppManager.getUser2(this).getUid());

        if (!TextUtils.isEmpty(imGroups)) {
            LogUtil.e("从缓存中获取数据", imGroups.toString());
            handleGroupsJson(imGroups);
        }
    }

    private void bindListeners() {
        mGroupListView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygroups);
        ButterKnife.bind(this);
        initViews();
        initData();
        bindListeners();

    }

    @OnClick({R.id.btn1, R.id.lll_left, R.id.lll_right})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                Intent intent = new Intent();
                intent.putExtra("in_type", "CREATE");
                intent.setClass(this, ChoosingMemActivity.class);
                // Opens member selection with in_type CREATE and request code 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.lll_left:
                // A tab switch shows the stored list without a new request and records the tab, so
                // later JSON refreshes the same tab.
                showGroups(addGroups);
                joinTabSelected = true;
                break;
            case R.id.lll_right:
                showGroups(createGroups);
                joinTabSelected = false;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups, the list the adapter shows, so the tapped row and the chat
        // target match.
        ChatActivity.launch(this, groups.get(position).getOtherGroupId(), groups.get(position).getGroupName(), TIMConversationType.Group);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches each time the activity returns from being stopped, for example after coming
        // back from ChoosingMemActivity.
        loadGroups();
    }
}
