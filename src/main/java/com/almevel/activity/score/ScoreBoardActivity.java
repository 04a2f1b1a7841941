/*
 * Shows a points leaderboard that the user filters two ways, each held in a boolean flag: area
 * ranking versus in-school ranking, and current period versus the last seven days. onCreate binds
 * the views, and initViews paints the tabs from the flags. setupListView then wires the adapter
 * and starts the first request. Each click flips one flag, repaints the tabs that flag controls
 * and calls loadScoreBoard again, which builds its request parameters from both flags. The
 * response refills the shared pointRankings list in place, updates the user's own rank and score
 * lines, and tells the adapter to redraw.
 */
package com.almevel.activity.score;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.score.adapter.ScoreBoardListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.PointRanking;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.ScoreBoardListBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分排行榜
 */
public class ScoreBoardActivity extends BaseViewActivity {

    @BindView(R.id.people_details_layout)
    LinearLayout title_layout;
    @BindView(R.id.personal_header)
    TextView title_left_tv;
    @BindView(R.id.personal_name)
    TextView title_right_tv;

    @BindView(R.id.person_fragment_layout)
    TextView score_tv1;
    @BindView(R.id.btn_add_friends)
    TextView score_tv2;
    @BindView(R.id.bottom_btn)
    ImageView score_img1;
    @BindView(R.id.btn_del_friends)
    ImageView score_img2;
    @BindView(R.id.btn_wait)
    RelativeLayout score_board_seven_day_layout;
    @BindView(R.id.school_name_text_view)
    RelativeLayout score_board_current_layout;
    @BindView(com.almevel.template.R.id.layout_choice)
    TextView score_board_my_score_tv;
    @BindView(R.id.pres_lessons_dir_view)
    TextView score_board_my_board_tv;
    @BindView(R.id.btn_sendMsg)
    RelativeLayout score_board_layout;
    @BindView(R.id.lv_lessons)
    ListView score_board_listview;

    private ScoreBoardListAdapter adapter;

    private View emptyView;
    private TextView emptyTextView;
    /**
     * True selects area ranking and false selects in-school ranking; the flag decides the areaId
     * request value, the title tab backgrounds and whether the rank line is shown.
     */
    private boolean isAreaRanking = true;//地区排名 真   校内排名 flase
    /**
     * True selects the current period and false the seven-day list; the flag decides the type
     * request value and which bottom tab is highlighted.
     */
    private boolean isCurrentPeriod = true;//当期、真  7天 flase
    /**
     * This list is given to the adapter once at setup; the response handler clears and refills
     * this same list and then only notifies the adapter, which is never recreated.
     */
    private List<PointRanking> pointRankings = new ArrayList<>();
    private String areaId = "1";
    private String typeId = "1";
    // 加载数据 获取数据
    @OnClick({2131624491, 2131624492, 2131624493, 2131624496})
    public void onClick(View v){
        int id = v.getId();
        //地区排名
        if (id == com.almevel.template.R.id.title_left_tv) {
            isAreaRanking = true; //地区排名
            areaId = "1";
            updateTitleBackground();
            loadScoreBoard();
        //校内排名
        } else if (id == com.almevel.template.R.id.title_right_tv) {
            isAreaRanking = false;
            updateTitleBackground();
            loadScoreBoard();
        } else if (id == com.almevel.template.R.id.score_board_current_layout) {
            isCurrentPeriod = true;
            updateSelectedTab();
            loadScoreBoard();
        } else if (id == com.almevel.template.R.id.score_board_seven_day_layout) {
            isCurrentPeriod = false;
            updateSelectedTab();
            loadScoreBoard();
        }
    }




    /**
     * The adapter must exist before loadScoreBoard runs, because the response handler calls
     * adapter.notifyDataSetChanged.
     */
    private void setupListView() {
        adapter = new ScoreBoardListAdapter(this, pointRankings);
        score_board_listview.setAdapter(adapter);

        loadScoreBoard();
    }

    /**
     * 显示排名文字
     */

    private void showRankInfo(ScoreBoardListBean scoreBoardListBean) {

        // When the response has no personal ranking, the rank stays 0, the score falls back to the
        // user object's current points, and the rank line is hidden.
        PointRanking pointRanking = scoreBoardListBean.getPointRanking();

        int rowNum = 0;//名次
        int currPoint = 0;//当前积分

        if (pointRanking != null) {
            rowNum = pointRanking.getRowNum();  //排名
            currPoint = pointRanking.getCurrPoint();  //当前积分
        } else {
            currPoint = scoreBoardListBean.getUser().getCurrPoint();  //当前积分
        }

        String rankBoard = "";
        // 设置排行榜文

        if (isAreaRanking && pointRanking != null) {
            // For rowNum 5 this gives the area name followed by "地区排名第5名", with the 5 inside an
            // orange font tag that Html.fromHtml renders as colored text.
            rankBoard = pointRanking.getAreaName() + "地区排名"+"第<font color='#FF6600'>" + rowNum +"</font>名";
            score_board_my_board_tv.setVisibility(View.VISIBLE);
            score_board_my_board_tv.setText(Html.fromHtml(rankBoard));
        } else {
            // In-school ranking, or a missing personal ranking, hides the rank line entirely.
            score_board_my_board_tv.setVisibility(View.GONE);
        }


        // The block behind score_board_layout is shown only when area ranking and the current
        // period are both selected; the other three combinations hide it.
        if (isAreaRanking && isCurrentPeriod){
            score_board_layout.setVisibility(View.VISIBLE);
        }else {
            score_board_layout.setVisibility(View.GONE);
        }

        // For currPoint 120 this renders "我的积分：120" with the 120 in orange.
        String myScore = "我的积分：<font color='#FF6600'>" + currPoint + "</font>";

        score_board_my_score_tv.setText(Html.fromHtml(myScore));
    }


    /**
     * The tabs are painted from the starting flag values before any data arrives; both flags start
     * true, so area ranking and the current period start selected.
     */
    private void initViews() {
        updateTitleBackground();
        syncImageWidths();
        updateSelectedTab();
        initEmptyView();
    }

    /**
     * 同步底部图片的宽度
     */
    private void syncImageWidths() {
        // Each listener copies a tab text's measured width onto the indicator image under it,
        // because getWidth returns 0 until the first layout. The listeners stay registered, so the
        // width is copied again on every layout pass. The cast requires each image to sit in a
        // RelativeLayout.
        ViewTreeObserver vto1 = score_tv1.getViewTreeObserver();
        ViewTreeObserver vto2 = score_tv2.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) score_img1.getLayoutParams();
                layoutParams.width = score_tv1.getWidth();
                score_img1.setLayoutParams(layoutParams);
            }


        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) score_img2.getLayoutParams();
                layoutParams.width = score_tv2.getWidth();
                score_img2.setLayoutParams(layoutParams);
            }


        });
    }

    /**
     * 初始化ListView空数据视图
     */
    private void initEmptyView() {
        // The view is inflated with no parent, so the params set here decide its size: it fills
        // the parent and is centered.
        emptyView = LayoutInflater.from(this).inflate(com.almevel.template.R.layout.layout_empty_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The view is added next to the list in the list's parent, which must be a ViewGroup. It
        // becomes the ListView's empty view only after a response comes back with no rows.
        emptyView.setLayoutParams(params);
        ((ViewGroup) score_board_listview.getParent()).addView(emptyView);
        emptyTextView = (TextView) emptyView.findViewById(com.almevel.template.R.id.empty_tv);
    }


    /**
     * 根据7天排行，还是当期排行，设置背景颜色变化
     */
    private void updateSelectedTab() {
        // The selected tab gets the minus_score_color list and a visible indicator image, and the
        // other tab gets handwiter_tool_selected and a hidden image, so one indicator shows at a
        // time.
        if (isCurrentPeriod) {
            score_tv1.setTextColor(getResources().getColorStateList(com.almevel.template.R.color.minus_score_color));// 选中
            score_img1.setVisibility(View.VISIBLE);
            score_tv2.setTextColor(getResources().getColorStateList(com.almevel.template.R.color.handwiter_tool_selected));
            score_img2.setVisibility(View.GONE);
        } else {
            score_tv1.setTextColor(getResources().getColorStateList(com.almevel.template.R.color.handwiter_tool_selected));
            score_img1.setVisibility(View.GONE);
            score_tv2.setTextColor(getResources().getColorStateList(com.almevel.template.R.color.minus_score_color));// 选中
            score_img2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据地区排行，还是校内排行，设置背景颜色
     */
    private void updateTitleBackground() {
        // Swaps the left and right title shapes between checked and normal, so one of the two
        // titles looks selected.
        if (isAreaRanking) {
            title_left_tv.setBackgroundResource(com.almevel.template.R.drawable.shape_score_board_title_left_checked);//地区排名选中
            title_right_tv.setBackgroundResource(com.almevel.template.R.drawable.shape_score_board_title_right_normal);//校校内排名未选
        } else {
            title_left_tv.setBackgroundResource(com.almevel.template.R.drawable.shape_score_board_title_left_normal);
            title_right_tv.setBackgroundResource(com.almevel.template.R.drawable.shape_score_board_title_right_checked);//校内排行选中
        }
    }


    /**
     * Both request values use "1" for the default choice and "2" for the other. For example,
     * in-school ranking over seven days sends areaId "2" and type "2".
     */
    private void loadScoreBoard() {

        Map<String, String> params = new HashMap<>();
        String uid = AppManager.getUser2(this).getUid();
        params.put("userId", uid);
        params.put("areaId", isAreaRanking ? "1" : "2");//不是校内排行就是地区排行
        params.put("type", isCurrentPeriod ? "1" : "2");//不是即期就是七天

        // A loading indicator is created when the request starts and handed to the listener.
        HttpClient.getScoreBoard(params, new PostListenner(this, Loading.show(null,context,"正在加载")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // Old rows are cleared before new ones are added, so switching filters replaces
                // the list instead of appending to it.
                if (pointRankings != null) {
                    pointRankings.clear();
                }

                String result = response.getResult();
                LogUtil.d("score", "getScoreDetail" + result);
                ScoreBoardListBean scoreBoardListBean = JsonUtils.objectFromJson(result, ScoreBoardListBean.class);
                List<PointRanking> pointRank = scoreBoardListBean.getPointRank();
                // When a response has no rows, the empty view is attached. From then on the
                // ListView shows it only while the adapter has no items, so it hides again after a
                // later load that has rows.
                if (!StringUtils.isEmpty(pointRank)) {
                    pointRankings.addAll(pointRank);
                } else {
                    score_board_listview.setEmptyView(emptyView);
                }

                // Runs on every successful response, with or without rows, so the header always
                // matches the latest filter.
                showRankInfo(scoreBoardListBean);
                adapter.notifyDataSetChanged();
            }

        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_score_board);
        setBack(true);
        // Binding must come after setContentView, and initViews and setupListView must come after
        // binding, because both read the bound view fields.
        ButterKnife.bind(this);
        initViews();
        setupListView();


    }
}
