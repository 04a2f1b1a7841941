/*
 * Shows a read-only preview of exercise questions: a horizontal strip of question tabs above a
 * swipeable pager of question bodies. The question list either comes in the launching intent or,
 * when it is absent, is fetched by pack id and flattened into numbered entries, and the title then
 * shows the count and total score. The tab adapter and the pager share one list and stay in step:
 * tapping a tab moves the pager, and each pager selection scrolls to and highlights its tab.
 * bindViews must run before setupRecyclerView and setupPager, because both use the views it finds.
 */
package com.almevel.mumu.question.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu_view.view.ExserciseBodyView;
import com.almevel.mumu_view.view.QuestionBarAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.TagViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_MUMU_QUESTION_PREVIEW)
public class ExercisesPreviewActivity extends BaseViewActivity implements TagViewPager.OnSelectedListoner {


    private RecyclerView recyclerView;
    private QuestionBarAdapter adapter;

    public TagViewPager viewPager;
    /**
     * Index of the first question shown. It is read from the "position" extra, defaults to 0, and
     * is passed to the pager and to the first onSelected call.
     */
    private int currentPosition = 0;
    /**
     * Backs both the tab adapter and the pager, so one index means the same question in both.
     */
    private List<ResQuestionListBean> questions;
    private String packId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task_detail_exercise_for_single_student);


        currentPosition = getIntent().getIntExtra("position", 0);
        // A null result means no list was passed, which leads to the network load below.
        questions = (List<ResQuestionListBean>) getIntent().getSerializableExtra("list");
        packId = getIntent().getStringExtra("packageId");
        setBack(true);
        setTitle("题目分析");

        if (questions != null) {
            bindViews();
            setupRecyclerView();
            setupPager();
        } else {
            // buildQuestionList appends to this list rather than assigning one, so it must exist
            // before the load.
            questions = new ArrayList<>();
            loadPackDetail();
        }
    }

    /**
     * Walks the order templates and, for each template entry, takes the first question with the
     * same id, so the output follows template order and skips unmatched questions. Numbers run in
     * sequence: a plain question takes one number, and a complex question is replaced by its
     * sub-questions, each with its own number. For example, a plain question, a complex one with
     * three sub-questions, then a plain one are numbered 1; 2, 3, 4; 5.
     */
    private void buildQuestionList(ExercisesNewDetail currentExercise) {

        int index = 0;
        if (currentExercise != null) {
            List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean> orderTemplates = currentExercise.getQuestionOrderInfoTemplates();

            for (int i = 0; i < StringUtils.getListSize(orderTemplates); i++) {
                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean> packOrCartDetailTemplates = orderTemplates.get(i).getPackOrCartDetailTemplates();
                for (int j = 0; j < StringUtils.getListSize(packOrCartDetailTemplates); j++) {
                    for (int k = 0; k < StringUtils.getListSize(currentExercise.getQuestions()); k++) {
                        ResQuestionListBean questionsBean = currentExercise.getQuestions().get(k);
                        if (packOrCartDetailTemplates.get(j).getQuestionId().equals(questionsBean.getQuestionId())) {
                            index++;

                            // A zero total is treated as unset and is filled in by the grouping
                            // utility.
                            if (questionsBean.getScoreTotal() == 0) {
                                ExercisesGroupingUtils.getInstence().setItemScore(questionsBean);
                            }

                            if (questionsBean.isComlex()) {
                                for (int c = 0; c < questionsBean.getSubQuestions().size(); c++) {
                                    // index was already raised when the parent matched, so the
                                    // first sub-question takes that number and each later one
                                    // takes the next.
                                    if (c != 0) {
                                        index++;
                                    }
                                    ResQuestionListBean childQuestion = questionsBean.getSubQuestions().get(c);
                                    childQuestion.setQuestionNum(String.format(Locale.getDefault(), "%d", index));

                                    if (childQuestion.getScoreTotal() == 0) {
                                        // Only QT008 and QT006 sub-questions get a score here;
                                        // other types keep a zero total.
                                        if ("QT008".equals(childQuestion.getpBean().getFilterType())) {
                                            ExercisesGroupingUtils.getInstence().setItemScore(childQuestion);
                                        } else if ("QT006".equals(childQuestion.getpBean().getFilterType())) {
                                            childQuestion.setScoreTotal(1);
                                        }
                                    }
                                    questions.add(childQuestion);
                                }
                            } else {
                                questionsBean.setQuestionNum(String.format(Locale.getDefault(), "%d", index));
                                questions.add(questionsBean);
                            }// 单一题型
                            // Stops at the first matching question, so a template entry adds at
                            // most one question.
                            break;
                        }
                    }
                }
            }
        }
    }

    private void loadPackDetail() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("packId", packId);
        // The list is built and the views are set up only inside the code2000 callback, so none of
        // them exist until the response has been handled.
        HttpClient.packDetail(this, params, new PostJsonListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult res) {
                ExercisesNewDetail detail = JsonUtils.objectFromJson(res.getResult(), ExercisesNewDetail.class);
                // A missing or empty question list shows a toast and closes the activity without
                // setting up any views.
                if (detail != null && detail.getQuestions() != null && detail.getQuestions().size() > 0) {
                    buildQuestionList(detail);
                    // The count is the size of the flattened list, so each sub-question counts as
                    // one question.
                    setTitle(String.format(Locale.getDefault(), "%s(共%d题,%s分)"
                            , detail.getPackName(), StringUtils.getListSize(questions), formatTotalScore()));
                    bindViews();
                    setupRecyclerView();
                    setupPager();
                } else {
                    Toast.makeText(ExercisesPreviewActivity.this, "获取习题失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    /**
     * Adds up scores, skipping entries with an empty question id. For an entry flagged complex,
     * its sub-question scores are summed in place of its own total. The float sum is formatted by
     * Utils.getFormatFloat for the title.
     */
    private String formatTotalScore() {
        float score = 0;
        int size = questions.size();

        for (int i = 0; i < size; i++) {
            ResQuestionListBean item = questions.get(i);

            if (TextUtils.isEmpty(item.getQuestionId())) {
                continue;
            }

            if (item.isComlex()) {
                int subSize = StringUtils.getListSize(item.getSubQuestions());
                for (int j = 0; j < subSize; j++) {
                    score += item.getSubQuestions().get(j).getScoreTotal();
                }
            } else {
                score += questions.get(i).getScoreTotal();
            }

        }

        return Utils.getFormatFloat(score);
    }


    private void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.tab_recyclerView);
        viewPager = (TagViewPager) findView(R.id.tagViewPager);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionBarAdapter(this, questions);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tab positions map directly to pager pages because both are indexed over the same
                // list.
                viewPager.setCurrentItem(position);
            }
        });
    }

    public void setupPager() {
        // Auto-advance is off, so the page changes only through a swipe or a tab tap.
        viewPager.setAutoNext(false, 0);
        viewPager.init(R.drawable.shape_photo_tag_select
                , R.drawable.shape_photo_tag_nomal
                , 0, 4, 2, 100);
        viewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup vg, int position) {
                // Each requested page gets a new body view, showing its question with sub-answers,
                // which is added to the container before it is returned.
                ExserciseBodyView v = new ExserciseBodyView(ExercisesPreviewActivity.this);
                v.setQuestionWithSubAnswer(questions.get(position), true, true);
                v.errorCountBtn.setVisibility(View.GONE);
                vg.addView(v);
                return v;
            }
        });

        // The page count comes from getListSize, and the pager starts at the position read from
        // the intent.
        viewPager.setAdapter(StringUtils.getListSize(questions), currentPosition);
        viewPager.setOnSelectedListoner(this);
        // Called directly so the tab strip scrolls to and highlights the starting question as soon
        // as setup ends.
        onSelected(currentPosition);
    }

    @Override
    public void onSelected(int position) {
        recyclerView.smoothScrollToPosition(position);
        // selectedPosition is written to the adapter before the full refresh so that the redraw
        // shows the new highlight.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
