/*
 * Shows a dialog where the user names a question pack or card and picks one scope and one grade
 * from two grids before saving. setGroupAndName records an existing group and a preset name, and
 * starts loading both filter lists from QuestionFilterRepository. The results arrive through
 * addGrades and addScopes, which fill the grids and preselect the group's own codes. show fills
 * the name field with the preset, the group's name or a name built from the subjects in the
 * basket. On confirm, once the lists are loaded and the name is non-empty, the dialog dismisses
 * and hands scope, grade and trimmed name to the SaveListener.
 */
package com.almevel.mumu.question.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionFilterAdapter2;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;

public class SaveQuestionDialog extends Dialog implements View.OnClickListener {

    private ImageView closeImg;
    private TextView titleTv;

    private ContainsEmojiEditText titleEt; // 题组名称
    private EbagGridView scopeGrid;
    private EbagGridView gradeGrid; // 年级
    private Button sureBtn; // 保存

    private View contentView;
    private Context context;

    /**
     * Optional; without one, confirm still validates and dismisses but reports nothing.
     */
    private SaveListener listener;
    private String name;

    private QuestionGroupBean.DataListBean group;
    private String presetName; // 预设名称，当为空时使用默认名称
    private String cardFlag; // 为 1 时是题卡，否则是题包

    private QuestionFilterAdapter2 scopeAdapter;
    private QuestionFilterAdapter2 gradeAdapter;

    private QuestionFilterBean selectedScope;
    private QuestionFilterBean selectedGrade; // 年级

    /**
     * Backing lists handed to the adapters; they are only ever appended to, and each append is
     * followed by notifyDataSetChanged.
     */
    private List<QuestionFilterBean> scopeItems = new ArrayList<>();
    private List<QuestionFilterBean> gradeItems = new ArrayList<>();

    public SaveQuestionDialog(@NonNull Context context) {
        super(context, R.style.dialogActivity);
        this.context = context;
        initViews();
    }

    private <T extends View> T findView(@IdRes int id) {
        return (T) contentView.findViewById(id);
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.dialog_save_question, null);
        setContentView(contentView);
        titleTv = findView(R.id.dialog_save_quesiton_title_tv);
        closeImg = findView(R.id.dialog_save_quesiton_close_img);
        titleEt = findView(R.id.dialog_save_quesiton_title_et);
        scopeGrid = findView(R.id.dialog_save_quesiton_scrop_eg);
        gradeGrid = findView(R.id.dialog_save_quesiton_grade_eg);
        sureBtn = findView(R.id.dialog_save_quesiton_sure_btn);

        // Caps the name at 20 characters. TextView applies input filters to setText as well, so a
        // longer preset or generated name is cut to 20.
        titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        closeImg.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        scopeAdapter = new QuestionFilterAdapter2(scopeItems, context);
        scopeGrid.setAdapter(scopeAdapter);

        gradeAdapter = new QuestionFilterAdapter2(gradeItems, context);
        gradeGrid.setAdapter(gradeAdapter);

        // selectedScope and selectedGrade change on a tap, or on preselection in addScopes and
        // addGrades, which also moves the adapter's highlight.
        scopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scopeAdapter.setSelectedIndex(position);
                selectedScope = scopeItems.get(position);
            }
        });

        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gradeAdapter.setSelectedIndex(position);
                selectedGrade = gradeItems.get(position);
            }
        });
    }

    /**
     * 生成默认名字
     */
    private void fillDefaultName() {
        // Runs on every show and overwrites whatever is in the field; a non-empty preset name wins
        // over everything else.
        if (!TextUtils.isEmpty(presetName)) {
            titleEt.setText(presetName);
        } else {
            // Collects each distinct first subject name across all basket groups, in first-seen
            // order; questions without subjects are skipped.
            List<String> mSubjectName = new ArrayList<>(); // 存取学科
            List<ResQuestionListBeans> data = ExercisesGroupingUtils.getInstence().getBasketList();
            for (int i = 0; i < StringUtils.getListSize(data); i++) {
                List<ResQuestionListBean> mDatas = data.get(i).getmDatas();
                for (int j = 0; j < StringUtils.getListSize(mDatas); j++) {
                    ResQuestionListBean bean = mDatas.get(j);
                    if (!StringUtils.isEmpty(bean.getSubjectNames())) {
                        if (!mSubjectName.contains(bean.getSubjectNames().get(0))) {
                            mSubjectName.add(bean.getSubjectNames().get(0));
                        }
                    }
                }
            }

            String packName = "题包";
            // cardFlag "1" changes both the dialog title and the pack word, but only on this path;
            // with a preset name the title stays as inflated.
            if ("1".equals(cardFlag)) {
                titleTv.setText("题卡保存");
                packName = "题卡";
            }
            StringBuilder title = new StringBuilder();
            // With no group, the name is a subject part, then the pack word, then the date. One
            // subject gives its full name, e.g. 数学 gives 数学题包 plus the date. Several give the
            // first character of each followed by 综合, so 数学 and 语文 give 数语综合题包 plus the date. No
            // subjects gives only the pack word and the date.
            if (group == null) {
                if (mSubjectName.size() == 1) {
                    title.append(mSubjectName.get(0)).append(packName).append(DateUtils.saveCartToPackDate());
                } else if (mSubjectName.size() > 1) {
                    for (int k = 0; k < StringUtils.getListSize(mSubjectName); k++) {
                        title.append(mSubjectName.get(k), 0, 1);
                    }
                    title.append("综合").append(packName).append(DateUtils.saveCartToPackDate());
                } else {
                    title.append(packName).append(DateUtils.saveCartToPackDate());
                }
                titleEt.setText(title);
            } else {
                // An existing group keeps its own pack name, ignoring the subjects collected
                // above.
                titleEt.setText(group.getPackName());
            }
        }
    }

    private void loadScopes() {
        QuestionFilterRepository.getInstance().loadScopes(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> data) {
                addScopes(data);
            }
        }, context);
    }

    private void loadGrades() {
        QuestionFilterRepository.getInstance().loadAppliedGrades(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> data) {
                addGrades(data);
            }
        }, context);
    }

    /**
     * Each result is handled on its own by addGrades or addScopes, so the order in which they
     * arrive does not affect preselection.
     */
    private void loadFilters() {
        loadGrades();
        loadScopes();
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * Call before show for the group's name to be used. Each call requests both lists again, and
     * any results are appended to the items already held.
     */
    public void setGroupAndName(QuestionGroupBean.DataListBean group, String name) {
        this.group = group;
        this.presetName = name;
        loadFilters();
    }

    /**
     * Preselects the item whose code equals the group's applied grade; if several match, the last
     * one stays selected. i counts within items, which matches the grid position while this is the
     * first batch appended.
     */
    public void addGrades(List<QuestionFilterBean> items) {
        gradeItems.addAll(items);

        if (group != null) { // 道理和addScopes一样
            for (int i = 0; i < items.size(); i++) {
                if (group.getAppliedGrade().equals(items.get(i).getCode())) {
                    gradeAdapter.setSelectedIndex(i);
                    selectedGrade = items.get(i);
                }
            }
        }

        gradeAdapter.notifyDataSetChanged();
    }

    /**
     * Works like addGrades, matching against the group's scope code instead.
     */
    public void addScopes(List<QuestionFilterBean> items) {
        scopeItems.addAll(items);

        if (group != null) { // 已有题组时，预先选中其原有的分类
            for (int i = 0; i < items.size(); i++) {
                if (group.getScope().equals(items.get(i).getCode())) {
                    scopeAdapter.setSelectedIndex(i);
                    selectedScope = items.get(i);
                }
            }
        }

        scopeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_save_quesiton_close_img) {
            dismiss();
        } else if (id == R.id.dialog_save_quesiton_sure_btn) {
            // Returns silently while either list is still empty, e.g. before the repository
            // results have arrived.
            if (StringUtils.isEmpty(gradeItems) || StringUtils.isEmpty(scopeItems)) {
                return;
            }
            name = titleEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Dismisses before notifying, so the listener runs with the dialog already closed.
            dismiss();

            if (listener != null) {
                // A grid with nothing selected falls back to its first item.
                if (selectedGrade == null) {
                    selectedGrade = gradeItems.get(0);
                }
                if (selectedScope == null) {
                    selectedScope = scopeItems.get(0);
                }
                // name is trimmed and known to be non-empty here.
                listener.onSave(selectedScope, selectedGrade, name);
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // The name is filled after super.show() and before sizing. The width is screen width minus
        // 140 pixels, as in GroupOperateDialog.
        fillDefaultName();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        wmLayoutParams.width = width - 140;
        getWindow().setAttributes(wmLayoutParams);
    }

    /**
     * Called at most once per confirm, after the dialog has been dismissed.
     */
    public interface SaveListener {
        void onSave(QuestionFilterBean scope, QuestionFilterBean grade, String name);
    }

}
