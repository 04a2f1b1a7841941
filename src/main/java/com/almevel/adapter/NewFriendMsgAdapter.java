/*
 * Lists incoming friend requests and lets the user accept them. SuperBaseAdapter gets holders from
 * getSpecialViewHolder. Each holder shows the sender's avatar, name and message, plus either an
 * add button or a status text depending on the request state. Tapping add posts the current user's
 * and the sender's identifiers through HttpClient. On the success callback, the request's state
 * becomes "0" and the list is redrawn, which swaps the button for the text.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.NewFriendMsgBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.HeadView;

import java.util.List;
import java.util.Map;

public class NewFriendMsgAdapter extends SuperBaseAdapter<NewFriendMsgBean> {


    private Context context;
    /**
     * This is the same list given to the base adapter; agreeAddFriend indexes into it with row
     * positions, so both must share the same order.
     */
    private List<NewFriendMsgBean> newFriendMsgs;

    public NewFriendMsgAdapter(Context context, List newFriendMsgs) {
        super(newFriendMsgs);
        this.context = context;
        this.newFriendMsgs = newFriendMsgs;

    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new MyNewFriendHolder(context);
    }

    class MyNewFriendHolder extends BaseHolder {

        @BindView(R.id.header)
        HeadView header;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.msg)
        TextView msg;
        @BindView(R.id.add)
        Button add;
        @BindView(R.id.textView)
        TextView textView;

        protected MyNewFriendHolder(Context context) {
            super(context);
        }


        public void bindFriendMsg(NewFriendMsgBean bean, final int position) {

            username.setText(bean.getFriendName());
            msg.setText(bean.getMsg());

            // State "1" shows the add button; any other value, including null, shows the status
            // text. Both use INVISIBLE, so the row keeps its height.
            if ("1".equals(bean.getState())) {

                add.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);

            } else {
                add.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
            }

            header.setUserInfo(bean.getFriendNo(), bean.getFriendName(), bean.getFriendHead());

            // A new listener is set on every refresh, so when holders are reused the captured
            // position follows the data now shown in the row.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeAddFriend(position);
                }
            });

        }

        @Override
        public View initHolderView() {
            View view = View.inflate(context, com.almevel.template.R.layout.item_newfriend_msg_list, null);
            ButterKnife.bind(this, view);
            return view;
        }


        @Override
        public void refreshHolderView(Object data, int position) {

            bindFriendMsg((NewFriendMsgBean) data, position);

        }
    }

    private void agreeAddFriend(int position) {

        // The position is the one captured when this row was last refreshed.
        final NewFriendMsgBean friendMsg = newFriendMsgs.get(position);

        // The logged-in user's uid and token identify the caller in the request, and their userNo
        // and real name pair with the sender's fields below.
        User user = AppManager.getUser2(context);
        Map params = new SortTreeMap();
        params.put("uid", user.getUid()); // 用户id
        params.put("token", user.getToken()); // token
        params.put("userNo", user.getUserNo());
        params.put("userPersonName", user.getRealName());
        params.put("friendNo", friendMsg.getFriendNo());
        params.put("friendName", friendMsg.getFriendName());


        PostListenner postListenner = new PostListenner(context) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                // The success handling runs after the base class's own code2000 handling, and
                // shows a short success toast.
                Toast.makeText(NewFriendMsgAdapter.this.context, "添加好友成功", Toast.LENGTH_SHORT).show();
                // Setting state "0" makes the next bind hide the add button, and
                // notifyDataSetChanged triggers that bind for every visible row.
                friendMsg.setState("0");
                NewFriendMsgAdapter.this.notifyDataSetChanged();

            }

        };

        HttpClient.AgreeAddFriendReques(context, params, postListenner);


    }

}
