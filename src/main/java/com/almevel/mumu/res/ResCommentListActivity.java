/*
 * Shows one shared resource's comments in a pull-to-refresh list, pages through them, and opens
 * the comment editor. onCreate reads the ids from the launching Intent and builds the adapter over
 * commentList before the first request, because every response updates that same list and then
 * refreshes the adapter. pageIndex is shared by the pull handlers and the response callbacks: a
 * pull-down or a returned edit resets it to 1, a pull-up raises it, and a failed later page lowers
 * it again. The user's own comment from the response is kept in myComment and passed to the
 * editor.
 */
package com.almevel.mumu.res;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.res.adapter.ResCommentAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResCommentContentBean;
import com.almevel.mumuclass.lib_common.entity.ResCommentContentBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 评论页面
 */
@Route(path = ARouterPath.PATH_RES_MUMU_RESCOMMENT_List)
public class ResCommentListActivity extends BaseViewActivity implements View.OnClickListener {

    TextView commentButton;
    PullToRefreshListView commentListView;
    RelativeLayout emptyLayout;

    private String userId;
    private String sharedId;
    private String resId;
    private String resName;
    private ResCommentAdapter commentAdapter;
    private ResCommentContentBean myComment;

    private Context context;
    private DataBean dataBean;
    private String shareType;
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<ResCommentContentBean> commentList = new ArrayList<>();

    /**
     * Order matters here: initView must bind the views before the button text is set, and initList
     * must create commentAdapter before loadComments, whose callback calls notifyDataSetChanged on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_comment_list);
        initView();
        setBack(true);
        context = this;
        setTitle("查看评价");
        commentButton.setText("去评价");
        commentButton.setVisibility(View.VISIBLE);
        userId = getIntent().getStringExtra("userId");
        sharedId = getIntent().getStringExtra("sharedId");
        resId = getIntent().getStringExtra("resId");
        resName = getIntent().getStringExtra("name");
        dataBean = (DataBean) getIntent().getSerializableExtra("data");
        shareType = getIntent().getStringExtra("shareType");
        initList();
        loadComments();
    }

    private void initView() {
        commentButton = (TextView) findView(R.id.textbtn);
        commentListView = (PullToRefreshListView) findView(R.id.mListView);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        commentButton.setOnClickListener(this);
    }

    /**
     * Requests page pageIndex with pageSize items and merges the result into commentList. Page 1
     * replaces the list, while later pages append to it.
     */
    private void loadComments() {
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("resId", resId);
        map.put("sharedId", sharedId);//分享id
        map.put("shareType", shareType);//分享类型
        map.put("page", pageIndex + "");
        map.put("pageSize", pageSize + "");//加载评论

        PostListenner listenner = new PostListenner(context, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ResCommentContentBeans bean = JsonUtils.objectFromJson(result.getResult(), ResCommentContentBeans.class);
                // On page 1 the list is cleared first, so a null body leaves it empty and the list
                // shows emptyLayout. On later pages a null body only shows a toast, and pageIndex
                // keeps its raised value.
                if (pageIndex == 1) {
                    commentList.clear();
                    if (bean == null) {
                        commentAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        commentList.addAll(bean.getCommentList());
                    }

                } else {
                    if (bean == null) {
                        Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        commentList.addAll(bean.getCommentList());
                    }
                }
                // The button reads "修改评价" only when the user has a comment and this response's
                // list is non-empty. Otherwise it keeps its current text.
                myComment = bean.getMyComment();
                if (myComment != null) {
                    if (bean.getCommentList().size() > 0) {
                        commentButton.setText("修改评价");
                    }
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void error() {
                super.error();
                // A failed request rolls back the page the same way as a non-2000 code. For
                // example, a pull-up from 2 asks for 3, and on failure pageIndex returns to 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                commentListView.onRefreshComplete();
            }
        };
        HttpClient.getSharedFileComment(context, map, listenner);
    }

    /**
     * The adapter holds the same commentList instance that loadComments changes, so
     * notifyDataSetChanged is enough to redraw it. The current user's uid is passed to the
     * adapter.
     */
    private void initList() {
        commentAdapter = new ResCommentAdapter(this, commentList, GlobalVariable.getInstance().getUser().getUid());
        commentListView.setAdapter(commentAdapter);
        commentListView.setEmptyView(emptyLayout);
        // BOTH turns on pull-down and pull-up, which the listener below maps to reload and next
        // page.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.black_12)));
        commentListView.getRefreshableView().setDividerHeight(1);

        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, so loadComments asks for the next page.
                // On failure the callbacks lower it again.
                pageIndex++;
                loadComments();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code used by onClick. Only an OK result reloads from page 1, so an
        // edited or new comment appears.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            pageIndex = 1;
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textbtn) {
            Intent intent = new Intent(context, ResCommentActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("sharedId", sharedId);
            intent.putExtra("resName", resName);
            // myComment is null until a response carries the user's own comment. In that case the
            // editor receives no existing comment.
            intent.putExtra("bean", myComment);
            intent.putExtra("data", dataBean);
            startActivityForResult(intent, 16);
        }
    }

}
