/*
 * Shows one text row per filter bean and marks the row at the selected index as selected. Callers
 * change that index through setSelectedIndex, which redraws the list. getView reuses recycled rows
 * through a holder kept in each row's tag.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.util.List;

public class QuestionFilterAdapter extends BaseAdapter {

    private List<QuestionFilterBean> filters;
    private Context context;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedIndex is called; an index
     * outside the list leaves no row selected.
     */
    private int selectedIndex = 0;

    public QuestionFilterAdapter(Context context, List<QuestionFilterBean> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraw so every visible row checks its selected state against the new index.
        notifyDataSetChanged();
    }

    public QuestionFilterBean getFilter(int position) {
        return filters.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilter(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exercises_type_layout, null);
            viewHolder = new FilterViewHolder(convertView);
        } else {
            // FilterViewHolder's constructor calls setTag on its view, so a recycled view always
            // carries its holder.
            viewHolder = (FilterViewHolder) convertView.getTag();
        }

        QuestionFilterBean filter = getFilter(position);
        viewHolder.typeText.setText(filter.getName());
        // Both branches are needed because a recycled row may still be marked selected from the
        // position it showed before.
        if (selectedIndex == position) {
            // 选中状态
            viewHolder.typeText.setSelected(true);
        } else {
            viewHolder.typeText.setSelected(false);
        }
        return convertView;
    }

    static class FilterViewHolder {

        TextView typeText;

        public FilterViewHolder(View view) {
            typeText = (TextView) view.findViewById(R.id.item_exercises_tye_tv);
            view.setTag(this);
        }
    }
}
