/*
 * Shows the student's wrong-exercise book by hosting a StudentErExListFragment. When the intent
 * flag "isNotClass" is true, it also adds a subject picker above the list. The activity keeps the
 * public resourceId that the fragment reads when its view is first created and on reload. It also
 * writes the chosen subject and book into BaseApplication.subjectId and bookId. Picking a subject
 * in the popup resolves a ResourceId from that subject's first teaching material, then asks the
 * fragment to reload.
 */
package com.almevel.mumu.student.task.wrong;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.almevel.mumu.student.task.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端错题本
 */
public class StuErrorExercisesActivity extends BaseViewActivity {

    private TextView subjectTv;
    private StudentErExListFragment exerciseFragment;
    /**
     * Read by StudentErExListFragment on its first view creation and on reload; set by
     * loadResource and, after a subject pick, by applyLessons.
     */
    public ResourceId resourceId;
    private boolean notClass;//是否非课堂错题
    private List<TeaGiveLessons> lessonsList;
    /**
     * Popup entries built by buildSubjectItems in lessonsList order, with the first one marked
     * selected.
     */
    private List<FilterPopup.FilterItem> subjectItems = new ArrayList<>();
    /**
     * Kept so the popup reopens with the last pick highlighted; buildSubjectItems sets it to the
     * first subject item.
     */
    private FilterPopup.FilterItem selectedSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_exercises);

        setTitle("错题本");
        setBack(true);

        // Order matters: the picker view must exist before lessons load, because buildSubjectItems
        // writes into subjectTv. Lessons load before loadResource so that, when the global list is
        // already filled, BaseApplication.subjectId holds the first subject before it is looked
        // up.
        notClass = getIntent().getBooleanExtra("isNotClass", false);
        if (notClass) {
            initSubjectView();
            loadTeaGiveLessons();
        }
        loadResource();

    }

    private void loadResource() {
        // When this finds no record, the fragment falls back to an empty subject id.
        resourceId = ResourceId.findBySubjectId(BaseApplication.subjectId);

        showExerciseFragment();
    }

    private void showExerciseFragment() {
        // Created once and reused, so the popup's reload call reaches the fragment that is on
        // screen.
        if (exerciseFragment == null) {
            exerciseFragment = new StudentErExListFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.stu_er_ex_content_ll, exerciseFragment);
        transaction.commit();
    }

    /**
     * 科目选择
     */
    private void initSubjectView() {
        subjectTv = (TextView) findView(R.id.error_subject_tv);
        subjectTv.setVisibility(View.VISIBLE);

        subjectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup subjectPopupMenu = new FilterPopup(subjectTv, StuErrorExercisesActivity.this, new FilterPopup.OnFilterSelectedListener() {
                    @Override
                    public void onSelected(FilterPopup.FilterItem item) {
                        if (item.getLabel().equals("全部"))
                            subjectTv.setText("科目");
                        else
                            subjectTv.setText(item.getLabel());
                        selectedSubject = item;
                        // selectSubject must run before reload, because reload reads resourceId
                        // back from this activity.
                        selectSubject(item.getValue());
                        exerciseFragment.reload();
                    }
                }, subjectItems, FilterPopup.TYPE_RIGHT);
                // Highlights the previous pick; this stays null until buildSubjectItems has run.
                subjectPopupMenu.selectItem(selectedSubject);
                subjectPopupMenu.showBelow(0, 10);
            }
        });
    }


    private void loadTeaGiveLessons() {
        // The cached global list is used when it has entries. Otherwise SubjectManager loads the
        // subjects, and its callback appends them into lessonsList and builds the items. In that
        // case the picker fills only after loadResource has already run.
        lessonsList = GlobalVariable.getInstance().getTeaGiveLessonsList();
        if (!StringUtils.isEmpty(lessonsList)) {
            buildSubjectItems();
        } else {
            SubjectManager.getInstance(StuErrorExercisesActivity.this).loadSubjects(new SubjectManager.OnSubjectsLoadedListener() {
                @Override
                public void onSubjectsLoaded(List<TeaGiveLessons> giveLessonsList) {

                    if (!StringUtils.isEmpty(giveLessonsList)) {
                        lessonsList.addAll(giveLessonsList);
                        buildSubjectItems();

                    }

                }
            });

        }
    }

    /**
     * Linear search by subject id; the first match wins. If nothing matches, resourceId and the
     * global ids keep their previous values.
     */
    private void selectSubject(String subjectId) {
        for (int i = 0; i < lessonsList.size(); i++) {
            TeaGiveLessons lessons = lessonsList.get(i);

            if (lessons.getSubjectId().equals(subjectId)) {
                applyLessons(lessons);
                break;
            }
        }
    }

    private void applyLessons(TeaGiveLessons lessons) {
        // Only the lesson's first teaching material is used to choose the book.
        TeaGiveLessons.TeachingMaterialBean teachingMaterial = lessons.getTeachingMaterial().get(0);
        ResourceId dbResourceId = ResourceId.findByBookId(teachingMaterial.getBookId());
        ResourceId gResourceId = new ResourceId();
        gResourceId.setSubjectId(lessons.getSubjectId());
        gResourceId.setSubjectName(lessons.getSubjectName());
        gResourceId.setBookId(teachingMaterial.getBookId());
        gResourceId.setBookName(teachingMaterial.getBookName());
        gResourceId.setStudyPhase(lessons.getStudyPhase());
        gResourceId.setStudyPhaseName(lessons.getStudyPhaseName());

        // A stored ResourceId for that book takes precedence. Otherwise the one built from the
        // lesson is saved and used. Either way, BaseApplication.bookId and subjectId are updated
        // to match the pick.
        if (dbResourceId == null) {
            ResourceId.saveResourceId(gResourceId);
            BaseApplication.bookId = gResourceId.getBookId();
            BaseApplication.subjectId = gResourceId.getSubjectId();
            resourceId = gResourceId;
        } else {
            BaseApplication.bookId = dbResourceId.getBookId();
            // The subject id comes from the lesson rather than the stored record, so the global
            // subject always follows the pick.
            BaseApplication.subjectId = lessons.getSubjectId();
            resourceId = dbResourceId;
        }
    }

    /**
     * Appends one item per lesson to subjectItems, which is not cleared here. Example: lessons [A,
     * B] add A (selected) and B; subjectTv shows A's name and BaseApplication.subjectId becomes
     * A's id.
     */
    private void buildSubjectItems() {
        FilterPopup.FilterItem subjectItem;
        TeaGiveLessons lessons;
        for (int i = 0; i < lessonsList.size(); i++) {
            lessons = lessonsList.get(i);

            if (i == 0) {
                subjectItem = new FilterPopup.FilterItem(lessons.getSubjectName(), lessons.getSubjectId(), true);
                BaseApplication.subjectId = lessons.getSubjectId();
                subjectTv.setText(lessons.getSubjectName());
                selectedSubject = subjectItem;
            } else {
                subjectItem = new FilterPopup.FilterItem(lessons.getSubjectName(), lessons.getSubjectId(), false);
            }
            subjectItems.add(subjectItem);
        }
    }

}
