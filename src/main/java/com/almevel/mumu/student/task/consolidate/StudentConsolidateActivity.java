/*
 * Shows the knowledge-point analysis fragment for the current subject and textbook, with a title
 * built from the selected resource. At creation the resource is looked up from the cache using the
 * globally stored subject id. When the isNotClass extra is true, a subject picker is built from
 * the lesson list, taken from global state or loaded asynchronously. Picking a subject applies
 * that subject's first textbook, updates the global ids and pushes the new resource into the
 * fragment. setupSubjectPicker must run before loadLessons, because building the items writes to
 * the subject text view.
 */
package com.almevel.mumu.student.task.consolidate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.ChooseBookTextView;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 巩固练习
 */
@Route(path = ARouterPath.PATH_CONSOLIDATE)
public class StudentConsolidateActivity extends BaseViewActivity implements ChooseBookTextView.ChooseListener {
    /**
     * Current subject and book selection given to the fragment; it stays null when nothing
     * matching is cached, which gives the generic title.
     */
    private ResourceId resourceId;
    RelativeLayout emptyLayout;
    FrameLayout contentLayout;
    private AnalyFragmentStu3 analyFragment;
    private List<TeaGiveLessons> lessonsList;
    private TextView subjectTextView;
    private List<FilterPopup.FilterItem> subjectItems = new ArrayList<>();
    private FilterPopup.FilterItem selectedSubject;
    private boolean isNotClass;

    /**
     * A null result shows the empty layout and leaves the fragment untouched; a non-null one
     * re-commits the same fragment instance.
     */
    @Override
    public void onSuccess(ResourceId re) {
        this.resourceId = re;
        if (resourceId != null) {
            emptyLayout.setVisibility(View.GONE);
            showAnalyFragment();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 应用学科第一本课本的信息
     */
    private void applyLessonBook(TeaGiveLessons subject) {
        // Requires each subject to have at least one teaching material, since only index 0 is
        // used.
        TeaGiveLessons.TeachingMaterialBean bookBean = subject.getTeachingMaterial().get(0);
        ResourceId cache = ResourceId.findByBookId(bookBean.getBookId());
        ResourceId queryId = new ResourceId();
        queryId.setSubjectId(subject.getSubjectId());
        queryId.setSubjectName(subject.getSubjectName());
        queryId.setBookId(bookBean.getBookId());
        queryId.setBookName(bookBean.getBookName());
        queryId.setStudyPhase(subject.getStudyPhase());
        queryId.setStudyPhaseName(subject.getStudyPhaseName());
        // Both branches end with resourceId set to the freshly built queryId; the cache hit only
        // decides whether it gets saved and where the global bookId is read from.
        if (cache == null) {
            // 缓存中没有，保存并使用
            ResourceId.saveResourceId(queryId);
            BaseApplication.bookId = queryId.getBookId();
            BaseApplication.subjectId = queryId.getSubjectId();
            resourceId = queryId;
        } else {
            // 缓存中已有该课本
            BaseApplication.bookId = cache.getBookId();
            BaseApplication.subjectId = subject.getSubjectId();
            resourceId = queryId;
        }
    }

    /**
     * 根据学科 ID 选中对应课本
     */
    private void selectLessonBySubject(String subjectId) {
        // The first subject whose id matches wins; if none matches, resourceId and the global ids
        // stay as they were.
        for (int i = 0; i < lessonsList.size(); i++) {
            TeaGiveLessons subject = lessonsList.get(i);
            if (subject.getSubjectId().equals(subjectId)) {
                applyLessonBook(subject);
                break;
            }
        }
    }

    private void initViews() {
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        contentLayout = (FrameLayout) findView(R.id.frameLayout);
        // The fragment is created and committed here, so it exists before any picker selection
        // calls setResourceId on it.
        showAnalyFragment();
    }

    private void loadLessons() {
        lessonsList = GlobalVariable.getInstance().getTeaGiveLessonsList();
        // On the synchronous path no textbook is applied; onCreate then looks the resource up
        // using the subject id that buildSubjectItems has just stored globally.
        if (!StringUtils.isEmpty(lessonsList)) {
            buildSubjectItems();
        } else {
            SubjectManager.getInstance(this).loadSubjects(new SubjectManager.OnSubjectsLoadedListener() {
                @Override
                public void onSubjectsLoaded(List<TeaGiveLessons> subjects) {
                    // This callback can arrive after onCreate has already set a title and
                    // resource, so it applies the first subject's book and refreshes both the
                    // title and the fragment.
                    if (!StringUtils.isEmpty(subjects)) {
                        lessonsList.addAll(subjects);
                        buildSubjectItems();
                        selectLessonBySubject(selectedSubject.getValue());
                        setTitle(resourceId == null ? "知识点分析" : resourceId.getSubjectName() + "薄弱点");
                        if (analyFragment != null) {
                            analyFragment.setResourceId(resourceId);
                        }
                    }
                }
            });
        }
    }

    private void buildSubjectItems() {
        // 构建学科列表，默认选中第一个学科
        for (int i = 0; i < lessonsList.size(); i++) {
            TeaGiveLessons subject = lessonsList.get(i);
            FilterPopup.FilterItem item;
            // Only index 0 is preselected; it also becomes the global subject id and the picker's
            // label.
            if (i == 0) {
                BaseApplication.subjectId = subject.getSubjectId();
                subjectTextView.setText(subject.getSubjectName());
                selectedSubject = new FilterPopup.FilterItem(subject.getSubjectName(), subject.getSubjectId(), true);
                item = selectedSubject;
            } else {
                item = new FilterPopup.FilterItem(subject.getSubjectName(), subject.getSubjectId(), false);
            }
            subjectItems.add(item);
        }
    }

    /**
     * 学科选择器
     */
    private void setupSubjectPicker() {
        subjectTextView = (TextView) findView(R.id.error_subject_tv);
        subjectTextView.setVisibility(View.VISIBLE);
        subjectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup popup = new FilterPopup(subjectTextView, StudentConsolidateActivity.this,
                        new FilterPopup.OnFilterSelectedListener() {
                            @Override
                            public void onSelected(FilterPopup.FilterItem item) {
                                // An item labelled 全部 resets the text to 科目 instead of showing its
                                // own label.
                                if (item.getLabel().equals("全部")) {
                                    subjectTextView.setText("科目");
                                } else {
                                    subjectTextView.setText(item.getLabel());
                                }
                                selectedSubject = item;
                                // 切换学科时自动切换对应课本
                                selectLessonBySubject(item.getValue());
                                setTitle(resourceId == null ? "知识点分析" : resourceId.getSubjectName() + "薄弱点");
                                analyFragment.setResourceId(resourceId);
                            }
                        }, subjectItems, FilterPopup.TYPE_RIGHT);
                // Reopening the popup highlights the subject chosen last.
                popup.selectItem(selectedSubject);
                popup.showBelow(0, 10);
            }
        });
    }

    private void showAnalyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment instance is reused, so every replace shows the same fragment with whatever
        // resource it was last given.
        if (analyFragment == null) {
            analyFragment = new AnalyFragmentStu3();
        }
        fragmentManager.beginTransaction().replace(R.id.frameLayout, analyFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, because Android rejects window
        // feature requests after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student_consolidate);
        setBack(true);
        isNotClass = getIntent().getBooleanExtra("isNotClass", false);
        if (isNotClass) {
            setupSubjectPicker();
            loadLessons();
        }
        // Called for its side effect on the resourceId field; the returned value is not used here.
        getCurrentResourceId();
        setTitle(resourceId == null ? "知识点分析" : resourceId.getSubjectName() + "薄弱点");
        initViews();

    }

    public ResourceId getCurrentResourceId() {
        // Either lookup may return null, which leads to the generic title and a null resource for
        // the fragment.
        if (TextUtils.isEmpty(BaseApplication.subjectId)) {// 没选择过学科
            resourceId = ResourceId.findByBookId("");
        } else {
            resourceId = ResourceId.findBySubjectId(BaseApplication.subjectId);
        }

        return resourceId;
    }

    public void hideYearError(ResourceId re2) {
        TextView hisYear = (TextView) this.findViewById(R.id.hisYear_error);
        hisYear.setVisibility(View.GONE);

    }

    /**
     * Unlike onSuccess, a null choice does not show the empty layout; the fragment is created if
     * it is missing, and otherwise just receives the new resource.
     */
    @Override
    public void chooseResult(ResourceId re2) {
        this.resourceId = re2;
        if (resourceId != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (analyFragment == null) {
            showAnalyFragment();
        } else {
            analyFragment.setResourceId(resourceId);
        }
        hideYearError(re2);
    }
}
