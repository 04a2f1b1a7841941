/*
 * Shows two rows, textbook and chapter, and opens a selection screen when either is tapped. The
 * text mirrors choices held in SelectionManager, but only when refresh is called: it reads the
 * book and chapter back and stores the book locally. The chapter row opens only if the last
 * refresh found a book. setCanChange(false) locks both rows.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionSelectedBookActivity;
import com.almevel.mumu.question.activity.QuestionSelectedChapterActivity;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

public class SelectBookAndChapter extends LinearLayout {

    private View root;
    private LinearLayout periodLayout;
    private LinearLayout pointLayout;
    private TextView periodText;
    private TextView pointText;
    /**
     * Set only by refresh; it decides whether the chapter row may open.
     */
    private GiveLessonsSubjectBean selectedBook;

    public SelectBookAndChapter(Context context) {
        this(context, null);
    }


    public SelectBookAndChapter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBookAndChapter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.layout_point_select, this);
        periodLayout = root.findViewById(R.id.select_period_layout);
        pointLayout = root.findViewById(R.id.select_point_layout);
        periodText = root.findViewById(R.id.select_period_tv);
        pointText = root.findViewById(R.id.select_point_tv);
        // Reuses the point-selection layout and renames its left captions to 教材 and 章节.
        TextView bookLabel = root.findViewById(R.id.select_period_left_tv);
        bookLabel.setText("教材");
        TextView chapterLabel = root.findViewById(R.id.select_point_left_tv);
        chapterLabel.setText("章节");
        periodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.getActivity finds the Activity that starts the book screen; no extras are
                // passed.
                Activity activity = Utils.getActivity(SelectBookAndChapter.this);
                Intent intent = new Intent(activity, QuestionSelectedBookActivity.class);
                activity.startActivity(intent);
            }
        });
        pointLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the book stored at the last refresh, not the current SelectionManager
                // value, so a book chosen since then counts only after refresh runs.
                if(selectedBook != null){
                    Activity activity = Utils.getActivity(SelectBookAndChapter.this);
                    Intent intent = new Intent(activity, QuestionSelectedChapterActivity.class);
                    activity.startActivity(intent);
                }else{
                    ToastUtils.showShortToast("请先选择教材");
                }
            }
        });
    }

    /**
     * Empty text stands for no selection on either row.
     */
    public void refresh(){
        selectedBook = SelectionManager.getInstance().getSubjectBean();
        if(selectedBook == null){
            periodText.setText("");
        }else{
            periodText.setText(selectedBook.getBookName());
        }
        DirOrPointBean point = SelectionManager.getInstance().getPointBean();
        if(point == null){
            pointText.setText("");
        }else{
            pointText.setText(point.getNodeName());
        }
    }

    /**
     * Only false has an effect: both rows stop taking clicks and their texts lose their compound
     * drawables. Passing true leaves the current state unchanged.
     */
    public void setCanChange(boolean isCan){
        if(!isCan){
            periodLayout.setEnabled(false);
            pointLayout.setEnabled(false);
            periodText.setCompoundDrawables(null,null,null,null);
            pointText.setCompoundDrawables(null,null,null,null);
        }
    }
}
