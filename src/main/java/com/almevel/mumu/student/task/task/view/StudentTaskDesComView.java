/*
 * A task-description header panel. setData stores a TaskStudentModel and a StudentTaskDetailBean,
 * then fills the name, chapter, description and pass-condition rows from them. Tapping the
 * description row hides the compact content and shows an embedded StudentTaskDesView with the full
 * text; that view's close button swaps them back. Both changes are reported to an
 * EnlargeDesListener, which must be set first because it is called without a null check. setData
 * must also run before any tap, since showDesView reads model and taskDetail.
 */
package com.almevel.mumu.student.task.task.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;

public class StudentTaskDesComView extends LinearLayout implements View.OnClickListener {
    /**
     * Assigned only by setEnlargeDesListener; a tap or close before that throws
     * NullPointerException.
     */
    @NonNull
    private EnlargeDesListener enlargeListener;
    private StudentTaskDetailBean taskDetail;
    private TaskStudentModel model;
    private int location = 123;
    private TextView nameTv;
    private TextView chapterTv;
    private LinearLayout rewardLayout;
    private LinearLayout passInfoLayout;
    private TextView taskNameTv;
    private TextView rewardTv;
    private TextView passInfoTv;

    private LinearLayout contentLayout;

    private View rootView;
    private Context context;
    private StudentTaskDesView desView;

    public StudentTaskDesComView(Context context) {
        this(context, null);
    }

    public StudentTaskDesComView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentTaskDesComView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view, so every lookup below searches this panel's own children.
        rootView = inflate(context, R.layout.layout_student_task_detail_pad_des, this);
        contentLayout = findView(R.id.student_task_des_content_layout);
        nameTv = findView(R.id.student_task_detail_name_tv);
        chapterTv = findView(R.id.student_task_detail_chapter_tv);
        rewardLayout = findView(R.id.student_task_detail_rwd_layout);
        passInfoLayout = findView(R.id.student_task_detail_pass_info_layout);
        taskNameTv = findView(R.id.student_task_detail_taskname_tv);
        rewardTv = findView(R.id.student_task_detail_rwd_tv);
        passInfoTv = findView(R.id.student_task_detail_pass_info_tv);
        rewardLayout.setOnClickListener(this);
        initDesView();
    }

    /**
     * desView is a child of this layout. Its close handler restores the content, hides the detail
     * view and only then notifies the listener.
     */
    private void initDesView() {
        desView = findView(R.id.student_task_des_layout);
        desView.setCloseClickListener(new StudentTaskDesView.DesCloseListener() {
            @Override
            public void onClose() {
                contentLayout.setVisibility(VISIBLE);
                desView.setVisibility(GONE);
                enlargeListener.onClose();
            }
        });
    }

    /**
     * The return type is inferred from the assignment target, so a mismatched id fails with
     * ClassCastException at the caller.
     */
    private <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void bindData() {
        // 当详情里面的任务单说明没有数据时候 则不显示title
        if (TextUtils.isEmpty(model.getDescribe())) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
            // Task type "12" titles the row 任务单 and all others 任务要求, the same rule
            // StudentTaskDesView applies.
            if ("12".equals(taskDetail.getTaskType())) {
                rewardTv.setText("任务单");
            } else {
                rewardTv.setText("任务要求");
            }
            taskNameTv.setText(model.getDescribe());
        }
        // The pass-condition row appears only for task type "12". If passType is "001", fixed text
        // is shown. Otherwise passInfo's toString is shown, and when passInfo is null the previous
        // text is left in place.
        if ("12".equals(taskDetail.getTaskType())) {
            passInfoLayout.setVisibility(View.VISIBLE);
            if ("001".equals(taskDetail.getPassType())) {
                passInfoTv.setText("提交即可通关");
            } else {
                if (taskDetail.getPassInfo() != null) {
                    passInfoTv.setText(taskDetail.getPassInfo().toString());
                }
            }
        } else {
            passInfoLayout.setVisibility(View.GONE);
        }
        // For model task type "5", the book directory is preferred, and the title is used when
        // that is null or empty.
        if ("5".equals(model.getTaskType())) {
            nameTv.setText(
                    TextUtils.isEmpty(model.getResBookDirectory()) ? model.getTitle() : model.getResBookDirectory());
        } else {
            nameTv.setText(model.getTitle());
        }
        chapterTv.setText(model.getChapterName());
    }

    /**
     * 显示描述界面
     */
    private void showDesView() {
        contentLayout.setVisibility(GONE);
        desView.setVisibility(VISIBLE);
        desView.setDesData(taskDetail, model.getDescribe());
    }

    /**
     * Can be called again; every row is rebound from the new objects.
     */
    public void setData(TaskStudentModel model, StudentTaskDetailBean taskDetail) {
        this.model = model;
        this.taskDetail = taskDetail;
        bindData();
    }

    @Override
    public void onClick(View view) {
        // Only the description row is registered, and it opens the detail view before notifying
        // the listener.
        if (view.getId() == R.id.student_task_detail_rwd_layout) {
            showDesView();
            enlargeListener.onEnlarge();
        }
    }

    public interface EnlargeDesListener {
        /**
         * 放大描述
         */
        void onEnlarge();

        /**
         * 缩小描述
         */
        void onClose();
    }

    public void setEnlargeDesListener(@NonNull EnlargeDesListener enlargeListener) {
        this.enlargeListener = enlargeListener;
    }

    public void setLocation(int location) {
        this.location = location;
    }

}
