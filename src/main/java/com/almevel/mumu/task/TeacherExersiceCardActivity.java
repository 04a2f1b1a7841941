/*
 * Shows the exercise cards being assigned, grouped by type in an always-expanded tree, and keeps
 * the title showing the question count and total score. The shared list cardInfos drives
 * everything: the adapter renders it, onActivityResult adds cards returned by the add screen
 * (request 4220), onRestart drops groups that became empty, and updateTitleStats recomputes the
 * totals from it. Each change to the list is followed by notifyDataSetChanged and a title refresh.
 * onDestroy sets the list to null, so nothing may touch it after that.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.task.adapter.ExerciseCardAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfos;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师布置作业
 */

public class TeacherExersiceCardActivity extends BaseViewActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Held statically and set to null in onDestroy; while it is set, it receives every activity
     * result this screen gets.
     */
    public static SelectImgWithCropDialog selectImgDialog;
    private ExerciseCardAdapter adapter;
    private ResourceId resourceId;
    /**
     * Passed to the adapter in initTreeView; code that changes this list then calls
     * adapter.notifyDataSetChanged so the tree matches it.
     */
    public List<ExerciseCardInfos> cardInfos = new ArrayList<>();
    private int questionCount = 0;
    private float totalScore = 0;
    IphoneTreeView treeView;
    Button submitButton;
    TextView emptyText;
    RelativeLayout emptyLayout;

    /**
     * Must run after setContentView and before initTreeView, which uses treeView and emptyLayout.
     */
    private void initViews() {
        treeView = (IphoneTreeView) findViewById(R.id.preview_mListView);
        submitButton = (Button) findViewById(R.id.submit_bt);
        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        submitButton.setOnClickListener(this);
        findView(R.id.add_bt).setOnClickListener(this);
    }

    private void initTreeView() {
        // The header is inflated against treeView without being attached, and is made fully
        // transparent before the tree takes it as its header view.
        View headerView = getLayoutInflater().inflate(R.layout.item_preview_ex_group_title_layout, treeView, false);
        headerView.setAlpha(0);
        treeView.setHeaderView(headerView);
        treeView.setGroupIndicator(null);
        treeView.setOnChildClickListener(this);
        treeView.setEmptyView(emptyLayout);
        // Returning true consumes each group tap, so groups cannot be collapsed and stay expanded.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter = new ExerciseCardAdapter(this, cardInfos);
        treeView.setAdapter(adapter);
        // Expands each group present at setup; groups added later are expanded one by one in
        // onActivityResult.
        if (cardInfos != null) {
            for (int i = 0; i < StringUtils.getListSize(cardInfos); i++) {
                treeView.expandGroup(i);
            }
        }
    }

    /**
     * 是否可以提交
     */
    private boolean canSubmit(boolean showError) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_bt) {
            if (canSubmit(true)) {
                submit();
                finish();
            }
        } else if (v.getId() == R.id.add_bt) {
            startActivityForResult(new Intent(TeacherExersiceCardActivity.this, TeacherExerciseCardAddActivity.class), 4220);
        } else if (v.getId() == R.id.menu_back) {
            onBackPressed();
        }
    }

    private void submit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exersice_card);
        setBack(true);
        findView(R.id.menu_back).setOnClickListener(this);
        // Placeholder only; updateTitleStats at the end of onCreate replaces it.
        setTitle("当前共0题");
        initViews();
        emptyText.setText("暂无习题");
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        initTreeView();
        updateTitleStats();
    }

    /**
     * 更新标题题目数及分数统计信息
     */
    private synchronized void updateTitleStats() {
        questionCount = 0;
        totalScore = 0;
        for (int i = 0; i < cardInfos.size(); i++) {
            ExerciseCardInfos cardGroup = cardInfos.get(i);
            for (int j = 0; j < cardGroup.getmDatas().size(); j++) {
                ExerciseCardInfo cardInfo = cardGroup.getmDatas().get(j);
                questionCount++;
                if (cardInfo.getFilterType().equals("QT003")) {
                    totalScore += cardInfo.getScore() * cardInfo.getBlankCount();
                } else {
                    totalScore += cardInfo.getScore();
                }
            }
        }
        setTitle(String.format(getResources().getString(R.string.preview_exercises_activity_titile_text),
                questionCount + "", Utils.getScoreString(totalScore)));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removing at index i shifts the later groups left, so i is stepped back to re-check that
        // index. For [A(empty), B], A is removed at i=0, i becomes -1, and the next pass checks B
        // at 0.
        for (int i = 0; i < cardInfos.size(); i++) {
            ExerciseCardInfos cardGroup = cardInfos.get(i);
            if (cardGroup.getmDatas().size() == 0) {
                cardInfos.remove(cardGroup);
                i--;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateTitleStats();
        // Runs after updateTitleStats so that, with no groups left, its zero-total title wins.
        updateEmptyTitle();
    }

    public void updateEmptyTitle() {
        if (cardInfos == null || cardInfos.isEmpty()) {
            setTitle("当前共0题,合计0分");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the static dialog so the image picks it started reach it. Request
        // 4220 from add_bt arrives here too.
        if (selectImgDialog != null) {
            selectImgDialog.onActivityResult(requestCode, resultCode, data);
        }
        // The cards made on the add screen join the group of their type, or start one.
        if (requestCode == 4220 && resultCode == RESULT_OK) {
            // The whole batch is filed under the first card's filter type, so the returned list
            // must not be empty.
            List<ExerciseCardInfo> cards = (List<ExerciseCardInfo>) data.getSerializableExtra("beans");
            ExerciseCardInfos group = null;
            // The loop does not stop at a match, so if two groups share a type the later one gets
            // the cards.
            for (ExerciseCardInfos cardGroup : cardInfos) {
                if (cardGroup.getType().equals(cards.get(0).getFilterType())) {
                    group = cardGroup;
                }
            }
            if (group == null) {
                group = new ExerciseCardInfos();
                group.setType(cards.get(0).getFilterType());
                group.setTitle(cards.get(0).getFilterTypeName());
                cardInfos.add(group);
            }
            group.getmDatas().addAll(cards);
            adapter.notifyDataSetChanged();
            // A newly created group is not expanded by initTreeView, so the target group is
            // expanded here by its index.
            treeView.expandGroup(cardInfos.indexOf(group));
            updateTitleStats();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on cardInfos is null; the static dialog is cleared as well.
        cardInfos.clear();
        cardInfos = null;
        selectImgDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
