/*
 * Lists the groups a student belongs to as single text rows. Each row is built from the subject
 * and name of a ClassGroupBean. Views are recycled, but the TextView is looked up again on every
 * bind because no holder is kept.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;

/**
 * 名片页里学生所在的分组：每行“(学科) 组名”
 */
public class PersonCardGroupInfoAdapter extends BaseAdapter {

    private Context context;
    private List<ClassGroupBean> groups;

    public PersonCardGroupInfoAdapter(Context context, List<ClassGroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(groups);
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_tv);
        ClassGroupBean group = groups.get(position);
        String subjectName = group.getSubjectName();
        // Subject "Math" with group "A" gives "(Math) A". A null or empty subject gives just "A",
        // with no brackets.
        textView.setText(subjectName == null || subjectName.isEmpty()
                ? group.getGroupName()
                : String.format("(%s) %s", subjectName, group.getGroupName()));
        return convertView;
    }
}
