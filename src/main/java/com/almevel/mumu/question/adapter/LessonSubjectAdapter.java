/*
 * Lists the teacher's lessons by subject name and highlights the row that matches the lesson held
 * by SelectionManager, which is read again on every getView call.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;

import java.util.List;

public class LessonSubjectAdapter extends BaseAdapter {
    private Context context;
    private List<TeaGiveLessons> lessons;

    public LessonSubjectAdapter(Context context, List<TeaGiveLessons> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonSubjectAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
            holder = new LessonSubjectAdapter.ViewHolder(convertView);
        } else {
            holder = (LessonSubjectAdapter.ViewHolder) convertView.getTag();
        }
        TeaGiveLessons data = lessons.get(position);
        // Fetched per row, so a change in SelectionManager shows on the next redraw without
        // rebuilding the adapter.
        TeaGiveLessons lessonData = SelectionManager.getInstance().getLesson();
        holder.textView.setText(data.getSubjectName());

        // A row is highlighted only if the selected lesson has a non-empty subject id and a
        // non-empty study phase and both equal this row's. The same subject in another study phase
        // stays gray_66, and a null selection leaves every row gray_66.
        if (lessonData!=null && !TextUtils.isEmpty(lessonData.getSubjectId()) && lessonData.getSubjectId().equals(data.getSubjectId())
                && !TextUtils.isEmpty(lessonData.getStudyPhase()) && lessonData.getStudyPhase().equals(data.getStudyPhase())){
            holder.textView.setTextColor(context.getResources().getColor(R.color.maincolor));
        }else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_66));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textView;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.item_tv);
            // The convertView branch of getView relies on the holder being stored as the tag here.
            convertView.setTag(this);
        }
    }
}
