/*
 * Shows one group entry in a list. initHolderView inflates the item_group row and binds its views
 * with ButterKnife. refreshHolderView then casts each row's data to GroupBean and hands it to
 * bindGroup, which fills in the name, member count, type image and avatar. The bound fields stay
 * null until initHolderView has run, so it must come before any refresh.
 */
package com.almevel.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.entity.GroupBean;
import com.almevel.views.GroupTypeImg;
import com.almevel.views.HeadView;

public class GroupHolder extends BaseHolder {

    @BindView(R.id.correcting_view1)
    GroupTypeImg gImg;
    @BindView(R.id.activity_tea_correcting_home_work)
    LinearLayout mNewGroupContainer;
    @BindView(R.id.correcting_menu_back)
    HeadView mItemGroupIcon;
    @BindView(R.id.spinner)
    TextView mItemGroupName;
    @BindView(R.id.change_btn)
    TextView mItemGroupNums;
    private Context context;

    public GroupHolder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Writes the member count followed by " 人", so a count of 5 shows as "5 人". The position
     * argument is accepted but never read.
     */
    public void bindGroup(GroupBean data, int position) {
        mItemGroupName.setText(data.getGroupName());
        mItemGroupNums.setText(data.getMemberCount() + " 人");
        gImg.setType(data.getGroupType());
        mItemGroupIcon.loadAvatar(data.getGroupNo(),data.getGroupNickName(),data.getGroupIcon());
        mItemGroupIcon.setTextSize(12);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(AppManager.getContext2(), com.almevel.template.R.layout.item_group, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data, int position) {
        // The cast throws ClassCastException if the caller passes anything other than a GroupBean.
        GroupBean info = (GroupBean) data;
        bindGroup(info, position);
    }
}
