/*
 * Lists a student's tasks in a ListView. Each row shows the publish time as formatted by
 * DateUtils.formatHHmm and hands the whole model to a StudentTaskListItemView to draw. getView
 * inflates a row and its holder once, keeps the holder as the view's tag, and reuses it for
 * recycled rows.
 */
package com.almevel.mumu.student.task.task.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.StudentTaskListItemView;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.utils.DateUtils;

import java.util.List;

public class TaskStudentAdapter extends BaseAdapter {

    private Context context;
    private List<TaskStudentModel> models;

    public TaskStudentAdapter(Context context, List<TaskStudentModel>models){
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TaskStudentViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_student_task_list, null);
            holder = new TaskStudentViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (TaskStudentViewHolder) view.getTag();
        }

        TaskStudentModel model = models.get(i);
        // Only the time is set here; setView draws the rest of the row from the model.
        holder.timeText.setText(DateUtils.formatHHmm(model.getPublishTime()));
        holder.itemView.setView(model);

        return view;
    }

    static class TaskStudentViewHolder{

        private TextView timeText;

        private StudentTaskListItemView itemView;

        private View rootView;

        public TaskStudentViewHolder(View rootView){
            this.rootView = rootView;
            timeText = (TextView) findView(R.id.item_student_task_list_time);
            itemView = (StudentTaskListItemView) findView(R.id.item_student_task_item_view);
        }

        /**
         * The unchecked generic cast lets callers choose the view type; a wrong type fails with
         * ClassCastException where the result is assigned.
         */
        private <T extends View> T findView(@IdRes int id) {
            return (T)rootView.findViewById(id);
        }
    }
}
