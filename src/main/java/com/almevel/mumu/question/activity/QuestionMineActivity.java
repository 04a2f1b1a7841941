/*
 * Shows a paged list of the user's own questions (created, collected or shared, chosen by the
 * "type" intent extra), with filtering, a manage mode for bulk actions and a footer that mirrors
 * the shared question basket. onCreate reads the extras and builds the views, and onResume then
 * copies the chapter, point and lesson choices from the SelectionManager singleton and, if its
 * loaded flag is set, fetches page 1 through loadQuestions. Pull-to-refresh, load-more, the period
 * popup and list emptying all reset or advance pageNum before calling loadQuestions. Bulk actions
 * open dialogs, and their results come back as QuestionActionMsg events over EventBus, which edit
 * the local list and leave manage mode.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionMineAdapter;
import com.almevel.mumu.question.event.ItemCheckEvent;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.ExercisePeriodPop;
import com.almevel.mumu.question.view.GroupOperateDialog;
import com.almevel.mumu.question.view.ShareQuestionDialog;
import com.almevel.mumu.question.view.TestBasketPopup;
import com.almevel.mumu_view.view.DividerDecoration;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.PackageNewBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EmptyRecyclerView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.OnLoadMoreListener;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.OnRefreshListener;
import com.almevel.mumuclass.lib_common.view.swipetoloadlayout.SwipeToLoadLayout;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建的/收藏的/分享的习题列表
 */
public class QuestionMineActivity extends BaseViewActivity implements View.OnClickListener, MyOnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Shared filter state taken from SelectionManager in onResume; while it is null, loadQuestions
     * sends default sort and empty filter values.
     */
    private QuestionFilterSelected filterSelected;
    /**
     * Static so other classes can reach the period popup; onDestroy sets it back to null.
     */
    public static ExercisePeriodPop exercisePeriodPop;
    private EmptyRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private ErrorView errorView;
    /**
     * The adapter is built over this list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();//当前列表的试题数据
    private String subjectId = "";//当前选中的科目
    private String phaseCode = "";//当前选中的学段
    /**
     * Chapter and point node ids sent with each request; an empty string means no restriction, and
     * a period change resets both.
     */
    private String chapterId = "";
    private String pointId = "";
    private LinearLayoutManager layoutManager;
    private QuestionMineAdapter adapter;
    /**
     * One-based page index; refresh, period change and applyLessonSelection set it to 1, load-more
     * raises it, and a failed later page lowers it again.
     */
    private int pageNum = 1;
    private int type;//页面类型：97创建的 98收藏的 99分享的

    /**
     * Request value derived from type in onCreate: "self", "myFavorites" or "myShared"; it stays
     * null for any other type.
     */
    private String source;
    private LinearLayout basketBottomLayout;//底部布局
    private RelativeLayout managerBottomLayout;//试题管理中的底部布局
    private RelativeLayout basketNumLayout;//试题篮图片以及试题数量
    public TextView basketNumTv;//试题篮中的试题数量
    private Button goBasketBtn;//去试题篮按钮
    /**
     * Currently selected questions, taken from the adapter on check events and select-all, and
     * cleared by setManageMode.
     */
    private List<ResQuestionListBean> checkedList;
    private TextView selectCountTv;//相应页面选择的试题数量

    private TextView managerBtn;//管理按钮
    private AppBarLayout appBarLayout;//顶部搜索栏布局 用于设置可滚动
    /**
     * True while the list shows checkboxes; the manager button then acts as select-all and the
     * detail screen gets showAdd true.
     */
    private boolean isManaging;
    private LinearLayout typeLayout;

    private TextView exerciseCountTv;//试题数量
    //页面来源，为1时不显示管理按钮和去试题篮按钮
    private int fromType;
    private TextView selectTv;//搜索栏下的条件选择
    private TextView collectTv;//收藏
    private TextView shareTv;//分享,我分享的时候是取消分享
    private TextView deleteTv;//删除
    public ImageView basketImg;// 试题蓝的图片
    public TextView cancelTv;//完成，取消

    /**
     * 刷新相应数据：从组合中删除单题,刷新列表
     */
    private void handleActionMessage(QuestionActionMsg msg) {
        // Events sent from this screen carry no list of their own here, so the local checkedList
        // is removed; events from other screens supply theirs.
        int i;
        if (msg.getCurrentActivity() instanceof QuestionMineActivity) {//当前在组试界面
            i = 0;
        } else {
            i = 1;
        }
        switch (i) {
            case 0:// 来自于当前界面
                removeQuestions(checkedList);
                break;
            case 1:// 来自于别的界面布局
                removeQuestions(msg.getCheckedList());
                break;
        }
        // Must come after the removal, because setManageMode clears checkedList.
        setManageMode(false);
    }

    private void removeQuestions(List<ResQuestionListBean> checkedBeans) {
        // Each checked bean removes at most the first local entry with the same question id, and
        // ids with no local match are ignored; a null or empty input changes nothing and does not
        // redraw.
        if (!StringUtils.isEmpty(checkedBeans)) {
            for (ResQuestionListBean bean : checkedBeans) {
                for (ResQuestionListBean localBean : questions) {
                    if (bean.getQuestionId().equals(localBean.getQuestionId())) {
                        questions.remove(localBean);
                        break;
                    }
                }
            }
            // Once the last row is gone the page is fetched again: setting the loaded flag makes
            // applyLessonSelection reset to page 1 and call loadQuestions. For example, deleting
            // all three shown questions triggers a fresh page 1 request instead of an empty
            // redraw.
            if (questions.size() == 0) {
                SelectionManager.getInstance().setLoaded(true);
                applyLessonSelection();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setManageMode(boolean manaing) {

        // Leaving or entering manage mode always starts with no selection, both in checkedList and
        // in every bean's isChecked flag.
        if (checkedList != null) {
            checkedList.clear();
        }
        for (ResQuestionListBean bean : questions) {
            bean.isChecked = false;
        }
        adapter.notifyDataSetChanged();
        // Read after the flags are cleared, so the label shows the adapter's count after the
        // reset.
        selectCountTv.setText(String.format(Locale.getDefault(),"已选%d题",adapter.getCheckedList().size()));
        adapter.setManaging(manaing);
        isManaging = manaing;
        // With no questions the manager button is hidden and the total label is reset to 0;
        // otherwise its text switches between select-all and manage.
        if (StringUtils.isEmpty(questions)) {//试题为空的时候不显示管理按钮
            managerBtn.setVisibility(View.GONE);
            exerciseCountTv.setText(String
                    .format(getResources().getString(R.string.exercise_choose_count), 0));
        } else {
            managerBtn.setText(manaing ? "全选" : "管理");
        }
        // The back arrow is hidden while managing, and cancelTv takes its place as the way out.
        setBack(!manaing);
        managerBottomLayout.setVisibility(manaing ? View.VISIBLE : View.GONE);
        basketBottomLayout.setVisibility(!manaing ? View.VISIBLE : View.GONE);
        cancelTv.setVisibility(manaing ? View.VISIBLE : View.GONE);
        // Pages opened with fromType 1 never show the manager button, even in manage mode, and use
        // a different basket icon.
        if (fromType == 1) {
            basketImg.setImageResource(R.drawable.icon_text);
            managerBtn.setVisibility(View.GONE);
        }
        updateButtonsEnabled();//根据选择的试题数量更新相应的管理按钮
    }

    private void initAllViews() {
        // The order matters: initBottomViews calls exercisePeriodPop.setSource, which exists only
        // after initFilterViews, and both read type and fromType, which onCreate sets before
        // calling here.
        initTopBar();
        initFilterViews();
        initListViews();
        initBottomViews();
    }

    //顶部搜素栏展开隐藏按钮
    private void setToolbarScroll(boolean isExtened) {
        // Only the first child of the app bar gets new scroll flags; a flag value of 0 pins it so
        // it never scrolls away.
        View childView = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childView.getLayoutParams();
        if (isExtened) {
            // ENTER_ALWAYS with SCROLL lets the bar slide off when the list scrolls down and come
            // back on any upward scroll.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);//展开
        } else {
            layoutParams.setScrollFlags(0);//隐藏
        }
        typeLayout.setLayoutParams(layoutParams);
    }

    private void initTopBar() {
        cancelTv = (TextView) findView(R.id.left_cancel_tv);
        ImageButton backImg = (ImageButton) findView(R.id.menu_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For every page except fromType 1 the basket is saved before leaving, the same as
                // onBackPressed does.
                if (1 != fromType) {
                    QuestionActionHelper.saveBasket(Utils.getContext());//试题管理的时候要试题按照试题蓝保存下
                }
                finish();
            }
        });
        managerBtn = (TextView) findView(R.id.top_manager_btn);
        managerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manage mode this button works as select-all: every bean is flagged and the
                // count label uses the full list size.
                if (isManaging) {
                    for (ResQuestionListBean bean : questions) {
                        bean.isChecked = true;
                    }
                    adapter.notifyDataSetChanged();
                    // The selection is read back from the adapter after the flags are set, so the
                    // action buttons below see the new list.
                    checkedList = adapter.getCheckedList();
                    selectCountTv.setText(String.format(Locale.getDefault(),"已选%d题",questions.size()));
                    updateButtonsEnabled();
                } else {
                    setManageMode(true);//进入管理模式界面
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fromType 1 page treats the done button as a plain close; others drop all
                // checks and leave manage mode.
                if (fromType == 1) {//fromType为1时点击完成直接返回上一级界面
                    finish();
                } else {
                    for (ResQuestionListBean bean : questions) {
                        bean.isChecked = false;
                    }
                    setManageMode(false);
                }
            }
        });
    }

    private void loadQuestions(boolean bLoading) {
        Map<String, Object> params = new HashMap<>();
        // Every request carries the full filter set; the values come from the fields above and, if
        // set, from the shared filterSelected.
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("chapterId", chapterId);
        params.put("pointId", pointId);
        // The "全部" choice from the period popup is sent as an empty subject id.
        params.put("subjectId", "全部".equals(subjectId) ? "" : subjectId);// 选择全部的时候 请求科目为空
        params.put("phaseCode", phaseCode);
        params.put("source", source);
        params.put("pageNum", pageNum + "");
        if (filterSelected != null) {
            params.put("sortType", filterSelected.getSort() + "");
            params.put("questionRate", filterSelected.getScopeBean().getCode());
            params.put("year", filterSelected.getYearBean().getCode());
            params.put("scope", filterSelected.getApplyBean().getCode());
            params.put("questionType", filterSelected.getQuestionTypeBean().getCode());
            params.put("difficult", filterSelected.getDiffcultBean().getCode());
        } else {
            // Defaults match onCreate, which also sets the shared filter's sort to 2.
            params.put("sortType", "2");
            params.put("questionRate", "");// 评分
            params.put("year", "");// 年份
            params.put("scope", "");// 适用范围
            params.put("questionType", "");// 试题类型
            params.put("difficult", "");// 难度
        }
        HttpClient.queryQuestion(
                this,
                params,
                new PostJsonListenner(this, bLoading ? Loading.show(null, QuestionMineActivity.this, "正在加载...") : null) {

                    @Override
                    protected void code2000(ResponseResult responseResult) {
                        // The total label is set to 0 first and replaced further down when the
                        // response has data.
                        exerciseCountTv.setText(String.format(getResources()
                                .getString(R.string.exercise_choose_count), 0));
                        String data = responseResult.getResult();
                        PackageNewBean bean = JsonUtils.objectFromJson(data, PackageNewBean.class);
                        // An unparseable or empty result is treated as no more data, and the list
                        // keeps what it had.
                        if (bean == null) {
                            Toast.makeText(
                                    QuestionMineActivity.this,
                                    "没有更多数据了", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            // Page 1 replaces the list and scrolls back to the top; later pages
                            // are appended.
                            if (pageNum == 1) {
                                questions.clear();
                                recyclerView.scrollTo(0, 0);
                            }
                            // A first page with no rows hides the manager button and leaves manage
                            // mode, so no stale selection stays on screen.
                            if (pageNum == 1 && bean.getDataList().size() == 0) {//根据筛选条件没有请求到试题集合
                                setToolbarScroll(false);
                                managerBtn.setVisibility(View.GONE);
                                setManageMode(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page only shows a toast; the app bar and type
                                // layout are disabled only if the list is still empty.
                                if (StringUtils.isEmpty(bean.getDataList())) {
                                    Toast.makeText(QuestionMineActivity.this,
                                            "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    if (questions.size() == 0) {
                                        appBarLayout.setEnabled(false);
                                        typeLayout.setEnabled(false);
                                    }
                                }
                                setToolbarScroll(false);
                                questions.addAll(bean.getDataList());
                                exerciseCountTv.setText(String.format(getResources()
                                        .getString(R.string.exercise_choose_count), bean.getTotalRecords()));
                                // The manager button depends on the server's total, not on the
                                // page size, and stays hidden for fromType 1.
                                if (bean.getTotalRecords() != 0) {
                                    if (fromType != 1) {
                                        managerBtn.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    managerBtn.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void codeOther(ResponseResult result) {
                        // A later page that failed is asked for again on the next load-more.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // Only code 2002 has extra handling: the list is cleared and redrawn;
                        // other codes keep the current rows.
                        int code = Integer.valueOf(result.getCode());
                        switch (code) {
                            case 2002:
                                questions.clear();
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }

                    @Override
                    protected void error() {
                        // A network failure lowers pageNum the same way as a failed response code,
                        // so the next load-more asks for the same page.
                        super.error();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Both indicators are stopped because this method serves both refresh and
                        // load-more.
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 根据选择的试题数量更新相应的管理按钮
     */
    private void updateButtonsEnabled() {
        // All three action buttons follow one rule: enabled exactly when checkedList has items,
        // whether they are visible for this type or not.
        if (StringUtils.isEmpty(checkedList)) {
            collectTv.setEnabled(false);
            shareTv.setEnabled(false);
            deleteTv.setEnabled(false);
        } else {
            collectTv.setEnabled(true);
            shareTv.setEnabled(true);
            deleteTv.setEnabled(true);
        }
    }

    private void initFilterViews() {
        appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        typeLayout = (LinearLayout) findView(R.id.type_layout);
        exercisePeriodPop = (ExercisePeriodPop) findView(R.id.question_period_pop);
        selectTv = (TextView) findView(R.id.question_select_tv);
        // The popup's top margin is the title bar height plus 36 scaled by the screen factor, so
        // it opens below the bar and the filter row.
        exercisePeriodPop.setPackage(false);
        exercisePeriodPop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + 36 * getScreenScale(this)));
        exercisePeriodPop.setOnChangeListener(new ExercisePeriodPop.OnPeriodChangeListener() {
            @Override
            public void onPeriodChanged(String subuectId, String phaseCode) {
                // A new subject or phase resets the chapter and point both in the shared filter
                // and locally, then reloads page 1 with the loading dialog.
                QuestionMineActivity.this.subjectId = subuectId;
                QuestionMineActivity.this.phaseCode = phaseCode;
                SelectionManager.getInstance().getFilterSelected().setPointBean(new DirOrPointBean());//学段科目改变清除对应知识点的选择
                SelectionManager.getInstance().getFilterSelected().setChapterBean(new DirOrPointBean());


                chapterId = "";
                pointId = "";
                pageNum = 1;
                loadQuestions(true);
            }
        });

        // 搜索栏下条件筛选的监听事件
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen is started with request code 100 and gets the current subject
                // and phase so it can show choices for them.
                Intent intent = new Intent(QuestionMineActivity.this, QuestionMineFilterActivity.class);
                intent.putExtra("subjectId", subjectId);
                intent.putExtra("phaseCode", phaseCode);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_in);
            }
        });
    }

    private void initListViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (EmptyRecyclerView) findView(R.id.swipe_target);
        errorView = (ErrorView) findView(R.id.error_view);
        // The list shows errorView whenever the adapter is empty.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(errorView);
        DividerDecoration dividerDecoration = new DividerDecoration(this,
                1);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this,
                R.drawable.shape_recyclerview_divier));
        recyclerView.addItemDecoration(dividerDecoration);

        // 试题列表的适配器
        adapter = new QuestionMineAdapter(this, questions){
            @Override
            public void onSelectionChanged() {
                // 选择试题的时候更新底部已选择试题数量
                updateBasketInfo();
            }

        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setToolbarScroll(false);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only when the app bar is fully expanded (offset 0), so a
                // downward drag first brings the bar back instead of starting a refresh.
                swipeLayout.setRefreshEnabled(verticalOffset == 0);
            }
        });
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

    }

    private void initBottomViews() {
        basketBottomLayout = (LinearLayout) findView(R.id.test_basket_bottom_layout);
        basketNumLayout = (RelativeLayout) findView(R.id.test_basket_num_layout);
        basketNumTv = (TextView) findView(R.id.test_basket_num_tv);
        basketImg = (ImageView) findView(R.id.basket_img);
        goBasketBtn = (Button) findView(R.id.go_basket_btn);
        exerciseCountTv = (TextView) findView(R.id.exercise_count);// 全部试题数量
        managerBottomLayout = (RelativeLayout) findView(R.id.test_manager_bottom_layout);
        selectCountTv = (TextView) findView(R.id.select_qustion_tv);
        collectTv = (TextView) findView(R.id.collect_Tv);
        shareTv = (TextView) findView(R.id.shareTv);
        deleteTv = (TextView) findView(R.id.deleteTv);
        managerBottomLayout.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        basketNumLayout.setOnClickListener(this);
        goBasketBtn.setOnClickListener(this);
        // Besides the visibility rules below, the go-to-basket button is hidden for fromType 1.
        if (fromType == 1) {
            goBasketBtn.setVisibility(View.GONE);
        }
        // Each type shows only the actions that fit it and tells the period popup which source to
        // list subjects for, using the same strings as the request source set in onCreate.
        if (type == 97) {//我创建的
            deleteTv.setVisibility(View.VISIBLE);
            shareTv.setVisibility(View.VISIBLE);
            collectTv.setVisibility(View.GONE);
            exercisePeriodPop.setSource("self");
        } else if (type == 98) {//我的收藏
            deleteTv.setVisibility(View.GONE);
            shareTv.setVisibility(View.GONE);
            collectTv.setVisibility(View.VISIBLE);
            collectTv.setText("取消收藏");
            exercisePeriodPop.setSource("myFavorites");
        } else if (type == 99) {//我分享的
            deleteTv.setVisibility(View.GONE);
            shareTv.setVisibility(View.VISIBLE);
            collectTv.setVisibility(View.GONE);
            shareTv.setText("取消分享");
            exercisePeriodPop.setSource("myShared");
        }

    }

    private void showBasketDialog() {
        // 试题篮中的 清空按钮
        TestBasketPopup basketPopup = new TestBasketPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExercisesGroupingUtils.getInstence().clearRecords();
                QuestionMineActivity.this.adapter.notifyDataSetChanged();
                // 更新试题蓝 更新试题数量
                updateBasketInfo();
            }
        });
        // The popup gets fromType so it can change its clear control for that page.
        basketPopup.setClearState(fromType);
        basketPopup.showAboveAnchor(basketBottomLayout);
    }

    /**
     * 底部组卷的按钮是否可用
     */
    private void updateBasketButton() {
        // The button is enabled only when the shared basket list has at least one question.
        List<ResQuestionListBeans> checkList = ExercisesGroupingUtils
                .getInstence().getBasketList();// 勾选的试题列表
        boolean enabled = true;
        if (StringUtils.isEmpty(checkList)) enabled = false;
        goBasketBtn.setEnabled(enabled);
    }

    /**
     * 去试题篮
     */
    private void goToBasket() {
        // An empty basket gives a toast instead of opening the preview.
        if (ExercisesGroupingUtils.getInstence().getBasketCount() == 0) {
            Toast.makeText(QuestionMineActivity.this, "试题篮不能为空",
                    Toast.LENGTH_SHORT).show();//组卷篮不能为空
        } else {
            List<ResQuestionListBeans> checkList = ExercisesGroupingUtils
                    .getInstence().getBasketList();// 勾选的试题列表

            Intent intent = new Intent(QuestionMineActivity.this,
                    PreviewExercisesActivity.class);
            // The preview gets the basket list and is started with request code 257.
            intent.putExtra("beans", (ArrayList) checkList);
            startActivityForResult(intent, 257);
        }
    }

    private void applyLessonSelection() {
        // Always starts from page 1, whether or not a load happens below.
        pageNum = 1;
        TeaGiveLessons lesson = SelectionManager.getInstance().getLesson();
        // Without a lesson, or one with no phase name, the label shows all phases and subjects,
        // and subjectId and phaseCode keep their current values.
        if (lesson == null || TextUtils.isEmpty(lesson.getPhaseCodeName())) {
            exercisePeriodPop.setText("全部学段和科目");
        } else {
            subjectId = lesson.getSubjectId();
            phaseCode = lesson.getStudyPhase();
            exercisePeriodPop.setText(lesson.getStudyPhaseName() + lesson.getSubjectName());
        }
        // The loaded flag makes this a one-shot: it is set by onCreate and removeQuestions,
        // cleared here, and only then is a load made. For example, the first onResume after
        // onCreate loads page 1, but coming back from the detail screen with the flag already
        // cleared does not reload.
        if (SelectionManager.getInstance().isLoaded()) {
            SelectionManager.getInstance().setLoaded(false);
            loadQuestions(true);
        }
    }

    /**
     * 最下面，选中题目的状况
     */
    public void updateBasketInfo() {
        // The numbers are wrapped in font tags and rendered with Html.fromHtml; with 3 questions
        // and a score string of "12" the label reads "已选 3 题，共 12 分" with both numbers colored.
        StringBuilder builder = new StringBuilder();
        String template = "已选 <font color=\"#FF6600\">%d</font> 题，"
                + "共 <font color=\"#FF6600\">%s</font> 分";
        builder.append(String.format(Locale.getDefault(), template,
                ExercisesGroupingUtils.getInstence().getBasketCount(),
                ExercisesGroupingUtils.getInstence().countScorce()));
        basketNumTv.setText(Html.fromHtml(builder.toString()));
        if (fromType == 1) {
            basketImg.setImageResource(R.drawable.icon_text);
        }
        // The go-to-basket button is refreshed with the footer, so its enabled state always
        // matches the count shown.
        updateBasketButton();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemCheckEvent(ItemCheckEvent event) {
        //用于更新选中试题数量
        checkedList = adapter.getCheckedList();
        selectCountTv.setText(String.format(Locale.getDefault(),"已选%d题",checkedList.size()));
        updateButtonsEnabled();
    }

    @Override
    public void onBackPressed() {
        // A visible cancelTv means manage mode is on; back then only leaves manage mode, except on
        // fromType 1 pages, where back always leaves the screen.
        if (cancelTv.isShown() && fromType != 1) {
            setManageMode(false);
        } else {
            super.onBackPressed();
            if (1 != fromType) {
                // The basket is saved after the call to super, the same as the back arrow in the
                // top bar does.
                QuestionActionHelper.saveBasket(Utils.getContext());//按照试题蓝的方式存试题
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_basket_btn) {
            goToBasket();
        } else if (id == R.id.test_basket_num_layout) {
            // Tapping the basket summary opens the basket popup only when the basket is not empty.
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > 0) {
                showBasketDialog();
            }
        } else if (id == R.id.collect_Tv) {//收藏或者取消收藏，在框子中根据具体内容处理
            // Each bulk action does nothing with no selection; otherwise a GroupOperateDialog gets
            // the checked questions and a mode number.
            if (!StringUtils.isEmpty(checkedList)) {
                GroupOperateDialog groupDialog = new GroupOperateDialog(
                        QuestionMineActivity.this, 5);
                groupDialog.setQuestions(checkedList);
                groupDialog.show();
            }
        } else if (id == R.id.shareTv) {
            if (!StringUtils.isEmpty(checkedList)) {
                // Questions the user created are shared through ShareQuestionDialog; other types,
                // where the share button reads as unshare, go through GroupOperateDialog.
                if (type == 97) {//我创建的
                    new ShareQuestionDialog(QuestionMineActivity.this, checkedList).show();
                } else {
                    GroupOperateDialog groupDialog = new GroupOperateDialog(
                            QuestionMineActivity.this, 3);
                    groupDialog.setQuestions(checkedList);
                    groupDialog.show();
                }
            }
        } else if (id == R.id.deleteTv) {
            if (!StringUtils.isEmpty(checkedList)) {
                GroupOperateDialog groupDialog = new GroupOperateDialog(
                        QuestionMineActivity.this, 0);
                groupDialog.setQuestions(checkedList);
                groupDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesiton);
        // Registration here is paired with unregister in onDestroy; the two event handlers below
        // depend on it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        // A type other than 97, 98 or 99 sets no title and leaves source null.
        type = intent.getIntExtra("type", 0);
        fromType = getIntent().getIntExtra("from_type", 0);// 标记页面布局
        pageNum = 1;
        if (type == 97) {
            setTitle("创建的习题");
            source = "self";
        } else if (type == 98) {
            setTitle("收藏的习题");
            source = "myFavorites";
        } else if (type == 99) {
            setTitle("分享的习题");
            source = "myShared";
        }
        initAllViews();
        // Setting the loaded flag here makes the first onResume fetch page 1 through
        // applyLessonSelection.
        SelectionManager.getInstance().setLoaded(true);
        SelectionManager.getInstance().addActivity(this);
        SelectionManager.getInstance().getFilterSelected().setSort(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared selection state is reset when the screen closes, with fromType telling reset
        // whether this page is not a fromType 1 page.
        SelectionManager.getInstance().reset(fromType != 1);
        EventBus.getDefault().unregister(this);
        // Clears the static popup reference so it does not outlive this activity.
        exercisePeriodPop = null;
    }

    @Override
    public void onItemClick(int position, View view) {
        // The local fromType below hides the field and holds a detail-screen code chosen from
        // type.
        ResQuestionListBean bean = questions.get(position);
        Intent intent = new Intent(this, ChoosingExercisesLookDetailsActivity.class);
        intent.putExtra("bean", bean);
        int fromType = 0;
        if (type == 97) {
            fromType = 131;
        } else if (type == 98) {
            fromType = 132;
        } else if (type == 99) {
            fromType = 133;
        }
        intent.putExtra("fromType", fromType);
        // The detail screen is told whether manage mode is on.
        intent.putExtra("showAdd", isManaging);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onLoadMore() {
        // pageNum advances only when rows exist; with an empty list load-more asks for the current
        // page again. For example, after page 1 loads, load-more asks for page 2, and if that
        // fails the response handlers set pageNum back to 1.
        if (questions.size() != 0) pageNum++;
        loadQuestions(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionActionMsg msg) {
        String toast = "";
        // Share events only update rows in place; delete, uncollect and both unshare types remove
        // the affected rows through handleActionMessage.
        switch (msg.type) {
            case QuestionActionMsg.QUESITON_SHARE://分享
                // The event carries comma-separated ids; each matching row gets a shareType made
                // of the common and school share values joined by a comma.
                String questionId[] = msg.getQuestionId().split(",");
                for (int i = 0; i < questions.size(); i++) {
                    for (String item : questionId) {
                        if (questions.get(i).getQuestionId().equals(item)) {
                            questions.get(i).setShareType(msg.getCommonShared() + "," + msg.getSchoolShared());
                        }
                    }
                }
                setManageMode(false);
                toast = "分享成功";
                break;
            case QuestionActionMsg.QUESITON_DEL:
                handleActionMessage(msg);
                toast = "删除成功";
                break;
            case QuestionActionMsg.QUESITON_UNCOLLECT:// 取消收藏
                handleActionMessage(msg);
                toast = "取消收藏成功";
                break;
            case QuestionActionMsg.QUESITON_UNSHARE_2:// 取消分享
                handleActionMessage(msg);
                toast = "取消分享成功";
                break;
            case QuestionActionMsg.QUESITON_UNSHARE:// 取消分享
                toast = "取消分享成功";
                handleActionMessage(msg);
                break;
        }
        // Toasts appear only for actions started on this screen; events from other screens update
        // the list without a message.
        if (msg.getCurrentActivity() instanceof QuestionMineActivity) {
            ToastUtils.makeText(toast, QuestionMineActivity.this);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 without the blocking dialog.
        pageNum = 1;
        loadQuestions(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared filter may have been changed by the filter screen or the period popup, so its
        // chapter and point ids are read again on every resume; a null bean keeps the previous id.
        filterSelected = SelectionManager.getInstance().getFilterSelected();
        if (filterSelected != null) {
            DirOrPointBean pointBean = filterSelected.getPointBean();
            if (pointBean != null) {
                pointId = pointBean.getNodeId();
            }

            DirOrPointBean chapterBean = filterSelected.getChapterBean();
            if (chapterBean != null) {
                chapterId = chapterBean.getNodeId();
            }
        }
        // May reload page 1 if the loaded flag is set.
        applyLessonSelection();
        // The basket is shared, so the footer is rebuilt after returning from any screen that may
        // have changed it.
        updateBasketInfo();

        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
