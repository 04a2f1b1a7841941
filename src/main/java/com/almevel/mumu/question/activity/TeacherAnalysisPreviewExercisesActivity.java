/*
 * Shows a basket of chosen questions grouped by type in a tree list that stays expanded, titled
 * with the question count and total score. previewBeans is a static list filled from the "beans"
 * intent extra in onCreate and handed to the adapter, whose callbacks refresh the bottom bar and
 * the title. Submit numbers the questions in order, builds an id list and a chapter string, and
 * for identity 1 opens "/task/analy" through ARouter. Clear-all empties the list in place, a
 * CreatTaskEvent closes the screen, onRestart drops groups left with no questions, and onDestroy
 * clears the static list and unregisters from EventBus.
 */
package com.almevel.mumu.question.activity;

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
import com.almevel.mumu.question.adapter.ExercisePreviewAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_MUMU_QUESTION_TEA_ANALY)
public class TeacherAnalysisPreviewExercisesActivity extends BaseViewActivity
        implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Shared by reference: the adapter gets this list, the submit path sends it as the "infos"
     * extra, and onDestroy sets it to null.
     */
    public static List<ResQuestionListBeans> previewBeans;
    IphoneTreeView treeView;
    Button submitButton;
    TextView emptyText, clearAllText;
    RelativeLayout emptyLayout;
    LinearLayout bottomLayout;

    private ExercisePreviewAdapter adapter;

    private String subjectId, classId, className;
    private int totalCount = 0;//题目总数
    private int totalScore = 0;//总分


    /**
     * Only identity 1 navigates, with request code 2; for any other identity this method does
     * nothing.
     */
    private void jumpToAnalysis(String packageIds, String questionChapters, int questionCount) {
        int idntity = GlobalVariable.getInstance().getUser().getIdentity().getIdentity();

        switch (idntity) {
            case 1:
                ARouter.getInstance().build("/task/analy")
                        .withString("classId", classId)
                        .withString("subjectId", subjectId)
                        .withString("className", className)
                        .withString("packageIds", packageIds)
                        .withSerializable("infos", (Serializable) previewBeans)
                        .withString("questionChapter", questionChapters)
                        .withInt("type", 2)
                        .navigation(this, 2);

                break;
        }
    }

    private void bindViews() {
        treeView = (IphoneTreeView) findViewById(R.id.preview_mListView);
        //底部按钮布局（清空所有/做题）
        bottomLayout = (LinearLayout) findViewById(R.id.btn_content_layout);
        //清空所有
        clearAllText = (TextView) findViewById(R.id.preview_all_remove_bt);
        //提交数据
        submitButton = (Button) findViewById(R.id.preview_submit_bt);
        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);


        submitButton.setOnClickListener(this);
        findView(R.id.menu_back).setOnClickListener(this);
        clearAllText.setOnClickListener(this);

    }

    private void setupList() {

        emptyText.setText("暂无题目");

        // Identity 1 gets the publish label and keeps clear-all; every other identity gets the
        // start label and clear-all is hidden.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1) {
            submitButton.setText("发布巩固练习");
        } else {
            submitButton.setText("开始做题");
            clearAllText.setVisibility(View.GONE);
        }

        // Group changes refresh the bottom bar and score changes recount the title, keeping both
        // in step with edits made inside the list.
        adapter = new ExercisePreviewAdapter(context, treeView, previewBeans) {
            @Override
            public void onGroupsChanged() {
                updateBottomBarVisibility();
            }

            @Override
            public void onScoresChanged() {
                updateTitle();
            }
        };
        treeView.setAdapter(adapter);

        // Every group is expanded up front; the null check covers a missing "beans" extra.
        for (int i = 0; previewBeans != null && i < StringUtils.getListSize(previewBeans); i++) {
            treeView.expandGroup(i);
        }

        View headerView = getLayoutInflater().inflate(R.layout.item_gonggu_title_layout, treeView, false);
        // The header view starts fully transparent.
        headerView.setAlpha(0.0f);

        treeView.setHeaderView(headerView);
        treeView.setGroupIndicator(null);
        treeView.setOnChildClickListener(this);
        treeView.setEmptyView(emptyLayout);

        // Returning true consumes group clicks, so groups can never be collapsed by tapping.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });


    }


    /**
     * 更新标题
     */
    private synchronized void updateTitle() {
        //还原
        totalCount = 0;
        // Both totals are reset because this is rerun after every score change and in onRestart.
        totalScore = 0;

        for (int i = 0; i < previewBeans.size(); i++) {
            ResQuestionListBeans beans = previewBeans.get(i);

            for (int j = 0; j < beans.getmDatas().size(); j++) {
                ResQuestionListBean bean = beans.getmDatas().get(j);
                totalCount++;

                // A "blankScore" question scoring 2 with 3 answers adds 6; "zhublankScore"
                // multiplies by the blank count from StringUtils; any other type adds the score
                // once.
                switch (beans.getType()) {
                    case "blankScore":
                        totalScore += bean.getScoreTotal() * bean.getAnswerList().size();
                        break;
                    case "zhublankScore":
                        int spaceCount = StringUtils.getSpaceNumByAnswerList(bean.getAnswerList());
                        totalScore += bean.getScoreTotal() * spaceCount;
                        break;
                    default:
                        totalScore += bean.getScoreTotal();
                        break;
                }
            }
        }

        // The resource format is filled with the count and score as strings.
        setTitle(String.format(getResources().getString(R.string.preview_exercises_activity_titile_text), totalCount + "", totalScore + ""));
    }


    /**
     * An empty or null list hides the buttons and switches the title to the basket title,
     * replacing the counted title.
     */
    public void updateBottomBarVisibility() {

        if (previewBeans != null && !previewBeans.isEmpty()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            setTitle("试题篮");
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Only identity 1 opens the detail screen; returning false leaves the click unconsumed.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1) {

            ResQuestionListBean bean = previewBeans.get(groupPosition).getmDatas().get(childPosition);
            ChoosingExercisesLookDetailsActivity.start(context, bean);
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // For groups holding ids A,B and then C, this yields packageIds "A,B,C", questionChapters
        // "A:;B:;C:" and numbers "1", "2", "3".
        String packageIds = "";
        String questionChapters = "";

        int index = 0;

        int viewId = v.getId();
        if (viewId == R.id.preview_submit_bt) {
            // An empty or null list makes submit do nothing.
            if (null != previewBeans && previewBeans.size() != 0) {

                for (int i = 0; i < previewBeans.size(); i++) {

                    List<ResQuestionListBean> beans = previewBeans.get(i).getmDatas();

                    for (int j = 0; j < beans.size(); j++) {
                        index++;
                        // Numbering writes into the shared beans, so the numbers travel with the
                        // "infos" extra.
                        beans.get(j).setQuestionNum(index + "");//按顺序给题目编号

                        // Only the last question of the last group omits the trailing separator.
                        if (i == previewBeans.size() - 1 && j == beans.size() - 1) {

                            packageIds += beans.get(j).getUid();
                            questionChapters += beans.get(j).getUid() + ":";

                        } else {

                            packageIds += beans.get(j).getUid() + ",";
                            questionChapters += beans.get(j).getUid() + ":;";

                        }

                    }
                }

                jumpToAnalysis(packageIds, questionChapters, index);
            }

        } else if (viewId == R.id.preview_all_remove_bt) {

            // The list is cleared in place, and the adapter holds this same list, so notifying it
            // is enough to refresh.
            previewBeans.clear();
            adapter.notifyDataSetChanged();
            updateBottomBarVisibility();
            Toast.makeText(TeacherAnalysisPreviewExercisesActivity.this, "清除成功", Toast.LENGTH_LONG).show();

        } else if (viewId == R.id.menu_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_exercises);

        bindViews();

        setTitle("巩固练习");
        setBack(true);

        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The extra must be an ArrayList of groups or absent.
        previewBeans = (ArrayList<ResQuestionListBeans>) getIntent().getSerializableExtra("beans");
        subjectId = getIntent().getStringExtra("subjectId");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        // Computes the counted title from the extra before the list is built.
        updateTitle();
        setupList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewBeans = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any CreatTaskEvent posted while this screen exists closes it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreatTaskEvent event) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // After a removal, i-- revisits the same index, so for groups [X empty, Y], removing X at
        // 0 still checks Y, which moved to 0.
        for (int i = 0; i < previewBeans.size(); i++) {
            ResQuestionListBeans bean = previewBeans.get(i);
            if (bean.getmDatas().size() == 0) {
                previewBeans.remove(bean);
                i--;
            }
        }
        // The null check on the adapter covers the case where setupList has not yet created it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        // Recounts the title after empty groups are removed.
        updateTitle();

    }
}
