/*
 * Lists lessons as selectable rows for a ListView, each showing the study phase name joined to the
 * subject name. A caller reads a row's lesson through getLesson and marks a choice with
 * setSelectedName, which redraws every row. getView then outlines the row whose shown text equals
 * that name and gives the others a plain outline. Row views are recycled through a holder kept in
 * the view's tag.
 */
package com.almevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.template.R;

import java.util.List;

public class ResChooseSectionAdapter extends BaseAdapter{

    private Context context;
    private List<TeaGiveLessons> lessons;
    private String selectedName;

    public ResChooseSectionAdapter(Context context, List<TeaGiveLessons> lessons){

        this.context = context;
        this.lessons = lessons;
    }

    public TeaGiveLessons getLesson(int position){
        return this.lessons.get(position);
    }

    /**
     * Redraws the list at once so the new outline shows; a null or empty name clears every
     * highlight.
     */
    public void setSelectedName(String name){
        this.selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lessons == null?0:lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return getLesson(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row gets its holder from the constructor, which also stores it as the tag; a
        // recycled row reads that tag back.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_choosebook_section,null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        TeaGiveLessons lesson = getLesson(position);
        // Phase and subject names are joined with no separator, e.g. "Grade 7" and "Math" give
        // "Grade 7Math", and the selection check below compares against this joined text.
        holder.subjectName.setText(lesson.getStudyPhaseName() + lesson.getSubjectName());

        // Every branch sets a background, so a recycled row that was highlighted is reset.
        if (!TextUtils.isEmpty(selectedName)) {
            if (holder.subjectName.getText().toString().equals(selectedName)) {
                holder.contentlayout.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_maincolor));
            } else {
                holder.contentlayout.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_white));
            }
        }else{
            holder.contentlayout.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_white));
        }
        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.tv_child)
        TextView subjectName;
        @BindView(R.id.choose_book_content)
        LinearLayout contentlayout;
        ViewHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
