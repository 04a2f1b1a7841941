package com.almevel.mumu.question.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.activity.QuestionGroupDetailListActivity;
import com.almevel.mumu.question.activity.QuestionMineActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumu.question.event.ItemCheckEvent;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.AnimationUtil;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter that previews questions and adds or removes them from the shared
 * ExercisesGroupingUtils basket. Subclasses can override onCountChanged and onBindBean.
 */
public class QuestionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<ResQuestionListBean> questions;
    private MyOnItemClickListener itemClickListener;
    private boolean editMode;

    private boolean buttonsHidden;

    protected QuestionAdapter(Activity activity, List<ResQuestionListBean> questions) {
        this.activity = activity;
        this.questions = questions;
    }

    /**
     * Button text and colors follow whether the question is already in the basket: "移除" when it
     * is, "选入" when it is not. onCountChanged runs on every call, including during binding.
     */
    private void updateSelectButton(Button joinButton, ResQuestionListBean questionsBean) {

        if (ExercisesGroupingUtils.getInstence().containsKey(questionsBean)) {
            joinButton.setText("移除");
            joinButton.setTextColor(activity.getResources().getColor(R.color.modul_class_task_answer_card_half_textcolor));
            joinButton.setBackground(activity.getResources().getDrawable(R.drawable.mumu_task_shape_ee6f2d_stroke_r));
        } else {
            joinButton.setText("选入");
            joinButton.setTextColor(activity.getResources().getColor(R.color.statusBarColor));
            joinButton.setBackground(activity.getResources().getDrawable(R.drawable.mumu_task_shape_maincolor_stroke_r));
        }
        onCountChanged();
    }

    /**
     * Players from an earlier bind are removed first, because holders are recycled.
     */
    private void showAttachments(ExerciseHolder holder, ResQuestionListBean questionsBean) {
        //播放按钮
        holder.musicLayout.removeAllViews();
        if (questionsBean.getAttachments() != null && questionsBean.getAttachments().size() > 0) {
            List<ResQuestionListBean.Attach> attachments = questionsBean.getAttachments();
            for (int i = 0; i < StringUtils.getListSize(attachments); i++) {
                Mp3Player view = new Mp3Player(activity, 1);
                view.init(attachments.get(i).getUrl());
                holder.musicLayout.addView(view);
            }
        }
    }

    private void showChoices(ExerciseHolder holder, List<ChoiceListBean> choiceListBeans) {
        for (int j = 0; j < StringUtils.getListSize(choiceListBeans); j++) {
            View answer = View.inflate(activity, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox tv_choose = (AppCompatCheckBox) answer.findViewById(R.id.select_checkbox);
            HtmlTextView tv_Content = (HtmlTextView) answer.findViewById(R.id.answer_content);
            ChoiceListBean choiceBean = (choiceListBeans.get(j));
            tv_Content.setHtmlFromString(choiceBean.getValue(), false);
            tv_choose.setText(choiceBean.getOption());
            holder.answerLayout.addView(answer);
        }
    }

    /**
     * The answer area is cleared first. Only QT009, QT010, QT001 and QT002 add views; any other
     * type leaves the area empty.
     */
    private void showContent(ExerciseHolder holder, ResQuestionListBean questionsBean) {
        List<ChoiceListBean> choiceListBeans = questionsBean.getChoiceList();

        holder.answerLayout.removeAllViews();

        String questionType = questionsBean.getQuestionType();

        if ("QT009".equals(questionType)) {
            showMatching(holder, questionsBean);
        } else if ("QT010".equals(questionType)) {
            showClassification(holder, questionsBean);
        } else if ("QT001".equals(questionType) || "QT002".equals(questionType)) {
            showChoices(holder, choiceListBeans);
        }
    }

    private void showClassification(ExerciseHolder holder, ResQuestionListBean questionsBean) {
        ClassificationNormalView classificationNormalView = new ClassificationNormalView(activity);
        classificationNormalView.setBackgroundResource(R.color.white);
        classificationNormalView.setDatas(questionsBean);
        classificationNormalView.setClickable(false);
        holder.answerLayout.addView(classificationNormalView);
    }

    private void showMatching(ExerciseHolder holder, ResQuestionListBean questionsBean) {
        MatchingNormalView matchingNormalView = new MatchingNormalView(activity);
        matchingNormalView.setDatas(questionsBean);
        matchingNormalView.setClickable(false);
        holder.answerLayout.addView(matchingNormalView);
    }

    /**
     * Edit mode shows a checkbox instead of the join button. Outside edit mode, a question with
     * isCorrected "1" shows the invalid label and neither control.
     */
    private void bindItemState(final ExerciseHolder holder, final ResQuestionListBean bean) {
        if (editMode) {
            holder.joinButton.setVisibility(View.GONE);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked. If the order were reversed, a recycled
            // checkbox changing state would write into the previous row's bean.
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.isChecked = isChecked;
                    EventBus.getDefault().post(new ItemCheckEvent());
                }
            });
            holder.selectCheckBox.setChecked(bean.isChecked);
        } else {
            if ("1".equals(bean.getIsCorrected())) {
                holder.invalidText.setVisibility(View.VISIBLE);
                holder.joinButton.setVisibility(View.GONE);
                holder.selectCheckBox.setVisibility(View.GONE);
            } else {
                holder.invalidText.setVisibility(View.GONE);
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setVisibility(View.GONE);
                bindSelectButton(holder, bean);
                updateSelectButton(holder.joinButton, bean);
            }
        }
    }

    private void bindSelectButton(final ExerciseHolder holder, final ResQuestionListBean bean) {

        final Button joinButton = holder.joinButton;
        // INVISIBLE keeps the button's space, so the row layout does not shift when buttons are
        // hidden.
        if (buttonsHidden) {
            holder.joinButton.setVisibility(View.INVISIBLE);
        } else {
            holder.joinButton.setVisibility(View.VISIBLE);
        }

        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExercisesGroupingUtils.getInstence().containsKey(bean)) {
                    // When fromType is 1, removal is refused while the basket has a single group.
                    if (PreviewExercisesActivity.fromType == 1 && ExercisesGroupingUtils.getInstence().getBasketGroupCount() == 1) {
                        DialogUtil.show("提示", "已到最后一题，不能删除", "确定", activity);
                    } else {
                        ExercisesGroupingUtils.getInstence().removeFromBasket(bean);
                        // Shakes the basket counter of whichever known activity hosts the list.
                        // Any other host gets a detached TextView so the call still has a target.
                        AnimationUtil.animyaohuang(activity instanceof TeaCreateExercisesActivity ? ((TeaCreateExercisesActivity) activity).basketNumText : activity instanceof QuestionMineActivity ? ((QuestionMineActivity) activity).basketNumTv : activity instanceof QuestionGroupDetailListActivity ? ((QuestionGroupDetailListActivity) activity).basketCountText : new TextView(activity), 12);
                        updateSelectButton(joinButton, bean);
                    }
                } else {
                    // Adding is refused once the count is above 100. The score check includes the
                    // new item: with a total of 480, an item worth 20 reaches 500 and is allowed,
                    // but one worth 25 reaches 505 and is refused.
                    if (ExercisesGroupingUtils.getInstence().getBasketCount() > 100) {
                        Toast.makeText(activity, "题包数量不能超过100", Toast.LENGTH_SHORT).show();
                    } else if (ExercisesGroupingUtils.getInstence().getTotalScorce() + ExercisesGroupingUtils.getInstence().getBeanScore(bean) > 500) {
                        Toast.makeText(activity, "题包总分数不能超过500", Toast.LENGTH_SHORT).show();
                    } else {
                        // The score is set before adding. onBindBean runs before addToBasket, so
                        // the hook sees the item not yet in the basket.
                        ExercisesGroupingUtils.getInstence().setItemScore(bean);
                        onBindBean(bean);
                        ExercisesGroupingUtils.getInstence().addToBasket(bean);
                        // Target of the fly-in animation. Unknown hosts get a detached ImageView.
                        ImageView toIv = activity instanceof TeaCreateExercisesActivity ? ((TeaCreateExercisesActivity) activity).basketImage : activity instanceof QuestionMineActivity ? ((QuestionMineActivity) activity).basketImg : activity instanceof QuestionGroupDetailListActivity ? ((QuestionGroupDetailListActivity) activity).bottomImage : new ImageView(activity);
                        new AnimationUtil(activity, joinButton, toIv).move(R.drawable.icon_jia);
                        updateSelectButton(joinButton, bean);
                    }
                }
            }
        });
    }

    public void bindHolder(ExerciseHolder holder, int position) {
        final ResQuestionListBean bean = questions.get(position);

        if (!bean.isNeedPictureAnswer()) {
            holder.subjectiveText.setVisibility(View.GONE);
        } else {
            holder.subjectiveText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getQuestionTypeName())) {
            holder.exerciseNumber.setText(bean.getTypeString());
        } else {
            holder.exerciseNumber.setText(bean.getQuestionTypeName());
        }

        // The header shows type, difficulty and use count, with the count in color. The type falls
        // back to getTypeString when no type name is given.
        String info = String.format("%s/%s/使用  <font color=\"#5BC9C1\">%s</font> 次", TextUtils.isEmpty(bean.getQuestionTypeName()) ? bean.getTypeString() : bean.getQuestionTypeName(), bean.getDifficultyName(), bean.getUseTime());

        holder.exerciseNumber.setText(Html.fromHtml(info));

        String text = bean.getContent();
        // The HTML is set only when the text differs from what the view already holds, which
        // avoids re-parsing on rebind. Empty or null content is shown as "".
        if (!TextUtils.equals(text, holder.contentView.text)) {

            if (!TextUtils.isEmpty(text)) {
                holder.contentView.setHtmlFromString(text, false);
            } else {
                holder.contentView.setHtmlFromString("", false);
            }
        }

        showAttachments(holder, bean);

        showContent(holder, bean);

        bindItemState(holder, bean);

        int complexNum = StringUtils.getListSize(bean.getSubQuestions());

        // The sub-question count label appears only for complex questions.
        if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {

            holder.complexNumText.setText(String.format(Locale.getDefault(), "共%d题", complexNum));

            holder.complexNumText.setVisibility(View.VISIBLE);
        } else {
            holder.complexNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook called after every button state update.
     */
    public void onCountChanged() {
    }

    /**
     * Empty hook called just before a question enters the basket.
     */
    public void onBindBean(ResQuestionListBean questionsBean) {
    }

    public ExerciseHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_consolidate_test, null);
        return new ExerciseHolder(view);
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds every row so each one switches between checkbox and join button.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the checked questions in list order. The flags are set by the edit-mode checkboxes.
     */
    public List<ResQuestionListBean> getCheckedQuestions() {
        List<ResQuestionListBean> result = new ArrayList<>();
        for (ResQuestionListBean bean : questions) {
            if (bean.isChecked)
                result.add(bean);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExerciseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ExerciseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //复杂题数量显示
        TextView complexNumText;
        //题类型
        TextView exerciseNumber;
        //主观题
        TextView subjectiveText;
        CheckBox selectCheckBox;
        //加入题包
        Button joinButton;
        HtmlTextView contentView;
        LinearLayout musicLayout;
        LinearLayout answerLayout;
        TextView invalidText;

        ExerciseHolder(View itemView) {
            super(itemView);
            complexNumText = (TextView) itemView.findViewById(R.id.complex_num_tv);
            exerciseNumber = (TextView) itemView.findViewById(R.id.exercises_number);
            subjectiveText = (TextView) itemView.findViewById(R.id.tv_issubjective);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.select_cb);
            joinButton = (Button) itemView.findViewById(R.id.btn_consolidate_joined);
            contentView = (HtmlTextView) itemView.findViewById(R.id.content);
            musicLayout = (LinearLayout) itemView.findViewById(R.id.music_layout);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.answer_layout);
            invalidText = (TextView) itemView.findViewById(R.id.invalid_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded with the layout position, and only when a listener is set.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }


}
