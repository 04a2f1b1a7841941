/*
 * Shows a list of filter names in which at most one row, the one at selectedIndex, is marked
 * through the TextView's selected state so its selectors can highlight it; setSelectedIndex stores
 * a new index and refreshes every visible row.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.util.List;

public class QuestionFilterAdapter2 extends BaseAdapter {

    private List<QuestionFilterBean> filters;
    private Context context;
    /**
     * Starts at 0, so the first filter looks selected until setSelectedIndex is called; an index
     * outside the list selects no row.
     */
    private int selectedIndex;

    public QuestionFilterAdapter2(List<QuestionFilterBean> filters, Context context) {
        this.filters = filters;
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder filterViewHolder;
        // A new row inflates item_save_question_layout and keeps its holder in the tag, and a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_save_question_layout, null);
            filterViewHolder = new FilterViewHolder(convertView);
            convertView.setTag(filterViewHolder);
        }else {
            filterViewHolder = (FilterViewHolder) convertView.getTag();
        }

        QuestionFilterBean questionFilterBean = filters.get(position);
        filterViewHolder.nameText.setText(questionFilterBean.getName());

        // The selected state is set both ways on every bind, so a recycled row never keeps the
        // highlight of the position it showed before.
        if (selectedIndex == position) {
            filterViewHolder.nameText.setSelected(true);
        } else {
            filterViewHolder.nameText.setSelected(false);
        }
        return convertView;
    }

    static class FilterViewHolder{
        TextView nameText;

        public FilterViewHolder(View view) {
            nameText = view.findViewById(R.id.item_tv);
        }
    }
}
