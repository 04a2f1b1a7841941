/*
 * Shows chat images in an expandable tree list with a header view. onCreate binds the list first,
 * and then setupTreeView creates the adapter and wires up the click handling.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ChatImagesAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;

public class ChatImageListActivity extends BaseViewActivity implements ExpandableListView.OnChildClickListener {
    ChatImagesAdapter adapter;
    @BindView(R.id.iphoneTreeView)
    IphoneTreeView iphoneTreeView;

    /**
     * 初始化TreeView
     */
    private void setupTreeView() {
        adapter = new ChatImagesAdapter(this, iphoneTreeView);
        // Inflating with the tree as parent, but without attaching, gives the header that parent's
        // layout params while keeping it out of the list's children.
        iphoneTreeView.setHeaderView(getLayoutInflater().inflate(com.almevel.template.R.layout.item_chatimages_head, iphoneTreeView, false));
        // A null indicator hides the expand arrow drawn beside each group.
        iphoneTreeView.setGroupIndicator(null);
        iphoneTreeView.setAdapter(adapter);
        // 设置Item点击的监听器
        iphoneTreeView.setOnChildClickListener(this);
        iphoneTreeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes group taps, so tapping a group row never collapses or
                // expands it.
                return true;
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        // Returning false reports the child tap as not handled.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_chat_image_list);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("聊天图片");
        setupTreeView();
    }
}
