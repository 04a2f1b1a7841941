/*
 * Shows one teaching subject as a page, with its name, book, subject-colored icon and backgrounds,
 * current chapter and four menu buttons. On construction it looks up a saved ResourceId for the
 * book. If that entry has content it is shown at once; otherwise GetFirstDirUtils supplies the
 * chapters, and the first chapter becomes the saved ResourceId. The button area stays hidden
 * behind a progress bar until resourceId is set. Each menu click writes the book and subject ids
 * into BaseApplication, then routes through ARouter. The chapter row opens DialogSelectDir, whose
 * choice replaces and saves resourceId.
 */
package com.almevel.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.utils.GetFirstDirUtils;
import com.almevel.mumuclass.lib_common.view.DialogSelectDir;
import com.almevel.template.R;

import java.util.List;

public class SubjectPageView extends FrameLayout implements View.OnClickListener {
    private LinearLayout subjectParent;
    private ImageView subjectImage;
    private TextView subjectNameView;
    private TextView bookNameView;
    private RelativeLayout dirParent;
    private TextView dirView;
    private ImageView menu1Button;
    private ImageView menu2Button;
    private ImageView menu3Button;
    private ImageView menu4Button;
    /**
     * The current book and chapter, read by every menu click and replaced either by the first
     * fetched chapter or by a dialog choice.
     */
    private ResourceId resourceId;
    /**
     * Created on first use and kept, so later opens reuse the chapter list it was built with.
     */
    private DialogSelectDir dirDialog;
    /**
     * Filled only when the chapters are fetched here; when a saved entry was found, it is still
     * null when handed to the dialog.
     */
    private List<DirOrPointBean> dirList;
    private ProgressBar progressBar;
    private RelativeLayout btnParent;

    Context context;
    private GiveLessonsSubjectBean subject;

    public SubjectPageView(Context context, GiveLessonsSubjectBean subject) {
        this(context, null, subject);
    }

    public SubjectPageView(Context context, AttributeSet attrs, GiveLessonsSubjectBean subject) {
        super(context, attrs);
        this.context = context;
        this.subject = subject;
        initView();
    }

    @DrawableRes
    private int getSubjectIconRes(String subjectId) {
        // Builds a drawable name from the subject id, such as "main_home_subject3" for id "3";
        // getIdentifier returns 0 when no such resource exists, and the subject7 icon is used
        // instead.
        int id = context.getResources().getIdentifier("main_home_subject" + subjectId, "drawable", context.getPackageName());
        if (id == 0)
            id = R.drawable.main_home_subject7;
        return id;
    }

    @DrawableRes
    private int getSubjectBackgroundRes(String subjectId) {
        // Uses the same lookup for the background, such as "shape_main_home_subject3_item", with
        // subject7's shape as the fallback.
        int id = context.getResources().getIdentifier("shape_main_home_subject" + subjectId + "_item", "drawable", context.getPackageName());
        if (id == 0)
            id = R.drawable.shape_main_home_subject7_item;
        return id;
    }

    @DrawableRes
    private int getSubjectColorRes(String subjectId) {
        // Looks up a color resource named "color_subject" plus the id, falls back to
        // color_subject7, and the result is passed to getColor.
        int id = context.getResources().getIdentifier("color_subject" + subjectId, "color", context.getPackageName());
        if (id == 0)
            id = R.color.color_subject7;
        return id;
    }

    private void initView() {
        // bindViews runs before loadSubject because loadSubject writes into the bound views.
        View view = View.inflate(context, R.layout.layout_subject_pageview, null);
        bindViews(view);
        addView(view);
        loadSubject();
    }

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        btnParent = (RelativeLayout) view.findViewById(R.id.btn_parent);
        subjectParent = (LinearLayout) view.findViewById(R.id.subject_parent);
        subjectImage = (ImageView) view.findViewById(R.id.subject_image);
        subjectNameView = (TextView) view.findViewById(R.id.subject_name_tv);
        bookNameView = (TextView) view.findViewById(R.id.book_name_tv);
        dirParent = (RelativeLayout) view.findViewById(R.id.dir_parent);
        dirView = (TextView) view.findViewById(R.id.dir_tv);

        menu1Button = (ImageView) view.findViewById(R.id.subject_page_menu1);
        menu2Button = (ImageView) view.findViewById(R.id.subject_page_menu2);
        menu3Button = (ImageView) view.findViewById(R.id.subject_page_menu3);
        menu4Button = (ImageView) view.findViewById(R.id.subject_page_menu4);
        menu1Button.setOnClickListener(this);
        menu2Button.setOnClickListener(this);
        menu3Button.setOnClickListener(this);
        menu4Button.setOnClickListener(this);
        dirParent.setOnClickListener(this);
    }

    private void loadSubject() {
        subjectNameView.setText(subject.getSubjectName());
        bookNameView.setText(subject.getBookName());
        subjectImage.setImageResource(getSubjectIconRes(subject.getSubjectId()));
        subjectParent.setBackgroundResource(getSubjectBackgroundRes(subject.getSubjectId()));

        dirParent.setBackgroundResource(getSubjectBackgroundRes(subject.getSubjectId()));
        bookNameView.setBackgroundColor(context.getResources().getColor(getSubjectColorRes(subject.getSubjectId())));
        subjectNameView.setTextColor(context.getResources().getColor(getSubjectColorRes(subject.getSubjectId())));

        resourceId = ResourceId.findByBookId(subject.getBookId());
        // A saved entry counts only when its content text is non-empty; otherwise the chapters are
        // fetched again.
        if (resourceId != null && !TextUtils.isEmpty(resourceId.getContent())) {
            // A saved entry without a study phase takes the subject's phase and is saved back, so
            // the dialog and the exercise screen get a phase from it.
            if (TextUtils.isEmpty(resourceId.getStudyPhase())) {
                resourceId.setStudyPhase(subject.getStudyPhase());
                ResourceId.saveResourceId(resourceId);
            }
            dirView.setText(resourceId.getContent());
            progressBar.setVisibility(GONE);
            btnParent.setVisibility(VISIBLE);
        } else {
            // The buttons are hidden while fetching, so no menu click can arrive before resourceId
            // exists.
            progressBar.setVisibility(VISIBLE);
            btnParent.setVisibility(GONE);
            dirView.setText("正在获取章节");
            // No method is called on this object; its onCallBack receives the chapter list and the
            // first chapter.
            new GetFirstDirUtils(context, subject.getBookId()) {
                @Override
                protected void onCallBack(List<DirOrPointBean> dirOrPointBeen, DirOrPointBean firstDir) {
                    super.onCallBack(dirOrPointBeen, firstDir);

                    dirView.setText(firstDir.getNodeName());
                    // The new entry takes the first chapter's node id and name and is saved, so a
                    // later lookup by this book id can find it.
                    resourceId = new ResourceId(subject.getSubjectName(), subject.getSubjectId(),
                            subject.getBookId(), subject.getBookName(), firstDir.getNodeId(), firstDir.getNodeName());
                    resourceId.setStudyPhase(subject.getStudyPhase());
                    ResourceId.saveResourceId(resourceId);
                    dirList = dirOrPointBeen;
                    progressBar.setVisibility(GONE);
                    btnParent.setVisibility(VISIBLE);
                }
            };
        }

    }

    private void showDirDialog() {
        // Until the fetch finishes there is no ResourceId, so a tap on the chapter row does
        // nothing.
        if (resourceId == null)
            return;
        if (dirDialog == null) {
            dirDialog = new DialogSelectDir(context, dirList, resourceId.getBookId(), resourceId.getBookName(),
                    resourceId.getSubjectId(), resourceId.getSubjectName(), resourceId.getStudyPhase()) {
                @Override
                public void onSelected(ResourceId res) {
                    resourceId = res;
                    dirView.setText(res.getContent());
                    ResourceId.saveResourceId(resourceId);
                }
            };
        }
        dirDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The menu branches read resourceId without a null check; the button area stays hidden
        // until it is set.
        int id = v.getId();
        if (id == R.id.dir_parent) {
            showDirDialog();
        } else if (id == R.id.subject_page_menu1) {
            // The BaseApplication fields carry the current book and subject to the target screen,
            // so they are written before every navigation.
            BaseApplication.bookId = resourceId.getBookId();
            BaseApplication.subjectId = resourceId.getSubjectId();
            ARouter.getInstance().build("/res/reslist").navigation();
        } else if (id == R.id.subject_page_menu2) {
            BaseApplication.bookId = resourceId.getBookId();
            BaseApplication.subjectId = resourceId.getSubjectId();
            // The exercise screen also receives resourceId itself and canChangeDir set to false,
            // together with a fixed type value.
            ARouter.getInstance().build("/question/exr")
                    .withBoolean("canChangeDir", false)
                    .withSerializable("resource", resourceId)
                    .withInt("type", 259)
                    .navigation();
        } else if (id == R.id.subject_page_menu3) {
            BaseApplication.bookId = resourceId.getBookId();
            BaseApplication.subjectId = resourceId.getSubjectId();
            ARouter.getInstance().build("/task/prepareLessons").navigation();
        } else if (id == R.id.subject_page_menu4) {
            BaseApplication.bookId = resourceId.getBookId();
            BaseApplication.subjectId = resourceId.getSubjectId();
            ARouter.getInstance().build("/task/teacher/list").navigation();
        }

    }

}
