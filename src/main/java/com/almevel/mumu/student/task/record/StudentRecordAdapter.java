/*
 * Binds class record beans to list rows, reusing each inflated row through a view holder kept in
 * its tag. Each bind formats the start time, picks a subject icon through the SubjectManager
 * singleton by subject name, and fills the chapter, lesson, duration and class texts. The check
 * view opens StudentClassRecordDetailActivity for the row's history id. The Context passed in must
 * be an Activity, because the click handler casts it to one.
 */
package com.almevel.mumu.student.task.record;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumuclass.lib_common.entity.ClassRecordBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;

import java.util.List;

public class StudentRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null; getCount calls size() on it directly, and getItem and getView index into
     * it without a bounds check.
     */
    private List<ClassRecordBean> records;

    public StudentRecordAdapter(Context c, List<ClassRecordBean> beans){
        context = c;
        records = beans;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null){
            // Inflated with no parent, so the root's layout attributes from the XML are not turned
            // into layout params; the holder is then tagged onto the row for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_record_list, null);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (RecordViewHolder) convertView.getTag();
        }
        // Declared final because the anonymous click listener below captures it.
        final ClassRecordBean bean = records.get(position);

        // An empty start date clears the start-time text.
        if (!TextUtils.isEmpty(bean.getStartDate())) {
            holder.startTimeView.setText(DateUtils.formatHHmm(bean.getStartDate()));
        } else {
            holder.startTimeView.setText("");
        }
        // The icon resource comes from SubjectManager keyed by the subject name string, so the
        // name must match what SubjectManager knows.
        holder.subjectImage.setImageResource(SubjectManager.getInstance(context).getSubjectIcon(bean.getSubjectName()));
        holder.chapterView.setText(bean.getChapterName());
        holder.subjectView.setText(bean.getSubjectName());
        holder.recordNameView.setText(bean.getLessonName());
        holder.durationView.setText(bean.getStartToEndTime());
        holder.classView.setText(bean.getClassName());
        // A new listener is set on every bind and replaces the one left on a recycled row, so a
        // click always opens the record that the row currently shows.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the constructor's Context to be an Activity; any other Context
                // throws ClassCastException on click.
                StudentClassRecordDetailActivity.start((Activity) context,bean.getHisoryId());
            }
        });

        return convertView;
    }

    static class RecordViewHolder{
        TextView startTimeView;
        ImageView subjectImage;
        TextView chapterView;
        TextView recordNameView;
        TextView durationView;
        TextView classView;
        TextView subjectView;
        TextView checkView;

        public RecordViewHolder(View item){
            startTimeView = (TextView) item.findViewById(R.id.item_student_record_list_time);
            subjectImage = (ImageView) item.findViewById(R.id.item_student_record_subject_img);
            chapterView = (TextView) item.findViewById(R.id.item_student_record_chapter_tv);
            recordNameView = (TextView) item.findViewById(R.id.item_student_record_name_tv);
            durationView = (TextView) item.findViewById(R.id.item_student_record_time_tv);
            classView = (TextView) item.findViewById(R.id.item_student_record_class_tv);
            subjectView = (TextView) item.findViewById(R.id.item_student_record_subject_tv);
            checkView = (TextView) item.findViewById(R.id.item_student_record_check_tv);
        }

    }

}
