/*
 * A full task-description panel with a title, the description text and a close button. setDesData
 * fills the text and chooses the title from the task type, while the close click is passed on to a
 * DesCloseListener. StudentTaskDesComView uses that callback to hide this panel and show its
 * compact content again.
 */
package com.almevel.mumu.student.task.task.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;

public class StudentTaskDesView extends LinearLayout implements View.OnClickListener {
    private TextView titleTv;
    private TextView contentTv;
    private ImageView closeImg;
    private DesCloseListener closeListener;
    private View rootView;
    private Context context;

    public StudentTaskDesView(Context context) {
        this(context, null);
    }

    public StudentTaskDesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentTaskDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's children straight to this LinearLayout.
        rootView = inflate(context, R.layout.layout_student_task_des, this);
        titleTv = (TextView) rootView.findViewById(R.id.student_task_detail_des_tv);
        contentTv = (TextView) rootView.findViewById(R.id.student_task_detail_des_content_tv);
        closeImg = (ImageView) rootView.findViewById(R.id.student_task_detail_des_close_img);
        closeImg.setOnClickListener(this);
    }

    /**
     * bean must not be null, because getTaskType is called on it. A null taskContent shows as
     * empty text in the TextView.
     */
    public void setDesData(StudentTaskDetailBean bean, String taskContent) {
        contentTv.setText(taskContent);
        // Task type "12" uses 任务单 and every other value, including null, uses 任务要求.
        if ("12".equals(bean.getTaskType())) {
            titleTv.setText("任务单");
        } else {
            titleTv.setText("任务要求");
        }
    }

    @Override
    public void onClick(View view) {
        // Close is ignored until a listener is set.
        if (view.getId() == R.id.student_task_detail_des_close_img) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    public interface DesCloseListener {
        void onClose();
    }

    /**
     * Replaces any earlier listener; passing null turns close clicks off.
     */
    public void setCloseClickListener(DesCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
