/*
 * Shows a clickable label that opens a full-screen grid of exercise types and remembers the chosen
 * one. The first tap fetches types from QuestionFilterRepository with the current filter and
 * source, puts a "全部" entry with id "*" first, builds names that line up index for index with
 * types, and opens TypeGridDialog. Later taps reuse the cached lists. A choice updates
 * selectedPosition, the label and the optional OnTypeChangeListener. reset replaces filter and
 * source and makes the next tap fetch again.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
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
import com.almevel.mumuclass.lib_common.entity.ExercisesTypeBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTypePop extends FrameLayout implements View.OnClickListener {

    TextView label;
    private List<String> typeNames;
    private List<ExercisesTypeBean> types;
    /**
     * Index into types; 0 is the "全部" entry placed first.
     */
    int selectedPosition = 0;
    /**
     * False until a non-empty fetch has been shown; reset sets it back to false.
     */
    private boolean loaded = false;

    /**
     * Sent to the repository on each fetch; reset replaces it.
     */
    private String filter = "";
    private String source;
    private final String defaultLabel = "题型";

    Context context;

    int margin;

    OnTypeChangeListener listener;

    public ExerciseTypePop(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    public ExerciseTypePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both lists are cleared before the result is checked. A null or empty result therefore leaves
     * them empty and loaded false, so the next tap fetches again.
     */
    private void loadData() {
        QuestionFilterRepository.getInstance().loadExercisesTypes(new QuestionFilterRepository.ResultCallback<ExercisesTypeBean>() {
            @Override
            public void onResult(List<ExercisesTypeBean> list) {
                types.clear();
                typeNames.clear();
                if (list != null && list.size() > 0) {
                    // This entry's id "*" is what the listener receives when position 0 is chosen.
                    types.add(new ExercisesTypeBean("全部", "*"));
                    types.addAll(list);
                    buildTypeNames();

                    showTypeDialog();
                    loaded = true;
                }
            }
        }, context, filter, source);
    }

    private void buildTypeNames() {
        for (int i = 0; i < types.size(); i++) {
            typeNames.add(types.get(i).getTypeName());
        }
    }

    /**
     * The grid highlights selectedPosition. The context is cast to Activity, so this view must
     * live in one.
     */
    private void showTypeDialog() {
        new TypeGridDialog((Activity) context, selectedPosition, margin, typeNames) {
            @Override
            public void onPositionChosen(int position) {
                selectedPosition = position;
                // Position 0 shows the default "题型" label rather than its name "全部".
                if (position == 0) {
                    label.setText(defaultLabel);
                } else {
                    label.setText(types.get(position).getTypeName());
                }
                if (listener != null) {
                    listener.onTypeChanged(types.get(position).getTypeId());
                }
            }
        }.showAt(ExerciseTypePop.this);
    }

    /**
     * The inflated root is cast to TextView and used as the label, so the layout's root must be a
     * TextView.
     */
    public void initView() {
        View root = View.inflate(context, R.layout.layout_res_choosetype, null);
        label = (TextView) root;
        label.setText(defaultLabel);
        label.setOnClickListener(this);

        types = new ArrayList<>();
        typeNames = new ArrayList<>();

        addView(root);
    }

    /**
     * Leaves types and typeNames in place; the next fetch clears and replaces them.
     */
    public void reset(String filter, String source) {
        this.filter = filter;
        this.source = source;
        this.selectedPosition = 0;
        loaded = false;
        label.setText(defaultLabel);
    }

    /**
     * Returns "" when the label reads "全部" or no types are loaded, and otherwise the id of the
     * selected type. After position 0 is picked the label reads "题型", so the result is "*".
     */
    public String getChooseType() {
        return "全部".equals(label.getText().toString()) ? ""
                : types.size() == 0 ? ""
                : types.get(selectedPosition).getTypeId();
    }

    @Override
    public void onClick(View v) {
        if (!loaded) {
            loadData();
        } else {
            showTypeDialog();
        }
    }


    public void setMagin(int magin) {
        this.margin = magin;
    }

    public void setOnChangeListener(OnTypeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTypeChangeListener {
        void onTypeChanged(String typeId);
    }


    /**
     * Needs types already loaded; an out-of-range position makes get throw
     * IndexOutOfBoundsException.
     */
    public void setType(int position) {
        this.selectedPosition = position;
        this.label.setText(types.get(position).getTypeName());
    }

    /**
     * Transparent full-screen grid dialog. No column count is set in code, so the grid uses the
     * layout's value. Subclasses override onPositionChosen.
     */
    static class TypeGridDialog extends Dialog implements AdapterView.OnItemClickListener {

        int position;

        private View contentView;
        private ExerciseTypeAdapter adapter;
        private GridView gridView;

        public TypeGridDialog(Activity context, int position, int margin, List<String> names) {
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
            gridView.setOnItemClickListener(this);

            setContentView(contentView);
        }

        /**
         * Casts the anchor's context to Activity before measuring the screen, so the anchor must
         * belong to an Activity. If the dialog is already showing, the call dismisses it instead.
         */
        public void showAt(View anchor) {
            if (!isShowing()) {
                show();
                WindowManager.LayoutParams params = getWindow().getAttributes();

                params.width = DisplayUtil.getScreenWidth((Activity) anchor.getContext());
                params.height = DisplayUtil.getScreenHeigth((Activity) anchor.getContext());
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

        public void onPositionChosen(int position) {

        }
    }
}
