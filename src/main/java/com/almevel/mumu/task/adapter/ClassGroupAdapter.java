/*
 * Drives an ExpandableListView whose groups are class groups and whose children are their members,
 * each with a checkbox. It also keeps an external TextView showing how many members are checked
 * across all groups. Check state lives on the ClassGroupBean and MembersBean objects. A touch on a
 * group header goes through setGroupChecked, and outside code calls setChildChecked for members.
 * Both end in the overridden notifyDataSetChanged, which redraws and recounts. Checking a group
 * copies its state to every member, and unchecking one member clears the group flag.
 */
package com.almevel.mumu.task.adapter;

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

import com.almevel.mumu.task.R;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HeadView;

import java.util.List;

public class ClassGroupAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * notifyDataSetChanged writes the checked-member total here on every call, so this view must
     * be non-null.
     */
    TextView countView;
    List<ClassGroupBean> groups;

    public ClassGroupAdapter(Context context, List<ClassGroupBean> groups, TextView tv) {
        this.groups = groups;
        this.context = context;
        this.countView = tv;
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
        ClassMemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_classcontacts_group_child_choose, null);
            holder = new ClassMemberViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassMemberViewHolder) convertView.getTag();
        }

        // The row mirrors the member's own flag. No listener is attached here, so a member toggle
        // reaches the model only when outside code calls setChildChecked.
        ClassGroupBean.MembersBean bean = groups.get(groupPosition).getMembers().get(childPosition);
        holder.checkBox.setChecked(bean.isChecked());
        holder.nameView.setText(bean.getPersonName());
        holder.headView.setHead(bean.getUserNo(), bean.getPersonName(), bean.getUserHead());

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
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers use no holder, so their child views are looked up by id on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_classcontacts_group_head_choose, null);
        }

        TextView tv_name = (TextView) convertView.findViewById(R.id.name);
        View v_line = convertView.findViewById(R.id.v_line);

        ImageView iv = (ImageView) convertView.findViewById(R.id.groupIndicator_iv);
        // The arrow icon follows the parent's live expansion state, so the parent must be an
        // ExpandableListView for the cast to succeed.
        iv.setImageResource(((ExpandableListView) parent).isGroupExpanded(groupPosition) ?
                R.drawable.icon_group_top : R.drawable.icon_group_bottom);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setChecked(groups.get(groupPosition).isChecked());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a change made by the user's touch. The setChecked
                // above can fire a listener left on a recycled header by an earlier bind, and this
                // guard keeps that from applying the model change to the old groupPosition.
                if (buttonView.isPressed()) {
                    setGroupChecked(groupPosition, isChecked);
                }
            }
        });

        // The divider is hidden only under the last group while it is collapsed. With 3 groups, a
        // collapsed group 2 hides it, while an expanded group 2 or any of groups 0 to 1 shows it.
        if (groupPosition == StringUtils.getListSize(groups) - 1 && !((ExpandableListView) parent)
                .isGroupExpanded(groupPosition)) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

        // Renders the subject in parentheses, the group name, then the member count with the 人
        // suffix, for example "(S) G (12人)".
        tv_name.setText(String.format("(%s) %s (%s人)", groups.get(groupPosition).getSubjectName(),
                groups.get(groupPosition).getGroupName(), StringUtils.getListSize(groups
                        .get(groupPosition).getMembers())));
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
     * Sets the group flag and copies the same value to every member of that group, then
     * notifyDataSetChanged redraws the list and recounts.
     */
    private void setGroupChecked(int groupPosition, boolean isChecked) {
        groups.get(groupPosition).setChecked(isChecked);
        for (int j = 0; j < StringUtils.getListSize(groups.get(groupPosition).getMembers()); j++) {
            groups.get(groupPosition).getMembers().get(j).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecking a member also clears its group flag so the header stops showing as checked.
     * Checking a member never sets the group flag, even when all of its members end up checked.
     */
    public void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        if (!isChecked) {
            groups.get(groupPosition).setChecked(false);
        }
        groups.get(groupPosition).getMembers().get(childPosition).setChecked(isChecked);
        notifyDataSetChanged();
    }

    /**
     * Overridden so that every refresh, including those from both setters, also recomputes the
     * total shown in countView.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Scans every member of every group. For example, groups with 2 of 3 and 1 of 4 members
        // checked give a total of 3.
        int count = 0;
        for (int i = 0; i < StringUtils.getListSize(groups); i++) {
            for (int j = 0; j < StringUtils.getListSize(groups.get(i).getMembers()); j++) {
                if (groups.get(i).getMembers().get(j).isChecked()) {
                    count++;
                }
            }
        }
        // Appending "" makes a String, because setText(int) would treat the number as a resource
        // id.
        countView.setText(count + "");
    }

    /**
     * Unlike the holders in the other list adapters, this one does not tag itself; getChildView
     * sets the tag.
     */
    static class ClassMemberViewHolder {
        CheckBox checkBox;
        HeadView headView;
        TextView nameView;

        ClassMemberViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            headView = (HeadView) view.findViewById(R.id.item_iv_icon);
            nameView = (TextView) view.findViewById(R.id.item_tv_name);
        }
    }
}
