/*
 * Shows a bottom popup that offers ways to publish an exercise. When type is "1" it offers one
 * card-quiz entry, and otherwise it offers two entries. The constructor inflates the layout,
 * builds the parallel title and icon arrays, binds them to a two-column grid and sets up the
 * window, which also dims the host activity right away. Tapping an entry dismisses the popup,
 * hands the current detail to ExerciseCache and routes through ARouter to a task-creation path.
 * Call setDetail before the user taps, because the click handler reads the detail field at that
 * moment.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumu_view.view.home.HomeGridAdapter;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

public class PublishTypePopup extends PopupWindow {

    private Activity activity;
    private final View contentView;
    private EbagGridView gridView;

    private String[] titles;
    private int[] icons;
    private TextView titleView;
    private String type;//1题卡测验
    private ExercisesNewDetail detail;

    public PublishTypePopup(Activity activity, String type) {
        super(activity);
        contentView = View.inflate(activity, R.layout.popup_group_edit_bottom_layout, null);
        this.activity = activity;
        this.type = type;
        initData();
        initViews();
        setupWindow();
    }

    /**
     * titles and icons are parallel arrays indexed by grid position, and the position switch in
     * the click handler relies on this order.
     */
    private void initData() {
        // Calling equals on the literal sends a null type to the two-entry branch instead of
        // throwing.
        if ("1".equals(type)) {  //题卡测验
            titles = new String[]{"题卡测验"};
            icons = new int[]{R.drawable.main_home_task_grid_tkjc};
        } else {
            titles = new String[]{"自主学习", "同步任务"};
            icons = new int[]{R.drawable.main_home_task_grid_zzxx, R.drawable.main_home_task_grid_tbrw};
        }


    }

    private void initViews() {

        titleView = (TextView) contentView.findViewById(R.id.popup_group_edit_title_tv);
        titleView.setText("选择发布类型");
        gridView = (EbagGridView) contentView.findViewById(R.id.popup_group_edit_gridview);
        HomeGridAdapter adapter = new HomeGridAdapter(activity, titles, icons);
        gridView.setAdapter(adapter);
        // Two columns are always requested, so with type "1" only the first cell is filled.
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Dismissing first restores the activity alpha before the next screen opens.
                dismiss();
                // Whatever detail holds at tap time is cached; it is null if setDetail was never
                // called.
                ExerciseCache.getInstance().addDetail(detail);
                // Position 0 picks the route by type, and case 1 can only be reached in the
                // two-entry list.
                switch (position) {
                    case 0:
                        if ("1".equals(type)) { //题卡测验
                            ARouter.getInstance()
                                    .build("/task/creatTaskCard")
                                    .navigation();

                        } else {
                            ARouter.getInstance()
                                    .build("/task/creatTaskThrough")
                                    .navigation();
                        }
                        break;
                    case 1:

                        ARouter.getInstance()
                                .build("/task/creatTask")
                                .navigation();
                        break;

                }
            }
        });
    }


    private void setupWindow() {
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        setContentView(contentView);
        setWidth(w);
        setHeight(h);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xfafafa);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // The host window is dimmed at construction, before showAbove is called.
        setWindowAlpha(activity, 0.5f);
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND, which is never
     * cleared; dismiss only sets the alpha back to 1.
     */
    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    public void showAbove(View anchor) {
        // Measuring with UNSPECIFIED gives the content's natural size before the popup is shown,
        // not the MATCH_PARENT width set on the window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x centres the popup on the anchor and y puts its bottom edge on the anchor's top. For
        // example, an anchor at x=100 with width 200, a popup 300 wide, an anchor top of 800 and a
        // popup 400 high give x=100+100-150=50 and y=400.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    public void setDetail(ExercisesNewDetail detail) {
        this.detail = detail;
    }

    /**
     * The alpha is restored here, so every dismissal that goes through dismiss() brightens the
     * activity again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(activity, 1f);
    }
}
