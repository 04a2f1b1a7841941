/*
 * Shows a grid of subjects, each with an icon and its name. Names and icons come from two parallel
 * resource arrays matched by index. A lesson's subject name is searched in the name array to pick
 * its icon, with a default icon when it is not found. setLessons copies the given lessons into the
 * adapter's own list.
 */
package com.almevel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectGridAdapter extends BaseAdapter {
    /**
     * Static, so every constructor reloads these arrays for all instances; the icon array is sized
     * from the name array.
     */
    public static String[] subjectNames;
    public static int[] subjectIcons;
    List<TeaGiveLessons> lessons = new ArrayList<>();
    private Context context;

    public SubjectGridAdapter(Context context) {
        this.context = context;
        subjectNames = context.getResources().getStringArray(R.array.subjectNames);
        subjectIcons = new int[subjectNames.length];
        loadIcons();

    }

    /**
     * Linear search that takes the first name equal to the lesson's subject; no match leaves the
     * default icon.
     */
    private int getSubjectIcon(TeaGiveLessons lesson) {
        int icon = R.drawable.modul_mumu_task_subject_deafult;
        for (int i = 0; i < subjectNames.length; i++) {
            if (subjectNames[i].equals(lesson.getSubjectName())) {
                icon = subjectIcons[i];
                break;
            }
        }
        return icon;
    }

    /**
     * Copies resource ids by index into subjectIcons, so the icon array must have no more entries
     * than the name array. A missing id reads as 0. The TypedArray is recycled once the ids are
     * copied.
     */
    private void loadIcons() {
        TypedArray ar = context.getResources().obtainTypedArray(R.array.subjectIcons);
        int len = ar.length();
        for (int i = 0; i < len; i++) {
            subjectIcons[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    public TeaGiveLessons getLesson(int position) {
        return lessons.get(position);
    }

    /**
     * The adapter's list is cleared and refilled, so later changes to the caller's list do not
     * show until the next call; a null argument throws.
     */
    public void setLessons(List<TeaGiveLessons> lessons) {
        this.lessons.clear();
        this.lessons.addAll(lessons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int i) {
        return getLesson(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated for every position, and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gridlayout,null);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.menuIcon);
        TextView tv_type = (TextView) convertView.findViewById(R.id.itemText);
        TeaGiveLessons lesson = lessons.get(position);
        iv_icon.setImageResource(getSubjectIcon(lesson));
        tv_type.setText(lesson.getSubjectName());
        return convertView;
    }
}
