/*
 * Shows one tab of the wrong-exercise book: a pull-to-refresh list of selectable rows rendered by
 * WrongSelectAdapter, plus a check button. The adapter is built with the type argument, which
 * defaults to 1. The rows are three placeholder objects filled in onCreate and refilled on every
 * pull in either direction. The check button is enabled only while the adapter reports a checked
 * row, and clicking it opens GongGuPreviewExercisesActivity.
 */
package com.almevel.mumu.student.task.wrong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.student.task.R;
import com.almevel.mumu.student.task.consolidate.GongGuPreviewExercisesActivity;
import com.almevel.mumuclass.lib_common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表Fragment
 */
public class WrongItemFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Raw list shared with the adapter; loadItems clears and refills it in place.
     */
    private List items = new ArrayList();
    private WrongSelectAdapter adapter;
    private PullToRefreshListView listView;
    private int page;
    private RelativeLayout emptyView;
    private Button checkButton;
    /**
     * Defaults to 1 when no arguments are set; passed to the adapter in initView.
     */
    private int type = 1;

    /**
     * Stores type in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static WrongItemFragment newInstance(int type) {
        WrongItemFragment fragment = new WrongItemFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Refills items (the adapter's list) with three placeholder objects on every call, and ends a
     * running pull-to-refresh.
     */
    private void loadItems(boolean showLoading) {
        items.clear();
        // 占位数据
        for (int i=0; i<3; i++) {
            items.add(new Object());
        }
        // The first call comes from onCreate, before initView builds the adapter, so at that point
        // only the list is filled.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
    }


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_wrong_item_list;
    }

    @Override
    public void initView() {
        checkButton = (Button) findView(R.id.wrong_check_quesiton);
        listView = (PullToRefreshListView) findView(R.id.wrong_listview);
        emptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        adapter = new WrongSelectAdapter(getActivity(), items, type);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A ColorDrawable with no color is transparent, so rows are separated by an empty 8-pixel
        // gap.
        listView.getRefreshableView().setDivider(new ColorDrawable());
        listView.getRefreshableView().setDividerHeight(8);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadItems(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadItems(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Only the check button is routed here; it opens the preview screen with no extras.
        if (v.getId() == R.id.wrong_check_quesiton) {
            startActivity(new Intent(getActivity(), GongGuPreviewExercisesActivity.class));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is read before initView builds the adapter with it.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        loadItems(false);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    protected void setListener() {
        // Uses listView, checkButton and adapter, so it needs initView to have run first.
        listView.setOnItemClickListener(this);
        checkButton.setOnClickListener(this);
        adapter.setOnItemCheckedListener(new WrongSelectAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(boolean isChecked, int num) {
                // The button state follows the adapter's report; the count argument is not used.
                checkButton.setEnabled(isChecked);
            }
        });
    }
}
