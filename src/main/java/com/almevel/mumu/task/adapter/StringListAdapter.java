/*
 * Adapter for a list of strings shown in a dialog. It reuses rows through a StringItemHolder
 * stored in each row's tag. setSelectedValue records one value and redraws, and every row whose
 * text equals that value is colored with the main color while the others turn black. While no
 * value has been chosen, text colors are left as the layout defines them.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;

import java.util.List;

/**
 * Description : 字符串列表适配器
 */
public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Null until setSelectedValue is called. While it is null or empty, getView does not change
     * any text color.
     */
    private String selectedValue;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;
        // A new row creates a holder that tags itself onto the row. A reused row gets its holder
        // back from that tag, so only rows inflated here can be passed back as convertView.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dialog_list_text_layout, null);
            holder = new StringItemHolder(convertView);
        } else {
            holder = (StringItemHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));

        if (!TextUtils.isEmpty(selectedValue)) {
            // Matching uses equals on the text, so duplicate strings are all colored as selected.
            if (selectedValue.equals(items.get(position))) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.maincolor));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        return convertView;
    }

    static class StringItemHolder {
        TextView textView;

        public StringItemHolder(View view) {
            textView = (TextView) view.findViewById(R.id.list_text_iv);
            view.setTag(this);
        }
    }
}
