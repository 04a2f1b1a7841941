/*
 * Shows the questions of one group, taken by index from a list of groups, with each row able to
 * start a drag on long press. The constructor fixes layoutType from whether the group holds a
 * compound question. getView then builds either a new ComplexGroupView per question or a recycled
 * row that shows the type and a running question number. Both kinds of row put the question, the
 * group's type and the group index into an Intent wrapped in ClipData, so the drop target knows
 * where the drag came from.
 */
package com.almevel.mumu.question.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumu.question.view.ComplexGroupView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;

import java.util.List;
import java.util.Locale;

public class QuestionGroupAdapter2 extends BaseAdapter {


    private Context context;
    private ResQuestionListBeans currentGroup; // 当前题组
    private List<ResQuestionListBean> questions;
    /**
     * Index of currentGroup within groups. It is sent as "position" in the drag data, unlike the
     * row position parameters the methods take.
     */
    private int position;

    /**
     * Set once in the constructor: QUESTION_HAS_STRUCT if any question reports isComlex, otherwise
     * QUESTION_NO_STRUCT.
     */
    private int layoutType;

    private final int QUESTION_HAS_STRUCT = 0x111;
    private final int QUESTION_NO_STRUCT = 0x121;

    private List<ResQuestionListBeans> groups;

    QuestionGroupAdapter2(Context context, int position, List<ResQuestionListBeans> groups) {
        this.context = context;
        this.position = position;
        // currentGroup and questions are fixed here from the given index.
        currentGroup = groups.get(position);
        questions = currentGroup.getmDatas();
        this.groups = groups;

        if (hasComplexQuestion())
            layoutType = QUESTION_HAS_STRUCT;
        else
            layoutType = QUESTION_NO_STRUCT;

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (position < 0)
            return null;
        switch (layoutType) {
            case QUESTION_NO_STRUCT:
                // In the no-structure case hasComplexQuestion is checked again on each call, so
                // once currentGroup's data holds a compound question, rows switch to
                // ComplexGroupView.
                return hasComplexQuestion() ? createQuestionView(position) : createStructureView(position, convertView, viewGroup);
            case QUESTION_HAS_STRUCT:
                return createQuestionView(position);
            default:
                return null;
        }
    }


    /**
     * 创建试题view
     *
     * @param position 位置
     */
    private View createQuestionView(int position) {
        // A new view is built on every call; convertView is not reused for these rows.
        final ComplexGroupView view = new ComplexGroupView(context);
        final ResQuestionListBean question = questions.get(position);
        view.setBeanList(groups);
        // Questions that ExercisesGroupingUtils treats as compound get their sub-questions. Plain
        // ones get none, plus a fixed width of 70dp that replaces the MATCH_PARENT width set just
        // before.
        if (ExercisesGroupingUtils.getInstence().isComplex(question))
            view.setQuestion(question, question.getSubQuestions());
        else {
            view.setQuestion(question, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DisplayUtil.dip2px(context, 70.0F);
            view.setLayoutParams(params);
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", question);
                intent.putExtra("type", currentGroup.getType());
                intent.putExtra("position", QuestionGroupAdapter2.this.position);

                // The Intent travels inside the ClipData, the ComplexGroupView is passed as the
                // drag's local state, and returning true consumes the long press.
                ClipData clipData = ClipData.newIntent("label", intent);
                // 拖动View的阴影
                View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
                // 开始拖动
                v.startDrag(clipData, shadow, view, 0);
                // 震动触感反馈
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                return true;
            }
        });
        return view;
    }

    /**
     * 创建无结构体的view
     *
     * @param position 位置
     * @param view     view
     * @param parent   parent
     */
    private View createStructureView(int position, View view, ViewGroup parent) {
        // Rows are recycled through the tag; the holder field keeps whichever holder was bound
        // last.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_struture_c_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ResQuestionListBean question = questions.get(position);
        holder.typeView.setText(question.getTypeString());

        Locale locale = Locale.getDefault();
        // The number comes from the question's place across all groups as ExercisesGroupingUtils
        // computes it, not from position. It is shown as 第N题 using the default locale.
        int num = ExercisesGroupingUtils.getInstence().getQuestionNum(question, groups);
        holder.numView.setText(String.format(locale, "第%d题", num));

        // The listener's own view parameter is the pressed rootLayout, and it serves both as the
        // shadow source and as the drag's local state.
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("data", question);
                intent.putExtra("type", currentGroup.getType());
                intent.putExtra("position", QuestionGroupAdapter2.this.position);

                ClipData clipData = ClipData.newIntent("label", intent);
                // 拖动View的阴影
                View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
                // 开始拖动
                view.startDrag(clipData, shadow, view, 0);
                // 震动触感反馈
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                return true;
            }
        });
        return view;
    }


    private QuestionGroupAdapter2.ViewHolder holder;

    static class ViewHolder {
        TextView typeView;
        TextView numView;
        RelativeLayout rootLayout;

        public ViewHolder(View view) {
            typeView = (TextView) view.findViewById(R.id.structure_c_type_tv);
            numView = (TextView) view.findViewById(R.id.structure_c_num_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.structure_c_root_layout);
        }
    }


    /**
     * 当前题组中是否有复合题
     */
    private boolean hasComplexQuestion() {
        // Checks the bean's own isComlex flag, whereas createQuestionView asks
        // ExercisesGroupingUtils. The loop stops at the first hit and gives false for an empty
        // group.
        boolean hasOne = false;
        for (ResQuestionListBean question : currentGroup.getmDatas()) {
            if (question.isComlex()) {
                hasOne = true;
                break;
            }
        }
        return hasOne;
    }

}
