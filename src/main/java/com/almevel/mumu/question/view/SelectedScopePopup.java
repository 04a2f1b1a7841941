/*
 * Shows a bottom popup that lets the user pick one filter item from a grid. Type 42 loads
 * application scopes and type 43 loads applied grades. Any other type leaves the title unset and
 * the list empty. Items come back through a QuestionFilterRepository callback into addFilterItems,
 * which appends them to the list shared with the adapter and highlights the entry whose code
 * matches the preselected code. A tap reports the chosen bean to the listener and then dismisses,
 * so setListener must be called before the user can tap, because the handler calls listener
 * without a null check.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionFilterAdapter2;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedScopePopup extends PopupWindow {


    private final View contentView;
    private Activity activity;
    private GridView gridView;
    private QuestionFilterAdapter2 adapter;
    /**
     * The adapter is built over this same list instance, so appending to it and calling
     * notifyDataSetChanged is how new items reach the grid.
     */
    private List<QuestionFilterBean> scopes = new ArrayList<>();
    private TextView titleView;
    private int type;
    /**
     * May be null, and then no item is highlighted.
     */
    private String selectedCode;
    private OnFilterSelectedListener listener;

    public SelectedScopePopup(Activity activity, int type, String code) {
        super(activity);
        contentView = View.inflate(activity, R.layout.popup_selected_scope_layout, null);
        this.activity = activity;
        this.type = type;
        this.selectedCode = code;
        initViews();
        setupWindow();
    }

    private void initViews() {
        gridView = (GridView) contentView.findViewById(R.id.selected_scope_gv);
        titleView = (TextView) contentView.findViewById(R.id.selected_scope_title_tv);
        adapter = new QuestionFilterAdapter2(scopes, activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before the popup closes, with the bean at the tapped grid
                // position.
                listener.onFilterSelected(scopes.get(position));
                dismiss();
            }
        });
        // The type chooses both the title and which repository load starts.
        if (type == 42) {
            titleView.setText("题卡应用范围");
            loadScopes();
        } else if (type == 43) {
            titleView.setText("题卡应用年级");
            loadGrades();
        }

    }

    private void setupWindow() {
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        setContentView(contentView);
        setWidth(w);
        setHeight(h);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xfafafa);
        // A non-null background lets outside touches and the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // The host activity is dimmed as soon as the popup is built, not when it is shown.
        setWindowAlpha(activity, 0.5f);
    }

    private void loadScopes() {
        QuestionFilterRepository.getInstance().loadScopes(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> result) {
                addFilterItems(result);
            }
        }, activity);
    }

    private void loadGrades() {
        QuestionFilterRepository.getInstance().loadAppliedGrades(new QuestionFilterRepository.ResultCallback<QuestionFilterBean>() {
            @Override
            public void onResult(List<QuestionFilterBean> result) {
                addFilterItems(result);
            }
        }, activity);
    }

    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    public void showAtBottom(View anchor) {
        // Bottom gravity with zero offsets places the full-width popup along the bottom of the
        // anchor's window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The highlighted index is the position within items. It matches the grid position when scopes
     * was empty before the call, as with the single load the constructor starts. For example, a
     * selectedCode of "g2" with item codes [g1, g2, g3] selects index 1, and if several items
     * match, the last one wins.
     */
    public void addFilterItems(List<QuestionFilterBean> items) {
        scopes.addAll(items);
        if (selectedCode != null) {
            for (int i = 0; i < items.size(); i++) {
                QuestionFilterBean filterBean = items.get(i);
                if (selectedCode.equals(filterBean.getCode())) {
                    adapter.setSelectedIndex(i);
                }
            }
        }
        // One refresh after the highlight is set redraws both the new items and the selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The window alpha goes back to 1 here, but FLAG_DIM_BEHIND stays set on the window.
        setWindowAlpha(activity, 1f);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(QuestionFilterBean filterBean);
    }
}
