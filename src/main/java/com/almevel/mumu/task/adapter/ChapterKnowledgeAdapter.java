/*
 * Binds a list of ChapterKnowledge entries to checkable rows that show the chapter name and its
 * average rate. A row's checked state is not kept on the row. Each bind derives it from whether
 * selectedChapters holds that chapter's id, so callers change the selection by editing that public
 * map and then refreshing the list.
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
import com.almevel.mumuclass.lib_common.entity.ChapterKnowledge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterKnowledgeAdapter extends BaseAdapter {

    /**
     * Keyed by chapter id. This adapter only reads the map, and a row shows as checked exactly
     * when its chapter id is a key here.
     */
    public Map<String, ChapterKnowledge> selectedChapters = new HashMap<>();
    private List<ChapterKnowledge> chapters;
    private Context context;

    public ChapterKnowledgeAdapter(Context context, List<ChapterKnowledge> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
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
        ChapterViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_analysis_point_list, null);
            holder = new ChapterViewHolder(convertView);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        final ChapterKnowledge info = chapters.get(position);
        // The listener is installed before setChecked, so the state reset on a recycled checkbox
        // reaches only this listener, which does nothing.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // For example, if the map holds the key of the chapter at position 4, that row shows as
        // checked again after scrolling reuses its view for another chapter and back.
        holder.checkBox.setChecked(selectedChapters.containsKey(info.getChapterId()));
        holder.nameView.setText(info.getChapterName());
        // The average rate is concatenated as returned, with no rounding or percent formatting.
        holder.scoreView.setText("得分率 : " + info.getAvgRate());

        return convertView;
    }

    /**
     * The holder stores itself as the row's tag in its constructor, which is how getView's reuse
     * branch gets it back from convertView.
     */
    static class ChapterViewHolder {
        TextView nameView;
        TextView scoreView;
        AppCompatCheckBox checkBox;

        ChapterViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name_tv);
            scoreView = (TextView) view.findViewById(R.id.score_tv);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            view.setTag(this);
        }
    }
}
