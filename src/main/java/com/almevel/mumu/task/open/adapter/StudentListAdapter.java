/*
 * Shows the students of one open task to a teacher: each row has the student's name, submit time
 * and a state label. The label's text, color, background and click behavior come from the task's
 * status, the student's status and the remind or check codes. Binding reads
 * TeacherOpenTaskDetailActivity.taskDetail, which must be loaded before the list is drawn. A
 * pending reminder label sends a remind request built from taskId, classId and the student's id.
 * On success the student is marked reminded, the list redraws and the host activity updates its
 * notice button, so the context must be that activity.
 */
package com.almevel.mumu.task.open.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskDetailActivity;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配器 - 教师端开放任务详情 - 学生列表
 */
public class StudentListAdapter extends BaseAdapter {
    /**
     * These codes are final constants, so they can serve as switch case labels. The remind and
     * check codes share the same values, but they are compared against different fields.
     */
    private final String remindDone = "001";//状态：已提醒
    private final String remindPending = "002";//状态：未提醒

    private final String checkedDone = "001";//状态：已点评
    private final String checkedPending = "002";//状态：未点评

    /**
     * Used for resources, the loading dialog and toasts, and cast to TeacherOpenTaskDetailActivity
     * in refreshParent.
     */
    private Context context;
    private List<OpenTaskFinishedStudentBean> students;
    private String taskId;
    private String classId;

    public StudentListAdapter(Context context, List<OpenTaskFinishedStudentBean> items,
                              String taskId, String classId) {
        this.context = context;
        this.students = items;
        this.taskId = taskId;
        this.classId = classId;
    }

    /**
     * 提醒学生
     */
    private void remindStudent(final OpenTaskFinishedStudentBean student) {

        // Every student in this list is reminded with the same taskId and classId pair from the
        // constructor.
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);
        params.put("studentId", student.getStudentId());
        params.put("classId",classId);

        // The loading dialog is shown while the listener is being built, before the request is
        // sent, and is passed to PostListenner with the context.
        PostListenner postListenner = new PostListenner(context,
                com.zhaojin.myviews.Loading.show(null, context, "提醒中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                // The student's remind state changes only in this callback, so any other response
                // leaves the row showing the pending label.
                super.code2000(result);
                // Updating the bean in place and then calling notifyDataSetChanged rebinds the row
                // through bindRemindState's remindDone branch, which leaves the label no longer
                // clickable.
                student.setIsRemind(remindDone);
                notifyDataSetChanged();

                TabToast.showTopMsg(context, "已提醒" + student.getStudentName() + "同学,提交任务");
                refreshParent();
            }
        };

        HttpClient.getOpenTaskRemindStudent(context, params, postListenner);
    }

    /**
     * 绑定学生提醒状态
     */
    private void bindRemindState(final OpenTaskFinishedStudentBean student, TextView tv) {
        // A switch on a String throws NullPointerException when getIsRemind returns null. Any code
        // other than the two known ones hides the label.
        switch (student.getIsRemind()) {
            case remindDone:
                tv.setText("已提醒");
                tv.setTextColor(context.getResources().getColor(R.color.gray_99));
                // Both the listener and clickable are cleared because rows are reused: a row that
                // earlier showed a pending student would otherwise keep its remind handler.
                tv.setOnClickListener(null);
                tv.setClickable(false);
                tv.setBackgroundColor(Color.TRANSPARENT);
                break;
            case remindPending:
                tv.setText("提醒");
                tv.setTextColor(Color.parseColor("#ee6f2d"));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remindStudent(student);
                    }
                });
                tv.setClickable(true);
                tv.setBackgroundResource(R.drawable.mumu_task_shape_ee6f2d_stroke_r);
                break;
            default:
                LogUtil.e("OpenTaskTeacherDetailsAdapter:getIsRemind为其他类型");
                // getView makes the label visible again before calling this, so a later bind of
                // this row can show it.
                tv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 绑定学生点评状态
     */
    private void bindCheckState(final OpenTaskFinishedStudentBean student, StudentViewHolder holder) {
        //设置点评状态

        if ("002".equals(TeacherOpenTaskDetailActivity.taskDetail.getIsStudentDo())) {
            // When the task's isStudentDo code is "002", every finished student gets this plain,
            // non-clickable label, whatever their check state.
            holder.stateText.setText("已完成");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.statusBarColor));
            holder.stateText.setOnClickListener(null);
            holder.stateText.setClickable(false);
            holder.stateText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Check code "001" shows the label with the teacher's star score, and "002" shows the
            // label alone. Both leave it non-clickable.
            switch (student.getIsChecked()) {
                case checkedDone:
                    holder.stateText.setText("查看");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.statusBarColor));
                    holder.stateText.setOnClickListener(null);
                    holder.stateText.setClickable(false);
                    holder.stateText.setBackgroundResource(R.drawable.mumu_task_shape_maincolor_stroke_r);
                    // Only this branch swaps to the scored stars, since getView has already reset
                    // both star views for this bind.
                    holder.noCommentStar.setVisibility(View.GONE);
                    holder.commentStar.setVisibility(View.VISIBLE);
                    try {
                        // For example, a score of "4.5" becomes 4.5 stars. A missing comment or a
                        // non-numeric score is caught, and the stars keep the value they held
                        // before.
                        holder.commentStar.setStar(Float.parseFloat(student.getTeacherComment()
                                .getScore()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case checkedPending:
                    holder.stateText.setText("点评");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.maincolor));
                    holder.stateText.setOnClickListener(null);
                    holder.stateText.setClickable(false);
                    holder.stateText.setBackgroundResource(R.drawable.mumu_task_shape_maincolor_stroke_r);
                    break;
                default:
                    LogUtil.e("OpenTaskTeacherDetailsAdapter:getIsChecked为其他类型");
                    holder.stateText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 外部获取学生
     */
    public OpenTaskFinishedStudentBean getStudent(int position) {
        // Has no range check: an index past the list throws.
        return students.get(position);
    }

    public void refreshParent() {
        // Throws ClassCastException when the adapter was built with any other kind of Context.
        TeacherOpenTaskDetailActivity activity = (TeacherOpenTaskDetailActivity) context;
        activity.updateNoticeButton();
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int position) {
        return getStudent(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout
                    .item_open_task_teacher_details_adapter_layout, null);
            holder = new StudentViewHolder(convertView);
        }else {
            holder = (StudentViewHolder) convertView.getTag();
        }

        final OpenTaskFinishedStudentBean student = getStudent(position);
        //设置学生姓名
        holder.nameText.setText(student.getStudentName());
        //设置点评状态
        holder.noCommentStar.setVisibility(View.VISIBLE);
        // Reset before any branch so that a reused row from a rated student does not carry its
        // stars over.
        holder.commentStar.setVisibility(View.GONE);
        // A task status of "001" shows "--" and hides the label for every student, without looking
        // at their own status.
        if ("001".equals(TeacherOpenTaskDetailActivity.taskDetail.getStatus())) {
            holder.timeText.setText("--");
            holder.stateText.setVisibility(View.GONE);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.stateText.setOnClickListener(null);
            holder.stateText.setClickable(false);
            holder.stateText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Must run before the switch, because earlier binds of this reused row may have hidden
            // the label.
            holder.stateText.setVisibility(View.VISIBLE);
            //判断序号状态，已完成/已提醒/提醒，是否点评
            switch (student.getStatus()) {
                // Student status "005" goes to the check state, "003" and "004" go to the remind
                // state, "007" and "008" get fixed labels, and any other code hides the label.
                case "005":
                    //完成
                    //设置提交时间
                    try {
                        // Reformats the submit time from the sdf5 pattern to the sdf7 pattern. If
                        // parsing fails, the error is caught and timeText keeps its previous text.
                        holder.timeText.setText(DateUtils.sdf7.format(DateUtils.sdf5.parse(student
                                .getSubmitTime())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bindCheckState(student, holder);
                    break;
                case "004":
                case "003":
                    //未提交
                    holder.timeText.setText("--");
                    // Only this branch can make the label clickable, through bindRemindState.
                    bindRemindState(student, holder.stateText);
                    break;
                case "008":
                    //已截止
                    holder.timeText.setText("--");
                    holder.stateText.setText("已截止");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gray_99));
                    holder.stateText.setOnClickListener(null);
                    holder.stateText.setClickable(false);
                    holder.stateText.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case "007":
                    //已过期
                    holder.timeText.setText("--");
                    holder.stateText.setText("已过期");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gray_99));
                    holder.stateText.setOnClickListener(null);
                    holder.stateText.setClickable(false);
                    holder.stateText.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    holder.timeText.setText("--");
                    holder.stateText.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }


    /**
     * 缓存类
     */
    static class StudentViewHolder {
        TextView nameText;
        TextView timeText;
        TextView stateText;
        /**
         * noCommentStar is made visible on every bind, and commentStar replaces it only when a
         * score is shown.
         */
        com.almevel.mumuclass.lib_common.view.RatingBar commentStar;
        com.almevel.mumuclass.lib_common.view.RatingBar noCommentStar;
        public StudentViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.item_open_task_teacher_look_student_name_tv);
            stateText = (TextView) view.findViewById(R.id.item_open_task_teacher_look_student_state_tv);
            timeText = (TextView) view.findViewById(R.id.item_open_task_teacher_look_student_time_tv);
            commentStar = (com.almevel.mumuclass.lib_common.view.RatingBar) view.findViewById(R.id.comment_star);
            noCommentStar = (com.almevel.mumuclass.lib_common.view.RatingBar) view.findViewById(R.id.no_comment_star);
            // getView reads this tag back when the row is reused.
            view.setTag(this);
        }
    }
}
