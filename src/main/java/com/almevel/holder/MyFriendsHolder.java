/*
 * Displays one friend row. initHolderView inflates item_my_friends and binds the avatar, name and
 * container views. refreshHolderView casts the row's data to FriendsBean and passes it to
 * bindFriend, which fills in the avatar and the real name. These fields remain null until
 * initHolderView has run.
 */
package com.almevel.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.entity.FriendsBean;
import com.almevel.views.HeadView;

public class MyFriendsHolder extends BaseHolder {
    @BindView(R.id.classListView)
    HeadView mItemMyfriendsIcon;
    @BindView(R.id.spinnerLayout)
    TextView mItemMyfriendsName;
    @BindView(R.id.exercise_doing_time_tv)
    RelativeLayout mItemMyfriendsContainer;
    private Context context;

    public MyFriendsHolder(Context context) {
        super(context);
        this.context = context;
    }

    public void bindFriend(FriendsBean data, int position) {
        // The avatar view receives the friend number, real name and head image together. Its label
        // text size is then set to 12.
        mItemMyfriendsIcon.setUserInfo(data.getFriendNo(), data.getRealName(), data.getHead());// 设置头像和名字
        mItemMyfriendsIcon.setTextSize(12);
        mItemMyfriendsName.setText(data.getRealName());

    }

    @Override
    public View initHolderView() {
        View view = View.inflate(AppManager.getContext2(), com.almevel.template.R.layout.item_my_friends, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data, int position) {
        // This cast throws ClassCastException for data that is not a FriendsBean.
        FriendsBean info = (FriendsBean) data;
        bindFriend(info, position);
    }
}
