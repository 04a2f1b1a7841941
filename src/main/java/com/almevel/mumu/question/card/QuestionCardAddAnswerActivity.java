/*
 * Shows every group and question held by QuestionCardManager in a list that stays expanded, so
 * answers can be entered, with a header giving the total score and question count. The activity
 * registers with the manager and the event bus in onCreate and unregisters from both in onDestroy,
 * and any StatusEvent closes it. The structure and score buttons open other screens; on return,
 * onResume refreshes the adapter, re-expands every group and redraws the header. Submitting runs
 * checkAnswers, then a per-group check, and only then opens QuestionCardSaveActivity with the
 * package bean received through start().
 */
package com.almevel.mumu.question.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionBasketScoreSettingActivity;
import com.almevel.mumu.question.card.adapter.CardAnswerAdapter;
import com.almevel.mumu.question.event.StatusEvent;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面功能：录入题卡的答案信息
 */
public class QuestionCardAddAnswerActivity extends BaseViewActivity implements View.OnClickListener {

    /** 填充答案列表视图 **/
    private ExpandableListView expandableListView;

    /** 顶部总分视图 **/
    private TextView topScoreTextView;

    /**题目结构设置 **/
    private TextView structureSet_tv;

    /** 卡片分数设置 **/
    private TextView scoreSet_tv;

    /** 数据提交 **/
    private Button submit_bt;

    /** 关闭图标 **/
    private ImageView menu_back;

    /** 是否从编辑入口进入 **/
    private boolean fromEdit;

    /** 数据适配器 **/
    private CardAnswerAdapter adapter;

    /** 包 bean **/
    private ExercisesNewDetail detail;

    /**
     * Static so that an image crop dialog, when one has been assigned, can receive the results
     * forwarded from onActivityResult; onDestroy resets it to null.
     */
    public static SelectImgWithCropDialog mSelectImgWithCropDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_question_card_add_answer);
        // Both extras are written by start(). When the screen is started through a plain Intent,
        // as the structure screen does, fromEdit is false and detail is null.
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        detail = (ExercisesNewDetail) getIntent().getSerializableExtra("packageBean");
        QuestionCardManager.getInstance().registerActivity(this);
        EventBus.getDefault().register(this);
        // initViews must run before initAdapter, which writes to topScoreTextView.
        initViews();
        initAdapter();
    }

    /**
     * 初始化界面组件与事件
     * 绑定答案列表、总分显示、各操作按钮及其点击事件
     */
    private void initViews() {
        expandableListView = (ExpandableListView) findView(R.id.add_lv);
        topScoreTextView = (TextView) findView(R.id.left_cancel_tv);
        structureSet_tv = (TextView) findView(R.id.add_structure_set_tv);
        scoreSet_tv = (TextView) findView(R.id.add_sroce_set_tv);
        submit_bt = (Button) findView(R.id.add_submit_bt);
        menu_back = (ImageView) findView(R.id.menu_back);
        menu_back.setImageResource(R.drawable.icon_close_back);

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) topScoreTextView.getLayoutParams();
        // Shifts the header text 60dp in from the left edge, converted to pixels for the screen
        // density.
        l.setMargins(DisplayUtil.dip2px(this, 60), 0, 0, 0);
        topScoreTextView.setLayoutParams(l);

        structureSet_tv.setOnClickListener(this);
        scoreSet_tv.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        menu_back.setOnClickListener(this);
    }

    /**
     * 启动当前 Activity
     *
     * @param activity      发起跳转的页面
     * @param fromEdit      是否是编辑入口
     * @param exercisesNewDetail 包 bean
     */
    public static void start(Activity activity, boolean fromEdit, ExercisesNewDetail exercisesNewDetail){
        // Writes the two extras that onCreate reads back under the keys packageBean and fromEdit.
        Intent intent = new Intent(activity, QuestionCardAddAnswerActivity.class);
        intent.putExtra("packageBean", exercisesNewDetail);
        intent.putExtra("fromEdit", fromEdit);
        activity.startActivity(intent);
    }

    /**
     * 检查客观题答案填写情况
     *
     * @param isSave 为 true 时对未填写的情况弹出提示
     * @return true 表示所有题目答案填写完整；false 表示存在未填写或缺失
     */
    private boolean checkAnswers(boolean isSave) {
        // Stays false until every group and bean has passed, so each early return reports an
        // incomplete card.
        boolean isCompleted = false;
        ResQuestionListBeans resQuestionListBeans;
        for (int i = 0; i < QuestionCardManager.getInstance().getGroups().size(); i++) {
            resQuestionListBeans = QuestionCardManager.getInstance().getGroups().get(i);
            for (ResQuestionListBean bean : resQuestionListBeans.getmDatas()) {
                ExerciseCardInfo cardInfo = bean.getCardInfo();
                // Beans without card info or without an id are skipped and never block saving.
                if(cardInfo != null && !TextUtils.isEmpty(bean.getId())){
                    if (!StringUtils.isEmpty(bean.getAnswerList())){
                        // A non-empty answer list is copied into the card info before the check,
                        // so this call also updates stored answers even when isSave is false.
                        cardInfo.setAnswer(bean.getAnswerList());
                    }
                    switch (cardInfo.getFilterType()){
                        // These three filter types need a non-empty answer; a type not listed here
                        // passes unchecked.
                        case "QT002":
                        case "QT001":
                        case "QT004":
                            if(StringUtils.isEmpty(cardInfo.getAnswer())){
                                // isSave only controls the toast; the method returns false either
                                // way.
                                if(isSave)
                                ToastUtils.showLongToast("请确认客观题答案录入完整");
                                return isCompleted;
                            }
                            break;
                        case "QT003":
                            // 每个空的答案都不能为空
                            int size= StringUtils.getListSize(cardInfo.getBlanksAnswers());
                            if( size < 1){
                                if(isSave)
                                ToastUtils.showLongToast("请确认客观题答案录入完整");
                                return isCompleted;
                            }else{
                                for(int j = 0;j < size;j++){
                                    for(int k = 0;k < StringUtils.getListSize(cardInfo.getBlanksAnswers().get(j));k++){
                                        if(TextUtils.isEmpty(cardInfo.getBlanksAnswers().get(j).get(k))){
                                            if(isSave)
                                            ToastUtils.showLongToast("请确认客观题答案录入完整");
                                            return isCompleted;
                                        }
                                    }
                                }
                            }
                            break;

                    }
                }
            }

        }
        // Reached only when no bean failed a check.
        isCompleted = true;
        return isCompleted;
    }

    /**
     * 初始化 ExpandableListView 展示模式
     * <p>
     * 屏蔽点击折叠效果。
     */
    private void initAdapter() {
        adapter = new CardAnswerAdapter(this);
        expandableListView.setAdapter(adapter);
        // No group indicator is drawn, and group clicks are consumed by returning true, so groups
        // cannot be collapsed by tapping; onResume expands them all.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        topScoreTextView.setVisibility(View.VISIBLE);
        topScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // With a total score text of 12.5 and 4 questions, %s and %d fill in 12.5 and 4; the score
        // text is inserted exactly as the manager returns it.
        topScoreTextView.setText(String.format(Locale.getDefault(), "当前总分%s分,共%d题",
                QuestionCardManager.getInstance().getTotalScoreText(),
                QuestionCardManager.getInstance().countQuestions()));
    }

    /** 返回操作处理 */
    private void handleBack() {
        // Only edit mode asks before leaving: the first listener dismisses and finishes, and the
        // second only dismisses.
        if (fromEdit) {
            DialogUtil.show("提示", "是否放弃本次编辑", "放弃", "取消", this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Calls the superclass directly, because this class's onBackPressed routes back into
            // handleBack and would loop.
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(StatusEvent statusEvent){
        // Every StatusEvent closes this screen whatever its code, including the codes 26 and 27
        // that the structure screen reacts to.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the crop dialog only while the static field is set.
        if (mSelectImgWithCropDialog != null) {
            mSelectImgWithCropDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_structure_set_tv) {
            startActivity(new Intent(this, QuestionCardStructureSettingActivity.class));
        } else if (id == R.id.add_sroce_set_tv) {
            Intent intent = new Intent(this, QuestionBasketScoreSettingActivity.class);
            intent.putExtra("fromType", 1075);
            startActivity(intent);
        } else if (id == R.id.add_submit_bt) {
            // checkAnswers(true) shows its own toast, so a failed check only needs to return here.
            boolean isCompleted = checkAnswers(true);
            if(!isCompleted){
                return;
            }

            // A true result from allGroupsComplete() shows a dialog naming the groups from
            // getIncompleteGroupTitles() and blocks saving; the dialog's listener has an empty
            // body.
            if(QuestionCardManager.getInstance().allGroupsComplete()){
                DialogUtil.show("提示", "题块【" + QuestionCardManager.getInstance().getIncompleteGroupTitles()+ "】 中没有题目，请返回添加题目，或删除题块后再保存。",
                        "好的", this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }else{
                if(fromEdit){
                    // In edit mode the SelectionManager is marked loaded before the save screen
                    // opens.
                    SelectionManager.getInstance().setLoaded(true);
                }
                QuestionCardSaveActivity.start(this, detail);
            }
        } else if (id == R.id.menu_back) {
            handleBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep holding the dialog after this screen is gone.
        mSelectImgWithCropDialog = null;
        // Unlike the structure screen, this only unregisters and leaves the manager's data in
        // place for the screen behind it.
        QuestionCardManager.getInstance().unregisterActivity(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null){
            // Refreshes the rows on each return, then expands every group again, so all groups
            // present after the refresh are shown open.
            adapter.refresh();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
        // Same header text as in initAdapter, redrawn so that the totals match the current manager
        // state.
        topScoreTextView.setText(String.format(Locale.getDefault(), "当前总分%s分,共%d题",
                QuestionCardManager.getInstance().getTotalScoreText(),
                QuestionCardManager.getInstance().countQuestions()));
    }


}
