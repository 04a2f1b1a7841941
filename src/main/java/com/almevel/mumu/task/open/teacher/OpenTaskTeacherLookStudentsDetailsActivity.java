/*
 * Lets a teacher page through the students who finished an open task, one student per screen. The
 * student list comes from the static TeacherOpenTaskDetailActivity.taskDetail, and launch supplies
 * the starting index together with the task id, class id, name and type. Each page change first
 * updates the previous and next buttons, then replaces the content area with a new
 * OpenTaskTeacherLookStudentDetailsFragment for currentIndex. A RefreshEvent2 posted on EventBus
 * reloads the list and reopens the same student, so the page shows the reloaded record.
 */
package com.almevel.mumu.task.open.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ShareDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenTaskTeacherLookStudentsDetailsActivity extends BaseViewActivity implements View.OnClickListener {

    TextView shareBtn;
    public TextView commentBtn;

    private TextView lastBtn;
    private TextView nextBtn;
    private List<OpenTaskFinishedStudentBean> finishedStudents;
    private Map<Integer, BaseFragment> fragments;
    private int currentIndex = 0;
    private String taskId;
    private String classId;
    private String taskName;
    private String taskType;
    /**
     * Base of the share link; shareReport appends taskId and the student id as two path segments.
     */
    private final String shareUrl = HttpClient.task + "api/task/teacher/open/shareStudentTask";
    /**
     * Builds the detail fragment for one student and passes the record as the "bean" argument. The
     * comment button is shown only for a student without a teacher comment, so a student who
     * already has one gets GONE.
     */
    private BaseFragment createFragment(int position) {
        OpenTaskTeacherLookStudentDetailsFragment fragment = new OpenTaskTeacherLookStudentDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", finishedStudents.get(position));
        fragment.setArguments(bundle);

        commentBtn.setVisibility(finishedStudents.get(position).getTeacherComment() == null ? View.VISIBLE : View.GONE);

        return fragment;
    }

    private void bindViews() {
        shareBtn = (TextView) this.findView(R.id.textbtn);
        shareBtn.setOnClickListener(this);

        lastBtn = (TextView) findViewById(R.id.last_btn);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        commentBtn = (TextView)findView(R.id.comment_btn);
        commentBtn.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    /**
     * Starts this screen; selectedPosition is stored as "indexOf" and must be a valid index into
     * taskDetail's finished-student list.
     */
    public static void launch(Context context, String taskId, String taskType, String classId, String taskName, int selectedPosition) {
        Intent intent = new Intent(context, OpenTaskTeacherLookStudentsDetailsActivity.class);
        intent.putExtra("indexOf", selectedPosition);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("classId", classId);
        intent.putExtra("name", taskName);
        context.startActivity(intent);
    }

    /**
     * 更新分享按钮状态
     */
    private void updateShareButton() {
        shareBtn.setText("分享报告");
        if (("10".equals(taskType) || PropertiesUtil.GONE)) {
            shareBtn.setVisibility(View.GONE);

        }else {
            shareBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the task title set in onCreate with the current student's name and swaps in a fresh
     * fragment. commitAllowingStateLoss lets the swap run even after the state has been saved, at
     * the cost of that swap not being restored.
     */
    private void showStudent() {
        setTitle(finishedStudents.get(currentIndex).getStudentName());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_layout, createFragment(currentIndex))
                .commitAllowingStateLoss();
    }

    /**
     * 更新上一个，下一个按钮状态
     */
    private void updateNavButtons() {

        // Both buttons are enabled first and each end then disables one: with 3 students, index 0
        // disables last, index 2 disables next, and a single student disables both.
        lastBtn.setEnabled(true);
        nextBtn.setEnabled(true);

        if (currentIndex == 0) {
            lastBtn.setEnabled(false);
        }
        if (currentIndex == finishedStudents.size() - 1) {
            nextBtn.setEnabled(false);
        }

    }

    private void shareReport() {
        String id = taskId;
        String studentId = finishedStudents.get(currentIndex).getStudentId();
        // With taskId "t1" and student "s9", the link is shareUrl + "/t1/s9"; the dialog title
        // pairs the task name with the subject name from the shared taskDetail.
        String url = shareUrl + "/" + id + "/" + studentId;
        String appName = PropertiesUtil.appName;
        ShareDialog.show(this, String.format("%s的%s任务详情", taskName, TeacherOpenTaskDetailActivity.taskDetail.getSubjectName()), "来看看这位同学的作答吧！学习路上好伙伴，" + appName + "一路陪您前行！", url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textbtn) {
            shareReport();
        } else if (v.getId() == R.id.last_btn) {
            // The index cannot go below zero only because updateNavButtons has disabled this
            // button at index 0; the next button is guarded the same way at the last index.
            currentIndex--;
            updateNavButtons();
            showStudent();
        } else if (v.getId() == R.id.next_btn) {
            currentIndex++;
            updateNavButtons();
            showStudent();
        }
        else if (v.getId() == R.id.comment_btn){
            // Opens the comment editor for the student currently shown, with the same extras the
            // fragment's edit button sends.
            Intent intent = new Intent(this, TeacherOpenTaskCommentActivity.class);
            intent.putExtra("bean",finishedStudents.get(currentIndex));
            intent.putExtra("taskId",taskId);
            intent.putExtra("classId",classId);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_task_teacher_look_student_details);
        bindViews();


        fragments = new HashMap<>();
        finishedStudents = TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents();

        currentIndex = this.getIntent().getIntExtra("indexOf", 0);
        taskId = this.getIntent().getStringExtra("taskId");
        classId = this.getIntent().getStringExtra("classId");
        taskName = this.getIntent().getStringExtra("name");
        taskType = this.getIntent().getStringExtra("taskType");
        setTitle(taskName + "的任务详情");
        setBack(true);

        updateShareButton();
        updateNavButtons();
        showStudent();
        // Registration is undone in onDestroy, so the bus keeps no reference to a finished
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent2 refreshEvent2) {
        // Remembers the student shown now, reloads the list and looks up that student id in it, so
        // a refresh does not jump to another student; if the id is missing, currentIndex keeps its
        // old value.
        OpenTaskFinishedStudentBean finishedStudentBean = finishedStudents.get(currentIndex);
        finishedStudents = TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents();
        for (int i = 0; i < finishedStudents.size(); i++){
            if(finishedStudentBean.getStudentId().equals(finishedStudents.get(i).getStudentId())){
                currentIndex = i;
            }
        }
        updateNavButtons();
        showStudent();
    }

    /**
     * Empty marker event; posting it on the default EventBus triggers onMessageEvent on the main
     * thread.
     */
    public static class RefreshEvent2 {

    }

}
