/*
 * Shows a teacher's wrong questions for one class in a paged pull-to-refresh list and opens
 * follow-up screens for the questions that are picked. onCreate wires the views, then loadClasses
 * fetches the teacher's classes, fills the spinner, picks the starting class and calls
 * loadWrongList; choosing another class in the spinner reloads page 1. The filters and the set of
 * selected questions live in the shared WrongQuestionManager. loadWrongList reads them to build
 * its request, and the download, redo and practice buttons read the selection. onResume reloads
 * when the manager's loaded flag is set, and onDestroy resets the manager.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.adapter.WrongQuestionAdapter;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu.wrong.view.RedoTitleDialog;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.PublisExQuestionInfo;
import com.almevel.mumu_view.wrong.modle.WrongLostRate;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;
import com.almevel.mumu_view.wrong.modle.WrongQuestionType;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsClassBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 班级错题
 */
@Route(path = ARouterPath.PATH_MUMU_WRONG_TEACHER_LIST_ERROR)
public class ClassWrongActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Classes returned by loadClasses, in spinner order; a spinner position indexes straight into
     * this list.
     */
    private List<GiveLessonsClassBean> classList = new ArrayList<>();

    /**
     * 上一次选中的题目
     */
    private ArrayList<String> selectedQuestionIds = new ArrayList<>();
    /**
     * Backing list handed to the adapter, so it is changed in place (clear, addAll) and then
     * notifyDataSetChanged is called; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();

    private NiceSpinner subjectSpinner;
    private TextView selectTextView;
    private TextView selectedCountTextView;
    private PullToRefreshListView listView;
    private WrongQuestionAdapter adapter;
    private Button downloadButton;
    private Button redoButton;
    private Button analysisButton;

    /**
     * Class whose wrong questions are shown; it is null until loadClasses succeeds, and while it
     * is null loadWrongList and the filter tap do nothing.
     */
    private GiveLessonsClassBean currentClass;
    /**
     * 1-based page number sent as pageIndex; pull-down resets it to 1, pull-up adds one, and a
     * failed later page takes it back by one.
     */
    private int pageIndex = 1;
    /**
     * onResume reloads only once this is false, so no reload is attempted before the class list
     * has arrived.
     */
    private boolean loaded; // 班级列表加载完成前为 true
    /**
     * Read from the "classId" extra that start puts in; loadClasses preselects the matching class,
     * or the first class when this is empty or has no match.
     */
    private String initialClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_wrong);

        setBack(true);
        setTitle("班级错题");

        // Registered here and unregistered in onDestroy, so chageSizeEvent receives
        // PointChangeEvent for as long as the screen exists.
        EventBus.getDefault().register(this);

        // 获取初始班级ID
        initialClassId = getIntent().getStringExtra("classId");

        initViews();

        // Stays true until loadClasses succeeds, so the onResume that directly follows onCreate
        // skips reloadOnFilterChange.
        loaded = true;
        // With the manager flag set, the first onResume after loadClasses succeeds reloads page 1
        // through reloadOnFilterChange, which then clears the flag.
        WrongQuestionManager.getInstance().setLoaded(true);
    }
    private void initViews() {
        subjectSpinner = (NiceSpinner) findViewById(R.id.class_subject_sp);
        selectTextView = (TextView) findViewById(R.id.class_wrong_select_tv);
        selectedCountTextView = (TextView) findView(R.id.class_wrong_num_tv);
        listView = (PullToRefreshListView) findViewById(R.id.class_wrong_listview);
        View emptyView = findView(R.id.empty);

        // 列表
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //去掉滑动到头尾的波纹
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setEmptyView(emptyView);
        adapter = new WrongQuestionAdapter(this, questions);
        listView.setAdapter(adapter);
        // Pull-down reloads from page 1 and pull-up asks for the next page, both without the
        // loading dialog; loadWrongList replaces the rows on page 1 and appends them on later
        // pages.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadWrongList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadWrongList(false);

            }
        });

        // The click position is shifted by one because the pull-to-refresh list puts its header at
        // position 0, hence questions.get(position - 1).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 点击某一项进入题目详情
                ResQuestionListBean resQuestionListBean = questions.get(position - 1);

                // Passes the tapped bean as "bean" together with three boolean flags that the
                // detail route reads.
                ARouter.getInstance().build("/question/exerciseDetail").withBoolean("disShowBottom", true)
                        .withBoolean("isShowMark", false)
                        .withBoolean("isFromWrong", true)
                        .withSerializable("bean", resQuestionListBean)
                        .navigation();

            }
        });

        // 底部按钮
        downloadButton = (Button) findView(R.id.class_wrong_down_btn);
        redoButton = (Button) findView(R.id.class_wrong_ct_btn);
        analysisButton = (Button) findView(R.id.class_wrong_gg_btn);

        // The three buttons and the filter text all share onClick, which tells them apart by view
        // id.
        downloadButton.setOnClickListener(this);

        selectTextView.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        analysisButton.setOnClickListener(this);

        initSpinner();

        /**
         * 初始化班级下拉框
         */
        loadClasses();
    }

    /**
     * Entry point for this screen; initialClassId may be null or empty, in which case the first
     * loaded class is selected.
     */
    public static void start(Activity context, String initialClassId) {
        Intent intent = new Intent(context, ClassWrongActivity.class);
        intent.putExtra("classId", initialClassId);
        context.startActivity(intent);
    }

    /***
     * 打开题篮查看汇总练习的题已接口
     */
    private void openAnalysisBasket(List<AnalysisBean> analysisData) {
        //对结果进行排序
        Collections.sort(analysisData, new Comparator<AnalysisBean>() {
            @Override
            public int compare(AnalysisBean lhs, AnalysisBean rhs) {
                // Sorts ascending by the rank ExercisesGroupingUtils gives each item's operTypes;
                // for example, ranks 2 and 5 give 2 - 5 = -3, so the first item goes ahead. The
                // list is sorted in place before it is passed on.
                return ExercisesGroupingUtils.getInstence().getSort(lhs.getOperTypes()) - ExercisesGroupingUtils.getInstence().getSort(
                        rhs.getOperTypes());
            }
        });


        // Sends the sorted list together with the current class's id, subject id and name to the
        // basket route.
        ARouter.getInstance()
                .build("/question/basket")
                .withBoolean("isFromAnalysis", true)
                .withSerializable("analysisData", (Serializable) analysisData)
                .withString("classId", currentClass.getClassId())
                .withString("subjectId", currentClass.getSubjectId())
                .withString("className", currentClass.getClassName())
                .navigation();
    }

    /**
     * 重新加载数据
     */
    private void reloadOnFilterChange(boolean loading) {
        // Reloads only when the manager's loaded flag is set, and clears the flag first so that
        // later resumes do not reload until it is set again; otherwise it just redraws the current
        // rows without a request.
        if (WrongQuestionManager.getInstance().isLoaded()) {
            WrongQuestionManager.getInstance().setLoaded(false);
            // Drops the old rows before the request, so results for the new filters are not mixed
            // with the previous ones.
            questions.clear();
            // 筛选条件变化重新加载
            pageIndex = 1;
            loadWrongList(loading);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新选中题目数量
     */
    private void updateSelectedCount() {
        // 数量显示
        int count = WrongQuestionManager.getInstance().getQuestionCount();
        // Builds HTML so that only the number is coloured; a count of 3 shows "已选 3 题" with the 3
        // in orange.
        String countText = String.format(Locale.getDefault(), "已选 <font color=\"#FF6600\">%d</font> 题", count);
        selectedCountTextView.setText(Html.fromHtml(countText));
    }

    /**
     * 加载错题列表
     */
    private void loadWrongList(boolean loading) {
        // With no class chosen there is nothing to request, but the pull indicator still has to be
        // stopped or it keeps spinning.
        if (currentClass == null) {
            listView.onRefreshComplete();
            return;
        }
        User user = GlobalVariable.getInstance().getUser();
        // Raw TreeMap, so parameters are kept in key order; every value put in is a string.
        Map params = new TreeMap<>();
        params.put("classId", currentClass.getClassId());
        params.put("teacherId", user.getUid());
        params.put("subjectId", currentClass.getSubjectId());

        // Uses the study date chosen in the filter when there is one, otherwise the saved default
        // year and period.
        WrongStudyDate selectedDate = WrongQuestionManager.getInstance().getStudyDate();
        if (selectedDate != null) {
            params.put("studyYear", selectedDate.getStudyYear());
            params.put("studyPeriod", selectedDate.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }

        // Comma-joined ids from the manager, or "" when none are chosen.
        params.put("chapterId", joinChapterIds());
        params.put("pointId", joinPointIds());

        WrongQuestionType selectedQuestionType = WrongQuestionManager.getInstance().getQuestionType();
        // Sent as an empty string when no type is chosen; errorCount below follows the same rule
        // for the lost rate.
        params.put("questionType", selectedQuestionType == null ? "" : selectedQuestionType.getQuestionType());


        WrongLostRate selectedLostRate = WrongQuestionManager.getInstance().getLostRate();
        params.put("errorCount", selectedLostRate == null ? "" : selectedLostRate.getValue());

        params.put("pageIndex", "" + pageIndex);
        // Every request asks for 10 rows per page.
        params.put("pageSize", "10");


        // The loading dialog is shown only for explicit loads; pull refreshes pass false and rely
        // on the list's own indicator, so PostListenner receives a null dialog.
        Loading dialog = null;

        if (loading) {
            dialog = Loading.show(null, this, "加载中...");
        }

        HttpClient.getClassWrongList(params, new PostListenner(this, dialog) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Page 1 replaces the rows and later pages append. An empty result clears the list
                // on page 1, but on a later page it keeps the rows and shows a "no more data"
                // toast.
                List<ResQuestionListBean> list = JsonUtils.listFromJson(result.getResult(), ResQuestionListBean.class);
                if (!StringUtils.isEmpty(list)) {
                    if (pageIndex == 1) {
                        questions.clear();
                    }

                    questions.addAll(list);
                } else {
                    if (pageIndex != 1) {
                        ToastUtils.makeText("没有更多数据了", ClassWrongActivity.this);
                    } else {
                        questions.clear();
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void error() {
                // Same page rollback as in codeOther, for a request that failed outright.
                super.error();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh animation once the request has finished.
                listView.onRefreshComplete();

            }
        });
    }

    /**
     * 初始化班级Spinner
     */
    private void initSpinner() {
        // Choosing a class clears the rows and loads that class's first page with the loading
        // dialog.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                currentClass = classList.get(position);
                pageIndex = 1;
                /**
                 * 清空数据  并加载对应学科错题
                 */
                questions.clear();
                loadWrongList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinner.setGravity(Gravity.CENTER);
        subjectSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        subjectSpinner.setPadding(20, 0, 20, 0);
    }

    /**
     * 收集已经选中的题目ID
     */
    private void collectQuestionIds() {
        // Rebuilt from the manager on each call, so the list matches the current selection and
        // keeps no ids from an earlier call.
        selectedQuestionIds.clear();
        for (ResQuestionListBean question : WrongQuestionManager.getInstance().getQuestions()) {
            selectedQuestionIds.add(question.getQuestionId());
        }
    }


    /**
     * 提取章节ID，以逗号分隔
     */
    private String joinChapterIds() {
        // Joins every chapter the manager holds; ids 11, 12 and 13 give "11,12,13", and a single
        // chapter gives its id with no comma.
        StringBuilder chapterIdsBuilder = new StringBuilder();
        List<WrongQuestionChapter.WrongBook.WrongChapter> chapters = WrongQuestionManager.getInstance().getAllChapters();
        if (StringUtils.isEmpty(chapters)) {
            return "";
        }

        for (int i = 0; i < chapters.size(); i++) {
            chapterIdsBuilder.append(chapters.get(i).getChapterId());
            if (i != chapters.size() - 1) {
                chapterIdsBuilder.append(",");
            }
        }

        return chapterIdsBuilder.toString();
    }

    /**
     * 提取知识点ID，以逗号分隔
     */
    private String joinPointIds() {
        // Same joining as joinChapterIds, over every point the manager holds.
        StringBuilder pointIdsBuilder = new StringBuilder();
        List<WrongQuestionPoint> points = WrongQuestionManager.getInstance().getAllPoints();
        if (StringUtils.isEmpty(points)) {
            return "";
        }

        for (int i = 0; i < points.size(); i++) {
            pointIdsBuilder.append(points.get(i).getPointId());
            if (i != points.size() - 1) {
                pointIdsBuilder.append(",");
            }
        }

        return pointIdsBuilder.toString();

    }

    /**
     * 载入我的班级,并绑定至Spinner中
     */
    private void loadClasses() {
        // 班级网络请求
        Map<String, String> params = new HashMap<>();
        // Uses the saved study year and period, not the date chosen in the filter, together with
        // the fixed identity "101".
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        params.put("identity", "101");

        HttpClient.teachingGetEduTeachClass(this, params, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<GiveLessonsClassBean> list = JsonUtils.listFromJson(result.getResult(), GiveLessonsClassBean.class);
                if (!StringUtils.isEmpty(list)) {
                    // Added to classList, which starts empty and is filled only here; the spinner
                    // then shows it.
                    classList.addAll(list);
                    subjectSpinner.attachDataSource(classList);

                    // Looks up initialClassId in the returned list; when it is empty or not found,
                    // index 0 (the first class) is used.
                    int selectedIndex = 0;
                    // 判断是否有初始化班级传进来
                    if (!TextUtils.isEmpty(initialClassId)) {
                        for (int i = 0; i < list.size(); i++) {
                            GiveLessonsClassBean classBean = list.get(i);
                            if (initialClassId.equals(classBean.getClassId())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }

                    subjectSpinner.setSelectedIndex(selectedIndex);
                    currentClass = classList.get(selectedIndex);

                    // Loads the first page for the chosen class here, and then clears loaded so
                    // later resumes may reload; on an empty class list, loaded stays true and no
                    // class is chosen.
                    loadWrongList(true);

                    // 初始化完成
                    loaded = false;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 网络请求接口， 获取巩固练习的题,进入题篮
     */
    private void openConsolidatedPractice() {


        // Asks for practice questions built from the selected questions, with taskType "4" and the
        // class and subject of currentClass.
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("taskType", "4");
        params.put("questionInfos", buildQuestionInfoJson());
        params.put("classId", currentClass.getClassId());
        params.put("subjectId", currentClass.getSubjectId());
        HttpClient.getquestionsbyinfo(params, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // A non-empty result opens the basket, while an empty one shows a failure toast
                // and the screen stays put.
                List<AnalysisBean> list = JsonUtils.listFromJson(result.getResult(), AnalysisBean.class);

                if (!StringUtils.isEmpty(list)) {
                    openAnalysisBasket(list);
                } else {
                    ToastUtils.makeText("获取巩固练习的习题失败", ClassWrongActivity.this);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * 构建题目JSON
     */
    private String buildQuestionInfoJson() {

        // Makes one entry per selected question, holding its id and copies of its chapter and
        // point id lists; a missing or empty list becomes a new empty list so every entry carries
        // both. The result is returned as a JSON string.
        List<PublisExQuestionInfo> list = new ArrayList<>();
        for (ResQuestionListBean question : WrongQuestionManager.getInstance().getQuestions()) {
            PublisExQuestionInfo info = new PublisExQuestionInfo();
            info.setQuestionId(question.getQuestionId());
            List<String> chapterIds = new ArrayList<>();
            if (!StringUtils.isEmpty(question.getChapterIds())) {
                chapterIds.addAll(question.getChapterIds());
            }
            List<String> pointIds = new ArrayList<>();
            if (!StringUtils.isEmpty(question.getPointIds())) {
                pointIds.addAll(question.getPointIds());
            }

            info.setChapterIds(chapterIds);
            info.setPointIds(pointIds);
            list.add(info);
        }

        return JsonUtils.jsonFromObject(list);
    }

    /**
     * 响应题目改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chageSizeEvent(PointChangeEvent event) {
        // Runs on the main thread, so the TextView can be updated directly here.
        updateSelectedCount();
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // The filter needs a class, so the tap is ignored until loadClasses has set one.
        if (viewId == R.id.class_wrong_select_tv) {
            if (currentClass == null) {
                return;
            }
            WrongFilterActivity.start(this, 1298, currentClass.getSubjectId(), currentClass.getClassId(), "", currentClass.getStudyPhase());
        } else {
            // 没有选择的错题不能操作
            if (StringUtils.isEmpty(WrongQuestionManager.getInstance().getQuestions())) {
                // The other buttons all act on the manager's selected questions, so with none
                // selected they stop here with a toast.
                ToastUtils.makeText("您还未选中任何题目！", this);
            } else {
                if (viewId == R.id.class_wrong_down_btn) {
                    // 点击下载
                    RedoTitleDialog dialog = new RedoTitleDialog(ClassWrongActivity.this, currentClass.getSubjectName(), currentClass.getSubjectId());
                    // The title is asked for first, and the question ids are collected only on
                    // confirm, so the preview gets the selection as it stands at that moment.
                    dialog.setListener(new RedoTitleDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String title) {
                            collectQuestionIds();

                            DownloadPreviewActivity.startPreview(
                                    ClassWrongActivity.this,
                                    title,
                                    selectedQuestionIds,
                                    currentClass.getSubjectId(),
                                    "",
                                    1298
                            );
                        }
                    });
                    dialog.show();
                } else if (viewId == R.id.class_wrong_ct_btn) {
                    // 点击错题重做
                    Intent redoIntent = new Intent(ClassWrongActivity.this, ClassWrongRedoActivity.class);
                    // The redo screen receives type 1 and the class and subject ids; the questions
                    // themselves are not put in the intent.
                    redoIntent.putExtra("type", 1);
                    redoIntent.putExtra("classId", currentClass.getClassId());
                    redoIntent.putExtra("subjectId", currentClass.getSubjectId());
                    startActivity(redoIntent);

                } else if (viewId == R.id.class_wrong_gg_btn) {
                    // 点击巩固练习
                    openConsolidatedPractice();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match onCreate, and resets the shared manager, whose state otherwise
        // outlives this screen.
        EventBus.getDefault().unregister(this);
        WrongQuestionManager.getInstance().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the class list has loaded; after that, a resume reloads only when the
        // manager's flag is set (see reloadOnFilterChange).
        if (!loaded) {
            reloadOnFilterChange(true);
        }

        // The count is refreshed on every resume as well as on PointChangeEvent, because the
        // selection is kept in the shared manager rather than here.
        updateSelectedCount();
    }
}
