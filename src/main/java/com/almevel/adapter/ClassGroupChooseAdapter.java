/*
 * Feeds an expandable list of class groups, each with member rows, where both groups and members
 * carry a checked flag. A group checkbox sets or clears the whole group through setGroupChecked,
 * and callers report single-member changes through setMemberChecked. Both write into the shared
 * ClassGroupBean list and then call notifyDataSetChanged. That override redraws the list and
 * recounts every checked member across all groups into countView, so the counter follows each
 * change made through these methods. The adapter must sit in an ExpandableListView, since
 * getGroupView casts its parent to one.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

/**
 * 班级分组
 */
public class ClassGroupChooseAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * The constructor stores the caller's list itself, so checks written here change the caller's
     * beans.
     */
    List<ClassGroupBean> groups;
    TextView countView;


    public ClassGroupChooseAdapter(Context context, List<ClassGroupBean> groups, TextView countView) {
        this.groups = groups;
        this.context = context;
        this.countView = countView;
    }

    /**
     * Applies one state to the group and to each of its members. Ticking a group of 5 unchecked
     * members therefore raises the counter by 5.
     */
    private void setGroupChecked(int groupPosition, boolean isChecked) {
        groups.get(groupPosition).setChecked(isChecked);
        for (int i = 0; i < StringUtils.getListSize(groups.get(groupPosition).getMembers()); i++) {
            groups.get(groupPosition).getMembers().get(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }


    /**
     * Unchecking a member always clears its group's flag, but checking one never sets it, even
     * when it completes the group. With 3 members of which 2 are checked, checking the third still
     * leaves the group box empty.
     */
    public void setMemberChecked(int groupPosition, int childPosition, boolean isChecked) {
        if (!isChecked) {
            groups.get(groupPosition).setChecked(false);
        }
        groups.get(groupPosition).getMembers().get(childPosition).setChecked(isChecked);
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view gets a holder stored in its tag, and a recycled view gets its holder back
        // from the tag, so the view lookups happen once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classcontacts_group_child_choose, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClassGroupBean.MembersBean membersBean = groups.get(groupPosition).getMembers().get(childPosition);
        viewHolder.checkbox.setChecked(membersBean.isChecked());
        viewHolder.itemTvName.setText(membersBean.getPersonName());
        viewHolder.itemIvIcon.setUserInfo(membersBean.getUserNo(), membersBean.getPersonName(), membersBean.getUserHead());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return StringUtils.getListSize(groups.get(groupPosition).getMembers());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_classcontacts_group_head_choose, null);
        }


        TextView nameTv = (TextView) convertView.findViewById(R.id.name);
        View mVLine = convertView.findViewById(R.id.v_line);

        ImageView expandStatus = (ImageView) convertView.findViewById(R.id.groupIndicator_iv);
        expandStatus.setImageResource(((ExpandableListView) parent).isGroupExpanded(groupPosition) ? R.drawable.icon_group_top : R.drawable.icon_group_bottom);


        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // On a recycled header, setChecked runs before the new listener is attached, so it can
        // fire the listener left from the group this view showed before. The isPressed check keeps
        // such programmatic changes from being written back, so only a tap changes the data.
        checkbox.setChecked(groups.get(groupPosition).isChecked());
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    setGroupChecked(groupPosition, isChecked);
                }

            }
        });

        // The divider under a header is hidden only for the last group while it is collapsed. When
        // that group is open its members follow it, so the line stays.
        if (groupPosition == StringUtils.getListSize(groups) - 1 && !((ExpandableListView) parent).isGroupExpanded(groupPosition)) {
            mVLine.setVisibility(View.GONE);
        } else {
            mVLine.setVisibility(View.VISIBLE);
        }


        // For subject Math, group A and 3 members, the header reads (Math) A (3人).
        nameTv.setText(String.format("(%s) %s (%s人)", groups.get(groupPosition).getSubjectName(), groups.get(groupPosition).getGroupName(), StringUtils.getListSize(groups.get(groupPosition).getMembers())));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Runs on every call, including those from setGroupChecked and setMemberChecked, and walks all
     * members, so its cost grows with the total member count. The count is written as plain
     * digits, for example 0 when nothing is checked.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        int count = 0;
        for (int i = 0; i < StringUtils.getListSize(groups); i++) {
            for (int j = 0; j < StringUtils.getListSize(groups.get(i).getMembers()); j++) {
                if (groups.get(i).getMembers().get(j).isChecked()) {
                    count++;
                }
            }
        }
        countView.setText("" + count);

    }

    static class ViewHolder {
        @BindView(R.id.item_iv_icon)
        HeadView itemIvIcon;
        @BindView(R.id.item_tv_name)
        TextView itemTvName;
        @BindView(R.id.checkbox)
        CheckBox checkbox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
