/*
 * Shows cells built from an array of drawable ids plus one trailing add cell, and marks the cell
 * at selectedPosition with a check image. A cell's meaning comes from its position alone:
 * positions below the array length show an icon, and the last position shows the add text instead.
 */
package com.almevel.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;

public class IconSelectAdapter extends BaseAdapter {
    private Context context;
    private int[] iconResIds;
    /**
     * -1 matches no position, so no check shows. The field is read only when a cell is bound, so a
     * change appears only once cells are rebound.
     */
    public int selectedPosition = -1;

    public IconSelectAdapter(Context context, int[] iconResIds) {
        this.context = context;
        this.iconResIds = iconResIds;
    }

    /**
     * With 4 icons the count is 5, and position 4 is the add cell.
     */
    @Override
    public int getCount() {
        // one extra cell at the end for the "add" entry
        return iconResIds.length + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every cell; getItemId likewise returns 0 for every cell.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IconViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_teacher_comment_add_select_icon, null);
            holder = new IconViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (IconViewHolder) view.getTag();
        }
        // Both views get their visibility set in each branch, because a recycled cell may
        // previously have been the add cell or an icon cell.
        if (position == iconResIds.length) {
            holder.iconImg.setVisibility(View.GONE);
            holder.addText.setVisibility(View.VISIBLE);
        } else {
            holder.addText.setVisibility(View.GONE);
            holder.iconImg.setVisibility(View.VISIBLE);
            holder.iconImg.setImageResource(iconResIds[position]);
        }
        // The check also lands on the add cell when selectedPosition equals the array length.
        if (selectedPosition == position) {
            holder.checkImg.setVisibility(View.VISIBLE);
        } else {
            holder.checkImg.setVisibility(View.GONE);
        }
        return view;
    }

    static class IconViewHolder {
        private ImageView iconImg;
        private ImageView checkImg;
        private TextView addText;

        IconViewHolder(View itemView) {
            iconImg = (ImageView) itemView.findViewById(R.id.icon_img);
            checkImg = (ImageView) itemView.findViewById(R.id.check_img);
            addText = (TextView) itemView.findViewById(R.id.add_tv);
        }
    }
}
