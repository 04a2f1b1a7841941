/*
 * Shows one row per textbook as "subject > book" in a single TextView and highlights the row whose
 * book id matches currentBean. The activity holding this adapter shares its backing list and sets
 * currentBean from outside to mark the chosen book.
 */
package com.almevel.mumuclass.lib_common.seleceUnit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;

import java.util.List;

/**
 * Adapter whose rows come directly from the caller's list, so list changes show only after
 * notifyDataSetChanged.
 */
public class BookListAdapter extends BaseAdapter {

    private Context context;
    private List<GiveLessonsSubjectBean> mList;
    private MyOnItemClickListener onItemClickListener;
    /**
     * Selected book; it may be built by the caller rather than taken from mList, and is matched by
     * book id only.
     */
    public GiveLessonsSubjectBean currentBean;

    public BookListAdapter(Context context, List<GiveLessonsSubjectBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled row; the layout root is used directly as a
        // TextView.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_book_list, null);

        }
        TextView view = (TextView) convertView;
        view.setText(mList.get(position).getSubjectName() + " > " + mList.get(position).getBookName());
        // A recycled row may carry the highlight colour, so both branches set the colour.
        if (currentBean != null && mList.get(position).getBookId().equals(currentBean.getBookId())) {
            view.setTextColor(context.getResources().getColor(R.color.statusBarColor));
            // Swaps the caller's bean for the matching list entry, so later reads of currentBean
            // get that entry's fields.
            currentBean=mList.get(position);
        }else {
            view.setTextColor(Color.parseColor("#333333"));
        }

        return convertView;
    }


    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
