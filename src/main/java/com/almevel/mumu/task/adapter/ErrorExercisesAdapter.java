/*
 * Shows a teacher's list of wrong-answer exercises as an expandable list, with one header per
 * question group and one row per question. getGroupView builds the header from the group's 1-based
 * position, title, child count and total score. getChildView recycles a row through its view
 * holder and sets the question header, the HTML content and the audio attachments. It then picks
 * an answer area by the question's filter type. Both view methods index the same groups list,
 * which ExercisesGroupingUtils also reads to number questions across all groups.
 */
package com.almevel.mumu.task.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.complex.ComplexItemView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import java.util.List;
import java.util.Locale;

public class ErrorExercisesAdapter extends BaseExpandableListAdapter {

    private Activity                    activity;
    /**
     * Each element is one group. Its getmDatas() list holds the questions shown as that group's
     * children, and the whole list is passed to ExercisesGroupingUtils for numbering.
     */
    private List<ResQuestionListBeans>  groups;

    public ErrorExercisesAdapter(Activity activity, List<ResQuestionListBeans> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Ids are plain positions (see getChildId and getGroupId), so they change whenever the list
     * changes and cannot be reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ErrorExerciseViewHolder holder;

        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (null == convertView) {
            convertView = View.inflate(activity, R.layout.item_teacher_error_exercises, null);

            holder = new ErrorExerciseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ErrorExerciseViewHolder) convertView.getTag();
        }

        // groupPosition and childPosition come from the list view and must be within groups and
        // that group's getmDatas(), or get throws IndexOutOfBoundsException.
        ResQuestionListBean bean = groups.get(groupPosition).getmDatas().get(childPosition);

        // The question-number header is hidden when ExercisesGroupingUtils reports the bean as
        // complex. Visibility is set in both branches because a recycled row may carry the other
        // state.
        if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
            holder.numberText.setVisibility(View.GONE);
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
        }

        if (!bean.isNeedPictureAnswer()) {
            holder.subjectiveText.setVisibility(View.GONE);
        } else {
            holder.subjectiveText.setVisibility(View.VISIBLE);
        }

        //标题
        holder.numberText.setText(bean.getTypeString());

        // The number comes from ExercisesGroupingUtils for this bean within all groups. With
        // number 3, type text T and score S, the header reads 第3题 T(S分), run through
        // Html.fromHtml.
        String title = String.format(Locale.getDefault(), "第%d题 %s(%s分)",
                ExercisesGroupingUtils.getInstence().getQuestionNum(bean, groups),
                bean.getTypeString(), Utils.getFormatFloat(bean.getScoreTotal()));
        holder.numberText.setText(Html.fromHtml(title));

        //内容
        String content = bean.getContent();
        // Rebinds the HTML only when the text differs from what the recycled view already holds,
        // or when content is null. A null or empty content clears the view with an empty string,
        // so an older question's text never stays behind.
        if (content == null || !content.equals(holder.contentView.text)) {
            if (!TextUtils.isEmpty(content)) {
                holder.contentView.setHtmlFromString(content, false);
            } else {
                holder.contentView.setHtmlFromString("", false);
            }
        }

        //附件
        renderAttachments(holder, bean);

        //渲染作答区域
        renderAnswerArea(holder, bean, childPosition);

        return convertView;
    }

    //渲染附件
    private void renderAttachments(ErrorExerciseViewHolder holder, ResQuestionListBean bean) {
        // Players are rebuilt on every bind. Clearing first stops a recycled row from keeping the
        // previous question's audio.
        holder.musicLayout.removeAllViews();

        if (bean.getAttachments() != null && bean.getAttachments().size() > 0) {
            List<ResQuestionListBean.Attach> attachList = bean.getAttachments();

            // One Mp3Player is created per attachment, in list order, each set up with that
            // attachment's URL.
            for (int i = 0; i < StringUtils.getListSize(attachList); i++) {
                Mp3Player mp3Player = new Mp3Player(activity, 1);
                mp3Player.init(attachList.get(i).getUrl());
                holder.musicLayout.addView(mp3Player);
            }
        }
    }

    //渲染作答区域
    private void renderAnswerArea(ErrorExerciseViewHolder holder, ResQuestionListBean bean, int childPosition) {
        // The answer area is rebuilt from scratch on every bind for the same recycling reason.
        holder.answerLayout.removeAllViews();

        String typeCode = bean.getFilterType();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Default sizing gives the content view a fixed 160dp height and lets contentLayout wrap.
        // The else branch below swaps these two.
        layoutParams.height = DisplayUtil.dip2px(activity, 160);

        holder.contentView.setLayoutParams(layoutParams);
        holder.contentLayout.setLayoutParams(layoutParams2);
        holder.answerLayout.setPadding(0, 0, 0, 0);

        // QT006 and QT008 keep the default sizing with no padding and list sub-questions. Every
        // other code is laid out differently before a type-specific renderer is chosen.
        if ("QT006".equals(typeCode) || "QT008".equals(typeCode)) {
            renderSubQuestions(holder, bean);
        } else {
            // For other types, the content view wraps its text and contentLayout takes the fixed
            // 160dp height.
            holder.contentView.setLayoutParams(layoutParams2);
            holder.contentLayout.setLayoutParams(layoutParams);
            int patting = DisplayUtil.dip2px(activity, 16);
            // Adds 16dp on the left, right and bottom, with none on top.
            holder.answerLayout.setPadding(patting, 0, patting, patting);

            List<ChoiceListBean> choiceList = bean.getChoiceList();
            holder.answerLayout.removeAllViews();

            // A filter type matching none of QT009, QT010, QT001 or QT002 leaves the answer area
            // empty.
            if ("QT009".equals(typeCode)) {
                renderMatching(holder, bean);
            } else if ("QT010".equals(typeCode)) {
                renderClassification(holder, bean);
            } else if ("QT001".equals(typeCode) || "QT002".equals(typeCode)) {
                renderChoices(holder, choiceList);
            }
        }
    }

    //渲染选项（选择+判断）
    private void renderChoices(ErrorExerciseViewHolder holder, List<ChoiceListBean> list) {
        // Each choice inflates its own row, with the option text on the checkbox and the choice
        // value as HTML. An empty list adds nothing.
        for (int i = 0; i < StringUtils.getListSize(list); i++) {
            View view = View.inflate(activity, R.layout.item_exercises_choose_view, null);

            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
            HtmlTextView htmlTextView = (HtmlTextView) view.findViewById(R.id.answer_content);

            ChoiceListBean choiceListBean = list.get(i);
            htmlTextView.setHtmlFromString(choiceListBean.getValue(), false);
            appCompatCheckBox.setText(choiceListBean.getOption());

            holder.answerLayout.addView(view);
        }
    }

    //渲染复合题子题
    private void renderSubQuestions(ErrorExerciseViewHolder holder, ResQuestionListBean bean) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Forces contentLayout to wrap its content before the sub-question views are added.
        holder.contentLayout.setLayoutParams(layoutParams);

        for (int i = 0; i < StringUtils.getListSize(bean.getSubQuestions()); i++) {
            ResQuestionListBean subBean = bean.getSubQuestions().get(i);

            ComplexItemView view = new ComplexItemView(activity);
            // Each sub-question is numbered by the same ExercisesGroupingUtils lookup as top-level
            // questions. The bottom button is turned off on every one.
            view.setData(subBean, ExercisesGroupingUtils.getInstence().getQuestionNum(subBean, groups), true);
            view.setShowBottomButton(false);
            holder.answerLayout.addView(view);
        }
    }

    //渲染分类题
    private void renderClassification(ErrorExerciseViewHolder holder, ResQuestionListBean bean) {
        ClassificationNormalView classificationView = new ClassificationNormalView(activity);
        // White background behind the classification view; the matching view below gets no
        // background call.
        classificationView.setBackgroundResource(R.color.white);
        classificationView.setDatas(bean);
        holder.answerLayout.addView(classificationView);
    }

    //渲染连线题
    private void renderMatching(ErrorExerciseViewHolder holder, ResQuestionListBean bean) {
        MatchingNormalView matchingNormalView = new MatchingNormalView(activity);
        matchingNormalView.setDatas(bean);
        holder.answerLayout.addView(matchingNormalView);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getmDatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position inside its group, so children of different groups can
        // share an id.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (null == convertView) {
            convertView = View.inflate(activity, R.layout.item_preview_ex_group_title_layout, null);

            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ResQuestionListBeans bean = groups.get(groupPosition);

        // Group 0 becomes Num2ChineseUtils.numberToChinese(1) followed by 、, so headers count from
        // one.
        String index = Num2ChineseUtils.numberToChinese(groupPosition + 1) + "、";
        // The total comes from ExercisesGroupingUtils for this group. The question count in the
        // header is the size of the group's getmDatas().
        String totalScore = Utils.getScoreString(ExercisesGroupingUtils.getInstence().getTotleScore(bean));
        holder.groupNameText.setText(String.format(Locale.getDefault(),
                "%s%s (共%d题,合计%s分)", index, bean.getTitle(), groups.get(groupPosition).getmDatas().size(), totalScore));

        return convertView;
    }

    static class GroupViewHolder {
        TextView groupNameText;

        GroupViewHolder(View view) {
            groupNameText = (TextView) view.findViewById(R.id.group_name_l);
        }
    }

    static class ErrorExerciseViewHolder {
        TextView        numberText;
        TextView        subjectiveText;
        HtmlTextView    contentView;
        LinearLayout    musicLayout;
        LinearLayout    answerLayout;
        LinearLayout    contentLayout;

        /**
         * Holds the six child views looked up once per inflated row. The constructor also stores
         * itself as the view's tag.
         */
        public ErrorExerciseViewHolder(View view) {
            numberText = (TextView) view.findViewById(R.id.exercises_number);
            subjectiveText = (TextView) view.findViewById(R.id.tv_issubjective);
            contentView = (HtmlTextView) view.findViewById(R.id.content);
            musicLayout = (LinearLayout) view.findViewById(R.id.music_layout);
            answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

            view.setTag(this);
        }
    }
}
