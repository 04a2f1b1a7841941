/*
 * Adapter over a list of TaskTeacherModel objects, built on SuperBaseAdapter. getSpecialViewHolder
 * creates a TeacherTaskHolder, initHolderView inflates a row that contains a TeacherTaskItemView,
 * and refreshHolderView hands each model to that view's setView, which does the drawing.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.view.View;

import com.almevel.template.R;
import com.almevel.mumu.task.view.TeacherTaskItemView;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModel;

import java.util.List;

public class TeacherTaskAdapter extends SuperBaseAdapter<String> {
    private Context context;
    private List<TaskTeacherModel> models;

    public TeacherTaskAdapter(Context context, List models) {
        super(models);
        this.context = context;
        this.models = models;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new TeacherTaskHolder(context);
    }

    /**
     * Each holder owns one inflated row. initHolderView must run before refreshHolderView, because
     * bindModel calls into the itemView it finds.
     */
    static class TeacherTaskHolder extends BaseHolder {
        TeacherTaskItemView itemView;

        TeacherTaskHolder(Context context) {
            super(context);
        }

        public void bindModel(TaskTeacherModel taskTeacherModel, int position) {
            itemView.setView(taskTeacherModel);
        }

        @Override
        public View initHolderView() {
            View view = View.inflate(context, R.layout.item_task_list_teache_view, null);
            itemView = (TeacherTaskItemView) view.findViewById(R.id.item_view);
            return view;
        }

        @Override
        public void refreshHolderView(Object data, int position) {
            // Every item in the list must be a TaskTeacherModel, otherwise this cast throws.
            bindModel((TaskTeacherModel) data, position);
        }
    }
}
