/*
 * Feeds an ExpandableListView with one group per TeaGiveLessons entry and one child per
 * teaching-material entry inside that group. Group rows show the study phase name joined to the
 * subject name. Child rows show edition and book name, a "major" marker and a border that marks
 * the current selection. Callers set the selection through setSelectedBook, which stores a book id
 * and a study year and redraws the list; getChildView highlights a child only when both values
 * match it.
 */
package com.almevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.template.R;

import java.util.List;

public class ChooseBookAdapter extends BaseExpandableListAdapter {

    private List<TeaGiveLessons> lessons = null;
    private Context context = null;
    private ExpandableListView listView = null;
    /**
     * Book id of the highlighted child; while null or empty, every child gets the white border.
     */
    private String selectedBookId;
    private Handler handler;
    private String selectedStudyYear;
    private int bookType;

    public ChooseBookAdapter(Context context, List<TeaGiveLessons> lessons, ExpandableListView listView,int bookType) {
        this.context = context;
        this.lessons = lessons;
        this.listView = listView;
        this.bookType = bookType;
        // Any message posted to this handler only redraws the list, on the looper of the thread
        // that built the adapter.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Both values must match a child for it to be highlighted, so the same book id under a
     * different study year stays white.
     */
    public void setSelectedBook(String bookId,String studyYear){
        this.selectedStudyYear = studyYear;
        this.selectedBookId = bookId;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPositon, boolean b, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new row and nothing left over from a
        // recycled row needs resetting.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_choosebook_book, null);
        final TeaGiveLessons.TeachingMaterialBean bean = lessons.get(groupPosition).getTeachingMaterial().get(childPositon);
        TextView editionName = (TextView) convertView.findViewById(R.id.tv_child);
        TextView bookName = (TextView) convertView.findViewById(R.id.child_book_name_tv);
        TextView major = (TextView) convertView.findViewById(R.id.choose_book_major_tv);
        View contentView = convertView.findViewById(R.id.choose_book_content);
        editionName.setText(bean.getEditionName());
        bookName.setText(bean.getBookName());
        // The marker shows only when isMajor is exactly the string "1" and bookType is not 2; for
        // example isMajor "1" with bookType 2 hides it.
        if("1".equals(bean.getIsMajor()) && ((bookType != 2)))
            major.setVisibility(View.VISIBLE);
        else
            major.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(selectedBookId)){
            if(selectedBookId.equals(bean.getBookId()) && !TextUtils.isEmpty(selectedStudyYear) && selectedStudyYear.equals(bean.getStudyYear())){
                contentView.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_maincolor));
            } else{
                contentView.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_white));
            }
        } else{
            contentView.setBackground(context.getResources().getDrawable(R.drawable.radio_shape_stroke_white));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // A group whose material list is null reports zero children instead of throwing.
        return lessons.get(i).getTeachingMaterial() == null ? 0 : lessons.get(i).getTeachingMaterial().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public View getGroupView(int position, boolean b, View convertView, ViewGroup viewGroup) {
        convertView = View.inflate(context, R.layout.item_choosebook_group, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // With no phase name only the subject is shown; otherwise the two are joined with no
        // separator, so phase X and subject Y read as XY.
        if(TextUtils.isEmpty(lessons.get(position).getStudyPhaseName())){
            name.setText(lessons.get(position).getSubjectName());
        } else{
            name.setText(lessons.get(position).getStudyPhaseName() + lessons.get(position).getSubjectName());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
