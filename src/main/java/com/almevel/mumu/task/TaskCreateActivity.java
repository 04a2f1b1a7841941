/*
 * Builds and sends a classroom task from a chosen textbook chapter, the resources and exercise
 * package picked on other screens, and the classes or student groups that should receive it.
 * onCreate wires the views and may prefill from a task detail held in static fields of other
 * classes. Each onResume rebuilds the resource grid from the static selectedResources map and the
 * exercise totals from the ExerciseCache singleton. It then asks the server which question kinds
 * the package holds, and only after that answer may updateButtons enable the submit button. Submit
 * runs validateTimes and then submitTask, which serialises classes, groups and resources into the
 * request. Both shared stores are emptied in onDestroy.
 */
package com.almevel.mumu.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.android.samsung.util.DateUtil;
import com.almevel.mumu.task.adapter.ClassCheckAdapter;
import com.almevel.mumu.task.adapter.SelectedResAdapter;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.view.CreateTaskDialog;
import com.almevel.mumu.task.view.TaskAnswerModeDialog;
import com.almevel.mumu.task.view.TaskDragGrid;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumu_view.view.TimePickerDialog;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetial;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskQuesqionInfo;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskResInfo;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.event.TaskCreatEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.BeanUtil;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 课堂任务创建
 */

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE)
public class TaskCreateActivity extends BaseViewActivity implements View.OnClickListener {

    SelectBookAndDirView bookDirView;

    private TextView resChooseView;

    TextView resourceCountText;

    TaskDragGrid resourceGrid;

    TextView exerciseChooseView;

    TextView exerciseText;

    private TextView doingModeClickView;

    TextView doingModeText;

    private TextView sortTextClickView;

    TextView exerciseSortText;

    private TextView showAnswerTimeClickView;

    TextView showAnswerTimeText;

    TextView receiverCountText;

    EbagListView classListView;

    LinearLayout sendTimeLayout;

    TextView sendTimeText;

    LinearLayout closeTimeLayout;

    TextView closeTimeText;

    LinearLayout openTimeLayout;

    TextView openTimeText;

    EditText memoEdit;

    private EditText titleEdit;

    Button submitButton;

    private ClassCheckAdapter classAdapter;
    /**
     * Null until the first chapter is picked or a task detail is loaded; the resource and exercise
     * pickers and group selection all refuse to open while it is null.
     */
    private ResourceId currentResource;// 当前年级、学科、教材
    /**
     * Row of the class whose group chooser was opened last, so onActivityResult knows which
     * ClassesBean to update.
     */
    private int selectedClassPosition;
    private List<ClassesBean> classes;
    private SelectedResAdapter resourceAdapter;
    private final int taskType = 1;
    /**
     * Display list backing the resource grid; onResume refills it from selectedResources, so edits
     * made directly here do not survive the next resume.
     */
    private List<DataBean> selectedDataList = new ArrayList<>();
    /**
     * Set from the checkResourceType response; hasSubjective shows the answer-mode row and
     * hasSingle adds the option-shuffle sort choices.
     */
    private boolean hasSubjective, hasSingle;

    /**
     * Uid of the exercise bean last seen in ExerciseCache during onResume, or empty when no
     * questions are selected; a change in it resets the sort order.
     */
    private String packageId = "";
    private String answerType = "B001,B002,B003";// 需要答题类型（B001录音、B002拍照、B003手写）
    private String sortType = "001"; // 默认原顺序作答
    private String showResultType = "001"; // 默认提交后公布答案
    private String endTimeType = "3D"; // 默认三天后
    private String endTime = "";
    /**
     * Reset to false on every resume and set true only once checkResourceType has finished, so the
     * submit button stays disabled until then.
     */
    private boolean canSubmit;

    public static boolean sendAllowed = true, showHint = true;
    /**
     * Static so the resource picker screens can fill it; keyed by resource uid, and created as a
     * LinkedHashMap so the grid keeps selection order.
     */
    public static Map<String, DataBean> selectedResources;// 已选资源

    /**
     * Binds every view and routes all clicks through onClick; the close-time label starts at the
     * same three-day preset that endTimeType defaults to.
     */
    private void initViews() {
        bookDirView = (SelectBookAndDirView) findViewById(R.id.select_book_dir);
        bookDirView.init();

        resChooseView = (TextView) findViewById(R.id.res_choose);
        resourceCountText = (TextView) findViewById(R.id.task_res);
        resourceGrid = (TaskDragGrid) findViewById(R.id.task_create_dg);

        exerciseChooseView = (TextView) findViewById(R.id.exercise_choose);
        exerciseText = (TextView) findViewById(R.id.exercise_tv);

        showAnswerTimeClickView = (TextView) findViewById(R.id.show_answer_time_clickview);
        showAnswerTimeText = (TextView) findViewById(R.id.show_answer_time_text);
        sortTextClickView = (TextView) findViewById(R.id.exercise_sort_text_clickview);
        exerciseSortText = (TextView) findViewById(R.id.exercise_sort_text);
        doingModeClickView = (TextView) findViewById(R.id.exercise_doing_mode_clickview);
        doingModeText = (TextView) findViewById(R.id.exercise_doing_mode);

        receiverCountText = (TextView) findViewById(R.id.receiver_count);
        classListView = (EbagListView) findViewById(R.id.classListView);

        sendTimeLayout = (LinearLayout) findViewById(R.id.sendTime_layout);
        sendTimeText = (TextView) findViewById(R.id.send_time);

        closeTimeLayout = (LinearLayout) findViewById(R.id.closeTime_layout);
        closeTimeText = (TextView) findViewById(R.id.close_time);

        openTimeLayout = (LinearLayout) findViewById(R.id.openTime_layout);
        openTimeText = (TextView) findViewById(R.id.open_time);

        memoEdit = (EditText) findViewById(R.id.memo_text);

        titleEdit = (EditText) findViewById(R.id.title_text);

        submitButton = (Button) findViewById(R.id.submit);

        resChooseView.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        openTimeLayout.setOnClickListener(this);
        resChooseView.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);
        exerciseChooseView.setOnClickListener(this);
        exerciseChooseView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        doingModeClickView.setOnClickListener(this);
        sortTextClickView.setOnClickListener(this);
        showAnswerTimeClickView.setOnClickListener(this);

        closeTimeText.setText("三天后");

        // When an exercise detail is already cached the exercise row loses its drawables, matching
        // onClick, which then refuses to open the exercise picker.
        if (ExerciseCache.getInstance().getCurrentDetail() != null) {
            exerciseText.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Fetches the teacher's classes for the given book and pre-checks every class that has
     * students, with its receiver count set to the full class size.
     */
    private void loadClasses(ResourceId resourceId) {

        String identity = "";

        // Maps the user's numeric identity 1, 2 or 3 to the strings "101", "102" or "103"; any
        // other value sends an empty identity.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1) {
            identity = "101";
        } else if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            identity = "102";
        } else if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 3) {
            identity = "103";
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity", identity);
        // Without a resource only uid and identity are sent, so the list is not filtered by book
        // or study year.
        if (resourceId != null) {
            params.put("bookId", resourceId.getBookId());
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        }

        PostListenner listenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                classes = JsonUtils.listFromJson(bean.getResult(), ClassesBean.class);

                classAdapter.setClasses(classes);
                classAdapter.notifyDataSetChanged();

                // Example: student counts "30", "0" and "25" leave the first and third classes in
                // state 1 with choose counts 30 and 25, so the label shows 55 receivers.
                for (ClassesBean classBean : classes) {
                    if (!"0".equals(classBean.getStudentCount())) {
                        classBean.setTaskSendChecked(1);
                        classBean.setChooseCount(Integer.parseInt(classBean.getStudentCount()));
                    }
                }

                updateReceiverCount();
                updateButtons();
            }
        };

        listenner.setShowError(false);

        HttpClient.getTeachClassListByBookId(this, params, listenner);

    }

    private void setListeners() {
        // A first chapter loads classes and refreshes; a different book discards classes,
        // resources and exercises through resetSelection; another chapter of the same book only
        // swaps currentResource and keeps every selection.
        bookDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                if (currentResource == null) {
                    currentResource = resourceId;
                    loadClasses(currentResource);
                    onResume();
                } else if (!resourceId.getBookId().equals(currentResource.getBookId())) {
                    currentResource = resourceId;
                    resetSelection();
                } else {
                    currentResource = resourceId;
                }

                ResourceId.saveResourceId(resourceId);
                // The default title is the subject name, today's month and day, and a fixed
                // suffix; it is only a hint, so an empty title field is sent as an empty string.
                titleEdit.setHint(resourceId.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "同步任务");
            }
        });

        // taskSendChecked holds 0 for not sent, 1 for the whole class and 2 for selected groups
        // only; submitTask and onActivityResult rely on these three values.
        classAdapter = new ClassCheckAdapter(this, classes) {
            @Override
            public void onItemChecked(CompoundButton view, boolean isChecked, int position, int dataBeanPosition) {
                super.onItemChecked(view, isChecked, position, dataBeanPosition);

                if (isChecked) {
                    // Checking a class with no students is undone at once, so such a class can
                    // never be in state 1.
                    if ("0".equals(classes.get(dataBeanPosition).getStudentCount())) {
                        classes.get(dataBeanPosition).setTaskSendChecked(0);
                        view.setChecked(false);
                        Toast.makeText(TaskCreateActivity.this, "班级无学生,无法发布任务", Toast.LENGTH_SHORT).show();
                    } else {
                        classes.get(dataBeanPosition).setChooseCount(Integer.parseInt(classes.get(dataBeanPosition).getStudentCount()));
                    }
                } else {
                    // Unchecking zeroes the count and drops any group selection, so stale groups
                    // are not sent if the class is chosen again.
                    classes.get(dataBeanPosition).setChooseCount(0);
                    classes.get(dataBeanPosition).setGroupInfo(null);
                }

                updateReceiverCount();
                updateButtons();
            }
        };

        classListView.setAdapter(classAdapter);
        // Tapping a class row, as opposed to its checkbox, opens group selection, which needs the
        // current subject and so is blocked until a chapter is chosen.
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //没有选资源不能进行分组选择
                if (currentResource == null) {
                    Toast.makeText(context, "只选资源只能全班发送哦！", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(classes.get(position).getStudentCount())) {
                    Toast.makeText(context, "班级无学生", Toast.LENGTH_SHORT).show();
                } else {
                    selectedClassPosition = position;

                    Intent intent = new Intent(TaskCreateActivity.this, ClassGroupChooseActivity.class);
                    intent.putExtra("className", classes.get(position).getGradeClassName());
                    intent.putExtra("classId", classes.get(position).getClassId());
                    intent.putExtra("subjectId", currentResource.getSubjectId());
                    intent.putExtra("subjectName", currentResource.getSubjectName());
                    intent.putExtra("studyYear", SaveDate.getInstence(TaskCreateActivity.this).getStudyYear());
                    intent.putExtra("isChecked", classes.get(position).getTaskSendChecked() == 1);

                    // Earlier group choices are passed back in so the chooser can show them again.
                    if (classes.get(position).getGroupInfo() != null) {
                        intent.putExtra("groups", (Serializable) classes.get(position).getGroupInfo());
                    }

                    // The chooser's answer is handled in onActivityResult, which tests the result
                    // code 100, not this request code.
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    /**
     * Reloads classes for the new book and empties both resource stores before onResume redraws
     * the counts and the grid.
     */
    private void resetSelection() {
        loadClasses(currentResource);
        selectedDataList.clear();
        ExerciseCache.getInstance().clear();
        selectedResources.clear();
        onResume();
    }

    private void initResourceGrid() {
        // Converts 5 dp into pixels for the current screen density and uses it for both grid
        // spacings.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        resourceGrid.setHorizontalSpacing(padding);
        resourceGrid.setVerticalSpacing(padding);

        resourceAdapter = new SelectedResAdapter(this, selectedDataList, resourceCountText);
        resourceAdapter.setShowCancel(true);
        resourceGrid.setAdapter(resourceAdapter);
        resourceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the preview against an empty list; otherwise only the tapped resource is
                // sent, so the preview always opens at index 0 of a one-item list.
                if (selectedDataList.size() == 0) {
                    return;
                }

                List<DataBean> dataList = new ArrayList<>();
                dataList.add(selectedDataList.get(position));

                ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).withInt("resPosition", 0).withInt("type", 0).withSerializable("dataBeans", (Serializable) dataList).withSerializable("info", (Serializable) null).navigation();
            }
        });
    }

    /**
     * Builds the request from the current class states, resources and exercises; it shows a hint
     * and sends nothing when there are no resources or no receiving classes.
     */
    private void submitTask() {

        List<Map<String, Object>> classMapList = new ArrayList<>();
        for (ClassesBean classBean : classes) {
            // State 1 sends only the class id, meaning the whole class; state 2 also sends
            // groupInfo; state 0 classes are left out.
            if (classBean.getTaskSendChecked() == 1) {
                Map<String, Object> classes = new HashMap<>();
                classes.put("classId", classBean.getClassId());

                classMapList.add(classes);
            } else if (classBean.getTaskSendChecked() == 2) {
                Map<String, Object> classes = new HashMap<>();
                classes.put("classId", classBean.getClassId());

                List<Object> gruopObjects = new ArrayList<>();

                classes.put("groupInfo", gruopObjects);

                // Only groups with at least one checked member are added, each as groupId,
                // groupName and a members list of studentId maps; a group with one checked student
                // out of five sends that one id.
                for (ClassGroupBean classGroupBean : classBean.getGroupInfo()) {
                    if (classGroupBean.getMembers() != null) {
                        Map<String, Object> groups = null;

                        for (ClassGroupBean.MembersBean membersBean : classGroupBean.getMembers()) {
                            if (membersBean.isChecked()) {
                                if (groups == null) {
                                    groups = new HashMap<>();
                                    groups.put("members", new ArrayList<Object>());
                                    groups.put("groupId", classGroupBean.getGroupId());
                                    groups.put("groupName", classGroupBean.getGroupName());
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("studentId", membersBean.getStudentId());

                                ((ArrayList<Object>) groups.get("members")).add(map);
                            }
                        }

                        if (groups != null) {
                            gruopObjects.add(groups);
                        }
                    }
                }
                classMapList.add(classes);
            }
        }

        // resourceMap is "uid-category@@" per entry, resources first and then exercise beans; two
        // resources and a package give "r1-A@@r2-B@@p1-C007@@".
        StringBuffer stringBuffer = new StringBuffer();

        for (DataBean bean : selectedDataList) {
            stringBuffer.append(bean.getUid()).append("-").append(bean.getCategory());
            stringBuffer.append("@@");
        }

        for (DataBean bean : ExerciseCache.getInstance().getDataBeans().values()) {
            stringBuffer.append(bean.getUid()).append("-").append(bean.getCategory());
            stringBuffer.append("@@");
        }

        if (TextUtils.isEmpty(stringBuffer)) {
            Toast.makeText(this, "请先选择资源", Toast.LENGTH_SHORT).show();
        } else if (classMapList.isEmpty()) {
            Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("title", titleEdit.getText().toString());
            map.put("description", memoEdit.getText().toString());
            // currentResource can be null here, for example when no chapter was picked, so the
            // book fields fall back to empty strings.
            map.put("subjectId", currentResource == null ? "" : currentResource.getSubjectId());
            map.put("bookId", currentResource == null ? "" : currentResource.getBookId());
            map.put("chapterId", currentResource == null ? "" : currentResource.getDirId());
            map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
            map.put("classIds", JsonUtils.jsonFromObject(classMapList));
            map.put("taskType", taskType + "");
            // The answer type is sent only while its row is visible, which updateButtons ties to
            // hasSubjective.
            if (((RelativeLayout) doingModeClickView.getParent()).getVisibility() == View.VISIBLE) {
                map.put("answerType", answerType);
            }
            // Without an exercise package the result-showing and sort options are meaningless, so
            // both are sent as empty strings.
            map.put("showResultType", ExerciseCache.getInstance().getDataBeans().isEmpty() ? "" : showResultType);
            map.put("sortType", ExerciseCache.getInstance().getDataBeans().isEmpty() ? "" : sortType);
            if (!TextUtils.isEmpty(sendTimeText.getText().toString())) {
                map.put("publishTime", sendTimeText.getText().toString());
            }
            // A custom end time from the picker is sent as is; otherwise the preset code such as
            // "3D" goes as endTimeType.
            if (!TextUtils.isEmpty(endTime)) {
                map.put("endTime", endTime);
            } else {
                map.put("endTimeType", endTimeType);
            }
            map.put("resourceMap", stringBuffer.toString());
            map.put("publisher", GlobalVariable.getInstance().getUser().getUid());

            HttpClient.taskCreate(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
                @Override
                protected void code2000(ResponseResult bean) {
                    // On success the screen closes with result 1, other screens are told through
                    // the event bus, the shared book and subject are cleared, and the task list is
                    // opened.
                    super.code2000(bean);

                    TaskCreateActivity.this.setResult(1);
                    TaskCreateActivity.this.finish();

                    EventBus.getDefault().post(new CreatTaskEvent());
                    BaseApplication.bookId = null;
                    BaseApplication.subjectId = null;
                    Toast.makeText(TaskCreateActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(TaskCreateActivity.this, TaskListActivity.class);
                    TaskCreateActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Prefills the form from a task detail stored in static fields of TeacherTaskDetailActivity
     * and TeacherTaskDetialByTaskFragment; with no detail the form keeps its defaults.
     */
    private void fillFromTaskDetail() {
        TeacherTaskResInfo taskResInfo = TeacherTaskDetialByTaskFragment.taskResInfo;
        TeacherTaskDetial taskDetail = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskDetial task = TeacherTaskDetailActivity.taskDetail;       //接收的任务
        TeacherTaskQuesqionInfo questionInfo = TeacherTaskDetialByTaskFragment.questionInfo;   //题目集

        if (taskDetail == null) {
            return;
        }

        memoEdit.setText(task.getDescribe());

        resourceCountText.setText(String.format(Locale.getDefault(), "任务资源(%d)", taskDetail.getResourceSize()));

        // The task's chapter becomes currentResource directly, so a later chapter pick is compared
        // against this book in onSelectDir.
        ResourceId id = new ResourceId();
        id.setSubjectId(task.getSubjectId());
        id.setSubjectName(task.getSubjectName());
        id.setBookId(task.getBookId());
        id.setBookName(task.getBookName());
        id.setDirId(task.getChapterId());
        id.setContent(task.getChapterName());
        bookDirView.setResourceId(id);
        currentResource = id;

        answerType = task.getAnswerType();
        doingModeText.setText(task.getAnswerTypeName());

        showResultType = task.getShowResultType();
        // Only "001" maps to the on-submission label; any other code shows the after-task-end
        // label.
        showAnswerTimeText.setText("001".equals(task.getShowResultType()) ? "学生提交后公布" : "任务结束后公布");

        sortType = task.getSortType();
        exerciseSortText.setText(task.getSortTypeName());

        // Copies the task's resources into the shared map keyed by uid, so onResume shows them in
        // the grid.
        if (taskResInfo != null) {
            for (int index = 0; index < StringUtils.getListSize(taskResInfo.getResources()); index++) {
                selectedResources.put(taskResInfo.getResources().get(index).getResourceInfo().getUid(), taskResInfo.getResources().get(index).getResourceInfo());
            }
        }

        // An empty package id or "0" means the task had no exercises; otherwise the package is
        // cached as a C007 bean keyed by its id, carrying the question list when it is known.
        if (!TextUtils.isEmpty(taskDetail.getPackageId()) && !taskDetail.getPackageId().equals("0")) {
            DataBean dataBean = new DataBean();
            dataBean.setCategory("C007");
            dataBean.setUid(taskDetail.getPackageId());

            if (questionInfo != null) {
                dataBean.setQuestionCount(StringUtils.getListSize(questionInfo.getResQuestionListBeans()));
                dataBean.setQuestions(questionInfo.getResQuestionListBeans());
            }

            ExerciseCache.getInstance().getDataBeans().put(taskDetail.getPackageId(), dataBean);
        }

        loadClasses(id);

        titleEdit.setHint(id.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "同步任务");

        // onResume redraws the grid, counts the cached questions and starts checkResourceType for
        // the package.
        onResume();
    }

    /**
     * Checks only a custom end time; presets are left alone and always pass. It returns false both
     * for errors and when a confirmation dialog takes over.
     */
    private boolean validateTimes() {
        boolean timeOk = true;

        try {
            if (!endTime.isEmpty()) {
                long start;
                // With no send time set, the task is assumed to start now.
                if (TextUtils.isEmpty(sendTimeText.getText())) {
                    start = new Date().getTime();
                } else {
                    start = DateUtils.sdf3.parse(sendTimeText.getText().toString()).getTime();
                }

                long end = DateUtils.sdf3.parse(endTime).getTime();

                if (end <= start) {
                    timeOk = false;
                    Toast.makeText(this, "截至时间不能小于发送时间", Toast.LENGTH_SHORT).show();
                } else if ((end - start) < 600 * 1000) {
                    timeOk = false;
                    DialogUtil.show("提示", "开始与截至时间间隔少于10分钟，确认发送？", "确认", "取消", this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        } catch (ParseException e) {
            // An unparsable send or end time blocks submission without any message.
            e.printStackTrace();
            timeOk = false;
        }

        return timeOk;
    }

    /**
     * Sums each class's choose count, full size or group pick; while classes is still null the
     * label is left alone and 0 is returned.
     */
    private int updateReceiverCount() {
        int receiverCount = 0;
        if (classes != null) {
            for (int i = 0; i < StringUtils.getListSize(classes); i++) {
                receiverCount += classes.get(i).getChooseCount();

            }
            receiverCountText.setText(String.format(Locale.getDefault(), "发送对象(%d人)", receiverCount));
        }

        return receiverCount;
    }

    private void updateButtons() {
        // The answer-time, answer-mode and sort rows only apply to exercises, so they are hidden
        // while no exercise package is cached.
        if (ExerciseCache.getInstance().getDataBeans().isEmpty()) {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) sortTextClickView.getParent()).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) sortTextClickView.getParent()).setVisibility(View.VISIBLE);
        }

        // Runs after the block above and overrides it for the answer-mode row, whose visibility
        // depends only on hasSubjective.
        if (hasSubjective) {
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.GONE);
        }

        int count = updateReceiverCount();

        // Submit needs at least one receiver and at least one resource or exercise, and even then
        // waits for canSubmit from checkResourceType.
        if (count == 0 || (selectedResources.isEmpty() && ExerciseCache.getInstance().getDataBeans().isEmpty())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(canSubmit);
        }
    }

    /**
     * Restores the default original-order sort, used when the selected package changes so an
     * earlier shuffle choice is not carried over.
     */
    private void resetSortOrder() {
        exerciseSortText.setText("原顺序作答");
        sortType = "001";
    }

    /**
     * Offers the three answer modes, all pre-checked, and stores the combined type string the
     * dialog returns in answerType for submitTask.
     */
    private void showAnswerTypeDialog() {
        List<DataBean> dataBeanList = new ArrayList<>();

        if (selectedResources == null) {
            selectedResources = new LinkedHashMap<>();
        }

        final DataBean b001 = new DataBean();
        b001.setCategory("B001");
        b001.setCategoryName("录音");
        b001.setChecked(true);

        final DataBean b002 = new DataBean();
        b002.setCategory("B002");
        b002.setCategoryName("拍照");
        b002.setChecked(true);

        final DataBean b003 = new DataBean();
        b003.setCategory("B003");
        b003.setCategoryName("手写");
        b003.setChecked(true);

        dataBeanList.add(b001);
        dataBeanList.add(b002);
        dataBeanList.add(b003);

        new TaskAnswerModeDialog(context, dataBeanList) {
            @Override
            public void onConfirm(String typeName, String type) {
                doingModeText.setText(typeName);
                answerType = type;
            }
        }.show();
    }

    private void showSortDialog() {
        List<DataBean> sortList = new ArrayList<>();
        DataBean dataBean = new DataBean();
        dataBean.setCategory("001");
        dataBean.setCategoryName("原顺序作答");
        sortList.add(dataBean);

        // Option shuffling applies only to choice questions, so choices "002" and "004" are
        // offered only when the package has them.
        if (hasSingle) {
            dataBean = new DataBean();
            dataBean.setCategory("002");
            dataBean.setCategoryName("选项乱序 (仅选择题)");
            sortList.add(dataBean);
        }

        dataBean = new DataBean();
        dataBean.setCategory("003");
        dataBean.setCategoryName("题目乱序 (同题型内)");
        sortList.add(dataBean);

        if (hasSingle) {
            dataBean = new DataBean();
            dataBean.setCategory("004");
            dataBean.setCategoryName("选项乱序且题目乱序");
            sortList.add(dataBean);
        }

        new CreateTaskDialog(context, sortList) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);
                exerciseSortText.setText(categoryName);
                sortType = category;
            }
        }.show();
    }

    private void showResultTypeDialog() {
        List<DataBean> showResultList = new ArrayList<>();
        DataBean dataBean = new DataBean();
        dataBean.setCategory("001");
        dataBean.setCategoryName("学生提交后公布");
        DataBean dataBean2 = new DataBean();
        dataBean2.setCategory("002");
        dataBean2.setCategoryName("任务结束后公布");
        // The on-submission choice is the stored default, yet the list pre-checks the
        // after-task-end entry.
        dataBean2.setChecked(true);
        showResultList.add(dataBean);
        showResultList.add(dataBean2);

        new CreateTaskDialog(context, showResultList) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);
                showAnswerTimeText.setText(categoryName);
                showResultType = category;
            }
        }.show();
    }

    /**
     * Offers the end-time presets plus "005" for a custom time; picking a preset clears endTime so
     * submitTask sends the preset code.
     */
    private void showEndTimeDialog() {
        List<DataBean> endTimes = new ArrayList<>();
        DataBean dateBean = new DataBean();
        dateBean.setCategory("3D");
        dateBean.setCategoryName("三天后");
        DataBean dateBean2 = new DataBean();
        dateBean2.setCategory("2D");
        dateBean2.setCategoryName("两天后");
        DataBean dateBean3 = new DataBean();
        dateBean3.setCategory("1D");
        dateBean3.setCategoryName("一天后");
        DataBean dateBean4 = new DataBean();
        dateBean4.setCategory("1W");
        dateBean4.setCategoryName("一周后");
        DataBean dataBean5 = new DataBean();
        dataBean5.setCategory("005");
        dataBean5.setCategoryName("自定义时间");
        endTimes.add(dateBean);
        endTimes.add(dateBean2);
        endTimes.add(dateBean3);
        endTimes.add(dateBean4);
        endTimes.add(dataBean5);

        new CreateTaskDialog(context, endTimes) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);

                // The custom time must be at least five minutes after the send time, or after now
                // when none is set; a send time of 09:00 makes 09:05 the earliest choice.
                if (category.equals("005")) {
                    long min = 0;
                    if (TextUtils.isEmpty(sendTimeText.getText())) {
                        min = new Date().getTime() + 5 * 60 * 1000;
                    } else {
                        min = DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm") + 5 * 60 * 1000;
                    }
                    //自定义时间
                    new TimePickerDialog(TaskCreateActivity.this, min, DateUtils.getLong(endTime, "yyyy-MM-dd HH:mm")) {
                        @Override
                        public void onTimeSelected(String time) {
                            super.onTimeSelected(time);
                            closeTimeText.setText(time);
                            endTime = time;
                        }
                    }.showPicker();

                    // Returning here keeps endTimeType at its earlier preset, which is sent only
                    // if no custom time is picked.
                    return;
                }

                closeTimeText.setText(categoryName);
                endTimeType = category;
                endTime = "";
            }
        }.show();

    }

    /**
     * With no package there is nothing to ask, so submit is allowed at once; otherwise the
     * package's question kinds are fetched first.
     */
    private void checkResourceType() {
        if (TextUtils.isEmpty(packageId)) {
            canSubmit = true;
            updateButtons();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("packageId", packageId);

        HttpClient.checkResourceType(this, params, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);

                Map<String, String> map = JsonUtils.mapFromJson(bean.getResult());

                // A missing key parses as false, so that option stays hidden.
                hasSubjective = Boolean.parseBoolean(map.get("hasSubjective"));
                hasSingle = Boolean.parseBoolean(map.get("hasSingle"));
            }

            // canSubmit is set in onFinish, not only on success, so a failed request still lets
            // the teacher submit, with both flags left at their previous values.
            @Override
            protected void onFinish() {
                super.onFinish();
                canSubmit = true;
                updateButtons();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded first so the book and directory view can handle results from its own pickers.
        bookDirView.onActivityResult(requestCode, data);

        // Result code 100 comes from the group chooser; the number of students picked decides the
        // class state.
        if (resultCode == 100) {
            List<ClassGroupBean> groupBeans = (ArrayList<ClassGroupBean>) data.getSerializableExtra("groups");
            int count = data.getIntExtra("count", 0);

            classes.get(selectedClassPosition).setChooseCount(count);

            if (count == 0) {
                classes.get(selectedClassPosition).setTaskSendChecked(0);
            } else {
                // Picking all students counts as whole-class state 1, fewer as group state 2: in a
                // class of 30, choosing 30 gives 1 and choosing 12 gives 2.
                if ((count + "").equals(classes.get(selectedClassPosition).getStudentCount())) {
                    classes.get(selectedClassPosition).setTaskSendChecked(1);
                } else {
                    classes.get(selectedClassPosition).setTaskSendChecked(2);
                }
            }

            classes.get(selectedClassPosition).setGroupInfo(groupBeans);

            classAdapter.notifyDataSetChanged();
            updateReceiverCount();
        }
    }

    @Override
    public void onClick(View v) {

        // This check stands apart from the else-if chain below; the send-time picker starts at now
        // and preselects the current send time.
        if (v.getId() == R.id.sendTime_layout) {
            new TimePickerDialog(this, System.currentTimeMillis(), DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String time) {
                    super.onTimeSelected(time);
                    sendTimeText.setText(time);
                    // Open time always mirrors the send time, and validateTimes reads the send
                    // time text.
                    openTimeText.setText(time);
                }
            }.showPicker();
        }

        if (v.getId() == R.id.closeTime_layout) {
            showEndTimeDialog();
        } else if (v.getId() == R.id.res_choose) {
            if (currentResource == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {
                // The chooser reads the book and subject from these shared fields; onResume clears
                // them again on return.
                BaseApplication.bookId = currentResource.getBookId();
                BaseApplication.subjectId = currentResource.getSubjectId();

                //跳转到选择资源的页面
                Intent intent = new Intent(this, ChoosingResActivity.class);
                intent.putExtra("yearType", SemesterTypeView.TYPE_TASK);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.exercise_choose) {
            // 已有习题详情时不能再选择习题
            if (ExerciseCache.getInstance().getCurrentDetail() != null) {
                return;
            }

            if (currentResource == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {
                BaseApplication.bookId = currentResource.getBookId();
                BaseApplication.subjectId = currentResource.getSubjectId();

                ARouter.getInstance().build("/question/exr_list").withInt("packType", 0).navigation(this);
                // Posted sticky so the exercise list, opened just before, still receives it after
                // it starts.
                EventBus.getDefault().postSticky(new TaskCreatEvent(true));
            }
        } else if (v.getId() == R.id.exercise_doing_mode_clickview) {
            showAnswerTypeDialog();
        } else if (v.getId() == R.id.exercise_sort_text_clickview) {
            showSortDialog();
        } else if (v.getId() == R.id.show_answer_time_clickview) {
            showResultTypeDialog();
        } else if (v.getId() == R.id.submit) {
            // When validateTimes returns false because of the short-interval dialog, the dialog
            // itself may still call submitTask.
            if (!validateTimes()) {
                return;
            }
            submitTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create_new);
        setTitle("发布同步任务");
        setBack(true);

        // A new shared map per screen keeps resources from an earlier screen out of this one.
        selectedResources = new LinkedHashMap<>();

        initViews();
        // Runs before setListeners and initResourceGrid, so the prefill is done before the
        // listeners and the grid adapter exist.
        fillFromTaskDetail();
        setListeners();
        initResourceGrid();
    }


    /**
     * Clears the static and singleton state this screen shared with its pickers, so the next task
     * starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
        if (selectedResources != null) {
            selectedResources.clear();
            selectedResources = null;
        }
        ExerciseCache.getInstance().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These were set before a picker was opened and are cleared once control is back here.
        BaseApplication.subjectId = null;
        BaseApplication.bookId = null;

        if (selectedResources == null) {
            selectedResources = new LinkedHashMap<>();
        }

        resourceCountText.setText(String.format(Locale.getDefault(), "已选取%d个", selectedResources.size()));

        // The grid gets a fresh adapter over the rebuilt list on each resume, so resources added
        // or removed on other screens show up.
        if (selectedResources.size() == 0) {
            resourceGrid.setVisibility(View.GONE);
            selectedDataList.clear();
        } else {
            resourceGrid.setVisibility(View.VISIBLE);
            selectedDataList.clear();
            selectedDataList.addAll(BeanUtil.switchDataBean(selectedResources));
            resourceAdapter = new SelectedResAdapter(this, selectedDataList, resourceCountText);
            resourceAdapter.setShowCancel(true);
            resourceGrid.setAdapter(resourceAdapter);
        }

        int i = 0;
        // Adds up the question counts of all cached exercise beans; packageId ends as the uid of
        // the last bean.
        for (DataBean dataBean : ExerciseCache.getInstance().getDataBeans().values()) {
            i += dataBean.getQuestionCount();

            // A package other than the one seen before resets the sort; with nothing seen before,
            // a first package "p1" with 10 questions also resets it and gives a count of 10.
            if (!dataBean.getUid().equals(packageId)) {
                resetSortOrder();
            }

            packageId = dataBean.getUid();
        }

        // A zero total empties packageId, so checkResourceType skips the request and allows submit
        // at once.
        if (i == 0) {
            packageId = "";
        }

        exerciseText.setText(String.format(Locale.getDefault(), "已选取%d道", i));

        // Submit stays disabled until checkResourceType finishes, or at once when there is no
        // package.
        canSubmit = false;

        checkResourceType();
    }
}
