/*
 * Shows a pull-to-refresh list whose rows come from a string list filled with "0" to "9". onCreate
 * calls fillItems before initListView so the adapter is built with those ten items already in the
 * list.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.adapter.ChatFileListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

public class ChatFileListActivity extends BaseViewActivity {
    @BindView(R.id.mListView)
    PullToRefreshListView mListView;

    private ChatFileListAdapter adapter;

    private List<String> items = new ArrayList<>();

    private void fillItems() {
        // Adds the strings "0" through "9", ten items in total.
        for (int i = 0; i< 10; i++) {
            items.add( ""+i);
        }
    }

    private void initListView() {
        adapter = new ChatFileListAdapter(this, items);
        mListView = (PullToRefreshListView)findViewById(R.id.mListView);
        // BOTH allows pulling from the top and from the bottom; OVER_SCROLL_NEVER on the inner
        // list turns off its own overscroll effect.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_files);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("文件");
        fillItems();
        initListView();
    }
}
