/*
 * Lists recent friends from a list of TableNickAndHead entries, one row each with an avatar, a
 * display name and a divider. The same list goes to the base adapter and into the friends field,
 * which bindData uses to find the last row. MyHold inflates its row in initHolderView and fills it
 * in bindData, reached through refreshHolderView.
 */
package com.almevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.views.HeadView;

import java.util.List;

public class LatelyFriendAdapter extends SuperBaseAdapter<String> {

    private Context context;
    private List<TableNickAndHead> friends;


    public LatelyFriendAdapter(Context context, List friends) {
        super(friends);
        this.context = context;
        this.friends = friends;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new MyHold(context);
    }


    class MyHold extends BaseHolder {


        @BindView(R.id.item_myfriends_icon)
        HeadView itemMyfriendsIcon;
        @BindView(R.id.item_myfriends_name)
        TextView itemMyfriendsName;
        @BindView(R.id.v_line)
        View mVLine;

        protected MyHold(Context context) {
            super(context);
        }

        public void bindData(final TableNickAndHead item, int position) {
            // An empty or null nickname falls back to the user id, so a friend with id 1001 and no
            // nickname is shown as 1001.
            itemMyfriendsName.setText(TextUtils.isEmpty(item.getNickName()) ? item.getUserId() : item.getNickName());
            itemMyfriendsIcon.setUserInfo(item.getUserId(), item.getNickName(), item.getHeadUrl());
            itemMyfriendsIcon.setTextSize(10);

            // With 5 friends, only position 4 hides its divider. This holds because friends is the
            // same list the base adapter receives.
            if (position == friends.size() - 1) {
                mVLine.setVisibility(View.GONE);
            } else {
                mVLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View initHolderView() {
            View convertView = View.inflate(context, com.almevel.template.R.layout.item_friends, null);
            ButterKnife.bind(this, convertView);
            return convertView;
        }

        @Override
        public void refreshHolderView(Object data, int position) {
            bindData((TableNickAndHead) data, position);
        }
    }
}
