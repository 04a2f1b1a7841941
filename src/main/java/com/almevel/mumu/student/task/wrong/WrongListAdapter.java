/*
 * Binds a list of wrong exercises to single-text rows whose label is built only from the row
 * position and the subject name of an optional ResourceId; the exercise objects themselves are not
 * read when drawing a row.
 */
package com.almevel.mumu.student.task.wrong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.StudentErExList;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;
import java.util.Locale;

/**
 * 学生错题列表：每行一道错题，标题为当前学科和序号
 */
public class WrongListAdapter extends BaseAdapter {

    private Context context;
    private List<StudentErExList> exercises;
    /**
     * Null until setResourceId is called; rows then show no subject prefix.
     */
    private ResourceId resourceId;

    public WrongListAdapter(Context context, List<StudentErExList> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    /**
     * 本次加载所用的学科教材；设置后刷新列表
     */
    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(exercises);
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; a fresh one is inflated only when convertView is null.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_tv);
        String subjectName = resourceId == null || resourceId.getSubjectName() == null ? "" : resourceId.getSubjectName();
        // Position 0 with subject name 数学 reads 数学错题 1; with no ResourceId it reads 错题 1.
        textView.setText(String.format(Locale.getDefault(), "%s错题 %d", subjectName, position + 1));
        return convertView;
    }
}
