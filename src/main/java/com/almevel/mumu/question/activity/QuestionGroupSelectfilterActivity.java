/*
 * Shows a filter screen with three selectable grids (grade, apply scope, year) and, for one filter
 * type, a sort radio group. The chosen options are saved to the shared SelectionManager singleton.
 * onCreate wires the views and then loads the three lists. Each list load calls restoreSelection,
 * which reads the stored QuestionFilterSelected back into the adapters and the current-bean
 * fields. Grid clicks and the sort listener update those fields. The sure button writes them into
 * filterSelected, publishes it with the loaded flag set, and closes the screen.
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

public class QuestionGroupSelectfilterActivity extends Activity {

    private EbagGridView gradeGridView;
    private EbagGridView applyGridView;
    private EbagGridView yearGridView;

    private RadioGroup sortGroup;
    private Button sureButton;
    private Button resetButton;

    private QuestionFilterAdapter gradeAdapter;
    private QuestionFilterAdapter applyAdapter;
    private QuestionFilterAdapter yearAdapter;

    /**
     * Backing lists handed to the adapters in initViews; the loaders fill these same instances, so
     * the fields must not be reassigned or the grids would stop seeing the data.
     */
    private List<QuestionFilterBean> gradeBeans = new ArrayList<>();
    private List<QuestionFilterBean> applyBeans = new ArrayList<>();
    private List<QuestionFilterBean> yearBeans = new ArrayList<>();

    private int filterType;
    private int sortRadioId = 0;
    private int sortType = 0;

    private QuestionFilterSelected filterSelected;
    /**
     * Currently chosen bean per grid; clicks and restoreSelection replace it, and the sure button
     * copies it into filterSelected.
     */
    private QuestionFilterBean gradeBean = new QuestionFilterBean();
    private QuestionFilterBean applyBean = new QuestionFilterBean();
    private QuestionFilterBean yearBean = new QuestionFilterBean();

    @IdRes
    private int sortCodeToRadioId(int sortCode) {
        switch (sortCode) {
            case 1:
                sortRadioId = R.id.question_filter_sort_upload_asc_rb;
                break;
            case 2:
                sortRadioId = R.id.question_filter_sort_upload_des_rb;
                break;
            case 3:
                sortRadioId = R.id.question_filter_sort_apply_des_rb;
                break;
            case 4:
                sortRadioId = R.id.question_filter_sort_apply_asc_rb;
                break;
        }
        return sortRadioId;
    }

    /**
     * Finds a bean by code rather than by reference. If no entry matches, or the list is still
     * empty, it falls back to 0, which for the grade and apply lists is the leading catch-all
     * entry.
     */
    private int indexOfBean(QuestionFilterBean filterBean, List<QuestionFilterBean> filterBeanList) {

        for (int i = 0; i < StringUtils.getListSize(filterBeanList); i++) {
            if (filterBeanList.get(i).getCode().equals(filterBean.getCode())) {
                return i;
            }
        }

        return 0;
    }

    private void initViews() {


        sureButton = (Button) findViewById(R.id.question_filter_sure_btn);
        resetButton = (Button) findViewById(R.id.question_filter_reset_btn);
        gradeGridView = (EbagGridView) findViewById(R.id.question_filter_grade_gv);
        applyGridView = (EbagGridView) findViewById(R.id.question_filter_apply_gv);
        yearGridView = (EbagGridView) findViewById(R.id.question_filter_year_gv);

        sortGroup = (RadioGroup) findViewById(R.id.question_filter_sort_rg);

        // Sorting options are only shown for type 84
        if (filterType == 84) {
            sortGroup.setVisibility(View.VISIBLE);
        } else {
            sortGroup.setVisibility(View.GONE);
        }



        // Adapters are bound while the lists are still empty; restoreSelection later sets their
        // selection once the data arrives.
        gradeAdapter = new QuestionFilterAdapter(this, gradeBeans);
        gradeGridView.setAdapter(gradeAdapter);

        applyAdapter = new QuestionFilterAdapter(this, applyBeans);
        applyGridView.setAdapter(applyAdapter);

        yearAdapter = new QuestionFilterAdapter(this, yearBeans);
        yearGridView.setAdapter(yearAdapter);
    }

    /**
     * Fresh empty beans mean "no choice" for every grid.
     */
    private void resetBeans() {
        gradeBean = new QuestionFilterBean();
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

        // filterSelected is non-null here because loadYearBeans runs restoreSelection
        // synchronously during onCreate, and that always assigns it.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSelected.setGradeBean(gradeBean);
                filterSelected.setYearBean(yearBean);
                filterSelected.setApplyBean(applyBean);

                SelectionManager.getInstance().setFilterSelected(filterSelected);
                SelectionManager.getInstance().setLoaded(true);

                finish();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the local beans and the stored selection, then puts every grid back
                // on index 0.
                resetBeans();
                filterSelected.reset();

                gradeAdapter.setSelectedIndex(0);
                yearAdapter.setSelectedIndex(0);
                applyAdapter.setSelectedIndex(0);
                // Checking the upload-descending button goes through the sort listener, which
                // writes sort code 2 into filterSelected when the checked button changes.
                sortGroup.check(R.id.question_filter_sort_upload_des_rb);

                // Marks the selection as loaded without closing the screen.
                SelectionManager.getInstance().setLoaded(true);
            }
        });

        gradeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is taken from the same list the adapter shows, so position maps
                // straight to it.
                gradeBean = gradeBeans.get(position);
                gradeAdapter.setSelectedIndex(position);
            }
        });

        yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yearBean = yearBeans.get(position);
                yearAdapter.setSelectedIndex(position);
            }
        });

        applyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyBean = applyBeans.get(position);
                applyAdapter.setSelectedIndex(position);
            }
        });

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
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

    private void loadData() {
        loadGradeBeans();
        loadApplyBeans();
        loadYearBeans();
    }

    // Re-applies the stored filter to the views; called after each list has loaded
    private void restoreSelection() {
        filterSelected = SelectionManager.getInstance().getFilterSelected();

        if (null != filterSelected) {
            gradeAdapter.setSelectedIndex(indexOfBean(filterSelected.getGradeBean(), gradeBeans));
            yearAdapter.setSelectedIndex(indexOfBean(filterSelected.getYearBean(), yearBeans));
            applyAdapter.setSelectedIndex(indexOfBean(filterSelected.getApplyBean(), applyBeans));
            // This check also fires the sort listener, which writes into the filterSelected just
            // assigned above.
            sortGroup.check(sortCodeToRadioId(filterSelected.getSort()));

            // Restored beans are kept so pressing sure without touching a grid keeps the previous
            // choice.
            gradeBean = filterSelected.getGradeBean();
            yearBean = filterSelected.getYearBean();
            applyBean = filterSelected.getApplyBean();
        } else {
            // With nothing stored yet, a fresh object is used so the button handlers and the sort
            // listener always have a target.
            this.filterSelected = new QuestionFilterSelected();
        }
    }

    private void loadApplyBeans() {

        QuestionFilterRepository.getInstance().loadScopes(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> list) {
                // Clearing first keeps a repeated callback from duplicating entries. The catch-all
                // entry is then inserted at index 0, ahead of the loaded items.
                applyBeans.clear();
                QuestionFilterBean bean = new QuestionFilterBean("全部", "");

                applyBeans.add(0, bean);
                applyBeans.addAll(list);

                restoreSelection();
            }
        }, this);
    }

    private void loadYearBeans() {
        // Unlike the other two lists, years are added synchronously with no catch-all entry and no
        // clear, so index 0 is the first year.
        yearBeans.addAll(QuestionFilterRepository.getInstance().getYearList());

        restoreSelection();
    }


    @Override
    public void finish() {
        super.finish();
        // Applied on every exit path (back view, sure button), so each close uses the same
        // slide-out animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void loadGradeBeans() {

        QuestionFilterRepository.getInstance().loadAppliedGrades(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> list) {
                gradeBeans.clear();
                QuestionFilterBean bean = new QuestionFilterBean("全部", "");

                gradeBeans.add(0, bean);
                gradeBeans.addAll(list);

                restoreSelection();
            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_question_group_selectfilter);

        filterType = getIntent().getIntExtra("type", 0);

        // Order matters: initViews creates the views and adapters that bindListeners and the
        // restoreSelection calls in loadData use.
        initViews();
        bindListeners();
        loadData();
    }
}
