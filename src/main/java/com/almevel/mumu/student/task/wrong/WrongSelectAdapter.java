/*
 * Checked state lives in a set of row positions, not in the items, and getView reads it back on
 * every bind so recycled rows show the right state. The checkbox is only a display; taps on the
 * row toggle the set and then notify the listener.
 */
package com.almevel.mumu.student.task.wrong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 可勾选的错题列表。勾选变化时通过 OnItemCheckedListener 报告是否有勾选以及勾选数量。
 */
public class WrongSelectAdapter extends BaseAdapter {

    private Context context;
    private List items;
    /**
     * Holds row indexes; rows are identified only by their position.
     */
    private Set<Integer> checkedPositions = new HashSet<>();
    private OnItemCheckedListener onItemCheckedListener;

    public interface OnItemCheckedListener {
        void onItemChecked(boolean isChecked, int num);
    }

    public WrongSelectAdapter(Context context, List items, int type) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(items);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_class, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        nameTv.setText(String.format(Locale.getDefault(), "第%d题", position + 1));
        // The checkbox takes no clicks of its own, so every toggle goes through the row listener
        // below.
        checkbox.setClickable(false);
        // Set from the set on every bind, since a recycled view may still show another row's
        // state.
        checkbox.setChecked(checkedPositions.contains(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the position was not checked, and it is then added;
                // tapping row 2 twice adds and then removes 2.
                if (!checkedPositions.remove(position)) {
                    checkedPositions.add(position);
                }
                checkbox.setChecked(checkedPositions.contains(position));
                if (onItemCheckedListener != null) {
                    // With rows 0 and 3 checked the listener gets (true, 2); unchecking both gives
                    // (false, 0).
                    onItemCheckedListener.onItemChecked(!checkedPositions.isEmpty(), checkedPositions.size());
                }
            }
        });
        return convertView;
    }
}
