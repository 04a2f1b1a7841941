/*
 * Row-wrapping container: onMeasure and onLayout walk the visible children with the same wrap
 * rule, placing each after the previous one plus the gap and starting a new row when it would pass
 * the inner width. In single-row mode both stop at the first child that does not fit, and onLayout
 * gives that child and every later one an empty rectangle. setStudentSelfTaskBean fills it with 30
 * dp HeadView avatars.
 */
package com.almevel.mumuclass.lib_common.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.view.HeadView;

import java.util.List;

/**
 * Lays its children out left to right, wrapping into new rows, with spWidth dp between them.
 * With flag set it keeps to one row and leaves out the children that do not fit. For a
 * self-study task it shows the avatars of the students who passed.
 */
public class FlowLayout extends ViewGroup {
    private boolean flag;
    /**
     * Gap in pixels, used between children in a row and between rows; 0 until setSpWidth.
     */
    private int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: a single row only. */
    public void setFlag(boolean flag) {
        this.flag = flag;
        requestLayout();
    }

    /** The gap between children, in dp. */
    public void setSpWidth(int dp) {
        this.spacing = DisplayUtil.dip2px(getContext(), dp);
        requestLayout();
    }

    /** One avatar per student of the task. */
    public void setStudentSelfTaskBean(StudentSelfTaskBeans.TaskBean task) {
        removeAllViews();
        // A null task or student list just leaves the layout empty.
        List<StudentSelfTaskBeans.TaskBean.StudentBean> students = task == null ? null : task.getStudents();
        if (students == null) {
            return;
        }
        int size = DisplayUtil.dip2px(getContext(), 30);
        for (StudentSelfTaskBeans.TaskBean.StudentBean student : students) {
            HeadView head = new HeadView(getContext());
            head.setHead(student.getStudentId(), student.getStudentName(), student.getStudentHead());
            addView(head, new LayoutParams(size, size));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width no limit applies, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > 0 lets a child wider than the row take a row of its own instead of wrapping
            // again. Example: inner width 200, gap 10, children 60 wide: the third ends at exactly
            // 200 and fits, the fourth would end at 270 and wraps.
            if (bounded && x > 0 && x + w > maxWidth) {
                if (flag) {
                    // Children after the break are not measured in this pass.
                    break;
                }
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap, removed here; in the example above the widest row is 200.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // Adds the last row: two rows of 60 with a gap of 10 give 60 + 10 + 60 = 130.
        height += rowHeight;
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Unlike onMeasure this uses the actual laid-out width, so it wraps even after an
            // unbounded measure.
            if (!full && x > 0 && x + w > maxWidth) {
                if (flag) {
                    full = true;
                } else {
                    y += rowHeight + spacing;
                    x = 0;
                    rowHeight = 0;
                }
            }
            if (full) {
                // A zero-size rectangle keeps skipped children out of sight, matching the break in
                // onMeasure.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
