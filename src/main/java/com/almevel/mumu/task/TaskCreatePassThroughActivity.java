/*
 * Lets a teacher publish a self-study task (task type "12"). The teacher picks a textbook chapter,
 * resources, an exercise package, receiving classes or groups, a publish time, answer options and
 * pass conditions, and the screen posts it with HttpClient.taskCreate. The chosen resources live
 * in the static map TaskCreateActivity.selectedResources and the chosen exercises in the
 * ExerciseCache singleton. Other screens fill both, so onResume rereads them each time this screen
 * returns, rebuilds the grid and counts, and rechecks the exercise package before updateButtons
 * enables submit. onCreate replaces the map with a new one, and onDestroy clears the map, the
 * cache and the static BaseApplication book and subject ids.
 */
package com.almevel.mumu.task;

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
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.BeanUtil;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.zhaojin.myviews.Loading;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Description :发布自主学习任务
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE_PASSTHROUGH)
public class TaskCreatePassThroughActivity extends BaseViewActivity implements View.OnClickListener {

    private final int modeOne = 1;
    private final int modeThree = 3;
    // 教材目录选择
    SelectBookAndDirView bookAndDirView;
    // 已选任务资源数量
    TextView selectedCountText;
    // 任务资源选择查看
    private TextView resChooseView;
    // 任务标题
    private EditText titleEdit;
    // 发送对象人数
    TextView receiverCountText;
    // 班级列表
    EbagListView classListView;
    // 发送时间
    LinearLayout sendTimeLayout;
    /**
     * Holds the chosen publish time as "yyyy-MM-dd HH:mm", the format onClick parses back.
     * submitTask sends it as publishTime only when it is not empty.
     */
    TextView sendTimeText;
    // 提交
    Button submitButton;
    // 任务描述
    EditText memoEdit;
    //资源列表
    TaskDragGrid resourceGrid;
    /**
     * Container for the pass-mode row; updatePassModeVisibility hides it when neither resources
     * nor exercises are selected.
     */
    private RelativeLayout passModeParent;
    /**
     * Container for the resource pass-rate row; shown only when resources are selected and
     * passType is "002".
     */
    private RelativeLayout resPassParent;
    /**
     * Container for the exercise pass-rate row; shown only when exercises are cached and passType
     * is "002".
     */
    private RelativeLayout exercisePassParent;
    // 习题选择
    TextView exerciseChooseView;//组卷选择
    TextView exerciseText;//已选习题数
    //习题展示相关
    private TextView showAnswerTimeClickView; //作答后展示答案时机按钮点击范围
    TextView showAnswerTimeText;      //作答后展示答案时机显示
    private TextView sortTextClickView;       //题目排序点击范围
    TextView exerciseSortText;        //习题排序方式
    private TextView doingModeClickView;      //作答方式按钮点击范围
    TextView doingModeText;           //作答方式
    private TextView passModeClickView;       //通关模式选择
    private TextView passModeText;            //已选通关模式
    private TextView resPassClickView;        //资源通关条件选择
    private TextView resPassText;             //资源通关条件
    private TextView exercisePassClickView;   //习题通关条件选择
    private TextView exercisePassText;        //习题通关条件
    /**
     * Check-list adapter over classes; the subclass made in setListeners keeps chooseCount and
     * group info in step with the check boxes.
     */
    private ClassCheckAdapter classAdapter;
    /**
     * Adapter for the selected-resource grid; onResume replaces it whenever resources are present.
     */
    private SelectedResAdapter resourceAdapter;
    // 班级信息
    private List<ClassesBean> classes;
    // 已选资源信息
    private List<DataBean> selectedBeans = new ArrayList<>();
    //记录当前已选择的习题id
    private String packageId = "";

    /**
     * Index of the class whose group chooser was opened last; onActivityResult writes the returned
     * group choice back to this index.
     */
    private int selectedClassPosition;
    /**
     * Set from the checkResourceType response; updateButtons shows the answer-mode row only while
     * this is true.
     */
    private boolean hasSubjective;
    /**
     * Reset to false on every onResume and set true once checkResourceType finishes, so submit
     * stays disabled while the package check is pending.
     */
    private boolean canSubmit;
    /**
     * Last textbook chapter picked in bookAndDirView; null until the first pick. Resource,
     * exercise and group selection all require it.
     */
    private ResourceId currentResource;
    /**
     * Comma-separated answer categories sent as answerType, but only while the answer-mode row is
     * visible.
     */
    private String answerType = "B001,B002,B003";//答案类型 //B001:录音  B002:拍照  B003:手写
    private String sortType = "001";    //题目排序方式:001原顺序作答 无习题时传空
    private String showResultType = "001";  //作答后展示答案时机 001:学生提交后公布 002：任务结束后公布 无习题时传空
    /**
     * Set from the checkResourceType response; when true, showSortDialog also offers the two
     * option-shuffle sort types.
     */
    private boolean hasSingle;
    /**
     * "001" means submitting passes and "002" means pass conditions apply, matching the labels in
     * showPassModeDialog.
     */
    private String passType ="001";    //通关类型
    /**
     * Key "001" holds the exercise pass rate and "002" the resource pass rate, as the two rate
     * dialogs write them. It is sent as JSON only when passType is "002".
     */
    private Map<String,String> passInfo =new HashMap<>();    //通关信息

    /**
     * Builds the screen in a fixed order: a new shared resource map, default pass rates, view
     * binding, prefill from an existing task, listeners, then the resource grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create_pass_through);

        setBack(true);
        setTitle("发布自主学习任务");

        // A new map, so resources chosen on an earlier visit are not carried over; the resource
        // chooser and fillFromTaskDetail add to this map.
        TaskCreateActivity.selectedResources = new LinkedHashMap<>();

        // Both rates start at "1". The rate dialogs produce strings such as "1.0" or "0.7".
        passInfo.put("001","1");
        passInfo.put("002","1");
        initViews();
        fillFromTaskDetail();
        setListeners();
        initResourceGrid();
    }


    /**
     * Binds every view and routes all clickable rows to onClick, which dispatches by view id.
     */
    private void initViews() {
        bookAndDirView = (SelectBookAndDirView) findViewById(R.id.select_book_dir);
        bookAndDirView.init();
        resChooseView = (TextView) findViewById(R.id.res_choose);
        selectedCountText = (TextView) findViewById(R.id.task_res);
        resourceGrid = (TaskDragGrid) findViewById(R.id.task_create_dg);
        exerciseChooseView = (TextView) findViewById(R.id.exercise_choose);
        exerciseText = (TextView) findViewById(R.id.exercise_tv);
        showAnswerTimeClickView = (TextView) findViewById(R.id.show_answer_time_clickview);
        showAnswerTimeText = (TextView) findViewById(R.id.show_answer_time_text);
        sortTextClickView = (TextView) findViewById(R.id.exercise_sort_text_clickview);
        exerciseSortText = (TextView) findViewById(R.id.exercise_sort_text);
        doingModeClickView = (TextView) findViewById(R.id.exercise_doing_mode_clickview);
        doingModeText = (TextView) findViewById(R.id.exercise_doing_mode);
        passModeClickView = (TextView) findViewById(R.id.task_pass_mode_clickview);
        passModeText = (TextView) findViewById(R.id.task_pass_mode_tv);
        passModeParent = (RelativeLayout) findView(R.id.taskPassModeParent);
        exercisePassParent = (RelativeLayout) findViewById(R.id.task_exercises_pass_mode_exercise_parent);
        resPassParent = (RelativeLayout) findViewById(R.id.task_exercises_pass_mode_res_parent);
        exercisePassClickView = (TextView) findViewById(R.id.task_exercises_pass_mode_clickview);
        exercisePassText = (TextView) findViewById(R.id.task_exercises_pass_mode_tv);
        resPassClickView = (TextView) findViewById(R.id.task_res_pass_mode_clickview);
        resPassText = (TextView) findViewById(R.id.task_res_pass_mode_tv);
        receiverCountText = (TextView) findViewById(R.id.receiver_count);
        classListView = (EbagListView) findViewById(R.id.classListView);
        sendTimeLayout = (LinearLayout) findViewById(R.id.sendTime_layout);
        sendTimeText = (TextView) findViewById(R.id.send_time);
        memoEdit = (EditText) findViewById(R.id.memo_text);
        titleEdit = (EditText) findViewById(R.id.title_text);
        submitButton = (Button) findViewById(R.id.submit);
        resChooseView.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        resChooseView.setOnClickListener(this);

        exerciseChooseView.setOnClickListener(this);
        exerciseChooseView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        doingModeClickView.setOnClickListener(this);
        sortTextClickView.setOnClickListener(this);
        showAnswerTimeClickView.setOnClickListener(this);

        passModeClickView.setOnClickListener(this);
        resPassClickView.setOnClickListener(this);
        exercisePassClickView.setOnClickListener(this);

        // When an exercise detail is already cached, the indicator drawable on the exercise count
        // is removed; onClick also ignores taps on the exercise chooser in that state.
        if (ExerciseCache.getInstance().getCurrentDetail() != null) {
            exerciseText.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Requests the teacher's classes and, when a chapter is known, narrows them by book and study
     * year. Identity values 1, 2 and 3 map to "101", "102" and "103", and any other value sends an
     * empty identity.
     */
    private void loadClasses(ResourceId ResourceId) {
        //根据当前身份请求班级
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
        if (ResourceId != null) {
            map.put("bookId", ResourceId.getBookId());
            map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        }

        // On success the adapter gets the new list. Every class whose studentCount is not "0" is
        // then marked as a whole-class send with its full student count, so studentCount must be a
        // decimal string for parseInt. The receiver total and submit state are then refreshed.
        PostListenner postListenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                classes = JsonUtils.listFromJson(result.getResult(), ClassesBean.class);
                classAdapter.setClasses(classes);
                classAdapter.notifyDataSetChanged();
                // 有学生的班级默认全班选中
                for (ClassesBean classesBean : classes) {
                    if (!"0".equals(classesBean.getStudentCount())) {
                        classesBean.setTaskSendChecked(1);
                        classesBean.setChooseCount(Integer.parseInt(classesBean.getStudentCount()));
                    }
                }
                updateReceiverCount();
                updateButtons();
            }
        };
        postListenner.setShowError(false);
        HttpClient.getTeachClassListByBookId(this, map, postListenner);
    }

    /**
     * Wires the chapter picker, the class check list and the per-class group chooser.
     */
    private void setListeners() {
        bookAndDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId ResourceId) {
                // The first chapter pick loads classes and refreshes the screen. A pick in a
                // different book resets all selections. A pick in the same book only swaps the
                // chapter and keeps classes, resources and exercises.
                if (currentResource == null) {
                    currentResource = ResourceId;
                    loadClasses(currentResource);
                    onResume();
                } else {
                    if (!ResourceId.getBookId().equals(currentResource.getBookId())) {
                        //与上一次选择的教材不同,重新加载班级信息
                        currentResource = ResourceId;
                        resetSelection();
                    } else {
                        currentResource = ResourceId;
                    }
                }
                //保持最新的选择缓存
                ResourceId.saveResourceId(ResourceId);

                // The suggested title is subject name, then today's month and day, then the
                // suffix. For an existing task, fillFromTaskDetail sets a different suffix.
                titleEdit.setHint(ResourceId.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "自主学习");

            }
        });

        // Checking a class with "0" students is undone at once with a toast. Checking any other
        // class selects all of its students. Unchecking zeroes the count and drops group info, so
        // submitTask skips that class.
        classAdapter = new ClassCheckAdapter(this, classes) {
            @Override
            public void onItemChecked(CompoundButton buttonView, boolean isChecked, int cId, int position) {
                super.onItemChecked(buttonView, isChecked, cId, position);
                if (isChecked) {
                    //无学生的班级不能选中
                    if ("0".equals(classes.get(position).getStudentCount())) {
                        classes.get(position).setTaskSendChecked(0);
                        buttonView.setChecked(false);
                        Toast.makeText(TaskCreatePassThroughActivity.this, "班级无学生,无法发布任务", Toast.LENGTH_SHORT).show();
                    } else {
                        classes.get(position).setChooseCount(Integer.parseInt(classes.get(position).getStudentCount()));
                    }

                } else {
                    classes.get(position).setChooseCount(0);
                    classes.get(position).setGroupInfo(null);
                }

                updateReceiverCount();
                updateButtons();
            }
        };
        classListView.setAdapter(classAdapter);

        // Opens the group chooser for one class. It needs currentResource for the subject fields
        // and refuses classes without students. Earlier group choices are passed in so they show
        // as selected.
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentResource == null) {
                    Toast.makeText(context, "只选资源只能全班发送哦！", Toast.LENGTH_SHORT).show();
                } else {
                    if ("0".equals(classes.get(position).getStudentCount())) {
                        Toast.makeText(context, "班级无学生", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedClassPosition = position;
                    Intent intent = new Intent(TaskCreatePassThroughActivity.this, ClassGroupChooseActivity.class);
                    intent.putExtra("className", classes.get(position).getGradeClassName());
                    intent.putExtra("classId", classes.get(position).getClassId());
                    intent.putExtra("subjectId", currentResource.getSubjectId());
                    intent.putExtra("subjectName", currentResource.getSubjectName());
                    intent.putExtra("studyYear", SaveDate.getInstence(TaskCreatePassThroughActivity.this).getStudyYear());
                    intent.putExtra("isChecked", classes.get(position).getTaskSendChecked() == 1);
                    if (classes.get(position).getGroupInfo() != null) {
                        intent.putExtra("groups", (Serializable) classes.get(position).getGroupInfo());
                    }

                    // The chooser's answer is handled in onActivityResult, which checks for
                    // resultCode 100 rather than this request code.
                    startActivityForResult(intent, 100);
                }
            }
        });

    }

    //切换教材后重置选择
    private void resetSelection() {
        // Reloads classes for the new book and clears the resource list, the exercise cache and
        // the shared map. onResume then redraws counts and the grid from the emptied state.
        loadClasses(currentResource);
        selectedBeans.clear();
        ExerciseCache.getInstance().clear();
        TaskCreateActivity.selectedResources.clear();
        onResume();
    }

    /**
     * Spacing is 5dp converted to pixels; at a density of 2.0 this gives 10px.
     */
    private void initResourceGrid() {
        int gridValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        resourceGrid.setHorizontalSpacing(gridValue);
        resourceGrid.setVerticalSpacing(gridValue);
        // This first adapter does not refresh buttons on removal; onResume replaces it with one
        // that does once resources exist.
        resourceAdapter = new SelectedResAdapter(this, selectedBeans, selectedCountText) {
            @Override
            public void removeItem(int itemPosition) {
                super.removeItem(itemPosition);
            }
        };
        resourceAdapter.setShowCancel(true);
        resourceGrid.setAdapter(resourceAdapter);

        resourceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped resource is passed to the preview, so the preview opens at
                // position 0 of a one-item list.
                if (selectedBeans.size() == 0) {
                    return;
                }
                List<DataBean> dataBeen = new ArrayList<DataBean>();
                dataBeen.add(selectedBeans.get(position));
                ARouter.getInstance().build("/mumu/resPreview")
                        .withInt("position", 0).withInt("resPosition", 0)
                        .withInt("type", 0).withSerializable("dataBeans", (Serializable) dataBeen).withSerializable("info", (Serializable) null).navigation();

            }
        });
    }

    /**
     * Offers two pass modes. The choice sets passType and re-runs updatePassModeVisibility, so the
     * rate rows appear only for "002".
     */
    private void showPassModeDialog() {
        List<DataBean> list = new ArrayList<>();
        DataBean dataBean = new DataBean();
        dataBean.setCategory("001");
        dataBean.setCategoryName("提交即可通关");

        list.add(dataBean);

        DataBean dataBean1 = new DataBean();
        dataBean1.setCategory("002");
        dataBean1.setCategoryName("设置通关条件");
        list.add(dataBean1);

        new CreateTaskDialog(context, list) {
            @Override
            public void onCategorySelected(String selectedName, String category) {
                super.onCategorySelected(selectedName, category);
                passModeText.setText(selectedName);
                passType =category;
                updatePassModeVisibility();
            }
        }.show();
    }

    /**
     * Decides which pass rows show. With nothing selected, the whole section hides and passType
     * falls back to "001". For example, with resources but no exercises and passType "002", the
     * mode row and the resource-rate row show and the exercise-rate row hides. The final "001"
     * check hides both rate rows whatever was selected.
     */
    private void updatePassModeVisibility() {
        if (TaskCreateActivity.selectedResources.isEmpty() && ExerciseCache.getInstance().getDataBeans().isEmpty() ) {
            exercisePassParent.setVisibility(View.GONE);
            resPassParent.setVisibility(View.GONE);
            passModeParent.setVisibility(View.GONE);
            passType = "001";
            passModeText.setText("提交即可通关");
        } else {
            passModeParent.setVisibility(View.VISIBLE);
        }
        if (!TaskCreateActivity.selectedResources.isEmpty()) {
            resPassParent.setVisibility(View.VISIBLE);
        } else {
            resPassParent.setVisibility(View.GONE);
        }

        if (!ExerciseCache.getInstance().getDataBeans().isEmpty()) {
            exercisePassParent.setVisibility(View.VISIBLE);
        } else {
            exercisePassParent.setVisibility(View.GONE);
        }
        if (passType.equals("001")){
            exercisePassParent.setVisibility(View.GONE);
            resPassParent.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the request from the current selections and posts it. Classes in state 1 are sent by
     * classId alone. Classes in state 2 carry groupInfo. Classes in state 0 are left out.
     */
    private void submitTask() {
        List<Map<String, Object>> classList = new ArrayList<>();
        for (ClassesBean item : classes) {
            if (item.getTaskSendChecked() == 1) {
                //全班发送
                Map<String, Object> clsMap = new HashMap<>();
                clsMap.put("classId", item.getClassId());
                classList.add(clsMap);
            } else if (item.getTaskSendChecked() == 2) {
                //指定组发送
                Map<String, Object> clsMap = new HashMap<>();
                clsMap.put("classId", item.getClassId());
                List<Map<String, Object>> groupList = new ArrayList<>();//组信息
                clsMap.put("groupInfo", groupList);

                // A state-2 class always has group info, because onActivityResult sets state 2 and
                // the group list together.
                for (ClassGroupBean groupsBean : item.getGroupInfo()) {
                    if (groupsBean.getMembers() != null) {
                        // The group entry is created lazily on the first checked member, so groups
                        // with no checked students are left out of groupInfo.
                        Map<String, Object> map = null;
                        for (ClassGroupBean.MembersBean membersBean : groupsBean.getMembers()) {
                            if (membersBean.isChecked()) {
                                //有选择学生
                                if (map == null) {
                                    map = new HashMap<>();
                                    map.put("members", new ArrayList<Map<String, String>>());
                                    map.put("groupId", groupsBean.getGroupId());
                                    map.put("groupName", groupsBean.getGroupName());
                                }
                                Map<String, String> stuMap = new HashMap<>();
                                stuMap.put("studentId", membersBean.getStudentId());
                                ((ArrayList<Map<String, String>>) (map.get("members"))).add(stuMap);
                            }
                        }
                        if (map != null) {
                            groupList.add(map);
                        }
                    }
                }
                classList.add(clsMap);
            }
        }
        //message{uid1-category1@@uid2-category2@@uid3-category3@@}
        StringBuffer message = new StringBuffer();
        // Resources come first, then exercise packages. For a resource uid "r1" of category "X"
        // and a package "p1" of category "C007", the result is "r1-X@@p1-C007@@".
        for (DataBean dataBean : selectedBeans) {
            message.append(dataBean.getUid()).append("-").append(dataBean.getCategory());
            message.append("@@");
        }
        Collection<DataBean> beans = ExerciseCache.getInstance().getDataBeans().values();
        for (DataBean bean : beans) {
            message.append(bean.getUid()).append("-").append(bean.getCategory());
            message.append("@@");
        }
        // An empty string means neither resources nor exercises were chosen.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "请先选择资源", Toast.LENGTH_SHORT).show();
            return;
        }
        if (classList.isEmpty()) {
            Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a chosen chapter, subjectId, bookId and chapterId are sent as empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("title", titleEdit.getText().toString());
        map.put("description", memoEdit.getText().toString());
        map.put("subjectId", currentResource == null ? "" : currentResource.getSubjectId());
        map.put("bookId", currentResource == null ? "" : currentResource.getBookId());
        map.put("chapterId", currentResource == null ? "" : currentResource.getDirId());
        map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        map.put("classIds", JsonUtils.jsonFromObject(classList));
        map.put("taskType", "12"); //自主学习 12
        // The answer-mode row is visible only when exercises are cached and hasSubjective is true,
        // which is the last rule updateButtons applies.
        if (((RelativeLayout) doingModeClickView.getParent()).getVisibility() == View.VISIBLE) {
            map.put("answerType", answerType);//作答识别方式
        }
        //组卷相关
        map.put("showResultType", ExerciseCache.getInstance().getDataBeans().isEmpty() ? "" : showResultType);//展示结果时机
        map.put("sortType", ExerciseCache.getInstance().getDataBeans().isEmpty() ? "" : sortType);//习题排序方式

        if (!TextUtils.isEmpty(sendTimeText.getText().toString())) {
            map.put("publishTime", sendTimeText.getText().toString());
        }
        map.put("resourceMap", message.toString());
        map.put("publisher", GlobalVariable.getInstance().getUser().getUid());
        map.put("passType",passType);
        // Only rates for kinds actually selected stay in passInfo. With resources but no
        // exercises, just key "002" is sent.
        if (passType.equals("002")){
            if (TaskCreateActivity.selectedResources.isEmpty()){
                passInfo.remove("002");
            }
            if (ExerciseCache.getInstance().getDataBeans().isEmpty()){
                passInfo.remove("001");
            }
            map.put("passInfo", JsonUtils.jsonFromObject(passInfo));
        }

        // Shows a loading dialog during the request. On success it clears the static book and
        // subject ids, returns result 1, closes this screen, posts CreatTaskEvent and opens the
        // task list.
        PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                BaseApplication.bookId = null;
                BaseApplication.subjectId = null;

                setResult(1);
                finish();
                EventBus.getDefault().post(new CreatTaskEvent());
                Toast.makeText(TaskCreatePassThroughActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TaskCreatePassThroughActivity.this, TaskListActivity.class);
                startActivity(intent);

            }
        };

        HttpClient.taskCreate(this, map, postListenner);

    }


    /**
     * Prefills the form from the task-detail screen's static fields; nothing happens unless
     * TeacherTaskDetailActivity.taskDetail is set. The detail supplies the chapter, text and
     * settings, the resources go into the shared map keyed by uid, and a package becomes a "C007"
     * entry in ExerciseCache. Classes are then loaded for that book and onResume redraws the
     * screen.
     */
    private void fillFromTaskDetail() {
        TeacherTaskResInfo taskResInfo = TeacherTaskDetialByTaskFragment.taskResInfo;
        TeacherTaskDetial taskDetial = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskDetial taskDetail = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskQuesqionInfo taskQuesqionInfo = TeacherTaskDetialByTaskFragment.questionInfo;
        if (taskDetial != null) {
            //用已有任务的信息填充，包括教材信息
            memoEdit.setText(taskDetail.getDescribe());
            selectedCountText.setText(String.format(Locale.getDefault(), "任务资源(%d)", taskDetial.getResourceSize()));

            ResourceId ResourceId = new ResourceId();
            ResourceId.setSubjectId(taskDetail.getSubjectId());
            ResourceId.setSubjectName(taskDetail.getSubjectName());
            ResourceId.setBookId(taskDetail.getBookId());
            ResourceId.setBookName(taskDetail.getBookName());
            ResourceId.setDirId(taskDetail.getChapterId());
            ResourceId.setContent(taskDetail.getChapterName());
            // The chapter is pushed into the picker directly, so currentResource stays as it was
            // until the user picks through the picker.
            bookAndDirView.setResourceId(ResourceId);

            if (!TextUtils.isEmpty(taskDetail.getAnswerTypeName())) {
                answerType = taskDetail.getAnswerType();
                doingModeText.setText(taskDetail.getAnswerTypeName());
            }
            showResultType = taskDetail.getShowResultType();
            // Any value other than "001" shows the second label.
            showAnswerTimeText.setText("001".equals(taskDetail.getShowResultType()) ? "学生提交后公布" : "任务结束后公布");

            sortType = taskDetail.getSortType();
            exerciseSortText.setText(taskDetail.getSortTypeName());
            passType = taskDetail.getPassType();
            passModeText.setText(taskDetail.getPassTypeName());


            if (taskResInfo != null) {
                //将任务中的资源加入已选资源
                for (int i = 0; i < StringUtils.getListSize(taskResInfo.getResources()); i++) {
                    TeacherTaskResInfo.Resources resources = taskResInfo.getResources().get(i);
                    TaskCreateActivity.selectedResources.put(resources.getResourceInfo().getUid(), resources.getResourceInfo());
                }
            }
            //获取当前同步练习
            if (!TextUtils.isEmpty(taskDetail.getPackageId()) && !taskDetail.getPackageId().equals("0")) {
                DataBean bean = new DataBean();
                bean.setCategory("C007");
                bean.setUid(taskDetail.getPackageId());
                if (taskQuesqionInfo != null) {
                    // Without question info, the package is cached with its default question
                    // count, which onResume adds to the exercise total.
                    bean.setQuestionCount(StringUtils.getListSize(taskQuesqionInfo.getResQuestionListBeans()));
                    bean.setQuestions(taskQuesqionInfo.getResQuestionListBeans());
                }
                ExerciseCache.getInstance().getDataBeans().put(taskDetail.getPackageId(), bean);
            }

            loadClasses(ResourceId);

            titleEdit.setHint(ResourceId.getSubjectName() + DateUtil.formatDateMD(System.currentTimeMillis()) + "同步任务");

            onResume();
        }


    }


    /**
     * Sums chooseCount over all classes; for classes with 30 and 12 chosen students it shows and
     * returns 42. When classes is still null the label is left alone and 0 is returned.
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
     * Applies pass-row visibility first, then shows the three exercise option rows only when
     * exercises are cached. The answer-mode row is then overridden by hasSubjective. Submit needs
     * at least one receiver, at least one resource or exercise, and canSubmit.
     */
    private void updateButtons() {
        updatePassModeVisibility();
        if (ExerciseCache.getInstance().getDataBeans().isEmpty()) {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) sortTextClickView.getParent()).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) showAnswerTimeClickView.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) sortTextClickView.getParent()).setVisibility(View.VISIBLE);
        }
        if (hasSubjective) {
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) doingModeClickView.getParent()).setVisibility(View.GONE);
        }

        if (updateReceiverCount() == 0 ||
                (TaskCreateActivity.selectedResources.isEmpty()&&ExerciseCache.getInstance().getDataBeans().isEmpty())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(canSubmit);

        }
    }

    /**
     * 重置乱序方式
     * （当习题切换时必须重置）
     */
    private void resetSortOrder() {
        // Puts the sort label and code back to the first option in showSortDialog.
        exerciseSortText.setText("原顺序作答");
        sortType = "001";
    }

    /**
     * 显示答题方式选择界面
     */
    private void showAnswerTypeDialog() {
        List<DataBean> list = new ArrayList<>();
        if (TaskCreateActivity.selectedResources == null) {
            TaskCreateActivity.selectedResources = new LinkedHashMap<>();
        }
        DataBean bean = new DataBean();
        bean.setCategory("B001");
        bean.setCategoryName("录音");
        bean.setChecked(true);

        DataBean bean1 = new DataBean();
        bean1.setCategory("B002");
        bean1.setCategoryName("拍照");
        bean1.setChecked(true);

        DataBean bean2 = new DataBean();
        bean2.setCategory("B003");
        bean2.setCategoryName("手写");
        bean2.setChecked(true);

        list.add(bean);
        list.add(bean1);
        list.add(bean2);

        new TaskAnswerModeDialog(context, list) {
            @Override
            public void onConfirm(String typeNames, String selectedCategories) {
                doingModeText.setText(typeNames);
                answerType = selectedCategories;
            }
        }.show();
    }

    /**
     * 显示习题通关比例选择对话框
     */
    private void showExercisePassRateDialog() {
        List<DataBean> list = new ArrayList<>();

        for (int i=0;i<=10;i++){
            DataBean dataBean = new DataBean();
            dataBean.setCategory((10-i)/10.0f +"");
            dataBean.setCategoryName((10-i)*10 +"%");
            list.add(dataBean);
        }

        new CreateTaskDialog(context, list) {
            @Override
            public void onCategorySelected(String selectedName, String category) {
                super.onCategorySelected(selectedName, category);
                exercisePassText.setText(selectedName);
                passInfo.put("001",category);
            }
        }.show();
    }

    /**
     * 显示资源通关比例选择对话框
     */
    private void showResPassRateDialog() {
        List<DataBean> list = new ArrayList<>();

        for (int i=0;i<=10;i++){
            DataBean dataBean = new DataBean();
            dataBean.setCategory((10-i)/10.0f +"");
            dataBean.setCategoryName((10-i)*10 +"%");
            list.add(dataBean);
        }
        new CreateTaskDialog(context, list) {
            @Override
            public void onCategorySelected(String selectedName, String category) {
                super.onCategorySelected(selectedName, category);
                resPassText.setText(selectedName);
                passInfo.put("002",category);
            }
        }.show();
    }

    /**
     * 习题题目排序方式选择
     */
    private void showSortDialog() {
        List<DataBean> list = new ArrayList<>();

        DataBean bean = new DataBean();
        bean.setCategory("001");
        bean.setCategoryName("原顺序作答");
        list.add(bean);
        if (hasSingle) {
            DataBean bean1 = new DataBean();
            bean1.setCategory("002");
            bean1.setCategoryName("选项乱序 (仅选择题)");
            list.add(bean1);
        }

        DataBean bean2 = new DataBean();
        bean2.setCategory("003");
        bean2.setCategoryName("题目乱序 (同题型内)");
        list.add(bean2);
        if (hasSingle) {
            DataBean bean3 = new DataBean();
            bean3.setCategory("004");
            bean3.setCategoryName("选项乱序且题目乱序");
            list.add(bean3);
        }

        new CreateTaskDialog(context, list) {
            @Override
            public void onCategorySelected(String selectedName, String category) {
                super.onCategorySelected(selectedName, category);
                exerciseSortText.setText(selectedName);
                sortType = category;
            }
        }.show();

    }

    /**
     * 显示作答后展示习题答案时机对话框
     */
    private void showShowAnswerTimeDialog() {
        // The second entry is preset as checked, even though showResultType starts at "001".
        List<DataBean> list = new ArrayList<>();
        DataBean bean = new DataBean();
        bean.setCategory("001");
        bean.setCategoryName("学生提交后公布");

        DataBean bean1 = new DataBean();
        bean1.setCategory("002");
        bean1.setCategoryName("任务结束后公布");
        bean1.setChecked(true);

        list.add(bean);
        list.add(bean1);

        new CreateTaskDialog(context, list) {
            @Override
            public void onCategorySelected(String selectedName, String category) {
                super.onCategorySelected(selectedName, category);
                showAnswerTimeText.setText(selectedName);
                showResultType = category;
            }
        }.show();
    }

    /**
     * With no package, submit is allowed at once. Otherwise the server is asked about the
     * package's question kinds. canSubmit is set in onFinish rather than on success, so the button
     * state is refreshed after any outcome of the request.
     */
    private void checkResourceType() {

        if (TextUtils.isEmpty(packageId)) {
            canSubmit = true;
            updateButtons();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("packageId", packageId);
            HttpClient.checkResourceType(this, map, new PostListenner(this, null) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    Map<String, String> map = JsonUtils.mapFromJson(result.getResult());
                    // Boolean.parseBoolean yields false for a missing key or any text other than
                    // "true" (ignoring case).
                    hasSubjective = Boolean.parseBoolean(map.get("hasSubjective"));
                    hasSingle = Boolean.parseBoolean(map
                            .get("hasSingle"));
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    canSubmit = true;
                    updateButtons();
                }
            });
        }
    }

    /**
     * Every result is first passed to the chapter picker. A resultCode of 100 from the group
     * chooser updates the remembered class. A count of 0 unchecks it, a count equal to
     * studentCount makes it a whole-class send (1), and any other count makes it a group send (2).
     * With 30 students, 30 gives state 1 and 12 gives state 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        bookAndDirView.onActivityResult(requestCode, data);
        if (resultCode == 100) {
            //更新所选班级的分组选择状态
            ArrayList<ClassGroupBean> groups = (ArrayList<ClassGroupBean>) data.getSerializableExtra("groups");

            // The class gets the returned count as its receiver share, which updateReceiverCount
            // then adds to the total.
            int detailCount = data.getIntExtra("count", 0);
            classes.get(selectedClassPosition).setChooseCount(detailCount);
            if (detailCount == 0) {
                classes.get(selectedClassPosition).setTaskSendChecked(0);
            } else {
                // The count is compared as a string against studentCount, so "30" and 30 match.
                if (("" + detailCount).equals(classes.get(selectedClassPosition).getStudentCount())) {
                    classes.get(selectedClassPosition).setTaskSendChecked(1);
                } else {
                    classes.get(selectedClassPosition).setTaskSendChecked(2);
                }

            }
            classes.get(selectedClassPosition).setGroupInfo(groups);

            classAdapter.notifyDataSetChanged();

            updateReceiverCount();

        }

    }

    /**
     * Routes each clickable row to its dialog, chooser or submit action by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendTime_layout) {
            // The picker gets the current time and the currently shown time parsed with the same
            // pattern the label uses.
            new TimePickerDialog(this, System.currentTimeMillis(), DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String time) {
                    super.onTimeSelected(time);
                    sendTimeText.setText(time);
                }
            }.showPicker();
        } else if (id == R.id.res_choose) {
            if (currentResource == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {

                // Book and subject are handed to the chooser screens through static
                // BaseApplication fields; onDestroy and a successful submit clear them.
                BaseApplication.bookId = currentResource.getBookId();
                BaseApplication.subjectId = currentResource.getSubjectId();

                Intent intent = new Intent(this, ChoosingResActivity.class);
                intent.putExtra("yearType", SemesterTypeView.TYPE_TASK);
                // The chosen resources come back through the shared map, which onResume reads when
                // this screen returns.
                this.startActivityForResult(intent, 1);
            }


        } else if (id == R.id.exercise_choose) {
            // The exercise list is opened only when no exercise detail is cached, which matches
            // the indicator hidden in initViews.
            if (ExerciseCache.getInstance().getCurrentDetail() == null) {
                if (currentResource == null) {
                    TabToast.showTopToast(this, "请先选择科目教材");
                } else {
                    BaseApplication.bookId = currentResource.getBookId();
                    BaseApplication.subjectId = currentResource.getSubjectId();
                    ARouter.getInstance().build("/question/exr_list").withInt("packType", 0).navigation(this, 3);
                }
            }


        } else if (id == R.id.exercise_doing_mode_clickview) {
            showAnswerTypeDialog();

        } else if (id == R.id.exercise_sort_text_clickview) {
            showSortDialog();

        } else if (id == R.id.show_answer_time_clickview) {
            showShowAnswerTimeDialog();

        } else if (id == R.id.submit) {
            submitTask();

        }else if (id == R.id.task_pass_mode_clickview) {
            showPassModeDialog();
        }else if (id == R.id.task_res_pass_mode_clickview) {
            showResPassRateDialog();
        }else if (id == R.id.task_exercises_pass_mode_clickview) {
            showExercisePassRateDialog();
        }

    }

    /**
     * Clears and nulls the shared map, empties the exercise cache and clears the static ids, so
     * the next task screen starts empty. onResume and showAnswerTypeDialog recreate the map if it
     * is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TaskCreateActivity.selectedResources != null) {
            TaskCreateActivity.selectedResources.clear();
            TaskCreateActivity.selectedResources = null;
        }
        ExerciseCache.getInstance().clear();

        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
    }

    /**
     * Runs on every return to this screen and is also called directly after chapter and selection
     * changes. It redraws the resource grid and exercise total from the shared state, then starts
     * a new package check before submit can be enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TaskCreateActivity.selectedResources == null) {
            TaskCreateActivity.selectedResources = new LinkedHashMap<>();
        }
        // Shows the count from the shared map at once; selectedCountText is also handed to
        // SelectedResAdapter.
        selectedCountText.setText(String.format(Locale.getDefault(), "已选取%d个", TaskCreateActivity.selectedResources.size()));
        if (TaskCreateActivity.selectedResources.size() == 0) {
            //资源列表隐藏
            selectedBeans.clear();
            resourceGrid.setVisibility(View.GONE);
        } else {
            //资源列表显示
            resourceGrid.setVisibility(View.VISIBLE);
            selectedBeans.clear();
            // The grid list is rebuilt from the shared map in its insertion order, because the map
            // is a LinkedHashMap.
            selectedBeans.addAll(BeanUtil.switchDataBean(TaskCreateActivity.selectedResources));
            // A new adapter whose removal hook also calls updateButtons, so deleting the last
            // resource can disable submit.
            resourceAdapter = new SelectedResAdapter(this, selectedBeans, selectedCountText) {
                @Override
                public void removeItem(int itemPosition) {
                    super.removeItem(itemPosition);
                    updateButtons();
                }
            };
            resourceAdapter.setShowCancel(true);
            resourceGrid.setAdapter(resourceAdapter);
        }

        // Adds up question counts over all cached packages and tracks the package uid. If the uid
        // differs from the last seen one, the sort order is reset. Example: one package "p1" with
        // 10 questions and packageId "" resets the sort, sets packageId to "p1" and shows
        // "已选取10道".
        int total = 0;
        for (DataBean dataBean : ExerciseCache.getInstance().getDataBeans().values()) {
            total += dataBean.getQuestionCount();
            if (!dataBean.getUid().equals(packageId)) {
                //如果选择的习题更换不能采用相同的排序方式
                resetSortOrder();
            }
            packageId = dataBean.getUid();
        }
        // A zero total clears packageId, so checkResourceType skips the server request and allows
        // submit at once.
        if (total == 0) {
            packageId = "";
        }
        exerciseText.setText(String.format(Locale.getDefault(), "已选取%d道", total));
        // Submit stays blocked until checkResourceType sets canSubmit again.
        canSubmit = false;
        checkResourceType();
    }

}
