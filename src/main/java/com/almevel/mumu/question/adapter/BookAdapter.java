/*
 * Lists grade books as text rows, coloring with maincolor the row whose book id equals the book id
 * of the subject bean held by SelectionManager, and every other row gray_66. The selection is read
 * again on each getView call, so a change in SelectionManager shows once the list is redrawn.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.GradeBook;

import java.util.List;

public class BookAdapter extends BaseAdapter {
    private Context context;
    private List<GradeBook> books;


    public BookAdapter(Context context, List<GradeBook> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids move with the items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tv_layout, null);
            holder = new BookAdapter.ViewHolder(convertView);
        } else {
            holder = (BookAdapter.ViewHolder) convertView.getTag();
        }
        GradeBook data = books.get(position);
        // Read on every bind rather than cached; a null bean leaves all rows gray_66.
        GiveLessonsSubjectBean subjectBean=SelectionManager.getInstance().getSubjectBean();
        holder.textView.setText(data.getBookName());
        if (subjectBean!=null && data.getBookId().equals(subjectBean.getBookId())){
            holder.textView.setTextColor(context.getResources().getColor(R.color.maincolor));
        }else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_66));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textView;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.item_tv);
            // Tagging the view with its holder here is what lets the recycled-view branch of
            // getView get it back with getTag.
            convertView.setTag(this);
        }
    }
}
