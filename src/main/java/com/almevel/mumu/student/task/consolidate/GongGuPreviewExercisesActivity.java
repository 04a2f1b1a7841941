/*
 * Displays a basket of exercise questions, grouped and handed in through start(), as a tree with
 * every group expanded, and lets the user open a question, clear the basket or submit it. On
 * submit, every question is numbered in order across the groups and the uids are joined with
 * commas. The joined ids are posted together with the user's first class and the subject. A
 * successful reply opens the task detail screen (phone or pad) and closes this one. The group list
 * lives in a static field that is filled in onCreate, pruned of empty groups in onRestart and set
 * to null in onDestroy; the adapter is given the same list object.
 */
package com.almevel.mumu.student.task.consolidate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.student.task.consolidate.adapter.PreviewExerciseAdapter;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailOfPadActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.GradeExErList;
import com.almevel.mumuclass.lib_common.entity.PublishSuccessResult;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_CONSOLIDATE_LIST)
public class GongGuPreviewExercisesActivity extends BaseViewActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * The adapter is handed this same list object, so clearing or pruning it here changes what the
     * tree shows once notifyDataSetChanged runs; it is null before onCreate and after onDestroy.
     */
    public static List<ResQuestionListBeans> exerciseGroups;

    IphoneTreeView treeView;
    Button submitButton;
    TextView emptyText;

    RelativeLayout emptyLayout;
    Button removeAllButton;
    LinearLayout buttonLayout;
    private PreviewExerciseAdapter adapter;
    private GradeExErList gradeInfo;
    private String subjectId;
    private ResourceId resourceId;


    /**
     * The list is cast to ArrayList so it can travel as a Serializable extra, so callers must pass
     * an ArrayList or the cast throws. No subjectId extra is put here, so onCreate takes the
     * subject from resourceId.
     */
    public static void start(Context context, List<ResQuestionListBeans> list, GradeExErList gradeExErList, ResourceId resourceId) {
        Intent intent = new Intent(context, GongGuPreviewExercisesActivity.class);
        intent.putExtra("beans", (ArrayList) list);
        intent.putExtra("classes", gradeExErList);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }

    /**
     * Requires the user to have at least one class, because classId is read from index 0 of the
     * student's class list; the title is sent empty and the TreeMap keeps parameter keys sorted.
     */
    private void publishExercises(String selectedQuestionIds) {
        Map<String, String> map = new TreeMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("classId", GlobalVariable.getInstance().getUser().getStudentInfo().getClasses().get(0).getClassId());
        map.put("subjectId", subjectId);
        map.put("questionIds", selectedQuestionIds);
        map.put("title", "");
        HttpClient.studentPublishExercises(map, new PostListenner(this, Loading.show(null, this, "布置中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The reply's result string is parsed for the new taskId and packageId, which are
                // needed to open the created task.
                PublishSuccessResult publishSuccessResult = JsonUtils.objectFromJson(result.getResult(), PublishSuccessResult.class);
                TaskStudentModel taskStudentModel = new TaskStudentModel();
                // Status and title are fixed values; only taskId and packageId come from the
                // server.
                taskStudentModel.setStatus("003");
                taskStudentModel.setTaskId(publishSuccessResult.getTaskId());
                taskStudentModel.setPackageId(publishSuccessResult.getPackageId());
                taskStudentModel.setTitle("巩固练习");
                taskStudentModel.setSubjectId(subjectId);
                // Both branches receive the same model; only the target screen differs by device
                // type.
                if (StringUtils.isPad(GongGuPreviewExercisesActivity.this))
                    StudentTaskDetailOfPadActivity.start(GongGuPreviewExercisesActivity.this, taskStudentModel);
                else
                    StudentTaskDetailActivity.startWithModel(GongGuPreviewExercisesActivity.this, taskStudentModel);
                // Finishing removes the basket from the back stack, so pressing back in the task
                // detail does not return to it.
                finish();

            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initViews() {
        // Only remove-all and submit get this activity as click listener; the same onClick also
        // handles menu_back if another view routes it here.
        treeView = (IphoneTreeView) findView(R.id.preview_mListView);
        submitButton = (Button) findView(R.id.preview_submit_bt);
        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        removeAllButton = (Button) findView(R.id.preview_all_remove_bt);
        buttonLayout = (LinearLayout) findView(R.id.btn_content_layout);
        removeAllButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initTreeView() {
        emptyText.setText("暂无题目");
        // Identity 1 gets the publish label and keeps remove-all; any other identity gets the
        // start label and remove-all is hidden.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1)
            submitButton.setText("发布巩固练习");
        else {
            submitButton.setText("开始做题");
            removeAllButton.setVisibility(View.GONE);
        }
        adapter = new PreviewExerciseAdapter(context, treeView, exerciseGroups) {

        };


        treeView.setAdapter(adapter);
        // All groups start expanded; the group click handler below keeps them that way.
        if (exerciseGroups != null) {
            for (int i = 0; i < StringUtils.getListSize(exerciseGroups); i++) {
                treeView.expandGroup(i);
            }
        }
        // The header row is inflated against the tree without attaching it and starts fully
        // transparent before being handed to setHeaderView.
        View ve = getLayoutInflater().inflate(R.layout.item_module_gonggu_title_layout, treeView, false);
        ve.setAlpha(0);

        treeView.setHeaderView(ve);
        treeView.setGroupIndicator(null);
        treeView.setOnChildClickListener(this);
        treeView.setEmptyView(emptyLayout);
        // Returning true consumes group taps, so a group cannot be collapsed by tapping its
        // header.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    public void refreshContent() {
        // An empty or null basket hides the whole button bar and switches the title; a non-empty
        // one only re-shows the bar and leaves the title as it is.
        if (exerciseGroups == null || exerciseGroups.isEmpty()) {
            buttonLayout.setVisibility(View.GONE);
            setTitle("试题篮");
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Positions map straight into the shared list, so the child indices must match the
        // adapter's current data.
        ResQuestionListBean bean = exerciseGroups.get(groupPosition).getmDatas().get(childPosition);
        ARouter.getInstance().build("/question/exerciseDetail").withBoolean("disShowBottom", true).withSerializable("bean", bean).navigation();
        // Returning false leaves the click unconsumed after navigation has started.
        return false;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_submit_bt) {
            // Submitting a null or empty basket does nothing, so no request is sent.
            if (exerciseGroups != null && exerciseGroups.size() != 0) {
                int number = 0;
                String selectedQuestionIds = "";
                String originalQuestionIdsAnswers = "";
                //为所有题目编号并拼接题目ID
                for (int i = 0; i < exerciseGroups.size(); i++) {
                    List<ResQuestionListBean> dataList = exerciseGroups.get(i).getmDatas();
                    for (int j = 0; j < dataList.size(); j++) {
                        ++number;
                        // The number is written onto the shared bean itself, so it stays on the
                        // list after this loop.
                        dataList.get(j).setQuestionNum("" + number);
                        if (i == exerciseGroups.size() - 1 && j == dataList.size() - 1) {
                            selectedQuestionIds += dataList.get(j).getUid();
                            originalQuestionIdsAnswers += dataList.get(j).getUid() + ":";
                        } else {
                            selectedQuestionIds += dataList.get(j).getUid() + ",";
                            originalQuestionIdsAnswers += dataList.get(j).getUid() + ":" + ";";
                        }
                    }
                }

                publishExercises(selectedQuestionIds);
            }
        } else if (id == R.id.preview_all_remove_bt) {
            // The list is cleared in place instead of replaced, so the adapter, which holds the
            // same object, sees it empty after the notify.
            exerciseGroups.clear();
            adapter.notifyDataSetChanged();
            refreshContent();
            Toast.makeText(GongGuPreviewExercisesActivity.this, "清除成功", Toast.LENGTH_LONG).show();
        } else if (id == R.id.menu_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_preview_exercises);
        setTitle("巩固练习");
        setBack(true);
        gradeInfo = (GradeExErList) getIntent().getSerializableExtra("classes");
        exerciseGroups = (ArrayList) getIntent().getSerializableExtra("beans");
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        // The subjectId extra is used only when no resourceId came in; a non-null resourceId
        // always overrides it.
        subjectId = getIntent().getStringExtra("subjectId");
        if (resourceId != null) subjectId = resourceId.getSubjectId();

        initViews();
        initTreeView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        exerciseGroups=null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a removal, i-- steps back so the element that shifted into slot i is checked next.
        // Example: [A(empty), B] removes A, i goes to -1 and then 0, and B is checked. The size is
        // read again on every pass.
        for (int i = 0; i < StringUtils.getListSize(exerciseGroups); i++) {
            ResQuestionListBeans bean = exerciseGroups.get(i);
            if (bean.getmDatas().size() == 0) {
                exerciseGroups.remove(bean);
                i--;
            }
        }
        // The adapter can still be null if the activity restarts without onCreate having set it
        // up.
        if (adapter!=null)adapter.notifyDataSetChanged();
    }

}
