/*
 * Lets the user set a score for each question in the shared basket and shows a running total. On
 * save it writes the edited scores back into the basket's own beans. When started with fromType
 * 1075, readIntent saves the current basket, loads the question-card groups into the basket for
 * editing, and finish puts the saved basket back. The total is recomputed whenever a
 * ScoreChangedEvent arrives, and leaving with unsaved adapter changes asks for confirmation first.
 */
package com.almevel.mumu.question.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almevel.mumu.question.adapter.BasketScoreAdapter;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.event.ScoreChangedEvent;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试题篮分数设置
 */
public class QuestionBasketScoreSettingActivity extends BaseViewActivity {
    private TextView totalText;
    private TextView saveBtn;
    private BasketScoreAdapter adapter;
    private ExpandableListView listView;
    private boolean changed;
    /**
     * Static so other code can read the mode. finish resets it to 0.
     */
    public static int sourceType;
    private List<ResQuestionListBeans> originalBeans = new ArrayList<>();

    private void setupSaveButton() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isZeroExist = false;
                // The check stops at the first entry with a question id and a zero score. Entries
                // before that one have already been written back, so a failed save can still
                // update earlier basket beans.
                for (ResQuestionListBeans means:adapter.getBaskets()) {
                    for (ResQuestionListBean bean:means.getmDatas()) {

                        if (bean.getScoreTotal() == 0 && !TextUtils.isEmpty(bean.getQuestionId())) {
                            isZeroExist = true;
                            break;
                        }

                        if (ExercisesGroupingUtils.getInstence().containsKey(bean)) {
                            ResQuestionListBean basketBean = ExercisesGroupingUtils.getInstence().getBeanById(bean.getId());
                            // A complex question takes the sum computed from its basket bean. A
                            // plain question copies the edited score.
                            if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
                                basketBean.setScoreTotal(ExercisesGroupingUtils.getInstence().getComplexScore(basketBean));
                            } else {
                                basketBean.setScoreTotal(bean.getScoreTotal());
                            }
                        }
                    }

                    if (isZeroExist) {
                        break;
                    }
                }

                // On a zero score the total and rows are refreshed and a toast is shown, and the
                // screen stays open.
                if (isZeroExist) {
                    updateTotalText(Utils.getFormatFloat(calculateTotalScore()));
                    adapter.notifyDataSetChanged();
                    ToastUtils.makeText("请设置正确的分值", QuestionBasketScoreSettingActivity.this);
                    return;
                }

                changed = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void updateTotalText(String score) {
        String fmt = getResources().getString(R.string.question_score_set_totle);
        int count = ExercisesGroupingUtils.getInstence().getBasketCount();

        // In mode 1075 the number of basket groups is subtracted from the basket count. For
        // example, 10 counted with 3 groups shows 7.
        if(sourceType == 1075) {
            count -= ExercisesGroupingUtils.getInstence().getBasketList().size();
        }

        String totalStr = String.format(fmt, count, score);
        totalText.setText(totalStr);
    }

    private void initViews() {
        totalText = findView(R.id.question_score_set_totle_tv);
        listView = findView(R.id.question_score_set_listview);
        saveBtn = findView(R.id.question_score_set_save_tv);
        adapter = new BasketScoreAdapter(this);
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getBaskets().size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true; //返回true将不会改变原来的样式
            }
        });

        ((ImageButton) findViewById(R.id.menu_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

    }

    private float calculateTotalScore() {
        float totalScore = 0;
        // A complex question adds its sub-questions' scores instead of its own. Entries with an
        // empty question id add nothing.
        for (ResQuestionListBeans beans : adapter.getBaskets()) {
            for (ResQuestionListBean bean : beans.getmDatas()) {
                if (bean.isComlex()) {
                    for (ResQuestionListBean subbean : bean.getSubQuestions()) {
                        if (!TextUtils.isEmpty(subbean.getQuestionId())) {
                            totalScore += subbean.getScoreTotal();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getQuestionId())) {
                        totalScore += bean.getScoreTotal();
                    }
                }
            }
        }

        return totalScore;
    }

    private void readIntent(){
        sourceType = getIntent().getIntExtra("fromType",0);
        // The saved basket keeps the same bean objects, and the basket is then rebuilt from the
        // card manager's groups.
        if (sourceType == 1075) {
            //保存试题篮原有的数据
            originalBeans.addAll(ExercisesGroupingUtils.getInstence().getBasketList());

            ExercisesGroupingUtils.getInstence().clearRecords();
            ExercisesGroupingUtils.getInstence().setBeansList(QuestionCardManager.getInstance().getGroups());
        }
    }

    private void confirmExit() {
        // Discarding calls finish, so in mode 1075 the original basket is still restored.
        if (adapter.isChanged()) {
            DialogUtil.show("提示", "是否放弃本次修改", "放弃", "取消", this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // This calls super.onBackPressed directly because this class's onBackPressed calls
            // confirmExit, which would loop.
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTotleScore(ScoreChangedEvent payload) {
        updateTotalText(Utils.getFormatFloat(calculateTotalScore()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Every exit goes through finish (save, discard and plain back), so the pre-edit basket is
        // restored on each of them.
        if(sourceType == 1075) {
            ExercisesGroupingUtils.getInstence().setBeansList(originalBeans);
        }

        sourceType = 0;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_score_set);
        setTitle("分值设置");
        // readIntent runs first so that, in mode 1075, the basket is swapped before the views and
        // the first total are built.
        readIntent();

        EventBus.getDefault().register(this);
        initViews();
        setupSaveButton();
        // The first total uses the basket's own score string. Later updates use
        // calculateTotalScore.
        updateTotalText(ExercisesGroupingUtils.getInstence().countScorce());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Complex-group state kept in the basket helper is cleared when the screen is destroyed.
        ExercisesGroupingUtils.getInstence().clearComplexGroup();
    }
}
