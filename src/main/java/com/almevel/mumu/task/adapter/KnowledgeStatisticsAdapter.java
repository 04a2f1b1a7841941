/*
 * Binds KnowLedgeStatisticsInfo entries to checkable rows that show the knowledge name and its
 * average rate, using the same row layout as the chapter list. Checked state is derived on each
 * bind from whether the public selectedItems map holds the entry's knowledge id, so callers edit
 * that map and then refresh.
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
import com.almevel.mumuclass.lib_common.entity.KnowLedgeStatisticsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeStatisticsAdapter extends BaseAdapter {

    /**
     * Keyed by knowledge id. getView only reads it, so outside code fills it.
     */
    public Map<String, KnowLedgeStatisticsInfo> selectedItems = new HashMap<>();
    private List<KnowLedgeStatisticsInfo> infos;
    private Context context;

    public KnowledgeStatisticsAdapter(Context context, List<KnowLedgeStatisticsInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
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
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        KnowledgeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_analysis_point_list, null);
            holder = new KnowledgeViewHolder(convertView);
        } else {
            holder = (KnowledgeViewHolder) convertView.getTag();
        }

        final KnowLedgeStatisticsInfo info = infos.get(position);
        // Installed before setChecked, so the programmatic check below reaches only this listener,
        // which does nothing.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // For example, if the map holds the knowledge id of the entry at position 2, that row
        // shows as checked whenever it is rebound.
        holder.checkBox.setChecked(selectedItems.containsKey(info.getKnowledgeId()));
        holder.nameView.setText(info.getKnowledgeName());
        // The average rate is concatenated as returned, with no formatting.
        holder.scoreView.setText("得分率 : " + info.getAvgRate());

        return convertView;
    }

    /**
     * The holder tags itself in its constructor, so getView can recover it from a recycled
     * convertView.
     */
    static class KnowledgeViewHolder {
        TextView nameView;
        TextView scoreView;
        AppCompatCheckBox checkBox;

        KnowledgeViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name_tv);
            scoreView = (TextView) view.findViewById(R.id.score_tv);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            view.setTag(this);
        }
    }
}
