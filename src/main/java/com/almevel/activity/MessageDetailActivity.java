/*
 * Shows the paged list of messages in one message box, taken from the intent, and lets the user
 * open or delete them. onCreate reads the box, sets the title, wires up the pull-to-refresh list
 * and loads the first page. Pull-down and pull-up set pageNo before calling loadMessages, whose
 * callback fills the shared messages list the adapter draws from. Each page that arrives with
 * content also asks the server to clear the box's unread count. A long press opens a menu whose
 * delete removes the message on the server and reloads from page 1.
 */
package com.almevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.adapter.MessageBoxAdapter;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.MsgBoxDetailBean;
import com.almevel.mumuclass.lib_common.entity.MsgBoxPDetailBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.views.MsgMenuDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseViewActivity {


    /**
     * Box whose messages are shown, read from the "bean" extra in onCreate; it supplies the boxId
     * for every list and mark-read request, so it must be set before initView and loadMessages
     * run.
     */
    private MsgBoxBean msgBox;
    private MessageBoxAdapter adapter;
    private PullToRefreshListView pullListView;
    private View emptyView;
    /**
     * 1-based page number sent to the server; reset to 1 on pull-down and after a delete,
     * incremented on pull-up and stepped back when that page fails.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with the adapter by reference; loadMessages clears or appends to it, and
     * the adapter is told to redraw when a request finishes.
     */
    private List<MsgBoxDetailBean> messages = new ArrayList<>();

    private void initView() {
        pullListView = findView(R.id.msg_list_view);
        adapter = new MessageBoxAdapter(this, messages);


        // BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.gray_f5)));
        pullListView.getRefreshableView().setDividerHeight(5);



        pullListView.setAdapter(adapter);

        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        pullListView.setEmptyView(emptyView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes the load callback clear the list before adding, so a
                // pull-down replaces the rows instead of appending.
                pageNo = 1;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; if that page fails, the load callbacks step it
                // back.
                pageNo++;
                loadMessages();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long position) {
                MsgBoxDetailBean bean = messages.get((int) position);
                // Only box id "5", the task box titled in onCreate, has a click target; clicks in
                // other boxes do nothing.
                switch (bean.getBoxId()) {
                    case "5":
                        openTaskMessage(bean);
                        break;
                }
            }
        });

        pullListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long position) {
                // Final so the dialog's delete callback can capture it after this method returns.
                final MsgBoxDetailBean detail = messages.get((int) position);
                new MsgMenuDialog(MessageDetailActivity.this, true) {
                    @Override
                    public void onDeleteClick() {
                        // Only delete is handled; the make-top callback is left empty.
                        deleteMessage(detail.getId());
                    }

                    @Override
                    public void onMakeTopClick(int isTop) {

                    }
                }.show();
                return true;
            }
        });
    }

    /**
     * Starts the screen with the box as the serializable "bean" extra, which onCreate reads and
     * needs.
     */
    public static void start(Activity context, MsgBoxBean bean) {
        Intent it = new Intent(context, MessageDetailActivity.class);
        it.putExtra("bean", bean);
        context.startActivity(it);
    }

    private void openTaskMessage(MsgBoxDetailBean bean) {
        // detailData is parsed as a JSON object whose subjectId and taskType fields choose the
        // route; when it yields no entries, nothing opens.
        Map<String, String> params = JsonUtils.mapFromJson(bean.getDetailData());
        if (params != null && !params.isEmpty()) {
            String taskId = params.get("taskId");
            String subjectId = params.get("subjectId");
            String taskType = params.get("taskType");
            // Task type "12" goes to the self-task screen with a null data extra. Any other type
            // goes to the task list, flagged as classroom only for "10" and "7", e.g. taskType "7"
            // gives isClassRoom true.
            if ("12".equals(taskType)) {
                ARouter.getInstance()
                        .build("/studentTask/self")
                        .withSerializable("data", (Serializable) null)
                        .withString("subjectId", subjectId).navigation();
            } else {
                boolean isClassRoom = "10".equals(taskType) || "7".equals(taskType);
                // The subject is stored on BaseApplication as well as passed as an extra to the
                // list screen.
                BaseApplication.subjectId = subjectId;
                ARouter.getInstance()
                        .build("/studentTask/list")
                        .withInt("intent_type", 123)
                        .withString("chapterId", "")
                        .withBoolean("isClassRoom", isClassRoom)
                        .withString("subjectId", subjectId)
                        .navigation();
            }
        }
    }

    /**
     * Sends the current user id and the message id to the delete endpoint; only the success reply
     * changes local state.
     */
    private void deleteMessage(final String msgId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("msgId", msgId);
        HttpClient.deleteMsg(this, params, new PostJsonListenner(this, null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.makeText("成功删除消息", MessageDetailActivity.this);

                // Paging restarts from page 1 because the list is now shorter. The local removal
                // below updates the screen at once, without waiting for that reload.
                pageNo = 1;
                loadMessages();
                for (MsgBoxDetailBean msg : messages) {
                    if (msgId.equals(msg.getId())) {
                        messages.remove(msg);
                        adapter.notifyDataSetChanged();
                        // Breaking right after the removal stops the for-each from stepping on the
                        // changed list.
                        break;
                    }
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Requests page pageNo of this box, 10 messages per page, for the current user on the "app"
     * terminal.
     */
    private void loadMessages() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("terminal", "app");
        params.put("boxId", msgBox.getBoxId());
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);

        HttpClient.getMsgBoxListById(this, params, new PostJsonListenner(this, null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                MsgBoxPDetailBean bean = JsonUtils.objectFromJson(result.getResult(), MsgBoxPDetailBean.class);
                // Page 1 drops the old rows, so a pull-down or post-delete reload replaces them;
                // later pages append.
                if (pageNo == 1) {
                    messages.clear();
                }
                
                if (bean != null && !StringUtils.isEmpty(bean.getContent())) {
                    messages.addAll(bean.getContent());
                    // The unread count is cleared after every page that brings content, not only
                    // the first.
                    markAllRead();
                }
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            protected void error() {
                super.error();
                // A failed request rolls back pageNo in the same way, e.g. a failed page 3 leaves
                // pageNo at 2, so the next pull-up asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Stops the refresh spinner and redraws from messages, which the success callback
                // may have changed.
                pullListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the user id and box id to clear the box's unread messages; the reply gets only the
     * base listener's handling.
     */
    private void markAllRead() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("boxId", msgBox.getBoxId());

        HttpClient.cleanUnReadMsg(this, params, new PostJsonListenner(this, null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // onCreate needs the "bean" extra that start puts in, because msgBox is dereferenced
        // straight away.
        msgBox = (MsgBoxBean) getIntent().getSerializableExtra("bean");
        // Box "5" gets a fixed title; every other box shows its own name.
        if ("5".equals(msgBox.getBoxId())) {
            setTitle("任务消息");
        } else {
            setTitle(msgBox.getBoxName());
        }

        setBack(true);

        // initView must run first, since the load callback uses pullListView and adapter.
        initView();
        loadMessages();

    }

}
