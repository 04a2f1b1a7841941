/*
 * Adapter that shows a list of WrongSource options as item_wrong_filter_layout rows labelled with
 * each source's name, one of them marked selected. selectedPosition starts at 0, so the first row
 * is marked until setSelectedPosition changes it and redraws. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag and sets each label's selected state by comparing its
 * position with selectedPosition.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.wrong.modle.WrongSource;

import java.util.List;

/**
 * 错题来源 Adapter
 */
public class WrongSourceAdapter extends BaseAdapter {

    private Context context;
    private List<WrongSource> items;
    /**
     * A single marked row; positions beyond the list mark nothing, since the value is not checked.
     */
    private int selectedPosition = 0;

    public WrongSourceAdapter(Context context, List<WrongSource> items) {

        this.context = context;
        this.items = items;

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged makes the visible rows pick up the new mark.
        notifyDataSetChanged();
    }

    public WrongSource getSource(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, while getSource needs both a list and a valid index.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSource(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so callers rely on the position.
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

        WrongSource source = getSource(position);

        viewHolder.label.setText(source.getSourceName());
        // Set in both branches because a recycled row keeps whatever selected state its previous
        // item left on it.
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

            // Saving the holder as the tag is what lets getView reuse it for a recycled row.
            view.setTag(this);
        }
    }

}
