/*
 * Shows a list of strings as rows built from one item layout and keeps one row, chosen by index,
 * in the selected state. getView reuses recycled rows through a holder stored in the row's tag,
 * sets the text, shrinks it to fit a fixed width and sets the selected flag by comparing the
 * position with selectedIndex.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

public class ExerciseTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    public ExerciseTypeAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Starts at 0, so the first row shows as selected until another index is set; the index is not
     * checked against the list size.
     */
    private int selectedIndex = 0;
    /**
     * Only stores the index; rows change only when the list redraws them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return items == null? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exercises_type_layout, null);
            // The holder constructor stores itself as the view's tag, which is what the cast in
            // the reuse branch relies on.
            viewHolder = new TypeViewHolder(convertView);
        } else {
            viewHolder = (TypeViewHolder) convertView.getTag();
        }

        String item = getItemAt(position);
        viewHolder.textView.setText(item);
        // The text is fitted to 100 dp converted to pixels for the current screen density.
        Utils.adjustTvTextSize(viewHolder.textView, DisplayUtil.dip2px(context, 100), item);

        // Both states are set because a recycled row may still carry the selected state of the row
        // it showed before.
        if (selectedIndex == position) {
            viewHolder.textView.setSelected(true);
        } else {
            viewHolder.textView.setSelected(false);
        }

        return convertView;
    }

    static class TypeViewHolder {
        TextView textView;
        public TypeViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_exercises_tye_tv);
            view.setTag(this);
        }
    }
}
