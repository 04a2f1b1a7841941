/*
 * Lets a teacher publish a quiz-game task: choosing a book and chapter in the selector view loads
 * the teacher's classes, and every class that has students starts selected as a whole class.
 * Exercises live in the process-wide ExerciseCache, which the exercise-list screen fills and
 * onResume reads to refresh the count and the submit button. Per-class student picks come back
 * from ClassGroupChooseActivity through onActivityResult and are stored on the ClassesBean
 * entries. Submitting goes onClick, then validateTimes, then the server type check for each
 * exercise uid, then submitTask. A task detail held statically by TeacherTaskDetailActivity, when
 * present, prefills book, theme and exercise package at creation.
 */
package com.almevel.mumu.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.task.adapter.ClassCheckAdapter;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.view.CreateTaskDialog;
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
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registers the screen with ARouter under this path so other modules can open it by route.
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE_GAME)
public class TaskCreateGameActivity extends BaseViewActivity implements View.OnClickListener {

    TextView sendTimeText;
    LinearLayout sendTimeLayout;
    TextView closeTimeText;
    LinearLayout closeTimeLayout;
    SelectBookAndDirView selectBookDirView;
    TextView receiverCountText;
    EbagListView classListView;
    TextView exerciseText;
    ImageView theme1Selected;
    ImageView theme2Selected;
    Button submitButton;
    private ImageView theme1Image;
    private ImageView theme2Image;

    Button previewButton;
    /**
     * Resources appended to resourceMap in submitTask and emptied in resetForNewBook when the book
     * changes.
     */
    private List<DataBean> selectedResources = new ArrayList<>();
    private ClassCheckAdapter classAdapter;

    /**
     * Uid of the last cache entry onResume visits, or "" when the cached exercises hold no
     * questions; checkResourceAndSubmit branches on whether it is empty.
     */
    private String packageId = "";
    /**
     * "0" means the first theme and "1" the second; sent unchanged as gameTheme and kept in step
     * with the two selector views.
     */
    private String gameTheme = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before prefillFromTeacherTask, which toggles the theme views and,
        // through onResume, writes exerciseText. classAdapter is created in initListeners, after
        // prefill has already started the class request whose reply uses the adapter.
        setContentView(R.layout.activity_task_create_game);
        initViews();
        setBack(true);
        setTitle("发布趣味答题");
        prefillFromTeacherTask();
        initListeners();
    }

    /**
     * Null until the first class-list reply arrives. Each entry carries taskSendChecked (0 not
     * sent, 1 whole class, 2 chosen students) and chooseCount, and these two values drive the
     * receiver count and the request payload.
     */
    private List<ClassesBean> classes;
    /**
     * The book and chapter picked in the selector. While it is null, exercise choosing and
     * per-class grouping are refused, and submitTask sends empty subject, book and chapter ids.
     */
    private ResourceId selectedResource;

    private void initViews() {
        theme1Image = (ImageView)findViewById(R.id.theme1_img);
        theme2Image = (ImageView)findViewById(R.id.theme2_img);
        // Both theme preview images are loaded from paths under the HttpClient.task base address.
        ImageLoader.load(this,theme2Image,HttpClient.task + "static/new/images/img-qwdt-ocean.png");
        ImageLoader.load(this,theme1Image,HttpClient.task + "static/new/images/img-qwdt-run.png");
        sendTimeLayout = findViewById(R.id.sendTime_layout);
        sendTimeText = findViewById(R.id.send_time);
        closeTimeLayout = findViewById(R.id.closeTime_layout);
        closeTimeText = findViewById(R.id.close_time);
        selectBookDirView = findView(R.id.select_book_dir);
        receiverCountText = findView(R.id.receiver_count);
        submitButton = findView(R.id.submit);
        previewButton = findView(R.id.preview);
        classListView = findView(R.id.classListView);
        exerciseText = findView(R.id.exercise_tv);
        theme1Selected = findView(R.id.theme1_selected);
        theme2Selected = findView(R.id.theme2_selected);
        findView(R.id.exercise_choose).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        theme1Selected.setOnClickListener(this);
        theme2Selected.setOnClickListener(this);
        // A click on either theme view goes to onClick, which updates gameTheme together with the
        // selection marks.
        theme2Selected.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);
        // The label and the selected theme match the field defaults, endTimeType "3D" and
        // gameTheme "0".
        closeTimeText.setText("三天后");
        theme1Selected.setSelected(true);
    }

    /**
     * Remembers which class opened the group chooser, so onActivityResult writes the returned
     * selection to that class.
     */
    private int selectedClassIndex;

    private void initListeners() {
        selectBookDirView.init();
        selectBookDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                // The first pick loads classes for the book, and the direct onResume call
                // refreshes the exercise count and the submit state.
                if (selectedResource == null) {
                    //第一次选择教材
                    selectedResource = resourceId;
                    loadClasses(selectedResource);
                    onResume();
                } else {
                    // Keeping the same book changes only the chapter, so the loaded classes and
                    // chosen exercises stay as they are.
                    if (resourceId.getBookId().equals(selectedResource.getBookId())) {

                        //只选择的目录
                        selectedResource = resourceId;

                    } else {
                        //选择了新的教材
                        selectedResource = resourceId;
                        // A different book invalidates the classes and the exercises picked for
                        // the old one.
                        resetForNewBook();
                    }
                }
                //自动保存教材和目录
                ResourceId.saveResourceId(resourceId);

            }
        });
        // Checking a class that reports "0" students is undone at once. Any other check sets
        // chooseCount to the full student count: a class with "35" students adds 35. Unchecking
        // zeroes the count and drops any group picks, and both paths then recompute the receiver
        // total and the button state.
        classAdapter = new ClassCheckAdapter(this, classes) {

            @Override
            public void onItemChecked(CompoundButton buttonView, boolean isChecked, int position, int data) {
                super.onItemChecked(buttonView, isChecked, position, data);
                if (isChecked) {
                    if ("0".equals(classes.get(data).getStudentCount())) {
                        classes.get(data).setTaskSendChecked(0);
                        buttonView.setChecked(false);
                        Toast.makeText(TaskCreateGameActivity.this, "班级无学生,无法发布任务", Toast.LENGTH_SHORT).show();
                    } else {
                        // getStudentCount is a numeric string, parsed here; "0" was rejected just
                        // above.
                        classes.get(data).setChooseCount(Integer.parseInt(classes.get(data).getStudentCount()));
                    }
                } else {
                    classes.get(data).setChooseCount(0);
                    classes.get(data).setGroupInfo(null);
                }
                updateReceiverCount();
                updateSubmitEnabled();
            }
        };
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Grouping needs subject ids from the chosen book, so with no book only
                // whole-class sending is allowed.
                if (selectedResource == null) {
                    Toast.makeText(context, "只选资源只能全班发送哦！", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(classes.get(position).getStudentCount())) {
                    Toast.makeText(context, "班级无学生", Toast.LENGTH_SHORT).show();
                } else {
                    selectedClassIndex = position;
                    Intent intent = new Intent(TaskCreateGameActivity.this, ClassGroupChooseActivity.class);
                    intent.putExtra("className", classes.get(position).getGradeClassName());
                    intent.putExtra("classId", classes.get(position).getClassId());
                    intent.putExtra("subjectId", selectedResource.getSubjectId());
                    intent.putExtra("subjectName", selectedResource.getSubjectName());
                    intent.putExtra("studyYear", SaveDate.getInstence(TaskCreateGameActivity.this).getStudyYear());
                    // Tells the chooser whether the class is currently sent whole (state 1).
                    intent.putExtra("isChecked", classes.get(position).getTaskSendChecked() == 1);
                    if (classes.get(position).getGroupInfo() != null) {
                        // Earlier group picks are passed back so the chooser can restore them.
                        intent.putExtra("groups", (Serializable) classes.get(position).getGroupInfo());
                    }
                    // Request code 100; the chooser's reply is handled in onActivityResult by its
                    // result code.
                    startActivityForResult(intent, 100);

                }
            }
        });
    }

    /**
     * Reloads classes for the new book, clears resources and cached exercises tied to the old
     * book, then calls onResume so the count shows 0 and submit is disabled.
     */
    private void resetForNewBook() {
        loadClasses(selectedResource);
        selectedResources.clear();
        ExerciseCache.getInstance().clear();
        onResume();
    }


    private void submitTask() {
        // Builds the target list: a state 1 class becomes {classId}, a state 2 class becomes
        // {classId, groupInfo:[{groupId, groupName, members:[{studentId}]}]}, and a state 0 class
        // is left out.
        List<Map<String, Object>> classIds = new ArrayList<>();
        for (ClassesBean classesBean : classes) {
            if (classesBean.getTaskSendChecked() == 1) {
                //全班
                Map<String, Object> map = new HashMap<>();
                map.put("classId", classesBean.getClassId());
                classIds.add(map);
            } else if (classesBean.getTaskSendChecked() == 2) {
                //分组
                Map<String, Object> map = new HashMap<>();
                map.put("classId", classesBean.getClassId());
                List<Map<String, Object>> groupInfoList = new ArrayList<>();
                map.put("groupInfo", groupInfoList);

                // For state 2 the group list is the one stored from the chooser result in
                // onActivityResult.
                for (ClassGroupBean group : classesBean.getGroupInfo()) {
                    if (group.getMembers() != null) {
                        // Created lazily on the first checked member, so a group with no checked
                        // students is omitted from groupInfo.
                        Map<String, Object> groups = null;
                        for (ClassGroupBean.MembersBean student : group.getMembers()) {
                            if (student.isChecked()) {
                                if (groups == null) {
                                    groups = new HashMap<>();
                                    groups.put("members", new ArrayList<Map>());
                                    groups.put("groupId", group.getGroupId());
                                    groups.put("groupName", group.getGroupName());
                                }

                                Map<String, String> studentInfo = new HashMap<>();
                                studentInfo.put("studentId", student.getStudentId());
                                ((ArrayList) groups.get("members")).add(studentInfo);
                            }
                        }

                        if (groups != null) {
                            groupInfoList.add(groups);
                        }
                    }
                }

                classIds.add(map);
            }
        }

        // Each resource is written as uid-category followed by "@@", trailing separator included;
        // a uid p1 with category C007 gives "p1-C007@@".
        StringBuffer resourceMap = new StringBuffer();
        for (DataBean dataBean : selectedResources) {
            resourceMap.append(dataBean.getUid()).append("-").append(dataBean.getCategory());
            resourceMap.append("@@");
        }
        //自选习题
        for (DataBean dataBean : ExerciseCache.getInstance().getDataBeans().values()) {
            resourceMap.append(dataBean.getUid()).append("-").append(dataBean.getCategory());
            resourceMap.append("@@");
        }
        // Empty only when neither selectedResources nor the exercise cache held anything.
        if (TextUtils.isEmpty(resourceMap)) {
            Toast.makeText(this, "请先选择资源", Toast.LENGTH_SHORT).show();
        } else if (classIds.isEmpty()) {
            Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("gameTheme", gameTheme);
            map.put("subjectId", selectedResource == null ? "" : selectedResource.getSubjectId());
            map.put("bookId", selectedResource == null ? "" : selectedResource.getBookId());
            map.put("chapterId", selectedResource == null ? "" : selectedResource.getDirId());
            map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
            map.put("classIds", JsonUtils.jsonFromObject(classIds));
            map.put("taskType", "8");
            // Publish time is sent only after the teacher picked one; otherwise the field is
            // absent.
            if (!TextUtils.isEmpty(sendTimeText.getText().toString())) {
                map.put("publishTime", sendTimeText.getText().toString());
            }
            // Exactly one end field is sent: the custom timestamp when set, otherwise the preset
            // code such as "3D".
            if (!TextUtils.isEmpty(endTime)) {
                map.put("endTime", endTime);
            } else {
                map.put("endTimeType", endTimeType);
            }
            map.put("resourceMap", resourceMap.toString());
            map.put("publisher", GlobalVariable.getInstance().getUser().getUid());
            map.put("scoreType", "1");

            // On success the book and subject statics set before opening the exercise list are
            // cleared, result 1 is returned, CreatTaskEvent is posted for listeners, and the task
            // list is opened.
            PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    BaseApplication.bookId=null;
                    BaseApplication.subjectId=null;
                    setResult(1);
                    finish();
                    EventBus.getDefault().post(new CreatTaskEvent());
                    Toast.makeText(TaskCreateGameActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TaskCreateGameActivity.this, TaskListActivity.class);
                    startActivity(intent);
                }
            };

            HttpClient.taskCreate(this, map, postListenner);

        }

    }

    /**
     * 预设教材目录和资源
     */
    private void prefillFromTeacherTask() {
        // When a task detail exists, rebuilds a ResourceId from its subject, book and chapter,
        // restores its theme, and seeds the exercise cache with its package.
        TeacherTaskDetial teacherTaskDetial = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskDetial taskDetial = TeacherTaskDetailActivity.taskDetail;
        TeacherTaskQuesqionInfo teacherTaskQuesqionInfo = TeacherTaskDetialByTaskFragment.questionInfo;
        if (teacherTaskDetial != null) {
            //绑定教材
            ResourceId resourceId = new ResourceId();
            resourceId.setSubjectId(taskDetial.getSubjectId());
            resourceId.setSubjectName(taskDetial.getSubjectName());
            resourceId.setBookId(taskDetial.getBookId());
            resourceId.setBookName(taskDetial.getBookName());
            resourceId.setDirId(taskDetial.getChapterId());
            resourceId.setContent(taskDetial.getChapterName());

            gameTheme = taskDetial.getGameTheme();
            // "1" selects the second theme; any other value, including null, selects the first.
            if("1".equals(gameTheme)){
                theme1Selected.setSelected(false);
                theme2Selected.setSelected(true);
            }else {
                theme1Selected.setSelected(true);
                theme2Selected.setSelected(false);
            }

            selectBookDirView.setResourceId(resourceId);
            //绑定整包习题
            if(!TextUtils.isEmpty(teacherTaskDetial.getPackageId()) && !teacherTaskDetial.getPackageId().equals("0")){
                DataBean dataBean = new DataBean();
                dataBean.setCategory("C007");
                dataBean.setUid(teacherTaskDetial.getPackageId());

                // The question count and list are filled only when the fragment's question info is
                // present; onResume sums these counts.
                if(teacherTaskQuesqionInfo != null){
                    dataBean.setQuestionCount(StringUtils.getListSize(teacherTaskQuesqionInfo.getResQuestionListBeans()));
                    dataBean.setQuestions(teacherTaskQuesqionInfo.getResQuestionListBeans());
                }

                // Keyed by package id, so a later put with the same id replaces this entry.
                ExerciseCache.getInstance().getDataBeans().put(teacherTaskDetial.getPackageId(), dataBean);
            }
            //加载班级
            loadClasses(resourceId);
            // Called directly so the count label and the button reflect the seeded package at
            // once.
            onResume();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendTime_layout) {
            // The picker's minimum is the current moment, and its initial value is parsed from the
            // current send-time text in "yyyy-MM-dd HH:mm".
            new TimePickerDialog(TaskCreateGameActivity.this, System.currentTimeMillis(), DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String time) {
                    super.onTimeSelected(time);
                    sendTimeText.setText(time);
                }
            }.showPicker();
        } else if (id == R.id.closeTime_layout) {
            showCloseTimeDialog();
        } else if (id == R.id.exercise_choose) {
            if (selectedResource == null) {
                TabToast.showTopToast(this, "请先选择科目教材");
            } else {
                // The exercise-list screen is given the book and subject through BaseApplication
                // statics; they are cleared in onDestroy and after a successful send. Exercises
                // picked there come back through ExerciseCache and are counted in onResume on
                // return.
                BaseApplication.bookId = selectedResource.getBookId();
                BaseApplication.subjectId = selectedResource.getSubjectId();
                ARouter.getInstance().build("/question/exr_list")
                        .withInt("packType",0)
                        .navigation(this);
            }
        } else if (id == R.id.submit) {
            // validateTimes also returns false when it opens the short-interval confirm dialog,
            // whose confirm button starts the resource check itself.
            if (validateTimes())
                checkResourceAndSubmit();
        }else if (id == R.id.theme1_selected) {
            theme1Selected.setSelected(true);
            theme2Selected.setSelected(false);
            gameTheme = "0";
        } else if (id == R.id.theme2_selected) {
            theme1Selected.setSelected(false);
            theme2Selected.setSelected(true);
            gameTheme = "1";
        }
    }


    /**
     * A non-empty endTime is a custom timestamp and wins over endTimeType, the preset code paired
     * with its label in showCloseTimeDialog.
     */
    private String endTime = "";
    private String endTimeType = "3D";

    /**
     * Lists five choices, four preset codes each paired with a display label and "005" for a
     * custom time. Picking a preset stores its code and clears endTime; "005" opens a time picker
     * instead.
     */
    private void showCloseTimeDialog() {
        List<DataBean> dataBeanList = new ArrayList<>();


        DataBean threeDay = new DataBean();
        threeDay.setCategory("3D");
        threeDay.setCategoryName("三天后");

        DataBean twoDay = new DataBean();
        twoDay.setCategory("2D");
        twoDay.setCategoryName("两天后");

        DataBean oneDay = new DataBean();
        oneDay.setCategory("1D");
        oneDay.setCategoryName("一天后");

        DataBean oneWeek = new DataBean();
        oneWeek.setCategory("1W");
        oneWeek.setCategoryName("一周后");

        DataBean customDay = new DataBean();
        customDay.setCategory("005");
        customDay.setCategoryName("自定义时间");

        dataBeanList.add(threeDay);
        dataBeanList.add(twoDay);
        dataBeanList.add(oneDay);
        dataBeanList.add(oneWeek);
        dataBeanList.add(customDay);

        CreateTaskDialog createTaskDialog = new CreateTaskDialog(context, dataBeanList) {
            @Override
            public void onCategorySelected(String name, String category) {
                super.onCategorySelected(name, category);
                // The custom end time must be at least 5 minutes (300000 ms) after the publish
                // time, or after now when no publish time was chosen.
                if (category.equals("005")) {
                    long minTime;
                    if (TextUtils.isEmpty(sendTimeText.getText())) {
                        minTime = new java.util.Date().getTime() + 5 * 60 * 1000;
                    } else {
                        minTime = DateUtils.getLong(sendTimeText.getText().toString(), "yyyy-MM-dd HH:mm") + 5 * 60 * 1000;
                    }
                    new TimePickerDialog(TaskCreateGameActivity.this, minTime, DateUtils.getLong(endTime, "yyyy-MM-dd HH:mm")) {
                        @Override
                        public void onTimeSelected(String time) {
                            super.onTimeSelected(time);
                            closeTimeText.setText(time);
                            // Storing the exact time makes submitTask send endTime rather than
                            // endTimeType.
                            endTime = time;
                        }
                    }.showPicker();
                } else {
                    closeTimeText.setText(name);
                    endTimeType = category;
                    // Clearing endTime is what makes submitTask fall back to endTimeType, and it
                    // also lets validateTimes skip its checks.
                    endTime = "";
                }
            }
        };
        createTaskDialog.show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared cache and the statics so the next screen that uses them starts without
        // this task's picks.
        ExerciseCache.getInstance().clear();
        BaseApplication.bookId=null;
        BaseApplication.subjectId=null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals the questions across all cache entries; two entries with 5 and 3 questions show
        // "已选取8道". packageId ends up as the uid of the last entry visited.
        int questionCount = 0;
        for (DataBean dataBean : ExerciseCache.getInstance().getDataBeans().values()) {
            questionCount += dataBean.getQuestionCount();
            packageId = dataBean.getUid();
        }
        if (questionCount == 0) {
            // With no questions at all, no package id is kept.
            packageId = "";
        }
        exerciseText.setText(String.format(Locale.getDefault(), "已选取%d道", questionCount));
        updateSubmitEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the selector view first, since its own picker screens also
        // reply here.
        selectBookDirView.onActivityResult(requestCode, data);
        // Result code 100 comes from the group chooser. A returned count equal to the class's
        // studentCount string means whole class (state 1), any other non-zero count means chosen
        // students (state 2), and 0 unselects the class: "35" students with count 20 gives state
        // 2.
        if (resultCode == 100) {
            ArrayList groups = (ArrayList) data.getSerializableExtra("groups");
            int choseCount = data.getIntExtra("count", 0);
            classes.get(selectedClassIndex).setChooseCount(choseCount);
            if (choseCount == 0) {
                classes.get(selectedClassIndex).setTaskSendChecked(0);
            } else {
                if (("" + choseCount).equals(classes.get(selectedClassIndex).getStudentCount())) {
                    classes.get(selectedClassIndex).setTaskSendChecked(1);
                } else {
                    classes.get(selectedClassIndex).setTaskSendChecked(2);
                }
            }
            classes.get(selectedClassIndex).setGroupInfo(groups);
            classAdapter.notifyDataSetChanged();
            updateReceiverCount();
        }
    }

    /**
     * 加载班级
     *
     * @param resourceId 目录信息
     */
    private void loadClasses(ResourceId resourceId) {
        // User identity 1, 2 and 3 map to the codes "101", "102" and "103"; any other value sends
        // an empty identity.
        String identity = "";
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
        // The book filter and study year are added only when a resource is given.
        if (resourceId != null) {
            params.put("bookId", resourceId.getBookId());
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        }
        PostListenner postListenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Replaces the class list and hands it to the adapter. Every class with students
                // is then preset to whole-class sending at full count, and zero-student classes
                // keep their parsed state.
                classes = JsonUtils.listFromJson(result.getResult(), ClassesBean.class);
                classAdapter.setClasses(classes);
                classAdapter.notifyDataSetChanged();
                for (ClassesBean classesBean : classes) {
                    if (!("0".equals(classesBean.getStudentCount()))) {
                        classesBean.setTaskSendChecked(1);
                        classesBean.setChooseCount(Integer.parseInt(classesBean.getStudentCount()));
                    }
                }
                updateReceiverCount();
                updateSubmitEnabled();
            }
        };
        //重新加载班级不提示错误
        postListenner.setShowError(false);
        HttpClient.getTeachClassListByBookId(this, params, postListenner);
    }

    /**
     * Sums chooseCount over all classes and updates the label; with classes still null it returns
     * 0 and leaves the label untouched.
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

    private void updateSubmitEnabled() {
        int receiverCount = updateReceiverCount();
        // Both buttons need at least one receiver and at least one cached exercise entry;
        // selectedResources is not part of this check.
        if (receiverCount != 0 && !ExerciseCache.getInstance().getDataBeans().isEmpty()) {
            submitButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
    }

    /**
     * Asks the server, one cached uid at a time, whether any holds question types the game cannot
     * show. Only replies with none of them lead to submitTask.
     */
    private void checkResourceAndSubmit() {
        // With a non-empty packageId every cached uid is collected, and the chain starts at index
        // 0.
        List<String> uids = new ArrayList<>();
        if (TextUtils.isEmpty(packageId)) {
            uids.add(packageId);
        } else {
            for (DataBean dataBean : ExerciseCache.getInstance().getDataBeans().values()) {
                uids.add(dataBean.getUid());
            }
        }
        checkResourceAndSubmit(uids, 0);
    }

    /**
     * Checks uids one request at a time. Each reply either stops the chain with a message on the
     * first flagged question type, or moves on to index + 1. After the last uid passes, submitTask
     * runs, so three uids mean three requests before submitting.
     */
    private void checkResourceAndSubmit(final List<String> uids, final int index) {
        //检查整包和单选习题是否支持游戏答题
        Map<String, String> params = new HashMap<>();

        params.put("packageId", uids.get(index));
        PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Map<String, String> resultMap = JsonUtils.mapFromJson(result.getResult());
                try {
                    // The flags are tested in order, and only the first one found true is
                    // reported.
                    if (Boolean.parseBoolean(resultMap.get("hasSubjective"))) {
                        Toast.makeText(TaskCreateGameActivity.this, "您选择了主观题，不支持游戏答题哦！", Toast.LENGTH_SHORT).show();
                    } else if (Boolean.parseBoolean(resultMap.get("audio"))) {
                        Toast.makeText(TaskCreateGameActivity.this, "题目中包含录音，无法开启趣味答题！", Toast.LENGTH_SHORT).show();
                    } else if (Boolean.parseBoolean(resultMap.get("hasMatch"))) {
                        Toast.makeText(TaskCreateGameActivity.this, "题目中包含匹配题，无法开启趣味答题！", Toast.LENGTH_SHORT).show();
                    } else if (Boolean.parseBoolean(resultMap.get("hashComplex"))) {
                        Toast.makeText(TaskCreateGameActivity.this, "题目中包含复合题，无法开启趣味答题！", Toast.LENGTH_SHORT).show();
                    } else {
                        //可以提交
                        if (index + 1 < uids.size()) {
                            checkResourceAndSubmit(uids, index + 1);
                        } else {
                            submitTask();
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading the reply is logged and ends the chain without
                    // submitting.
                    e.printStackTrace();
                }

            }
        };
        HttpClient.checkResourceType(this, params, postListenner);

    }

    /**
     * Checks times only when a custom end time is set, comparing it with the publish time or with
     * now. An end at or before the start is refused. A gap under 600000 ms (10 minutes) asks for
     * confirmation and returns false, so submission continues only from the dialog: a start at
     * 10:00 and an end at 10:05 give 300000 ms and open the dialog.
     */
    private boolean validateTimes() {
        boolean result = true;
        try {
            if (!endTime.isEmpty()) {
                long sendTime;
                if (TextUtils.isEmpty(sendTimeText.getText())) {
                    sendTime = new java.util.Date().getTime();
                } else {
                    sendTime = DateUtils.sdf3.parse(sendTimeText.getText().toString()).getTime();
                }
                long endTime = DateUtils.sdf3.parse(this.endTime).getTime();

                if (endTime <= sendTime) {
                    Toast.makeText(this, "截至时间不能小于发送时间", Toast.LENGTH_SHORT).show();
                    result = false;
                } else if ((endTime - sendTime) < 600000L) {
                    DialogUtil.show("提示", "开始与截至时间间隔少于10分钟，确认发送？", "确认", "取消", this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkResourceAndSubmit();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    result = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable time blocks submission.
            result = false;
        }


        return result;
    }

}
