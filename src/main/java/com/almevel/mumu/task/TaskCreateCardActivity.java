/*
 * Builds and sends a card-quiz task. The teacher picks a textbook chapter, optional resources, an
 * exercise package, target classes or group members, and timing options, and the form is posted to
 * the server. Selections live in shared static state: TaskCreateActivity.selectedResources holds
 * resources and the ExerciseCache singleton holds exercises. Other screens fill these, and
 * onResume reads them back to refresh the resource grid, score summary and submit button. Choosing
 * a book triggers loadClasses, which preselects classes; refreshScoreSummary then calls
 * checkResourceType, which re-enables submitting. When TeacherTaskDetailActivity.taskDetail is
 * set, fillFromTaskDetail prefills the form. Submit runs validateTimes before submitTask.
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

import cn.addapp.pickers.picker.TimePicker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.android.samsung.util.DateUtil;
import com.almevel.mumu.task.adapter.ClassCheckAdapter;
import com.almevel.mumu.task.adapter.SelectedResAdapter;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.view.CreateTaskDialog;
import com.almevel.mumu.task.view.TaskAnswerModeDialog;
import com.almevel.mumu.task.view.TaskDragGrid;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumu_view.data.QuestionTypeNames;
import com.almevel.mumu_view.view.TimePickerDialog;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.ResumesBean;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModel;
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
import com.almevel.mumuclass.lib_common.utils.Utils;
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
 * Opened through ARouter by this path constant. An optional "data" Intent extra is read as a
 * TaskTeacherModel, and while that model is non-null the submit button sends nothing.
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE_CARD)
public class TaskCreateCardActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Its onSelectDir callback drives class loading and book switching, and onActivityResult
     * forwards every result to it.
     */
    SelectBookAndDirView bookDirSelector;
    /**
     * Null until a chapter is chosen or prefilled. Resource and exercise choosing and opening a
     * class's groups refuse to run while it is null, and submitTask then sends empty subject, book
     * and chapter ids.
     */
    private ResourceId resourceId;
    private TextView resChooseView;

    //选取资源
    TextView taskResText;
    /**
     * Shows the selected resources. It is hidden when selectedResources is empty.
     */
    TaskDragGrid taskDragGrid;
    TextView exerciseChooseText;
    /**
     * Shows the score and question summary written by refreshScoreSummary.
     */
    TextView exerciseText;
    private TextView showAnswerTimeClickView;
    TextView showAnswerTimeText;
    private TextView exerciseDoingModeClickView;
    TextView exerciseDoingModeText;

    /**
     * Label rewritten by updateReceiverCount with the total chosen students.
     */
    TextView receiverCountText;
    EbagListView classListView;
    LinearLayout sendTimeLayout;
    /**
     * Holds the picked publish time as "yyyy-MM-dd HH:mm" text. An empty value means no
     * publishTime is sent and validateTimes uses the current time.
     */
    TextView sendTimeText;
    LinearLayout closeTimeLayout;
    TextView closeTimeText;
    /**
     * Its hint is set to subject name plus date, but submitTask sends only the typed text.
     */
    private EditText titleEdit;

    private TextView exerciseDoingTimeClickView, exerciseDoingTimeText;
    Button submitButton;

    private ClassCheckAdapter classAdapter;
    /**
     * Null until loadClasses succeeds. Each bean's taskSendChecked is 0 for not sent, 1 for the
     * whole class, or 2 for some students; onActivityResult and the adapter callback keep it in
     * step with chooseCount.
     */
    private List<ClassesBean> classes;

    private SelectedResAdapter resourceAdapter;
    /**
     * Rebuilt from selectedResources in refreshResourceSelection. The list instance is shared with
     * the grid adapters, so it is cleared and refilled rather than replaced.
     */
    private List<DataBean> selectedDataBeans;

    private TaskTeacherModel taskModel;

    /**
     * Row whose group chooser is open; onActivityResult writes the returned groups back to this
     * index.
     */
    private int selectedClassIndex;

    /**
     * hasSubjective is recomputed locally by refreshScoreSummary and may be overwritten by the
     * server in checkResourceType. canSubmit stays false while that check is pending.
     */
    private boolean hasSingle, hasSubjective, canSubmit;

    /**
     * Uid of the last exercise bean seen by refreshScoreSummary. It is empty when there are no
     * questions, which skips the server type check.
     */
    private String packageId;

    private final int defaultMode = 1;
    private final int maxCount = 3;
    /**
     * Default enables all three answer modes, matching the three options that showAnswerTypePicker
     * preselects. It is sent only while the answer-mode row is visible.
     */
    private String answerTypeCode = "B001,B002,B003";
    /**
     * Sent as showResultType only when at least one exercise is cached.
     */
    private String showResultCode = "001";
    /**
     * Preset end choice, sent as endTimeType whenever endTime is empty. "3D" pairs with the label
     * initViews sets.
     */
    private String endTimeCode = "3D";
    /**
     * Non-empty only after a custom close time is picked. It then replaces endTimeType in the
     * request and is the only end time validateTimes checks.
     */
    private String endTime = "";
    /**
     * Answer time limit in minutes as text. "0" is the first picker option, shown as no limit.
     */
    private String answerTimeLimit = "0";


    /**
     * The list is created here so the first grid adapter and refreshResourceSelection share one
     * instance.
     */
    public TaskCreateCardActivity() {
        selectedDataBeans = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before fillFromTaskDetail, which writes into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create_card);
        taskModel = (TaskTeacherModel) getIntent().getSerializableExtra("data");
        setBack(true);
        setTitle("发布题卡测验");
        // A fresh insertion-ordered map drops resources left by an earlier screen before
        // fillFromTaskDetail adds any.
        TaskCreateActivity.selectedResources = new LinkedHashMap<>();
        initViews();
        fillFromTaskDetail();
        setupListeners();
        setupResourceGrid();
    }

    @Override
    protected void onDestroy() {
        // Clears the static state shared with other screens. selectedResources becomes null, and
        // onResume and showAnswerTypePicker recreate it when needed.
        super.onDestroy();
        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
        if (TaskCreateActivity.selectedResources != null) {
            TaskCreateActivity.selectedResources.clear();
            TaskCreateActivity.selectedResources = null;
        }
        QuestionTypeNames.resetTypeNames();
        ExerciseCache.getInstance().clear();
    }

    @Override
    protected void onResume() {
        // Runs when returning from the resource and exercise choosers, and is also called directly
        // after book changes and prefill, to rebuild the grid and score from shared state.
        // Clearing the book and subject globals undoes what was set just before launching a
        // chooser.
        super.onResume();
        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
        if (TaskCreateActivity.selectedResources == null) {
            TaskCreateActivity.selectedResources = new LinkedHashMap<>();
        }
        refreshResourceSelection();
        refreshScoreSummary();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the selector first, whatever the codes.
        bookDirSelector.onActivityResult(requestCode, data);
        // Result code 100 comes back from ClassGroupChooseActivity, and data must then carry
        // "groups" and "count". Example with studentCount "40": count 0 unchecks the class, count
        // 40 marks it whole, and count 12 marks it partial (state 2).
        if (resultCode == 100) {
            ArrayList<ClassGroupBean> groups = (ArrayList<ClassGroupBean>) data.getSerializableExtra("groups");
            int count = data.getIntExtra("count", 0);
            classes.get(selectedClassIndex).setChooseCount(count);
            if (count == 0) {
                classes.get(selectedClassIndex).setTaskSendChecked(0);
            } else if ((count + "").equals(classes.get(selectedClassIndex).getStudentCount())) {
                classes.get(selectedClassIndex).setTaskSendChecked(1);
            } else {
                classes.get(selectedClassIndex).setTaskSendChecked(2);
            }
            classes.get(selectedClassIndex).setGroupInfo(groups);
            classAdapter.notifyDataSetChanged();
            updateReceiverCount();
        }
    }

    /**
     * 计算题目总分
     */
    private float calculateTotalScore(List<ResQuestionListBean> list) {
        float total = 0;
        for (int i = 0; i < StringUtils.getListSize(list); i++) {
            total += list.get(i).getScoreTotal();

            if (list.get(i).isNeedPictureAnswer()) {
                hasSubjective = true;
            }
        }
        return total;
    }

    private void initViews() {
        bookDirSelector = (SelectBookAndDirView) findViewById(R.id.select_book_dir);
        bookDirSelector.init();
        resChooseView = (TextView) findViewById(R.id.res_choose);
        taskResText = (TextView) findViewById(R.id.task_res);
        taskDragGrid = (TaskDragGrid) findViewById(R.id.task_create_dg);
        exerciseChooseText = (TextView) findViewById(R.id.exercise_choose);
        exerciseText = (TextView) findViewById(R.id.exercise_tv);
        showAnswerTimeClickView = (TextView) findViewById(R.id.show_answer_time_clickview);
        showAnswerTimeText = (TextView) findViewById(R.id.show_answer_time_text);
        exerciseDoingModeClickView = (TextView) findViewById(R.id.exercise_doing_mode_clickview);
        exerciseDoingModeText = (TextView) findViewById(R.id.exercise_doing_mode);
        receiverCountText = (TextView) findViewById(R.id.receiver_count);
        classListView = (EbagListView) findViewById(R.id.classListView);
        sendTimeLayout = (LinearLayout) findViewById(R.id.sendTime_layout);
        sendTimeText = (TextView) findViewById(R.id.send_time);
        closeTimeLayout = (LinearLayout) findViewById(R.id.closeTime_layout);
        closeTimeText = (TextView) findViewById(R.id.close_time);
        titleEdit = (EditText) findViewById(R.id.title_text);
        exerciseDoingTimeClickView = (TextView) findViewById(R.id.exercise_doing_time_clickview);
        exerciseDoingTimeText = (TextView) findViewById(R.id.exercise_doing_time_tv);
        submitButton = (Button) findViewById(R.id.submit);

        resChooseView.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        resChooseView.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);

        exerciseChooseText.setOnClickListener(this);
        exerciseChooseText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        exerciseDoingModeClickView.setOnClickListener(this);
        showAnswerTimeClickView.setOnClickListener(this);
        exerciseDoingTimeClickView.setOnClickListener(this);

        closeTimeText.setText("三天后");
        // With a current exercise detail in the cache, the exercise row loses its drawables, and
        // openExerciseChooser does nothing.
        if (ExerciseCache.getInstance().getCurrentDetail() != null) {
            exerciseText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Identity 1, 2 or 3 maps to "101", "102" or "103"; any other identity sends an empty string.
     * bookId and studyYear are added only when an id is given. Server errors are not shown.
     */
    private void loadClasses(ResourceId id) {
        String identity = "";
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1) {
            identity = "101";
        } else if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            identity = "102";
        } else if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 3) {
            identity = "103";
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        map.put("identity", identity);
        if (id != null) {
            map.put("bookId", id.getBookId());
            map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        }

        PostListenner postListenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Replaces the whole class list, so earlier checks and group choices are lost on
                // each reload.
                classes = JsonUtils.listFromJson(responseResult.getResult(), ClassesBean.class);
                classAdapter.setClasses(classes);
                classAdapter.notifyDataSetChanged();
                //自动选中所有班级,全选
                for (ClassesBean bean : classes) {
                    if (!"0".equals(bean.getStudentCount())) {
                        bean.setTaskSendChecked(1);
                        bean.setChooseCount(Integer.parseInt(bean.getStudentCount()));
                    }
                }
                updateReceiverCount();
                updateSubmitState();
            }
        };
        postListenner.setShowError(false);
        HttpClient.getTeachClassListByBookId(this, map, postListenner);
    }

    /**
     * 获取选取的资源个数
     */
    private void refreshResourceSelection() {
        // Label shows the map size. An empty map hides the grid and empties the shared list.
        taskResText.setText(String.format(Locale.getDefault(), "已选取%d个", TaskCreateActivity.selectedResources.size()));
        if (TaskCreateActivity.selectedResources.size() == 0) {
            taskDragGrid.setVisibility(View.GONE);
            selectedDataBeans.clear();
        } else {
            taskDragGrid.setVisibility(View.VISIBLE);
            selectedDataBeans.clear();
            // A new adapter is built on every refresh and attached to the grid, replacing the one
            // from setupResourceGrid.
            selectedDataBeans.addAll(BeanUtil.switchDataBean(TaskCreateActivity.selectedResources));
            resourceAdapter = new SelectedResAdapter(this, selectedDataBeans, taskResText);
            resourceAdapter.setShowCancel(true);
            taskDragGrid.setAdapter(resourceAdapter);
        }
    }

    /**
     * 统计已选练习的总分与题数
     */
    private void refreshScoreSummary() {
        float score = 0;
        int questionCount = 0;
        hasSubjective = false;
        for (DataBean bean : ExerciseCache.getInstance().getDataBeans().values()) {
            questionCount += bean.getQuestionCount();
            if (!StringUtils.isEmpty(bean.getResumes())) {
                for (ResumesBean b : bean.getResumes()) {
                    if (!StringUtils.isEmpty(b.getScore()))
                        score += b.getScore().get(0);
                    if ("QT005".equals(b.getQuestionType()) || "QT007".equals(b.getQuestionType())) {
                        hasSubjective = true;
                    }
                }
            } else {
                if (StringUtils.isEmpty(bean.getQuestions())) {
                    score += bean.getTotalScore();
                } else {
                    score += calculateTotalScore(bean.getQuestions());
                }
            }
            packageId = bean.getUid();
        }

        if (questionCount == 0) {
            packageId = "";
        }

        exerciseText.setText(String.format(Locale.getDefault(), "总分%s分,%d题", Utils.getScoreString(score), questionCount));
        // Disables submitting until checkResourceType finishes, locally or after the server
        // replies.
        canSubmit = false;
        checkResourceType();
    }

    private void setupListeners() {
        bookDirSelector.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId mResourceId) {
                // First choice loads classes and refreshes. A new chapter in the same book only
                // swaps the id and keeps selections. A different book goes through switchBook,
                // which clears resources and exercises.
                if (resourceId == null) {
                    resourceId = mResourceId;
                    loadClasses(resourceId);
                    onResume();
                } else if (mResourceId.getBookId().equals(resourceId.getBookId())) {
                    resourceId = mResourceId;
                } else {
                    resourceId = mResourceId;
                    switchBook();
                }
                // Persists the choice through ResourceId before the hint is rebuilt from its
                // subject name.
                ResourceId.saveResourceId(mResourceId);
                titleEdit.setHint(mResourceId.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "题卡测验");
            }
        });

        if (taskModel != null)
            taskResText.setText(String.format(Locale.getDefault(), "任务资源(%d)", taskModel.getResourceSize()));

        // Built while classes may still be null; loadClasses hands the list over with setClasses.
        classAdapter = new ClassCheckAdapter(this, classes) {
            @Override
            public void onItemChecked(CompoundButton buttonView, boolean isChecked, int position, int adapterPosition) {
                super.onItemChecked(buttonView, isChecked, position, adapterPosition);
                // Checking a class with no students is undone with a toast, and checking any other
                // class selects all its students. Unchecking zeroes the count and drops group
                // info, so submitTask sends nothing for that class.
                if (isChecked) {
                    if ("0".equals(TaskCreateCardActivity.this.classes.get(adapterPosition).getStudentCount())) {
                        TaskCreateCardActivity.this.classes.get(adapterPosition).setTaskSendChecked(0);
                        buttonView.setChecked(false);
                        Toast.makeText(TaskCreateCardActivity.this, "班级无学生,无法发布任务", Toast.LENGTH_SHORT).show();
                    } else {
                        TaskCreateCardActivity.this.classes.get(adapterPosition).setChooseCount(Integer.parseInt(TaskCreateCardActivity.this.classes.get(adapterPosition).getStudentCount()));
                    }
                } else {
                    TaskCreateCardActivity.this.classes.get(adapterPosition).setChooseCount(0);
                    TaskCreateCardActivity.this.classes.get(adapterPosition).setGroupInfo(null);
                }
                updateReceiverCount();
                updateSubmitState();
            }
        };
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The group chooser needs the subject id, so tapping a class before a chapter is
                // picked only shows a toast.
                if (resourceId == null) {
                    Toast.makeText(context, "只选资源只能全班发送哦！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("0".equals(classes.get(position).getStudentCount())) {
                    Toast.makeText(context, "班级无学生", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedClassIndex = position;
                Intent intent = new Intent(TaskCreateCardActivity.this, ClassGroupChooseActivity.class);
                intent.putExtra("className", classes.get(position).getGradeClassName());
                intent.putExtra("classId", classes.get(position).getClassId());
                intent.putExtra("subjectId", resourceId.getSubjectId());
                intent.putExtra("subjectName", resourceId.getSubjectName());
                intent.putExtra("studyYear", SaveDate.getInstence(TaskCreateCardActivity.this).getStudyYear());
                // Tells the chooser whether the whole class is selected. Partial selections pass
                // their saved groups instead.
                intent.putExtra("isChecked", classes.get(position).getTaskSendChecked() == 1);
                if (classes.get(position).getGroupInfo() != null)
                    intent.putExtra("groups", (Serializable) classes.get(position).getGroupInfo());
                startActivityForResult(intent, 100);
            }
        });


    }

    /**
     * A new book invalidates choices made under the old one. It reloads classes for the new book,
     * empties resources and exercises, then refreshes the summaries.
     */
    private void switchBook() {
        loadClasses(resourceId);
        selectedDataBeans.clear();
        ExerciseCache.getInstance().clear();
        TaskCreateActivity.selectedResources.clear();
        onResume();
    }

    private void setupResourceGrid() {
        // Converts 5dp to pixels for both grid gaps.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        taskDragGrid.setHorizontalSpacing(px);
        taskDragGrid.setVerticalSpacing(px);
        resourceAdapter = new SelectedResAdapter(this, selectedDataBeans, taskResText);
        resourceAdapter.setShowCancel(true);
        taskDragGrid.setAdapter(resourceAdapter);
        taskDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedDataBeans.size() == 0) {
                    return;
                }
                List<DataBean> dataBeans = new ArrayList<>();
                // Previews only the tapped resource, so the preview gets a one-element list and
                // position 0.
                dataBeans.add(selectedDataBeans.get(position));
                ARouter.getInstance().build("/mumu/resPreview")
                        .withInt("position", 0)
                        .withInt("resPosition", 0)
                        .withInt("type", 0)
                        .withSerializable("dataBeans", (Serializable) dataBeans)
                        .withSerializable("info", (Serializable) null)
                        .navigation();
            }
        });
    }

    private void openExerciseChooser() {
        // Acts only when no exercise detail is cached. It stores book and subject in
        // BaseApplication before navigating; onResume clears them afterwards.
        if (ExerciseCache.getInstance().getCurrentDetail() == null) {
            if (resourceId == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {
                BaseApplication.bookId = resourceId.getBookId();
                BaseApplication.subjectId = resourceId.getSubjectId();
                ARouter.getInstance().build("/question/exr_list").withInt("groupType", 1).navigation(this);
                // Posted sticky so a subscriber registered after navigation still receives it.
                EventBus.getDefault().postSticky(new TaskCreatEvent(true));
            }
        }
    }

    private void submitTask() {
        List<Map<String, Object>> classIds = new ArrayList<>();
        for (ClassesBean bean : classes) {
            if (bean.getTaskSendChecked() == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("classId", bean.getClassId());
                classIds.add(map);
            } else if (bean.getTaskSendChecked() == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("classId", bean.getClassId());
                List<Map<String, Object>> groupInfo = new ArrayList<>();
                map.put("groupInfo", groupInfo);
                // State 2 relies on group info stored by onActivityResult.
                for (ClassGroupBean info : bean.getGroupInfo()) {
                    Map<String, Object> groupMap = null;
                    if (info.getMembers() != null) {
                        for (ClassGroupBean.MembersBean member : info.getMembers()) {
                            if (member.isChecked()) {
                                // A group entry is created lazily on its first checked member, so
                                // groups with no checked member are left out.
                                if (groupMap == null) {
                                    groupMap = new HashMap<>();
                                    ArrayList<Map<String, Object>> members = new ArrayList<>();
                                    groupMap.put("members", members);
                                    groupMap.put("groupId", info.getGroupId());
                                    groupMap.put("groupName", info.getGroupName());
                                }
                                Map<String, Object> memberMap = new HashMap<>();
                                memberMap.put("studentId", member.getStudentId());
                                ((ArrayList<Map<String, Object>>) groupMap.get("members")).add(memberMap);
                            }
                        }
                        if (groupMap != null)
                            groupInfo.add(groupMap);
                    }
                }
                classIds.add(map);
            }
        }

        StringBuffer json = new StringBuffer();
        for (DataBean bean : selectedDataBeans) {
            json.append(bean.getUid()).append("-").append(bean.getCategory());
            json.append("@@");
        }
        for (DataBean bean : ExerciseCache.getInstance().getDataBeans().values()) {
            json.append(bean.getUid()).append("-").append(bean.getCategory());
            json.append("@@");
        }

        // Empty means neither resources nor exercises were chosen. The class check runs only after
        // this one.
        if (TextUtils.isEmpty(json)) {
            Toast.makeText(this, "请先选择资源", Toast.LENGTH_SHORT).show();
        } else if (classIds.isEmpty()) {
            Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("title", titleEdit.getText().toString());
            map.put("description", "");
            map.put("subjectId", resourceId == null ? "" : resourceId.getSubjectId());
            map.put("bookId", resourceId == null ? "" : resourceId.getBookId());
            map.put("chapterId", resourceId == null ? "" : resourceId.getDirId());
            map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
            map.put("classIds", JsonUtils.jsonFromObject(classIds));
            map.put("taskType", "13");
            // Follows updateSubmitState, which shows this row only when hasSubjective is set.
            if (((RelativeLayout) exerciseDoingModeClickView.getParent()).getVisibility() == View.VISIBLE) {
                map.put("answerType", answerTypeCode);
            }
            map.put("showResultType", ExerciseCache.getInstance().getDataBeans().isEmpty() ? "" : showResultCode);
            // The time limit picked under 做题时间, which the task's detail gives back as answerTime.
            map.put("answerTime", answerTimeLimit);

            // publishTime is sent only when a time was picked. Without it, no publish time is
            // sent.
            if (!TextUtils.isEmpty(sendTimeText.getText().toString())) {
                map.put("publishTime", sendTimeText.getText().toString());
            }
            // A custom end time and a preset end type are exclusive; exactly one of them is sent.
            if (!TextUtils.isEmpty(endTime)) {
                map.put("endTime", endTime);
            } else {
                map.put("endTimeType", endTimeCode);
            }

            map.put("resourceMap", json.toString());
            map.put("publisher", GlobalVariable.getInstance().getUser().getUid());

            // On success it sets result 1, finishes, notifies listeners with CreatTaskEvent,
            // clears the book globals and opens the task list.
            HttpClient.taskCreate(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    setResult(1);
                    finish();
                    EventBus.getDefault().post(new CreatTaskEvent());
                    BaseApplication.bookId = null;
                    BaseApplication.subjectId = null;
                    Toast.makeText(TaskCreateCardActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TaskCreateCardActivity.this, TaskListActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The send-time branch is a separate if, so the else-if chain below still runs for every
        // click. The picker starts at now and preselects the current text parsed as "yyyy-MM-dd
        // HH:mm".
        if (id == R.id.sendTime_layout) {
            new TimePickerDialog(TaskCreateCardActivity.this, System.currentTimeMillis(), DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String time) {
                    super.onTimeSelected(time);
                    sendTimeText.setText(time);
                }
            }.showPicker();
        }
        if (id == R.id.closeTime_layout) {//选取关闭时间
            showCloseTimePicker();
        } else if (id == R.id.res_choose) {//选取资源
            if (resourceId == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {
                BaseApplication.bookId = resourceId.getBookId();
                BaseApplication.subjectId = resourceId.getSubjectId();
                Intent intent = new Intent(this, ChoosingResActivity.class);
                intent.putExtra("yearType", SemesterTypeView.TYPE_TASK);
                startActivityForResult(intent, 1);
            }
        } else if (id == R.id.exercise_choose) {//选取练习
            openExerciseChooser();
        } else if (id == R.id.exercise_doing_mode_clickview) {//作答方式
            showAnswerTypePicker();
        } else if (id == R.id.show_answer_time_clickview) {//公布答案时间
            showShowResultPicker();
        } else if (id == R.id.submit) {//点击确定
            // A false result also covers the under-ten-minute case, where the confirm dialog calls
            // submitTask itself.
            if (TaskCreateCardActivity.this.validateTimes()) {
                if (taskModel != null)
                    return;
                else
                    submitTask();
            }
        } else if (id == R.id.exercise_doing_time_clickview) {
            showAnswerTimePicker();//做题时间
        }
    }


    /**
     * Prefills the form from static fields of TeacherTaskDetailActivity and
     * TeacherTaskDetialByTaskFragment, and only when taskDetail is non-null. model and taskDetial
     * are the same object. It copies subject, book and chapter into the selector. It restores
     * answer type, result timing and answer time, puts resources and the exercise package into the
     * shared caches, loads classes, and refreshes through onResume.
     */
    private void fillFromTaskDetail() {
        TeacherTaskResInfo info = TeacherTaskDetialByTaskFragment.taskResInfo;
        TeacherTaskDetial model = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskDetial taskDetial = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskQuesqionInfo questionInfo = TeacherTaskDetialByTaskFragment.questionInfo;
        if (model != null) {
            taskResText.setText(String.format(Locale.getDefault(), "任务资源(%d)", model.getResourceSize()));
            //选择教材
            ResourceId rId = new ResourceId();

            rId.setSubjectId(taskDetial.getSubjectId());
            rId.setSubjectName(taskDetial.getSubjectName());
            rId.setBookId(taskDetial.getBookId());
            rId.setBookName(taskDetial.getBookName());
            rId.setDirId(taskDetial.getChapterId());
            rId.setContent(taskDetial.getChapterName());

            bookDirSelector.setResourceId(rId);

            //作答方式
            if (!TextUtils.isEmpty(taskDetial.getAnswerTypeName())) {
                // Answer type is taken only when its display name is non-empty; otherwise the
                // all-modes default stays.
                answerTypeCode = taskDetial.getAnswerType();
                exerciseDoingModeText.setText(taskDetial.getAnswerTypeName());
            }

            //公布答案时间
            showResultCode = taskDetial.getShowResultType();
            // Any code other than "001" gets the second label.
            showAnswerTimeText.setText("001".equals(taskDetial.getShowResultType()) ? "学生提交后公布" : "任务结束后公布");
            //做题时间
            answerTimeLimit = taskDetial.getAnswerTime();
            // "0" shows no limit. Any other value is shown as minutes, so "40" reads "40分".
            if ("0".equals(answerTimeLimit)) {
                exerciseDoingTimeText.setText("不限时长");
            } else {
                exerciseDoingTimeText.setText(String.format("%s分", answerTimeLimit));
            }
            //任务资源
            if (info != null) {
                for (int i = 0; i < StringUtils.getListSize(info.getResources()); i++) {
                    // Keyed by resource uid, so repeated resources collapse into one entry.
                    TaskCreateActivity.selectedResources.put(info.getResources().get(i).getResourceInfo().getUid(), info.getResources().get(i).getResourceInfo());
                }
            }
            //练习题包
            if (!TextUtils.isEmpty(taskDetial.getPackageId()) && !taskDetial.getPackageId().equals("0")) {
                DataBean bean = new DataBean();
                bean.setCategory("C007");
                bean.setUid(taskDetial.getPackageId());
                if (questionInfo != null) {
                    bean.setQuestionCount(StringUtils.getListSize(questionInfo.getResQuestionListBeans()));
                    bean.setQuestions(questionInfo.getResQuestionListBeans());
                }
                ExerciseCache.getInstance().getDataBeans().put(taskDetial.getPackageId(), bean);
            }
            loadClasses(rId);
            titleEdit.setHint(rId.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "题卡测验");
            onResume();
        }
    }

    /**
     * Only a custom endTime is checked; preset end types always pass. Send time defaults to now.
     * An end at or before the send time fails with a toast, and a parse error fails silently.
     * Example: send 10:00 and end 10:05 is 300000 ms, under 600000. The method shows a confirm
     * dialog and returns false, so only the dialog's confirm button submits.
     */
    private boolean validateTimes() {
        boolean isValidated = true;
        try {
            if (!endTime.isEmpty()) {
                long sendTime;
                if (TextUtils.isEmpty(sendTimeText.getText())) {
                    sendTime = new Date().getTime();
                } else {
                    sendTime = DateUtils.sdf3.parse(sendTimeText.getText().toString()).getTime();
                }
                long closeTime = DateUtils.sdf3.parse(endTime).getTime();
                if (closeTime <= sendTime) {
                    Toast.makeText(TaskCreateCardActivity.this, "截至时间不能小于发送时间", Toast.LENGTH_SHORT).show();
                    isValidated = false;
                } else if (closeTime - sendTime < 600000) { //小于10分钟提醒
                    DialogUtil.show("提示", "开始与截至时间间隔少于10分钟，确认发送？", "确认", "取消", TaskCreateCardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (taskModel == null) {
                                submitTask();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    isValidated = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Sums chooseCount over all classes and returns it. The label changes only when classes are
     * loaded; otherwise the result is 0.
     */
    private int updateReceiverCount() {
        int count = 0;
        if (classes != null) {
            for (int i = 0; i < StringUtils.getListSize(classes); i++) {
                count += classes.get(i).getChooseCount();
            }
            receiverCountText.setText(String.format(Locale.getDefault(), "发送对象(%d人)", count));
        }
        return count;
    }

    /**
     * Result-time and answer-mode rows show only when exercises are cached. The answer-mode row is
     * then set again from hasSubjective alone.
     */
    private void updateSubmitState() {
        boolean hasExercise = !ExerciseCache.getInstance().getDataBeans().isEmpty();
        if (!hasExercise) {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) exerciseDoingModeClickView.getParent()).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) exerciseDoingModeClickView.getParent()).setVisibility(View.VISIBLE);
        }

        if (hasSubjective) {  //主观题
            ((RelativeLayout) exerciseDoingModeClickView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) exerciseDoingModeClickView.getParent()).setVisibility(View.GONE);
        }
        // The button stays off with no chosen students, or with neither resources nor exercises.
        // Otherwise canSubmit decides.
        if (updateReceiverCount() == 0 || (TaskCreateActivity.selectedResources.isEmpty() && !hasExercise)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(canSubmit);
        }
    }

    /**
     * Offers three answer modes, all preselected. Confirming stores the dialog's type id and
     * display name.
     */
    private void showAnswerTypePicker() {
        List<DataBean> resourceTypes = new ArrayList<>();
        if (TaskCreateActivity.selectedResources == null) {
            TaskCreateActivity.selectedResources = new LinkedHashMap<>();
        }

        DataBean b1 = new DataBean();
        b1.setCategory("B001");
        b1.setCategoryName("录音");
        b1.setChecked(true);
        DataBean b2 = new DataBean();
        b2.setCategory("B002");
        b2.setCategoryName("拍照");
        b2.setChecked(true);
        DataBean b3 = new DataBean();
        b3.setCategory("B003");
        b3.setCategoryName("手写");
        b3.setChecked(true);

        resourceTypes.add(b1);
        resourceTypes.add(b2);
        resourceTypes.add(b3);


        TaskAnswerModeDialog dialog = new TaskAnswerModeDialog(context, resourceTypes) {
            @Override
            public void onConfirm(String typeName, String typeId) {
                exerciseDoingModeText.setText(typeName);
                answerTypeCode = typeId;
            }
        };
        dialog.show();
    }

    /**
     * 公布答案时间
     */
    private void showShowResultPicker() {
        // Two timings are offered, and the second is pre-checked in the dialog.
        List<DataBean> resourceTypes = new ArrayList<>();
        DataBean b1 = new DataBean();
        b1.setCategory("001");
        b1.setCategoryName("学生提交后公布");
        DataBean b2 = new DataBean();
        b2.setCategory("002");
        b2.setCategoryName("任务结束后公布");
        b2.setChecked(true);

        resourceTypes.add(b1);
        resourceTypes.add(b2);

        CreateTaskDialog dialog = new CreateTaskDialog(context, resourceTypes) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);
                showAnswerTimeText.setText(categoryName);
                // The picked category becomes the code sent as showResultType.
                showResultCode = category;
            }
        };
        dialog.show();
    }

    /**
     * Four preset end times plus "005" for a custom time.
     */
    private void showCloseTimePicker() {
        List<DataBean> resourceTypes = new ArrayList<>();
        DataBean b1 = new DataBean();
        b1.setCategory("3D");
        b1.setCategoryName("三天后");

        DataBean b2 = new DataBean();
        b2.setCategory("2D");
        b2.setCategoryName("两天后");

        DataBean b3 = new DataBean();
        b3.setCategory("1D");
        b3.setCategoryName("一天后");

        DataBean b4 = new DataBean();
        b4.setCategory("1W");
        b4.setCategoryName("一周后");

        DataBean b5 = new DataBean();
        b5.setCategory("005");
        b5.setCategoryName("自定义时间");

        resourceTypes.add(b1);
        resourceTypes.add(b2);
        resourceTypes.add(b3);
        resourceTypes.add(b4);
        resourceTypes.add(b5);

        CreateTaskDialog dialog = new CreateTaskDialog(context, resourceTypes) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);
                // The custom picker starts five minutes after the send time, or after now when
                // none is set: send 10:00 gives 10:05 as earliest. The chosen text becomes
                // endTime.
                if (category.equals("005")) {
                    long start = TextUtils.isEmpty(sendTimeText.getText()) ? new Date().getTime() + (60 * 1000 * 5) : DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm") + (60 * 1000 * 5);
                    new TimePickerDialog(TaskCreateCardActivity.this, start, DateUtils.getLong(endTime, "yyyy-MM-dd HH:mm")) {
                        @Override
                        public void onTimeSelected(String time) {
                            super.onTimeSelected(time);
                            closeTimeText.setText(time);
                            endTime = time;
                        }
                    }.showPicker();
                } else {
                    // Choosing a preset clears any custom endTime so endTimeType is sent instead.
                    closeTimeText.setText(categoryName);
                    endTimeCode = category;
                    endTime = "";
                }
            }
        };
        dialog.show();
    }

    /**
     * Presets are 0, 30 or 45 minutes, and "-1" opens an hour-and-minute picker.
     */
    private void showAnswerTimePicker() {
        List<DataBean> resourceTypes = new ArrayList<>();
        DataBean b1 = new DataBean();
        b1.setCategory("0");
        b1.setCategoryName("不限时长");

        DataBean b2 = new DataBean();
        b2.setCategory("30");
        b2.setCategoryName("30分钟");

        DataBean b3 = new DataBean();
        b3.setCategory("45");
        b3.setCategoryName("45分钟");

        DataBean b5 = new DataBean();
        b5.setCategory("-1");
        b5.setCategoryName("自定义时长");

        resourceTypes.add(b1);
        resourceTypes.add(b2);
        resourceTypes.add(b3);
        resourceTypes.add(b5);

        CreateTaskDialog dialog = new CreateTaskDialog(context, resourceTypes) {
            @Override
            public void onCategorySelected(String categoryName, String category) {
                super.onCategorySelected(categoryName, category);
                if (category.equals("-1")) {
                    // Hours range 0 to 23 with 1:00 preselected.
                    TimePicker pickHourMinute = new TimePicker(TaskCreateCardActivity.this, 3);
                    pickHourMinute.setRangeStart(0, 0);
                    pickHourMinute.setRangeEnd(23, 0);
                    pickHourMinute.setSelectedItem(1, 0);
                    pickHourMinute.setTopLineVisible(false);
                    pickHourMinute.setLineVisible(false);
                    pickHourMinute.setCycleDisable(true);
                    pickHourMinute.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                        @Override
                        public void onTimePicked(String hour, String minute) {
                            // Converts to total minutes: 1 hour 30 gives "90".
                            int timeLimit = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                            answerTimeLimit = timeLimit + "";
                            exerciseDoingTimeText.setText(String.format(Locale.getDefault(), "%s分", answerTimeLimit));
                        }
                    });
                    pickHourMinute.show();
                } else {
                    exerciseDoingTimeText.setText(categoryName);
                    answerTimeLimit = category;
                }
            }
        };
        dialog.show();
    }

    /**
     * Without a packageId, submitting is enabled at once. Otherwise the server reports the
     * package's question types; "hasSubjective" and "hasSingle" parse as true only for "true".
     * onFinish enables submitting and refreshes the form whether or not the request succeeded.
     */
    private void checkResourceType() {
        if (TextUtils.isEmpty(packageId)) {
            canSubmit = true;
            updateSubmitState();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("packageId", packageId);

            HttpClient.checkResourceType(this, params, new PostListenner(this, null) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    Map<String, String> rMap = JsonUtils.mapFromJson(responseResult.getResult());
                    hasSubjective = Boolean.parseBoolean(rMap.get("hasSubjective"));
                    hasSingle = Boolean.parseBoolean(rMap.get("hasSingle"));
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    canSubmit = true;
                    updateSubmitState();
                }
            });
        }
    }
}
