/*
 * Shows the question basket as an expandable list of question groups and lets the user open,
 * remove or re-score questions and then save them as a question pack or pass them on to publish a
 * consolidation exercise. The shared ExercisesGroupingUtils store is the source of truth: onCreate
 * may replace its contents, and onResume copies them into basketList, which the adapter displays.
 * Three modes exist: editing an existing pack (fromType 1, questions from the intent), building
 * from analysis data (fromAnalysis), and plain basket preview. The first two save the prior basket
 * in originalBeans and put it back on exit or after saving. Saving runs submit click,
 * invalid-question check, SaveQuestionDialog, submitPack, savePack, then the HTTP success
 * callback, which clears the store and chooses the next screen.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.question.adapter.ExercisePreviewAdapter;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.QuestionBasketPopup;
import com.almevel.mumu.question.view.SaveQuestionDialog;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 题列表
 */

@Route(path = ARouterPath.PATH_MUMU_QUESTION_BASKET)
public class PreviewExercisesActivity extends BaseViewActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Rows shown by the adapter. refreshBasket refills it in place, so it stays the same instance
     * that initAdapter handed to the adapter.
     */
    public List<ResQuestionListBeans> basketList = new ArrayList<>();
    /**
     * Basket contents captured before edit or analysis mode overwrote the shared store. They are
     * written back by confirmExit, or by openQuestionGroup in edit mode.
     */
    public List<ResQuestionListBeans> originalBeans = new ArrayList<>();
    IphoneTreeView treeView;
    LinearLayout buttonContainer;
    TextView removeAllText;
    Button submitButton;
    TextView emptyText;
    TextView scoreSetText;
    TextView structureSetText;
    RelativeLayout emptyLayout;
    /**
     * Static, so every instance shares it. onCreate sets it from the "from_type" extra and
     * onDestroy resets it to 0. A value of 1 means an existing pack is being edited.
     */
    public static int fromType = 0;
    private ExercisePreviewAdapter adapter;
    private QuestionGroupBean.DataListBean packageBean;

    /**
     * scope and appliedGrade start empty and stay empty in the save request unless the save dialog
     * supplies a non-null choice.
     */
    private String className, classId, subjectId, scope = "", appliedGrade = "";

    //  是否是从班级诊断过来
    private boolean fromAnalysis;
    /**
     * Taken from the "type" extra. savePack uses it to choose between entry types 83 and 81 for
     * the question group screen.
     */
    private int entryType = 0;

    private String packName = "";
    private boolean isCreate;
    private String intentPackName;


    /**
     * When set, leaving through the back button or the title-bar back icon persists the basket via
     * QuestionActionHelper.saveBasket.
     */
    private boolean uploadBasket;

    /**
     * Packs the extras that onCreate and initTitleAndData read back. datas is cast to
     * Serializable, so the caller must pass a serializable list such as ArrayList or the cast
     * throws. No analysis flag is set, so a screen opened this way is never in analysis mode.
     */
    public static void start(Context context, int type, int fromType, boolean isCreate,
                             List<ResQuestionListBeans> datas, QuestionGroupBean.DataListBean packageBean) {
        Intent intent = new Intent(context, PreviewExercisesActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("type", type);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("packageBean", packageBean);
        intent.putExtra("datas", (Serializable) datas);
        context.startActivity(intent);
    }

    private void bindViews() {
        scoreSetText = findView(R.id.preview_sroce_set_tv);
        structureSetText = findView(R.id.preview_structure_set_tv);
        treeView = (IphoneTreeView) findViewById(R.id.preview_mListView);
        buttonContainer = (LinearLayout) findViewById(R.id.btn_content_layout);
        removeAllText = (TextView) findViewById(R.id.preview_all_remove_bt);
        submitButton = (Button) findViewById(R.id.preview_submit_bt);

        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        emptyText.setText("暂无习题");
        submitButton.setOnClickListener(this);
        removeAllText.setOnClickListener(this);

        scoreSetText.setOnClickListener(this);
        structureSetText.setOnClickListener(this);
        // In edit mode the remove-all button becomes an add-questions button. onClick checks the
        // same fromType to open the basket popup instead of clearing.
        if (fromType == 1) {
            removeAllText.setText("添加试题");
        }
    }

    /**
     * Reloads basketList from the shared store. The list is cleared and refilled rather than
     * reassigned, except when it is null, so the adapter keeps the instance it was given.
     */
    private void refreshBasket() {
        if (basketList != null) {
            basketList.clear();
        } else {
            basketList = new ArrayList<>();
        }
        basketList.addAll(ExercisesGroupingUtils.getInstence().getBasketList());
    }


    /**
     * Builds the save request. phaseCodes and bookIds come from the flat question list, while
     * questionOrderInfos is built from the grouped basketList. packId is empty when no pack was
     * passed in, which is how a new pack is sent.
     */
    private void savePack(List<ResQuestionListBean> questionInfos) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        map.put("packName", packName);
        map.put("phaseCodes", collectPhaseCodes(questionInfos));
        map.put("packId", packageBean == null ? "" : packageBean.getPackId());
        map.put("bookIds", collectBookIds(questionInfos));
        map.put("scope", scope);
        map.put("appliedGrade", appliedGrade);
        map.put("questionOrderInfos", QuestionActionHelper.buildSaveQuestionList(basketList));

        HttpClient.savePack(this, map, new PostJsonListenner(this, Loading.show(null, this, "保存中...")) {

            @Override
            protected void code2000(ResponseResult errResult) {
                // 清空仓库中的数据
                ExercisesGroupingUtils.getInstence().clearRecords();
                if (isCreate) {
                    // On create, the "id" field of the result JSON becomes the cache's current
                    // key.
                    Map<String, String> datas = JsonUtils.mapFromJson(errResult.getResult());
                    ExerciseCache.getInstance().setCurrentKey(datas.get("id"));
                }
                // Opened from a lesson's 选题: the saved paper goes back to the exercises screen,
                // which hands its id on to the lesson's resource chooser.
                if (getIntent().getIntExtra("tasktype", 0) == QuestionUtils.defaultValue) {
                    setResult(RESULT_OK, new Intent().putExtra("packageId", JsonUtils.mapFromJson(errResult.getResult()).get("id")));
                    finish();
                } else if (packageBean != null) {
                    // Entry type 83 is kept only for a pack used fewer than once. For example,
                    // with entryType 83 and useTime 0 it opens 83, but with useTime 2 it falls
                    // back to 81.
                    if (entryType == 83 && packageBean.getUseTime() < 1) {
                        openQuestionGroup(83);
                    } else
                        openQuestionGroup(81);
                } else {
                    openQuestionGroup(81);
                }
            }
        });
    }

    /**
     * One phase code per question, in question order, with duplicates kept.
     */
    private List<String> collectPhaseCodes(List<ResQuestionListBean> questionInfos) {
        List<String> phaseCodes = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(questionInfos); i++) {
            phaseCodes.add(questionInfos.get(i).getPhaseCode());
        }
        return phaseCodes;
    }

    /**
     * Takes only the first book id of each question and skips questions with no book ids, so the
     * result can be shorter than the question list.
     */
    private List<String> collectBookIds(List<ResQuestionListBean> questionInfos) {
        List<String> bookIds = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(questionInfos); i++) {
            ResQuestionListBean resQuestionListBean = questionInfos.get(i);
            if (!StringUtils.isEmpty(resQuestionListBean.getBookIds())) {
                bookIds.add(resQuestionListBean.getBookIds().get(0));
            }
        }
        return bookIds;
    }

    /**
     * onGroupsChanged re-syncs the button bar with the list's emptiness after the adapter changes
     * groups. The edit mode passed to the adapter is the current fromType.
     */
    private void initAdapter() {
        adapter = new ExercisePreviewAdapter(context, treeView, basketList) {
            @Override
            public void onGroupsChanged() {
                updateSubmitVisibility();
            }

            @Override
            public void onScoresChanged() {
            }
        };
        adapter.setEditMode(fromType);
        treeView.setAdapter(adapter);
        treeView.setGroupIndicator(null);
        treeView.setOnChildClickListener(this);
        treeView.setEmptyView(emptyLayout);
        // Returning true consumes group taps, so groups cannot be collapsed. onResume expands
        // every group instead.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * 修改题包 或者 预览题包 需要处理的跟随出来的题目列表
     */
    private void restoreBeansList(List<ResQuestionListBeans> datas) {
        // The snapshot must be taken before clearRecords. Otherwise the questions that were in the
        // basket before editing would be lost and could not be restored on exit.
        originalBeans.addAll(ExercisesGroupingUtils.getInstence().getBasketList());
        ExercisesGroupingUtils.getInstence().clearRecords();
        ExercisesGroupingUtils.getInstence().setBeansList(datas);
    }


    /**
     * Turns each analysis entry into a question group in the shared store. A group takes the
     * store's sort value for its type; when that value is 0, it gets the previous sort plus one
     * and is marked mixed. For example, types whose sorts are 3, 0 and 0 become 3, 4 and 5, with
     * the last two mixed.
     */
    private void buildFromAnalysis(List<AnalysisBean> datas) {
        originalBeans.addAll(ExercisesGroupingUtils.getInstence().getBasketList());
        ExercisesGroupingUtils.getInstence().clearRecords();
        int size = StringUtils.getListSize(datas);
        List<ResQuestionListBeans> list = new ArrayList<>();
        int sort = 0;
        for (int i = 0; i < size; i++) {
            ResQuestionListBeans beans = new ResQuestionListBeans();
            beans.setTitle(datas.get(i).getOperTypeName());
            String operType = datas.get(i).getOperTypes();
            beans.setType(operType);
            int newSort = ExercisesGroupingUtils.getInstence().getSort(operType);

            if (newSort == 0) {
                sort++;
                newSort = sort;
                beans.setMix(true);
            }
            // sort advances even for entries skipped below because they have no templates, so a
            // skipped entry still uses up a sort number.
            sort = newSort;
            beans.setSort(sort);
            List<ResQuestionListBean> taskQuestionTemplates = datas.get(i).getTaskQuestionTemplates();
            if (!StringUtils.isEmpty(taskQuestionTemplates)) {
                for (int j = 0; j < taskQuestionTemplates.size(); j++) {
                    if ("QT006".equals(taskQuestionTemplates.get(j).getFilterType())) {
                        // 完形填空
                        ExercisesGroupingUtils.getInstence().setClozeSubBeansScore(taskQuestionTemplates.get(j).getSubQuestions());

                    } else if ("QT008".equals(taskQuestionTemplates.get(j).getFilterType())) {
                        ExercisesGroupingUtils.getInstence().setSubBeansScore(taskQuestionTemplates.get(j).getSubQuestions());
                    }
                    ExercisesGroupingUtils.getInstence().setItemScore(taskQuestionTemplates.get(j));
                }
                beans.setmDatas(taskQuestionTemplates);
                list.add(beans);
            }
        }

        ExercisesGroupingUtils.getInstence().setBeansList(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBasket();
        // Drops groups with no questions. j is stepped back after a removal because the later
        // groups shift down: with groups of sizes 2, 0 and 1, removing the second at j=1 resets j
        // to 0, and the loop's increment then checks the third at index 1.
        for (int j = 0; j < basketList.size(); j++) {
            ResQuestionListBeans questionInfoBean = basketList.get(j);
            if (questionInfoBean.getmDatas().size() == 0) {
                basketList.remove(questionInfoBean);
                j--;
            }
        }
        if (adapter != null) {
            // 展开列表
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                treeView.expandGroup(i);
            }
        }

        // Runs even when the adapter is null, so the button bar always matches the refreshed list.
        updateSubmitVisibility();
    }

    public void updateSubmitVisibility() {
        if (basketList == null || basketList.isEmpty()) {
            buttonContainer.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 16 is the request code used to open the score setting screen. Refreshing redraws
                // the list with the new scores.
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_exercises);
        // Registering here lets openQuestionGroup's finishAll close this screen together with the
        // others.
        SelectionManager.getInstance().addActivity(this);
        fromType = 0;
        uploadBasket = getIntent().getBooleanExtra("isUploadBasket", false);
        // The extras must be read before bindViews, which relabels a button based on fromType.
        // initTitleAndData then needs submitButton from bindViews, and the shared store is filled
        // before onResume copies it.
        fromType = getIntent().getIntExtra("from_type", 0);
        entryType = getIntent().getIntExtra("type", 0);
        isCreate = getIntent().getBooleanExtra("isCreate", false);

        intentPackName = getIntent().getStringExtra("packName");

        bindViews();
        initTitleAndData();
        initAdapter();
        EventBus.getDefault().register(this);
    }

    /**
     * Edit mode requires the packageBean extra, because its pack name becomes the title. In the
     * other modes the title-bar back icon finishes directly, saving the basket first when
     * uploadBasket is set.
     */
    private void initTitleAndData() {
        TextView cancelTitleTv = findView(R.id.left_cancel_tv);
        fromAnalysis = getIntent().getBooleanExtra("isFromAnalysis", false);
        List<AnalysisBean> analysisBeenList = (List<AnalysisBean>) getIntent().getSerializableExtra("analysisData");
        packageBean = (QuestionGroupBean.DataListBean) getIntent().getSerializableExtra("packageBean");

        String menuTitle = "试题篮预览";
        if (fromType == 1) {
            cancelTitleTv.setVisibility(View.VISIBLE);
            setBack(false);
            List<ResQuestionListBeans> datas = (List<ResQuestionListBeans>) getIntent().getSerializableExtra("datas");
            menuTitle = packageBean.getPackName();
            restoreBeansList(datas);
        } else {
            if (fromAnalysis) {
                classId = getIntent().getStringExtra("classId");
                className = getIntent().getStringExtra("className");
                subjectId = getIntent().getStringExtra("subjectId");
                menuTitle = "巩固练习";

                submitButton.setText("发布巩固练习");
                buildFromAnalysis(analysisBeenList);
            }
            cancelTitleTv.setVisibility(View.GONE);
            ImageButton ib = findView(R.id.menu_back);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadBasket)
                        QuestionActionHelper.saveBasket(PreviewExercisesActivity.this);
                    finish();
                }
            });
        }

        cancelTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        setTitle(menuTitle);
    }

    @Override
    public void onBackPressed() {
        // Edit and analysis modes go through confirmExit so the saved basket can be restored. The
        // plain preview closes and then persists the basket if requested.
        if (fromType == 1 || fromAnalysis) {
            confirmExit();
        } else {
            super.onBackPressed();
            if (uploadBasket)
                QuestionActionHelper.saveBasket(PreviewExercisesActivity.this);
        }
    }

    /**
     * 确认退出的方法
     */
    private void confirmExit() {
        // Analysis mode restores the earlier basket without asking. In other modes a dialog
        // confirms discarding the edits, and only edit mode restores originalBeans; in the plain
        // preview the shared basket keeps its changes.
        if (fromAnalysis) {
            ExercisesGroupingUtils.getInstence().setBeansList(originalBeans);
            finish();
        } else {
            DialogUtil.show("提示", "是否放弃本次编辑", "放弃", "取消", this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (fromType == 1) {
                                ExercisesGroupingUtils.getInstence().setBeansList(originalBeans);
                            }
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Group and child positions index straight into basketList, which matches the adapter only
        // while both hold the same rows.
        ResQuestionListBean bean = basketList.get(groupPosition).getmDatas().get(childPosition);
        Intent intent = new Intent(context, ChoosingExercisesLookDetailsActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("fromType", 130);
        // The detail screen is editable only in edit mode. In analysis mode its bottom bar is
        // hidden and it is flagged as coming from wrong answers.
        intent.putExtra("isEdit", fromType == 1);
        intent.putExtra("disShowBottom", fromAnalysis);
        intent.putExtra("isFromWrong", fromAnalysis);
        startActivityForResult(intent, 1);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_submit_bt) {
            if (fromAnalysis)
                navigateToAnalysis();
            else if (hasInvalidQuestion()) {
                // 当前题组存在 无效题目
                DialogUtil.show("提示", "题组存在无效题目，请移除该题目", "确定", PreviewExercisesActivity.this);
            } else {
                showFilterDialog();
            }
        } else if (id == R.id.preview_all_remove_bt) {
            if (fromType == 1) {
                QuestionBasketPopup basketPopup = new QuestionBasketPopup(this);
                basketPopup.setFromType(fromType);
                basketPopup.showAbove(buttonContainer);
            } else {
                // Clears the shared store, then the displayed list, then re-initialises the store,
                // leaving an empty list and a hidden button bar.
                ExercisesGroupingUtils.getInstence().clearRecords();
                // 移除所有试题
                basketList.clear();
                adapter.notifyDataSetChanged();
                updateSubmitVisibility();
                ExercisesGroupingUtils.getInstence().init();
            }
        } else if (id == R.id.preview_structure_set_tv) {
            Intent structureIntent = new Intent(this, QuestionBasketStructureSettingActivity.class);
            startActivity(structureIntent);
        } else if (id == R.id.preview_sroce_set_tv) {
            // Request code 16 makes onActivityResult refresh the list when scores are saved.
            Intent intent = new Intent(this, QuestionBasketScoreSettingActivity.class);
            startActivityForResult(intent, 16);
        }
    }

    /**
     * A question whose isCorrected field is "1" counts as invalid. Groups with empty question
     * lists are skipped.
     */
    private boolean hasInvalidQuestion() {
        for (ResQuestionListBeans beans : basketList) {
            if (StringUtils.isEmpty(beans.getmDatas()))
                continue;
            for (ResQuestionListBean bean : beans.getmDatas()) {
                if ("1".equals(bean.getIsCorrected())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the grouped basket, class and subject to the publishing route with request code 2.
     */
    private void navigateToAnalysis() {
        // 跳转到下一级
        ARouter.getInstance()
                .build("/task/analy")
                .withString("classId", classId)
                .withString("subjectId", subjectId)
                .withString("className", className)
                .withSerializable("infos", (Serializable) basketList)
                .withInt("type", 2)
                .navigation(this, 2);
    }

    /**
     * The dialog is prefilled with the current pack and the "packName" extra. A null pack or grade
     * choice leaves the earlier scope or grade in place.
     */
    private void showFilterDialog() {
        SaveQuestionDialog dialog = new SaveQuestionDialog(this);
        dialog.setGroupAndName(packageBean, intentPackName);
        dialog.setListener(new SaveQuestionDialog.SaveListener() {
            @Override
            public void onSave(QuestionFilterBean packs, QuestionFilterBean grades, String packName) {
                PreviewExercisesActivity.this.packName = packName;
                if (packs != null)
                    PreviewExercisesActivity.this.scope = packs.getCode();
                if (grades != null)
                    PreviewExercisesActivity.this.appliedGrade = grades.getCode();
                submitPack();
            }
        });
        dialog.show();
    }

    /**
     * Flattens all groups into one question list. An empty basket shows a toast and sends no
     * request.
     */
    private void submitPack() {
        List<ResQuestionListBean> questionInfoBeenList = new ArrayList<>();
        for (int i = 0; i < basketList.size(); i++) {
            questionInfoBeenList.addAll(basketList.get(i).getmDatas());
        }
        if (questionInfoBeenList.size() == 0) {
            Toast.makeText(this, "试题篮不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        savePack(questionInfoBeenList);
    }

    /**
     * The parameter shadows the entryType field. The new screen is started before finishAll, and
     * in edit mode the pre-edit basket is written back first, so the store is restored when this
     * screen closes.
     */
    private void openQuestionGroup(int entryType) {
        Intent intent = new Intent(this, QuestionGroupActivity.class);
        intent.putExtra("type", entryType);
        intent.putExtra("isCreate", isCreate);
        startActivity(intent);
        if (fromType == 1) {
            ExercisesGroupingUtils.getInstence().setBeansList(originalBeans);
        }
        SelectionManager.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static so a later instance not opened in edit mode does not inherit
        // value 1.
        fromType = 0;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen on the main thread whenever a CreatTaskEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreatTaskEvent event) {
        finish();
    }

}
