/*
 * A bottom-anchored dialog that shows one tappable text row per ActionSheetItem. The tapped item's
 * text and value go to onItemSelected, which is empty here, so a subclass must override it to act
 * on the choice. All rows are built in the constructor, so items must be non-null, and later
 * changes to that list are not shown. show() then sets the window width to the display width
 * again.
 */
package com.almevel.mumu_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu_view.R;

import java.util.List;

public class ActionSheetDialog extends Dialog {

    private Context context;

    private LinearLayout contentLayout;

    private List<ActionSheetItem> items;

    public ActionSheetDialog(Context context, List<ActionSheetItem> items) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.items = items;
        View view = View.inflate(context, R.layout.dialog_public_item_select_layout, null);
        contentLayout = view.findViewById(R.id.content_layout);
        this.setContentView(view);
        setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置窗口的大小及透明度
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        // The height is fixed at 200dp only when there are more than six items. Otherwise it is
        // left at the window's default.
        if (this.items.size() > 6) {
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.size_200dp); // 高度
        }
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        for (int i = 0; i < this.items.size(); i++) {
            // Captured as final on each iteration so every row's click reports its own item.
            final ActionSheetItem tempItem = items.get(i);
            View itemView = View.inflate(context, R.layout.item_layout_select_item_dialog, null);
            TextView textView = itemView.findViewById(R.id.select_text_answer_cb);
            textView.setText(tempItem.getText());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hook runs before dismiss, so an override runs while the dialog is still
                    // showing.
                    onItemSelected(tempItem.getText(), tempItem.getValue());
                    dismiss();
                }
            });
            contentLayout.addView(itemView);
        }
    }

    public void onItemSelected(String text, String value) {

    }


    /**
     * Re-applies the full width after super.show(), this time taking the width from the
     * WindowManager's default display instead of the display metrics used in the constructor.
     */
    @Override
    public void show() {
        super.show();
        int mScreenWidght = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = mScreenWidght;
        this.getWindow().setAttributes(params);
    }

    /**
     * value is the first constructor argument and text the second. The row shows text, and both
     * are passed to onItemSelected.
     */
    public static class ActionSheetItem {
        private String value;
        private String text;

        public ActionSheetItem(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
