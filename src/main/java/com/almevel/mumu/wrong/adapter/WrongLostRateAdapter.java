/*
 * Adapter that shows a list of WrongLostRate options, each as an item_wrong_filter_layout row
 * whose label shows the option's content, with one row marked selected. selectedPosition starts at
 * 0, so the first row is marked until setSelectedPosition moves the mark and redraws the list.
 * getView reuses recycled rows through a ViewHolder kept as the view's tag.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.wrong.modle.WrongLostRate;

import java.util.List;

/**
 * 流失率条件筛选 Adapter
 */
public class WrongLostRateAdapter extends BaseAdapter {

    private Context context;
    private List<WrongLostRate> items;
    /**
     * Only one row is marked at a time; the value is not checked against the list size, so a
     * position past the end marks no row.
     */
    private int selectedPosition = 0;




    public WrongLostRateAdapter(Context context, List<WrongLostRate> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Calls notifyDataSetChanged so the visible rows redraw with the new mark.
     */
    public  void setSelectedPosition(int selectedPosition){
       this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }

    public WrongLostRate getRate(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {

        // A null list counts as empty, while getRate itself needs a non-null list and a valid
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRate(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers go by position rather than id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_wrong_filter_layout, null);
            viewHolder = new ViewHolder(convertView);

        }else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        WrongLostRate rate = getRate(position);

        viewHolder.label.setText(rate.getContent());
        // The selected state is set in both branches because a recycled row may still carry the
        // state of the row it showed before.
        if(selectedPosition==position){
            viewHolder.label.setSelected(true);
        }else {
            viewHolder.label.setSelected(false);
        }

        return convertView;

    }

    static class ViewHolder {

        TextView label;

        ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.item_wrong_filter_tye_tv);

            // Stores the holder as the tag so getView can fetch it again instead of looking up the
            // label once more.
            view.setTag(this);
        }
    }

}
