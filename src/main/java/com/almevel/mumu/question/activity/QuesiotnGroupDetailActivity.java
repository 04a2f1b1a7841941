/*
 * Shows the questions of one question pack, grouped by question type, and lets the user pick
 * questions into the shared basket, open a question, clear the basket, go to the basket preview,
 * or favorite the pack. onCreate reads the pack from the intent and builds the views. Each
 * onResume calls refreshPackDetail and then updateBasketInfo. The pack is reloaded from the server
 * only while SelectionManager's loaded flag is set, and that flag is raised in onCreate and again
 * after a favorite event. Basket state lives in the ExercisesGroupingUtils singleton, so every
 * count and score shown here is read from it.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.ExerciseExpandableAdapter;
import com.almevel.mumu.question.event.TextPayload;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.TestBasketPopup;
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
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuesiotnGroupDetailActivity extends BaseViewActivity implements View.OnClickListener {
    /**
     * Groups are never collapsed by the user, because the group-click listener consumes the click.
     */
    private ExpandableListView listView;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout basketNumLayout;
    public TextView basketNumText;
    public ImageView basketImg;
    private Button goBasketBtn;
    private TextView favoriteBtn;
    private ExerciseExpandableAdapter adapter;

    private QuestionGroupBean.DataListBean pack;
    /**
     * The adapter is given this same list instance, so refreshPackDetail clears and refills it in
     * place instead of replacing it.
     */
    private List<ResQuestionListBeans> groupList = new ArrayList<>();

    /**
     * When fromType is 1 the favorite button is hidden and the basket icon swapped; otherwise the
     * button is shown. This runs before the null check, so it applies even without data.
     */
    private void fillGroups(ExercisesNewDetail bean) {
        if (QuestionGroupActivity.fromType == 1) {
            favoriteBtn.setVisibility(View.GONE);
            basketImg.setImageResource(R.drawable.icon_text);
        } else {
            favoriteBtn.setVisibility(View.VISIBLE);
        }
        if (bean != null) {
            // Builds one group per order template, titled by its operation type name, and keeps
            // the template's question order.
            List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean> questionOrderInfoTemplate = bean.getQuestionOrderInfoTemplates();
            for (int i = 0; i < StringUtils.getListSize(questionOrderInfoTemplate); i++) {
                ExercisesNewDetail.QuestionOrderInfoTemplatesBean dataInfo = questionOrderInfoTemplate.get(i);
                ResQuestionListBeans group = new ResQuestionListBeans();
                group.setTitle(dataInfo.getOperTypeName());
                group.setType(dataInfo.getOperTypeName());
                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean> packOrCartDetailTemplates = dataInfo.getPackOrCartDetailTemplates();
                List<ResQuestionListBean> beans = new ArrayList<>();
                for (int j = 0; j < StringUtils.getListSize(packOrCartDetailTemplates); j++) {
                    // Each template entry is matched against every question by questionId. A
                    // question id that appears twice in the questions list is added twice, and a
                    // template entry with no match adds nothing.
                    for (int k = 0; k < StringUtils.getListSize(bean.getQuestions()); k++) {
                        if (packOrCartDetailTemplates.get(j).getQuestionId().equals(bean.getQuestions().get(k).getQuestionId())) {
                            if (ExercisesGroupingUtils.getInstence().isComplex(bean.getQuestions().get(k))) {
                                List<ExercisesNewDetail.QuestionOrderInfoTemplatesBean.PackOrCartDetailTemplatesBean.PackOrCartSubQuestionDetailTemplate> subQues = packOrCartDetailTemplates.get(j).getPackOrCartSubQuestionDetailTemplates();
                                // Sub-question scores are copied by position m from the template's
                                // sub-question list, so that list must be in the same order and at
                                // least as long as the question's sub-questions.
                                for (int m = 0; m < bean.getQuestions().get(k).getSubQuestions().size(); m++) {
                                    bean.getQuestions().get(k).getSubQuestions().get(m).setScoreTotal(subQues.get(m).getScore());
                                }
                            }
                            beans.add(bean.getQuestions().get(k));
                        }
                    }
                }
                group.setmDatas(beans);
                groupList.add(group);
            }
            // Groups are expanded after filling, because the expansion done in initViews ran while
            // the list was still empty.
            for (int i = 0; i < groupList.size(); i++) {
                listView.expandGroup(i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        favoriteBtn = findView(R.id.textbtn);
        // A favorite flag of "001" shows the favorited label; any other value, including null,
        // shows the plain favorite label.
        if ("001".equals(pack.getFavoriteFlag())) {
            favoriteBtn.setText("已收藏");
        } else {
            favoriteBtn.setText("收藏");
        }
        listView = findView(R.id.preview_mListView);
        emptyText = findView(R.id.empty_tv);
        emptyLayout = findView(R.id.empty);
        emptyText.setText("暂无习题");
        listView.setEmptyView(emptyLayout);
        // Any basket change inside a row refreshes the count, score and button state in the bottom
        // bar.
        adapter = new ExerciseExpandableAdapter(this, groupList) {
            @Override
            public void onBasketChanged() {
                updateBasketInfo();
            }
        };
        listView.setAdapter(adapter);
        for (int i = 0; i < groupList.size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true; //返回true将不会改变原来的样式
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Opens the tapped question in the detail screen, passing the question and
                // fromType 129.
                ResQuestionListBean bean = groupList.get(groupPosition).getmDatas().get(childPosition);
                Intent intent = new Intent(QuesiotnGroupDetailActivity.this, ChoosingExercisesLookDetailsActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("fromType", 129);
                startActivity(intent);
                return false;
            }
        });
        bottomLayout = findView(R.id.test_basket_bottom_layout);
        basketNumLayout = findView(R.id.test_basket_num_layout);
        basketNumText = findView(R.id.test_basket_num_tv);
        basketImg = findView(R.id.basket_img);
        goBasketBtn = findView(R.id.go_basket_btn);
        // For fromType 1 the go-to-basket button is hidden, matching the favorite button hidden in
        // fillGroups.
        if (QuestionGroupActivity.fromType == 1) {
            goBasketBtn.setVisibility(View.GONE);
        }
        basketNumLayout.setOnClickListener(this);
        goBasketBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
    }

    /**
     * 跳转到试题篮
     */
    private void goToBasket() {
        // With an empty basket only a toast is shown. Otherwise the basket list is cast to
        // ArrayList to be passed as an extra, and the preview is started with request code 257.
        if (ExercisesGroupingUtils.getInstence().getBasketCount() == 0) {
            Toast.makeText(this, "试题篮不能为空", Toast.LENGTH_SHORT).show();
        } else {
            List<ResQuestionListBeans> beans = ExercisesGroupingUtils.getInstence().getBasketList();
            Intent intent = new Intent(this, PreviewExercisesActivity.class);
            intent.putExtra("beans", (ArrayList) beans);
            startActivityForResult(intent, 257);
        }
    }

    /**
     * 显示试题篮弹窗
     */
    private void showClearDialog() {
        TestBasketPopup popup = new TestBasketPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the basket re-renders the rows so their selection marks drop, then
                // refreshes the bottom bar.
                ExercisesGroupingUtils.getInstence().clearRecords();
                adapter.notifyDataSetChanged();
                updateBasketInfo();
            }
        });
        popup.setClearState(QuestionGroupActivity.fromType);
        popup.showAboveAnchor(bottomLayout);
    }

    private void updateBasketButton() {
        if (StringUtils.isEmpty(ExercisesGroupingUtils.getInstence().getBasketList())) {
            goBasketBtn.setEnabled(false);
        } else {
            goBasketBtn.setEnabled(true);
        }
    }

    private void refreshPackDetail() {
        // When the loaded flag is down, the rows are only re-rendered, so selections changed on
        // other screens show without a network call. The adapter is null-checked because onCreate
        // skips initViews when the pack is missing.
        if (!SelectionManager.getInstance().isLoaded()) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            return;
        }
        // The flag is lowered before the request so later resumes do not reload. Only onCreate or
        // a favorite event raises it again.
        SelectionManager.getInstance().setLoaded(false);
        if (pack == null) {
            return;
        }
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("packId", pack.getPackId());
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        HttpClient.packDetail(this, map, new PostJsonListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                ExercisesNewDetail bean = JsonUtils.objectFromJson(result.getResult(), ExercisesNewDetail.class);
                // A missing body or an empty questions list is treated as a failure: a toast is
                // shown and the screen closes.
                if (bean == null || bean.getQuestions() == null || bean.getQuestions().size() <= 0) {
                    showLoadFailure();
                    return;
                }
                // The old groups are cleared before refilling, or each reload would append
                // duplicate groups.
                groupList.clear();
                fillGroups(bean);
            }
        });
    }

    private void updateSearchTimes() {
        if (pack == null) {
            return;
        }
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("packId", pack.getPackId());
        // After the server counts this view of the pack, a TextPayload with the pack id is posted
        // for other subscribers.
        HttpClient.updatePackSearchTimes(this, map, new PostJsonListenner(this, null) {
            @Override
            protected void code2000(ResponseResult result) {
                EventBus.getDefault().post(new TextPayload(pack.getPackId()));
            }
        });

    }

    private void showLoadFailure() {
        Toast.makeText(this, "获取习题失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void updateBasketInfo() {
        // The count and total score come from the shared basket, and each number is highlighted
        // through an HTML font tag. For example, 5 questions and "20" points render as "已选 5 题，共
        // 20 分" with both numbers colored.
        String text = String.format(Locale.getDefault(), "已选 <font color=\"#FF6600\">%d</font> 题，共 <font color=\"#FF6600\">%s</font> 分",
                ExercisesGroupingUtils.getInstence().getBasketCount(), ExercisesGroupingUtils.getInstence().countScorce());
        basketNumText.setText(Html.fromHtml(text));
        updateBasketButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.go_basket_btn) {
            goToBasket();

        } else if (id == R.id.test_basket_num_layout) {
            // The clear popup opens only when the basket has at least one question.
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > 0) {
                showClearDialog();
            }

        } else if (id == R.id.textbtn) {
            // A user who created the pack gets a notice instead of a favorite request. Otherwise
            // favoritePack is called, and its success comes back as a QuestionActionMsg.
            if (GlobalVariable.getInstance().getUser().getUid().equals(pack.getCreator())) {
                DialogUtil.show("提示", "该题组来自于您的分享，无需再次收藏", "确定", this);
            } else {
                QuestionActionHelper.favoritePack(this, pack.getPackId(), pack.getCreator(), true);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesiotn_group_detail);
        setBack(true);
        // The activity is registered with SelectionManager before the intent is checked, so this
        // happens even when the screen then closes for a missing pack.
        SelectionManager.getInstance().addActivity(this);
        pack = (QuestionGroupBean.DataListBean) getIntent().getSerializableExtra("package");
        if (pack == null) {
            showLoadFailure();
        } else {
            // Raising the loaded flag here makes the first onResume fetch the pack detail.
            SelectionManager.getInstance().setLoaded(true);
            setTitle(pack.getPackName());
            initViews();
            updateSearchTimes();
            // EventBus registration happens only when a pack is present.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh runs before updateBasketInfo, so the bottom bar reflects basket changes made on
        // other screens.
        refreshPackDetail();
        updateBasketInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionActionEvent(QuestionActionMsg msg) {
        // Only GROUP_COLLECT is handled. It updates the label and the cached flag, then raises the
        // loaded flag so the next onResume reloads the pack.
        if (msg.type == QuestionActionMsg.GROUP_COLLECT) {
            ToastUtils.makeText("收藏成功", this);
            favoriteBtn.setText("已收藏");
            pack.setFavoriteFlag("001");
            SelectionManager.getInstance().setLoaded(true);
        }
    }
}
