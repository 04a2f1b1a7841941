/*
 * Builds one row of score buttons in a GridView and calls onScoreSelected when a score is tapped.
 * The sign depends only on whether commentType equals "001". Every other value, including null,
 * gives negative scores. Subclasses override onScoreSelected to receive the choice, and the dialog
 * closes itself afterwards.
 */
package com.almevel.comment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择点评分值：表扬类（commentType "001"）为 +1 到 +5，待改进类为 -1 到 -5。
 * 选中后回调 onScoreSelected 并关闭。
 */
public class ScoreSelectDialog extends Dialog {

    private static final int MAX_SCORE = 5;

    public ScoreSelectDialog(Context context, String commentType) {
        super(context, R.style.MyDialogStyle);
        // Calling equals on the constant is null-safe: a null commentType yields "-" rather than
        // an exception.
        String sign = "001".equals(commentType) ? "+" : "-";
        final List<String> scores = new ArrayList<>();
        for (int i = 1; i <= MAX_SCORE; i++) {
            scores.add(sign + i);
        }

        View rootView = View.inflate(context, R.layout.dialog_score_layout, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.dialog_score_gv);
        // The column count equals MAX_SCORE, so all scores sit in a single row, and raising
        // MAX_SCORE widens that row.
        gridView.setNumColumns(MAX_SCORE);
        gridView.setAdapter(new ArrayAdapter<>(context, R.layout.item_dialog_score_layout, R.id.dialog_score_tv, scores));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the tapped cell's text is
                // the value passed on, e.g. "+3".
                onScoreSelected(scores.get(position));
                dismiss();
            }
        });
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 选中的分值，如 "+3"、"-2"
     */
    public void onScoreSelected(String score) {
    }
}
