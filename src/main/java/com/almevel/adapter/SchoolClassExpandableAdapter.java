/*
 * Drives an ExpandableListView from two parallel lists matched by index. schools gives the parent
 * rows and classNames gives each school's child rows. A school whose index is beyond the end of
 * classNames simply has no children. The rows only display data, since the child checkbox is
 * hidden and children are not selectable.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;

/**
 * 学校和班级：学校名为父项，该校的班级名为子项。classNames.get(i) 是 schools.get(i) 的班级。
 */
public class SchoolClassExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter keeps these lists by reference, so edits made to them later need
     * notifyDataSetChanged.
     */
    private Context context;
    private List<List<String>> classNames;
    private List<String> schools;

    public SchoolClassExpandableAdapter(Context context, List<List<String>> classNames, List<String> schools) {
        this.context = context;
        this.classNames = classNames;
        this.schools = schools;
    }

    @Override
    public int getGroupCount() {
        return StringUtils.getListSize(schools);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With 3 schools but 2 class lists, school index 2 gets 0 children instead of an index
        // error. Any other school gets the size of its own inner list.
        return groupPosition < StringUtils.getListSize(classNames) ? StringUtils.getListSize(classNames.get(groupPosition)) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return schools.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return classNames.get(groupPosition).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The recycled view is reused as is, and only its text is replaced.
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
        }
        TextView schoolTv = (TextView) convertView.findViewById(R.id.item_tv);
        schoolTv.setText(schools.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_schoolandclass_class, null);
        }
        // The checkbox is hidden on every bind, because item_schoolandclass_class includes one and
        // a recycled row may have shown it.
        convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        TextView classTv = (TextView) convertView.findViewById(R.id.tv_child);
        classTv.setText(classNames.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child taps from firing the list's child click listener.
        return false;
    }
}
