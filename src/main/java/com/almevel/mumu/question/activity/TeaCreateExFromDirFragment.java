/*
 * Lists questions for the teacher to pick from, either under a chosen chapter or under a knowledge
 * point; the host intent's "type" extra picks the mode (259 or 258). loadQuestions builds one
 * request from the node chosen in SelectionManager, the three filter popups and the shared filter
 * selection, then fills the questions list that the adapter also holds. pageNum is shared paging
 * state: filter changes, pull-to-refresh and QuestionActionMsg events reset it to 1, load-more
 * raises it, and failed later pages roll it back. On resume, refreshData reloads only when
 * SelectionManager reports both done and loaded, and it clears the loaded flag so the reload
 * happens once. Checked marks are rebuilt from ExercisesGroupingUtils in refreshChecked, and a
 * detail screen can return a question id, which is then removed from the list.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionAdapter;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.ExerciseDifficultyPop;
import com.almevel.mumu.question.view.ExerciseFromPop;
import com.almevel.mumu.question.view.ExerciseTypePop;
import com.almevel.mumu.question.view.SelectBookAndChapter;
import com.almevel.mumu.question.view.SelectPeriodAndPoint;
import com.almevel.mumu_view.view.DividerDecoration;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.PackageNewBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EmptyRecyclerView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.OnLoadMoreListener;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.OnRefreshListener;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.SwipeToLoadLayout;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师按照目录创建练习
 */

public class TeaCreateExFromDirFragment extends BaseFragment implements MyOnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {
    /**
     * Guards onViewCreated so views, listeners and the EventBus registration are set up only once
     * for each created view.
     */
    private boolean initialized = false;
    /**
     * Only one of these two selectors is visible, chosen by type in initViews. Both are still
     * looked up and refreshed in their own mode.
     */
    SelectPeriodAndPoint pointSelect;
    SelectBookAndChapter chapterSelect;
    AppBarLayout appBarLayout;
    LinearLayout typeLayout;
    ExerciseFromPop fromPop;
    ExerciseTypePop typePop;
    ExerciseDifficultyPop difficultyPop;
    TextView selectFilterText;
    TextView countText;
    SwipeToLoadLayout swipeLayout;
    EmptyRecyclerView recyclerView;
    ErrorView errorView;
    /**
     * Built on the same questions list instance, so every change to the list needs a
     * notifyDataSetChanged call to show up.
     */
    public QuestionAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The 1-based page number, sent as a string. It is raised only by onLoadMore and lowered again
     * when a later page fails.
     */
    private int pageNum = 1;
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * The node used by the last load. It lets loadQuestions skip a repeat load for the same node,
     * and onItemClick copies its id onto the tapped bean.
     */
    private DirOrPointBean selectedNode;
    private boolean canChangeDir;// 是否可以修改目录

    private void setAppBarScrollable(boolean can) {
        // 找到AppBarLayout 下的第一个布局
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        // 设置可滑动
        if (can) {
            // SCROLL lets the filter header scroll away with the list, and ENTER_ALWAYS brings it
            // back on any downward scroll. Flags of 0 pin it in place.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            // 设置不可滑动
            params.setScrollFlags(0);
        }
        typeLayout.setLayoutParams(params);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_tea_create_ex_from_dir;
    }

    /**
     * needLoading shows a blocking dialog. isResumeLoading forces a request even when the chosen
     * node has not changed; otherwise a call for the same node returns without sending anything.
     * Every call in this class passes true.
     */
    private void loadQuestions(final boolean needLoading, boolean isResumeLoading) {
        String pointId = "";
        DirOrPointBean pointBean = SelectionManager.getInstance().getPointBean();
        if (null != pointBean) {
            pointId = pointBean.getNodeId();
        }
        // If no point bean is chosen, pointId stays "" and selectedNode becomes null, so the next
        // call always passes this check.
        if (null == selectedNode || !selectedNode.getNodeId().equals(pointId) || isResumeLoading) {
            selectedNode = pointBean;
        } else {
            return;
        }
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", GlobalVariable.getInstance().getUser().getUid());

        // If type is neither mode (a missing extra gives 0), the request carries no chapter or
        // point id and no subject.
        if (type == TYPE_BY_CHAPTER) {

            requestMap.put("chapterId", pointId);

            GiveLessonsSubjectBean bean = SelectionManager.getInstance().getSubjectBean();
            if (null != bean) {
                requestMap.put("subjectId", bean.getSubjectId());
                requestMap.put("phaseCode", bean.getStudyPhase());
            }
        } else if (type == TYPE_BY_POINT) {
            // An empty point id is sent as "*" in point mode.
            requestMap.put("pointId", TextUtils.isEmpty(pointId) ? "*" : pointId);

            requestMap.put("subjectId", SelectionManager.getInstance().getLesson().getSubjectId());
            requestMap.put("phaseCode", SelectionManager.getInstance().getLesson().getStudyPhase());
        }
        // The popups are null until initViews runs, and an empty string is sent in their place.
        requestMap.put("source", (null == fromPop) ? "" : fromPop.getChooseType());
        requestMap.put("questionType", (null == typePop) ? "" : typePop.getChooseType());
        requestMap.put("pageNum", pageNum + "");
        requestMap.put("difficult", (null == difficultyPop) ? "" : difficultyPop.getChooseType());
        // With no shared filter selected, sortType defaults to "2" and the other three filters are
        // sent empty.
        QuestionFilterSelected select = SelectionManager.getInstance().getFilterSelected();
        if (null != select) {
            requestMap.put("sortType", select.getSort() + "");
            requestMap.put("questionRate", select.getScopeBean().getCode());
            requestMap.put("year", select.getYearBean().getCode());
            requestMap.put("scope", select.getApplyBean().getCode());
        } else {
            requestMap.put("sortType", "2");
            requestMap.put("questionRate", "");
            requestMap.put("year", "");
            requestMap.put("scope", "");
        }
        PostJsonListenner postJsonListenner = new PostJsonListenner(getContext(), needLoading ? Loading.show(null, getContext(), "正在加载...") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                // 获取成功的回调提示信息
                int questionCount = 0;
                // The label is set to 0 first, so it reads 0 if the response has no usable data.
                countText.setText(String.format(getResources().getString(R.string.exercise_choose_count), questionCount));
                PackageNewBean packageBean = JsonUtils.objectFromJson(responseResult.getResult(), PackageNewBean.class);
                // Page 1 replaces the list instead of appending to it, and the list jumps back to
                // the top.
                if (pageNum == 1) {
                    questions.clear();
                    recyclerView.scrollTo(0, 0);
                }
                // A body that cannot be parsed, or an empty first page, pins the header and sets
                // the message on errorView. errorView is the recycler's empty view, so the message
                // shows once the list is empty.
                if (null == packageBean || (pageNum == 1 && StringUtils.getListSize(packageBean.getDataList()) == 0)) {// 无数据
                    setAppBarScrollable(false);
                    errorView.setErrorMsg("暂无数据");
                    adapter.notifyDataSetChanged();
                } else {// 有数据
                    // An empty later page means the end was reached. The header controls are
                    // disabled only if nothing was loaded before.
                    if (StringUtils.isEmpty(packageBean.getDataList())) {// 没有下一页
                        Toast.makeText(TeaCreateExFromDirFragment.this.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        if (questions.size() == 0) {// 有数据，才可展开折叠
                            appBarLayout.setEnabled(false);
                            typeLayout.setEnabled(false);
                        }
                    }
                    setAppBarScrollable(true);
                    // 更新数据
                    if (null != packageBean.getDataList()) {
                        questions.addAll(packageBean.getDataList());
                    }
                    // The label shows the server's total record count, not the number of items
                    // loaded so far. For example, page 1 of 20 items with 135 total shows 135.
                    questionCount = packageBean.getTotalRecords();
                    countText.setText(String.format(getResources().getString(R.string.exercise_choose_count), questionCount));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                // A later page that failed is asked for again on the next load-more.
                if (pageNum > 1) {
                    pageNum--;
                }
                int code = Integer.valueOf(responseResult.getCode());
                // Result code 2002 empties the list, so the empty view shows instead of stale
                // items.
                if (code == 2002) {// 无数据
                    questions.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void error() {
                super.error();
                // Transport errors roll the page back the same way, so the next load-more asks for
                // the same page again.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            protected void onFinish() {
                // Both indicators are stopped whichever gesture started the load.
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        };
        HttpClient.queryQuestion(getContext(), requestMap, postJsonListenner);
    }

    /**
     * 删除掉一个题目（不能被选择）
     */
    private void removeQuestion(String questionId) {
        // Only the first bean whose id matches is removed. The adapter is refreshed even when
        // nothing matched.
        for (int i = 0; i < questions.size(); i++) {
            ResQuestionListBean bean = questions.get(i);
            if (questionId.equals(bean.getId())) {
                questions.remove(bean);
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void bindListeners() {

        // The filter screen's choices reach the request only through
        // SelectionManager.getFilterSelected() on a later load.
        selectFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionSelectfilterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_in);
            }
        });
        // Each of the three popups does the same thing on change: back to page 1, cancel any
        // load-more in progress, empty the list and force a reload with the dialog.
        typePop.setOnChangeListener(new ExerciseTypePop.OnTypeChangeListener() {
            @Override
            public void onTypeChanged(String type) {
                pageNum = 1;
                swipeLayout.setLoadingMore(false);
                questions.clear();
                loadQuestions(true, true);
            }
        });
        fromPop.setOnChangeListener(new ExerciseFromPop.FromChangeListener() {
            @Override
            public void onValueChanged(String type) {
                pageNum = 1;
                swipeLayout.setLoadingMore(false);
                questions.clear();
                loadQuestions(true, true);
            }
        });
        difficultyPop.setOnChangeListener(new ExerciseDifficultyPop.DifficultyChangeListener() {
            @Override
            public void onValueChanged(String type) {
                pageNum = 1;
                swipeLayout.setLoadingMore(false);
                questions.clear();
                loadQuestions(true, true);
            }
        });
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Does nothing unless both flags are set. Clearing loaded first means repeated resumes do not
     * reload again.
     */
    public void refreshData() {

        // 还原筛选的条件
        if (SelectionManager.getInstance().isDone() && SelectionManager.getInstance().isLoaded()) {
            SelectionManager.getInstance().setLoaded(false);
            if (type == TYPE_BY_CHAPTER) {// 目录

                chapterSelect.refresh();

                // With no teaching subjects and no chosen subject bean, the method stops here,
                // before typePop.reset reads the subject bean.
                if (StringUtils.isEmpty(GlobalVariable.getInstance().getLessonsSubjectBeanList())
                        && null == SelectionManager.getInstance().getSubjectBean()) {
                    // 没有设置授课教材
                    errorView.setErrorMsg("本学期还没有设置授课教材");
                    adapter.notifyDataSetChanged();
                    return;
                }
                typePop.reset(SelectionManager.getInstance().getSubjectBean().getSubjectId(),
                        SelectionManager.getInstance().getSubjectBean().getStudyPhase());
            } else if (type == TYPE_BY_POINT) {
                pointSelect.refresh();

                typePop.reset(SelectionManager.getInstance().getLesson().getSubjectId(),
                        SelectionManager.getInstance().getLesson().getStudyPhase());
            }

            // The page is reset before the forced load, so the list is replaced instead of
            // appended to.
            pageNum = 1;
            loadQuestions(true, true);
        }
    }


    /**
     * 刷新选中状态(按照目录)
     */
    public void refreshChecked(String questionId) {
        // Example: the list holds A, B and C, the grouping holds C, and questionId is A. The
        // result is B and C, with only C checked. An empty id skips the removal step.
        if (null == adapter || questions.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(questionId)) {
            for (int i = 0; i < questions.size(); i++) {
                ResQuestionListBean bean = questions.get(i);
                if (questionId.equals(bean.getId())) {
                    questions.remove(bean);
                    break;
                }
            }
        }
        // 清空所有选中
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).isChecked = false;
        }
        // 刷新所有
        for (ResQuestionListBean bean : ExercisesGroupingUtils.getInstence().getQuestionListBeans()) {
            for (int i = 0; i < questions.size(); i++) {
                ResQuestionListBean question = questions.get(i);
                if (question.getId().equals(bean.getId())) {
                    question.isChecked = true;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();// 刷新页面
    }

    /**
     * 按照目录
     */
    private static final int TYPE_BY_CHAPTER = 259;
    /**
     * 按照知识点
     */
    private static final int TYPE_BY_POINT = 258;
    /**
     * Set from the host intent in onViewCreated. Values other than the two constants leave both
     * selectors at their layout visibility.
     */
    private int type = 0;

    protected void initViews() {
        pointSelect = (SelectPeriodAndPoint) findView(R.id.tea_ex_point_view);
        chapterSelect = (SelectBookAndChapter) findView(R.id.tea_ex_chatper_view);
        // Defaults to true when the host does not pass "canChangeDir".
        chapterSelect.setCanChange(canChangeDir);
        if (type == TYPE_BY_CHAPTER) {// 查目录
            chapterSelect.setVisibility(View.VISIBLE);
            pointSelect.setVisibility(View.GONE);
        } else if (type == TYPE_BY_POINT) {// 查知识点
            chapterSelect.setVisibility(View.GONE);
            pointSelect.setVisibility(View.VISIBLE);
        }
        appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        typeLayout = (LinearLayout) findView(R.id.type_layout);
        fromPop = (ExerciseFromPop) findView(R.id.tea_ex_from_pop);
        typePop = (ExerciseTypePop) findView(R.id.tea_ex_type_pop);
        selectFilterText = (TextView) findView(R.id.tea_ex_select_tv);
        difficultyPop = (ExerciseDifficultyPop) findView(R.id.tea_ex_difficult_pop);
        countText = (TextView) findView(R.id.exercise_count);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (EmptyRecyclerView) findView(R.id.swipe_target);
        errorView = (ErrorView) findView(R.id.error_view);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // While questions is empty, the recycler shows errorView, which carries the messages set
        // elsewhere in this class.
        recyclerView.setEmptyView(errorView);

        DividerDecoration divider = new DividerDecoration(getContext(), 1);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_recyclerview_divier);
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        adapter = new QuestionAdapter(getActivity(), questions) {
            @Override
            public void onCountChanged() {
                // 数量改变，更新UI
                if (TeaCreateExFromDirFragment.this.getActivity() instanceof TeaCreateExercisesActivity) {
                    ((TeaCreateExercisesActivity) TeaCreateExFromDirFragment.this.getActivity()).updateCountUI();
                }
            }

            @Override
            public void onBindBean(ResQuestionListBean bean) {
                if (null != SelectionManager.getInstance().getSubjectBean()) {
                    bean.setSubjectId(SelectionManager.getInstance().getSubjectBean().getSubjectId());
                }
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The header starts pinned and is made scrollable only when a load returns data.
        setAppBarScrollable(false);// 默认设置不可滑动
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so a
                // downward drag opens the header before it can refresh.
                swipeLayout.setRefreshEnabled(verticalOffset == 0);
            }
        });
        // Must come after the lookups above, because it sets listeners on the popups and the swipe
        // layout.
        bindListeners();
        updateMargins();
    }

    /**
     * 获得题库需要的subjectid4
     */
    public String getSubjectId4() {
        // Expects a subject bean to be chosen in SelectionManager, and returns its subject id.
        return SelectionManager.getInstance().getSubjectBean().getSubjectId();
    }

    // 更新题目设置之间的布局
    public void updateMargins() {
        // Does nothing until initViews has found all three popups. The offset is the title height
        // plus 120 times the screen scale; for example, 48 px with a scale of 1.5 gives 48 + 180 =
        // 228 px.
        if (null != fromPop && null != typePop && null != difficultyPop) {
            fromPop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(getActivity()) * 120));
            typePop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(getActivity()) * 120));
            difficultyPop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(getActivity()) * 120));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the one used in onItemClick. The detail screen returns a
        // questionId, and that question is removed from the list.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:

                    String questionId = data.getStringExtra("questionId");
                    removeQuestion(questionId);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onViewCreated. Resetting initialized lets a recreated view
        // run the setup again.
        EventBus.getDefault().unregister(this);
        initialized = false;
    }

    // 列表点击
    @Override
    public void onItemClick(int position, View view) {
        ResQuestionListBean bean = questions.get(position);
        if (null != selectedNode) {
            // The selected node's id is stored as the chapter id in both modes.
            bean.setChapterId(selectedNode.getNodeId());
        }
        // 跳转到题目详情页
        Intent intent = new Intent(getContext(), ChoosingExercisesLookDetailsActivity.class);
        intent.putExtra("bean", bean);// 题目对象
        intent.putExtra("fromType", 129);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onLoadMore() {
        // The page is raised only if something is loaded. With an empty list, load-more asks for
        // the current page again.
        if (questions.size() != 0) {
            pageNum++;
        }
        loadQuestions(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionActionMsg msg) {
        pageNum = 1;
        // Any QuestionActionMsg reloads page 1 without the dialog.
        loadQuestions(false, true);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadQuestions(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but only reloads when refreshData's flags allow it.
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated can run again for the same view, and this guard stops a second setup and a
        // second EventBus registration.
        if (!initialized) {
            super.onViewCreated(view, savedInstanceState);
            type = getActivity().getIntent().getIntExtra("type", 0);// 由外部Activity传入TYPE_BY_CHAPTER类型
            canChangeDir = getActivity().getIntent().getBooleanExtra("canChangeDir", true);// 是否可以修改目录
            initViews();
            initialized = true;
            EventBus.getDefault().register(this);
        }
    }
}
