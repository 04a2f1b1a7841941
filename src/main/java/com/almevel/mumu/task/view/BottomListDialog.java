/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen, all built in the
 * constructor: it inflates the layout, binds a StringListAdapter to the ListView, and sizes the
 * window to the full display width. Tapping a row calls onItemChosen, which by default only
 * dismisses, so a subclass overrides it to act on the choice. show() applies the display width
 * again once the window is up.
 */
package com.almevel.mumu.task.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almevel.mumu.task.R;
import com.almevel.mumu.task.adapter.StringListAdapter;

import java.util.List;

/**
 * @description 底部对话框
 */
public class BottomListDialog extends Dialog {

    private Context context;
    //列表
    private StringListAdapter listAdapter;
    private ListView listView;

    public BottomListDialog(final Context context, List<String> dataList) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;

        setContentView(R.layout.dialog_list_bottom_layout);
        listView = (ListView) findViewById(R.id.dialog_list_bottom_lv);
        listAdapter = new StringListAdapter(context, dataList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap goes through an overridable method so the position reaches subclass code
                // before the dialog closes.
                onItemChosen(position);
            }
        });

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
        // The width comes in pixels from the display metrics so the sheet spans the screen from
        // edge to edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
    }

    public void onItemChosen(int position) {
        dismiss();
    }

    /**
     * Marks the given title as the selected value in the adapter; it does not append a new row.
     */
    public void addOption(String optionTitle) {
        listAdapter.setSelectedValue(optionTitle);
    }

    @Override
    public void show() {
        super.show();
        // The width is set again after super.show(), so the final width is the display width read
        // at show time.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int dh = display.getWidth();
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();  // 获取对话框当前的参数值
        lp.width = dh;
        this.getWindow().setAttributes(lp);
    }
}
