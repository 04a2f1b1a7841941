/*
 * Shows one ListView row per student of a teacher task. Each row holds the name, studied/total
 * resources, correct rate with score, time used, and one action: review (批阅), remind, reminded or
 * modify (修改). Tapping remind sends a request through HttpClient. On success the student is marked
 * reminded, the list is redrawn, and the hosting TeacherTaskDetailActivity refreshes its notice
 * button with the full list. Rows read task state from the static
 * TeacherTaskDetailActivity.taskDetail, and remindStudent casts the context to that activity.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentStatusAdapter extends BaseAdapter {
    private Context context;
    private List<TeacherTaskDetailByStudent> students;

    public StudentStatusAdapter(Context context, List<TeacherTaskDetailByStudent> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        StudentViewHolder viewHolder;

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_tea_look_student, null);
            viewHolder = new StudentViewHolder(convertView);
        } else {
            viewHolder = (StudentViewHolder) convertView.getTag();
        }

        final TeacherTaskDetailByStudent student = students.get(i);
        viewHolder.nameTv.setText(student.getStudentName());
        // "--" is shown on its own; otherwise the row shows studied over total, so 3 and 5 give
        // "3/5".
        if ("--".equals(student.getSourceCount())) {
            viewHolder.resourceTv.setText("--");
        } else {
            viewHolder.resourceTv.setText(String.format("%s/%s", student.getStudyCount(), student.getSourceCount()));
        }
        if ("--".equals(student.getCorrectRate())) {
            viewHolder.rateTv.setText(student.getCorrectRate());
        } else {
            // A score that fails to parse as a float falls back to 0 and is still formatted by
            // Utils.getFormatFloat2 inside the parentheses after the rate.
            float studentScore = 0;
            try {
                studentScore = Float.parseFloat(student.getStudentScore());
            } catch (NumberFormatException e) {
            }
            viewHolder.rateTv.setText(String.format("%s(%s)", student.getCorrectRate(), Utils.getFormatFloat2(studentScore)));
        }
        viewHolder.timeTv.setText(null == student.getUsedTime() ? "--" : student.getUsedTime());

        // Task status "001" or "005" hides the button area; any other status shows actionTv, which
        // the chain below may hide again.
        if ("001".equals(TeacherTaskDetailActivity.taskDetail.getStatus()) || "005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
            viewHolder.btnLayout.setVisibility(View.GONE);
        } else {
            viewHolder.actionTv.setVisibility(View.VISIBLE);
        }

        // The branches are checked in order and the first match wins. Unreviewed questions outrank
        // reminder state, so a student with NoMarking 2 and status "004" shows 批阅 rather than
        // remind.
        if (student.getNoMarking() != 0) {    //未做标记的题目数
            viewHolder.actionTv.setVisibility(View.VISIBLE);
            viewHolder.actionTv.setText("批阅");
            viewHolder.remindTv.setVisibility(View.GONE);
            viewHolder.remindedTv.setVisibility(View.GONE);

        } else if ((!"001".equals(student.getIsRemind())) && ("004".equals(student.getStatus()) || "003".equals(student.getStatus()))) { //未提醒
            // Reached only when isRemind is not "001" and the status is "003" or "004"; once
            // reminded, the same statuses take the next branch.
            viewHolder.remindTv.setVisibility(View.VISIBLE);
            viewHolder.remindedTv.setVisibility(View.GONE);
            viewHolder.actionTv.setVisibility(View.GONE);

        } else if ("001".equals(student.getIsRemind()) && ("004".equals(student.getStatus()) || "003".equals(student.getStatus()))) { //已提醒
            viewHolder.remindedTv.setVisibility(View.VISIBLE);
            viewHolder.remindTv.setVisibility(View.GONE);
            viewHolder.actionTv.setVisibility(View.GONE);


        } else if ("002".equals(student.getIsMark())) {
            // isMark "002" labels actionTv 修改, but the button stays hidden while the task status
            // is "005".
            if ("005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                viewHolder.actionTv.setVisibility(View.GONE);
            } else {
                viewHolder.actionTv.setVisibility(View.VISIBLE);

            }
            viewHolder.actionTv.setText("修改");
            viewHolder.remindTv.setVisibility(View.GONE);
            viewHolder.remindedTv.setVisibility(View.GONE);
        } else {
            viewHolder.remindedTv.setVisibility(View.GONE);
            viewHolder.remindTv.setVisibility(View.GONE);
            viewHolder.actionTv.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // actionTv opens TeacherCorrectActivity for the whole student, passing an empty
                // question id and 1, while StudentAnswerAdapter passes a question id and 2.
                // remindedTv gets no listener.
                if (view.getId() == R.id.action_tv) {
                    TeacherCorrectActivity.start(context, TeacherTaskDetailActivity.taskDetail.getTaskId(),
                            TeacherTaskDetailActivity.taskDetail.getPackageId(), student.getStudentId(),
                            "", 1, false);

                } else if (view.getId() == R.id.tixing_tv) {
                    remindStudent(student);

                }
            }
        };

        viewHolder.actionTv.setOnClickListener(onClickListener);
        viewHolder.remindTv.setOnClickListener(onClickListener);

        return convertView;
    }

    static class StudentViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView resourceTv;
        TextView rateTv;
        TextView actionTv;
        TextView remindTv;
        TextView remindedTv;
        View btnLayout;

        StudentViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name);
            timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            resourceTv = (TextView) convertView.findViewById(R.id.resouce_tv);
            rateTv = (TextView) convertView.findViewById(R.id.rate);
            actionTv = (TextView) convertView.findViewById(R.id.action_tv);
            remindTv = (TextView) convertView.findViewById(R.id.tixing_tv);
            remindedTv = (TextView) convertView.findViewById(R.id.yitixing_tv);
            btnLayout = convertView.findViewById(R.id.btn_layout);

            convertView.setTag(this);
        }

    }

    /**
     * 提醒学生
     */
    private void remindStudent(final TeacherTaskDetailByStudent student) {
        // The request carries the task id from the static task detail, the class id read from the
        // hosting activity (the cast fails for any other context) and the student id.
        Map<String, String> map = new HashMap<>();//taskId、classId、studentId
        map.put("taskId", TeacherTaskDetailActivity.taskDetail.getTaskId());
        map.put("classId", ((TeacherTaskDetailActivity) context).classId);
        map.put("studentId", student.getStudentId());
        // A loading dialog is created here and handed to PostListenner together with the context.
        PostListenner postListenner = new PostListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Setting "001" makes the next bind take the reminded branch for a student in
                // status "003" or "004" with no unreviewed questions. notifyDataSetChanged
                // triggers that rebind, and the activity receives the same list to update its
                // notice button.
                student.setIsRemind("001"); //已提醒
                notifyDataSetChanged();
                ((TeacherTaskDetailActivity) context).updateNoticeButton(students);
            }
        };
        // The response goes to postListenner, and the list changes only in its code2000 callback.
        HttpClient.getOpenTaskRemindStudent(context, map, postListenner);
    }
}
