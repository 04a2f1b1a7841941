/*
 * Adapts a list of QuestionFilterBean items to an AdapterView, one text row per bean showing its
 * name. A row's text view is marked selected when its bean reports isSelected. Rows are recycled
 * through a FilterViewHolder kept in the view's tag.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionFilterBean> filters;

    public FilterAdapter(Context context, List<QuestionFilterBean> filters) {
        this.context = context;
        this.filters = filters;
    }

    public QuestionFilterBean getFilter(int position) {
        return filters.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilter(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_layout, null);
            holder = new FilterViewHolder(convertView);
        } else {
            holder = (FilterViewHolder)convertView.getTag();
        }
        QuestionFilterBean bean = getFilter(position);
        holder.nameText.setText(bean.getName());
        // Both branches set the state explicitly because a recycled row may still carry the
        // previous bean's selected state.
        if (bean.isSelected()) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }
        return convertView;
    }

    static class FilterViewHolder {
        TextView nameText;
        FilterViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.item_filter_tye_tv);
            // The holder registers itself as the view's tag, which getView reads back when a row
            // is recycled.
            view.setTag(this);
        }
    }
}
