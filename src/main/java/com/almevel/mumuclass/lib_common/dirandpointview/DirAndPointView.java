/*
 * Shows a tree of DirOrPointBean nodes as a breadcrumb row of DirTextView crumbs above a
 * DirAndPointFragment list. page is the current depth. maps holds the list shown at each depth,
 * and viewList holds one crumb per depth, so index i of viewList matches key i of maps. Tapping a
 * node that has children goes one level deeper and adds a crumb. Tapping a leaf reports it to
 * OnChangedListener. Tapping an earlier crumb, or onBackPressed, cuts the path back. setData
 * builds everything, so it has to run before the other calls, and the listener has to be set
 * before any tap.
 */
package com.almevel.mumuclass.lib_common.dirandpointview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.view.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirAndPointView extends FrameLayout implements DirAndPointFragment.updateListener {

    private Context context;
    private int page = 0;
    private View view;
    private List<DirOrPointBean> beans;
    private LinearLayout linearLayout;
    private DirTextView titleView;
    private DirAndPointFragment fragment;
    /**
     * Key 0 holds the root list. Deeper keys are overwritten by update each time a level is
     * entered again.
     */
    private Map<Integer, List<DirOrPointBean>> maps;
    private List<DirTextView> viewList;
    private OnChangedListener listener;
    /**
     * The fragment reads this field only when initView builds it, so setCache takes effect only if
     * it is called before setData.
     */
    public String dir;

    public DirAndPointView(Context context) {
        this(context, null);
    }

    public DirAndPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirAndPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void addTextView(DirOrPointBean bean) {
        DirTextView view = new DirTextView(context);
        // update has already incremented page, so the tag is this crumb's depth. For example,
        // opening a root node tags the crumb 1.
        view.setTag(page);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                // Tapping the last crumb does nothing. For example, at depth 3 there are 4 crumbs,
                // and tapping tag 1 shows maps.get(1) and keeps only crumbs 0 and 1.
                if (tag != viewList.size() - 1) {
                    fragment.initSelectPosition();
                    fragment.setData(maps.get(tag));
                    setTextData(tag);
                    listener.onBackClick();
                }
            }
        });
        view.setText(bean.getNodeName());
        linearLayout.addView(view);
        viewList.add(view);
        // Recolours so the newest crumb stands apart from the earlier ones.
        setTextColor();
    }

    private void init() {
        view = View.inflate(context, R.layout.layout_dir_and_point_view, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.title_content);
        beans = new ArrayList<>();
        viewList = new ArrayList<>();
        maps = new HashMap<>();
        addView(view);
    }

    private void initView() {
        titleView = new DirTextView(context);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the path is deeper than the root crumb.
                if (viewList.size() > 1) {
                    listener.onBackClick();
                    fragment.initSelectPosition();
                    fragment.setData(maps.get(0));
                    setTextData(0);
                }
            }
        });
        titleView.setView();
        linearLayout.addView(titleView);
        viewList.add(titleView);
        // A fresh fragment is built on each non-empty setData, and the old one is removed from
        // fragment_content.
        fragment = new DirAndPointFragment(context, this);
        fragment.setUpdateListener(this);
        fragment.setData(beans);
        ((FrameLayout) findViewById(R.id.fragment_content)).removeAllViews();
        ((FrameLayout) findViewById(R.id.fragment_content)).addView(fragment);
    }

    private void setTextColor() {
        for (int i = 0; i < viewList.size(); i++) {
            if (i == viewList.size() - 1) {
                viewList.get(i).setItemColor(Color.parseColor("#333333"));
            } else {
                viewList.get(i).setItemColor(getResources().getColor(R.color.gray_33));
            }
        }
    }

    private void setTextData(int page) {
        // Depth 0 rebuilds from scratch: maps keeps only the root list (beans), and the root crumb
        // is the only one shown.
        this.page = page;
        if (page == 0) {
            maps.clear();
            viewList.clear();
            linearLayout.removeAllViews();
            maps.put(page, beans);
            viewList.add(titleView);
            linearLayout.addView(titleView);
            fragment.setData(beans);
        } else {

            // Keeps crumbs 0 through page and drops the deeper ones. Their maps entries stay until
            // update overwrites them.
            List<DirTextView> list = new ArrayList<>();
            linearLayout.removeAllViews();
            for (int i = 0; i <= page; i++) {
                DirTextView view = viewList.get(i);
                list.add(view);
                linearLayout.addView(view);
            }
            viewList.clear();
            viewList.addAll(list);
        }
        setTextColor();
    }

    public boolean onBackPressed() {
        // Returns true at the root, so the caller can handle back itself. Otherwise it goes up one
        // level, for example from page 2 to page 1, and returns false.
        boolean flag = true;
        if (page > 0) {
            page--;
            flag = false;
            setTextData(page);
            fragment.setData(maps.get(page));
        }
        return flag;
    }

    public void setCache(String dir) {
        this.dir = dir;
    }

    public void setData(List<DirOrPointBean> list) {
        page = 0;
        maps.clear();
        beans.clear();
        viewList.clear();
        linearLayout.removeAllViews();
        ((FrameLayout) findViewById(R.id.fragment_content)).removeAllViews();
        // A null or empty list only clears the state, the path and the shown list. initView runs
        // only when there are nodes.
        if (list != null && list.size() > 0) {
            beans.addAll(list);
            // Key 0 first holds the caller's list, while beans is a copy. A later setTextData(0)
            // puts beans under key 0.
            maps.put(page, list);
            initView();
        }
    }

    public void setEmptyView(ErrorView view) {
        // The error view shows only when there are no nodes, and this layout is hidden at the same
        // time.
        if (beans != null && beans.size() > 0) {
            view.setVisibility(GONE);
            this.view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(VISIBLE);
            this.view.setVisibility(GONE);
        }
    }

    public void setOnChangListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        // titleView exists only after a non-empty setData, so an earlier call is ignored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void update(int position) {
        // position indexes the list at the current depth, which is the list the fragment shows.
        DirOrPointBean bean = maps.get(page).get(position);
        if (bean != null) {
            // A node with children goes one level deeper. page is raised before addTextView, so
            // the new crumb gets the new depth as its tag.
            if (bean.getSubTreeList() != null && bean.getSubTreeList().size() > 0) {
                page++;
                maps.put(page, bean.getSubTreeList());
                addTextView(bean);
                fragment.setData(bean.getSubTreeList());
            } else {
                // A leaf is reported to the listener and highlighted in the list.
                listener.onChang(bean);
                fragment.setSelectPosition(position);
            }
        }
    }

    /**
     * onChang receives a picked leaf. onBackClick fires when a crumb tap moves back up the path.
     */
    public interface OnChangedListener {
        void onChang(DirOrPointBean bean);
        void onBackClick();
    }
}
