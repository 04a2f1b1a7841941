/*
 * Shows a textbook row and a chapter row for the current ResourceId. Tapping either row opens
 * ChangeBookAndDirActivity for a result, and the host activity must pass that result to
 * onActivityResult. refrushUi is the one place where labels are derived from resourceId, isAll and
 * showAllBook, falling back to getDir when nothing is set. The constructors do not inflate, so
 * init must run before any method that touches the child views. setListener fires at once when a
 * chapter is already chosen.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.seleceUnit.ChangeBookAndDirActivity;
import com.almevel.mumuclass.lib_common.utils.Utils;

/**
 * 选择目录视图
 */
public class SelectBookAndDirView extends FrameLayout implements View.OnClickListener {
    private ResourceId resourceId;
    Context context;
    LinearLayout select_book_layout;
    LinearLayout select_dir_layout;
    TextView select_book_tv;
    TextView select_dir_tv;
    /**
     * Sent with startActivityForResult and checked in onActivityResult.
     */
    public static final int REQUESTCODE = 743;

    public interface OnChangeListener {
        void onSelectDir(ResourceId resourceId);
    }

    /**
     * Only true has an effect: it disables the book row and clears its label's drawables; false
     * leaves both unchanged.
     */
    public void setDisCanChangeBook(boolean isDisCanChangeBook) {
        if (isDisCanChangeBook) {
            select_book_layout.setEnabled(false);
            select_book_tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Prefers the book id stored on BaseApplication and uses the subject id when the book id is
     * null or empty.
     */
    public ResourceId getDir() {
        if (!TextUtils.isEmpty(BaseApplication.bookId)) {
            return ResourceId.findByBookId(BaseApplication.bookId);
        } else {
            return ResourceId.findBySubjectId(BaseApplication.subjectId);
        }
    }

    public void init() {
        // Inflates into this view itself; in edit mode the child lookups are skipped.
        View view = View.inflate(context, R.layout.layout_book_dir_select, this);
        if (!isInEditMode()) {
            select_book_layout = (LinearLayout) view.findViewById(R.id.select_book_layout);
            select_dir_layout = (LinearLayout) view.findViewById(R.id.select_dir_layout);
            select_dir_layout.setOnClickListener(this);
            select_book_layout.setOnClickListener(this);
            select_book_tv = (TextView) view.findViewById(R.id.selec_book_tv);
            select_dir_tv = (TextView) view.findViewById(R.id.select_dir_tv);

        }
        // Uses whatever setResourceId stored before init, or null, which leads to the getDir
        // fallback unless isAll is set.
        refrushUi(resourceId);
    }

    public void nonClickable() {

        // Only runs for an identity value of 2: a transparent drawable replaces both right-hand
        // drawables and both row listeners are removed.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            ColorDrawable dr = new ColorDrawable(0);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());

            select_dir_tv.setCompoundDrawables(null, null, dr, null);
            select_book_tv.setCompoundDrawables(null, null, dr, null);
            select_dir_layout.setOnClickListener(null);
            select_book_layout.setOnClickListener(null);

        }
    }


    public SelectBookAndDirView(Context context) {
        this(context, null);

    }

    public SelectBookAndDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    OnChangeListener listener;

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
        // Reports an existing chapter selection right away and redraws the labels.
        if (resourceId != null && !TextUtils.isEmpty(resourceId.getDirId())) {
            listener.onSelectDir(resourceId);
            refrushUi(resourceId);
        }
    }

    /**
     * The listener fires only when the returned ResourceId has a non-empty dirId that differs from
     * the current one, or when there is no current one; it must be set by then. For example,
     * current "a" and returned "b" fires, while returned "a" does not. Labels refresh either way,
     * keeping the old value only when nothing came back.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUESTCODE) {
            ResourceId resourceId_ = null;
            if (data != null && data.getSerializableExtra("data") != null) {
                resourceId_ = (ResourceId) data.getSerializableExtra("data");
            }
            if (resourceId_ != null && !TextUtils.isEmpty(resourceId_.getDirId())) {
                if (resourceId == null) {
                    listener.onSelectDir(resourceId_);
                } else if (!resourceId_.getDirId().equals(resourceId.getDirId())) {
                    listener.onSelectDir(resourceId_);
                }
            }
            refrushUi(resourceId_ == null ? resourceId : resourceId_);
        }
    }


    @Override
    public void onClick(View v) {
        // Both rows open the same activity with the current resourceId and the chapter flag.
        Activity activity = Utils.getActivity(this);
        Intent intent = new Intent(activity,
                ChangeBookAndDirActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("isShowAllSubjectAddChapter",isShowAllSubjectAddChapter);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    public void refrushUi() {
        refrushUi(this.resourceId);
    }

    /**
     * Set by both setDefultAll and setDefultSubject; when true, a null resourceId shows "全部"
     * instead of loading getDir.
     */
    private boolean isAll = false;

    /**
     *默认是否为全部
     */
    public void setDefultAll(boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * 默认是否为全部
     */
    public void setDefultSubject(boolean isAll) {
        this.isAll = isAll;
    }

    public void refrushUi(ResourceId resourceId_) {
        resourceId = resourceId_;
        if (resourceId == null && !isAll) {
            resourceId = getDir();
        }
        if (resourceId != null) {
            // Without showAllBook the book row reads subject>book, for example "Math>Book 1"; with
            // it, the row shows "全部" when isAll is set and a prompt otherwise.
            if (!showAllBook) {
                select_book_tv.setText(String.format("%s>%s", resourceId.getSubjectName(),
                        resourceId.getBookName()));
            } else if (isAll) {
                select_book_tv.setText("全部");
            } else {
                select_book_tv.setText("请选择章节");
            }

            // A non-empty content string wins; otherwise isAll decides between "全部" and a prompt.
            if (!TextUtils.isEmpty(resourceId.getContent())) {
                select_dir_tv.setText(resourceId.getContent());
            } else if (isAll) {
                select_dir_tv.setText("全部");
            } else {
                select_dir_tv.setText("请选择章节");
            }

        } else {
            if (isAll) {
                select_dir_tv.setText("全部");
                select_book_tv.setText("全部");
            } else {
                select_dir_tv.setText("请选择章节");
                select_book_tv.setText("请选择教材");
            }
        }
    }

    /**
     * Only false has an effect: both rows are disabled and their drawables cleared.
     */
    public void setCanChange(boolean canChaneg) {
        if (!canChaneg) {
            select_book_layout.setEnabled(false);
            select_dir_layout.setEnabled(false);
            select_book_tv.setCompoundDrawables(null, null, null, null);
            select_dir_tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Stores the value without redrawing; the labels change at the next init or refrushUi call.
     */
    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Writes the labels directly without touching resourceId, so the next refrushUi replaces them.
     */
    public void setText(String dir, String book, String subject) {
        select_dir_tv.setText(dir);
        select_book_tv.setText(String.format("%s>%s", subject, book));
    }

    /**
     * 是否显示全部教材
     */
    private boolean showAllBook;

    public void setShowAllBook(boolean showAllBook) {
        this.showAllBook = showAllBook;
    }

    private boolean isShowAllSubjectAddChapter;

    public void setShowAllSubjectAddChapter(boolean isShowAllSubjectAddChapter) {
        this.isShowAllSubjectAddChapter =isShowAllSubjectAddChapter;
    }
}
