/*
 * Lists wrong-question points, each row holding a name and a checkbox; it reuses the chapter child
 * layout and its view ids. A checkbox click toggles the point in WrongQuestionManager and its own
 * checked flag, recolours the row and posts a PointChangeEvent on the default EventBus. Each bind
 * shows whatever the point's checked flag holds.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WrongPointAdapter extends BaseAdapter{
    private Context context;
    private List<WrongQuestionPoint> points;

    public WrongPointAdapter(Context context, List<WrongQuestionPoint> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null.
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PointViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_chapter_c_layout, null);
            holder = new PointViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PointViewHolder) convertView.getTag();
        }

        final WrongQuestionPoint point = points.get(position);
        holder.nameText.setText(point.getPointName());
        // Both states are set explicitly so a recycled row drops the previous point's checkbox
        // state and colour.
        boolean isChecked = point.isChecked();
        holder.checkBox.setChecked(isChecked);
        if (isChecked) {
            convertView.setBackgroundColor(Color.parseColor("#EEF8F7"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        final View itemView = convertView;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the point again by the position captured at bind time; the listener is
                // replaced on each bind, so that position is the row's current one.
                WrongQuestionPoint point = points.get(position);
                if (!point.isChecked()) {
                    WrongQuestionManager.getInstance().addSelectedPoint(point);
                    itemView.setBackgroundColor(Color.parseColor("#EEF8F7"));
                    point.setChecked(true);
                } else {
                    WrongQuestionManager.getInstance().removeSelectedPoint(point);
                    itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    point.setChecked(false);
                }
                // Posted after the manager and the flag change, so subscribers see the updated
                // selection; only this row is recoloured, with no notifyDataSetChanged.
                EventBus.getDefault().post(new PointChangeEvent());
            }
        });
        return convertView;
    }

    static class PointViewHolder {
        TextView nameText;
        AppCompatCheckBox checkBox;

        PointViewHolder(View view) {
            // These are the same ids as in WrongChapterAdapter's child holder, since both inflate
            // item_wrong_chapter_c_layout.
            nameText = (TextView) view.findViewById(R.id.chapter_c_tv);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.chapter_c_checkbox);
        }
    }
}
