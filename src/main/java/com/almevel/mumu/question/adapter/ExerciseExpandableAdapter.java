/*
 * Renders an expandable list in which each group is a titled section of questions and each child
 * is one question card: a header, an HTML stem, audio players, an answer area chosen by the
 * question's filter type, and a button that puts the question into, or takes it out of, the shared
 * basket held by the ExercisesGroupingUtils singleton. getChildView binds a card in a fixed order:
 * header, stem, attachments, answer area, then button state. Each container is cleared before it
 * is refilled because rows are recycled. Adding a question clones it, scores the clone and passes
 * it to the onItemAdded hook before it enters the basket. Every button refresh calls the
 * onBasketChanged hook; both hooks are empty here so a subclass can override them.
 */
package com.almevel.mumu.question.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.activity.QuesiotnGroupDetailActivity;
import com.almevel.mumu.question.activity.QuestionGroupDetailListActivity;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.complex.ComplexItemView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.AnimationUtil;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import java.util.List;
import java.util.Locale;

public class ExerciseExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate views and, through instanceof checks, to find the host activity's basket
     * views for the add and remove animations.
     */
    private Activity activity;
    /**
     * Each group's getmDatas() list supplies that group's children; the list is held by reference
     * and positions index straight into it.
     */
    private List<ResQuestionListBeans> groups;
    /**
     * When true, join buttons are made INVISIBLE so they keep their space; a corrected question
     * still hides its button with GONE either way.
     */
    private boolean buttonsHidden;


    protected ExerciseExpandableAdapter(Activity activity, List<ResQuestionListBeans> groups) {
        this.activity = activity;
        this.groups = groups;
    }


    /**
     * Refreshes the list so every visible row rebinds and picks up the new flag.
     */
    public void setButtonsHidden(boolean buttonsHidden) {
        this.buttonsHidden = buttonsHidden;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, and hasStableIds returns false, so an id identifies a row only
        // within the current data.
        return childPosition;
    }

    /**
     * @param groupPosition     分组的序号
     * @param childPosition     小题的序号（组内）
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ExerciseViewHolder holder;

        // A new row inflates item_consolidate_test and stores its holder as the tag, while a
        // recycled row reuses that holder; this is why every bind step below resets what it shows.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_consolidate_test, null);
            holder = new ExerciseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) convertView.getTag();
        }

        // Uses the same two-level lookup as getChild, so a position outside the group's list
        // throws.
        final ResQuestionListBean itemData = groups.get(groupPosition).getmDatas().get(childPosition);

        // 题目类型 ********************************************
        if (ExercisesGroupingUtils.getInstence().isComplex(itemData)) {
            // 综合题不显示类型
            holder.numberText.setVisibility(View.GONE);
        } else {
            // For non-complex questions the header is shown and the subjective marker follows
            // isNeedPictureAnswer; complex questions hide the header and do not touch the marker.
            holder.numberText.setVisibility(View.VISIBLE);
            if (!itemData.isNeedPictureAnswer()) {
                // item 的主观客观判断
                holder.subjectiveText.setVisibility(View.GONE);
            } else {
                holder.subjectiveText.setVisibility(View.VISIBLE);
            }
        }
        holder.numberText.setText(itemData.getTypeString());


        // 题号
        String questionNumber = String.format(Locale.getDefault(), "第%d题 %s(%s分)",
                ExercisesGroupingUtils.getInstence().getQuestionNum(itemData, groups),
                itemData.getTypeString(),
                Utils.getFormatFloat(itemData.getScoreTotal())
        );

        // The question number comes from getQuestionNum, counted across all groups, followed by
        // the type and the total score; for example, number 3 gives a header starting with 第3题,
        // then the type text, then the score in parentheses with 分.
        holder.numberText.setText(Html.fromHtml(questionNumber));


        // 题目内容 ********************************************
        String content = itemData.getContent();
        // Skips re-parsing the HTML when the recycled view already shows this exact stem; a null
        // stem always falls through and is set to the empty string.
        if (content == null || !content.equals(holder.contentView.text)) {
            if (!TextUtils.isEmpty(content)) {
                holder.contentView.setHtmlFromString(content, false);
            } else {
                holder.contentView.setHtmlFromString("", false);
            }
        }

        // 音频文件
        showAttachments(holder, itemData);

        // 选项 *********************************************
        showContent(holder, itemData, childPosition);

        // 是否已经选入 ***************************
        bindItemState(holder, itemData);

        return convertView;
    }

    private void showAttachments(ExerciseViewHolder holder, ResQuestionListBean itemData) {
        // Clears the players left by the previously bound question, then adds one Mp3Player per
        // attachment URL; with no attachments the layout stays empty.
        holder.musicLayout.removeAllViews();
        if (itemData.getAttachments() != null && itemData.getAttachments().size() > 0) {
            List<ResQuestionListBean.Attach> attachments = itemData.getAttachments();
            for (int i = 0; i < StringUtils.getListSize(attachments); i++) {
                Mp3Player mp3Player = new Mp3Player(activity, 1);
                mp3Player.init(attachments.get(i).getUrl());
                holder.musicLayout.addView(mp3Player);
            }
        }
    }

    private void showContent(ExerciseViewHolder holder, ResQuestionListBean itemData, int childPosition) {
        // The answer area is emptied first so views added for an earlier question never pile up on
        // a recycled row.
        holder.answerLayout.removeAllViews();
        String filterType = itemData.getFilterType();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These defaults suit a composite question: the stem view gets a fixed 160 dp height and
        // the content layout wraps.
        layoutParams.height = DisplayUtil.dip2px(activity, 160);
        holder.contentView.setLayoutParams(layoutParams);
        holder.contentLayout.setLayoutParams(layoutParams1);
        holder.answerLayout.setPadding(0, 0, 0, 0);

        if ("QT006".equals(filterType) || "QT008".equals(filterType)) { // 综合题 复合题
            showSubQuestions(holder, itemData);

        } else {
            // The same two params objects are reused but swapped: the stem now wraps, and the
            // content layout takes the 160 dp height set above.
            holder.contentView.setLayoutParams(layoutParams1);
            holder.contentLayout.setLayoutParams(layoutParams);
            int dp16 = DisplayUtil.dip2px(activity, 16);
            holder.answerLayout.setPadding(dp16, 0, dp16, dp16);
            List<ChoiceListBean> choiceList = itemData.getChoiceList();
            holder.answerLayout.removeAllViews();

            // QT009 and QT010 get dedicated views, and QT001 and QT002 both list their choices;
            // any other code leaves the answer area empty, with only the padding applied.
            if ("QT009".equals(filterType)) {//匹配
                showMatching(holder, itemData);
            } else if ("QT010".equals(filterType)) {//归类
                showClassification(holder, itemData);
            } else if ("QT001".equals(filterType)) {
                showChoices(holder, choiceList);
            } else if ("QT002".equals(filterType)) {
                showChoices(holder, choiceList);
            }
        }
    }

    private void showChoices(ExerciseViewHolder holder, List<ChoiceListBean> choiceList) {
        // Inflates one row per choice, putting the option label on the checkbox text and rendering
        // the choice value as HTML beside it.
        for (int i = 0; i < StringUtils.getListSize(choiceList); i++) {
            View view = View.inflate(activity, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox edit = (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
            HtmlTextView answer = (HtmlTextView) view.findViewById(R.id.answer_content);
            final ChoiceListBean choiceBean = choiceList.get(i);
            answer.setHtmlFromString(choiceBean.getValue(), false);
            edit.setText(choiceBean.getOption());
            holder.answerLayout.addView(view);
        }
    }

    private void showSubQuestions(ExerciseViewHolder holder, ResQuestionListBean itemData) {
        // 综合题 复合题
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replaces the content layout params set in showContent with a fresh wrapping instance, so
        // the composite card grows with its sub-questions.
        holder.contentLayout.setLayoutParams(layoutParams2);
        for (int i = 0; i < StringUtils.getListSize(itemData.getSubQuestions()); i++) {
            ResQuestionListBean resQuestionListBean = itemData.getSubQuestions().get(i);
            ComplexItemView exerciseExpandableView = new ComplexItemView(activity);
            // Each sub-question is numbered through getQuestionNum against all groups, like a
            // top-level question, and its own bottom button is switched off.
            exerciseExpandableView.setData(resQuestionListBean, ExercisesGroupingUtils.getInstence().getQuestionNum(resQuestionListBean, groups), true);
            exerciseExpandableView.setShowBottomButton(false);
            holder.answerLayout.addView(exerciseExpandableView);
        }
    }

    private void showClassification(ExerciseViewHolder holder, ResQuestionListBean itemData) {
        // A new view is built on each bind; it does not pile up because showContent has already
        // cleared the answer area.
        ClassificationNormalView classificationView = new ClassificationNormalView(activity);
        classificationView.setBackgroundResource(R.color.white);
        classificationView.setDatas(itemData);
        holder.answerLayout.addView(classificationView);
    }

    private void showMatching(ExerciseViewHolder holder, ResQuestionListBean itemData) {
        // Builds a new matching view from the whole question and, like classification, relies on
        // the earlier clear of the answer area.
        MatchingNormalView matchingStyle = new MatchingNormalView(activity);
        matchingStyle.setDatas(itemData);
        holder.answerLayout.addView(matchingStyle);
    }


    private void bindItemState(ExerciseViewHolder holder, ResQuestionListBean itemData) {
        // The checkbox is always hidden by this adapter. The button is shown here,
        // bindSelectButton may then make it INVISIBLE or GONE, and updateSelectButton then sets
        // its label and style.
        holder.joinButton.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);

            // 加入精炼
            bindSelectButton(holder, itemData);
            updateSelectButton(holder.joinButton, itemData);
    }

    /**
     * 绑定点击事件
     */
    private void bindSelectButton(final ExerciseViewHolder holder, final ResQuestionListBean bean) {
        final Button b = holder.joinButton;
        // Visibility is decided in two steps, and their order matters: the hidden flag is applied
        // first, then a corrected question ("1") overrides it with GONE and shows the invalid
        // label.
        if (buttonsHidden) {
            holder.joinButton.setVisibility(View.INVISIBLE);
        } else {
            holder.joinButton.setVisibility(View.VISIBLE);
        }
        if ("1".equals(bean.getIsCorrected())) {
            holder.invalidText.setVisibility(View.VISIBLE);
            holder.joinButton.setVisibility(View.GONE);
        } else {
            holder.invalidText.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled button always acts on the question
        // now bound to it.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExercisesGroupingUtils.getInstence().containsKey(bean)) {// 已经加入精炼
                    // When PreviewExercisesActivity.fromType is 1 and getBasketGroupCount returns
                    // 1, removal is refused and a dialog is shown instead.
                    if (PreviewExercisesActivity.fromType == 1 && ExercisesGroupingUtils.getInstence().getBasketGroupCount() == 1) {
                        DialogUtil.show("提示", "已到最后一题，不能删除", "确定", activity);
                    } else {
                        ExercisesGroupingUtils.getInstence().removeFromBasket(bean);
                        // Animates the basket count text of whichever known activity hosts the
                        // list; any other host gets a detached TextView so the call still has a
                        // target.
                        AnimationUtil.animyaohuang(activity instanceof QuesiotnGroupDetailActivity ?
                                ((QuesiotnGroupDetailActivity)activity).basketNumText :
                                activity instanceof QuestionGroupDetailListActivity ?
                                        ((QuestionGroupDetailListActivity)activity).basketCountText:
                                        new TextView(activity)
                                , 12);
                        // Refreshes after removal, which flips the label back to 选入 and fires
                        // onBasketChanged.
                        updateSelectButton(b, bean);
                    }
                } else {// 加入精炼

                     // The count limit looks at the basket before adding and refuses only when it
                     // is already above GROUP_TOTAL_COUNT, while the score limit checks the total
                     // after adding; with a limit of 500, a total of 490 plus a 10-point question
                     // reaches 500 and is accepted, but an 11-point question is refused.
                     if (ExercisesGroupingUtils.getInstence().getBasketCount() > ExercisesGroupingUtils.GROUP_TOTAL_COUNT) {
                         Toast.makeText(activity, "题包数量不能超过100", Toast.LENGTH_SHORT).show();
                    } else if (ExercisesGroupingUtils.getInstence().getTotalScorce() + ExercisesGroupingUtils.getInstence().getBeanScore(bean)
                            > ExercisesGroupingUtils.GROUP_TOTAL_SCORE) {
                         Toast.makeText(activity, "题包总分数不能超过500", Toast.LENGTH_SHORT).show();
                    } else {
                        // The basket gets a clone, so setItemScore changes the copy and not the
                        // bean held in groups; the hook sees the scored clone before addToBasket
                        // runs.
                        final ResQuestionListBean scoredClone = (ResQuestionListBean) bean.clone();
                        ExercisesGroupingUtils.getInstence().setItemScore(scoredClone);
                        onItemAdded(scoredClone);
                        ExercisesGroupingUtils.getInstence().addToBasket(scoredClone);
                        // The fly animation targets the host activity's basket icon, or a detached
                        // ImageView for any other host.
                        ImageView basketImageView = activity instanceof QuesiotnGroupDetailActivity
                                ? ((QuesiotnGroupDetailActivity) activity).basketImg :
                                activity instanceof QuestionGroupDetailListActivity
                                        ? ((QuestionGroupDetailListActivity) activity).bottomImage : new ImageView(activity);

                        new AnimationUtil((activity) , b, basketImageView)
                                .move(R.drawable.icon_jia);

                        // The original bean is passed here, so the label shows 移除 only if
                        // containsKey matches it against the clone just added.
                        updateSelectButton(b, bean);

                    }
                }
            }
        });
    }

    private void updateSelectButton(Button button, ResQuestionListBean bean) {

        // The label and colours follow basket membership: 移除 with the orange outline when the
        // question is in the basket, 选入 with the main colour otherwise.
        if (ExercisesGroupingUtils.getInstence().containsKey(bean)) {// 已经加入精炼
            button.setText("移除");
            button.setTextColor(activity.getResources().getColor(R.color.modul_class_task_answer_card_half_textcolor));
            button.setBackground(activity.getResources().getDrawable(R.drawable.mumu_task_shape_ee6f2d_stroke_r));
        } else {
            button.setText("选入");
            button.setTextColor(activity.getResources().getColor(R.color.statusBarColor));
            button.setBackground(activity.getResources().getDrawable(R.drawable.mumu_task_shape_maincolor_stroke_r));
        }
        // Runs on every child bind as well as after each click, so an onBasketChanged override
        // also runs during scrolling, not only when the basket changes.
        onBasketChanged();
    }

    /**
     * Empty hook for subclasses; it receives the scored clone just before it is added to the
     * basket.
     */
    public void onItemAdded(ResQuestionListBean item) {

    }

    /**
     * Empty hook for subclasses, fired from every updateSelectButton call.
     */
    public void onBasketChanged() {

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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ExerciseGroupViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_preview_ex_group_title_layout, null);
            holder = new ExerciseGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseGroupViewHolder) convertView.getTag();
        }

        ResQuestionListBeans questionListBeans = groups.get(groupPosition);

        // 设置标题
        String chineseNum = Num2ChineseUtils.numberToChinese(groupPosition + 1) + "、";

        String score = Utils.getScoreString(ExercisesGroupingUtils.getInstence().getTotleScore(questionListBeans));

        holder.titleText.setText(String.format(Locale.getDefault(), "%s%s (共%d题,合计%s分)", chineseNum, questionListBeans.getTitle(), groups.get(groupPosition).getmDatas().size(), score));


        return convertView;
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
     * Caches the views of one question card; it is created once per inflated row and kept in that
     * row's tag.
     */
    static class ExerciseViewHolder {
        TextView numberText;
        TextView subjectiveText;
        TextView invalidText;
        CheckBox checkBox;
        Button joinButton;
        HtmlTextView contentView;
        LinearLayout musicLayout;
        LinearLayout answerLayout;
        LinearLayout contentLayout;

        ExerciseViewHolder(View view) {
            numberText = (TextView) view.findViewById(R.id.exercises_number);
            subjectiveText = (TextView) view.findViewById(R.id.tv_issubjective);
            invalidText = (TextView) view.findViewById(R.id.invalid_tv);
            checkBox = (CheckBox) view.findViewById(R.id.select_cb);
            joinButton = (Button) view.findViewById(R.id.btn_consolidate_joined);
            contentView = (HtmlTextView) view.findViewById(R.id.content);
            musicLayout = (LinearLayout) view.findViewById(R.id.music_layout);
            answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        }
    }

    static class ExerciseGroupViewHolder {
        TextView titleText;

        ExerciseGroupViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.group_name_l);
        }
    }
}
