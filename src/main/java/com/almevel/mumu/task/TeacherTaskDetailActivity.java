/*
 * Shows one task's detail for one class at a time. onCreate reads taskId and calls loadClasses.
 * loadClasses fills the class spinner and calls loadTaskDetail. Each detail response replaces the
 * static taskDetail, sets which action buttons show, and then either builds the pager fragments on
 * the first load or refreshes the existing ones. Changing the class, reminding students, finishing
 * the task and a TaskCorrectChangeParrentViewMsg event all reload the detail. Deleting or
 * finishing posts a TaskListChangeMsg, and a CreatTaskEvent closes the screen.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByStudentFragment;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.open.teacher.TeacherShareOpenTaskActivity;
import com.almevel.mumuclass.lib_common.MyViewPagerAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetial;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeParrentViewMsg;
import com.almevel.mumuclass.lib_common.event.TaskListChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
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

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_TEACHER_DETAIL)
public class TeacherTaskDetailActivity extends BaseViewActivity implements View.OnClickListener {
    /**
     * Static, so it is not tied to one instance. It stays null until the first detail response and
     * is replaced on each reload. Code that reads it (updateButtons, onClick, refreshFragments)
     * needs a loaded detail.
     */
    public static TeacherTaskDetial taskDetail;
    public static List<ResQuestionListBean> questionList;
    /**
     * Order matches the fragments that initViewPager adds: the task fragment first, then the
     * student fragment.
     */
    private static final String[] tabTitles = new String[]{"按任务", "按学生"};
    private static final String[] studentOnlyTabTitles = new String[]{"按学生"};
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    private List<BaseFragment> fragments;
    private MyViewPagerAdapter pagerAdapter;

    private TextView deleteButton, resendButton, finishButton, lookErrorButton, correctButton, noticeAllButton, shareButton;

    private String taskId;

    public String classId;//班级id
    /**
     * Data source of classSpinner, so the spinner's selected index is also an index into this
     * list.
     */
    List<ClassesBean> classes = new ArrayList<>();//班级列表
    private NiceSpinner classSpinner;//班级下拉框
    private View buttonLayout;
    private TextView textButton;

    private void initViews() {
        noticeAllButton = (TextView) findView(R.id.notice_all_btn);
        textButton = (TextView) findView(R.id.textbtn);
        textButton.setText("分享报告");
        buttonLayout = findView(R.id.btn_layout);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        resendButton = (TextView) findViewById(R.id.reSend_btn);
        finishButton = (TextView) findViewById(R.id.finish_btn);
        lookErrorButton = (TextView) findViewById(R.id.lookError_btn);
        correctButton = (TextView) findViewById(R.id.crrect_btn);
        shareButton = (TextView) findViewById(R.id.share_btn);

        tabStrip = (PagerSlidingTabStrip) findView(R.id.task_tab);
        viewPager = (ViewPager) findView(R.id.task_viewpage);
        classSpinner = (NiceSpinner) findView(R.id.classSpinner);

        classSpinner.setSelectedIndex(0);
        classSpinner.setBackgroundResource(R.color.trans);
        classSpinner.setTextColor(0xffffffff);
        // Choosing a class stores its id and reloads the whole detail for that class.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                classId = classes.get(position).getClassId();
                //切换班级重新加载界面
                loadTaskDetail();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        deleteButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        lookErrorButton.setOnClickListener(this);
        correctButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        noticeAllButton.setOnClickListener(this);
    }

    /**
     * 获取班级列表
     */
    private void loadClasses() {
        // An empty class list returns early, leaving the spinner, classId and the detail
        // untouched. With exactly one class, its text becomes the title and the spinner is hidden
        // but still keeps its space.
        Map<String, String> param = new HashMap<>();
        param.put("taskId", taskId);
        Loading dialog = Loading.show(null, this, "");
        HttpClient.getEduClass(this, param, new PostListenner(this, dialog) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<ClassesBean> classesBeans = JsonUtils.listFromJson(result.getResult(), ClassesBean.class);
                if (classesBeans.size() == 0) {
                    return;
                }
                classes.clear();
                if (classesBeans.size() == 1) {
                    setTitle(classesBeans.get(0).toString());
                    classSpinner.setVisibility(View.INVISIBLE);
                }
                classes.addAll(classesBeans);

                classSpinner.attachDataSource(classes);

                // The first class is the starting selection, and its detail is loaded right away.
                classId = classes.get(0).getClassId();
                loadTaskDetail();
            }
        });
    }

    /**
     * 根据班级taskId加载详情
     */
    private void loadTaskDetail() {
        // classId is taken from the spinner's selected entry in classes rather than from the
        // classId field.
        Map<String, String> param = new TreeMap<>();
        param.put("uid", GlobalVariable.getInstance().getUser().getUid());
        param.put("taskId", taskId);
        param.put("classId", classes.get(classSpinner.getSelectedIndex()).getClassId());

        Loading dialog = Loading.show(null, this, "");
        HttpClient.getTeacherTaskDetailByTask(this, param, new PostListenner(this, dialog) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                taskDetail = JsonUtils.objectFromJson(result.getResult(), TeacherTaskDetial.class);
                taskDetail.setTaskId(taskId);
                GlobalVariable.getInstance().setTaskType(taskDetail.getTaskType());

                // The share-report button shows only when the task has questions, its type is not
                // "3", its status is not "001" and PropertiesUtil.GONE is false.
                if (taskDetail.getQuestionSize() != 0) {
                    if ("3".equals(taskDetail.getTaskType())
                            || "001".equals(taskDetail.getStatus())
                            || PropertiesUtil.GONE) {
                        textButton.setVisibility(View.GONE);
                    } else {
                        textButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    textButton.setVisibility(View.GONE);
                }
                updateButtons();
                // While fragments has not been filled, the pager is built; after that, each reload
                // only refreshes the existing fragments.
                if (StringUtils.isEmpty(fragments)) {//首次
                    initViewPager();
                } else {
                    refreshFragments();
                }
            }
        });
    }

    /**
     * 初始化tab及viewpapger
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        // Type "3" gets only the student fragment with the tab strip hidden; every other type gets
        // both tabs.
        if ("3".equals(taskDetail.getTaskType())) {
            fragments.add(new TeacherTaskDetialByStudentFragment());
            pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), studentOnlyTabTitles, fragments);
            tabStrip.setVisibility(View.GONE);
        } else {
            fragments.add(new TeacherTaskDetialByTaskFragment());
            fragments.add(new TeacherTaskDetialByStudentFragment());
            pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        }

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Set to tabTitles.length (2), which keeps both pages alive even when only one exists.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    /**
     * 刷新已有的fragment
     */
    private void refreshFragments() {
        // The casts rely on the fragment layout that initViewPager chose from the first response's
        // task type. A reload whose type crosses between "3" and any other value would not match
        // that layout.
        if (!"3".equals(taskDetail.getTaskType())) {
            ((TeacherTaskDetialByTaskFragment) fragments.get(0)).refresh();
            ((TeacherTaskDetialByStudentFragment) fragments.get(1)).refresh(false);
        } else {
            ((TeacherTaskDetialByStudentFragment) fragments.get(0)).refresh(false);
        }
    }


    /**
     * Hides every action button, then shows them from the detail: correct for status "009", delete
     * for status "001", finish for finish status "002", and resend for types 1, 8, 11, 12 and 13.
     * For example, status "001", finish status "002" and type "5" show delete and finish. The bar
     * and its divider show only if resend, correct, delete or finish is visible; look-error and
     * share always end up hidden.
     */
    private void updateButtons() {
        deleteButton.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        lookErrorButton.setVisibility(View.GONE);
        correctButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);

        if ("009".equals(taskDetail.getStatus())) {
            correctButton.setVisibility(View.VISIBLE);
        }
        if ("001".equals(taskDetail.getStatus())) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        if ("002".equals(taskDetail.getFinishStatus())) {
            finishButton.setVisibility(View.VISIBLE);
        }
        if ("001".equals(taskDetail.getFinishStatus())) {
            if (!("4".equals(taskDetail.getTaskType()) || "3".equals(taskDetail.getTaskType())) && taskDetail.getQuestionSize() != 0) {
            }
        }
        if ("1".equals(taskDetail.getTaskType()) ||
                "8".equals(taskDetail.getTaskType()) ||
                "11".equals(taskDetail.getTaskType()) ||
                "13".equals(taskDetail.getTaskType()) ||
                "12".equals(taskDetail.getTaskType())) {
            resendButton.setVisibility(View.VISIBLE);
        }
        if (resendButton.getVisibility() == View.GONE &&
                correctButton.getVisibility() == View.GONE &&
                deleteButton.getVisibility() == View.GONE &&
                finishButton.getVisibility() == View.GONE) {
            buttonLayout.setVisibility(View.GONE);
            findView(R.id.line_view).setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            findView(R.id.line_view).setVisibility(View.VISIBLE);
        }
    }

    private void showFinishDialog() {
        String message;
        // The message gives how many students have not submitted, e.g. a total of 30 with 27
        // finished gives 3; when everyone has finished, a plain warning is used.
        if (taskDetail.getStudentTotalCount() != taskDetail.getStudentFinishCount()) {
            message = String.format("%1$s 位学生尚未提交,\n收任务后,学生不可再提交作答", (taskDetail.getStudentTotalCount() - taskDetail.getStudentFinishCount()) + "");
        } else {
            message = "收任务后，学生不可再提交作答";
        }
        // Only the confirm button has a listener, and it calls finishTask.
        DialogUtil.showPublicDialog(this,
                R.drawable.icon_dialog_student_task_finished, "", message, "取消", "确认结束", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishTask();
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task_detial);
        taskId = getIntent().getStringExtra("taskId");
        setBack(true);
        setTitle("");
        initViews();
        loadClasses();
        // Registered after the first requests start and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textbtn) {//分享报告
            // classId stays empty until loadClasses succeeds, so sharing is refused before a class
            // is known.
            if (TextUtils.isEmpty(classId)) {
                TabToast.showTopMsg(TeacherTaskDetailActivity.this, "请先选择班级");
                return;
            }
            String title = String.format("%s的%s学习任务报告--请家长查看", classes.get(classSpinner.getSelectedIndex()).getClassName(), taskDetail.getSubjectName());
            TeacherShareOpenTaskActivity.start(this, taskId, title, classId, "002");
        } else if (v.getId() == R.id.finish_btn) {//结束任务
            showFinishDialog();
        } else if (v.getId() == R.id.crrect_btn) {//去批改
            // Correction starts with type 2 if the visible page is the task fragment and 1
            // otherwise; the last argument is true unless the task type is "3".
            int startType = (fragments.get(viewPager.getCurrentItem()) instanceof TeacherTaskDetialByTaskFragment) ? 2 : 1;
            TeacherCorrectActivity.start(this, taskId, taskDetail.getPackageId(), "", "", startType, !"3".equals(taskDetail.getTaskType()));
        } else if (v.getId() == R.id.reSend_btn) {//重新发布
            // Task types 11 and 13 share the card creation screen. The resend button is only shown
            // for the types listed here, so no other case is needed.
            switch (taskDetail.getTaskType()) {
                case "1":
                    startActivity(new Intent(this, TaskCreateActivity.class));
                    break;
                case "8"://游戏任务
                    startActivity(new Intent(this, TaskCreateGameActivity.class));
                    break;
                case "12"://通关
                    startActivity(new Intent(this, TaskCreatePassThroughActivity.class));
                    break;
                case "13":
                case "11":
                    startActivity(new Intent(this, TaskCreateCardActivity.class));
                    break;
            }
        } else if (v.getId() == R.id.delete_btn) {//删除任务
            deleteTask();
        } else if (v.getId() == R.id.notice_all_btn) {
            remindStudents();
        }
    }

    /**
     * 删除任务
     */
    private void deleteTask() {
        // Runs without a confirmation dialog. On success the screen closes first, then the task
        // list is told to change.
        Map<String, String> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("taskId", taskId);
        Loading dialog = Loading.show(null, this, "");
        HttpClient.deleteTask(this, params, new PostListenner(this, dialog) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.showLongToast("删除成功");
                finish();
                EventBus.getDefault().post(new TaskListChangeMsg());
            }
        });
    }

    /**
     * 一键提醒
     */
    private void remindStudents() {
        Map<String, String> param = new HashMap<>();
        param.put("taskId", taskId);
        param.put("studentId", "");
        param.put("classId", classId);
        PostListenner listenner = new PostListenner(context, Loading.show(null, context, "提醒中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                TabToast.showTopMsg(TeacherTaskDetailActivity.this, "提醒成功");
                // Reloads the detail after reminding so the shown student state follows the
                // server.
                loadTaskDetail();
            }
        };
        HttpClient.getOpenTaskRemindStudent(context, param, listenner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static detail, the question list and the global task type so they do not
        // carry over to the next opening.
        taskDetail = null;
        questionList = null;
        GlobalVariable.getInstance().setTaskType("");
    }

    /**
     * 结束任务
     */
    public void finishTask() {
        Map<String, String> param = new HashMap<>();
        param.put("taskId", taskId);
        PostListenner listenner = new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(TeacherTaskDetailActivity.this.context, "已收取任务", Toast.LENGTH_SHORT).show();
                // Reloads so the finish state and buttons update, and tells the task list the task
                // changed.
                loadTaskDetail();
                EventBus.getDefault().post(new TaskListChangeMsg());
            }
        };
        HttpClient.getTeaFinishTask(this, param, listenner);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreatTaskEvent event) {
        // Any CreatTaskEvent posted while this screen is registered closes it.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskCorrectChangeParrentViewMsg msg) {
        loadTaskDetail();
    }

    /**
     * Shows the remind-all button if at least one student has a remind flag other than "001" and a
     * status of "003" or "004"; otherwise it stays hidden. For example, a student with status
     * "004" and remind flag "000" shows it, while one with flag "001" does not.
     */
    public void updateNoticeButton(List<TeacherTaskDetailByStudent> students) {
        noticeAllButton.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(students)) {
            for (int i = 0; i < students.size(); i++) {
                if (!"001".equals(students.get(i).getIsRemind()) &&
                        ("004".equals(students.get(i).getStatus())
                                || "003".equals(students.get(i).getStatus()))) {
                    noticeAllButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            noticeAllButton.setVisibility(View.GONE);
        }
    }
}
