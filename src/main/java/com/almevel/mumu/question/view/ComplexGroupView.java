/*
 * Shows the structure entry for one question. For a composite question, a grid lists a "材料" cell
 * followed by each child question. For any other question, a single row with its type and a "第N题"
 * number goes into a linear layout. Numbers come from ExercisesGroupingUtils.getQuestionNum
 * against whatever list setBeanList last stored, read at the moment each row is bound. This view
 * intercepts every touch, so its children never react to taps.
 */
package com.almevel.mumu.question.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.view.EbagNonClickGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 组合题
 */
public class ComplexGroupView extends RelativeLayout {

    /**
     * Kept for the inflation done in initView, setQuestion and the adapter.
     */
    private Context context;
    private EbagNonClickGridView gridView;
    /**
     * Backing list shared with the inner adapter. setQuestion clears and refills it, then notifies
     * the adapter.
     */
    private List<ResQuestionListBean> items = new ArrayList<>();
    /**
     * Null until setBeanList is called. It is passed as-is to getQuestionNum for every number
     * shown.
     */
    private List<ResQuestionListBeans> beanList;
    private LinearLayout normalLayout;
    /**
     * The row last added to normalLayout, tracked so the next non-composite call can remove it and
     * keep at most one row there.
     */
    private View normalQuestionView;

    /**
     * 构造函数
     *
     * @param context
     */
    public ComplexGroupView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ComplexGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ComplexGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before initView, which inflates with it.
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Passing this as root attaches the inflated layout to this view and returns this view, so
        // the lookups below search the attached hierarchy.
        View contentView = View.inflate(context, R.layout.layout_complex_listview, this);

        gridView = (EbagNonClickGridView) contentView.findViewById(R.id.complex_ed);
        normalLayout = (LinearLayout) contentView.findViewById(R.id.normal_layout);
        // Created once over the shared items list, so later content changes only need
        // notifyDataSetChanged.
        adapter = new ComplexGroupAdapter(context);
        gridView.setAdapter(adapter);
    }

    private ComplexGroupAdapter adapter;

    /**
     * 设置题目，题目可能是组合题
     *
     * @param question     题目
     * @param childQuestion 子题列表，当question是组合题是，此参数有值，否则为空
     */
    public void setQuestion(ResQuestionListBean question, List<ResQuestionListBean> childQuestion) {
        // Cleared in both branches. On the non-composite path the grid is hidden and its list
        // stays empty.
        items.clear();
        if (ExercisesGroupingUtils.getInstence().isComplex(question)) {
            // Mutates the caller's bean; the adapter uses this flag to render it as the material
            // cell instead of a numbered question.
            question.setComplexGroup(true);
            // The parent goes first, so the grid shows material then the children in the given
            // order. For example, a parent with 3 children gives 4 cells.
            items.add(0, question);
            normalLayout.setVisibility(GONE);
            gridView.setVisibility(VISIBLE);
            // childQuestion must be non-null on this path, since addAll on null throws
            // NullPointerException.
            items.addAll(childQuestion);
            adapter.notifyDataSetChanged();
        } else {
            normalLayout.setVisibility(VISIBLE);
            gridView.setVisibility(GONE);
            // Removing the previous row keeps repeated calls from stacking rows.
            if (normalQuestionView != null) {
                normalLayout.removeView(normalQuestionView);
            }
            // Inflated without a parent, so the XML root's layout attributes are not applied when
            // it is added below.
            View questionLayout = View.inflate(context, R.layout.item_question_struture_c_layout, null);
            TextView typeText = (TextView) questionLayout.findViewById(R.id.structure_c_type_tv);
            TextView numText = (TextView) questionLayout.findViewById(R.id.structure_c_num_tv);
            typeText.setText(question.getTypeString());
            int num = ExercisesGroupingUtils.getInstence().getQuestionNum(question, beanList);
            // For example, a computed num of 3 renders as "第3题".
            numText.setText(String.format(Locale.getDefault(), "第%d题", num));
            normalLayout.addView(questionLayout);
            normalQuestionView = questionLayout;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every gesture away from the children (the grid cells), so events go
        // to this view's own onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Renders the shared items list. It also reads the outer beanList on every bind, so numbers
     * reflect that list at bind time.
     */
    class ComplexGroupAdapter extends BaseAdapter {

        private Context context;

        ComplexGroupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            StructureItemHolder itemHolder;
            // View-holder reuse: inflate only when no recycled view is given, and keep the
            // looked-up TextViews in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_question_struture_c_layout, null);
                itemHolder = new StructureItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (StructureItemHolder) convertView.getTag();
            }

            ResQuestionListBean questionBean = items.get(position);
            // The flagged parent shows "材料" in both text fields. Every other entry shows its type
            // and computed number.
            if (questionBean.isComplexGroup()) {
                itemHolder.typeText.setText("材料");
                itemHolder.numText.setText("材料");
            } else {
                itemHolder.typeText.setText(questionBean.getTypeString());
                int num = ExercisesGroupingUtils.getInstence().getQuestionNum(questionBean, beanList);
                itemHolder.numText.setText(String.format(Locale.getDefault(), "第%d题", num));
            }
            return convertView;
        }

        class StructureItemHolder {
            public TextView typeText;
            public TextView numText;
            public RelativeLayout rootLayout;

            public StructureItemHolder(View contentView) {
                typeText = (TextView) contentView.findViewById(R.id.structure_c_type_tv);
                numText = (TextView) contentView.findViewById(R.id.structure_c_num_tv);
                rootLayout = (RelativeLayout) contentView.findViewById(R.id.structure_c_root_layout);
            }
        }
    }


    /**
     * 没有复合题时，需要考虑编号的问题
     *
     * @param beanList 所有的题组
     */
    public void setBeanList(List<ResQuestionListBeans> beanList) {
        // Stores the reference only. Later changes to that list affect numbers the next time a row
        // is bound or setQuestion runs.
        this.beanList = beanList;
    }


    /**
     * 动态设置gridview的高度
     *
     * @param gridView gridView
     */
    public void setGridViewHeight(GridView gridView) {
        // 获取gridview的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int columns = gridView.getNumColumns();
        int totalHeight = 0;
        // Steps by the column count, so only the first item of each row is measured and taken as
        // that row's height. For example, 7 items in 3 columns gives i = 0, 3, 6, three rows
        // summed.
        for (int i = 0; i < listAdapter.getCount(); i += columns) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 累加每行第一个子项的高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        // The grid must already have layout params, that is, be attached to a parent, or this is
        // null.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        params.height = totalHeight;

        gridView.setLayoutParams(params);
    }
}
