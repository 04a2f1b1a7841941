/*
 * Shows a teacher's detail screen for one open task. It reads taskId from the launching intent,
 * fetches the task's classes, builds the two tabs, then fetches the detail for the chosen class.
 * When some students have finished, it fetches their answers with status "005" before telling both
 * tab fragments to redraw. The parsed detail lives in the static taskDetail, which both fragments
 * read directly and which onDestroy clears. Picking a class in the spinner repeats the detail
 * request. The buttons finish, delete or re-create the task, remind students or open the share
 * screen, and EventBus messages about commented students patch the cached detail.
 */
package com.almevel.mumu.task.open.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.almevel.template.R;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.MyViewPagerAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskTeacherDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.TaskListChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 开放式任务 老师任务详情
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_TEACHER_DETAIL_OPEN)
public class TeacherOpenTaskDetailActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Shared with both tab fragments, which read it straight from this class; null until the first
     * detail response and again after onDestroy, so readers must check for null first.
     */
    public static OpenTaskTeacherDetailsBean taskDetail;

    /**
     * Order must match the fragment list built in initViewPager, because refreshFragments casts
     * fragments by index 0 and 1.
     */
    private static final String[] tabTitles = {"学生作答", "任务内容"};
    private TextView finishBtn, shareBtn, lookErrorBtn, reSendBtn, deleteBtn;
    public TextView noticeAllBtn;
    private TextView shareTextBtn;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    private MyViewPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private String taskId;
    /**
     * Empty when the "全部班级" entry is selected, because that entry carries classId "". The share
     * button refuses to run in that state.
     */
    public String classId;
    private NiceSpinner classSpinner;
    /**
     * Same list that is attached to the spinner, so a spinner position is also an index into this
     * list.
     */
    List<ClassesBean> classes = new ArrayList<>();
    private View btnLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task_detial);
        taskId = getIntent().getStringExtra("taskId");
        setBack(true);
        setTitle("");
        initViews();
        initShareButton();
        // Starts the chain classes → pager → detail; everything else on screen waits for that
        // response.
        loadClasses();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static makes the fragments' refreshContent return early instead of drawing
        // a stale detail the next time this screen opens.
        taskDetail = null;
        EventBus.getDefault().unregister(this);
    }

    private void initShareButton() {
        shareTextBtn = (TextView) findView(R.id.textbtn);
        shareTextBtn.setText("分享报告");
        shareTextBtn.setOnClickListener(this);
    }

    private void initViews() {
        noticeAllBtn = (TextView) findView(R.id.notice_all_btn);
        btnLayout = findView(R.id.btn_layout);
        deleteBtn = (TextView) findViewById(R.id.delete_btn);
        reSendBtn = (TextView) findViewById(R.id.reSend_btn);
        finishBtn = (TextView) findViewById(R.id.finish_btn);
        lookErrorBtn = (TextView) findViewById(R.id.lookError_btn);
        shareBtn = (TextView) findViewById(R.id.share_btn);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.task_tab);
        viewPager = (ViewPager) findView(R.id.task_viewpage);
        classSpinner = (NiceSpinner) findView(R.id.classSpinner);
        classSpinner.setSelectedIndex(0);
        classSpinner.setBackgroundResource(R.color.trans);
        classSpinner.setTextColor(Color.WHITE);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in classes because classes is exactly the data source
                // attached in loadClasses.
                classId = classes.get(position).getClassId();
                loadTaskDetail();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        deleteBtn.setOnClickListener(this);
        reSendBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        lookErrorBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        noticeAllBtn.setOnClickListener(this);
    }

    private void loadClasses() {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        HttpClient.getEduClass(this, params, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<ClassesBean> responseResults = JsonUtils.listFromJson(responseResult.getResult(), ClassesBean.class);
                // An empty or missing class list stops here, so no pager is built and no detail is
                // loaded.
                if (responseResults == null || responseResults.size() == 0) {
                    return;
                }
                classes.clear();
                // With several classes, an "all classes" entry with empty classId is put first;
                // for example 3 classes give 4 entries. With exactly one class, the title shows
                // that class and the spinner is hidden.
                if (responseResults.size() != 1) {
                    classes.add(new ClassesBean("全部班级", ""));
                } else {
                    setTitle(responseResults.get(0).toString());
                    classSpinner.setVisibility(View.INVISIBLE);
                }
                classes.addAll(responseResults);
                classSpinner.attachDataSource(classes);
                // Starts on index 0, so a multi-class task first loads with an empty classId.
                classId = classes.get(0).getClassId();
                // The pager must exist before loadTaskDetail, because its success path calls
                // refreshFragments, which reads the fragment list.
                initViewPager();
                loadTaskDetail();
            }
        });
    }

    private void loadTaskDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("classId", classId);
        HttpClient.getOpenTaskDetail(this, params, new PostListenner(this, Loading.show(null, this, "加载中...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                taskDetail = JsonUtils.objectFromJson(responseResult.getResult(), OpenTaskTeacherDetailsBean.class);
                // Stores the request's taskId on the bean, because later calls (remind, delete,
                // share) read it from taskDetail.
                taskDetail.setTaskId(taskId);
                // Share is hidden for task type "10" or when PropertiesUtil.GONE is set. The next
                // check can still hide it for status "001" or isStudentDo "002", overriding the
                // VISIBLE set here.
                if ("10".equals(taskDetail.getTaskType())||PropertiesUtil.GONE){
                    shareTextBtn.setVisibility(View.GONE);
                }else{
                    shareTextBtn.setVisibility(View.VISIBLE);
                }
                if("001".equals(taskDetail.getStatus())||"002".equals(taskDetail.getIsStudentDo())){
                    shareTextBtn.setVisibility(View.GONE);
                }

                updateButtons();
                // When the detail lists finished students, a second request replaces that list and
                // does the redraw itself. Otherwise the fragments redraw now.
                if (!StringUtils.isEmpty(taskDetail.getFinishedStudents())) {
                    loadFinishedStudents();
                } else {
                    refreshFragments();
                }
            }

            @Override
            protected void error() {
                super.error();
            }
        });
    }

    private void loadFinishedStudents() {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("classId", classId);
        params.put("status","005");
        HttpClient.getOpenTaskStudentDetail(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<OpenTaskFinishedStudentBean> list = JsonUtils.listFromJson(responseResult.getResult(), OpenTaskFinishedStudentBean.class);
                // Overwrites the list from the detail response with the one fetched for status
                // "005", then redraws both tabs.
                taskDetail.setFinishedStudents(list);
                refreshFragments();
            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new TeacherOpenTaskDetialByStudentFragment());
        fragments.add(new TeacherOpenTaskDetialByTaskFragment());
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // A limit of 2 keeps both pages alive, so either fragment can be refreshed while the other
        // tab is shown.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    /**
     * Resets every action button to hidden, then shows only those the current task allows.
     */
    private void updateButtons() {
        deleteBtn.setVisibility(View.GONE);
        reSendBtn.setVisibility(View.GONE);
        finishBtn.setVisibility(View.GONE);
        lookErrorBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        reSendBtn.setVisibility(View.VISIBLE);
        // Re-send is offered for every task type except "10".
        if("10".equals(taskDetail.getTaskType())){
            reSendBtn.setVisibility(View.GONE);
        }else{
            reSendBtn.setVisibility(View.VISIBLE);
        }

        // Delete is only offered for status "001"; finish is offered for status "003" or "004".
        if ("001".equals(taskDetail.getStatus())) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        if ("003".equals(taskDetail.getStatus()) || "004".equals(taskDetail.getStatus())) {
            finishBtn.setVisibility(View.VISIBLE);
        }
        btnLayout.setVisibility(View.VISIBLE);
        findView(R.id.line_view).setVisibility(View.VISIBLE);
        // The remind button depends on the same detail, so it is recomputed with the other
        // buttons.
        updateNoticeButton();
    }

    /**
     * Builds the confirmation text from the unfinished students. For example, 3 unfinished
     * students with isStudentDo not "002" give "3 位学生尚未提交,…". With isStudentDo "002" the wording
     * is about viewing instead of submitting. Confirming calls finishTask.
     */
    private void showFinishDialog() {
        String msg;
        if (!StringUtils.isEmpty(taskDetail.getNoFinishedStudent())) {
            if ("002".equals(taskDetail.getIsStudentDo())) {
                msg = String.format("%s 位学生尚未查看,\n收任务后,学生查看时间不再更新", "" + taskDetail.getNoFinishedStudent().size());
            }else{
                msg = String.format("%s 位学生尚未提交,\n收任务后,学生不可再提交作答", "" + taskDetail.getNoFinishedStudent().size());
            }
        } else {
            if ("002".equals(taskDetail.getIsStudentDo())) {
                msg = "收任务后，学生查看时间不再更新";
            } else {
                msg = "收任务后,学生不可再提交作答";
            }
        }

        DialogUtil.showPublicDialog(this, R.drawable.icon_dialog_student_task_finished, "", msg, "取消", "确认结束", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTask();
            }
        });

    }

    /**
     * Relies on initViewPager having run; the casts depend on the order of fragments added there.
     */
    private void refreshFragments() {
        ((TeacherOpenTaskDetialByStudentFragment) fragments.get(0)).refreshContent();
        ((TeacherOpenTaskDetialByTaskFragment) fragments.get(1)).refreshContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_btn) {//结束任务
            showFinishDialog();
        } else if (v.getId() == R.id.crrect_btn) {//校对答案
        } else if (v.getId() == R.id.reSend_btn) {//再次发送

            // Opens the create screen with no extras, so nothing from this task is passed on.
            startActivity(new Intent(this, TaskCreateOpenActivity.class));

        } else if (v.getId() == R.id.delete_btn) {//删除
            deleteTask();
        } else if (v.getId() == R.id.textbtn) {//分享
            // An empty classId means the "all classes" entry, which has no class name to put in
            // the share title.
            if(TextUtils.isEmpty(classId)){
                TabToast.showTopMsg(this,"请先选择班级");
            } else{
                // Reads the class name at the spinner's selected index, which lines up with
                // classes because the same list feeds the spinner.
                String shareTitle=String.format("%s的%s学习任务报告--请家长查看",classes.get(classSpinner.getSelectedIndex()).getClassName(),taskDetail.getSubjectName());
                TeacherShareOpenTaskActivity.start(this,taskDetail.getTaskId(),shareTitle,classId,"001");
            }

        }else if(v.getId()==R.id.notice_all_btn){
            remindStudents();
        }
    }

    private void remindStudents() {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskDetail.getTaskId());
        // Sends an empty studentId with the current class. On success it reloads the detail, so
        // the students' isRemind flags and this button update.
        params.put("studentId", "");
        params.put("classId", classId);
        PostListenner listener = new PostListenner(context, Loading.show(null, context, "提醒中...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                TabToast.showTopMsg(TeacherOpenTaskDetailActivity.this,"提醒成功");
                loadTaskDetail();
            }
        };
        HttpClient.getOpenTaskRemindStudent(context, params, listener);
    }

    /**
     * Shows the remind button only when a detail exists, unfinished students exist, the status is
     * not "001", and at least one unfinished student has status "003" with isRemind "002".
     */
    public void updateNoticeButton() {
        noticeAllBtn.setVisibility(View.GONE);
        if (taskDetail == null || StringUtils.isEmpty(taskDetail.getNoFinishedStudent())) {
            noticeAllBtn.setVisibility(View.GONE);
            return;
        }
        if("001".equals(taskDetail.getStatus())){
            noticeAllBtn.setVisibility(View.GONE);
            return;
        }

        //只要有一个未完成的学生满足条件就显示
        for (int i = 0; i < taskDetail.getNoFinishedStudent().size(); i++) {
            if("003".equals(taskDetail.getNoFinishedStudent().get(i).getStatus())&&"002".equals(taskDetail.getNoFinishedStudent().get(i).getIsRemind())) {
                noticeAllBtn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void deleteTask() {
        // The request is keyed by the logged-in user's uid and the task id only, with no class.
        Map<String, String> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("taskId", taskDetail.getTaskId());
        HttpClient.deleteTask(this, params, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                ToastUtils.showLongToast("删除成功");
                // Closes this screen and tells task lists to reload, since the deleted task must
                // disappear from them.
                finish();
                EventBus.getDefault().post(new TaskListChangeMsg());
            }
        });
    }

    public void finishTask() {
        // Uses the taskId field and no classId, so the request covers the whole task rather than
        // the selected class.
        Map params = new SortTreeMap();
        params.put("taskId", taskId);
        HttpClient.getTeaFinishTask(this, params, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Toast.makeText(context, "已收取任务", Toast.LENGTH_SHORT).show();
                // The local status change is temporary, because loadTaskDetail replaces taskDetail
                // with the server's copy when it returns.
                taskDetail.setStatus("008");
                taskDetail.setStatusName("已截止");
                loadTaskDetail();
                EventBus.getDefault().post(new TaskListChangeMsg());
            }
        });
    }
    /**
     * Receives a student's updated comment from elsewhere. It copies the comment and isChecked
     * "001" onto each finished student with the same studentId, redraws the tabs and then posts
     * RefreshEvent2 for the student-details screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenTaskFinishedStudentBean event) {
        for(int i=0;i<StringUtils.getListSize(taskDetail.getFinishedStudents());i++){
            if(taskDetail.getFinishedStudents().get(i).getStudentId().equals(event.getStudentId())){
                taskDetail.getFinishedStudents().get(i).setTeacherComment(event.getTeacherComment());
                taskDetail.getFinishedStudents().get(i).setIsChecked("001");
            }
        }
        refreshFragments();
        EventBus.getDefault().post(new OpenTaskTeacherLookStudentsDetailsActivity.RefreshEvent2());
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hands this activity to Mp3PlayerNoSeek when the screen pauses.
        Mp3PlayerNoSeek.postEvent(this);
    }

}
