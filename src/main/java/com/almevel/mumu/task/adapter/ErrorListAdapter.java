/*
 * Binds ErExList entries to checkable rows that show the package name and the class correct rate
 * as a percentage. Selection is read from a map the caller passes in, keyed by task id. Because
 * the caller holds the same map, it can change the selection and then refresh the list.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.almevel.mumu.task.R;
import com.almevel.mumuclass.lib_common.entity.ErExList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ErrorListAdapter extends BaseAdapter {

    private Context context;
    private List<ErExList> items;
    /**
     * This is the map passed to the constructor, kept as the same object. A row is checked when
     * the map contains its task id.
     */
    public Map<String, ErExList> selectedItems;

    public ErrorListAdapter(Context context, List<ErExList> items, Map<String, ErExList> selectedItems) {
        this.selectedItems = selectedItems;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ErrorViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_error_task_list, null);
            holder = new ErrorViewHolder(convertView);
        } else {
            holder = (ErrorViewHolder) convertView.getTag();
        }

        final ErExList item = items.get(position);
        // The listener is replaced before setChecked, so the state reset on a recycled checkbox
        // reaches only this listener, which does nothing.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        holder.checkBox.setChecked(selectedItems.containsKey(item.getTaskId()));
        holder.nameView.setText(item.getPackageName());
        // US symbols make the formatted text use '.' as the decimal separator, so Float.parseFloat
        // can read it back in locales that write ','.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // Scales the fraction to a percentage rounded to two places. A rate of 0.8567 gives
        // "85.67" and then 85.67f; 0.5 gives "50.00", which parses to 50.0.
        float rate = Float.parseFloat(df.format(item.getCorrectRate()*100.0));
        // %% prints a literal percent sign and %s prints the float via Float.toString, so 0.5
        // shows as "班级得分率:50.0%".
        holder.scoreView.setText(String.format("班级得分率:%s%%",rate));

        return convertView;
    }

    static class ErrorViewHolder {
        TextView nameView;
        TextView scoreView;
        AppCompatCheckBox checkBox;

        ErrorViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name_tv);
            scoreView = (TextView) view.findViewById(R.id.score_tv);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            view.setTag(this);
        }
    }
}
