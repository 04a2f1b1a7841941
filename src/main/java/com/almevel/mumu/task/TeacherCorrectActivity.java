/*
 * Lets a teacher grade a task's submissions either per student (type 1) or per question (type 2).
 * onCreate reads the launch extras, initView fixes the mode and the two content fragment slots,
 * and loadData fetches the list for that mode. The success callback refills the shared list,
 * chooses the spinner entry through setupSpinner, and swaps a fresh fragment into the content
 * area. The public fields and the getters (the ids, both lists, selectedIndex, getCurrentQuestion,
 * getCurrentStudent) form the state that other classes can read, and reloadData moves on to the
 * next entry still awaiting grading. The changed flag decides whether leaving the screen posts
 * TaskCorrectChangeParrentViewMsg.
 */
package com.almevel.mumu.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almevel.mumu.task.fragment.TeaCorrectingExercisesFragment;
import com.almevel.mumu.task.fragment.TeaCorrectingStudentFragment;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.CorrectByStudent;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeParrentViewMsg;
import com.almevel.mumuclass.lib_common.event.TaskListChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

public class TeacherCorrectActivity extends BaseViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public String taskId;
    /**
     * Entry to open first on the initial load; setupSpinner clears it after a match, so later
     * reloads start from the first entry with pending work instead.
     */
    public String questionId;
    /**
     * Same role as questionId for per-student mode, and cleared the same way after a match.
     */
    public String studentId;
    public String packageId;
    public int type;//1 按人，2按题
    /**
     * Filled by loadCorrectByStudent; it is cleared and refilled in place rather than replaced.
     */
    public List<CorrectByStudent> correctByStudentList = new ArrayList<>();
    /**
     * Flattened list: a complex question contributes its sub-questions instead of itself, so the
     * indices here match spinner positions.
     */
    public List<ResQuestionListBean> questionList = new ArrayList<>();
    /**
     * When true, closing the screen or finishing all grading posts
     * TaskCorrectChangeParrentViewMsg, and TaskListChangeMsg as well when nothing is left to
     * grade.
     */
    public boolean changed = false;

    private NiceSpinner spinner;
    private TextView changeButton;

    /**
     * Slot 0 holds the per-question fragment and slot 1 the per-student fragment;
     * switchContentFragment and onItemSelected both depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    /**
     * Index into whichever list the current type uses; getCurrentQuestion, getCurrentStudent and
     * updateSpinnerText read it.
     */
    private int selectedIndex = 0;
    /**
     * Taken from the launch extra; when false the mode switch button is hidden.
     */
    private boolean canChange = true;

    /**
     * Type 1 grades per student and 2 per question; initView treats any other value as 2. A
     * non-empty studentId or questionId picks the entry shown first.
     */
    public static void start(Context context, String taskId, String packageId, String
            studentId, String questionId, int type, boolean canChange) {
        Intent intent = new Intent(context, TeacherCorrectActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("questionId", questionId);
        intent.putExtra("type", type);
        intent.putExtra("canChange", canChange);
        context.startActivity(intent);
    }

    /**
     * Picks the starting index in this order: a matching studentId in type 1 or questionId in type
     * 2, then, if neither id is set, the first entry whose getDaipigaiCount is non-zero, else
     * index 0. Example: type 2, no ids, counts [0, 0, 3] selects index 2.
     */
    private void setupSpinner(List list) {
        spinner.attachDataSource(list);
        spinner.setBackgroundResource(R.color.trans);
        spinner.setTextColor(Color.WHITE);
        if (StringUtils.getListSize(list) == 1) {
            // With a single entry there is nothing to choose, so the arrow is replaced by an empty
            // drawable.
            spinner.setArrowDrawable(new ColorDrawable());
        }
        spinner.setOnItemSelectedListener(this);

        //选中目标题目/学生
        if (!TextUtils.isEmpty(studentId) && type == 1) {
            for (int i = 0; i < correctByStudentList.size(); i++) {
                if (correctByStudentList.get(i).getStudentId().equals(studentId)) {
                    // Cleared so that a later reloadData does not jump back to this student.
                    studentId = "";
                    spinner.setSelectedIndex(i);
                    selectedIndex = i;
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(questionId) && type == 2) {
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getQuestionId().equals(questionId)) {
                    questionId = "";
                    spinner.setSelectedIndex(i);
                    selectedIndex = i;
                    return;
                }
            }
        } else if (TextUtils.isEmpty(questionId) && TextUtils.isEmpty(studentId)) {
            if (type == 1) {
                for (int i = 0; i < StringUtils.getListSize(correctByStudentList); i++) {
                    if (correctByStudentList.get(i).getDaipigaiCount() != 0) {
                        spinner.setSelectedIndex(i);
                        selectedIndex = i;
                        return;
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i < StringUtils.getListSize(questionList); i++) {
                    if (questionList.get(i).getDaipigaiCount() != 0) {
                        spinner.setSelectedIndex(i);
                        selectedIndex = i;
                        return;
                    }
                }
            }
        }
        spinner.setSelectedIndex(0);
        selectedIndex = 0;
    }

    /**
     * Fetches per-student progress for the task and package. selectNext is true only when called
     * from reloadData, which advances to the next pending entry once the list is rebuilt.
     */
    private void loadCorrectByStudent(final boolean selectNext) {
        Map<String, String> params = new TreeMap<>();
        String uid = GlobalVariable.getInstance().getUser().getUid();
        params.put("uid", uid);
        params.put("taskId", taskId);
        params.put("packageId", packageId);
        params.put("classId", "");

        PostListenner listenner = new PostListenner(this, Loading.show(null, this, "")) {

            protected void code2000(ResponseResult response) {
                super.code2000(response);

                List<CorrectByStudent> correctByStudentList = JsonUtils.listFromJson(response
                        .getResult(), CorrectByStudent.class);

                // The callback's local list shadows the field, hence the qualified access when
                // refilling the field in place.
                TeacherCorrectActivity.this.correctByStudentList.clear();
                TeacherCorrectActivity.this.correctByStudentList.addAll(correctByStudentList);
                // setupSpinner sets selectedIndex before the new fragment is swapped in, and
                // advancing to the next entry runs last, on the rebuilt list.
                setupSpinner(TeacherCorrectActivity.this.correctByStudentList);
                switchContentFragment();

                if (selectNext) {
                    if (type == 2)
                        selectNextQuestion();
                    else
                        selectNextStudent();
                }
            }

            // A message containing 未获取到 is treated as nothing left to grade: it shows the
            // completion toast, posts the change event if anything changed, and closes the screen.
            // Other failures go to the default handling.
            protected void codeOther(ResponseResult response) {
                if (response.getMsg().contains("未获取到")) {
                    TabToast.showTopMsg(TeacherCorrectActivity.this, "全部批改完成");
                    if (changed) {
                        EventBus.getDefault().post(new
                                TaskCorrectChangeParrentViewMsg());
                    }
                    finish();
                } else {
                    super.codeOther(response);
                }
            }
        };

        HttpClient.getCorrecteByStudent(this, params, listenner);
    }

    /**
     * Same flow as loadCorrectByStudent for per-question mode, with the list flattened and
     * enriched by mergeQuestionDetails before it is bound.
     */
    private void loadCorrectByQuestion(final boolean selectNext) {
        Map<String, String> params = new TreeMap<>();
        String uid = GlobalVariable.getInstance().getUser().getUid();
        params.put("uid", uid);
        params.put("taskId", taskId);
        params.put("packageId", packageId);
        params.put("classId", "");

        PostListenner listenner = new PostListenner(this, Loading.show(null, this, "")) {

            protected void code2000(ResponseResult response) {
                super.code2000(response);
                List<ResQuestionListBean> correctByQuestionList = JsonUtils.listFromJson(response
                        .getResult(), ResQuestionListBean.class);
                //处理完形填空,题目套题
                questionList.clear();

                // Example: a complex question with three sub-questions followed by a simple
                // question yields four entries.
                for (ResQuestionListBean bean : correctByQuestionList) {
                    if (bean.isComlex()) {
                        questionList.addAll(bean.getSubQuestions());
                    } else {
                        questionList.add(bean);
                    }
                }

                // Runs before setupSpinner so the list is complete before it is bound.
                mergeQuestionDetails();
                setupSpinner(questionList);
                switchContentFragment();

                if (selectNext) {
                    if (type == 2)
                        selectNextQuestion();
                    else
                        selectNextStudent();
                }
            }

            protected void codeOther(ResponseResult response) {
                if (response.getMsg().contains("未获取到")) {
                    TabToast.showTopMsg(TeacherCorrectActivity.this, "全部批改完成");
                    if (changed) {
                        EventBus.getDefault().post(new
                                TaskCorrectChangeParrentViewMsg());
                    }
                    finish();
                } else {
                    super.codeOther(response);
                }
            }
        };
        listenner.setShowError(false);
        HttpClient.getCorrecteByQuestion(this, params, listenner);
    }

    private void initView() {
        // Routes through onBackPressed so the change event is posted when needed.
        View backMenu = findView(R.id.correcting_menu_back);
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spinner = (NiceSpinner) findViewById(R.id.spinner);
        spinner.setBackgroundResource(R.color.trans);
        changeButton = (TextView) findViewById(R.id.change_btn);


        // The button names the mode it switches to, not the current one, and onClick decides the
        // new type from this text.
        if (type == 2) {
            changeButton.setText("按人批阅");
        } else if (type == 1) {
            changeButton.setText("按题批阅");
        } else {
            // A missing type extra arrives as 0 and falls back to per-question mode.
            type = 2;
            changeButton.setText("按人批阅");
        }
        changeButton.setVisibility(canChange ? View.VISIBLE : View.GONE);

        // Both slots are filled up front; switchContentFragment later replaces the active slot
        // with a new instance.
        fragments.clear();
        fragments.add(new TeaCorrectingExercisesFragment());
        fragments.add(new TeaCorrectingStudentFragment());
        changeButton.setOnClickListener(this);
        // Called last because the load callback uses the fragment slots and the mode set above.
        loadData();
    }

    private void loadData() {
        if (type == 2) {
            loadCorrectByQuestion(false);
        } else {
            loadCorrectByStudent(false);
        }
    }

    /**
     * Each call puts a brand-new fragment for the current type into the content area, so every
     * load or mode switch starts the content afresh. The other slot is left untouched.
     */
    private void switchContentFragment() {
        if (type == 1) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            fragments.remove(1);
            fragments.add(1, new TeaCorrectingStudentFragment());
            beginTransaction.replace(R.id.tea_correcting_content, fragments.get(1));
            beginTransaction.commit();
        } else {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            fragments.remove(0);
            fragments.add(0, new TeaCorrectingExercisesFragment());
            beginTransaction.replace(R.id.tea_correcting_content, fragments.get(0));
            beginTransaction.commit();
        }
    }

    /**
     * Copies descriptive fields (chapters, points, source, difficulty, total score, parent bean)
     * from the static question info of TeacherTaskDetialByTaskFragment onto each question with the
     * same id. It does nothing when that info is null or empty. The break stops at the first
     * matching question for each external entry.
     */
    private void mergeQuestionDetails() {
        if (TeacherTaskDetialByTaskFragment.questionInfo != null
                && !StringUtils.isEmpty(TeacherTaskDetialByTaskFragment.questionInfo.getResQuestionListBeans())) {
            for (ResQuestionListBean externalBean : TeacherTaskDetialByTaskFragment.questionInfo.getResQuestionListBeans()) {
                for (ResQuestionListBean questionBean : questionList) {
                    if (externalBean.getQuestionId().equals(questionBean.getQuestionId())) {
                        questionBean.setChapterNames(externalBean.getChapterNames());
                        questionBean.setPointNames(externalBean.getPointNames());
                        questionBean.setCapacityNames(externalBean.getCapacityNames());
                        questionBean.setSharedInfo(externalBean.getSharedInfo());
                        questionBean.setSource(externalBean.getSource());
                        questionBean.setShareType(externalBean.getShareType());
                        questionBean.setDifficultyName(externalBean.getDifficultyName());
                        questionBean.setQuestionRateNames(externalBean.getQuestionRateNames());
                        questionBean.setScoreTotal(externalBean.getScoreTotal());
                        // The parent bean is copied only when the external one exists; otherwise
                        // the current one is kept.
                        if (externalBean.getpBean() != null) {
                            questionBean.setpBean(externalBean.getpBean());
                            questionBean.getpBean().setSharedInfo(externalBean.getpBean()
                                    .getSharedInfo());
                            questionBean.getpBean().setSource(externalBean.getpBean().getSource
                                    ());
                            questionBean.getpBean().setShareType(externalBean.getpBean().getShareType());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads the current mode and then advances to the next entry with pending work.
     */
    public void reloadData() {
        if (type == 2) {
            loadCorrectByQuestion(true);
        } else {
            loadCorrectByStudent(true);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Precondition: questionList is non-empty and selectedIndex lies within it.
     */
    public ResQuestionListBean getCurrentQuestion() {
        return questionList.get(selectedIndex);
    }

    /**
     * Precondition: correctByStudentList is non-empty and selectedIndex lies within it.
     */
    public CorrectByStudent getCurrentStudent() {
        return correctByStudentList.get(selectedIndex);
    }

    /**
     * Selects the first student whose getDaipigaiCount is non-zero and calls onItemSelected
     * directly so the fragment refreshes. If none is left, it posts the change events when
     * something changed and shows a dialog whose 返回 button finishes the screen. An empty list
     * shows the completion toast and finishes at once.
     */
    public void selectNextStudent() {
        if (!StringUtils.isEmpty(correctByStudentList)) {
            for (int i = 0; i < StringUtils.getListSize(correctByStudentList); i++) {
                if (correctByStudentList.get(i).getDaipigaiCount() != 0) {
                    spinner.setSelectedIndex(i);
                    onItemSelected(null, null, i, 0);
                    ToastUtils.showShortToast("当前学生：" + correctByStudentList.get(i).getStudentName());
                    return;
                }
            }
            if (changed) {
                EventBus.getDefault().post(new
                        TaskCorrectChangeParrentViewMsg());
                EventBus.getDefault().post(new
                        TaskListChangeMsg());
            }
            DialogUtil.show("提示", "当前任务已经全部批阅完成，点击返回任务详情或留在此页面",
                    "返回", "留在此页面", this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null);
        } else {
            // 全部批改完成
            TabToast.showTopMsg(this, "全部批改完成");
            finish();
        }
    }

    /**
     * Mirrors selectNextStudent over questionList, announcing the question number instead of the
     * student name.
     */
    public void selectNextQuestion() {
        if (!StringUtils.isEmpty(questionList)) {
            for (int i = 0; i < StringUtils.getListSize(questionList); i++) {
                if (questionList.get(i).getDaipigaiCount() != 0) {
                    spinner.setSelectedIndex(i);
                    onItemSelected(null, null, i, 0);
                    ToastUtils.showShortToast("当前第" + questionList.get(i).getQuestionNum() +
                            "题");
                    return;
                }
            }
            if (changed) {
                EventBus.getDefault().post(new
                        TaskCorrectChangeParrentViewMsg());
                EventBus.getDefault().post(new
                        TaskListChangeMsg());
            }
            DialogUtil.show("提示", "当前任务已经全部批阅完成，点击返回任务详情或留在此页面",
                    "返回", "留在此页面", this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null);
        } else {
            // 全部批改完成
            TabToast.showTopMsg(this, "全部批改完成");
            finish();
        }

    }

    /**
     * Relies on the same selectedIndex precondition as the two getters.
     */
    public void updateSpinnerText() {
        if (type == 2) {
            spinner.setText(getCurrentQuestion().toString());
        } else {
            spinner.setText(getCurrentStudent().toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            EventBus.getDefault().post(new
                    TaskCorrectChangeParrentViewMsg());
        }
        super.onBackPressed();
    }


    /**
     * 切换 按人批阅和按题批阅
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.correcting_menu_back) {
            finish();

        } else if (id == R.id.change_btn) {//切换 按人批阅和按题批阅

            // 按题批阅 on the button means switch to per-question (type 2); any other text means
            // switch to per-student (type 1). The label then flips to offer the opposite mode.
            if (changeButton.getText().toString().equals("按题批阅")) {
                changeButton.setText("按人批阅");
                type = 2;
            } else {
                changeButton.setText("按题批阅");
                type = 1;
            }

            // The load callback rebinds the spinner and swaps in the fragment for the new type.
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_correct);
        context = this;

        taskId = getIntent().getStringExtra("taskId");
        questionId = getIntent().getStringExtra("questionId");
        studentId = getIntent().getStringExtra("studentId");
        packageId = getIntent().getStringExtra("packageId");
        type = getIntent().getIntExtra("type", 0);
        canChange = getIntent().getBooleanExtra("canChange", true);
        // Assigned before initView because the load callback calls switchContentFragment, which
        // uses it.
        fragmentManager = getSupportFragmentManager();

        initView();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Both branches refresh the fragment from position 0. The casts rely on the slot order set
        // in initView.
        selectedIndex = position;
        if (type == 2) {
            ((TeaCorrectingExercisesFragment) fragments.get(0)).refreshQuestion(0);
        } else {
            ((TeaCorrectingStudentFragment) fragments.get(1)).refreshQuestions(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
