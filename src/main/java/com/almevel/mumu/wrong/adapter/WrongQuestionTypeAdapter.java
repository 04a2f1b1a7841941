/*
 * Adapter that shows a list of WrongQuestionType options as item_wrong_filter_layout rows labelled
 * with each type's name, with a single row marked selected. selectedPosition starts at 0, so the
 * first row is marked until setSelectedPosition moves the mark and triggers a redraw. Rows are
 * recycled through a ViewHolder stored as the view's tag, and getView sets every row's selected
 * state from selectedPosition.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.wrong.modle.WrongQuestionType;

import java.util.List;

/**
 * 错题类型 Adapter
 */
public class WrongQuestionTypeAdapter extends BaseAdapter {

    private Context context;
    private List<WrongQuestionType> items;
    /**
     * There is no bounds check, so a position outside the list leaves every row unmarked.
     */
    private int selectedPosition = 0;

    public WrongQuestionTypeAdapter(Context context, List<WrongQuestionType> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws at once so the old and new rows swap their marks.
        notifyDataSetChanged();
    }

    public WrongQuestionType getType(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getType still expects a non-null list and a valid position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getType(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the position is the only way to tell rows apart.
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

        WrongQuestionType type = getType(position);

        viewHolder.label.setText(type.getQuestionTypeName());
        // Both branches set the state, so a recycled row never keeps the mark of the row it showed
        // before.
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

            // The tag lets getView pick up this holder when the row is recycled.
            view.setTag(this);
        }
    }

}
