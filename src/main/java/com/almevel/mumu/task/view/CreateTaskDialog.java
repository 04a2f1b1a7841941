/*
 * Offers task categories as tappable rows in a dialog pinned to the bottom of the screen. The
 * constructor inflates the layout and sizes the window. It then inflates one row per DataBean into
 * contentLayout, showing that bean's category name. A tap passes the name and category code to
 * onCategorySelected, an empty method meant to be overridden, and then dismisses. show() resets
 * the window width to the display width after showing.
 */
package com.almevel.mumu.task.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu.task.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;

import java.util.List;

/**
 * @description 创建作业对话框
 */
public class CreateTaskDialog extends Dialog {

    private LinearLayout contentLayout;
    private Context context;

    private List<DataBean> categories;

    public CreateTaskDialog(final Context context, List<DataBean> categories) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.categories = categories;

        View view = View.inflate(context, R.layout.dialog_create_task_layout, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        //获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // With more than six categories, the window gets a fixed 200dp height from resources. With
        // six or fewer, e.g. four, it keeps the height its layout measures.
        if (this.categories.size() > 6)
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.size_200dp);
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);

        for (int i = 0; i < this.categories.size(); i++) {
            // The bean is captured as final so that each row's listener reports its own category,
            // not the loop's last one.
            final DataBean category = categories.get(i);
            View item = View.inflate(context, R.layout.item_layout_create_task_dialog, null);
            TextView tv_item_select_text_answer = (TextView) item.findViewById(R.id.select_text_answer_cb);
            tv_item_select_text_answer.setText(category.getCategoryName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The override runs before dismiss(), so it sees the selection while the
                    // dialog is still showing.
                    onCategorySelected(category.getCategoryName(), category.getCategory());
                    dismiss();
                }
            });
            contentLayout.addView(item);
        }
    }

    /**
     * Does nothing by default. Subclasses override it to receive the display name and the category
     * code.
     */
    public void onCategorySelected(String categoryName, String category) {

    }

    @Override
    public void show() {
        super.show();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int dh = display.getWidth();
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();  // 获取对话框当前的参数值
        lp.width = dh;
        this.getWindow().setAttributes(lp);
    }

}
