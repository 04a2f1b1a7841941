/*
 * Supplies the cells for one group's question grid, taking that group from the shared group list
 * by index and binding each question entry in it. If the group holds a complex question when the
 * adapter is built, every cell is a fresh ComplexGroupView; otherwise cells are inflated from a
 * plain layout and recycled through ItemViewHolder. An entry with an empty id acts as an add slot
 * that opens QuestionCardAddQuestionActivity. Real entries start a drag on long press, and the
 * drag's intent carries the question, the group type and the group index for
 * QuestionStructureAdapter's drop handler to read back.
 */
package com.almevel.mumu.question.card.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.card.QuestionCardAddQuestionActivity;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.view.ComplexGroupView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;

import java.util.List;
import java.util.Locale;

/**
 * 布局：item_question_struture_c_layout.xml
 * 描        述：题单试题项
 */
public class InnerQuestionAdapter extends BaseAdapter {

    /**
     * Index of this adapter's group inside groups; it is copied into every drag intent as
     * "position" so the drop side can tell which group the question left.
     */
    private int groupPosition;
    private List<ResQuestionListBeans> groups;

    /**
     * groups must contain groupPosition, or get throws. The mode chosen here is not recomputed
     * later, though getView re-checks for complex questions when in grid mode.
     */
    InnerQuestionAdapter(Context context,
                         int groupPosition,
                         List<ResQuestionListBeans> groups) {
        this.context = context;
        this.groupPosition = groupPosition;
        this.bean = groups.get(groupPosition);
        mList = this.bean.getmDatas();
        this.groups = groups;
        if (hasComplexQuestion()) {
            layoutMode = CX_EXISTS_LINEAR;
        } else {
            layoutMode = C_NONE_GRID;
        }
    }

    //是否包含复合题
    private boolean hasComplexQuestion() {
        // Linear scan that stops at the first entry whose isComlex() is true; an empty group
        // yields false.
        List<ResQuestionListBean> groupItems = bean.getmDatas();
        for (ResQuestionListBean item : groupItems) {
            if (item.isComlex()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layout modes: the first builds every cell as a ComplexGroupView, the second uses the plain
     * inflated layout unless a complex question is present at bind time.
     */
    private static final int CX_EXISTS_LINEAR = 0x111;
    private static final int C_NONE_GRID = 0x121;
    private Context context;
    /**
     * Holder of the most recently bound plain cell; it is reassigned on every bindItemView call,
     * so it does not stay tied to one row.
     */
    private ItemViewHolder holder;
    private ResQuestionListBeans bean;
    private List<ResQuestionListBean> mList;
    private int layoutMode;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null for a negative position or for a layoutMode matching neither case.
        View converted = null;
        if (position >= 0) {
            switch (layoutMode) {
                case CX_EXISTS_LINEAR:
                    converted = createComplexItemView(position);
                    break;
                case C_NONE_GRID:
                    // Evaluated on each call, so a complex question present at bind time switches
                    // this cell to a fresh ComplexGroupView instead of reusing convertView.
                    converted = hasComplexQuestion() ?
                            createComplexItemView(position) :
                            bindItemView(position, convertView, parent);
                    break;
            }
        }
        return converted;
    }

    //绑定单个题目
    private View bindItemView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse, and its holder is stored as the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_question_struture_c_layout, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final ResQuestionListBean question = mList.get(position);
        // An entry with an empty id is the placeholder add slot: it gets no number and the fixed
        // label 添加.
        if (TextUtils.isEmpty(question.getId())) {
            holder.numberText.setVisibility(View.GONE);
            holder.typeText.setText("添加");
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.typeText.setText(question.getTypeString());
            // The shown number comes from QuestionCardManager.assignQuestionNumber rather than
            // from position, so numbering is decided there.
            holder.numberText.setText(String.format(Locale.getDefault(), "第%d题", QuestionCardManager.getInstance().assignQuestionNumber(question)));
        }

        // Both listeners are set or cleared in each branch because a recycled view may still carry
        // the other kind from the row it showed before.
        if (TextUtils.isEmpty(question.getId())) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加题目
                    if (TextUtils.isEmpty(question.getId())) {
                        Intent intent = new Intent(context, QuestionCardAddQuestionActivity.class);
                        // The whole group bean is passed as "titleBean", so the add screen
                        // receives the group the new question belongs to.
                        intent.putExtra("titleBean", bean);
                        context.startActivity(intent);
                    }
                }
            });
            holder.rootLayout.setOnLongClickListener(null);
        } else {
            holder.rootLayout.setOnClickListener(null);
            holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // These extras are what QuestionStructureAdapter's ACTION_DROP reads back:
                    // "data" is the question to move, and "position" replaces its record of the
                    // source group.
                    Intent intent = new Intent();
                    intent.putExtra("data", question);
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("position", groupPosition);
                    // 只需要将数据放入ClipData
                    v.startDrag(ClipData.newIntent("label", intent),
                            new View.DragShadowBuilder(v), holder.rootLayout, 0);
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    // Returning true consumes the long press, so no click is delivered after the
                    // drag starts.
                    return true;
                }
            });
        }
        return convertView;
    }

    //绑定复合试题
    private View createComplexItemView(final int position) {
        // A new view is built on every call; complex cells are never recycled.
        final ComplexGroupView groupView = new ComplexGroupView(context);
        final ResQuestionListBean question = mList.get(position);
        groupView.setBeanList(groups);
        // A complex question is drawn with its sub-questions; a plain question in a complex group
        // is drawn alone with its width forced to 70dp in place of MATCH_PARENT.
        if (ExercisesGroupingUtils.getInstence().isComplex(question)) {
            groupView.setQuestion(question, question.getSubQuestions());
        } else {
            groupView.setQuestion(question, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = DisplayUtil.dip2px(context, 70);
            groupView.setLayoutParams(lp);
        }
        groupView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same extras as the plain cell's drag, but the local state handed to startDrag is
                // this ComplexGroupView.
                Intent intent = new Intent();
                intent.putExtra("data", question);
                intent.putExtra("type", bean.getType());
                intent.putExtra("position", groupPosition);
                // 只需要将数据放入ClipData
                v.startDrag(ClipData.newIntent("label", intent),
                        new View.DragShadowBuilder(v), groupView, 0);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                return true;
            }
        });
        return groupView;
    }


    /**
     * Caches the label, number and clickable root of one plain cell so bindItemView avoids
     * repeated lookups.
     */
    static class ItemViewHolder {
        TextView typeText;
        TextView numberText;
        RelativeLayout rootLayout;

        ItemViewHolder(View view) {
            typeText = view.findViewById(R.id.structure_c_type_tv);
            numberText = view.findViewById(R.id.structure_c_num_tv);
            rootLayout = view.findViewById(R.id.structure_c_root_layout);
        }

    }

}
