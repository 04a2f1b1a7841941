/*
 * Draws the student-answers tab from the activity's static taskDetail. It shows the title, a
 * status badge, the answer type, the deadline, a pie chart of finished against total students, and
 * one list of all students. The activity calls refreshContent after each detail load, and initView
 * calls it too so a detail already loaded appears at once. Tapping a student opens their
 * submission only after a series of checks pass.
 */
package com.almevel.mumu.task.open.teacher;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.almevel.template.R;
import com.almevel.mumu.task.open.adapter.StudentListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.PieChartUtil;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.view.EbagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放式老师任务详情－学生
 */
public class TeacherOpenTaskDetialByStudentFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    EbagListView listView;
    private TextView titleTv, finishTimeTv, completeCountTv, statusTv;
    private PieChart pieChart;
    private StudentListAdapter adapter;
    /**
     * Finished students come first, then unfinished ones; list positions in onItemClick index this
     * list.
     */
    private List<OpenTaskFinishedStudentBean> students=new ArrayList<>();


    public void refreshContent() {
        // No detail is loaded yet, or the activity has been destroyed.
        if (TeacherOpenTaskDetailActivity.taskDetail == null) return;

        titleTv.setText(TeacherOpenTaskDetailActivity.taskDetail.getTitle());
        statusTv.setText(TeacherOpenTaskDetailActivity.taskDetail.getStatusName());
        // Status "005" uses the unselected default badge. Status "009" uses the review badge with
        // the text replaced by "待批阅". Any other status uses the selected default badge.
        if("005".equals(TeacherOpenTaskDetailActivity.taskDetail.getStatus())){
            statusTv.setSelected(false);
            statusTv.setBackgroundResource(R.drawable.select_task_status_bg);
        }else if("009".equals(TeacherOpenTaskDetailActivity.taskDetail.getStatus())){
            statusTv.setSelected(true);
            statusTv.setBackgroundResource(R.drawable.select_task_status_piyue);
            statusTv.setText("待批阅");
        }else{
            statusTv.setBackgroundResource(R.drawable.select_task_status_bg);
            statusTv.setSelected(true);
        }
        completeCountTv.setText(TextUtils.isEmpty(TeacherOpenTaskDetailActivity.taskDetail.getAnswerTypeName())?"无需作答":TeacherOpenTaskDetailActivity.taskDetail.getAnswerTypeName());
        // Reformats the end time from sdf5 to sdf3. If parsing throws, for example on a missing
        // value or another format, the raw string is shown instead.
        try {
            finishTimeTv.setText(DateUtils.sdf3.format(DateUtils.sdf5.parse(TeacherOpenTaskDetailActivity.taskDetail.getEndTime()).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            finishTimeTv.setText(TeacherOpenTaskDetailActivity.taskDetail.getEndTime());
        }

        // With no end time, both the label and the value are hidden.
        if(TextUtils.isEmpty(TeacherOpenTaskDetailActivity.taskDetail.getEndTime())){
            findView(R.id.finish_time_mome_tv).setVisibility(View.GONE);
            finishTimeTv.setVisibility(View.GONE);
        }

        // For example, 12 finished and 8 unfinished students draw a chart of 12 out of 20,
        // labelled "12/20".
        int count=TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().size();
        int total=TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().size()+TeacherOpenTaskDetailActivity.taskDetail.getNoFinishedStudent().size();

        PieChartUtil.setPieChart(pieChart, count, total, Color.parseColor("#eeeeee"), getResources().getColor(R.color.statusBarColor), getResources().getColor(R.color.statusBarColor), count + "/" + total);
        students.clear();
        students.addAll(TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents());
        students.addAll(TeacherOpenTaskDetailActivity.taskDetail.getNoFinishedStudent());
        // A new adapter is built on each refresh, using the task id and the class currently
        // selected in the activity.
        adapter=new StudentListAdapter(getContext(),students,TeacherOpenTaskDetailActivity.taskDetail.getTaskId(),((TeacherOpenTaskDetailActivity)getActivity()).classId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }


    @Override
    protected void initView() {
        super.initView();
        listView = (EbagListView) findView(R.id.open_task_teacher_completed_lv);
        titleTv = (TextView) findView(R.id.title_tv);
        pieChart = (PieChart) findView(R.id.piechat);
        completeCountTv = (TextView) findView(R.id.complete_count_tv);
        finishTimeTv = (TextView) findView(R.id.finish_time_tv);
        statusTv = (TextView) findView(R.id.status_tv);
        listView.setOnItemClickListener(this);
        refreshContent();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_task_detial_task_open_student;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks run in order: task status "001", then a task that needs no submission, then a
        // student whose status is not "005". Each shows a message and stops.
        if("001".equals(TeacherOpenTaskDetailActivity.taskDetail.getStatus())){
            TabToast.showTopMsg(getActivity(),"任务暂未发布");
            return;
        }

        if("002".equals(TeacherOpenTaskDetailActivity.taskDetail.getIsStudentDo())){
            TabToast.showTopMsg(getActivity(),"该任务不需要提交");
            return;
        }

        if(!"005".equals(students.get(position).getStatus())){
            TabToast.showTopMsg(getActivity(),"学生暂未提交任务");
            return;
        }

        // The last argument is the tapped student's position within finishedStudents, found with
        // indexOf on the bean.
        OpenTaskTeacherLookStudentsDetailsActivity.launch(getActivity(), TeacherOpenTaskDetailActivity.taskDetail.getTaskId(),TeacherOpenTaskDetailActivity.taskDetail.getTaskType(), ((TeacherOpenTaskDetailActivity)getActivity()).classId, students.get(position).getStudentName(),
                TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().indexOf(students.get(position)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




}
