/*
 * Shows the currently selected resources as rows with an icon, a name and an optional cancel
 * button, and supports removing and reordering entries in place. The items list is held by
 * reference and changed directly. removeItem also deletes the entry's uid from
 * TaskCreateActivity.selectedResources, so the shared map and this list drop items together. The
 * static totalCount is set from the list size in the constructor and again after each removal.
 * moveItem records a target position, and the next getView for that position blanks and highlights
 * the name once. Cancel taps remove the row after 50 ms and update countText.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;

import java.util.List;

public class SelectedResAdapter extends BaseAdapter {
    private Context context;
    public List<DataBean> items;
    /**
     * Overwritten on every getView call, so these fields always point at the views of the row
     * drawn last.
     */
    private ImageView iconView, cancelView;
    private TextView nameView;
    private TextView countText;
    /**
     * Static, so it is shared by every instance. It is set only when the constructor gets a
     * non-null list and after each removal, and moveItem leaves it unchanged.
     */
    public static int totalCount = 0;
    private int targetPosition;
    private boolean suppressHighlight = false;
    private boolean moved = false;
    /**
     * When false, getView draws the last row with a blank, selected name.
     */
    boolean showLastEmpty = true;
    /**
     * Position whose name is blanked in getView; -1 means none.
     */
    public int highlightPosition = -1;
    private boolean showCancel = false;

    public SelectedResAdapter(Context context, List<DataBean> items, TextView countText) {
        this.context = context;
        this.items = items;
        if (items != null) {
            totalCount = items.size();
        }
        this.countText = countText;
    }

    public static int getIconResByType(String type) {
        int typeIcon;
        if (TextUtils.isEmpty(type)) {
            typeIcon = R.drawable.icon_res_type2_deafult;
        } else {
            switch (type) {
                case "T001":
                    typeIcon = R.drawable.icon_res_type2_ppt;
                    break;
                case "T002":
                    typeIcon = R.drawable.icon_res_type2_word;
                    break;
                case "T003":
                    typeIcon = R.drawable.icon_res_type2_mp4;
                    break;
                case "T004":
                    typeIcon = R.drawable.icon_res_type2_mp3;
                    break;
                case "T005":
                    typeIcon = R.drawable.icon_res_type2_img;
                    break;
                case "T010":
                    typeIcon = R.drawable.icon_res_type2_wkj;
                    break;
                case "T009":
                    typeIcon = R.drawable.icon_res_type2_exl;
                    break;
                case "T007":
                    typeIcon = R.drawable.icon_res_type2_pdf;
                    break;
                case "T008":
                    typeIcon = R.drawable.icon_res_type2_txt;
                    break;
                case "C007":
                    typeIcon = R.drawable.modul_class_task_res_package_icon;
                    break;
                default:
                    typeIcon = R.drawable.icon_res_type2_ppt;
                    break;
            }
        }
        return typeIcon;
    }

    /**
     * position must be a valid index, otherwise items.get throws before the map or list is
     * touched.
     */
    public void removeItem(int position) {
        DataBean bean = items.get(position);
        if (TaskCreateActivity.selectedResources != null) {
            TaskCreateActivity.selectedResources.remove(bean.getUid());
        }
        items.remove(position);
        totalCount = items.size();
        notifyDataSetChanged();
    }

    /**
     * Insert-then-remove keeps the moved item at index to. Example: [A,B,C,D] moving 0 to 2 gives
     * [A,B,C,A,D], then removing index 0 gives [B,C,A,D]. Moving 3 to 1 gives [A,D,B,C,D], then
     * removing index 4 gives [A,D,B,C].
     */
    public void moveItem(int from, int to) {
        targetPosition = to;
        DataBean dataBean = getDataBean(from);
        if (from < to) {
            // For a forward move, to + 1 must not exceed the list size, so to must be at most the
            // last index.
            items.add(to + 1, dataBean);
            items.remove(from);
        } else {
            items.add(to, dataBean);
            items.remove(from + 1);
        }
        moved = true;
        notifyDataSetChanged();
    }

    public void setSuppressHighlight(boolean isHighlight) {
        this.suppressHighlight = isHighlight;
    }

    /**
     * Returns null for a null or empty list. For a non-empty list, position must be in range.
     */
    public DataBean getDataBean(int position) {
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is discarded.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_task_res_selected, null);
        nameView = (TextView) convertView.findViewById(R.id.tvAppsName);
        cancelView = (ImageView) convertView.findViewById(R.id.ivCancel);
        iconView = (ImageView) convertView.findViewById(R.id.ivAppsIcon);
        DataBean dataBean = getDataBean(position);
        nameView.setText(dataBean.getName() != null ? dataBean.getName() : "");
        iconView.setImageResource(getIconResByType(dataBean.getFileType()));

        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.INVISIBLE);
        }

        // The highlight is used up once: the first draw of targetPosition clears moved and hides
        // the cancel button with GONE. While suppressHighlight is true, moved stays set until a
        // later draw without suppression.
        if (moved && position == targetPosition && !suppressHighlight) {
            nameView.setText("");
            nameView.setSelected(true);
            nameView.setEnabled(true);
            moved = false;
            cancelView.setVisibility(View.GONE);
        }

        if (!showLastEmpty && position == items.size() - 1) {
            nameView.setText("");
            nameView.setSelected(true);
            nameView.setEnabled(true);
        }

        if (highlightPosition == position) {
            nameView.setText("");
        }

        // position is captured at bind time. The Handler posts to the looper of the thread drawing
        // the list. If the list changes within the 50 ms, the index may point at another entry or
        // past the end, and any exception from the removal is caught.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            removeItem(position);
                            notifyDataSetChanged();
                            // Rebuilds the counter text from the remaining list size, for example
                            // "已选取3个" after one of four entries is removed.
                            countText.setText("已选取" + items.size() + "个");
                        } catch (Exception e) {
                        }
                    }
                }, 50);
            }

        });
        return convertView;
    }
}
