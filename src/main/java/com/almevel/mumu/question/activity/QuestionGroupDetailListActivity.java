/*
 * Shows one question pack as an expandable list, one group per order template, and a bottom bar
 * that switches between the pack's own totals (publish state) and the shared test basket held by
 * ExercisesGroupingUtils (basket state). onCreate sets the SelectionManager loaded flag, and the
 * first onResume sees it, clears it and fetches the pack detail. The result feeds buildGroups,
 * which fills the adapter's list in place and picks the bottom-bar state from mode. The
 * publishMode field then decides what the go button, the basket area and back do. Popups and
 * dialogs report back through EventBus messages, which are filtered to this activity type and then
 * open dialogs, switch state, update the pack's flags or close the screen.
 */
package com.almevel.mumu.question.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.question.adapter.ExerciseExpandableAdapter;
import com.almevel.mumu.question.event.QuestionGroupParams;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.GroupBottomPopup;
import com.almevel.mumu.question.view.GroupOperateDialog;
import com.almevel.mumu.question.view.PublishTypePopup;
import com.almevel.mumu.question.view.TestBasketPopup;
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
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registered under an ARouter path constant, so other modules can open this screen by path instead
 * of by class.
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_RECORD_PREVIEW)
public class QuestionGroupDetailListActivity extends BaseViewActivity {

    private ExpandableListView listView;
    private TextView emptyText;
    private RelativeLayout emptyLayout, basketLayout;
    private ExerciseExpandableAdapter adapter;
    /**
     * Flat list of the pack's top-level questions as returned by the server; used for the question
     * count, the total score and the invalid-question check.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced; it is also passed to the popups and to PreviewExercisesActivity.
     */
    private List<ResQuestionListBeans> groups = new ArrayList<>();
    /**
     * Null until the first successful load; buildGroups does nothing while it is null, and back
     * from basket state rebuilds from it without a new request.
     */
    private ExercisesNewDetail detail;
    private LinearLayout bottomLayout;
    private ImageButton moreButton;
    private Button goBasketButton;
    public TextView basketCountText;
    public ImageView bottomImage;
    /**
     * Required: onCreate closes the screen when the "package" extra is absent. Its share and
     * favorite fields are updated from EventBus messages.
     */
    private QuestionGroupBean.DataListBean packageBean;

    /**
     * From the "type" extra, 0 by default; forwarded unchanged to the popups and the preview
     * screen, and compared with 81 on unshare.
     */
    private int type;
    /**
     * Copied from the static QuestionGroupActivity.fromType and forced to 2448 when "perless" is
     * set. Value 1 starts in basket state; 1 and 2448 hide the go button; 2448 also hides the more
     * button.
     */
    private int mode;
    /**
     * True while the bottom bar shows the pack's own totals, false in basket state.
     */
    private boolean publishMode = true;

    /**
     * Reads mode, so it must run after onCreate has set it.
     */
    private void initViews() {
        ImageButton imageButton = (ImageButton) findViewById(R.id.menu_back);
        moreButton = (ImageButton) findView(com.almevel.mumuclass.lib_common.R.id.add);
        moreButton.setImageResource(com.almevel.mumuclass.lib_common.R.drawable.icon_question_more);

        if (mode == 2448) {
            moreButton.setVisibility(View.GONE);
        }

        imageButton.setVisibility(View.VISIBLE);

        bottomImage = (ImageView) findView(com.almevel.mumuclass.lib_common.R.id.group_detail_list_bottom_img);
        bottomLayout = (LinearLayout) findView(com.almevel.mumuclass.lib_common.R.id.group_detail_list_bottom_layout);
        goBasketButton = (Button) findView(com.almevel.mumuclass.lib_common.R.id.group_detail_list_bottom_go_basket_btn);
        basketCountText = (TextView) findView(com.almevel.mumuclass.lib_common.R.id.group_detail_list_bottom_num_tv);
        basketLayout = (RelativeLayout) findView(com.almevel.mumuclass.lib_common.R.id.group_detail_list_bottom_num_layout);

        listView = (ExpandableListView) findView(com.almevel.mumuclass.lib_common.R.id.preview_mListView);
        emptyText = (TextView) findView(com.almevel.mumuclass.lib_common.R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(com.almevel.mumuclass.lib_common.R.id.empty);
        emptyText.setText("暂无习题");
        listView.setEmptyView(emptyLayout);

        if (mode == 1 || mode == 2448) {
            goBasketButton.setVisibility(View.GONE);
        }

        // The anonymous subclass redraws the bottom bar whenever the adapter reports a basket
        // change.
        adapter = new ExerciseExpandableAdapter(this, groups) {
            @Override
            public void onBasketChanged() {
                refreshBasketInfo();
            }
        };

        listView.setAdapter(adapter);

        // On first creation groups is still empty, so this expands nothing; buildGroups expands
        // again once data arrives.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }

        // Returning true consumes group taps, so groups stay expanded and cannot be collapsed by
        // the user.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView v, View view, int groupPosition, int childPosition, long id) {
                // The bean is looked up through groups, the same nested data the adapter draws, so
                // positions match.
                ResQuestionListBean bean = groups.get(groupPosition).getmDatas().get(childPosition);
                Intent intent = new Intent(QuestionGroupDetailListActivity.this, ChoosingExercisesLookDetailsActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("fromType", 129);

                // Only mode 2448 asks the detail screen to hide its bottom bar.
                if (mode == 2448) {
                    intent.putExtra("disShowBottom", true);
                } else {
                    intent.putExtra("disShowBottom", false);
                }

                startActivity(intent);

                return false;
            }
        });

        goBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In publish state an invalid question blocks publishing and offers to edit
                // instead; in basket state the button previews the basket.
                if (publishMode) {
                    if (hasInvalidQuestion()) {
                        showInvalidDialog();
                    } else {
                        showTypeDialog();
                    }
                } else {
                    openPreview();
                }
            }
        });

        basketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In publish state with a non-empty pack the popup opens at once; otherwise,
                // including publish state with no groups, it opens only when the shared basket has
                // content.
                if (publishMode) {
                    if (!StringUtils.isEmpty(groups)) {
                        showBasketPopup();

                        return;
                    }
                }

                if (!StringUtils.isEmpty(ExercisesGroupingUtils.getInstence().getBasketList())) {
                    showBasketPopup();
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current pack and is anchored to the bottom bar.
                GroupBottomPopup popup = new GroupBottomPopup(QuestionGroupDetailListActivity.this, 1364, type);
                popup.setGroup(packageBean);
                popup.showBottom(bottomLayout);
            }
        });

        // The toolbar arrow and the system back key share handleBack, so both leave basket state
        // the same way.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * The edit choice opens PreviewExercisesActivity with this pack's groups. Its flag is taken
     * from QuestionGroupActivity.fromType rather than from mode, so the "perless" override does
     * not change it.
     */
    private void showInvalidDialog() {
        DialogUtil.show("提示", "本题组存在无效题目，请编辑并移除该题目", "去编辑", "取消", this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreviewExercisesActivity.start(QuestionGroupDetailListActivity.this, type,
                                1, QuestionGroupActivity.fromType == 2448, groups, packageBean);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A question counts as invalid when its isCorrected value equals "1"; "1".equals makes a null
     * value count as valid. Only top-level questions are checked.
     */
    private boolean hasInvalidQuestion() {
        for (ResQuestionListBean bean : questions) {
            if ("1".equals(bean.getIsCorrected())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Restores the more button unless mode is 2448, and fills the bottom text as HTML so the count
     * and score show in orange. The adapter is told to hide its buttons in this state.
     */
    private void showPublishState() {
        if (mode == 2448) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        publishMode = true;
        bottomImage.setImageResource(com.almevel.mumuclass.lib_common.R.drawable.icon_text);

        String value = String.format(
                Locale.getDefault(),
                "本题组 <font color=\"#FF6600\">%d</font> 题，共 <font color=\"#FF6600\">%s</font> 分",
                countQuestions(),
                totalScore());

        basketCountText.setText(Html.fromHtml(value));
        goBasketButton.setEnabled(true);
        goBasketButton.setText("去发布");
        adapter.setButtonsHidden(publishMode);
    }

    /**
     * A complex question counts as its number of sub-questions and any other question as 1.
     * Example: one plain question and one complex question with 3 subs give 1 + 3 = 4.
     */
    private int countQuestions() {
        int questionCount = 0;
        for (ResQuestionListBean bean : questions) {
            questionCount += bean.isComlex() ? bean.getSubQuestions().size() : 1;
        }

        return questionCount;
    }

    /**
     * publishMode is cleared before refreshBasketInfo, because that method writes the basket text
     * only when publishMode is false.
     */
    private void switchToBasket() {
        moreButton.setVisibility(View.GONE);
        publishMode = false;
        bottomImage.setImageResource(com.almevel.mumuclass.lib_common.R.drawable.icon_test_basket);
        goBasketButton.setText("去组题");
        refreshBasketInfo();
        adapter.setButtonsHidden(publishMode);
    }

    /**
     * Adds the top-level scoreTotal values as a float and formats the sum with
     * Utils.getScoreString. Example: 2.5 and 3 give 5.5 before formatting.
     */
    private String totalScore() {
        float score = 0;
        for (ResQuestionListBean bean : questions) {
            score += bean.getScoreTotal();
        }

        return Utils.getScoreString(score);
    }

    private void showBasketPopup() {
        // The clear action empties the shared basket, then redraws both the list and the bottom
        // bar so neither shows stale selections.
        TestBasketPopup popup = new TestBasketPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExercisesGroupingUtils.getInstence().clearRecords();
                adapter.notifyDataSetChanged();
                refreshBasketInfo();
            }
        });

        popup.setClearState(mode);
        // The popup gets the pack's count and score even in basket state, together with
        // publishMode so it can tell the two apart.
        popup.updateSummary(publishMode, countQuestions(), totalScore());
        popup.setBeans(groups, publishMode);
        popup.showAboveAnchor(bottomLayout);
    }

    private void showTypeDialog() {
        // The publish popup needs the loaded detail, so it only has content after a successful
        // fetch.
        PublishTypePopup popup = new PublishTypePopup(this, QuestionGroupActivity.packType);
        popup.setDetail(detail);
        popup.showAbove(bottomLayout);
    }

    /**
     * The local list shadows the groups field: the basket is sent, not the pack. It is cast to
     * ArrayList so putExtra takes the Serializable overload, and the result comes back under
     * request code 0x101.
     */
    private void openPreview() {
        if (ExercisesGroupingUtils.getInstence().getBasketCount() == 0) {
            Toast.makeText(this, "试题篮不能为空", Toast.LENGTH_SHORT).show();
        } else {
            List<ResQuestionListBeans> groups = ExercisesGroupingUtils.getInstence().getBasketList();
            Intent intent = new Intent(this, PreviewExercisesActivity.class);
            intent.putExtra("beans", (ArrayList) groups);
            startActivityForResult(intent, 0x101);
        }
    }

    /**
     * The go button is enabled exactly when the shared basket list is non-empty.
     */
    private void updateGoBasketButton() {
        if (StringUtils.isEmpty(ExercisesGroupingUtils.getInstence().getBasketList())) {
            goBasketButton.setEnabled(false);
        } else {
            goBasketButton.setEnabled(true);
        }
    }

    /**
     * Leaves the screen in publish state, or when mode is 1. Otherwise it returns from basket
     * state to publish state and rebuilds from the cached detail without a request, so the
     * invalid-question dialog can appear again.
     */
    private void handleBack() {
        if (publishMode || mode == 1) {
            super.onBackPressed();
        } else {
            showPublishState();
            buildGroups();
        }
    }

    /**
     * The SelectionManager loaded flag acts as a shared "reload needed" signal; when it is unset,
     * the list is only redrawn.
     */
    private void refreshData() {
        if (!SelectionManager.getInstance().isLoaded()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            return;
        }

        // Cleared before the request is sent, so later resumes skip the fetch until something sets
        // the flag again.
        SelectionManager.getInstance().setLoaded(false);

        if (packageBean != null) {
            // SortTreeMap keeps the parameters in key order.
            TreeMap<String, Object> map = new SortTreeMap();
            map.put("packId", packageBean.getPackId());
            map.put("userId", GlobalVariable.getInstance().getUser().getUid());

            HttpClient.packDetail(this, map,
                    new PostJsonListenner(this, Loading.show(null, this, "")) {
                        @Override
                        protected void code2000(ResponseResult result) {
                            detail = JsonUtils.objectFromJson(result.getResult(), ExercisesNewDetail.class);

                            // A missing detail or an empty question list is treated as a failed
                            // load and closes the screen.
                            if (detail == null || detail.getQuestions() == null || detail.getQuestions().size() <= 0) {
                                onLoadFailed();

                                return;
                            }

                            // Both lists are cleared in place, because the adapter holds the
                            // groups instance.
                            questions.clear();
                            groups.clear();
                            questions.addAll(detail.getQuestions());
                            buildGroups();
                        }
                    });
        }
    }

    /**
     * Builds one group per order template, titled and typed from it. For each template entry,
     * every question with the same questionId is added, so children follow template order,
     * unmatched entries are skipped, and duplicate ids in the question list add the question
     * twice.
     */
    private void buildGroups() {
        if (detail != null) {
            groups.clear();

            List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean> operTypes = detail.getQuestionOrderInfoTemplates();

            for (int i = 0; i < StringUtils.getListSize(operTypes); i++) {
                ExercisesNewDetail.QuestionOrderInfoTemplatesBean template = operTypes.get(i);
                ResQuestionListBeans group = new ResQuestionListBeans();
                group.setTitle(template.getOperTypeName());
                group.setType(template.getOperTypes());

                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean> details = template.getPackOrCartDetailTemplates();

                List<ResQuestionListBean> mList = new ArrayList<>();

                for (int j = 0; j < StringUtils.getListSize(details); j++) {
                    for (int k = 0; k < StringUtils.getListSize(detail.getQuestions()); k++) {
                        if (details.get(j).getQuestionId().equals(detail.getQuestions().get(k).getQuestionId())) {

                            // A complex question's sub-question scores are overwritten by position
                            // from the template's sub entries. Example: sub templates scored 2 and
                            // 3 set sub 0 to 2 and sub 1 to 3.
                            if (ExercisesGroupingUtils.getInstence().isComplex(detail.getQuestions().get(k))) {
                                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean.PackOrCartSubQuestionDetailTemplate> subs = details.get(j).getPackOrCartSubQuestionDetailTemplates();

                                for (int l = 0; l < detail.getQuestions().get(k).getSubQuestions().size(); l++) {
                                    detail.getQuestions().get(k).getSubQuestions().get(l).setScoreTotal(subs.get(l).getScore());
                                }
                            }

                            mList.add(detail.getQuestions().get(k));
                        }
                    }
                }

                group.setmDatas(mList);
                groups.add(group);
            }

            // Groups are expanded again after each rebuild, because expansion is set per group
            // position.
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }

            // This checks mode. When it is 1 the list opens in basket
            // view. Otherwise it opens in publish view and prompts at once if an invalid question
            // is present.
            if (mode == 1) {
                switchToBasket();
            } else {
                showPublishState();

                if (hasInvalidQuestion()) {
                    showInvalidDialog();
                }
            }
        }
    }

    /**
     * Shows the toast before finish so the message is still seen after the screen closes.
     */
    private void onLoadFailed() {
        Toast.makeText(QuestionGroupDetailListActivity.this, "获取习题失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Public, and called from the adapter callback and onResume. It writes the count and score
     * only in basket state, both read from the shared basket; the publish-state text is left to
     * showPublishState.
     */
    public void refreshBasketInfo() {
        if (mode == 1 || publishMode) {
            bottomImage.setImageResource(com.almevel.mumuclass.lib_common.R.drawable.icon_text);
        } else {
            bottomImage.setImageResource(com.almevel.mumuclass.lib_common.R.drawable.icon_test_basket);
        }

        if (!publishMode) {
            String value = String.format(
                    Locale.getDefault(),
                    "已选 <font color=\"#FF6600\">%d</font> 题，共 <font color=\"#FF6600\">%s</font> 分",
                    ExercisesGroupingUtils.getInstence().getBasketCount(),
                    ExercisesGroupingUtils.getInstence().countScorce());
            basketCountText.setText(Html.fromHtml(value));

            updateGoBasketButton();
        }
    }

    /**
     * instanceof lets through any instance of this class, not only this one. Positions 1298 to
     * 1301 open GroupOperateDialog with that position, 1303 opens the edit preview like the
     * invalid dialog does, 1304 switches to basket state, and any other position is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bottomDailogEvent(QuestionGroupParams params) {
        if (!(params.getActivity() instanceof QuestionGroupDetailListActivity)) {
            return;
        }

        switch (params.getPosition()) {
            case 1298:
            case 1299:
            case 1300:
            case 1301:
                GroupOperateDialog dialog = new GroupOperateDialog(this, params.getPosition());
                dialog.setGroup(packageBean);
                dialog.show();
                break;
            case 1303:
                PreviewExercisesActivity.start(this, type,
                        1, QuestionGroupActivity.fromType == 2448,
                        groups, packageBean);
                break;


            case 1304:
                switchToBasket();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Registers with EventBus first, and sets the loaded flag last so the first onResume performs
     * the fetch. Without a pack it closes before initViews and before setting the flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.mumuclass.lib_common.R.layout.activity_question_group_detail_list);
        EventBus.getDefault().register(this);
        SelectionManager.getInstance().addActivity(this);

        mode = QuestionGroupActivity.fromType;
        type = getIntent().getIntExtra("type", 0);
        packageBean = (QuestionGroupBean.DataListBean) getIntent().getSerializableExtra("package");
        boolean personLess = getIntent().getBooleanExtra("perless", false);
        if (personLess) {
            mode = 2448;
        }

        if (packageBean == null) {
            onLoadFailed();

            return;
        }

        setTitle(packageBean.getPackName());
        initViews();
        SelectionManager.getInstance().setLoaded(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so a closed screen gets no more events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on every return, for example from the detail or preview screen, so basket changes made
     * there show in the list and the bottom bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        refreshBasketInfo();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Filtered to this activity type like bottomDailogEvent. Unshare closes the screen unless type
     * is 81, clears both share fields and sets the loaded flag so the next onResume fetches again.
     * Collect and uncollect store "001" and "002" as the favorite flag, and uncollect also closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitDataEvent(QuestionActionMsg msg) {
        if (!(msg.getCurrentActivity() instanceof QuestionGroupDetailListActivity)) {
            return;
        }

        switch (msg.type) {
            case QuestionActionMsg.GROUP_DEL:
                ToastUtils.makeText("删除成功", QuestionGroupDetailListActivity.this);
                finish();
                break;

            case QuestionActionMsg.GROUP_SHARE:
                packageBean.setCommonShared(msg.getCommonShared());
                packageBean.setSchoolShared(msg.getSchoolShared());

                ToastUtils.makeText("分享成功", QuestionGroupDetailListActivity.this);
                break;

            case QuestionActionMsg.GROUP_UNSHARE:
                if (type != 81) {
                    finish();
                }

                packageBean.setCommonShared("");
                packageBean.setSchoolShared("");
                SelectionManager.getInstance().setLoaded(true);

                break;

            case QuestionActionMsg.GROUP_COLLECT:
                packageBean.setFavoriteFlag("001");
                ToastUtils.makeText("收藏成功", QuestionGroupDetailListActivity.this);
                break;

            case QuestionActionMsg.GROUP_UNCOLLECT:
                packageBean.setFavoriteFlag("002");
                ToastUtils.makeText("取消收藏成功", QuestionGroupDetailListActivity.this);
                finish();
                break;

            case QuestionActionMsg.GROUP_UNSHARE_2:
                finish();
                break;
        }
    }
}
