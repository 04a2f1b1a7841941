/*
 * Backs an ExpandableListView of class groups. Each ClassGroupBean is a parent row headed by an
 * optional subject, the group name and the member count, and its members are the child rows with
 * avatar and name. The subject is always fetched through the overridable getSubjectName, which the
 * teacher subclass replaces. Both row layouts carry a checkbox that is hidden here, so the rows
 * only display data.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

/**
 * 学生的班级分组通讯录：组为父项，组员为子项（组长名字后标“组长”）
 */
public class ClassContactsGroupStuAdapter extends BaseExpandableListAdapter {

    /**
     * These fields are package-visible so ClassContactsGroupTeaAdapter can scan neighbouring
     * groups. The list is held by reference and read on every call, so after the caller changes
     * it, notifyDataSetChanged is needed.
     */
    Context context;
    List<ClassGroupBean> groups;

    public ClassContactsGroupStuAdapter(Context context, List<ClassGroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * 分组的学科名
     */
    protected String getSubjectName(int groupPosition) {
        // getGroupView reads the subject only through this method, so an override changes every
        // header.
        return groups.get(groupPosition).getSubjectName();
    }

    @Override
    public int getGroupCount() {
        return StringUtils.getListSize(groups);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return StringUtils.getListSize(groups.get(groupPosition).getMembers());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so when the data is reordered the list cannot keep expansion
        // state tied to a particular group.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_classcontacts_group_head_choose, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.name);
        ImageView expandStatus = (ImageView) convertView.findViewById(R.id.groupIndicator_iv);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        View line = convertView.findViewById(R.id.v_line);
        // The checkbox is hidden on every bind, because a recycled row may come from a layout
        // state where it was shown.
        checkbox.setVisibility(View.GONE);
        // The arrow icon follows the expand state passed in by the list, so it stays correct on
        // recycled rows.
        expandStatus.setImageResource(isExpanded ? R.drawable.icon_group_top : R.drawable.icon_group_bottom);
        // 最后一组收起时不画分隔线
        line.setVisibility(groupPosition == getGroupCount() - 1 && !isExpanded ? View.GONE : View.VISIBLE);

        ClassGroupBean group = groups.get(groupPosition);
        String subjectName = getSubjectName(groupPosition);
        // With subject "Math", group "A" and 3 members the text is "(Math) A (3人)". A null or
        // empty subject leaves the prefix empty, giving "A (3人)".
        nameTv.setText(String.format("%s%s (%s人)",
                subjectName == null || subjectName.isEmpty() ? "" : "(" + subjectName + ") ",
                group.getGroupName(), StringUtils.getListSize(group.getMembers())));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classcontacts_group_child_choose, null);
        }
        HeadView headView = (HeadView) convertView.findViewById(R.id.item_iv_icon);
        TextView nameTv = (TextView) convertView.findViewById(R.id.item_tv_name);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkbox.setVisibility(View.GONE);

        ClassGroupBean.MembersBean member = groups.get(groupPosition).getMembers().get(childPosition);
        // Only a member flagged as leader gets the suffix, e.g. "Li" becomes "Li（组长）".
        nameTv.setText(member.isLeader() ? member.getPersonName() + "（组长）" : member.getPersonName());
        // HeadView is rebound on every call, because the row may be recycled from another member.
        headView.setUserInfo(member.getUserNo(), member.getPersonName(), member.getUserHead());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's OnChildClickListener.
        return true;
    }
}
