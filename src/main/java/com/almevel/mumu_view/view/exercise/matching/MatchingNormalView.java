/*
 * Shows a matching question's choices read-only in a grid, with the category-name row of the
 * shared layout hidden. The adapter wraps the same choices list that setDatas refills, so
 * notifyDataSetChanged shows the new data. Column count starts at 10 on a pad or 4 on a phone, and
 * setDatas replaces it with the question's matchingNum.
 */
package com.almevel.mumu_view.view.exercise.matching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevel.template.R;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumu_view.view.exercise.classification.ClassificationItemAdapter;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagNonClickGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通连连看
 */
public class MatchingNormalView extends RelativeLayout {
    private Context context;
    private XCFlowLayout namesLayout;
    private EbagNonClickGridView gridView;
    private ClassificationItemAdapter adapter;
    private List<ChoiceListBean> choices = new ArrayList<>();

    public MatchingNormalView(Context context) {
        this(context, null);
    }

    public MatchingNormalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchingNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.color.white);
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.classification_normal_layout, this);
        namesLayout = (XCFlowLayout) view.findViewById(R.id.classification_names_layout);
        namesLayout.setVisibility(View.GONE);
        gridView = (EbagNonClickGridView) view.findViewById(R.id.classification_item_eg);
        int columnNum;
        if (StringUtils.isPad(getContext())) {
            columnNum = 10;
        } else {
            columnNum = 4;
        }
        gridView.setNumColumns(columnNum);
        adapter = new ClassificationItemAdapter(context, choices, columnNum);
        adapter.setCompactLayout(true);
        gridView.setAdapter(adapter);
    }

    public void setDatas(ResQuestionListBean bean) {
        // The list is refilled in place rather than replaced, since the adapter holds this same
        // list.
        choices.clear();
        choices.addAll(bean.getChoiceList());
        gridView.setNumColumns(bean.getMatchingNum());
        adapter.notifyDataSetChanged();
    }

    public void setGridViewClickable(boolean clickable) {
        gridView.setCanClickable(clickable);
    }
}
