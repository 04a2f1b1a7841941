/*
 * Lists the signed-in user's friends, opens a one-to-one chat when a row is tapped, and offers a
 * barcode scanner from the title button. onCreate binds the views and sets up the title bar.
 * refreshData then creates the adapter over friendsList, shows the cached list from SaveDate if
 * there is one, and requests fresh data from the server. A successful response overwrites both the
 * cache and the shown list. A scanner result with result code 103 triggers another request.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.adapter.FriendsAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.FriendsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.tencent.imsdk.TIMConversationType;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFriendsActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

    @BindView(com.almevel.template.R.id.head_iv)
    ListView mMyFriendsListView;
    @BindView(R.id.res_mine_type_tv)
    ImageButton mBtn1;
    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;
    /**
     * The adapter holds this same list, so every update clears and refills it in place.
     */
    private List<FriendsBean> friendsList = new ArrayList<>();

    private FriendsAdapter friendsAdapter;

    Intent captureIntent = null;

    /**
     * Set in loadLocalFriends. requestFriends reads it, so it must run after that call.
     */
    private User currentUser;

    private void initTitleBar() {
        setBack(true);
        setTitle(getResources().getString(com.almevel.template.R.string.my_friends));
        mBtn1.setImageResource(com.almevel.template.R.drawable.scan_qr_code);
        mBtn1.setVisibility(View.VISIBLE);
    }

    private void showFriends(String json) {
        // Clearing first makes each response replace the list rather than add to it.
        friendsList.clear();
        List<FriendsBean> friendsBeen = JsonUtils.listFromJson(json, FriendsBean.class);
        friendsList.addAll(friendsBeen);
        friendsAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // The adapter must exist before showFriends notifies it, and loadLocalFriends sets
        // currentUser before requestFriends uses it.
        setupAdapter();
        loadLocalFriends();
        requestFriends();
    }

    private void requestFriends() {
        // The request carries the current user's uid, token and user number.
        Map parameters = new SortTreeMap();
        parameters.put("uid", currentUser.getUid());
        parameters.put("token", currentUser.getToken());
        parameters.put("userNo", currentUser.getUserNo());
        HttpClient.getFriends(this, parameters, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                SaveDate.getInstence(MyFriendsActivity.this).setFriendsList(responseResult.getResult());
                showFriends(responseResult.getResult());
            }
        });
    }

    private void loadLocalFriends() {
        currentUser = AppManager.getUser2(this);
        String localFriendsList = SaveDate.getInstence(this).getFriendsList(currentUser.getUid());
        // With a null or empty cache, the list stays empty, with the empty view shown, until the
        // server replies.
        if (!TextUtils.isEmpty(localFriendsList)) {
            showFriends(localFriendsList);
        }
    }

    private void setupAdapter() {
        friendsList.clear();
        friendsAdapter = new FriendsAdapter(this, friendsList);
        mMyFriendsListView.setAdapter(friendsAdapter);
        mMyFriendsListView.setEmptyView(mEmpty);
    }

    private void bindItemClickListener() {
        mMyFriendsListView.setOnItemClickListener(this);
    }

    @OnClick(com.almevel.template.R.id.btn1)
    public void OnClick(View view) {
        // The id check repeats the annotation's filter, so only this button opens the scanner.
        if (view.getId() == com.almevel.template.R.id.btn1) {
            captureIntent = new Intent(this, CaptureActivity.class);
            // Request code 0 is not checked in onActivityResult, which looks only at the result
            // code.
            this.startActivityForResult(captureIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 103 leaves the list as it is.
        if (resultCode == 103) {
            requestFriends();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_myfriends);
        ButterKnife.bind(this);
        initTitleBar();
        refreshData();
        bindItemClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes friendsList directly, passing the friend number and real
        // name with the C2C conversation type.
        ChatActivity.launch(MyFriendsActivity.this, friendsList.get(position).getFriendNo(), friendsList.get(position).getRealName(), TIMConversationType.C2C);

    }
}
