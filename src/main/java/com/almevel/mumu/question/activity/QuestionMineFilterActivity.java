/*
 * Lets the user choose question filters (type, the two server-loaded grids, year, difficulty and
 * sort order) and shows the chosen chapter and point. The grid lists are filled by
 * QuestionFilterRepository, and after each fill applySelectedToViews re-reads the shared
 * QuestionFilterSelected from the SelectionManager singleton and marks the matching cells. Grid
 * clicks only change pending beans, which the sure button copies into the filter. The sort group
 * writes to the filter at once. finish() snapshots the lesson and chapter/point into
 * SelectionManager, and the back view restores from that snapshot before closing, so leaving
 * without confirming keeps the earlier state.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionFilterAdapter;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ExercisesTypeBean;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;

public class QuestionMineFilterActivity extends Activity {

    private EbagGridView typeGrid;

    private EbagGridView applyGrid;

    private EbagGridView yearGrid;

    private EbagGridView gradeGrid;

    private EbagGridView difficultyGrid;

    private RadioGroup sortGroup;

    private TextView chapterContentTv, pointContentTv, chapterSwitchTv, pointSwitchTv;

    private Button sureBtn, resetBtn;

    /**
     * Filter being edited. It is set by applySelectedToViews and stored back into SelectionManager
     * only by the sure button.
     */
    private QuestionFilterSelected filterSelected;


    /**
     * Each list is a grid's data source. Loaders rebuild the type, apply and grade lists with a
     * leading "全部" entry whose code is empty, so index 0 means no restriction for those grids.
     */
    private List<QuestionFilterBean> typeList = new ArrayList<>();
    private List<QuestionFilterBean> applyList = new ArrayList<>();
    private List<QuestionFilterBean> yearList = new ArrayList<>();
    private List<QuestionFilterBean> gradeList = new ArrayList<>();
    private List<QuestionFilterBean> difficultyList = new ArrayList<>();

    private QuestionFilterAdapter typeAdapter;
    private QuestionFilterAdapter gradeAdapter;
    private QuestionFilterAdapter yearAdapter;
    private QuestionFilterAdapter applyAdapter;
    private QuestionFilterAdapter difficultyAdapter;


    /**
     * Sort code matching the radio buttons: 1 upload ascending, 2 upload descending, 3 apply
     * descending, 4 apply ascending. It is written by the sort listener.
     */
    private int sortType = 0;
    //题型
    private QuestionFilterBean questionTypeBean = new QuestionFilterBean();
    //范围
    private QuestionFilterBean scopeBean = new QuestionFilterBean();
    //年份
    private QuestionFilterBean yearBean = new QuestionFilterBean();
    //应用
    private QuestionFilterBean applyBean = new QuestionFilterBean();
    //难度
    private QuestionFilterBean difficultBean = new QuestionFilterBean();

    /**
     * Value sent as the "type" extra to the point/chapter picker. The point switch sets 547 and
     * the chapter switch sets 548.
     */
    private int pointChapterType;

    @IdRes
    private int radioIdForSort(int sortType) {
        int result = 0;
        switch (sortType) {
            case 1:
                result = R.id.question_filter_sort_upload_asc_rb;
                break;
            case 2:
                result = R.id.question_filter_sort_upload_des_rb;
                break;
            case 3:
                result = R.id.question_filter_sort_apply_des_rb;
                break;
            case 4:
                result = R.id.question_filter_sort_apply_asc_rb;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Linear search comparing codes with equals, returning the first match. When nothing matches
     * or the list is still empty, it returns 0, so an unknown saved selection highlights the first
     * cell. For example, if the saved code is not yet in a list that only holds "全部", the result
     * is 0.
     */
    private int indexOfBean(QuestionFilterBean bean, List<QuestionFilterBean> list) {
        int result = 0;
        for (int i = 0; i < StringUtils.getListSize(list); i++) {
            if (list.get(i).getCode().equals(bean.getCode())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Must run before bindListeners and the loaders, because both use these views and adapters.
     * Each adapter is built over its list field, and the loaders fill those lists later.
     */
    private void initViews() {
        gradeGrid = (EbagGridView) this.findViewById(R.id.question_filter_grade_gv);
        yearGrid = (EbagGridView) this.findViewById(R.id.question_filter_year_gv);
        applyGrid = (EbagGridView) this.findViewById(R.id.question_filter_apply_gv);
        difficultyGrid = (EbagGridView) this.findViewById(R.id.question_filter_difficulty_gv);
        typeGrid = (EbagGridView) this.findViewById(R.id.question_filter_type_gv);
        sortGroup = (RadioGroup) this.findViewById(R.id.question_filter_sort_rg);
        chapterContentTv = (TextView) this.findViewById(R.id.quesiton_filter_chapter_content_tv);
        pointContentTv = (TextView) this.findViewById(R.id.quesiton_filter_point_content_tv);
        chapterSwitchTv = (TextView) this.findViewById(R.id.quesiton_filter_chapter_swtich_tv);
        pointSwitchTv = (TextView) this.findViewById(R.id.quesiton_filter_point_swtich_tv);
        sureBtn = (Button) this.findViewById(R.id.question_filter_sure_btn);
        resetBtn = (Button) this.findViewById(R.id.question_filter_reset_btn);
        gradeAdapter = new QuestionFilterAdapter(this, gradeList);
        gradeGrid.setAdapter(gradeAdapter);
        yearAdapter = new QuestionFilterAdapter(this, yearList);
        yearGrid.setAdapter(yearAdapter);
        applyAdapter = new QuestionFilterAdapter(this, applyList);
        applyGrid.setAdapter(applyAdapter);
        difficultyAdapter = new QuestionFilterAdapter(this, difficultyList);
        difficultyGrid.setAdapter(difficultyAdapter);
        typeAdapter = new QuestionFilterAdapter(this, typeList);
        typeGrid.setAdapter(typeAdapter);
    }

    /**
     * Shows the saved chapter and point names only when the popup's selected lesson has the same
     * subject name and phase name as the SelectionManager lesson. Otherwise both labels show "全部",
     * and an empty node name also falls back to "全部". If filterSelected is null the text is left
     * alone, but the gravity is still set. By the first onResume, loadYears has already run
     * applySelectedToViews, so the filter is present.
     */
    private void refreshChapterPointText() {
        if (filterSelected != null) {
            if (SelectionManager.getInstance().getLesson() != null &&
                    QuestionMineActivity.exercisePeriodPop.getSelectedBean() != null &&
                    QuestionMineActivity.exercisePeriodPop.getSelectedBean().getSubjectName().equals(SelectionManager.getInstance().getLesson().getSubjectName()) &&
                    QuestionMineActivity.exercisePeriodPop.getSelectedBean().getPhaseCodeName().equals(SelectionManager.getInstance().getLesson().getStudyPhaseName())) {
                DirOrPointBean point = filterSelected.getPointBean();
                if (point != null && !TextUtils.isEmpty(point.getNodeName())) {
                    pointContentTv.setText(point.getNodeName());
                } else {
                    pointContentTv.setText("全部");
                }
                DirOrPointBean chapter = filterSelected.getChapterBean();
                if (chapter != null && !TextUtils.isEmpty(chapter.getNodeName())) {
                    chapterContentTv.setText(chapter.getNodeName());
                } else {
                    chapterContentTv.setText("全部");
                }
            } else {
                pointContentTv.setText("全部");
                chapterContentTv.setText("全部");

            }
        }
        pointContentTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        chapterContentTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Replaces every pending bean with an empty one and clears the filter. It then sets sort 2,
     * which is the same upload-descending button the reset handler checks. It also blanks the
     * chapter and dir slots in SelectionManager, so a later back press restores empty chapter and
     * point.
     */
    private void resetFilters() {
        questionTypeBean = new QuestionFilterBean();
        scopeBean = new QuestionFilterBean();
        yearBean = new QuestionFilterBean();
        applyBean = new QuestionFilterBean();
        difficultBean = new QuestionFilterBean();
        filterSelected.reset();
        filterSelected.setSort(2);
        SelectionManager.getInstance().setChapterBean(new DirOrPointBean());
        SelectionManager.getInstance().setDirBean(new DirOrPointBean());
    }

    private void bindListeners() {
        // Opens the picker in point mode. The picker runs as its own activity, and onResume
        // refreshes the labels when it returns.
        pointSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointChapterType = 547;
                Intent intent = new Intent(QuestionMineFilterActivity.this, QuestionMineSelectedPointAndChapterActivity.class);
                intent.putExtra("type", pointChapterType);
                QuestionMineFilterActivity.this.startActivity(intent);
            }
        });
        chapterSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointChapterType = 548;
                Intent intent = new Intent(QuestionMineFilterActivity.this, QuestionMineSelectedPointAndChapterActivity.class);
                intent.putExtra("type", pointChapterType);
                QuestionMineFilterActivity.this.startActivity(intent);
            }
        });
        // Back view: it restores the snapshot taken by finish() or onCreate. The dir slot goes
        // back into the chapter and the chapter slot into the point, the same pairing finish()
        // writes, and the popup's lesson is reset. finish() is called last, so it re-snapshots
        // these restored values.
        this.findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionManager.getInstance().setLesson(SelectionManager.getInstance().getSelectedLesson());
                SelectionManager.getInstance().getFilterSelected().setChapterBean(SelectionManager.getInstance().getDirBean());
                SelectionManager.getInstance().getFilterSelected().setPointBean(SelectionManager.getInstance().getChapterBean());
                QuestionMineActivity.exercisePeriodPop.setSelectedBean(SelectionManager.getInstance().getLesson());
                QuestionMineFilterActivity.this.finish();
            }
        });
        // Commits the pending grid choices into the filter and stores it. setLoaded(true) is set
        // before finish() so that finish() snapshots the committed chapter/point.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSelected.setQuestionTypeBean(questionTypeBean);
                filterSelected.setScopeBean(scopeBean);
                filterSelected.setYearBean(yearBean);
                filterSelected.setApplyBean(applyBean);
                filterSelected.setDiffcultBean(difficultBean);
                SelectionManager.getInstance().setFilterSelected(filterSelected);
                SelectionManager.getInstance().setLoaded(true);
                QuestionMineFilterActivity.this.finish();
            }
        });
        // After resetFilters, each grid is set to index 0, which is the "全部" entry for the
        // loader-built lists. Checking the upload-descending button also fires the sort listener,
        // setting sort 2 a second time. The screen stays open, so the user can still back out.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                refreshChapterPointText();
                typeAdapter.setSelectedIndex(0);
                gradeAdapter.setSelectedIndex(0);
                yearAdapter.setSelectedIndex(0);
                applyAdapter.setSelectedIndex(0);
                difficultyAdapter.setSelectedIndex(0);
                sortGroup.check(R.id.question_filter_sort_upload_des_rb);
                SelectionManager.getInstance().setLoaded(true);
            }
        });
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid clicks only record a pending bean and move the highlight. Nothing reaches
                // the filter until the sure button.
                questionTypeBean = typeList.get(position);
                typeAdapter.setSelectedIndex(position);
            }
        });
        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scopeBean = gradeList.get(position);
                gradeAdapter.setSelectedIndex(position);
            }
        });
        yearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yearBean = yearList.get(position);
                yearAdapter.setSelectedIndex(position);
            }
        });
        applyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyBean = applyList.get(position);
                applyAdapter.setSelectedIndex(position);
            }
        });
        difficultyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                difficultBean = difficultyList.get(position);
                difficultyAdapter.setSelectedIndex(position);
            }
        });
        // Unlike the grids, sort changes go into filterSelected straight away. An unrecognised id
        // leaves sortType at its previous value.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.question_filter_sort_upload_asc_rb) {
                    sortType = 1;
                } else if (checkedId == R.id.question_filter_sort_upload_des_rb) {
                    sortType = 2;
                } else if (checkedId == R.id.question_filter_sort_apply_des_rb) {
                    sortType = 3;
                } else if (checkedId == R.id.question_filter_sort_apply_asc_rb) {
                    sortType = 4;
                }
                filterSelected.setSort(sortType);
            }
        });
    }

    /**
     * Called after every list load, so grids filled later still get their saved cell marked. Each
     * call re-reads the filter and overwrites all pending beans with the saved ones, so a grid
     * click made before a slower load returns is replaced. The sortGroup.check call fires the sort
     * listener with the saved code. When SelectionManager has no filter, a new one is used, and it
     * is stored only on confirm.
     */
    private void applySelectedToViews() {
        filterSelected = SelectionManager.getInstance().getFilterSelected();
        if (null != filterSelected) {
            typeAdapter.setSelectedIndex(indexOfBean(filterSelected.getQuestionTypeBean(), typeList));
            gradeAdapter.setSelectedIndex(indexOfBean(filterSelected.getScopeBean(), gradeList));
            yearAdapter.setSelectedIndex(indexOfBean(filterSelected.getYearBean(), yearList));
            applyAdapter.setSelectedIndex(indexOfBean(filterSelected.getApplyBean(), applyList));
            difficultyAdapter.setSelectedIndex(indexOfBean(filterSelected.getDiffcultBean(), difficultyList));
            sortGroup.check(radioIdForSort(filterSelected.getSort()));
            questionTypeBean = filterSelected.getQuestionTypeBean();
            scopeBean = filterSelected.getScopeBean();
            yearBean = filterSelected.getYearBean();
            applyBean = filterSelected.getApplyBean();
            difficultBean = filterSelected.getDiffcultBean();
        }else {
            filterSelected = new QuestionFilterSelected();
        }
    }

    /**
     * Uses the SelectionManager lesson, falling back to the popup's selected lesson. With no
     * lesson, or a subject named "全部", only the "全部" entry is shown and no request is made.
     * Otherwise the types are fetched for the lesson's subject id and phase code. It runs from
     * onResume, so the list follows a lesson change made elsewhere.
     */
    private void loadQuestionTypes() {
        TeaGiveLessons lesson = SelectionManager.getInstance().getLesson();
        if (lesson == null) {
            lesson = QuestionMineActivity.exercisePeriodPop.getSelectedBean();
        }
        if (lesson == null || "全部".equals(lesson.getSubjectName())) {
            typeList.clear();
            QuestionFilterBean bean = new QuestionFilterBean("全部", "");
            typeList.add(0, bean);
            applySelectedToViews();
        } else {
            QuestionFilterRepository.getInstance().loadExercisesTypes(new QuestionFilterRepository.ResultCallback<ExercisesTypeBean>() {
                @Override
                public void onResult(List<ExercisesTypeBean> result) {
                    typeList.clear();
                    QuestionFilterBean bean = new QuestionFilterBean("全部", "");
                    typeList.add(0, bean);
                    // Each result becomes an entry built from its type name and type id, appended
                    // after the leading "全部" entry.
                    for (int i = 0; i < StringUtils.getListSize(result); i++) {
                        bean = new QuestionFilterBean(result.get(i).getTypeName(), result.get(i).getTypeId());
                        typeList.add(bean);
                    }
                    applySelectedToViews();
                }
            }, this, lesson.getSubjectId(), lesson.getPhaseCode());
        }

    }

    private void loadApplyTypes() {
        // Fills the apply grid from the repository's loadScopes result, with a leading "全部" entry.
        // Clicks on this grid set applyBean.
        QuestionFilterRepository.getInstance().loadScopes(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> result) {
                applyList.clear();
                QuestionFilterBean bean = new QuestionFilterBean("全部", "");
                applyList.add(0, bean);
                applyList.addAll(result);
                applySelectedToViews();
            }
        }, this);
    }

    private void loadGrades() {
        // Fills the grade grid from loadQuestionRates. Clicks on this grid set scopeBean, not a
        // grade field.
        QuestionFilterRepository.getInstance().loadQuestionRates(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> result) {
                gradeList.clear();
                QuestionFilterBean bean = new QuestionFilterBean("全部", "");
                gradeList.add(0, bean);
                gradeList.addAll(result);
                gradeAdapter.notifyDataSetChanged();
                applySelectedToViews();
            }
        }, this);
    }

    /**
     * Synchronous, and adds no "全部" entry, so index 0 is the repository's first year. It appends
     * without clearing, which relies on being called once from onCreate.
     */
    private void loadYears() {
        yearList.addAll(QuestionFilterRepository.getInstance().getYearList());
        applySelectedToViews();
    }

    /**
     * Same pattern as loadYears, applied to the difficulty list.
     */
    private void loadDifficulties() {
        difficultyList.addAll(QuestionFilterRepository.getInstance().getDifficultyList());
        applySelectedToViews();
    }

    /**
     * Runs on every close path, including confirm and the back view. It snapshots the current
     * lesson into the selected-lesson slot, and the filter's chapter into the dir slot and its
     * point into the chapter slot. The back handler reads these slots to undo unconfirmed changes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        SelectionManager.getInstance().setSelectedLesson(SelectionManager.getInstance().getLesson());
        SelectionManager.getInstance().setDirBean(SelectionManager.getInstance().getFilterSelected().getChapterBean());
        SelectionManager.getInstance().setChapterBean(SelectionManager.getInstance().getFilterSelected().getPointBean());
    }

    /**
     * The order of setup matters: views first, then listeners, then loads. Type loading is left to
     * onResume, which also runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_mine_filter);
        initViews();
        bindListeners();
        loadGrades();
        loadYears();
        loadApplyTypes();
        loadDifficulties();
        TeaGiveLessons lesson = QuestionMineActivity.exercisePeriodPop.getSelectedBean();
        TeaGiveLessons selectedLesson = SelectionManager.getInstance().getSelectedLesson();
        // Precedence groups this as (subject id non-empty and different) or (study phase non-empty
        // and different). For example, snapshot subject A against popup subject B adopts the popup
        // lesson, as does having no snapshot at all. The dir/chapter slots are then refreshed from
        // the current filter, and the selected grade book is cleared.
        if (selectedLesson == null || (lesson != null &&
                (!TextUtils.isEmpty(lesson.getSubjectId()) && !lesson.getSubjectId().equals(selectedLesson.getSubjectId())
                        || !TextUtils.isEmpty(lesson.getStudyPhase()) && !lesson.getStudyPhase().equals(selectedLesson.getStudyPhase())))) {
            SelectionManager.getInstance().setSelectedLesson(lesson);
            SelectionManager.getInstance().setDirBean(SelectionManager.getInstance().getFilterSelected().getChapterBean());
            SelectionManager.getInstance().setChapterBean(SelectionManager.getInstance().getFilterSelected().getPointBean());
            SelectionManager.getInstance().getFilterSelected().setSelectedGradeBook(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshChapterPointText();
        loadQuestionTypes();
    }
}
