/*
 * Shows a teacher's tasks as a paged, pull-to-refresh list filtered by class, task type, status,
 * book chapter and school year. Any filter change, chapter pick, year returned from the year
 * picker or posted TaskListChangeMsg resets page to 1 and calls loadTasks. loadTasks builds the
 * query from the spinners' selected indexes and fills the shared tasks list that the adapter
 * reads. onCreate sets up the views and the adapter before the first loadTasks, and the class list
 * loads separately with an all-classes entry put first. The isClass extra switches the type and
 * status filters to a smaller set.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.task.adapter.TeacherTaskAdapter;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskDetailActivity;
import com.almevel.mumu_view.SelectYearActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModel;
import com.almevel.mumuclass.lib_common.event.TaskListChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_TEACHER_LIST)
public class TaskListActivity extends BaseViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    NiceSpinner classSpinner;
    NiceSpinner typeSpinner;
    NiceSpinner statusSpinner;
    PullToRefreshListView taskListView;
    SelectBookAndDirView bookDirView;
    private LinearLayout yearLayout;
    private TextView yearText;
    private TeacherTaskAdapter adapter;
    private View emptyView;

    List<String> taskTypeNames = new ArrayList<>();
    /**
     * Each entry is sent as taskType for the typeSpinner item at the same index, so this array
     * must keep the length and order of taskTypeNames; in class mode initViews replaces it with
     * three entries.
     */
    String[] taskTypeValues = {"", "12", "1", "11,13", "8", "3", "4", "9"};
    List<String> statusNames = new ArrayList<>();
    /**
     * Status codes are matched by index to statusNames, and the leading empty string goes with the
     * all-status entry; initViews picks the array that matches the names it adds.
     */
    String[] statusValues = {"", "001"/*待发布的*/, "003"/*进行中*/, "005"/*已结束*/, "009"/*待批阅*/};
    /**
     * Backs classSpinner by index; once loaded, index 0 is the all-classes entry, which has only a
     * name set.
     */
    List<ClassesBean> classes = new ArrayList<>();

    private List<TaskTeacherModel> tasks = new ArrayList<>();
    /**
     * The 1-based page for the next request; pulling up increments it before loading, and a failed
     * later page decrements it again.
     */
    private int page = 1;
    private boolean loaded = false;
    private ResourceId resourceId;
    private SchoolYearBean schoolYear;
    /**
     * Read from the isClass extra in onCreate before initViews, which depends on it to choose the
     * filter lists.
     */
    private boolean classMode;

    private void initViews() {
        yearLayout = (LinearLayout) findViewById(R.id.select_year_layout);
        yearText = (TextView) findViewById(R.id.select_year_tv);
        bookDirView = (SelectBookAndDirView) findViewById(R.id.select_book_dir);
        bookDirView.setDefultAll(true);
        bookDirView.setResourceId(resourceId);
        bookDirView.init();
        emptyView = findView(R.id.empty);

        taskListView = (PullToRefreshListView) findView(R.id.mListView);
        classSpinner = (NiceSpinner) findView(R.id.spinner1);
        typeSpinner = (NiceSpinner) findView(R.id.spinner2);
        statusSpinner = (NiceSpinner) findView(R.id.spinner3);

        // Class mode offers three types; with the values array swapped, index 1 sends "10" and
        // index 2 sends "7".
        if (classMode) {
            taskTypeNames.add("全部类型");
            taskTypeNames.add("截屏答题");
            taskTypeNames.add("课堂练习");
            taskTypeValues = new String[]{"", "10", "7",};
        } else {
            taskTypeNames.add("全部类型");
            taskTypeNames.add("自主学习");
            taskTypeNames.add("同步任务");
            taskTypeNames.add("题卡测验");
            taskTypeNames.add("趣味答题");
            taskTypeNames.add("错题重做");
            taskTypeNames.add("巩固练习");
            taskTypeNames.add("开放任务");
        }
        statusNames.add("全部状态");
        // The pending entry is added only outside class mode, so the status arrays differ in
        // length: four entries in class mode and five otherwise, each matching the names list
        // built here.
        if (!classMode) {
            statusNames.add("待发布");
            statusValues = new String[]{"", "001"/*待发布的*/, "003"/*进行中*/, "005"/*已结束*/, "009"/*待批阅*/};
        } else {
            statusValues = new String[]{"", "003"/*进行中*/, "005"/*已结束*/, "009"/*待批阅*/};
        }
        statusNames.add("进行中");
        statusNames.add("已结束");
        statusNames.add("待批阅");
        typeSpinner.attachDataSource(taskTypeNames);
        typeSpinner.setSelectedIndex(0);
        typeSpinner.setText("任务类型");
        typeSpinner.setGravity(Gravity.CENTER);
        typeSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        typeSpinner.setPadding(20, 0, 20, 0);
        statusSpinner.attachDataSource(statusNames);
        statusSpinner.setSelectedIndex(0);
        statusSpinner.setText("状态");
        statusSpinner.setGravity(Gravity.CENTER);
        statusSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        statusSpinner.setPadding(20, 0, 20, 0);
        // One listener is shared by all three spinners, so any selection restarts at page 1 and
        // reloads with the loading dialog.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                loadTasks(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        typeSpinner.setOnItemSelectedListener(listener);
        statusSpinner.setOnItemSelectedListener(listener);
        classSpinner.setOnItemSelectedListener(listener);

        bookDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                // A null pick is ignored, so the previous chapter filter and list stay in place.
                if (resourceId != null) {
                    TaskListActivity.this.resourceId = resourceId;
                    page = 1;
                    loadTasks(true);
                }
            }
        });

        if (schoolYear != null) {
            yearText.setText(String.format("%s %s", schoolYear.getStudyYearDesc(), schoolYear.getStudyPeriodDesc()));
        }
        // Opens the year picker with the current year; its result comes back to onActivityResult
        // under request code 563.
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskListActivity.this, SelectYearActivity.class);
                intent.putExtra("yearBean", schoolYear);
                intent.putExtra("fromType", 565);
                startActivityForResult(intent, 563);
            }
        });
    }

    /**
     * Builds the class names in list order so that a spinner index equals an index into classes;
     * with fewer than two names the arrow is hidden.
     */
    private void initClassSpinner(List<ClassesBean> classList) {
        List<String> classNames = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(classList); i++) {
            classNames.add(classList.get(i).getClassName());
        }
        classSpinner.attachDataSource(classNames);
        if (classNames.size() < 2) {
            classSpinner.hideArrow();
        }
        classSpinner.setSelectedIndex(0);
        classSpinner.setGravity(Gravity.CENTER);
        classSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        classSpinner.setPadding(20, 0, 20, 0);
    }

    /**
     * Sends the current filters as one page of ten rows. Each value is looked up by the spinners'
     * selected positions, so the values arrays must line up with the names. When shouldDialog is
     * true, a loading dialog is handed to the listener; pull gestures, year changes and event
     * reloads pass false.
     */
    private void loadTasks(boolean shouldDialog) {
        Map<String, String> params = new SortTreeMap();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("chapterId", resourceId == null ? "" : resourceId.getDirId());
        params.put("subjectId", resourceId == null ? "" : resourceId.getSubjectId());
        params.put("status", statusValues[statusSpinner.getSelectedIndex()]);
        if (classMode) {
            String taskType = taskTypeValues[typeSpinner.getSelectedIndex()];
            // In class mode the all-types entry is empty, so both class types are sent instead:
            // index 0 gives "10,7" and index 2 gives "7".
            params.put("taskType", TextUtils.isEmpty(taskType) ? "10,7" : taskType);
        } else {
            params.put("taskType", taskTypeValues[typeSpinner.getSelectedIndex()]);
        }
        if (schoolYear != null) {
            params.put("studyYear", schoolYear.getStudyYear());
            params.put("studyPeriod", schoolYear.getStudyPeriod());
        }
        params.put("page", page + "");
        params.put("rows", "10");
        // The class filter is empty until classes arrive; after that, the selected index reads
        // from classes, whose first entry is the all-classes bean.
        params.put("classId", classes.isEmpty() ? "" : classes.get(classSpinner.getSelectedIndex()).getClassId());
        HttpClient.queueTeacherTask(this, params, new PostListenner(this, shouldDialog ? Loading.show(null, this, "") : null) {
            @Override
            protected void code2000(ResponseResult json) {
                super.code2000(json);
                List<TaskTeacherModel> datas = JsonUtils.listFromJson(json.getResult(), TaskTeacherModel.class);
                // Page 1 replaces the list and a later page appends; an empty later page only
                // shows the no-more-data toast and leaves the list unchanged.
                if (page == 1) {
                    tasks.clear();
                } else {
                    if (StringUtils.isEmpty(datas)) {
                        Toast.makeText(TaskListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                tasks.addAll(datas);
                adapter.notifyDataSetChanged();
                // The empty view is attached only after a successful response, so it does not
                // appear while the first page is still loading.
                taskListView.setEmptyView(emptyView);
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void error() {
                super.error();
                // Applies the same rollback as codeOther when the request errors; page 1 is never
                // lowered, so a pull-down still starts from the first page.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                // Stops the pull indicator once the request finishes.
                super.onFinish();
                taskListView.onRefreshComplete();
            }
        });
    }

    /**
     * Binds the adapter to the same tasks list that loadTasks fills, so loadTasks only has to
     * change the list and notify. This must run before the first loadTasks, because the success
     * path calls adapter.notifyDataSetChanged.
     */
    private void initList() {
        adapter = new TeacherTaskAdapter(this, tasks);
        taskListView.setOnItemClickListener(this);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        taskListView.setMode(PullToRefreshBase.Mode.BOTH);
        taskListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        taskListView.getRefreshableView().setDivider(new ColorDrawable());
        taskListView.getRefreshableView().setDividerHeight(8);
        taskListView.setAdapter(adapter);
        taskListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadTasks(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before loading, so a failed page 3 leaves page at 2 after the rollback,
                // and the next pull-up requests 3 again.
                page++;
                loadTasks(false);
            }
        });
    }

    private void loadClasses() {
        // 服务中获取老师班级列表
        Map<String, String> params = new SortTreeMap();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("token", GlobalVariable.getInstance().getUser().getToken());
        params.put("identity", "101");
        HttpClient.getTeacherSchool(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult json) {
                super.code2000(json);
                List<ClassesBean> datas = JsonUtils.listFromJsonWithSubKey(json.getResult(), ClassesBean.class, "classes");
                ClassesBean allClassBean = new ClassesBean();
                allClassBean.setClassName("全部班级");
                // The all-classes bean goes first so that classSpinner index 0 means no class
                // filter; classes is only appended to, and this runs once, from onCreate.
                classes.add(allClassBean);
                classes.addAll(datas);
                initClassSpinner(classes);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        // Read first because initViews and loadTasks branch on it.
        classMode = getIntent().getBooleanExtra("isClass", false);
        setBack(true);
        // Starts the chapter filter from the app-wide current book when one is set; otherwise
        // chapterId and subjectId are sent empty.
        if (!TextUtils.isEmpty(BaseApplication.bookId)) {
            resourceId = ResourceId.findByBookId(BaseApplication.bookId);
        }
        if (GlobalVariable.getInstance().getSchoolYearBean() != null) {
            schoolYear = GlobalVariable.getInstance().getSchoolYearBean();
        }
        setTitle(classMode ? "课堂任务" : "学习任务");
        // Order matters: the views and spinners come first, then the adapter, then the two
        // requests that need both.
        initViews();
        initList();
        loadClasses();
        loadTasks(true);

        // Registered so that onMessageEvent can reload the list; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's positions run one ahead of tasks, so position 1 is tasks[0].
        TaskTeacherModel selectedTask = tasks.get(position - 1);
        // 开放任务/截屏答题
        if ("9".equals(selectedTask.getTaskType()) || "10".equals(selectedTask.getTaskType())) {
            Intent intent = new Intent(TaskListActivity.this, TeacherOpenTaskDetailActivity.class);
            intent.putExtra("taskId", selectedTask.getTaskId());
            startActivity(intent);
        } else {
            // Every task type other than "9" and "10" opens the general detail screen with the
            // same taskId extra.
            Intent intent = new Intent(TaskListActivity.this, TeacherTaskDetailActivity.class);
            intent.putExtra("taskId", selectedTask.getTaskId());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 563 is the year picker's request code; a null data intent keeps the current year and
        // list.
        if (requestCode == 563) {
            if (data != null) {
                schoolYear = (SchoolYearBean) data.getSerializableExtra("yearBean");
                yearText.setText(String.format("%s %s", schoolYear.getStudyYearDesc(), schoolYear.getStudyPeriodDesc()));
                page = 1;
                loadTasks(false);
            }
        } else {
            // Any other request code is handed to the book and chapter selector to process.
            bookDirView.onActivityResult(requestCode, data);
        }
    }

    // Called when a TaskListChangeMsg is posted; reloads the first page
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListChangeMsg taskListChangeMsg){
        page = 1;
        loadTasks(false);
    }
}
