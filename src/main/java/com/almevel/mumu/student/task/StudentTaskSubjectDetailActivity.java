/*
 * Shows one subject's study page for the logged-in student: a finished/published ratio, a
 * wrong-question count, the newest task of the chosen chapter and that chapter's resources.
 * onResume calls refreshData, which finds the textbook for the subject from the BaseApplication
 * fields or a saved ResourceId. When nothing is stored it fetches the student's subject list and
 * then the book's first directory. Once a directory id is known, loadTaskList and loadResources
 * fetch the chapter content, guarded by dirLoaded so it loads once per start; onStop clears the
 * flag. Clicks open task lists, self-study, the wrong-question list, consolidation, resources or
 * task detail.
 */
package com.almevel.mumu.student.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.student.task.adapter.ResListAdapter;
import com.almevel.mumu.student.task.consolidate.StudentConsolidateActivity;
import com.almevel.mumu.student.task.selfstudy.StudentSelfStudyActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.task.StudentTaskListActivity;
import com.almevel.mumu_view.view.StudentTaskListItemView;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.GetFirstDirUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Lets ARouter open this screen by path; initData reads the extras subjectName, subjectId and
 * pashCode.
 */
@Route(path = ARouterPath.PATH_STUDENT_TASK_SUBJECT_DETAIL)
public class StudentTaskSubjectDetailActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Comes from the intent, goes into every request, and is compared with
     * BaseApplication.subjectId in refreshData to decide whether the stored textbook belongs to
     * this subject.
     */
    private String subjectId;
    private String subjectName;

    private LinearLayout taskLayout;
    private LinearLayout wrongLayout;
    private LinearLayout selfStudyLayout;
    private LinearLayout consolidateLayout;
    private TextView ratioText;
    private TextView wrongCountText;

    private SelectBookAndDirView dirView;

    private TextView taskMoreText;
    private LinearLayout practiceLayout;
    private StudentTaskListItemView contentView;
    private TextView lowText;
    private TextView middleText;
    private TextView highText;

    private TextView resMoreText;
    private ListView resListView;
    private ResListAdapter resAdapter;
    /**
     * Backing list owned by resAdapter: it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged is enough to redraw and item positions index straight into it.
     */
    private List<DataBean> resList = new ArrayList<>();

    /**
     * Set by loadResources before its request is sent, so the task "more" link uses the last
     * requested chapter even if that request fails.
     */
    private String chapterId;
    /**
     * True once loadDirContent has started the chapter loads; while true, later calls do nothing
     * until onStop resets it.
     */
    private boolean dirLoaded;
    private View emptyView;

    /**
     * Read in onCreate only when a user exists; every request sends it.
     */
    private String studyYear;
    private User user;
    /**
     * Null until loadTopData succeeds; passed as a Serializable extra to the self-study screen.
     */
    private TopData topData;
    /**
     * Newest task of the chapter, or null; a click on the content view does nothing while it is
     * null.
     */
    private TaskStudentModel practiceTask;
    /**
     * Not used here except to be forwarded unchanged to the wrong-question list route.
     */
    private String pashCode;
    /**
     * Wraps the single resource in a one-element list so the preview route can take a list, opened
     * at position 0.
     */
    private void previewResource(DataBean dataBeans) {
        List<DataBean> list=new ArrayList<>();
        list.add(dataBeans);
        ARouter.getInstance().build("/mumu/resPreview").withInt("position",0).withSerializable("dataBeans", (Serializable) list).withInt("type",32).navigation();
    }

    /**
     * A null ResourceId or empty dir id is ignored. For example, refreshData passes null when no
     * textbook is saved, and loadFirstDir then loads the content instead.
     */
    private void loadDirContent(ResourceId dir) {
        if (dir == null || TextUtils.isEmpty(dir.getDirId())) {
            return;
        }
        if (!dirLoaded) {
            loadTaskList(dir.getDirId());
            loadResources(subjectId, dir.getDirId());
            dirLoaded = true;
        }

    }

    /**
     * On success the result is parsed into TopData, kept for the self-study screen and shown as
     * the ratio.
     */
    private void loadTopData(String subjectId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("subjectId", subjectId);
        map.put("studyYear", studyYear);
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());

        HttpClient.getSubjectStudyInfo(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                topData = JsonUtils.objectFromJson(result.getResult(), TopData.class);
                showTopData(topData);
            }
        });
    }

    /**
     * Joins the two counts with a slash, e.g. "3" and "10" give "3/10"; a missing count appears as
     * "null".
     */
    public void showTopData(TopData data) {
        ratioText.setText(String.format("%s/%s", data.getFinishCount(), data.getTotalPublishCount()));
    }

    private void loadResources(String subjectId, String chapterId) {
        this.chapterId = chapterId;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("subjectId", subjectId);
        map.put("studyYear", studyYear);
        map.put("chapterId", chapterId);
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        HttpClient.getTaskResources(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<DataBean> list = JsonUtils.listFromJson(result.getResult(), DataBean.class);
                showResources(list);
            }
        });
    }

    /**
     * Hides the practice section when StringUtils.isEmpty reports the list empty or its first
     * entry is null. Otherwise the first entry becomes practiceTask, which drives the content-view
     * click.
     */
    private void showPracticeTask(List<TaskStudentModel> list) {
        if (StringUtils.isEmpty(list)) {
            practiceLayout.setVisibility(View.GONE);
        } else {
            practiceTask = list.get(0);
            if (practiceTask==null){
                practiceLayout.setVisibility(View.GONE);
                return;
            }
            practiceLayout.setVisibility(View.VISIBLE);
            contentView.setView(practiceTask);
        }
    }

    /**
     * A missing subjectName falls back to a fixed default title; subjectId is not checked and may
     * be null.
     */
    private void initData() {
        subjectName = getIntent().getStringExtra("subjectName");
        subjectId = getIntent().getStringExtra("subjectId");
        pashCode=getIntent().getStringExtra("pashCode");
        if (TextUtils.isEmpty(subjectName)){
            subjectName="科目";
        }
        setTitle(subjectName);
    }

    /**
     * Page 1 with one row asks for at most one task, with empty taskType and status values. The
     * tasks are read from the "list" key inside the result.
     */
    private void loadTaskList(String chapterId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("chapterId", chapterId);
        map.put("taskType", "");
        map.put("status", "");
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("studyYear", studyYear);
        map.put("page", "1");
        // Only one row is needed because showPracticeTask reads only the first entry.
        map.put("rows", "1");
        HttpClient.getStudentTaskList(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<TaskStudentModel> list = JsonUtils.listFromJsonWithSubKey(result.getResult(), TaskStudentModel.class, "list");
                showPracticeTask(list);
            }
        });
    }

    /**
     * The old items are cleared first, so an empty response leaves the list blank with the empty
     * view set, not stale entries.
     */
    private void showResources(List<DataBean> list) {
        resList.clear();
        if (StringUtils.isEmpty(list)) {
            resAdapter.notifyDataSetChanged();
            resListView.setEmptyView(emptyView);
        } else {
            resList.addAll(list);
            resAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Must run before any request is sent, because every response callback writes to these views;
     * onCreate calls it before onResume triggers the loads.
     */
    private void initViews() {
        taskLayout = findView(R.id.student_task_subject_detail_top_task_layout);
        wrongLayout = findView(R.id.student_task_subject_detail_top_ctb_layout);
        selfStudyLayout = findView(R.id.student_task_subject_detail_top_zzxx_layout);
        consolidateLayout = findView(R.id.student_task_subject_detail_top_xq_layout);
        ratioText = findView(R.id.student_task_subject_detail_top_ratio_tv);
        wrongCountText = findView(R.id.student_task_subject_detail_top_ctb_tv);

        dirView = findView(R.id.student_task_subject_detail_dir_view);
        dirView.init();

        practiceLayout=findView(R.id.student_task_subject_detail_practice_layout);
        taskMoreText = findView(R.id.student_task_subject_detail_task_more_tv);
        contentView = findView(R.id.student_task_subject_detail_content_view);
        lowText = findView(R.id.student_task_subject_detail_low_tv);
        middleText=findView(R.id.student_task_subject_detail_middle_tv);
        highText = findView(R.id.student_task_subject_detail_hight_tv);
        resMoreText = findView(R.id.student_task_subject_detail_res_more_tv);
        resListView = findView(R.id.student_task_subject_detail_res_listview);
        // The empty view is inflated without a parent, then added to the list view's parent,
        // centred with a 30dp top margin, so setEmptyView can toggle its visibility.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, DisplayUtil.dip2px(this, 30), 0, 0);
        emptyView.setLayoutParams(params);
        ((ViewGroup) resListView.getParent()).addView(emptyView);
        resListView.setEmptyView(emptyView);
        resAdapter = new ResListAdapter(this, resList);
        resListView.setAdapter(resAdapter);
        bindListeners();

    }

    /**
     * Uses the HttpClient overload that takes no context. Any result that is not an integer, e.g.
     * an empty string, leaves the count at 0.
     */
    private void loadWrongCount(String subjectId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("subjectId", subjectId);
        map.put("studyYear", studyYear);
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        HttpClient.getStudentWrongNums(map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                int count=0;
                try {
                    count = Integer.parseInt(result.getResult());
                }catch (NumberFormatException e){

                }
                wrongCountText.setText(String.format("%s道", count));
            }
        });
    }

    /**
     * Takes the first lesson whose subjectId equals this screen's and uses its first teaching
     * material as the textbook. It saves subject, book and phase as a ResourceId, sets the global
     * ids, then loads that book's first directory. With no match nothing is saved or loaded.
     */
    private void saveMatchedLesson(List<TeaGiveLessons> list) {
        for (int i = 0; i < list.size(); i++) {
            TeaGiveLessons lessons = list.get(i);
            if (lessons.getSubjectId().equals(subjectId)) {
                //找到了，保存本地，并且加载顶层目录
                TeaGiveLessons.TeachingMaterialBean texbook = lessons.getTeachingMaterial().get(0);
                ResourceId resourceId = new ResourceId();
                resourceId.setSubjectId(lessons.getSubjectId());
                resourceId.setSubjectName(lessons.getSubjectName());
                resourceId.setBookId(texbook.getBookId());
                resourceId.setBookName(texbook.getBookName());

                resourceId.setStudyPhase(lessons.getStudyPhase());
                resourceId.setStudyPhaseName(lessons.getStudyPhaseName());
                BaseApplication.bookId = texbook.getBookId();
                BaseApplication.subjectId = lessons.getSubjectId();
                ResourceId.saveResourceId(resourceId);
                loadFirstDir();
                break;
            }
        }
    }

    /**
     * Asks GetFirstDirUtils for the first directory of BaseApplication.bookId. The callback
     * updates, or creates, the saved ResourceId for that book with the directory id and name, and
     * shows it in dirView. It then loads tasks and resources directly, without checking or setting
     * dirLoaded.
     */
    private void loadFirstDir() {
        new GetFirstDirUtils(this, BaseApplication.bookId) {
            @Override
            protected void onCallBack(List<DirOrPointBean> nodeList, DirOrPointBean firstDir) {
                super.onCallBack(nodeList, firstDir);
                ResourceId resourceId = ResourceId.findByBookId(BaseApplication.bookId);
                if (resourceId == null) {
                    resourceId = new ResourceId();
                }
                resourceId.setDirId(firstDir.getNodeId());
                resourceId.setContent(firstDir.getNodeName());
                ResourceId.saveResourceId(resourceId);
                dirView.setText(firstDir.getNodeName(),
                        resourceId.getBookName(), resourceId.getSubjectName());
                loadTaskList(firstDir.getNodeId());
                loadResources(subjectId, firstDir.getNodeId());
            }
        };
    }

    /**
     * The activity handles every click through onClick. A directory picked in dirView first
     * updates the global bookId and saves the selection, then goes through loadDirContent and its
     * dirLoaded guard.
     */
    private void bindListeners() {
        taskMoreText.setOnClickListener(this);
        lowText.setOnClickListener(this);
        middleText.setOnClickListener(this);
        highText.setOnClickListener(this);
        resMoreText.setOnClickListener(this);
        selfStudyLayout.setOnClickListener(this);
        wrongLayout.setOnClickListener(this);
        consolidateLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        dirView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        dirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                BaseApplication.bookId = resourceId.getBookId();
                ResourceId.saveResourceId(resourceId);
                loadDirContent(resourceId);

            }
        });
        resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                previewResource(resList.get(position));
            }
        });
    }

    /**
     * 获取学生的科目列表，找到当前科目对应的教材并保存
     */
    private void loadSubjectList() {
        // A loading dialog is handed to PostListenner. An empty or missing subject list saves
        // nothing and leaves the chapter sections unloaded.
        Map<String, String> map = new HashMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        HttpClient.getStudentSubjectList(this, map,
                new PostListenner(this, Loading.show(null, this, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        List<TeaGiveLessons> list = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        if (list != null && list.size() > 0) {
                            saveMatchedLesson(list);
                        }
                    }

                    @Override
                    protected void codeOther(ResponseResult result) {
                        super.codeOther(result);

                    }
                });
    }

    /**
     * If the global subject is unset or belongs to another subject, the textbook is looked up by
     * subjectId. When found, the globals adopt it; when not, it is fetched through
     * loadSubjectList. If the global subject matches, the saved entry for the global book is used,
     * and loadFirstDir runs when that entry has no dir id yet.
     */
    public void refreshData() {
        ResourceId resourceId;
        if (TextUtils.isEmpty(BaseApplication.subjectId)||!BaseApplication.subjectId.equals(subjectId)){
            resourceId = ResourceId.findBySubjectId(subjectId);
            if (resourceId == null) {
                //依然没找到，去申请教材版本信息
                loadSubjectList();
            }else{
                BaseApplication.subjectId=resourceId.getSubjectId();
                BaseApplication.bookId=resourceId.getBookId();
            }
        }else {
            resourceId = ResourceId.findByBookId(BaseApplication.bookId);
            if (resourceId != null && TextUtils.isEmpty(resourceId.getDirId())) {
                loadFirstDir();
            }
        }

        // Receives null on the subject-list path, in which case loadFirstDir does the chapter
        // loading once the requests finish.
        loadDirContent(resourceId);

        // Unlike the chapter content, these two counts are requested on every resume.
        loadWrongCount(subjectId);
        loadTopData(subjectId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and data reach dirView; resultCode is not passed on.
        dirView.onActivityResult(requestCode,  data);
    }

    /**
     * The task "more" link opens the task list with request code 124 and the current chapter. The
     * top task layout opens it with 123 and an empty chapter.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.student_task_subject_detail_task_more_tv) {
            StudentTaskListActivity.start(this, 124, chapterId,subjectId);
        } else if (i == R.id.student_task_subject_detail_res_more_tv) {
            ARouter.getInstance()
                    .build("/res/reslist")
                    .withBoolean("canChange", false)
                    .navigation();
        } else if (i == R.id.student_task_subject_detail_top_zzxx_layout) {
            Intent intent=new Intent(this, StudentSelfStudyActivity.class);
            intent.putExtra("data",topData);
            intent.putExtra("subjectId",subjectId);
            startActivity(intent);
        } else if (i == R.id.student_task_subject_detail_top_ctb_layout) {
            ARouter.getInstance().build("/wrong/student/listError").withString("subjectId",subjectId).withString("subjectName", subjectName).withString("pashCode",pashCode)
                    .navigation();
        } else if (i == R.id.student_task_subject_detail_top_xq_layout) {
            startActivity(new Intent(this, StudentConsolidateActivity.class));
        } else if (i == R.id.student_task_subject_detail_top_task_layout) {
            StudentTaskListActivity.start(this, 123, "",subjectId);
        } else if (i == R.id.student_task_subject_detail_content_view) {
            if (practiceTask==null){
                return;
            }
            // Type "8" opens the game screen when its status is "003" and the detail screen
            // otherwise. Type "9" goes to the open-task route, and every other type opens the
            // detail screen.
            switch (practiceTask.getTaskType()) {
                case "8":
                    if ("003".equals(practiceTask.getStatus())) {
                        GameTaskActivity.start(this, practiceTask);
                    } else {
                        StudentTaskDetailActivity.startWithModel(this, practiceTask);
                    }
                    break;
                case "9":
                    ARouter.getInstance()
                            .build("/task/student/open")
                            .withSerializable("task", practiceTask)
                            .navigation();
                    break;
                default:
                    StudentTaskDetailActivity.startWithModel(this, practiceTask);
                    break;
            }
        }
    }

    /**
     * initViews runs before the user check. With no logged-in user the activity finishes here, so
     * onResume and refreshData do not run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task_subject_detail);
        initData();
        setBack(true);
        initViews();
        user = GlobalVariable.getInstance().getUser();
        if (user == null) {
            finish();
        } else {
            studyYear = SaveDate.getInstence(this).getStudyYear();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Filled from the top-data response. getWrongQuestionSize is not read in this class; the wrong
     * count comes from loadWrongCount instead.
     */
    public class TopData implements Serializable {
        private String finishCount;
        private String totalPublishCount;
        private String wrongQuestionSize;

        public String getFinishCount() {
            return finishCount;
        }

        public String getTotalPublishCount() {
            return totalPublishCount;
        }

        public String getWrongQuestionSize() {
            return wrongQuestionSize;
        }

        public void setFinishCount(String finishCount) {
            this.finishCount = finishCount;
        }

        public void setTotalPublishCount(String totalPublishCount) {
            this.totalPublishCount = totalPublishCount;
        }

        public void setWrongQuestionSize(String wrongQuestionSize) {
            this.wrongQuestionSize = wrongQuestionSize;
        }
    }

    /**
     * Clearing the flag lets the next onResume load the chapter content again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dirLoaded=false;
    }
}
