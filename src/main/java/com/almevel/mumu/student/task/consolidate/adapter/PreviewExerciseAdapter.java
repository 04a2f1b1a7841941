/*
 * Lays out a preview of every exercise in an expandable list. Each group is a section from groups,
 * and its children are that section's questions. Group rows show a numbered title with the
 * question count and total score. Child rows reuse a ViewHolder and bind, in order, the HTML
 * content, the audio players, an answer area chosen by the question's type code, and the score
 * labels. Question numbers come from ExercisesGroupingUtils over the whole groups list.
 * teacherMode is fixed at construction and decides whether the setting bar stays visible. The
 * tree-header callbacks compute a header state, but the header view itself is hidden.
 */
package com.almevel.mumu.student.task.consolidate.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.complex.ComplexItemView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import java.util.List;
import java.util.Locale;

/**
 * 预览全部习题的  adapter
 */

public class PreviewExerciseAdapter extends BaseExpandableListAdapter
        implements IphoneTreeView.IphoneTreeHeaderAdapter {

    /**
     * 外层记录所有数据
     */
    private List<ResQuestionListBeans> groups;
    private Context context;
    private IphoneTreeView treeView;
    private boolean teacherMode;

    protected PreviewExerciseAdapter(final Context context, IphoneTreeView treeView,
                                     final List<ResQuestionListBeans> groups) {

        this.context = context;
        this.groups = groups;
        this.treeView = treeView;

        // Read once here: teacherMode is true only when the current user's identity code is 1, and
        // a later change of user does not reach this adapter.
        teacherMode = GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1;
    }


    /**
     * 绑定一级菜单
     */
    private void bindGroupTitle(int groupItemPosition, View view, final ResQuestionListBeans beans) {
        TextView group_name_tv = (TextView) view.findViewById(
                R.id.group_name_l);

        // Worked example: groupItemPosition 0 is numbered 1. The title follows, then the size of
        // that group's mDatas and the group total formatted by Utils.getScoreString.
        String aT = Num2ChineseUtils.numberToChinese(groupItemPosition + 1) + "、";
        String totleScoreF = Utils.getScoreString(
                ExercisesGroupingUtils.getInstence().getTotleScore(beans));
        String html = String.format(Locale.getDefault(),
                "%s%s (共%d题,合计%s分)", aT, beans.getTitle(),
                groups.get(groupItemPosition).getmDatas().size(), totleScoreF);
        group_name_tv.setText(html);

    }


    /**
     * 绑定分数显示
     * 根据分数显示内容
     */
    private void bindScore(ViewHolder holder, ResQuestionListBean bean) {
        // expend is a format string with one %s slot, filled with the same formatted score for
        // both numberText and scoreText.
        String expend = context.getResources().
                getString(R.string.exercises_score_text);
        String score = Utils.getScoreString(bean.getScoreTotal());
        holder.scoreChildText.setText(String.format("%s分", score));
        // The number is computed by ExercisesGroupingUtils from the bean and the whole groups
        // list, not from childPosition.
        holder.numberText.setText(String.format(Locale.getDefault(), "第%d题 %s",
                ExercisesGroupingUtils.getInstence().getQuestionNum(bean, groups),
                String.format(expend, score)));

        holder.scoreText.setText(String.format(expend, "" + score));

        // Both branches set every label's visibility explicitly, because a recycled holder may
        // still carry the previous question's state.
        if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
            holder.scoreChildText.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.GONE);
            holder.subjectiveText.setVisibility(View.GONE);
        } else {
            holder.scoreChildText.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.scoreText.setVisibility(View.VISIBLE);
            if (!bean.isNeedPictureAnswer()) {
                holder.subjectiveText.setVisibility(View.GONE);
            } else {
                holder.subjectiveText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 根据答题类型显示不同布局
     */
    private void bindAnswerArea(ViewHolder holder, ResQuestionListBean bean, int position) {
        // The holder is recycled, so views added for the previous question are cleared before new
        // ones go in.
        holder.answerLayout.removeAllViews();
        String typeId = bean.getFilterType();
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linearParams2 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // This is the layout kept for QT006 and QT008: the content view is fixed at 160dp high,
        // contentLayout wraps, and the answer area has no padding. All params are reset on every
        // bind because a recycled holder may hold the other layout.
        linearParams.height = DisplayUtil.dip2px(context, 160);
        holder.contentView.setLayoutParams(linearParams);
        holder.contentLayout.setLayoutParams(linearParams2);
        holder.answerLayout.setPadding(0, 0, 0, 0);
        if ("QT006".equals(typeId) ||
                "QT008".equals(typeId)) {
            addComplexSubQuestions(holder, bean);

        } else {
            // All other types swap the two params: content wraps, contentLayout takes the 160dp
            // height, and the answer area gets 16dp padding on left, right and bottom.
            holder.contentView.setLayoutParams(linearParams2);
            holder.contentLayout.setLayoutParams(linearParams);
            int pading = DisplayUtil.dip2px(context, 16);
            holder.answerLayout.setPadding(pading, 0, pading, pading);


            List<ChoiceListBean> choiceList = bean.getChoiceList();

            // A type code that matches none of the branches below leaves the answer area empty,
            // with only the padding applied.
            if ("QT009".equals(typeId)) {
                //连线

                addMatchingView(holder, bean);

            } else if ("QT010".equals(typeId)) {
                //分类

                addClassificationView(holder, bean, position);

            } else if ("QT001".equals(typeId)
                    || "QT002".equals(typeId)) {
                //单选题 多选题

                addChoiceViews(holder, choiceList);

            }
        }
    }

    /**
     * 单独为单选题 和 多选题
     */
    private void addChoiceViews(ViewHolder holder, List<ChoiceListBean> choiceList) {
        // Each option inflates one row: the checkbox shows the option label and the HtmlTextView
        // the option body. No listener is attached, so ticking a box changes nothing in the bean.
        int ssize = StringUtils.getListSize(choiceList);
        for (int i = 0; i < ssize; i++) {
            View view = View.inflate(context, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox select_checkbox =
                    (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
            HtmlTextView answer_content =
                    (HtmlTextView) view.findViewById(R.id.answer_content);

            ChoiceListBean choiceListBean = choiceList.get(i);
            answer_content.setHtmlFromString(choiceListBean.getValue(), false);
            select_checkbox.setText(choiceListBean.getOption());
            holder.answerLayout.addView(view);
        }
    }

    /**
     * 添加音频附件
     */
    private void addAttachments(ViewHolder holder, ResQuestionListBean bean) {
        // Cleared first for the same recycling reason as the answer area; a null or empty
        // attachment list leaves the layout empty.
        holder.musicLayout.removeAllViews();

        if (bean.getAttachments() != null &&
                bean.getAttachments().size() > 0) {
            List<ResQuestionListBean.Attach> attachList =
                    bean.getAttachments();
            int size = StringUtils.getListSize(attachList);
            for (int i = 0; i < size; i++) {
                // One player per attachment, each initialised with its own URL.
                Mp3Player mp3Player = new Mp3Player(context, 1);
                mp3Player.init(attachList.get(i).getUrl());
                holder.musicLayout.addView(mp3Player);
            }
        }
    }

    /**
     * 添加分类布局
     */
    private void addClassificationView(ViewHolder holder, ResQuestionListBean bean, int position) {
        ClassificationNormalView classificationView = new ClassificationNormalView(context);
        classificationView.setBackgroundResource(R.color.white);
        classificationView.setDatas(bean);
        holder.answerLayout.addView(classificationView);
    }

    /**
     * 添加复合题的小题布局
     */
    private void addComplexSubQuestions(ViewHolder holder, ResQuestionListBean bean) {
        // Each sub-question becomes its own ComplexItemView. It is numbered through
        // ExercisesGroupingUtils against all groups, and its bottom button is hidden.
        int size = StringUtils.getListSize(bean.getTaskSubQuestionTemplates());
        for (int i = 0; i < size; i++) {
            ResQuestionListBean subData = bean.getTaskSubQuestionTemplates().get(i);
            ComplexItemView complexItem = new ComplexItemView(context);
            complexItem.setData(subData,
                    ExercisesGroupingUtils.getInstence().getQuestionNum(subData, groups), true);
            complexItem.setShowBottomButton(false);
            holder.answerLayout.addView(complexItem);
        }
    }

    private void addMatchingView(ViewHolder holder, ResQuestionListBean bean) {
        MatchingNormalView matchingView = new MatchingNormalView(context);
        matchingView.setDatas(bean);
        holder.answerLayout.addView(matchingView);
    }

    public ResQuestionListBean getQuestion(int groupPosition, int childPosition) {
        // Indexes the group's question list directly; a position out of range makes List.get throw
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    public ResQuestionListBeans getGroupBean(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public void configureTreeHeader(View view, int groupPosition, int childPosition, int alpha) {
        // The header view is hidden on every configure call, whatever state getTreeHeaderState
        // reported.
        view.setVisibility(View.GONE);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getQuestion(groupPosition, childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child and group ids are only positions. hasStableIds returns false, so the list does not
        // expect an id to stay with the same question.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        ResQuestionListBeans beans;
        ResQuestionListBean bean;
        // A fresh row builds a ViewHolder, which stores itself as the view's tag; a recycled row
        // gets its holder back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_module_preview_exercises_layout,null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        beans = groups.get(groupPosition);
        bean = getQuestion(groupPosition, childPosition);
        String html = bean.getContent();
        // Skips parsing when the holder already shows the same HTML. Null content always falls
        // through and is shown as an empty string.
        if (html == null || !html.equals(holder.contentView.text)) {
            if (!TextUtils.isEmpty(html)) {
                holder.contentView.setHtmlFromString(html, false);
            } else {
                holder.contentView.setHtmlFromString("", false);
            }
        }

        addAttachments(holder, bean);
        bindAnswerArea(holder, bean, childPosition);
        bindScore(holder, bean);

        // settingLayout is only ever hidden here, never shown again, but teacherMode is fixed for
        // the adapter, so every row ends up the same way.
        if (!teacherMode) {
            holder.settingLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 yields 0 before any list access, as do a null groups list and a group whose
        // mDatas is null.
        if (groupPosition == -1) return 0;
        return groups == null ? 0
                : groups.get(groupPosition).getmDatas() == null ? 0
                : groups.get(groupPosition).getmDatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return getGroupBean(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group rows reuse convertView as it is and are fully rebound by bindGroupTitle.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_preview_ex_group_title_layout, null);
        }
        bindGroupTitle(groupPosition, convertView, groups.get(groupPosition));
        return convertView;
    }


    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Returns the status stored in headClickStatus when indexOfKey gives an index above 0, and
        // 0 otherwise.
        if (headClickStatus.indexOfKey(groupPosition) > 0) {
            return headClickStatus.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * 0: 隐藏, 1: 显示, 2: 被推上去
     */
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Checking for an empty group first matters: then getChildrenCount minus 1 is -1, and a
        // childPosition of -1 would otherwise match the pushed-up case. Testing -1 first also
        // keeps groups.get(-1) from running. Example: in a group of 3 questions, childPosition 2
        // gives 2 and childPosition 0 gives 1. A childPosition of -1 gives 0 only when the group
        // is collapsed.
        if (groupPosition == -1 || groups.get(groupPosition).getmDatas().size() == 0) {
            return 0;
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1
                && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keyed by group position and read by getHeadViewClickStatus.
     */
    private SparseIntArray headClickStatus = new SparseIntArray();

    @Override
    public void onHeadViewClick(int groupPosition) {
    }

    /**
     * Caches the view lookups of one question row so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        HtmlTextView contentView;
        LinearLayout answerLayout;
        LinearLayout settingLayout;
        TextView numberText;
        TextView subjectiveText;
        ImageButton reduceButton;
        ImageButton addButton;
        TextView scoreChildText;
        TextView scoreText;
        RelativeLayout titleLayout;
        LinearLayout musicLayout;
        LinearLayout contentLayout;

        ViewHolder(View convertView) {
            contentView = (HtmlTextView) convertView.findViewById(R.id.content);
            answerLayout = (LinearLayout) convertView.findViewById(R.id.answer_layout);
            settingLayout = (LinearLayout) convertView.findViewById(R.id.consolidate_setting_ll);
            numberText = (TextView) convertView.findViewById(R.id.exercises_number);
            subjectiveText = (TextView) convertView.findViewById(R.id.tv_issubjective);
            reduceButton = (ImageButton) convertView.findViewById(R.id.button_reduce);
            addButton = (ImageButton) convertView.findViewById(R.id.button_add);
            scoreChildText = (TextView) convertView.findViewById(R.id.tv_score_child);
            scoreText = (TextView) convertView.findViewById(R.id.item_exercise_score_tv);
            titleLayout = (RelativeLayout) convertView.findViewById(R.id.consolidate_title);
            musicLayout = (LinearLayout) convertView.findViewById(R.id.music_layout);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            // Storing the holder as the tag is what lets getChildView recover it from convertView.
            convertView.setTag(this);

        }

    }

}
