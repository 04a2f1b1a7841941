/*
 * Shows the signed-in student's wrong questions for one subject in a pull-to-refresh list, ten
 * rows per page, and lets the student act on the questions picked in that list. The query is built
 * from this screen's subject, status and page, plus the filters kept in WrongQuestionManager:
 * study date, chapters, points, question type and source. The same manager holds the selected
 * questions, which feed three actions: download preview, redo as a new task, and consolidation
 * exercises. onCreate sets the manager's loaded flag, so the first onResume fetches page 1.
 * onDestroy resets the manager.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.almevel.mumu.wrong.view.StudentWrongTypePop;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.PublisExQuestionInfo;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;
import com.almevel.mumu_view.wrong.modle.WrongQuestionType;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.PublishSuccessResult;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Reachable both through this router path and through start(); when neither a subjectName nor a
 * subjectId extra arrives, the screen builds its own subject selector instead.
 */
@Route(path = ARouterPath.PATH_MUMU_WRONG_STUDENT_LIST_ERROR)
public class StudentWrongActivity extends BaseViewActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private Button downButton;
    private Button ggButton;
    private TextView numText;
    private Button ctButton;
    private StudentWrongTypePop typePop;
    private List<TeaGiveLessons> teaGiveLessons;
    /**
     * Filled by buildSubjectList from teaGiveLessons in list order, with the first entry marked
     * selected.
     */
    private List<FilterPopup.FilterItem> subjectList = new ArrayList<>();
    private TextView subjectText;
    private WrongQuestionAdapter adapter;
    private TextView selectText;
    private String subjectName;
    private String subjectId;

    /**
     * One-based page number sent with every query; pull-up advances it before the request and a
     * failed later page steps it back.
     */
    private int pageIndex = 1;
    /**
     * Status filter sent with every query; it starts as "002" and is replaced by whatever type the
     * type popup reports; "002" also turns on isShowMark in the detail screen.
     */
    private String status = "002";
    /**
     * Backing list shared with the adapter; it is changed in place, and notifyDataSetChanged
     * follows so the list redraws.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * Rebuilt from the manager's selection just before the download preview is opened.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    /**
     * Read from the manager on every onResume, empty string when the manager has no source.
     */
    private String questionSource;
    /**
     * Item the subject popup highlights when it is opened again.
     */
    private FilterPopup.FilterItem selectedSubject;

    /**
     * Must run after setContentView, since every view is looked up here and the adapter is bound
     * to the shared questions list.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findView(R.id.student_wrong_listview);
        typePop = (StudentWrongTypePop) findView(R.id.student_wrong_type_tv);
        selectText = (TextView) findView(R.id.student_wrong_select_tv);
        numText = (TextView) findView(R.id.student_wrong_num_tv);

        downButton = (Button) findView(R.id.student_wrong_down_btn);
        ctButton = (Button) findView(R.id.student_wrong_ct_btn);
        ggButton = (Button) findView(R.id.student_wrong_gg_btn);
        View empty = findView(R.id.empty);

        // BOTH lets pull-down reload page 1 and pull-up fetch the next page through the same
        // loader.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new WrongQuestionAdapter(this, questions);
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows stay visible during a pull-down; code2000 clears them only when page 1
                // comes back.
                pageIndex = 1;
                loadWrongQuestions(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before loading; codeOther and error undo the step when the
                // request fails.
                pageIndex++;
                loadWrongQuestions(false);
            }
        });

        // Passes the title bar height in pixels to the type popup through setMagin.
        typePop.setMagin(getResources().getDimensionPixelSize(R.dimen.title_height));
        typePop.setOnChangeListener(new StudentWrongTypePop.TypeChangeListener() {
            @Override
            public void onTypeChanged(String type) {
                // A type change clears the list at once and shows the loading dialog, unlike a
                // pull-down, so no rows from the old status remain on screen.
                pageIndex = 1;
                status = type;
                questions.clear();
                adapter.notifyDataSetChanged();
                loadWrongQuestions(true);
            }
        });
        selectText.setOnClickListener(this);
        downButton.setOnClickListener(this);
        ctButton.setOnClickListener(this);
        ggButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The pull-to-refresh list puts a header row at position 0, so the adapter row for
                // a click at position is questions[position - 1].
                ResQuestionListBean questionListBean = questions.get(position - 1);
                // Opens the question detail with the clicked bean; the mark option is shown only
                // while status is "002".
                ARouter.getInstance().build("/question/exerciseDetail").withSerializable("bean", questionListBean).withBoolean("disShowBottom", true).withBoolean("isShowMark",
                        status.equals("002")).withBoolean("showMyAnswer", true).withBoolean("isFromWrong", true).withString("status", status).navigation();
            }
        });

    }

    /**
     * Launcher that passes both subject extras, so onCreate skips building the subject selector.
     */
    public static void start(Activity activity, String subjectName, String subjectId) {
        Intent intent = new Intent(activity, StudentWrongActivity.class);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectId", subjectId);
        activity.startActivity(intent);
    }

    /**
     * Called after a successful redo: it opens the new task as a student task with status "003"
     * and task type "5", using the tablet route when StringUtils.isPad is true. finish() then
     * closes this list.
     */
    private void openStudentTask(PublishSuccessResult result) {
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(result.getTaskId());
        model.setPackageId(result.getPackageId());
        model.setStatus("003");
        model.setResBookDirectory("【学生错题重做】");
        model.setTaskType("5");
        String path = "/studentTask/detial";
        if (StringUtils.isPad(context)) {
            //如果是Pad，打开平板的作答界面
            path = "/studentTask/detialOfPad";
        }
        ARouter.getInstance().build(path).withSerializable("model", model).withBoolean("hideUpload", true).navigation();
        finish();
    }

    /**
     * 保存书本信息
     */
    private void saveBookInfo(TeaGiveLessons give) {
        // Only the first teaching material is used; the lesson must carry at least one, or get(0)
        // throws.
        TeaGiveLessons.TeachingMaterialBean materialBean = give.getTeachingMaterial().get(0);
        ResourceId resourceId = ResourceId.findByBookId(materialBean.getBookId());

        ResourceId newId = new ResourceId();
        newId.setSubjectId(give.getSubjectId());
        newId.setSubjectName(give.getSubjectName());
        newId.setBookId(materialBean.getBookId());
        newId.setBookName(materialBean.getBookName());
        newId.setStudyPhase(give.getStudyPhase());
        newId.setStudyPhaseName(give.getStudyPhaseName());
        // A book not stored yet is saved and its ids become global; for a stored book the stored
        // book id is kept but the subject id comes from the lesson.
        if (resourceId == null) {
            ResourceId.saveResourceId(newId);
            BaseApplication.bookId = newId.getBookId();
            BaseApplication.subjectId = newId.getSubjectId();
        } else {
            BaseApplication.bookId = resourceId.getBookId();
            BaseApplication.subjectId = give.getSubjectId();
        }
    }

    private String studyPhase;
    /**
     * Linear search by subject id where the first match wins and stores its book info; a value
     * with no matching lesson leaves the current subject fields unchanged.
     */
    private void selectSubject(String value) {
        for (int i = 0; i < teaGiveLessons.size(); i++) {
            TeaGiveLessons give = teaGiveLessons.get(i);
            if (give.getSubjectId().equals(value)) {
                subjectId = give.getSubjectId();
                subjectName = give.getSubjectName();
                studyPhase = give.getStudyPhase();
                saveBookInfo(give);
                return;
            }
        }
    }

    /**
     * Reloads from page 1 only when the manager's loaded flag is set, and clears that flag first
     * so later resumes just redraw the rows, for example to refresh selection marks.
     */
    private void refreshList(boolean showLoading) {
        if (WrongQuestionManager.getInstance().isLoaded()) {
            WrongQuestionManager.getInstance().setLoaded(false);
            questions.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            loadWrongQuestions(showLoading);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 构建巩固练习数据
     */
    private List<ResQuestionListBeans> buildConsolidateBeans(List<AnalysisBean> analysisList) {
        // Turns each analysis group into one section whose sort number comes from the grouping
        // utility.
        int size = StringUtils.getListSize(analysisList);
        List<ResQuestionListBeans> beans = new ArrayList<>();
        int sort = 0;
        for (int i = 0; i < size; i++) {
            ResQuestionListBeans bean = new ResQuestionListBeans();
            bean.setTitle(analysisList.get(i).getOperTypeName());
            String type = analysisList.get(i).getOperTypes();
            bean.setType(type);
            int typeSort = ExercisesGroupingUtils.getInstence().getSort(type);
            // A group with no type number continues from the previous one; for getSort values 2,
            // 0, 0, 5 in list order, the stored sorts are 2, 3, 4, 5, and the two middle groups
            // are marked mixed.
            if (typeSort == 0) { //混合题没有类型号，使用上一种类型号 +1
                typeSort = sort + 1;
                bean.setMix(true);
            }
            sort = typeSort;
            bean.setSort(sort);

            //设置题目分数
            List<ResQuestionListBean> datas = analysisList.get(i).getTaskQuestionTemplates();
            // Every question gets setItemScore; QT006 questions first get cloze scores on their
            // sub questions and QT008 questions get sub-bean scores. The template list must not be
            // null, since size() is called on it.
            for (int j = 0; j < datas.size(); j++) {
                if ("QT006".equals(datas.get(j).getFilterType())) {
                    ExercisesGroupingUtils.getInstence().setClozeSubBeansScore(datas.get(j).getSubQuestions());
                } else if ("QT008".equals(datas.get(j).getFilterType())) {
                    ExercisesGroupingUtils.getInstence().setSubBeansScore(datas.get(j).getSubQuestions());
                }
                ExercisesGroupingUtils.getInstence().setItemScore(datas.get(j));
            }

            bean.setmDatas(datas);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Uses the cached global lesson list when it has entries; otherwise it loads asynchronously
     * and appends the result into teaGiveLessons before building the selector items. An empty
     * result leaves the selector without items.
     */
    private void loadSubjects() {
        teaGiveLessons = GlobalVariable.getInstance().getTeaGiveLessonsList();
        if (!StringUtils.isEmpty(teaGiveLessons)) {
            buildSubjectList();
        } else {
            SubjectManager.getInstance(this).loadSubjects(new SubjectManager.OnSubjectsLoadedListener() {
                @Override
                public void onSubjectsLoaded(List<TeaGiveLessons> lessons) {
                    if (!StringUtils.isEmpty(lessons)) {
                        teaGiveLessons.addAll(lessons);
                        buildSubjectList();
                    }
                }
            });
        }
    }

    /**
     * The study date from the manager wins over the saved one. Chapter and point ids go as
     * comma-joined strings, and a missing question type goes as an empty string.
     */
    private void loadWrongQuestions(boolean showLoading) {
        Map<String, String> params = new TreeMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("subjectId", subjectId);
        params.put("status", status);

        WrongStudyDate studyDate = WrongQuestionManager.getInstance().getStudyDate();
        if (studyDate != null) {
            params.put("studyYear", studyDate.getStudyYear());
            params.put("studyPeriod", studyDate.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }

        params.put("chapterId", getChapterIds());
        WrongQuestionType questionType = WrongQuestionManager.getInstance().getQuestionType();
        params.put("questionType", questionType == null ? "" : questionType.getQuestionType());
        params.put("pointId", getPointIds());
        params.put("questionSource", questionSource);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "10");
        Loading loading = null;
        // The dialog is made only for user-started loads; pull gestures rely on the list's own
        // indicator.
        if (showLoading) loading = Loading.show(null, this, "加载中...");
        HttpClient.getStudentWrong(params, new PostListenner(this, loading) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                List<ResQuestionListBean> questionList = JsonUtils.listFromJson(bean.getResult(), ResQuestionListBean.class);
                // A non-empty page 1 replaces the rows and a later page appends to them. An empty
                // later page only shows a "no more data" toast. An empty page 1 clears the rows,
                // so the empty view appears.
                if (!StringUtils.isEmpty(questionList)) {
                    if (pageIndex == 1) questions.clear();
                    questions.addAll(questionList);
                } else {
                    if (pageIndex != 1) {
                        ToastUtils.makeText("没有更多数据了", StudentWrongActivity.this);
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
                super.error();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Stops the pull indicator when the request ends, whatever its outcome.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * The first lesson becomes the default subject: its id, name and phase are stored, its name is
     * shown on the selector label, and its item is the one pre-selected.
     */
    private void buildSubjectList() {
        FilterPopup.FilterItem item;
        for (int i = 0; i < teaGiveLessons.size(); i++) {
            TeaGiveLessons give = teaGiveLessons.get(i);
            if (i == 0) {
                subjectId = give.getSubjectId();
                BaseApplication.subjectId = subjectId;
                subjectName = give.getSubjectName();
                studyPhase = give.getStudyPhase();
                subjectText.setText(give.getSubjectName());
                item = new FilterPopup.FilterItem(give.getSubjectName(), give.getSubjectId(), true);
                selectedSubject = item;
            } else {
                item = new FilterPopup.FilterItem(give.getSubjectName(), give.getSubjectId(), false);
            }
            subjectList.add(item);
        }
    }

    /**
     * Built only when the screen opened without subject extras. The popup is rebuilt on every tap.
     */
    private void initSubjectSelector() {
        subjectText = (TextView) findView(R.id.error_subject_tv);

        subjectText.setVisibility(View.VISIBLE);
        subjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup popup = new FilterPopup(subjectText, StudentWrongActivity.this, new FilterPopup.OnFilterSelectedListener() {
                    @Override
                    public void onSelected(FilterPopup.FilterItem filterItem) {
                        // The "全部" entry shows the placeholder label "科目" instead of its own text.
                        if (filterItem.getLabel().equals("全部")) {
                            subjectText.setText("科目");
                        } else {
                            subjectText.setText(filterItem.getLabel());
                        }
                        selectedSubject = filterItem;
                        selectSubject(filterItem.getValue());
                        setTitle(filterItem.getLabel() + "错题本");
                        // A new subject restarts at page 1; the old rows stay until code2000
                        // replaces them.
                        pageIndex = 1;
                        loadWrongQuestions(true);
                    }
                }, subjectList, FilterPopup.TYPE_RIGHT);
                popup.selectItem(selectedSubject);
                popup.showBelow(0, 10);
            }
        });
    }

    /**
     * Shows the manager's selection count with the number in orange, parsed as HTML; it is called
     * on resume and on every PointChangeEvent.
     */
    private void updateSelectedCount() {
        int count = WrongQuestionManager.getInstance().getQuestionCount();
        String num = String.format(Locale.getDefault(), "已选 <font color=\"#FF6600\">%d</font> 题", count);
        numText.setText(Html.fromHtml(num));
    }

    private void collectQuestionIds() {
        questionIds.clear();
        for (ResQuestionListBean questionListBean : WrongQuestionManager.getInstance().getQuestions()) {
            questionIds.add(questionListBean.getQuestionId());
        }
    }

    /**
     * Joins the manager's chapter ids with commas and no trailing comma, e.g. chapters c1, c2, c3
     * give "c1,c2,c3"; no chapters give "".
     */
    private String getChapterIds() {
        StringBuilder builder = new StringBuilder();
        List<WrongQuestionChapter.WrongBook.WrongChapter> chapters = WrongQuestionManager.getInstance().getAllChapters();
        if (StringUtils.isEmpty(chapters)) return "";
        for (int i = 0; i < chapters.size(); i++) {
            WrongQuestionChapter.WrongBook.WrongChapter chapter = chapters.get(i);
            builder.append(chapter.getChapterId());
            if (i != chapters.size() - 1) builder.append(",");
        }
        return builder.toString();
    }

    private String getPointIds() {
        StringBuilder builder = new StringBuilder();
        List<WrongQuestionPoint> points = WrongQuestionManager.getInstance().getAllPoints();
        if (StringUtils.isEmpty(points)) return "";
        for (int i = 0; i < points.size(); i++) {
            WrongQuestionPoint point = points.get(i);
            builder.append(point.getPointId());
            if (i != points.size() - 1) builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Same joining over the selected questions, giving the ids sent as questionIds in the redo
     * request.
     */
    private String getQuestionIdsJoined() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < StringUtils.getListSize(WrongQuestionManager.getInstance().getQuestions()); i++) {
            builder.append(WrongQuestionManager.getInstance().getQuestions().get(i).getQuestionId());
            if (i != WrongQuestionManager.getInstance().getQuestions().size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Only complex questions contribute, through their sub question ids; a complex question with
     * subs s1, s2 plus a plain one give "s1,s2", after the trailing comma is cut off.
     */
    private String getSmallQuestionIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < StringUtils.getListSize(WrongQuestionManager.getInstance().getQuestions()); i++) {
            ResQuestionListBean question = WrongQuestionManager.getInstance().getQuestions().get(i);
            if (question.isComlex()) {
                for (ResQuestionListBean subQuestion : question.getSubQuestions()) {
                    builder.append(subQuestion.getQuestionId()).append(",");
                }
            }
        }
        String ids = builder.toString();
        return ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
    }

    /**
     * Sends the selection with the student's first class; a parsed result opens the new task and
     * closes this screen, while a null result does nothing more here.
     */
    private void redoWrongQuestions() {
        Map<String, String> params = new TreeMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("subjectId", subjectId);
        params.put("status", status);
        params.put("questionIds", getQuestionIdsJoined());
        params.put("classId", GlobalVariable.getInstance().getUser().getStudentInfo().getClasses().get(0).getClassId());
        params.put("smallQuestionIds", getSmallQuestionIds());
        HttpClient.reDoStudentWrong(params, new PostListenner(this, Loading.show(null, this, "布置中...")) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                PublishSuccessResult result = JsonUtils.objectFromJson(bean.getResult(), PublishSuccessResult.class);
                if (result != null) {
                    openStudentTask(result);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 构建巩固练习的题目信息
     */
    private String buildQuestionInfoJson() {
        // One entry per selected question, with its chapter and point ids copied into fresh lists
        // that stay empty when the bean has none. The entries are sent as one JSON array.
        List<PublisExQuestionInfo> publisExQuestionInfos = new ArrayList<>();
        PublisExQuestionInfo publisExQuestionInfo;
        List<String> chapterids;
        List<String> pointids;
        for (ResQuestionListBean bean : WrongQuestionManager.getInstance().getQuestions()) {
            publisExQuestionInfo = new PublisExQuestionInfo();
            publisExQuestionInfo.setQuestionId(bean.getQuestionId());
            chapterids = new ArrayList<>();
            if (!StringUtils.isEmpty(bean.getChapterIds())) {
                chapterids.addAll(bean.getChapterIds());
            }
            pointids = new ArrayList<>();
            if (!StringUtils.isEmpty(bean.getPointIds())) {
                pointids.addAll(bean.getPointIds());
            }
            publisExQuestionInfo.setChapterIds(chapterids);
            publisExQuestionInfo.setPointIds(pointids);
            publisExQuestionInfos.add(publisExQuestionInfo);
        }
        return JsonUtils.jsonFromObject(publisExQuestionInfos);
    }

    /**
     * 加載鞏固練習數據
     */
    private void loadConsolidateExercises() {
        // Requests task type "6" questions matching the selected questions' chapters and points,
        // with no loading dialog; an empty answer shows a failure toast.
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("taskType", "6");
        //构建题目信息
        params.put("questionInfos", buildQuestionInfoJson());
        params.put("subjectId", subjectId);
        params.put("classId", GlobalVariable.getInstance().getUser().getStudentInfo().getClasses().get(0).getClassId());
        HttpClient.getquestionsbyinfo(params, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                List<AnalysisBean> analysisList = JsonUtils.listFromJson(bean.getResult(), AnalysisBean.class);
                if (!StringUtils.isEmpty(analysisList))
                    startConsolidate(analysisList);
                else ToastUtils.makeText("获取巩固练习的习题失败", StudentWrongActivity.this);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 开始巩固练习
     */
    public void startConsolidate(List<AnalysisBean> analysisList) {
        //排序
        Collections.sort(analysisList, new Comparator<AnalysisBean>() {
            @Override
            public int compare(AnalysisBean o1, AnalysisBean o2) {
                int s1 = ExercisesGroupingUtils.getInstence().getSort(o1.getOperTypes());
                int s2 = ExercisesGroupingUtils.getInstence().getSort(o2.getOperTypes());
                return s1 - s2;
            }
        });
        //构建ResQuestionListBeans数据给下个界面使用
        List<ResQuestionListBeans> beans = buildConsolidateBeans(analysisList);

        ARouter.getInstance().build("/studentTask/consolidate_list").withString("subjectId", subjectId).withSerializable("beans", (Serializable) beans).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chageSizeEvent(PointChangeEvent event) {
        updateSelectedCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_wrong_select_tv) {
            ClassesBean classesBean = GlobalVariable.getInstance().getUser().getStudentInfo().getClasses().get(0);
            String classId = classesBean.getClassId();
            WrongFilterActivity.start(StudentWrongActivity.this, 1297, subjectId, classId, status,studyPhase );

        } else {
            //先判断是否选中题目了
            if (StringUtils.isEmpty(WrongQuestionManager.getInstance().getQuestions())) {
                ToastUtils.makeText("您还未选中任何题目！", this);
            } else if (id == R.id.student_wrong_down_btn) {//下载试题
                //显示是否修改标题的dialog
                RedoTitleDialog dialog = new RedoTitleDialog(StudentWrongActivity.this, subjectName, subjectId);
                dialog.setListener(new RedoTitleDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String title) {
                        collectQuestionIds();
                        DownloadPreviewActivity.startPreview(StudentWrongActivity.this, title, questionIds, subjectId, questionSource, 1297);
                    }
                });
                dialog.show();

            } else if (id == R.id.student_wrong_ct_btn) {//错题重做
                redoWrongQuestions();
            } else if (id == R.id.student_wrong_gg_btn) {//巩固练习
                loadConsolidateExercises();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studnet_wrong);
        setBack(true);
        subjectName = getIntent().getStringExtra("subjectName");
        subjectId = getIntent().getStringExtra("subjectId");
        studyPhase = getIntent().getStringExtra("pashCode");

        // Both extras must be empty for the screen to pick the subject itself.
        if (TextUtils.isEmpty(subjectName) && TextUtils.isEmpty(subjectId)) {
            initSubjectSelector();
            loadSubjects();
        }
        setTitle(subjectName + "错题本");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        WrongQuestionManager.getInstance().setLoaded(true);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WrongQuestionManager.getInstance().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        questionSource = WrongQuestionManager.getInstance().getSource() == null ? "" : WrongQuestionManager.getInstance().getSource().getSource();
        refreshList(true);
        updateSelectedCount();
    }


}
