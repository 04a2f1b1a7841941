/*
 * Shows teaching lessons as rows labelled with study phase plus subject name and marks a row as
 * selected when it matches a current lesson. Depending on mode, the current lesson comes from the
 * shared SelectionManager or from a lesson set on this adapter. Rows are recycled through a holder
 * kept in the view tag. A text width measured on any row is cached in the adapter and reused by
 * later rows to fit long names.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.almevel.template.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

public class LessonAdapter extends BaseAdapter {
    private Context context;
    private List<TeaGiveLessons> lessons;
    public LessonAdapter(Context context, List<TeaGiveLessons> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    /**
     * Used as the current lesson only when mode is not 0; setting it redraws the list.
     */
    private TeaGiveLessons selectedLesson;
    /**
     * Last nonzero measured width of a row's text view, shared across rows; stays 0 until a row
     * has been measured.
     */
    private int textWidth;
    public void setSelectedLesson(TeaGiveLessons selectedLesson) {
        this.selectedLesson = selectedLesson;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike the other adapter, a null list is not handled here.
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int mode = 0; // mode为0时使用全局管理的课程状态，否则使用selectedLesson的课程状态
    /**
     * Only stores the mode; unlike setSelectedLesson it does not redraw the list.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exercises_type_layout, null);
            viewHolder = new LessonViewHolder(convertView);
        } else {
            viewHolder = (LessonViewHolder) convertView.getTag();
        }
        final TeaGiveLessons lesson = lessons.get(position);
        TeaGiveLessons currentLesson;
        if (mode == 0) {
            currentLesson = SelectionManager.getInstance().getLesson();
        } else {
            currentLesson = selectedLesson;
        }
        String lessonName;
        if (!TextUtils.isEmpty(lesson.getStudyPhaseName())) {
            // The phase and subject names are joined with no separator.
            lessonName = lesson.getStudyPhaseName()+ lesson.getSubjectName();
        } else {
            lessonName = lesson.getSubjectName();
        }
        // A view that has not been laid out yet measures 0, so the cached width from an earlier
        // row is kept instead.
        int width = viewHolder.textView.getMeasuredWidth();
		if (width != 0) {
			textWidth = width;
		}
        // Only names longer than seven characters are resized, for example an eight-character
        // name, using the cached width.
        if (!TextUtils.isEmpty(lessonName) && lessonName.length() > 7) {
            Utils.adjustTvTextSize(viewHolder.textView, textWidth, lessonName);
        }
        viewHolder.textView.setText(lessonName);

        // 列表项与currentLesson的学段、学科都相同时选中
        if (currentLesson != null && !TextUtils.isEmpty(currentLesson.getSubjectId())
                && !TextUtils.isEmpty(currentLesson.getStudyPhase())
                && currentLesson.getStudyPhase().equals(lesson.getStudyPhase()) && currentLesson.getSubjectId().equals(lesson.getSubjectId())) {
            viewHolder.textView.setSelected(true);
        } else {
            viewHolder.textView.setSelected(false);
        }

        return convertView;
    }

    static class LessonViewHolder {
        TextView textView;
        public LessonViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_exercises_tye_tv);
            // Gives every row at least 32 dp of height.
            textView.setMinHeight(DisplayUtil.dip2px(view.getContext(), 32f));
            view.setTag(this);
        }
    }
}
