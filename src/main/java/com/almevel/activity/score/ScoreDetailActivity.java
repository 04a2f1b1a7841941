/*
 * Shows the user's total points, passed in through the intent, above a paged list of point records
 * fetched ten at a time. initListView sets up the empty view, the adapter and the pull-up
 * listener, then makes the first request. Each pull-up raises pageNum and requests the next page.
 * Successful pages are appended to the shared scoreBeans list, failures roll the page counter
 * back, and onFinish ends the refresh state either way. Two header texts open the rules screen and
 * the leaderboard screen.
 */
package com.almevel.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.activity.AppManager;
import com.almevel.activity.score.adapter.ScoreDetaliListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.ScoreBean;
import com.almevel.mumuclass.lib_common.entity.ScoreListBean;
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

public class ScoreDetailActivity extends  BaseViewActivity{

    @BindView(R.id.choose_topic)
    TextView textbtn;
    @BindView(R.id.mCount)
    TextView current_score_sum_tv;
    @BindView(R.id.mfly_FragmentLayout)
    PullToRefreshListView score_detail_listview;
    @BindView(R.id.icon_camera)
    TextView user_score_board_tv;

    private ScoreDetaliListAdapter adapter;

    private List<ScoreBean> scoreBeans = new ArrayList<>();
    /**
     * Pages are 1-based. The counter is raised before each pull-up request and stepped back
     * when that request returns a non-success code.
     */
    private int pageNum = 1;
    private View emptyView;
    private TextView emptyTextView;

    private void initListView() {
        String score = getIntent().getStringExtra("score");
        // A missing "score" extra leaves the total blank.
        current_score_sum_tv.setText(score == null ? "" : String.valueOf(score));

        // The empty view is attached to the list's parent here, but it is only registered with the
        // list when a load returns no rows or fails.
        emptyView = LayoutInflater.from(this).inflate(com.almevel.template.R.layout.layout_empty_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(params);
        ((ViewGroup) score_detail_listview.getParent()).addView(emptyView);
        emptyTextView = (TextView) emptyView.findViewById(com.almevel.template.R.id.empty_tv);

        adapter = new ScoreDetaliListAdapter(this, scoreBeans);
        score_detail_listview.setAdapter(adapter);

        // PULL_FROM_END enables only pulling up from the bottom, so the pull-down handler has no
        // work to do.
        score_detail_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        score_detail_listview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);       //去除拉到底屏幕的“水波纹”

        score_detail_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request is built, so loadScoreDetail sends the
                // new page; after the first page, a pull-up requests pageNum 2.
                pageNum++;
                loadScoreDetail();
            }
        });

        loadScoreDetail();
    }


    /**
     * Rows are appended and never cleared, so the list grows page by page; nothing in this class
     * resets pageNum to 1.
     */
    private void loadScoreDetail() {

        Map<String, String> params = new HashMap<>();
        String uid = AppManager.getUser2(this).getUid();

        params.put("userId", uid);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "10");
        HttpClient.getScoreDetail(params, new PostListenner(this, Loading.show(null, context, "正在加载")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);

                String result = response.getResult();
                LogUtil.d("score", "getScoreDetail" + result);
                ScoreListBean scoreListBean = JsonUtils.objectFromJson(result, ScoreListBean.class);

                // A null bean and an empty page both lead to the "no records" text. The ListView
                // shows the empty view only while the adapter has no items, so an empty later page
                // leaves the rows already loaded on screen.
                if (scoreListBean != null && !StringUtils.isEmpty(scoreListBean.getRows())) {
                    scoreBeans.addAll(scoreListBean.getRows());
                } else {
                    score_detail_listview.setEmptyView(emptyView);
                    emptyTextView.setText("暂无积分记录");
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                // The check keeps the counter at 1 or above. A failed first page stays at 1, and a
                // failed page 3 goes back to 2, so the next pull-up asks for page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                score_detail_listview.setEmptyView(emptyView);
                emptyTextView.setText("获取记录失败");
            }


            @Override
            protected void onFinish() {
                super.onFinish();
                // Ends the pull-up loading state after every request, whatever its outcome.
                score_detail_listview.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_score_detail);
        // Binding comes after setContentView and before initListView and the click wiring, which
        // all use the bound views.
        ButterKnife.bind(this);
        setBack(true);
        setTitle("积分中心");// BaseViewActivity头部设置位置
        initListView();


        textbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ScoreDetailActivity.this, ScoreRulActivity.class));
            }
        });
        user_score_board_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ScoreDetailActivity.this, ScoreBoardActivity.class));
            }
        });

    }
}
