/*
 * Shows one question pack as an expandable list of sections, each holding the pack's questions in
 * template order, with a bottom bar giving the question count and total score. onCreate reads the
 * pack and a type code from the intent, registers with EventBus and QuestionCardManager, builds
 * the views and requests the pack detail. A successful response fills the questions list,
 * buildGroups turns the order templates into list groups, and refreshSummary updates the bottom
 * bar. Two EventBus subscribers handle choices from the bottom popup and the results of favorite,
 * share and delete actions, either updating packBean or closing the screen. onDestroy unregisters
 * and clears the manager.
 */
package com.almevel.mumu.question.card;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.card.adapter.CardDetailAdapter;
import com.almevel.mumu.question.event.QuestionGroupParams;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.GroupBottomPopup;
import com.almevel.mumu.question.view.GroupOperateDialog;
import com.almevel.mumu.question.view.TestBasketPopup;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionCardDetailActivity extends BaseViewActivity {

    private ImageButton addButton;
    private ExpandableListView listView;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private Button basketButton;
    public TextView summaryText;
    private RelativeLayout numLayout;
    public ImageView bottomImage;
    private LinearLayout bottomLayout;
    private CardDetailAdapter adapter;

    private TextView favoriteText;

    /**
     * Parsed pack detail from the response; it stays null until a load succeeds, and goCreateTask
     * and the add-answer screen receive it as is.
     */
    private ExercisesNewDetail exercisesDetail;//试题详情

    /**
     * Flat list of the pack's top-level questions, which getQuestionCount and getTotalScoreString
     * read from.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so buildGroups fills it in place and then
     * calls notifyDataSetChanged; replacing the reference would leave the adapter showing the old
     * list.
     */
    private List<ResQuestionListBeans> groups = new ArrayList<>();
    /**
     * Intent extra "type", defaulting to 0; the values 84 and 81 change the top bar, the bottom
     * bar and unshare handling.
     */
    private int type;
    private QuestionGroupBean.DataListBean packBean;

    /**
     * Needs packBean and type already set. initTopBar runs first because it assigns addButton,
     * which gets a listener further down.
     */
    private void initViews() {
        initTopBar();

        bottomImage = (ImageView) findView(R.id.card_detail_list_bottom_img);
        bottomLayout = (LinearLayout) findView(R.id.card_detail_list_bottom_layout);
        basketButton = (Button) findView(R.id.card_detail_list_bottom_go_basket_btn);
        summaryText = (TextView) findView(R.id.card_detail_list_bottom_num_tv);
        numLayout = (RelativeLayout) findView(R.id.card_detail_list_bottom_num_layout);

        listView = (ExpandableListView) findView(R.id.preview_mListView);
        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        emptyText.setText("暂无习题");
        // The empty layout with "暂无习题" shows whenever the adapter has no groups, for example
        // before the request returns.
        listView.setEmptyView(emptyLayout);
        adapter = new CardDetailAdapter(this, groups);
        listView.setAdapter(adapter);
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreateTask();
            }
        });
        numLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupBottomPopup popup = new GroupBottomPopup(QuestionCardDetailActivity.this, 1364, type);
                popup.setGroup(packBean);
                popup.showBottom(bottomLayout);
            }
        });
        // Consuming every group click stops groups from collapsing, so the expansion done in
        // buildGroups stays in place.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void initTopBar() {
        ImageButton back = (ImageButton) findViewById(R.id.menu_back);
        addButton = (ImageButton) findView(R.id.add);
        addButton.setImageResource(R.drawable.icon_question_more);
        addButton.setVisibility(View.VISIBLE);
        // For type 84 the more button is replaced by a favorite text button.
        if (type == 84) {
            addButton.setVisibility(View.GONE);
            favoriteText = (TextView) findView(R.id.textbtn);
            favoriteText.setVisibility(View.VISIBLE);
            // A flag of "001" marks the pack as already favorited, and in that case no click
            // listener is attached.
            if ("001".equals(packBean.getFavoriteFlag())) {
                favoriteText.setText("已收藏");
            } else {
                favoriteText.setText("收藏");
                favoriteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is checked on each tap because submitDataEvent switches it to
                        // "已收藏" after a favorite succeeds, which turns later taps into no-ops.
                        if (!"已收藏".equals(favoriteText.getText().toString())) {
                            // When the current user created the pack, a dialog is shown and no
                            // favorite request is sent.
                            if (GlobalVariable.getInstance().getUser().getUid().equals(packBean.getCreator())) {
                                DialogUtil.show("提示", "该题组来自于您的分享，无需再次收藏", "确定", QuestionCardDetailActivity.this);
                            } else {
                                QuestionActionHelper.favoritePack(QuestionCardDetailActivity.this, packBean.getPackId(), packBean.getCreator(), true);

                            }
                        }
                    }
                });

            }
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A complex question counts as its sub-questions rather than as one. Example: one plain
     * question plus a complex one with 3 sub-questions gives 4.
     */
    private int getQuestionCount() {
        int count = 0;
        for (ResQuestionListBean bean : questions) {
            if (bean.isComlex()) {
                count += bean.getSubQuestions().size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Closes the screen as well, so it is used only when the response holds no usable questions.
     */
    private void showLoadError() {
        Toast.makeText(this, "获取习题失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Adds only each top-level question's getScoreTotal. The sub-question scores set in
     * buildGroups are not summed here.
     */
    private String getTotalScoreString() {
        float scoreTotal = 0;
        for (ResQuestionListBean bean : questions) {
            scoreTotal += bean.getScoreTotal();
        }
        return Utils.getScoreString(scoreTotal);
    }


    /**
     * The popup receives the current count, the score and the shown groups; its callback calls
     * refreshSummary so the bar reflects any change made there.
     */
    private void showMoreDialog() {
        TestBasketPopup popup = new TestBasketPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSummary();
            }
        });
        popup.updateSummary(true, getQuestionCount(), getTotalScoreString());
        popup.setBeans(groups, true);
        popup.showAboveAnchor(bottomLayout);
    }

    /**
     * The detail is cached before routing so the task screen can read it; if the load has not
     * finished, null is cached.
     */
    private void goCreateTask() {
        ExerciseCache.getInstance().addDetail(exercisesDetail);
        ARouter.getInstance().build("/task/creatTaskCard").navigation();
    }

    /**
     * Does nothing when no pack came in the intent. The params use SortTreeMap, and a Loading
     * dialog is passed to the listener.
     */
    private void loadPackDetail() {
        if (packBean != null) {
            TreeMap packDetailParams = new SortTreeMap();
            packDetailParams.put("packId", packBean.getPackId());
            packDetailParams.put("userId", GlobalVariable.getInstance().getUser().getUid());
            HttpClient.packDetail(this, packDetailParams, new PostJsonListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult result) {
                    exercisesDetail = JsonUtils.objectFromJson(result.getResult(), ExercisesNewDetail.class);

                    // A null result, a missing list or an empty list all end in the error toast
                    // and finish().
                    if (exercisesDetail == null || exercisesDetail.getQuestions() == null || exercisesDetail.getQuestions().size() <= 0) {
                        showLoadError();
                        return;
                    }
                    // Both lists are cleared before refilling so a second load does not duplicate
                    // entries.
                    questions.clear();
                    groups.clear();
                    questions.addAll(exercisesDetail.getQuestions());
                    buildGroups();
                }
            });
        }
    }

    /**
     * Makes one group per order template, titled and typed from it, and fills it by matching
     * template question ids against the response questions. Example: a template listing ids B then
     * A yields that group's questions in the order B, A, whatever their order in the response.
     */
    private void buildGroups() {
        if (exercisesDetail != null) {
            groups.clear();
            List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean> temps = exercisesDetail.getQuestionOrderInfoTemplates();

            for (int i = 0; i < StringUtils.getListSize(temps); i++) {
                ExercisesNewDetail.QuestionOrderInfoTemplatesBean tempsBean = temps.get(i);
                ResQuestionListBeans beans = new ResQuestionListBeans();
                beans.setTitle(tempsBean.getOperTypeName());
                beans.setType(tempsBean.getOperTypes());
                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean> detailTemps = tempsBean.getPackOrCartDetailTemplates();
                List<ResQuestionListBean> datas = new ArrayList<>();
                for (int k = 0; k < StringUtils.getListSize(detailTemps); k++) {
                    // Each template entry scans the whole question list. Ids with no matching
                    // question are skipped, and a question listed in two templates appears in both
                    // groups.
                    for (int j = 0; j < StringUtils.getListSize(exercisesDetail.getQuestions()); j++) {
                        if (detailTemps.get(k).getQuestionId().equals(exercisesDetail.getQuestions().get(j).getQuestionId())) {
                            //判断复合题
                            if (ExercisesGroupingUtils.getInstence().isComplex(exercisesDetail.getQuestions().get(j))) {
                                // Sub-question scores are copied by index from the template entry,
                                // so that list needs at least as many entries as the question has
                                // sub-questions.
                                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean.PackOrCartSubQuestionDetailTemplate> sub = detailTemps.get(k).getPackOrCartSubQuestionDetailTemplates();
                                for (int z = 0; z < exercisesDetail.getQuestions().get(j).getSubQuestions().size(); z++) {
                                    exercisesDetail.getQuestions().get(j).getSubQuestions().get(z).setScoreTotal(sub.get(z).getScore());
                                }
                            }
                            // The question object itself is added, so the scores set above are
                            // also seen through the questions list.
                            datas.add(exercisesDetail.getQuestions().get(j));
                        }
                    }
                }
                beans.setmDatas(datas);
                groups.add(beans);
            }
            // Every group is expanded once filled, and the group-click listener keeps them open.
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }
            refreshSummary();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also called from the popup callback. Example: with 4 questions and a score string "20", the
     * bar reads "本题组 4 题，共 20 分" with both numbers in orange. The publish and more buttons are
     * hidden when QuestionGroupActivity.fromType is 2448 or type is 84.
     */
    public void refreshSummary() {
        bottomImage.setImageResource(R.drawable.icon_text);
        String format = String.format(Locale.getDefault(), "本题组 <font color=\"#FF6600\">%d</font> 题，共 <font color=\"#FF6600\">%s</font> 分", getQuestionCount(), getTotalScoreString());
        summaryText.setText(Html.fromHtml(format));
        basketButton.setEnabled(true);
        basketButton.setText("去发布");
        if (2448 == QuestionGroupActivity.fromType || type == 84) {
            basketButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bottomDialogEvent(QuestionGroupParams params) {
        // Only events whose activity is a QuestionCardDetailActivity are handled, so events meant
        // for other screens are ignored.
        if (params.getActivity() instanceof QuestionCardDetailActivity) {
            switch (params.getPosition()) {
                case 1298:
                case 1299:
                case 1300:
                case 1301:
                    // Each of these four positions opens GroupOperateDialog with that position and
                    // the current pack.
                    GroupOperateDialog dialog = new GroupOperateDialog(this, params.getPosition());
                    dialog.setGroup(packBean);
                    dialog.show();
                    break;
                case 1303:
                    // Cloned groups keep only questions with a non-empty id, and each kept
                    // question is cloned too. The copies go to QuestionCardManager before the
                    // add-answer screen starts, so edits there do not touch the list shown here.
                    List<ResQuestionListBeans> targetGroups = new ArrayList<>();
                    for (ResQuestionListBeans questionGroup : groups) {
                        ResQuestionListBeans newGroup = (ResQuestionListBeans) questionGroup.clone();
                        List<ResQuestionListBean> targetQuestions = new ArrayList<>();
                        for (ResQuestionListBean question : newGroup.getmDatas()) {
                            if (!TextUtils.isEmpty(question.getId())) {
                                ResQuestionListBean newQuestion = (ResQuestionListBean) question.clone();
                                targetQuestions.add(newQuestion);
                            }
                        }
                        newGroup.setmDatas(targetQuestions);
                        targetGroups.add(newGroup);
                    }
                    QuestionCardManager.getInstance().setGroups(targetGroups);
                    QuestionCardAddAnswerActivity.start(this, true, exercisesDetail);
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: packBean and type are read before initViews because initTopBar uses
        // both. EventBus registration comes before the load so that popup and action events are
        // received.
        setContentView(R.layout.activity_question_card_detail);
        EventBus.getDefault().register(this);
        packBean = (QuestionGroupBean.DataListBean) getIntent().getSerializableExtra("package");
        type = getIntent().getIntExtra("type", 0);
        setTitle(packBean.getPackName());
        QuestionCardManager.getInstance().registerActivity(this);
        initViews();
        loadPackDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the manager on destroy also drops the groups stored for the add-answer screen.
        QuestionCardManager.getInstance().clearAll();
    }

    /**
     * 收取提交后处理意图msg（收藏、分享、删除等）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitDataEvent(QuestionActionMsg msg) {
        // Same activity-type filter as bottomDialogEvent.
        if (msg.getCurrentActivity() instanceof QuestionCardDetailActivity) {
            switch (msg.type) {
                case QuestionActionMsg.GROUP_COLLECT://收藏成功
                    ToastUtils.makeText("收藏成功", this);
                    // Setting the label to "已收藏" makes the favorite click listener ignore further
                    // taps, and the "001" flag is stored on packBean.
                    favoriteText.setText("已收藏");
                    packBean.setFavoriteFlag("001");
                    ToastUtils.makeText("收藏成功", this);
                    break;
                case QuestionActionMsg.GROUP_UNCOLLECT://取消收藏成功
                    // The flag "002" is stored before the screen closes.
                    packBean.setFavoriteFlag("002");
                    ToastUtils.makeText("取消收藏成功", this);
                    finish();
                    break;
                case QuestionActionMsg.GROUP_DEL://删除成功
                    ToastUtils.makeText("删除成功", this);
                    finish();
                    break;
                case QuestionActionMsg.GROUP_UNSHARE:
                    // Unshare closes the screen unless type is 81. Either way both share fields
                    // are cleared and SelectionManager is marked loaded.
                    if (type != 81) {
                        finish();
                    }
                    packBean.setCommonShared("");
                    packBean.setSchoolShared("");
                    SelectionManager.getInstance().setLoaded(true);
                    break;
                case QuestionActionMsg.GROUP_SHARE://分享成功
                    // The new share values come from the message, so packBean matches what was
                    // just shared.
                    packBean.setCommonShared(msg.getCommonShared());
                    packBean.setSchoolShared(msg.getSchoolShared());
                    ToastUtils.makeText("分享成功", this);
                    break;
                case QuestionActionMsg.GROUP_UNSHARE_2:
                    finish();
                    break;
            }
        }
    }

}
