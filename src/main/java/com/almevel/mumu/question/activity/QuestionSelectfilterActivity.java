/*
 * Collects question filter choices (a scope, a year, an apply option and a sort order) from three
 * grids and a radio group, and publishes them through the SelectionManager singleton. onCreate
 * binds views and listeners, then fills the three option lists. Each fill ends in
 * restoreSelection, which reselects the grid items and sort button from SelectionManager's current
 * filter, or creates an empty filter. Grid taps only change the pending beans held here. The sure
 * button copies them into the filter, stores it and finishes; reset returns everything to the
 * first option and the descending upload sort.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionFilterAdapter;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;

public class QuestionSelectfilterActivity extends Activity {
    private Button sureBtn;
    private Button resetBtn;
    private EbagGridView scopeGrid;
    private EbagGridView yearGrid;
    private EbagGridView applyGrid;
    private RadioGroup sortGroup;

    private QuestionFilterAdapter scopeAdapter;
    private QuestionFilterAdapter yearAdapter;
    private QuestionFilterAdapter applyAdapter;

    private List<QuestionFilterBean> applyList = new ArrayList<>();
    private List<QuestionFilterBean> yearList = new ArrayList<>();
    private List<QuestionFilterBean> scopeList = new ArrayList<>();

    /**
     * Sort codes 1 to 4 follow sortIdFor; 0 means no sort button has been checked here yet.
     */
    private int sortType = 0;

    /**
     * Pending choices that reach the filter only when sure is pressed. They stay empty beans until
     * a grid tap or restoreSelection sets them.
     */
    private QuestionFilterBean scopeBean = new QuestionFilterBean();
    private QuestionFilterBean yearBean = new QuestionFilterBean();
    private QuestionFilterBean applyBean = new QuestionFilterBean();

    /**
     * Set by restoreSelection, which loadYearOptions calls synchronously during onCreate, so the
     * button and sort handlers find it set.
     */
    private QuestionFilterSelected filterSelected;

    @IdRes
    private int sortIdFor(int type) {
        int id = 0;
        switch (type) {
            case 1:
                id = R.id.question_filter_sort_upload_asc_rb;
                break;
            case 2:
                id = R.id.question_filter_sort_upload_des_rb;
                break;
            case 3:
                id = R.id.question_filter_sort_apply_des_rb;
                break;
            case 4:
                id = R.id.question_filter_sort_apply_asc_rb;
                break;
        }
        return id;
    }

    /**
     * Returns the first index whose code equals the bean's, or 0 when nothing matches or the list
     * is empty. Index 0 is the 'all' entry in the scope and apply lists. Example: codes '', 'a',
     * 'b' and a bean coded 'b' give 2; a bean coded 'z' gives 0.
     */
    private int indexOfBean(QuestionFilterBean bean, List<QuestionFilterBean> beans) {
        int index = 0;
        for (int i = 0; i < StringUtils.getListSize(beans); i++) {
            if (beans.get(i).getCode().equals(bean.getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void bindViews() {
        sureBtn = (Button) findViewById(R.id.question_filter_sure_btn);
        resetBtn = (Button) findViewById(R.id.question_filter_reset_btn);

        scopeGrid = (EbagGridView) findViewById(R.id.question_filter_grade_gv);
        yearGrid = (EbagGridView) findViewById(R.id.question_filter_year_gv);
        applyGrid = (EbagGridView) findViewById(R.id.question_filter_apply_gv);
        sortGroup = (RadioGroup) findViewById(R.id.question_filter_sort_rg);

        scopeAdapter = new QuestionFilterAdapter(this, scopeList);
        scopeGrid.setAdapter(scopeAdapter);
        yearAdapter = new QuestionFilterAdapter(this, yearList);
        yearGrid.setAdapter(yearAdapter);
        applyAdapter = new QuestionFilterAdapter(this, applyList);
        applyGrid.setAdapter(applyAdapter);
    }

    /**
     * Runs after each list is filled, so the stored choice is reapplied to whichever lists have
     * arrived so far; a list still empty yields index 0. Checking the radio button fires the sort
     * listener, which writes the same code back into the filter.
     */
    private void restoreSelection() {
        filterSelected = SelectionManager.getInstance().getFilterSelected();
        if (filterSelected != null) {
            scopeAdapter.setSelectedIndex(indexOfBean(filterSelected.getScopeBean(), scopeList));
            yearAdapter.setSelectedIndex(indexOfBean(filterSelected.getYearBean(), yearList));
            applyAdapter.setSelectedIndex(indexOfBean(filterSelected.getApplyBean(), applyList));
            sortGroup.check(sortIdFor(filterSelected.getSort()));

            scopeBean = filterSelected.getScopeBean();
            yearBean = filterSelected.getYearBean();
            applyBean = filterSelected.getApplyBean();
        } else {
            // No stored filter yet: start from an empty one for sure to publish.
            filterSelected = new QuestionFilterSelected();
        }
    }

    private void resetSelection() {
        scopeBean = new QuestionFilterBean();
        yearBean = new QuestionFilterBean();
        applyBean = new QuestionFilterBean();
    }

    private void bindListeners() {
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort is not copied here because the sort listener has already written it
                // into filterSelected.
                filterSelected.setScopeBean(scopeBean);
                filterSelected.setYearBean(yearBean);
                filterSelected.setApplyBean(applyBean);
                SelectionManager.getInstance().setFilterSelected(filterSelected);
                SelectionManager.getInstance().setLoaded(true);
                finish();
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the pending beans and the filter, then shows the first option of each
                // grid. Checking the upload descending button fires the listener, which sets sort
                // 2. The screen stays open, and setFilterSelected is not called here.
                resetSelection();
                filterSelected.reset();
                scopeAdapter.setSelectedIndex(0);
                yearAdapter.setSelectedIndex(0);
                applyAdapter.setSelectedIndex(0);
                sortGroup.check(R.id.question_filter_sort_upload_des_rb);
                SelectionManager.getInstance().setLoaded(true);
            }
        });

        scopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position maps straight into scopeList, so the grid order must match the list
                // order.
                scopeBean = scopeList.get(position);
                scopeAdapter.setSelectedIndex(position);
            }
        });

        yearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                yearBean = yearList.get(position);
                yearAdapter.setSelectedIndex(position);
            }
        });

        applyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                applyBean = applyList.get(position);
                applyAdapter.setSelectedIndex(position);
            }
        });

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resourceId) {
                // Ids not listed here keep the previous sortType.
                if (resourceId == R.id.question_filter_sort_upload_asc_rb) {
                    sortType = 1;
                } else if (resourceId == R.id.question_filter_sort_upload_des_rb) {
                    sortType = 2;
                } else if (resourceId == R.id.question_filter_sort_apply_des_rb) {
                    sortType = 3;
                } else if (resourceId == R.id.question_filter_sort_apply_asc_rb) {
                    sortType = 4;
                }
                filterSelected.setSort(sortType);
            }
        });
    }

    /**
     * Fills applyList from the repository's loadScopes result behind an 'all' entry with an empty
     * code, then restores the selection.
     */
    private void loadApplyOptions() {
        QuestionFilterRepository.getInstance().loadScopes(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {

            @Override
            public void onResult(List<QuestionFilterBean> list) {
                applyList.clear();
                QuestionFilterBean all = new QuestionFilterBean("全部", "");
                applyList.add(0, all);
                applyList.addAll(list);
                restoreSelection();
            }
        }, this);
    }

    /**
     * Fills scopeList from loadQuestionRates behind an 'all' entry with an empty code, and
     * notifies its adapter before restoring.
     */
    private void loadScopeOptions() {
        QuestionFilterRepository.getInstance().loadQuestionRates(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {

            @Override
            public void onResult(List<QuestionFilterBean> list) {
                scopeList.clear();
                QuestionFilterBean all = new QuestionFilterBean("全部", "");
                scopeList.add(0, all);
                scopeList.addAll(list);
                scopeAdapter.notifyDataSetChanged();
                restoreSelection();
            }
        }, this);
    }

    /**
     * Year options are used as the repository returns them, with no 'all' entry added. The call is
     * synchronous, so restoreSelection runs before onCreate returns.
     */
    private void loadYearOptions() {
        List<QuestionFilterBean> years = QuestionFilterRepository.getInstance().getYearList();
        yearList.addAll(years);
        restoreSelection();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_question_selectfilter);

        bindViews();
        bindListeners();
        loadScopeOptions();
        loadYearOptions();
        loadApplyOptions();
    }

}
