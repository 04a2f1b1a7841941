/*
 * Shows a grid of score choices in a transparent dialog and reports the tapped one through
 * onScoreChosen, an empty hook that a subclass can override. The constructor sizes the grid by
 * screen orientation and hands count and nowPosition to the adapter. Tapping a cell first reports
 * the score and then closes the dialog. toggleFullScreen either shows the dialog stretched to the
 * screen size or dismisses it.
 */
package com.almevel.mumu.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.almevel.template.R;
import com.almevel.mumu.task.adapter.ScoreAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

/**
 * 选择分数的dialog
 */
public class ScoreDialog extends Dialog {

    private View rootView;
    private GridView gridView;
    private ScoreAdapter scoreAdapter;

    /**
     * The context is cast to both Activity and BaseViewActivity, so it must be a BaseViewActivity.
     * The count value sets the number of cells.
     */
    public ScoreDialog(final Context context, int count, int nowPosition) {
        super(context, R.style.Transparent);

        // 设置点击控件之外，控件消失效果
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_score_layout, null);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView.setPadding(0, 0, 0, (int) (40 * BaseViewActivity.getScreenScale((Activity) context)));
        gridView = (GridView) rootView.findViewById(R.id.dialog_score_gv);

        // 横屏时每行最多10个，竖屏时每行最多6个
        int widthPixels = ((BaseViewActivity) context).getScreenWidth((Activity) context) > ((BaseViewActivity) context).getScreenHeigth((Activity) context) ? 10 : 6;
        // The column count is the smaller of count and the per-row limit. For example, 4 scores in
        // portrait give 4 columns, and 12 scores in landscape give 10 columns.
        if (count >= widthPixels) {
            gridView.setNumColumns(widthPixels);
        } else {
            gridView.setNumColumns(count);
        }

        scoreAdapter = new ScoreAdapter(context, count, nowPosition);
        gridView.setAdapter(scoreAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions start at 0, so the first cell reports a score of 1.
                onScoreChosen(position + 1);
                dismiss();
            }
        });

        setContentView(rootView);
    }

    public void onScoreChosen(int position) {
    }

    // 展开填充DAlog
    public void toggleFullScreen(Context context) {
        if (!isShowing()) {
            show();

            // The window size is changed after show(), and it is taken from the screen dimensions
            // of the given activity.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = DisplayUtil.getScreenWidth((Activity) context);
            attributes.height = DisplayUtil.getScreenHeigth((Activity) context);

            getWindow().setAttributes(attributes);
        } else {
            dismiss();
        }
    }
}
