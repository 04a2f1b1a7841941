/*
 * Renders a list of wrong questions, one recycled row per ResQuestionListBean, and lets the user
 * pick questions into WrongQuestionManager. getView inflates or reuses a row and calls
 * bindQuestion, which sets the number-and-type line and the HTML content. It then fills stats,
 * audio attachments and the answer area, wires the select button and paints the row by whether the
 * manager holds the question. Each step first clears the containers it fills, since rows are
 * reused. Choosing or dropping a question posts a PointChangeEvent and redraws every row through
 * notifyDataSetChanged.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WrongQuestionAdapter extends BaseAdapter {
    private List<ResQuestionListBean> questions;
    private Context context;
    /**
     * The list is kept by reference; getCount, getItem and bindQuestion read it on each call.
     */
    public WrongQuestionAdapter(Context context, @NonNull List<ResQuestionListBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    private void bindQuestion(final QuestionViewHolder holder, final int position) {
        final ResQuestionListBean question = questions.get(position);
        // Shown only for questions that need a picture answer, and set both ways for recycled
        // rows.
        if (question.isNeedPictureAnswer()) {
            holder.subjectiveText.setVisibility(View.VISIBLE);
        } else {
            holder.subjectiveText.setVisibility(View.GONE);
        }
        // Without a score, the line is the one-based position, a separator and the type name; with
        // a score, the formatted score in parentheses follows. Example: position 2 with no score
        // gives " 3、" plus the name. The type name falls back to getTypeString when
        // getQuestionTypeName is empty.
        String typeNumberHtml = question.getScoreTotal() == 0
                ?
                String.format(Locale.getDefault(), " %d、%s",
                        position + 1,
                        TextUtils.isEmpty(question.getQuestionTypeName()) ?
                                question.getTypeString() : question.getQuestionTypeName())
                :
                String.format(Locale.getDefault(), " %d、%s (%s分)",
                        position + 1,
                        TextUtils.isEmpty(question.getQuestionTypeName()) ?
                                question.getTypeString() : question.getQuestionTypeName(),
                        Utils.getFormatFloat(question.getScoreTotal())
                );

        holder.numberText.setText(Html.fromHtml(typeNumberHtml));
        String content = question.getContent();
        // Both branches load the content the same way, with no base URL, and use single-column
        // layout so the HTML fits the row's width.
        if (!TextUtils.isEmpty(content)) {
            holder.contentWeb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            holder.contentWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            holder.contentWeb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            holder.contentWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // bindConsolidateClick rebinds the button to this question on each call, and
        // bindActionState then paints the row and the button from the manager's current
        // membership.
        bindStats(holder, question);
        bindAttachments(holder, question);

        bindAnswerArea(holder, question);
        bindConsolidateClick(holder, question);
        bindActionState(holder, question);
    }

    private void bindStats(QuestionViewHolder holder, ResQuestionListBean question) {
        // Students see neither the lost-score rate nor the option rates, and teachers see them
        // when the data exists. For a user who is neither, no branch runs and both views keep
        // whatever visibility they had.
        if (GlobalVariable.getInstance().getUser().isStudent()) {
            holder.lostScoreText.setVisibility(View.GONE);
            holder.optionList.setVisibility(View.GONE);
        } else if (GlobalVariable.getInstance().getUser().isTeacher()) {
            Map<String, Float> percentMap = question.getPercentMap();
            // percentError is a fraction, and times 100 it becomes the rate: 0.25 gives 25, which
            // Utils.getFormatFloat2 formats and %% follows as a literal percent sign.
            if (percentMap != null && percentMap.containsKey("percentError")) {
                float percentError = percentMap.get("percentError") * 100;

                holder.lostScoreText.setVisibility(View.VISIBLE);
                holder.lostScoreText.setText(String.format("失分率：%s%%", Utils.getFormatFloat2(percentError)));
            } else {
                holder.lostScoreText.setVisibility(View.GONE);
            }

            /*选择题正确率的------*/
            if (question.isChoose()) {
                holder.optionList.setVisibility(View.VISIBLE);
                // A fresh horizontal layout manager and OptionRateAdapter are made on each bind,
                // so the recycled RecyclerView always shows this question's options.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.optionList.setLayoutManager(layoutManager);
                OptionRateAdapter optionRateAdapter = new OptionRateAdapter(context, question);
                holder.optionList.setAdapter(optionRateAdapter);
            } else {
                holder.optionList.setVisibility(View.GONE);
            }
        }
    }

    private void bindChoices(QuestionViewHolder holder, List<ChoiceListBean> choices, ResQuestionListBean question) {
        // Membership is read once for all choices and picks the background of every choice's text.
        boolean isSelected = WrongQuestionManager.getInstance().containsQuestion(question);
        for (int i = 0; i < StringUtils.getListSize(choices); i++) {
            // One inflated view per choice is appended to answerLayout, which bindAnswerArea
            // cleared just before.
            View choiceView = View.inflate(context, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox optionCheckBox = (AppCompatCheckBox) choiceView.findViewById(R.id.select_checkbox);
            HtmlTextView htmlTextView = (HtmlTextView) choiceView.findViewById(R.id.answer_content);
            {
                if (isSelected) {
                    htmlTextView.setBackgroundColor(Color.rgb(249, 255, 255));
                    htmlTextView.setBackgroundResource(R.color.wrong_item_selected_color);
                } else {
                    htmlTextView.setBackgroundResource(R.color.red);
                }

                ChoiceListBean choice = choices.get(i);
                htmlTextView.setHtmlFromString(choice.getValue(), false);
                // The checkbox carries the option label and the HTML view carries the choice's
                // content.
                optionCheckBox.setText(choice.getOption());
            }
            holder.answerLayout.addView(choiceView);
        }
    }

    private void bindAttachments(QuestionViewHolder holder, ResQuestionListBean question) {
        // Cleared first so a recycled row does not keep the previous question's players; a new
        // Mp3Player is built for each attachment URL.
        holder.musicLayout.removeAllViews();
        if (question.getAttachments() != null && question.getAttachments().size() > 0) {
            List<ResQuestionListBean.Attach> attachList = question.getAttachments();
            for (int i = 0; i < StringUtils.getListSize(attachList); i++) {
                Mp3Player mp3Player = new Mp3Player(context, 1);
                mp3Player.init(attachList.get(i).getUrl());
                holder.musicLayout.addView(mp3Player);
            }
        }
    }

    private void bindAnswerArea(QuestionViewHolder holder, ResQuestionListBean question) {
        List<ChoiceListBean> choices = question.getChoiceList();

        // Cleared before any branch so a reused row loses the previous question's answer views;
        // types other than the four checked leave the area empty.
        holder.answerLayout.removeAllViews();
        String questionType = question.getQuestionType();
        if ("QT009".equals(questionType)) {
            bindMatching(holder, question);
        } else if ("QT010".equals(questionType)) {
            bindClassification(holder, question);
        } else if ("QT001".equals(questionType) || "QT002".equals(questionType)) {
            bindChoices(holder, choices, question);
        }
    }

    private void bindClassification(QuestionViewHolder holder, ResQuestionListBean question) {
        // A new view is built on every bind, and the clear in bindAnswerArea removes the previous
        // one.
        ClassificationNormalView classificationNormalView =
                new ClassificationNormalView(context);
        classificationNormalView.setBackgroundResource(R.color.white);
        classificationNormalView.setDatas(question);
        classificationNormalView.setClickable(false);
        holder.answerLayout.addView(classificationNormalView);
    }

    private void bindMatching(QuestionViewHolder holder, ResQuestionListBean question) {
        MatchingNormalView matchingView = new MatchingNormalView(context);
        matchingView.setDatas(question);
        matchingView.setClickable(false);
        holder.answerLayout.addView(matchingView);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindActionState(QuestionViewHolder holder, ResQuestionListBean question) {
        // A selected row gets the selected colour on the frame, the content layout and the
        // WebView, and its button switches to the cancel text on a red shape. An unselected row
        // turns white, and its button shows the select text on an outlined shape. Both branches
        // set every one of these, so a recycled row never mixes states.
        if (WrongQuestionManager.getInstance().containsQuestion(question)) {
            holder.wrongItemLayout.setBackgroundResource(R.color.wrong_item_selected_color);
            holder.contentLayout.setBackgroundResource(R.color.wrong_item_selected_color);
            holder.contentWeb.setBackgroundResource(R.color.wrong_item_selected_color);

            holder.consolidateButton.setText("取消");
            holder.consolidateButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.consolidateButton.setBackground(
                    context.getResources().getDrawable(R.drawable.mumu_task_shape_red_r));
        } else {
            holder.wrongItemLayout.setBackgroundResource(R.color.white);
            holder.contentLayout.setBackgroundResource(R.color.white);
            holder.contentWeb.setBackgroundResource(R.color.white);

            holder.consolidateButton.setText("选中");
            holder.consolidateButton.setTextColor(context.getResources().getColor(R.color.statusBarColor));
            holder.consolidateButton.setBackground(
                    context.getResources().getDrawable(R.drawable.mumu_task_shape_maincolor_stroke_r));
        }
    }

    private void bindConsolidateClick(QuestionViewHolder holder, final ResQuestionListBean question) {
        holder.consolidateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the question's membership, then notifies subscribers and redraws all
                // rows so bindActionState repaints this one from the manager.
                if (WrongQuestionManager.getInstance().containsQuestion(question)) {
                    WrongQuestionManager.getInstance().removeQuestion(question);
                } else {
                    WrongQuestionManager.getInstance().addQuestion(question);
                }
                EventBus.getDefault().post(new PointChangeEvent());
                WrongQuestionAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * A WebView keeps a finger's touches for itself, so the list never sees a tap on the question's
     * content: lifting the finger there clicks the row, as a tap elsewhere on it does.
     */
    private static void passContentTapToList(WebView contentWeb, final ViewGroup parent) {
        contentWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event triggers the click, and only when the parent is an
                // AdapterView.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    // Resolved at tap time, so the position is right even after the row is
                    // recycled for another question; INVALID_POSITION means the view is no longer
                    // in a shown row.
                    int position = list.getPositionForView(v);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    }
                }
                // Returning false leaves the event to the WebView as well, so it still handles the
                // touch itself.
                return false;
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_wrong, null);
            holder = new QuestionViewHolder(convertView);
            convertView.setTag(holder);
            // Installed once, when the row is inflated; the listener looks up its position on each
            // tap, so it needs no rebinding.
            passContentTapToList(holder.contentWeb, parent);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        bindQuestion(holder, position);
        return convertView;
    }

    /**
     * Caches a row's child views; it is built once per inflated row and stored as that row's tag.
     */
    static class QuestionViewHolder {
        // 题目序号及题型
        TextView numberText;
        // 需要拍照作答时显示的主观题标识
        TextView subjectiveText;
        // 加入归纳按钮
        Button consolidateButton;
        // 题目主内容
        WebView contentWeb;
        // 音乐视图
        LinearLayout musicLayout;
        // 作答区：选择题、连线题、分类题
        LinearLayout answerLayout;
        // 失分率依赖的视图集合
        TextView lostScoreText;
        /**
         * A horizontal list of per-option answer rates, filled with an OptionRateAdapter for
         * teachers on choice questions.
         */
        RecyclerView optionList;
        // 题目主内容
        LinearLayout contentLayout;
        // 错题条目布局
        FrameLayout wrongItemLayout;

        QuestionViewHolder(View view) {
            numberText = (TextView) view.findViewById(R.id.exercises_number);
            subjectiveText = (TextView) view.findViewById(R.id.tv_issubjective);
            consolidateButton = (Button) view.findViewById(R.id.btn_consolidate_joined);
            contentWeb = (WebView) view.findViewById(R.id.content);
            musicLayout = (LinearLayout) view.findViewById(R.id.music_layout);
            answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
            lostScoreText = (TextView) view.findViewById(R.id.lost_socre_tv);
            optionList = (RecyclerView) view.findViewById(R.id.option_rv);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            wrongItemLayout = (FrameLayout) view.findViewById(R.id.wrong_item_content_layout);
        }
    }
}
