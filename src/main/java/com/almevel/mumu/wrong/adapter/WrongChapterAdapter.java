/*
 * Feeds an expandable list of wrong-question books, each group titled by its book id and each
 * child a chapter with a checkbox. Ticking a chapter adds it to or removes it from
 * WrongQuestionManager, flips the chapter's own selected flag and recolours the row. It then posts
 * a PointChangeEvent on the default EventBus so subscribers can react. Each bind and each click
 * reads the chapter's selected flag, not the checkbox's state.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WrongChapterAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<WrongQuestionChapter.WrongBook> chapters;
    public WrongChapterAdapter(Context context, List<WrongQuestionChapter.WrongBook> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child positions index the chapters list of the book at groupPosition.
        return chapters.get(groupPosition).getChapters().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // A recycled row keeps its ChildViewHolder in the tag set just below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_chapter_c_layout, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final WrongQuestionChapter.WrongBook.WrongChapter chapter =
                chapters.get(groupPosition).getChapters().get(childPosition);
        holder.nameText.setText(
                chapters.get(groupPosition).getChapters().get(childPosition).getChapterName());
        // The checkbox and the background both follow the chapter's flag, so a recycled row shows
        // this chapter's state, not the previous one's.
        boolean isChecked =chapter.isSelected();
        holder.checkBox.setChecked(isChecked);
        if (isChecked) {
            convertView.setBackgroundColor(Color.parseColor("#EEF8F7"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        final View itemView = convertView;
        // A new listener is set on every bind, so a recycled checkbox acts on the chapter bound
        // now, captured as final above.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click recolours itemView directly instead of notifying the adapter, so only
                // this row is redrawn.
                if (!chapter.isSelected()) {
                    WrongQuestionManager.getInstance().addSelectedChapter(chapter);
                    itemView.setBackgroundColor(Color.parseColor("#EEF8F7"));
                    chapter.setSelected(true);
                } else {
                    WrongQuestionManager.getInstance().removeSelectedChapter(chapter);
                    itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    chapter.setSelected(false);
                }
                // Posted after both the manager and the flag are updated, so a subscriber sees the
                // new selection.
                EventBus.getDefault().post(new PointChangeEvent());
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every book needs a non-null chapters list, since getChild, getChildView and this method
        // all read it.
        return chapters.get(groupPosition).getChapters().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_chapter_p_layout, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The group header shows the book id as its title.
        holder.titleText.setText(chapters.get(groupPosition).getBookId());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the data changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder {
        TextView nameText;
        AppCompatCheckBox checkBox;
        ChildViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.chapter_c_tv);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.chapter_c_checkbox);
        }
    }

    static class GroupViewHolder {
        TextView titleText;
        GroupViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_chapter_p_tv);
        }
    }
}
