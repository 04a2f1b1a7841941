/*
 * Shows a tree of directory or knowledge-point nodes as a flat, indented list. setSourceList keeps
 * the tree and rebuilds visibleList by walking it depth first, and every adapter read goes through
 * visibleList. Tapping a row's arrow calls toggleNode, which flips hide flags in the tree and
 * rebuilds the flat list again. The selected node is colored by comparing node ids with a bean
 * taken from SelectionManager, chosen by showChapter and dataType.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录知识点树形结构 adapter
 */
public class DirPointTreeAdapter extends BaseAdapter {
    private List<DirOrPointBean> visibleList; // 显示的列表
    private List<DirOrPointBean> sourceList;  // 原列表
    private Context context;
    /**
     * Only the value 1 is told apart in getView, where it picks the chapter bean over the point
     * bean.
     */
    private int dataType;

    /**
     * 数据类型
     */
    public void setDataType(int type) {
        this.dataType = type;
    }

    /**
     * 高亮显示索引，默认无
     */
    private int highlightIndex = -1;

    public DirPointTreeAdapter(Context context) {
        this.context = context;
        visibleList = new ArrayList<>();
    }

    /**
     * Appends nodes in pre-order: a node, then its visible descendants, then its next sibling. A
     * hidden node is skipped with its whole subtree, whatever its children's flags say. For
     * example, A with children B (hidden) and C gives A, C. Items are only appended, so
     * visibleList must be cleared first.
     */
    private void flattenVisible(List<DirOrPointBean> source) {
        for (DirOrPointBean item : source) {
            if (!item.isHide()) {
                visibleList.add(item);
            } else {
                continue;
            }
            if (StringUtils.getListSize(item.getSubTreeList()) > 0) {
                flattenVisible(item.getSubTreeList());
            }
        }
    }

    public List<DirOrPointBean> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<DirOrPointBean> sourceList) {
        this.sourceList = sourceList;
        // Clearing before the walk is required; otherwise each rebuild would append another copy
        // of the visible nodes.
        if (visibleList == null) {
            visibleList = new ArrayList<>();
        } else {
            visibleList.clear();
        }
        flattenVisible(sourceList);
        notifyDataSetChanged();
    }

    /**
     * 设置数据并指定高亮
     */
    public void setSourceListWithHighlight(List<DirOrPointBean> sourceList, int highlight) {
        setSourceList(sourceList);
        // Assigned after setSourceList has already called notifyDataSetChanged, so the value takes
        // effect on the next redraw.
        highlightIndex = highlight;
    }


    /**
     * 树形折叠
     *
     * @param source 源
     * @param item   子项
     */
    public void toggleNode(List<DirOrPointBean> source, DirOrPointBean item) {
        // Flips the node's own collapsed flag, then searches for the node by id and flips the hide
        // flag of its direct children only. Grandchildren keep their flags but drop out anyway,
        // because flattenVisible skips a hidden child's whole subtree. Every entry with children
        // sends the search into its subtree.
        DirOrPointBean node = item;
        node.setHideChild(!node.isHideChild());
        // Flags change in place on the bean objects, and the rebuild after this call reads the
        // sourceList field, not the source argument.
        toggleChildren(source, node);
        // 节点状态已改变，重新生成显示列表并刷新
        setSourceList(sourceList);
    }

    /**
     * Walks the whole tree and toggles the direct children of each node whose id equals node's id;
     * the loop does not stop at the first match, so a duplicate id in another branch is toggled
     * too. A matched node's own subtree is not searched further.
     */
    private void toggleChildren(List<DirOrPointBean> source, DirOrPointBean node) {
        for (DirOrPointBean n : source) {
            if (n.getNodeId().equals(node.getNodeId())) {
                List<DirOrPointBean> children = n.getSubTreeList();
                for (int i = 0; i < StringUtils.getListSize(children); i++) {
                    children.get(i).setHide(!children.get(i).isHide());
                }
            } else if (StringUtils.getListSize(n.getSubTreeList()) > 0) {
                toggleChildren(n.getSubTreeList(), node);
            }
        }
    }


    /**
     * Chooses where getView takes the selection from: SelectionManager's filter selection when
     * true, its plain point bean when false.
     */
    private boolean showChapter;

    public void setShowChapter(boolean showChapter) {
        this.showChapter = showChapter;
    }

    /**
     * Returns the live list, which is cleared and refilled on every setSourceList or toggle, so
     * row positions shift after a collapse.
     */
    public List<DirOrPointBean> getVisibleList() {
        return visibleList;
    }

    @Override
    public int getCount() {
        return visibleList.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point_tv_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DirOrPointBean bean = visibleList.get(position);
        // Each tree level indents by 15dp. A level 3 node gets 45dp of left padding, or 30dp when
        // it is the first row, since the first row moves one level left when its level is above 1.
        int row = DisplayUtil.dip2px(context, 15.0F); // 缩进层级
        int level = bean.getLevel();
        // 第一行且层级大于1时少缩进一级
        if (position == 0 && level > 1) {
            level--;
        }
        holder.titleView.setPadding(level * row, 0, 0, 0);
        holder.titleView.setText(bean.getNodeName());


        // Leaf nodes get no arrow; otherwise the arrow points right while children are collapsed
        // and down while they are expanded.
        if (StringUtils.getListSize(bean.getSubTreeList()) < 1) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            if (bean.isHideChild()) {
                holder.arrowView.setImageResource(R.drawable.icon_allow_right);
            } else {
                holder.arrowView.setImageResource(R.drawable.icon_bottom_black);
            }
        }
        DirOrPointBean newItem = null;
        // Decides which selection counts. With showChapter, dataType 1 compares against the
        // chapter bean and any other value against the point bean. getFilterSelected() is
        // dereferenced without a null check.
        if (showChapter) {
            if (dataType == 1) {
                newItem = SelectionManager.getInstance().getFilterSelected().getChapterBean();
            } else {
                newItem = SelectionManager.getInstance().getFilterSelected().getPointBean();
            }
        } else {
            newItem = SelectionManager.getInstance().getPointBean();
        }

        // Rows match on node id; a null selection leaves every row gray_66.
        if (newItem != null && bean.getNodeId().equals(newItem.getNodeId())) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.maincolor));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_66));
        }

        // 添加高亮
        if (highlightIndex != -1) {
            // Any value other than -1 gives every row this background; the index is not compared
            // with position.
            holder.rootLayout.setBackgroundResource(R.color.gray_f8);
        }
        // 打开或关闭子菜单
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set on each bind, so it toggles the bean this recycled row shows
                // now.
                toggleNode(sourceList, bean);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView arrowView;
        RelativeLayout rootLayout;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_point_tv);
            arrowView = (ImageView) view.findViewById(R.id.item_point_img);
            rootLayout = (RelativeLayout) view.findViewById(R.id.item_point_layout);
        }
    }
}
