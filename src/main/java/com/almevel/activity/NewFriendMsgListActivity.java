/*
 * Lists new friend messages fetched from the server, opens a one-to-one chat on tap, and offers a
 * delete menu on long press. The list and its adapter are created only when the load request
 * succeeds, so the item handlers depend on friendMsgs having been set by then. Deleting sends a
 * server request and removes the item from the local list at once, without waiting for the reply.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.template.R;
import com.almevel.adapter.NewFriendMsgAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.NewFriendMsgBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.tencent.imsdk.TIMConversationType;
import com.zhaojin.myviews.Loading;

import java.util.List;
import java.util.Map;

public class NewFriendMsgListActivity extends BaseViewActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.empty)
    RelativeLayout empty;

    /**
     * Assigned from the response and stays null until the first successful load.
     */
    private List<NewFriendMsgBean> friendMsgs;
    private NewFriendMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_msg_list);
        ButterKnife.bind(this);

        setTitle("新的好友");
        setBack(true);

        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        loadFriendMsgs();
    }

    /**
     * Posts uid, token and userNo with a loading indicator; on result code 2000 the JSON array is
     * parsed and a new adapter is built around the resulting list.
     */
    private void loadFriendMsgs() {
        Map map = new SortTreeMap();
        map.put("uid", AppManager.getUser2(this).getUid());
        map.put("token", AppManager.getUser2(this).getToken());
        map.put("userNo", AppManager.getUser2(this).getUserNo());
        HttpClient.getNewFriendMsg(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult results) {
                super.code2000(results);

                NewFriendMsgListActivity.this.friendMsgs = JsonUtils.listFromJson(results.getResult(), NewFriendMsgBean.class);

                NewFriendMsgListActivity.this.adapter = new NewFriendMsgAdapter(NewFriendMsgListActivity.this, NewFriendMsgListActivity.this.friendMsgs);
                NewFriendMsgListActivity.this.mListView.setAdapter(NewFriendMsgListActivity.this.adapter);
                // The empty view is set only after a successful load, so it does not appear before
                // data arrives.
                NewFriendMsgListActivity.this.mListView.setEmptyView(NewFriendMsgListActivity.this.empty);
            }
        });
    }

    /**
     * Reads friendNo at position, so it must run before that item is removed from friendMsgs.
     */
    private void deleteFriendMsg(int position) {
        Map map = new SortTreeMap();
        map.put("uid", AppManager.getUser2(this).getUid());
        map.put("token", AppManager.getUser2(this).getToken());
        map.put("userNo", AppManager.getUser2(this).getUserNo());
        map.put("friendNo", friendMsgs.get(position).getFriendNo());

        // The reply body is not read; a success only passes through the base handler.
        HttpClient.deleteNewFriendMsg(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult results) {
                super.code2000(results);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The menu's own index (position1) is ignored; the position captured from the long press,
        // made final for this, picks the item.
        new PublicMenuDialog(this, "删除") {
            @Override
            public void textClick(int position1) {

                // The request reads the item's friendNo before the remove below shifts later items
                // down one place.
                NewFriendMsgListActivity.this.deleteFriendMsg(position);

                NewFriendMsgListActivity.this.friendMsgs.remove(position);

                NewFriendMsgListActivity.this.adapter.notifyDataSetChanged();
            }
        }.show();
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens a C2C chat keyed by friendNo and titled with friendName.
        ChatActivity.launch(this, friendMsgs.get(position).getFriendNo(), friendMsgs.get(position).getFriendName(), TIMConversationType.C2C);
    }
}
