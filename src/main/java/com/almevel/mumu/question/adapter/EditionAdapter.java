/*
 * Lists book editions by name and marks one chosen row by its index: the row at selectedPosition
 * gets maincolor text on white, every other row gray_66 text on gray_f2. The choice comes in from
 * outside through setSelectedPosition, which redraws the list.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumuclass.lib_common.entity.BradeBookEdition;

import java.util.List;

public class EditionAdapter extends BaseAdapter {
    private Context context;
    private List<BradeBookEdition> editions;
    /**
     * -1 means no row is selected. The index is not tied to an item, so after the list changes it
     * marks whatever edition sits at that index.
     */
    private int selectedPosition = -1;


    public EditionAdapter(Context context, List<BradeBookEdition> editions) {
        this.context = context;
        this.editions = editions;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return editions.size();
    }

    @Override
    public Object getItem(int position) {
        return editions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditionAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
            holder = new EditionAdapter.ViewHolder(convertView);
        } else {
            holder = (EditionAdapter.ViewHolder) convertView.getTag();
        }
        BradeBookEdition data = editions.get(position);
        holder.textView.setText(data.getEditionName());

        // Text color and background are both set in each branch, so a recycled view never keeps
        // the look of the other state.
        if (selectedPosition == position) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.maincolor));
            holder.textView.setBackgroundResource(R.color.white);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_66));
            holder.textView.setBackgroundResource(R.color.gray_f2);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView textView;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.item_tv);
            // Tagging the view with its holder lets getView reuse it when convertView comes back.
            convertView.setTag(this);
        }
    }
}
