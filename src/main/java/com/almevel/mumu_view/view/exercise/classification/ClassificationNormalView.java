/*
 * Shows a classification question as a flow of column-name tags above a four-column grid of its
 * choices. setDatas fills both parts from a question: it rebuilds the tag views from scratch,
 * refills the choices list the grid adapter was created with, and then notifies the adapter.
 * setFromTask and setGridViewClickable change the background and the grid's clickability after
 * construction.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagNonClickGridView;

import java.util.ArrayList;
import java.util.List;

public class ClassificationNormalView extends LinearLayout {

    private Context context;
    /**
     * Created empty and handed to the adapter in initView; setDatas clears and refills this same
     * list instead of replacing it.
     */
    private List<ChoiceListBean> choices = new ArrayList<>();
    private List<String> columnNames = new ArrayList<>();
    private EbagNonClickGridView itemGrid;
    private ClassificationItemAdapter adapter;
    private XCFlowLayout namesLayout;

    public ClassificationNormalView(Context context) {
        this(context, null);
    }

    public ClassificationNormalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.gray_f5);
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.classification_normal_layout, this);
        namesLayout = (XCFlowLayout) view.findViewById(R.id.classification_names_layout);
        itemGrid = (EbagNonClickGridView) view.findViewById(R.id.classification_item_eg);
        // The grid uses four columns, and the adapter is also constructed with 4.
        itemGrid.setNumColumns(4);
        adapter = new ClassificationItemAdapter(context, choices,4);
        itemGrid.setAdapter(adapter);
    }

    public void setDatas(ResQuestionListBean question) {
        //拿到归类的数据
        columnNames.clear();
        // The names are cleared first, so repeated calls replace the column list instead of adding
        // to it.
        columnNames.addAll(question.getClassifitionColumnName());
        namesLayout.removeAllViews();
        for (int i = 0; i < StringUtils.getListSize(columnNames); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(columnNames.get(i));
            // Padding and margins are raw pixel values, while the tag height is converted from
            // 20dp.
            textView.setPadding(2, 2, 2, 2);
            textView.setTextColor(getResources().getColor(R.color.black_33));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundResource(R.drawable.classification_item_bg);
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.height = DisplayUtil.dip2px(context, 20);
            params.leftMargin = 0;
            params.rightMargin = 10;
            params.topMargin = 2;
            params.bottomMargin = 2;
            //最后一项不需要右边的间隔
            if (i == columnNames.size() - 1){
                params.rightMargin = 0;
            }
            // Labels are appended after the previous set has been removed, so each call shows one set.
            namesLayout.addView(textView, params);
        }
        //拿到选项的数据
        choices.clear();
        choices.addAll(question.getChoiceList());
        // Notified only after the list has been refilled, so the grid redraws from the new
        // choices.
        adapter.notifyDataSetChanged();
    }

    public void setFromTask(boolean fromTask) {
        // Only switches the background to white; passing false does not restore the gray set in
        // the constructor.
        if (fromTask) {
            setBackgroundResource(R.color.white);
        }
    }

    public void setGridViewClickable(boolean clickable) {
        itemGrid.setCanClickable(clickable);
    }
}
