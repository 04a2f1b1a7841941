/*
 * Adapter that shows a list of WrongStudyDate options as item_wrong_filter_layout rows, each
 * labelled with its study year description followed directly by its period description, with one
 * row marked selected. selectedPosition starts at 0, so the first date is marked until
 * setSelectedPosition moves the mark and redraws. Rows are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;

import java.util.List;

/**
 * 学期时间 学期筛选Adapter
 */
public class WrongStudyDateAdapter extends BaseAdapter {

    private Context context;
    private List<WrongStudyDate> items;
    /**
     * Only this one position is marked, and a value past the end of the list marks no row.
     */
    private int selectedPosition = 0;

    public WrongStudyDateAdapter(Context context, List<WrongStudyDate> items) {

        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws so the new mark shows straight away.
        notifyDataSetChanged();
    }

    public WrongStudyDate getDate(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getDate still needs a non-null list and an index in range.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDate(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so positions identify the dates.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wrong_filter_layout, null);
            viewHolder = new ViewHolder(convertView);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        WrongStudyDate date = getDate(position);


        // The two descriptions are joined with nothing between them; descriptions "X" and "Y" give
        // "XY".
        viewHolder.label.setText(String.format("%s%s", date.getStudyYearDesc(), date.getStudyPeriodDesc()));
        // Both branches set the state because recycled rows carry over their previous selected
        // state.
        if (selectedPosition == position) {
            viewHolder.label.setSelected(true);
        } else {
            viewHolder.label.setSelected(false);
        }

        return convertView;

    }

    static class ViewHolder {

        TextView label;

        ViewHolder(View view) {

            label = (TextView) view.findViewById(R.id.item_wrong_filter_tye_tv);

            // The tag holds this holder so that recycled rows skip the label lookup.
            view.setTag(this);
        }
    }

}
