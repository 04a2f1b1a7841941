/*
 * Shows a group found by the id passed in the start intent and lets the user join it. onCreate
 * reads the id and asks the server for the group's details. A non-empty result is parsed and
 * shown, and the join button does nothing until it has arrived. A successful join opens the group
 * chat under the name on screen. A reply with code 2002 opens the chat too, and the screen
 * finishes after either kind of handled reply.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.HeadView;
import com.tencent.imsdk.TIMConversationType;
import com.zhaojin.myviews.Loading;

import java.util.Map;
import java.util.TreeMap;

/**
 * 通过群id加入群聊
 */
public class JoinGroupActivity extends BaseViewActivity {

    @BindView(R.id.group_icon)
    HeadView mGroupIcon;
    @BindView(R.id.group_name)
    TextView mGroupName;
    @BindView(R.id.group_num)
    TextView mGroupNum;
    @BindView(R.id.btn_join)
    Button mBtnJoin;

    /**
     * Read from the "groupId" extra in onCreate; it is null if the intent carries no such extra.
     */
    private String    groupId;
    /**
     * Stays null until the info request returns a non-empty result, and while it is null, onClick
     * ignores taps.
     */
    private GroupDetail groupDetail;
    /**
     * Set in loadGroupInfo before the info request is sent, and reused for the join request.
     */
    private User        user;

    /**
     * Sends the user's number and the target group id, with a loading indicator handed to the
     * listener. An empty result leaves groupDetail null, so the join button stays inert.
     */
    private void loadGroupInfo() {
        user = AppManager.getUser2(this);
        TreeMap params = new SortTreeMap();
        params.put("userNo", user.getUserNo());
        params.put("otherGroupId", groupId);
        HttpClient.getGroupInfo(this, params, new PostListenner(this, Loading.show(null, this)) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                if (!result.getResult().isEmpty()) {
                    groupDetail = JsonUtils.objectFromJson(result.getResult(), GroupDetail.class);
                    bindGroupInfo();
                }
            }
        });
    }

    /**
     * The extra key here must match the one onCreate reads.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }


    /**
     * Needs groupDetail set and the views bound. The member count fills the placeholder in
     * num_joined_group through String.format.
     */
    private void bindGroupInfo() {
        mGroupIcon.loadAvatar(groupDetail.getGroupId(),groupDetail.getGroupNickName(), groupDetail.getGroupIcon());
        mGroupName.setText(groupDetail.getGroupName());
        mGroupNum.setText(String.format(getResources().getString(com.almevel.template.R.string.num_joined_group), groupDetail.getMemberCount()));
    }

    @OnClick(com.almevel.template.R.id.btn_join)
    public void onClick(View v) {
        // A tap that comes before both the user and the group details are loaded is dropped
        // without feedback.
        if (user == null || groupDetail == null) {
            return;
        }
        Map params = new SortTreeMap();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("otherGroupId", groupId);
        params.put("userNo" , user.getUserNo());
        HttpClient.joinGroup(this, params, new PostListenner(this, Loading.show(null, this)) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Toast.makeText(JoinGroupActivity.this, "加群成功", Toast.LENGTH_SHORT).show();
                // The chat title is the text bindGroupInfo put in mGroupName, taken from
                // groupDetail.
                ChatActivity.launch(JoinGroupActivity.this, groupId, mGroupName.getText().toString(), TIMConversationType.Group);
                JoinGroupActivity.this.finish();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // Code 2002 opens the chat like a success but shows no toast. Any other code only
                // closes the screen.
                if ("2002".equals(responseResult.getCode())) {
                    ChatActivity.launch(JoinGroupActivity.this, groupId, mGroupName.getText().toString(), TIMConversationType.Group);
                }
                JoinGroupActivity.this.finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_join_group);
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("groupId");
        // groupId must be read first, because the request sends it.
        loadGroupInfo();
        setBack(true);
        setTitle(getResources().getString(com.almevel.template.R.string.join_group));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
