/*
 * Shows the wrong questions of one task for review, one question per pager page, above a
 * horizontal numbered bar. The intent supplies the title, packageId, taskId and subjectId.
 * loadQuestions posts these, together with the user and the study year and period, to fetch groups
 * of questions. On success, prepareQuestions sorts the groups and flattens them into the shared
 * questions list; only then are the bar and pager set up, because both read that list. The two
 * stay in step: tapping a number moves the pager, and onSelected scrolls and highlights the bar.
 */
package com.almevel.mumu.student.task.wrong;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.almevel.mumu.student.task.R;
import com.almevel.mumu_view.view.QuestionBarAdapter;
import com.almevel.mumu_view.view.exercise.QuestionView;
import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.TagViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Opened through ARouter under the wrong-detail path.
 */
@Route(path = ARouterPath.PATH_STUDENT_TASK_WRONG_DETAIL)
public class StudentCheckWrongTaskActivity extends BaseActivity implements TagViewPager.OnSelectedListoner{

    private String title;
    private String subjectId;
    private String packageId;
    private String taskId;
    private RecyclerView tabRecycler;
    private TagViewPager tagPager;
    private QuestionBarAdapter tabAdapter;
    /**
     * Flat list after sorting groups and expanding complex questions. Both the tab adapter and the
     * pager read it, and its entries are numbered from 1 in list order.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * Page shown first; nothing here changes it, so review opens on the first question.
     */
    private int currentIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_check_wrong_task);
        title = getIntent().getStringExtra("title");
        packageId = getIntent().getStringExtra("packageId");
        taskId = getIntent().getStringExtra("taskId");
        subjectId = getIntent().getStringExtra("subjectId");
        showBack(true);
        setTitle(title);
        // Views must be bound before loadQuestions, whose success callback uses both.
        bindViews();
        loadQuestions();
    }

    private void bindViews() {

        tabRecycler = (RecyclerView) findView(R.id.tab_recyclerView);
        tagPager = (TagViewPager) findView(R.id.tagViewPager);
    }

    private void initTabs() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        // The adapter wraps the same questions list, so this has to run after prepareQuestions has
        // filled it.
        tabAdapter = new QuestionBarAdapter(this, questions);
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.setNumberVisible(true);
        tabAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Only moves the pager; the pager's selection callback, onSelected, then
                // highlights the tapped number.
                tagPager.setCurrentItem(position);
            }
        });
    }

    private void prepareQuestions(List<AnalysisBean> beans) {
        // Groups are ordered by ascending rank, which ExercisesGroupingUtils derives from each
        // group's operation types.
        Collections.sort(beans, new Comparator<AnalysisBean>() {
            @Override
            public int compare(AnalysisBean o1, AnalysisBean o2) {
                int index1 = ExercisesGroupingUtils.getInstence().getSort(o1.getOperTypes());
                int index2 = ExercisesGroupingUtils.getInstence().getSort(o2.getOperTypes());
                return index1 - index2;
            }
        });
        for (int i = 0; i < beans.size(); i++) {
            AnalysisBean group = beans.get(i);
            List<ResQuestionListBean> tasks = group.getTaskQuestionTemplates();

            for (ResQuestionListBean innerBean : tasks) {
                // A complex question is replaced by its sub-questions, so each sub-question gets
                // its own page and number and the parent is not listed.
                if (innerBean.isComlex()) {
                    List<ResQuestionListBean> subQuestions = innerBean.getSubQuestions();
                    questions.addAll(subQuestions);
                } else {
                    questions.add(innerBean);
                }
            }
        }
        // Numbers follow the final order. For example, a simple question followed by a complex one
        // with two sub-questions gives 1, 2, 3.
        for (int i=0; i< questions.size(); i++) {
            questions.get(i).setQuestionNum(String.format(Locale.getDefault(),"%d",i + 1));
        }
    }

    private void loadQuestions() {
        // Without a package or subject id, or without a logged-in user, no request is made and the
        // screen stays empty.
        if (TextUtils.isEmpty(packageId)||TextUtils.isEmpty(subjectId)) {
            return;
        }
        User user = GlobalVariable.getInstance().getUser();
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("studentId", user.getUid());
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        params.put("status", "002");
        params.put("packageIds", packageId);
        params.put("taskId", taskId);
        HttpClient.getStudentErrorExercises(this,params, new PostListenner(this, Loading.show(null,this,"正在加载")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                List<AnalysisBean> analysisBeans = JsonUtils.listFromJson(responseResult.getResult(), AnalysisBean.class);
                // A null or empty group list shows a toast and closes the screen instead of
                // showing an empty pager.
                if (analysisBeans==null||analysisBeans.size()<=0) {
                    Toast.makeText(StudentCheckWrongTaskActivity.this, "获取习题失败", Toast.LENGTH_SHORT).show();
                    StudentCheckWrongTaskActivity.this.finish();
                    return;
                }
                // questions must be filled before the tab adapter and the pager read it.
                prepareQuestions(analysisBeans);
                initTabs();
                setupPager();

            }
        });
    }

    public void setupPager() {

        tagPager.setAutoNext(false, 0);

        tagPager.init(R.drawable.shape_photo_tag_select,
                R.drawable.shape_photo_tag_nomal, 0, 4, 2, 100);
        // The page count equals the question count. onSelected is called directly so the starting
        // number is highlighted before any swipe.
        tagPager.setAdapter(StringUtils.getListSize(questions), currentIndex);
        onSelected(currentIndex);
        tagPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup container, int position) {
                ResQuestionListBean bean = questions.get(position);
                // Each page gets a fresh QuestionView in read-only review mode: answers shown,
                // answering disabled, checking allowed. The view is added to the container here
                // and also returned.
                QuestionView qv = QuestionView.create(StudentCheckWrongTaskActivity.this, bean);
                qv.showAnswerEnabled = true;
                qv.setShowWrongTitleNum(true);
                qv.bindQuestion(bean);
                qv.setAnswerShown(true);
                qv.setStudentAnswerIndex(0);
                qv.setItemIndex(0);
                qv.setSelectedIndex(0);
                qv.setStudentAnserEnable(false);
                qv.setAnserEnable(false);
                qv.setCanCheckAnswer(true);
                qv.showQuestion();
                container.addView(qv);
                return qv;
            }// getView
        });
        tagPager.setOnSelectedListoner(this);
    }

    @Override
    public void onSelected(int selectTag) {
        // Keeps the selected number in view and redraws the bar so the highlight moves to it.
        tabRecycler.smoothScrollToPosition(selectTag);

        // 改变选中题目
        tabAdapter.selectedIndex = selectTag;
        tabAdapter.notifyDataSetChanged();
    }
}
