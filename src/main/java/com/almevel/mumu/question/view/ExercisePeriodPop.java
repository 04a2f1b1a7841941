/*
 * Shows a clickable label that, when tapped, opens a full-screen grid dialog of
 * study-phase-plus-subject choices and records the pick. The first tap fetches lessons through
 * QuestionFilterRepository, puts a "全部" entry first, builds display names that line up index for
 * index with infos, and opens PeriodGridDialog. Later taps reopen the dialog from the cached
 * lists. A choice updates selectedPosition, selectedBean, the label, the shared SelectionManager
 * lesson and the optional OnPeriodChangeListener. setSource and setPackage take effect only if
 * called before a fetch, because loadPeriods reads them when it runs.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.ExerciseTypeAdapter;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExercisePeriodPop extends FrameLayout implements View.OnClickListener {

    private TextView label;
    /**
     * Display strings kept at the same indexes as infos, so grid position i maps to infos.get(i).
     */
    private List<String> periodNames;
    private List<TeaGiveLessons> infos;
    /**
     * Stays null until a choice is made or set from outside; getSelectedBean fills in a "全部"
     * placeholder when asked.
     */
    private TeaGiveLessons selectedBean;// 所选择的学科信息
    /**
     * Index into infos and periodNames that is highlighted when the dialog opens; 0 is the "全部"
     * entry placed first.
     */
    int selectedPosition = 0;
    /**
     * Becomes true only after a non-empty list has been shown, so a null or empty fetch makes the
     * next tap try again.
     */
    private boolean loaded = false;
    Context context;

    private String source;
    /**
     * When true the repository is asked with type 1, otherwise with type 2.
     */
    private boolean packageOnly;

    /**
     * Top padding in pixels applied to the dialog content each time a dialog is built.
     */
    int margin;

    OnPeriodChangeListener listener;

    public ExercisePeriodPop(Context context) {
        this(context, null);
    }

    public ExercisePeriodPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * If infos already holds data, the dialog is shown at once and the fetch below still runs. On
     * a non-empty result both lists are cleared and rebuilt with the "全部" entry at index 0, then
     * the dialog is shown. A null or empty result leaves the lists and loaded as they were.
     */
    private void loadData() {

        if (!StringUtils.isEmpty(infos)) {
            buildPeriodNames();
            showPeriodDialog();
            loaded = true;
        }

        loadPeriods(new QuestionFilterRepository.ResultCallback<TeaGiveLessons>() {
            @Override
            public void onResult(List<TeaGiveLessons> list) {
                if (list != null && list.size() > 0) {
                    infos.clear();
                    periodNames.clear();
                    // The "全部" entry has empty phase fields, so its built name is just "全部" and it
                    // carries no phase code.
                    TeaGiveLessons info = new TeaGiveLessons();
                    info.setSubjectName("全部");
                    info.setSubjectId("全部");
                    info.setStudyPhase("");
                    info.setPhaseCodeName("");
                    infos.add(info);
                    infos.addAll(list);
                    buildPeriodNames();

                    showPeriodDialog();
                    loaded = true;
                }
            }
        });

    }

    /**
     * Appends one name per entry of infos to whatever periodNames already holds. Each name is the
     * phase name followed by the subject name, so "初中" and "数学" give "初中数学".
     */
    private void buildPeriodNames() {
        for (int i = 0; i < infos.size(); i++) {
            periodNames.add(infos.get(i).getPhaseCodeName() + infos.get(i).getSubjectName());
        }
    }

    /**
     * Recomputes selectedPosition from selectedBean first, so a bean set from outside is
     * highlighted. The context is cast to Activity, so this view must live in one.
     */
    private void showPeriodDialog() {
        getSelectedPosition();
        new PeriodGridDialog((Activity) context, selectedPosition, margin, periodNames) {
            @Override
            public void onPositionChosen(int position) {
                selectedPosition = position;
                selectedBean = infos.get(position);
                SelectionManager.getInstance().setLesson(selectedBean);
                // Index 0 is the "全部" entry, which shows a fixed label instead of its built name.
                if (position == 0) {
                    label.setText("全部学段和科目");
                } else {
                    label.setText(String.format("%s%s",
                            selectedBean.getPhaseCodeName(),
                            selectedBean.getSubjectName()));
                }
                if (listener != null) {
                    // Reports the subject id and phase code; for index 0 the subject id is the
                    // literal "全部".
                    listener.onPeriodChanged(selectedBean.getSubjectId(), selectedBean.getPhaseCode());
                }
            }
        }.showAt(ExercisePeriodPop.this);

    }

    /**
     * An entry counts as a match only when both its phase code and subject id equal the bean's. A
     * null bean, or one without a phase code, selects index 0; this is how the "全部" placeholder
     * maps back. If nothing matches, selectedPosition keeps its previous value.
     */
    private void getSelectedPosition() {
        if (selectedBean == null || TextUtils.isEmpty(selectedBean.getPhaseCode())) {
            selectedPosition = 0;
            return;
        }

        int count = infos.size();
        for (int i = 0; i < count; i++) {//同时满足学段编号和学科相同，才算成功
            if (selectedBean.getPhaseCode().equals(infos.get(i).getPhaseCode())
                    && selectedBean.getSubjectId().equals(infos.get(i).getSubjectId())) {
                selectedPosition = i;
                break;
            }
        }

    }

    /**
     * The inflated root itself is cast to TextView and used as the label, so the layout's root
     * must be a TextView.
     */
    public void initView() {
        View root = View.inflate(context, R.layout.layout_res_choosetype, null);
        label = (TextView) root;
        label.setText("全部学段和科目");
        label.setOnClickListener(this);

        infos = new ArrayList<>();
        periodNames = new ArrayList<>();

        addView(root);
    }


    /**
     * Passes the repository result to callback unchanged; it may be null or empty, which loadData
     * checks for.
     */
    public void loadPeriods(final QuestionFilterRepository.ResultCallback callback) {
        QuestionFilterRepository.getInstance().loadLessons(context, source, packageOnly ? 1 : 2, new QuestionFilterRepository.ResultCallback<TeaGiveLessons>() {
            @Override
            public void onResult(List<TeaGiveLessons> list) {
                callback.onResult(list);
            }
        });
    }


    /**
     * Transparent full-screen dialog with a three-column grid. Subclasses override
     * onPositionChosen to receive the tapped index.
     */
    static class PeriodGridDialog extends Dialog implements AdapterView.OnItemClickListener {

        int position;

        private View contentView;
        private ExerciseTypeAdapter adapter;
        private GridView gridView;

        PeriodGridDialog(Activity context, int position, int margin, List<String> names) {
            super(context, R.style.Transparent2);
            this.position = position;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popup_exercise_type_layout, null);
            // Leaves margin pixels of empty space above the content.
            contentView.setPadding(0, margin, 0, 0);

            // 加载动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            animation.setInterpolator(new DecelerateInterpolator());
            contentView.findViewById(R.id.lin_content).startAnimation(animation);
            // A tap on the content's background closes the dialog without making a choice.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            gridView = (GridView) contentView.findViewById(R.id.exercise_type_gv);
            adapter = new ExerciseTypeAdapter(context, names);
            adapter.setSelectedIndex(position);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(3);
            gridView.setOnItemClickListener(this);

            setContentView(contentView);
        }

        /**
         * Shows the dialog, then widens its window to the full screen width and height so the
         * background area that dismisses on tap covers the display. If the dialog is already
         * showing, the call dismisses it instead.
         */
        void showAt(View anchor) {
            if (!isShowing()) {
                show();
                WindowManager.LayoutParams params = getWindow().getAttributes();

                params.width = DisplayUtil.getScreenWidth(anchor.getContext());
                params.height = DisplayUtil.getScreenHeigth(anchor.getContext());
                getWindow().setAttributes(params);
            } else {
                dismiss();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onPositionChosen(position);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }

        /**
         * Empty hook that the outer view overrides.
         */
        public void onPositionChosen(int position) {

        }
    }


    public List<TeaGiveLessons> getInfos() {
        return infos;
    }

    /**
     * Creates a "全部" placeholder with empty phase fields the first time it is needed and stores it
     * in SelectionManager, so callers never receive null.
     */
    public TeaGiveLessons getSelectedBean() {
        if (selectedBean == null) {
            selectedBean = new TeaGiveLessons();
            selectedBean.setSubjectName("全部");
            selectedBean.setSubjectId("全部");
            selectedBean.setStudyPhase("");
            selectedBean.setPhaseCodeName("");
            SelectionManager.getInstance().setLesson(selectedBean);
        }
        return selectedBean;
    }

    @Override
    public void onClick(View v) {
        if (!loaded) {
            loadData();
        } else {
            showPeriodDialog();
        }
    }


    public void setMagin(int magin) {
        this.margin = magin;
    }

    public void setOnChangeListener(OnPeriodChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPeriodChangeListener {
        void onPeriodChanged(String subjectId, String periodId);
    }


    public void setSource(String source) {
        this.source = source;
    }

    public void setPackage(boolean packageOnly) {
        this.packageOnly = packageOnly;
    }

    public void setText(String text) {
        this.label.setText(text);
    }

    /**
     * Recomputes selectedPosition right away but does not change the label text.
     */
    public void setSelectedBean(TeaGiveLessons selectedBean) {
        this.selectedBean = selectedBean;
        getSelectedPosition();
    }

    /**
     * Needs names already loaded; a position outside periodNames makes get throw
     * IndexOutOfBoundsException.
     */
    public void setType(int position) {
        this.selectedPosition = position;
        this.label.setText(periodNames.get(position));
    }
}
