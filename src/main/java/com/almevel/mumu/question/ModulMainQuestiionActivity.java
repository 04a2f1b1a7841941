/*
 * Home screen of the question module: six buttons open the exercise creator, question groups and
 * the records screen, and creation starts a login through LoginLogic. Only after a successful
 * login are two requests sent, one for the teacher's subjects and one for the question basket.
 * Both are asynchronous and independent, so their responses may arrive in either order. The
 * subject response fills the subjects field, makes the first subject current in BaseApplication
 * and in a saved ResourceId, and derives a de-duplicated subject list for GlobalVariable. The
 * basket response copies subject, book and score data from the basket's grouping details onto the
 * questions before they go to ExercisesGroupingUtils.
 */
package com.almevel.mumu.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionMyRecordActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.QuestionBasketBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModulMainQuestiionActivity extends BaseViewActivity implements View.OnClickListener {

    private Button createExerciseButton;
    private Button createTestButton;
    private Button questionGroupButton;
    private Button historyButton;
    private Button paperButton;
    private Button myRecordButton;
    /**
     * Refilled by the subject response in loadSubjects and read by saveTeaGiveLessons. It stays
     * empty until that response arrives or if login fails.
     */
    List<GiveLessonsSubjectBean> subjects = new ArrayList<>();

    /**
     * Builds one TeaGiveLessons per distinct subject id, in the order of subjects, keeping the
     * first entry met for each id. For example, subjects with ids A, B, A in different phases give
     * two entries, and A keeps the phase of the first A. The result replaces the list held by
     * GlobalVariable.
     */
    private void saveTeaGiveLessons() {
        List<TeaGiveLessons> teaGiveLessonsList = new ArrayList<>();

        for (GiveLessonsSubjectBean bean : subjects) {
            TeaGiveLessons teaGiveLessons = new TeaGiveLessons();
            teaGiveLessons.setSubjectId(bean.getSubjectId());
            teaGiveLessons.setSubjectName(bean.getSubjectName());
            teaGiveLessons.setStudyPhase(bean.getStudyPhase());
            teaGiveLessons.setStudyPhaseName(bean.getStudyPhaseName());

            // The first subject is added without a scan. Each later one is compared against every
            // entry kept so far.
            if (StringUtils.isEmpty(teaGiveLessonsList)) {
                teaGiveLessonsList.add(teaGiveLessons);
            } else {
                boolean isRepeat = false;

                for (TeaGiveLessons lessons : teaGiveLessonsList) {
                    // equals is called on the kept entry's id, so kept entries need a non-null
                    // subject id here.
                    if (lessons.getSubjectId().equals(bean.getSubjectId())) {
                        isRepeat = true;
                    }
                }

                if (!isRepeat) {
                    teaGiveLessonsList.add(teaGiveLessons);
                }
            }
        }
        GlobalVariable.getInstance().setTeaGiveLessonsList(teaGiveLessonsList);
    }

    /**
     * Sets the basket's cart id on the shared ExercisesGroupingUtils, which requires getCartInfo
     * to be non-null. It then searches every group's details for each question's id and copies the
     * subject ids, book ids and, when present, the first score. If several detail entries share
     * one id, the last match wins.
     */
    private void applyBasket(QuestionBasketBean bean) {
        ExercisesGroupingUtils.getInstence().setCartid(bean.getCartInfo().getCartId());
        List<ResQuestionListBean> questions = bean.getQuestionList();
        List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean> questionOrderInfoslist = bean.getCartInfo().getQuestionOrderInfos();

        // The three nested loops cost questions × groups × detail entries comparisons.
        for (int i = 0; i < StringUtils.getListSize(questions); i++) {//遍历所有题目
            for (int j = 0; j < StringUtils.getListSize(questionOrderInfoslist); j++) {//遍历已有的组
                List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean.DetailsBean> detailsBeanList = questionOrderInfoslist.get(j).getDetails();
                for (int k = 0; k < StringUtils.getListSize(detailsBeanList); k++) {//遍历组里对应的题目id
                    if (questions.get(i).getQuestionId().equals(detailsBeanList.get(k).getQuestionId())) {//题目id对应
                        questions.get(i).setSubjectIds(detailsBeanList.get(k).getSubjectIds());

                        questions.get(i).setBookIds(detailsBeanList.get(k).getBookIds());
                        // Only the first element of the score list is used. An empty score list
                        // leaves the question's existing total as it was.
                        if (StringUtils.getListSize(detailsBeanList.get(k).getScore()) > 0) {
                            questions.get(i).setScoreTotal(detailsBeanList.get(k).getScore().get(0));
                        }
                    }
                }
            }
        }
        // Records are cleared only after the merge, so assemDatas rebuilds the grouping from
        // questions that already carry the basket's scores.
        ExercisesGroupingUtils.getInstence().clearRecords();

        ExercisesGroupingUtils.getInstence().assemDatas(questions);
    }

    /**
     * Asks for the teacher's subjects by user id and a fixed identity value, while a loading
     * indicator is shown. Only code2000 is overridden here, so every other outcome is handled by
     * PostListenner.
     */
    private void loadSubjects(User user) {

        Map<String, String> param = new HashMap<>();

        //查询科目

        param.put("teacherId", user.getUid());

        param.put("identity", "101");

        HttpClient.getTeachSubjectList(this, param, new PostListenner(this, Loading.show(null, this, "正在获取数据")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);

                List<GiveLessonsSubjectBean> newList = JsonUtils.listFromJson(responseResult.getResult(), GiveLessonsSubjectBean.class);

                // An empty parse result leaves subjects, the global subject list and the current
                // book untouched.
                if (!StringUtils.isEmpty(newList)) {
                    subjects.clear();

                    subjects.addAll(newList);

                    GlobalVariable.getInstance().setLessonsSubjectBeanList(newList);

                    // The first subject becomes current. Its book and subject ids go into
                    // BaseApplication's static fields, and a ResourceId carrying the same ids and
                    // names is saved.
                    GiveLessonsSubjectBean subject = newList.get(0);

                    BaseApplication.bookId = subject.getBookId();

                    BaseApplication.subjectId = subject.getSubjectId();

                    ResourceId resourceId = new ResourceId();
                    resourceId.setBookName(subject.getBookName());
                    resourceId.setBookId(subject.getBookId());
                    resourceId.setSubjectId(subject.getSubjectId());
                    resourceId.setSubjectName(subject.getSubjectName());
                    resourceId.save();

                    // This must run after subjects has been refilled, because saveTeaGiveLessons
                    // reads that field rather than newList.
                    saveTeaGiveLessons();

                }
            }
        });
    }

    /**
     * Fetches the user's basket as a JSON request. A null parse result skips applyBasket, so the
     * grouping state stays as it was.
     */
    private void loadBasket(User user) {
        Map<String, Object> param = new HashMap<>();

        param.put("userId", user.getUid());

        HttpClient.getBasketInfo(this, param, new PostJsonListenner(this, Loading.show(null, this, "正在获取数据")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                QuestionBasketBean basketBean = JsonUtils.objectFromJson(responseResult.getResult(), QuestionBasketBean.class);
                if (basketBean != null) {

                    applyBasket(basketBean);
                }
            }
        });
    }

    /**
     * Dispatches on view id. The first two buttons open TeaCreateExercisesActivity with different
     * fixed integers, the third opens QuestionGroupActivity with 84 in the "type" extra, and the
     * sixth opens the records screen. The fourth and fifth buttons do nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.b1) {//练习

            TeaCreateExercisesActivity.start(this, 259);
        } else if (i == R.id.b2) {

            TeaCreateExercisesActivity.start(this, 258);
        } else if (i == R.id.b3) {//题组

            Intent intent = new Intent(this, QuestionGroupActivity.class);
            intent.putExtra("type", 84);
            startActivity(intent);
        } else if (i == R.id.b4) {

        } else if (i == R.id.b5) {

        } else if (i == R.id.b6) {//我的

            startActivity(new Intent(this, QuestionMyRecordActivity.class));
        }
    }

    /**
     * Listeners are attached before login starts, so the buttons respond even when login fails. A
     * failed login sends no requests and leaves subjects empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modul_main_questiion);

        createExerciseButton = findView(R.id.b1);
        createTestButton = findView(R.id.b2);
        questionGroupButton = findView(R.id.b3);
        historyButton = findView(R.id.b4);
        paperButton = findView(R.id.b5);
        myRecordButton = findView(R.id.b6);

        createExerciseButton.setOnClickListener(this);
        createTestButton.setOnClickListener(this);
        questionGroupButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        paperButton.setOnClickListener(this);
        myRecordButton.setOnClickListener(this);

        LoginLogic loginLogic = new LoginLogic();

        // Both loads start together in succ, and nothing orders their responses against each
        // other.
        loginLogic.login(this, new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
                loadSubjects(user);

                loadBasket(user);
            }

            @Override
            public void fialed() {

            }
        });

    }
}
