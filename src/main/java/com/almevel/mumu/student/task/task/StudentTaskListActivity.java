/*
 * Lists the logged-in student's learning tasks, 12 per page, with filters for task type, state,
 * school year and book chapter. In classroom mode it also puts a subject picker in the title bar.
 * Every filter change resets page to 1 and calls loadTasks, which builds the request from the
 * current fields. On success loadTasks replaces or extends taskList, the same list instance the
 * adapter shows. onResume reloads the first page, including right after onCreate, and a tapped row
 * opens a screen chosen by its taskType.
 */
package com.almevel.mumu.student.task.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.student.task.GameTaskActivity;
import com.almevel.template.R;
import com.almevel.mumu.student.task.screenshot.StudentScreenshotsActivity;
import com.almevel.mumu.student.task.task.adapter.TaskStudentAdapter;
import com.almevel.mumu_view.SelectYearActivity;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 学习任务列表
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_LIST)
public class StudentTaskListActivity extends BaseViewActivity implements View.OnClickListener {

    private TextView typeTv;
    private TextView stateTv;
    private PullToRefreshListView listView;

    private TaskStudentAdapter adapter;
    /**
     * 123 is the default when no extra is given. It is also the only value that lets the book
     * selector change and that triggers the classroom subject refresh.
     */
    private int intentType = 123;
    private String chapterId;
    private String subjectId;
    private boolean isClassRoom;//是否是课堂任务

    private FilterPopup.FilterItem typeFilter;
    private FilterPopup.FilterItem stateFilter;

    /**
     * One-based page sent to the server. Fresh loads reset it to 1 and pull-up increments it.
     */
    private int page = 1;
    /**
     * This same instance goes to the adapter in initList, and code2000 changes it in place so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private List<TaskStudentModel> taskList = new ArrayList<>();

    private LinearLayout yearLayout;//选择年份周期布局
    private TextView yearTv;//学年周期
    private SchoolYearBean schoolYear;//学年周期实体
    private SelectBookAndDirView bookSelector;

    private List<FilterPopup.FilterItem> typeOptions = new ArrayList<>();
    private List<FilterPopup.FilterItem> stateOptions = new ArrayList<>();
    private FilterPopup.FilterItem selectedSubject;//选中的科目

    private View emptyView;

    /**
     * Does not put "isClassRoom", so a screen started this way runs in the normal, non-classroom
     * mode.
     */
    public static void start(Activity context, int intentType, String chapterId,
                             String subjectId) {
        Intent intent = new Intent(context, StudentTaskListActivity.class);
        intent.putExtra("intent_type", intentType);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows the first onCreate, so the initial load happens here, with the
        // loading dialog.
        page = 1;
        loadTasks(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task_list);
        setTitle("学习任务");
        setBack(true);
        // Extras must be read before initViews and initTypeOptions, which branch on intentType,
        // subjectId and isClassRoom.
        intentType = getIntent().getIntExtra("intent_type", 123);
        chapterId = getIntent().getStringExtra("chapterId");
        subjectId = getIntent().getStringExtra("subjectId");
        isClassRoom = getIntent().getBooleanExtra("isClassRoom", false);//是否是课堂任务（课堂练习）
        // Without a global school year, schoolYear stays null and loadTasks falls back to the
        // saved study year.
        if (GlobalVariable.getInstance().getSchoolYearBean() != null)
            schoolYear = GlobalVariable.getInstance().getSchoolYearBean();
        // initViews and initList must run before onResume calls loadTasks, which uses listView,
        // adapter and bookSelector.
        initViews();
        initList();
        initStateOptions();
        initTypeOptions();

        if (isClassRoom) {
            setTitle("课堂任务");
            setupTitleSubjectFilter();
        }


    }

    /**
     * Turns the title's right-hand text into a subject picker. The popup is built with its own
     * item source, not an options list. Choosing a subject also writes it to the global
     * BaseApplication.subjectId, resets the book selector to show all books, and reloads page 1.
     */
    private void setupTitleSubjectFilter() {
        final TextView titleRightTv = (TextView) findView(R.id.title_right_tv);
        titleRightTv.setVisibility(View.VISIBLE);

        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup filterPopup = new FilterPopup(titleRightTv, StudentTaskListActivity.this, new FilterPopup.OnFilterSelectedListener() {
                    @Override
                    public void onSelected(FilterPopup.FilterItem item) {
                        // Picking "全部" shows the generic "科目" label instead of the option name.
                        if (item.getLabel().equals("全部")) {
                            titleRightTv.setText("科目");
                        } else {
                            titleRightTv.setText(item.getLabel());
                        }
                        selectedSubject = item;
                        BaseApplication.subjectId = item.getValue();
                        refreshSubject();
                        bookSelector.setShowAllBook(true);
                        bookSelector.refrushUi();
                        page = 1;
                        loadTasks(true);
                    }
                }, true, FilterPopup.TYPE_RIGHT);
                // On first open the popup's first item becomes the selection.
                if (selectedSubject == null) {
                    selectedSubject = filterPopup.getItems().get(0);
                }
                filterPopup.selectItem(selectedSubject);
                filterPopup.showBelow(0, 10);
            }
        });
    }

    /**
     * Without a logged-in user it returns before sending anything.
     */
    private void loadTasks(final boolean isShowLoading) {
        User user = GlobalVariable.getInstance().getUser();
        if (user == null) return;
        TreeMap<String, String> body = new TreeMap<>();

        body.put("chapterId", chapterId);
        body.put("subjectId", subjectId);
        if (isClassRoom) {
            // With no type picked, classroom mode sends "7,10", the same value as its "全部" option,
            // so the default and "全部" request the same task types.
            body.put("taskType", typeFilter == null ? "7,10" : typeFilter.getValue());//若是课堂任务，筛选条件传对应的taskType
        } else {
            body.put("taskType", typeFilter == null ? "" : typeFilter.getValue());
        }

        if (schoolYear != null) {
            body.put("studyYear", schoolYear.getStudyYear());
            body.put("studyPeriod", schoolYear.getStudyPeriod());
        } else {
            // This fallback sends no studyPeriod.
            body.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        }
        body.put("status", stateFilter == null ? "" : stateFilter.getValue());
        body.put("studentId", user.getUid());
        body.put("page", page + "");
        body.put("rows", "12");

        // A loading dialog is shown only when isShowLoading is true; pull gestures and a year
        // change pass false.
        HttpClient.getStudentTaskList(this, body, new PostListenner(this, isShowLoading ? Loading.show(null, this, "") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<TaskStudentModel> list = JsonUtils.listFromJsonWithSubKey(responseResult.getResult(), TaskStudentModel.class, "list");
                // Page 1 replaces the contents and later pages append. For example, a 12-row page
                // 2 lands after page 1's 12 rows.
                if (page == 1) {
                    if (taskList == null) {
                        taskList = new ArrayList<>();
                    } else {
                        taskList.clear();
                    }
                    taskList.addAll(list);
                } else {
                    taskList.addAll(list);
                }
                // The empty view is attached only after a response, so the placeholder does not
                // appear before any data arrives.
                listView.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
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
                // Network errors roll back the page the same way as other response codes.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, so the pull indicator always stops.
                listView.onRefreshComplete();
            }
        });
    }

    private void initViews() {
        yearLayout = (LinearLayout)findViewById(R.id.select_year_layout);
        yearTv = (TextView)findViewById(R.id.select_year_tv);
        /*
         课本目录选择器
          */
        bookSelector = (SelectBookAndDirView) findView(R.id.student_task_list_select_dir);

        // Set before init so that the selector starts in its all-items state.
        bookSelector.setDefultAll(true);
        // Outside mode 123, the intent's subject preselects its book when ResourceId knows it, and
        // setCanChange below locks the selector.
        if (intentType == 123) {
            //如果是课堂任务 刷新科目
            if (isClassRoom)
                refreshSubject();
        } else {
            if (subjectId != null) {
                ResourceId resourceId = ResourceId.findBySubjectId(subjectId);
                if (resourceId != null)
                    bookSelector.setResourceId(resourceId);
            }
        }
        bookSelector.init();
        bookSelector.setCanChange((intentType == 123));
        bookSelector.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {//选择目录
                if (resourceId != null) {
                    page = 1;
                    chapterId = resourceId.getDirId();
                    loadTasks(true);
                }
            }
        });

        typeTv = (TextView) findView(R.id.student_task_list_type_tv);
        stateTv = (TextView) findView(R.id.student_task_list_state_tv);
        typeTv.setOnClickListener(this);
        stateTv.setOnClickListener(this);


        if (schoolYear != null)
            yearTv.setText(String.format("%s %s", schoolYear.getStudyYearDesc(), schoolYear.getStudyPeriodDesc()));
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentTaskListActivity.this, SelectYearActivity.class);
                intent.putExtra("yearBean", schoolYear);
                intent.putExtra("fromType", 564);
                // The chosen year comes back in onActivityResult under request code 563.
                startActivityForResult(intent, 563);
            }
        });
    }

    /**
     * With no subject or the empty "全部" value, the selector shows all subjects and chapters, and
     * subjectId becomes "", so the request is not narrowed by subject. Otherwise the chosen
     * subject's book is loaded through updateBook.
     */
    private void refreshSubject() {
        if (selectedSubject == null || selectedSubject.getValue().equals("")) {
            bookSelector.setShowAllSubjectAddChapter(true);
            bookSelector.setResourceId(null);
            subjectId = "";
        } else {
            bookSelector.setShowAllSubjectAddChapter(false);
            subjectId = selectedSubject.getValue();
            updateBook();
        }
    }

    /**
     * An unknown subject clears the global bookId and shows all books, and the selector receives
     * null. A known subject has its dir and content cleared, so no chapter stays selected, and its
     * bookId becomes global.
     */
    private void updateBook() {
        ResourceId nowResourceId = ResourceId.findBySubjectId(subjectId);
        if (nowResourceId == null) {
            BaseApplication.bookId = "";
            bookSelector.setDefultAll(true);
        } else {
            nowResourceId.setDirId("");
            nowResourceId.setContent("");
            BaseApplication.bookId = nowResourceId.getBookId();
        }
        bookSelector.setResourceId(nowResourceId);
    }

    private void initList() {
        listView = (PullToRefreshListView) findView(R.id.student_task_list_view);
        adapter = new TaskStudentAdapter(this, taskList);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.gray_f5)));
        listView.getRefreshableView().setDividerHeight(20);
        listView.setAdapter(adapter);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadTasks(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                loadTasks(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are dispatched by taskType. "9" opens the open-task route, "8" starts the
                // answering game when the status is "003" and shows the detail otherwise, "10"
                // opens the screenshot quiz, and any other type shows the detail.
                TaskStudentModel taskStudentModel = taskList.get((int) id);
                String taskType = taskStudentModel.getTaskType();
                if (taskType.equals("9")) {
                    //开放任务
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/task/student/open")
                            .withSerializable("task", taskStudentModel).navigation();
                } else if (taskType.equals("8")) {
                    if (!"003".equals(taskStudentModel.getStatus())) {
                        StudentTaskDetailActivity.startWithModel(StudentTaskListActivity.this, taskStudentModel);
                    } else {
                        //进入答题
                        GameTaskActivity.start(StudentTaskListActivity.this, taskStudentModel);
                    }
                } else if (taskType.equals("10")) {
                    //截屏测验
                    StudentScreenshotsActivity.start(StudentTaskListActivity.this, taskStudentModel);
                } else {
                    StudentTaskDetailActivity.startWithModel(StudentTaskListActivity.this, taskStudentModel);
                }
            }
        });
    }

    private void initTypeOptions() {
        if (isClassRoom) {//课堂任务具体筛选项
            // Values are comma-separated task types sent as-is in "taskType".
            typeOptions.add(new FilterPopup.FilterItem("全部", "7,10", true));
            typeOptions.add(new FilterPopup.FilterItem("截屏答题", "10", false));
            typeOptions.add(new FilterPopup.FilterItem("课堂练习", "7", false));
        } else {
            typeOptions.add(new FilterPopup.FilterItem("全部", "", true));
            typeOptions.add(new FilterPopup.FilterItem("同步任务", "1", false));
            // One option can cover several task types, here "11" and "13".
            typeOptions.add(new FilterPopup.FilterItem("题卡测验", "11,13", false));
            typeOptions.add(new FilterPopup.FilterItem("趣味答题", "8", false));
            typeOptions.add(new FilterPopup.FilterItem("错题重做", "3", false));
            typeOptions.add(new FilterPopup.FilterItem("巩固练习", "4", false));
            typeOptions.add(new FilterPopup.FilterItem("开放任务", "9", false));
        }

    }

    private void initStateOptions() {
        // An empty value sends an empty status, which leaves the state unfiltered.
        stateOptions.add(new FilterPopup.FilterItem("全部", "", true));
        stateOptions.add(new FilterPopup.FilterItem("进行中", "003", false));
        stateOptions.add(new FilterPopup.FilterItem("已结束", "005", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return with data under 563 replaces the year and reloads
        // page 1, while a null data keeps the current year.
        if (requestCode == 563){
            if (data != null) {
                schoolYear = (SchoolYearBean) data.getSerializableExtra("yearBean");
                yearTv.setText(String.format("%s %s", schoolYear.getStudyYearDesc(), schoolYear.getStudyPeriodDesc()));
                page = 1;
                loadTasks(false);
            }
        } else {
            // Every other request code is passed to the book selector.
            bookSelector.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.student_task_list_type_tv) {
            // A new popup is built on each click. On first open typeFilter defaults to the first
            // option, "全部", and later requests send that option's value.
            FilterPopup filterPopup = null;
            filterPopup = new FilterPopup(typeTv, this, new FilterPopup.OnFilterSelectedListener() {
                @Override
                public void onSelected(FilterPopup.FilterItem item) {
                    typeTv.setText(item.getLabel());
                    typeFilter = item;
                    page = 1;
                    loadTasks(true);
                }
            }, typeOptions);
            if (typeFilter == null)
                typeFilter = typeOptions.get(0);
            filterPopup.selectItem(typeFilter);
            filterPopup.showBelow(0, 10);
        } else if (v.getId() == R.id.student_task_list_state_tv) {
            FilterPopup filterPopup = null;
            filterPopup = new FilterPopup(stateTv, this, new FilterPopup.OnFilterSelectedListener() {
                @Override
                public void onSelected(FilterPopup.FilterItem item) {
                    stateTv.setText(item.getLabel());
                    stateFilter = item;
                    page = 1;
                    loadTasks(true);
                }
            }, stateOptions);
            // The state filter defaults to "全部" the same way, and its empty value keeps the
            // request unfiltered.
            if (stateFilter == null)
                stateFilter = stateOptions.get(0);
            filterPopup.selectItem(stateFilter);
            filterPopup.showBelow(0, 10);
        }
    }
}
