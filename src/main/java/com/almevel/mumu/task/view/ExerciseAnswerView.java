/*
 * Renders one student's answer to one question for a teacher, below the question body. The
 * constructor inflates the layout, then showScoreAndStatus fills the score text, picks which of
 * the two correcting buttons to show and calls showAnswerByFilterType. That method chooses between
 * plain text, true/false text, an image, blank-by-blank answers, an audio player, or matching and
 * classification rows. Matching and classification answers are comma-separated entries, each cut
 * into two-character option codes that are looked up in the question's choice list and marked
 * right or wrong against the key. Either button opens TeacherCorrectActivity for the task held
 * statically by TeacherTaskDetailActivity.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.almevel.template.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu_view.view.ExserciseBodyView;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExerciseAnswerView extends FrameLayout implements View.OnClickListener {

    ResQuestionListBean questionBean;
    Context context;

    private ExserciseBodyView exerciseBodyView;
    private RelativeLayout answerParent;
    private TextView scoreTv;
    private TextView changeTv;
    private TextView pigaiTv;
    private ImageView answerImg;
    private TextView answerTv;
    private LinearLayout answerBlank;
    /**
     * Option lists for each classification entry, in entry order; an unanswered entry is a list
     * holding a single null. The list is refilled on every call to showClassificationAnswers.
     */
    private List<List<ChoiceListBean>> choiceGroups = new ArrayList<>();
    /**
     * Passed through unchanged to TeacherCorrectActivity when a correcting button is tapped.
     */
    private String fromType;

    public ExerciseAnswerView(Context context, ResQuestionListBean questionBean, String fromType) {
        this(context, null, questionBean, fromType);
    }

    public ExerciseAnswerView(Context context, AttributeSet attrs, ResQuestionListBean questionBean, String fromType) {
        super(context, attrs);
        this.fromType = fromType;
        this.context = context;
        this.questionBean = questionBean;
        // The views must be looked up before showScoreAndStatus and the body-view calls below use
        // them.
        initViews();
        if (!isInEditMode()) {
            showScoreAndStatus();

            exerciseBodyView.setShowWrongCountTv(false);
            exerciseBodyView.setQuestionWithSubAnswer(questionBean, true, true);
            exerciseBodyView.setShowAnaslysisDialog(true);
            // The body view's own answer area is hidden because this view renders the student's
            // answer in its own answer section.
            exerciseBodyView.answerLayout.setVisibility(GONE);
        }
    }

    private void initViews() {
        // The layout is inflated straight into this FrameLayout; in the layout editor only that
        // layout is drawn and nothing is looked up or bound.
        View root = View.inflate(context, R.layout.teacher_task_exerciseview, this);
        if (!isInEditMode()) {
            exerciseBodyView = (ExserciseBodyView) findViewById(R.id.exserciseBodyView);
            answerParent = (RelativeLayout) root.findViewById(R.id.answer_parent);
            scoreTv = (TextView) root.findViewById(R.id.exercise_student_score_tv);
            changeTv = (TextView) root.findViewById(R.id.exercise_change_tv);
            pigaiTv = (TextView) root.findViewById(R.id.exercise_pigai_tv);

            answerTv = (TextView) root.findViewById(R.id.answer_tv);
            answerImg = (ImageView) root.findViewById(R.id.answer_img);
            answerBlank = (LinearLayout) root.findViewById(R.id.answer_blank);

            // Both buttons share onClick, which handles them the same way.
            pigaiTv.setOnClickListener(this);
            changeTv.setOnClickListener(this);
        }
    }

    private void showScoreAndStatus() {

        // A preset score label wins; otherwise the raw score is formatted, so a score of 3 gives
        // "得分 3".
        if (!TextUtils.isEmpty(questionBean.getStudentScoreName())) {
            scoreTv.setText(questionBean.getStudentScoreName());
        }else{
            scoreTv.setText(String.format("得分 %s", questionBean.getStudentScore()));
        }

        // Status "002" shows only the pigai button. The change button needs a picture answer that
        // was actually given and status "001", and stays hidden when the shared task has status
        // "005". Every other case hides both buttons.
        if ("002".equals(questionBean.getStatus())) {
            pigaiTv.setVisibility(View.VISIBLE);
            changeTv.setVisibility(View.GONE);
        } else if (questionBean.isNeedPictureAnswer() && !"未作答".equals(questionBean.getStudentAnswer()) && "001".equals(questionBean.getStatus())) {
            pigaiTv.setVisibility(View.GONE);

            if ("005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                changeTv.setVisibility(View.GONE);
            } else {
                changeTv.setVisibility(View.VISIBLE);
            }
        } else {
            pigaiTv.setVisibility(View.GONE);
            changeTv.setVisibility(View.GONE);
        }

        String filterType = questionBean.getFilterType();
        // The answer display is built last, after the score and buttons are set.
        showAnswerByFilterType(filterType);

    }

    /**************************************根据题型显示答案*********************************************/
    private void showAnswerByFilterType(String filterType) {

        // Each branch hides the answer areas it does not use, so only the area that fits the
        // filter type stays on screen.
        if ("QT001".equals(filterType) || "QT002".equals(filterType)) {
            showStudentAnswerText();
            answerBlank.setVisibility(View.GONE);
            answerImg.setVisibility(View.GONE);
        } else if ("QT004".equals(filterType)) {
            showJudgeAnswer();
            answerBlank.setVisibility(View.GONE);
            answerImg.setVisibility(View.GONE);
        } else if ("QT009".equals(filterType)) {
            answerTv.setVisibility(View.GONE);
            answerBlank.setVisibility(View.VISIBLE);
            answerImg.setVisibility(View.GONE);
            showMatchingAnswers(answerBlank);
        } else if ("QT010".equals(filterType)) {
            answerTv.setVisibility(View.GONE);
            answerBlank.setVisibility(View.VISIBLE);
            answerImg.setVisibility(View.GONE);
            showClassificationAnswers(answerBlank);
        } else if ("QT003".equals(filterType)) {
            answerImg.setVisibility(View.GONE);
            answerTv.setVisibility(View.GONE);
            answerBlank.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(questionBean.getStudentAnswer())) {
                showBlankAnswers();
            } else {
                if (questionBean.getStudentAnswer().contains("http://") && (questionBean.getStudentAnswer().contains("jpg") || questionBean.getStudentAnswer().contains("png"))) {
                    showAnswerImage();
                } else {
                    showBlankAnswers();
                }
            }
        } else {
            // Any other filter type is judged by content. A path ending in ".mp3"
            // (case-insensitive) gets an audio player added to answerParent with its delete
            // control hidden, the 未作答 marker becomes red text, and anything else is loaded as an
            // image URL.
            if (questionBean.getStudentAnswer() != null && questionBean.getStudentAnswer().toLowerCase().endsWith(".mp3")) {
                answerBlank.setVisibility(View.GONE);
                answerImg.setVisibility(View.GONE);
                answerTv.setVisibility(View.GONE);
                Mp3Player mp3Player = new Mp3Player(context);
                mp3Player.init(questionBean.getStudentAnswer());
                mp3Player.deleteAnswer.setVisibility(GONE);
                answerParent.addView(mp3Player);
            } else {

                // The 未作答 marker is shown as red text instead of being passed to the image loader.
                if ("未作答".equals(questionBean.getStudentAnswer())) {
                    answerTv.setVisibility(View.VISIBLE);
                    answerTv.setText("未作答");
                    answerTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    answerBlank.setVisibility(View.GONE);
                    answerImg.setVisibility(View.GONE);
                } else {
                    showAnswerImage();
                }
            }
        }
    }

    /**
     * 初始化配对题答案（答案以逗号分隔）
     */
    private void parseMatchingAnswers(
            Map<String, List<ChoiceListBean>> choiceMultipleMap, String answer, Map<Integer, Boolean> resultMap) {


        if (!TextUtils.isEmpty(answer)) {
            // The student answer and the key from getAnswer() are both split on commas and
            // compared position by position.
            String[] answerEntries = answer.split(",");
            List<String> list = Arrays.asList(questionBean.getAnswer().split(","));
            for (int position = 0; position < answerEntries.length; position++) {
                String s = answerEntries[position];
                //设置正误结果
                if (resultMap != null) {
                    boolean isTrue = false;
                    // An entry counts as correct only when both answers have the same number of
                    // entries and the entry equals the correct entry at the same position. With a
                    // key of "AB,CD", a student answer of "CD,AB" marks both items wrong.
                    if (StringUtils.getListSize(list) == answerEntries.length && s.equals(list.get(position))) {
                        isTrue = true;
                    }
                    // resultMap gets one entry per position whether or not that entry was
                    // answered, so its keys run from 0 to the entry count minus one.
                    resultMap.put(position, isTrue);
                }
                //设置选项
                if (!TextUtils.isEmpty(s) && !"未作答".equals(s)) {
                    // Each entry is cut into two-character option codes and an odd trailing
                    // character is dropped, so "a1b2c" yields "a1" and "b2".
                    List<String> mAnswer = new ArrayList<>();
                    int size = s.length() / 2;
                    for (int i = 0; i < size; i++) {
                        mAnswer.add(s.substring(i * 2, (i + 1) * 2));
                    }
                    List<ChoiceListBean> multipleBeans = new ArrayList<>();
                    for (String ma : mAnswer) {
                        // A code with no matching option in the choice list is skipped, so the
                        // resulting list can be shorter than the number of codes, even empty.
                        for (ChoiceListBean choiceBean : questionBean.getChoiceList()) {
                            if (ma.equals(choiceBean.getOption())) {
                                multipleBeans.add(choiceBean);
                                break;
                            }
                        }
                    }
                    // The map is keyed by the position and the entry text. Empty or unanswered entries get the
                    // position appended to the key, so each one stays a separate row with a null
                    // choice list.
                    choiceMultipleMap.put(position + ":" + s, multipleBeans);
                } else {
                    choiceMultipleMap.put("未作答" + position, null);
                }
            }
        }
    }

    /**
     * 配伍题答案 右边部分
     */
    private void showMatchingAnswers(LinearLayout rightAnswerView) {

        // LinkedHashMap keeps entries in answer order, and every key is unique per position, so
        // the i-th value below lines up with resultMap key i.
        Map<String, List<ChoiceListBean>> choiceMultipleMap = new LinkedHashMap<>();
        Map<Integer, Boolean> resultMap = new LinkedHashMap<>();
        //选择项
        parseMatchingAnswers(choiceMultipleMap, questionBean.getStudentAnswer(), resultMap);

        int i = 0;
        for (List<ChoiceListBean> multipleBeans : choiceMultipleMap.values()) {
            // resultMap holds one entry for every position in choiceMultipleMap, so this lookup
            // finds a value for each row. Rows are numbered from 1 because i is incremented before
            // it is printed.
            boolean isRightItem = resultMap.get(i);
            i++;
            View view = View.inflate(context, R.layout.matching_right_view, null);
            TextView numTv = (TextView) view.findViewById(R.id.right_view_num_tv);
            TextView noAnswerTv = (TextView) view.findViewById(R.id.no_answer_tv);
            XCFlowLayout flowLayout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);

            numTv.setText(String.format(Locale.getDefault(), "%d", i));

            // A null or empty option list, from an unanswered entry or from codes that matched no
            // option, shows the no-answer label instead of option chips.
            if (StringUtils.isEmpty(multipleBeans)) {
                noAnswerTv.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.GONE);
                rightAnswerView.addView(view);
                continue;
            }

            flowLayout.removeAllViews();
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 3;
            layoutParams.rightMargin = 3;
            layoutParams.topMargin = 3;
            layoutParams.bottomMargin = 3;

            // Chips are HtmlTextViews at least 30 by 20 dp. When the whole entry is wrong, every
            // chip in the row switches to the wrong colour and background.
            int horizontalSize = DisplayUtil.dip2px(context, 30);
            int verticalSize = DisplayUtil.dip2px(context, 20);

            for (int j = 0; j < StringUtils.getListSize(multipleBeans); j++) {

                HtmlTextView tv = new HtmlTextView(context, horizontalSize, verticalSize);

                tv.setMinHeight(verticalSize);
                tv.setMinWidth(horizontalSize);
                tv.setImageClick();
                tv.setHtmlFromString(multipleBeans.get(j).getValue(), false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                if (!isRightItem) {
                    tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                }
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(2, 2, 2, 2);

                flowLayout.addView(tv, layoutParams);
            }
            rightAnswerView.addView(view);
        }
    }

    private void showBlankAnswers() {

        // One row per blank-answer object; the row number is hidden when there is only one blank.
        int size = StringUtils.getListSize(questionBean.getStudentBlankAnswerVOs());
        for (int i = 0; i < size; i++) {
            View blankAnswerView = View.inflate(context, R.layout.layout_modul_task_class_blank_answer, null);
            HtmlTextView blank_my = (HtmlTextView) blankAnswerView.findViewById(R.id.answer_my);
            TextView number = (TextView) blankAnswerView.findViewById(R.id.number);
            number.setText(String.format(Locale.getDefault(), "%d", i + 1));

            if (size == 1) {
                number.setVisibility(View.GONE);
            } else {
                number.setVisibility(View.VISIBLE);
            }
            blank_my.setHtmlFromString(questionBean.getStudentBlankAnswerVOs().get(i).getSingleAnswer(), false);

            if ("未作答".equals(questionBean.getStudentBlankAnswerVOs().get(i).getSingleAnswer())) {
                blank_my.setTextColor(getResources().getColor(R.color.wrong_color));
            }
            // The final colour depends only on the blank's singleStatus: "0" gives the main colour
            // and any other value gives the wrong colour.
            if ("0".equals(questionBean.getStudentBlankAnswerVOs().get(i).getSingleStatus())) {
                blank_my.setTextColor(context.getResources().getColor(R.color.maincolor));
            } else {
                blank_my.setTextColor(getResources().getColor(R.color.wrong_color));
            }
            answerBlank.addView(blankAnswerView);
        }
    }

    private void showAnswerImage() {
        answerImg.setVisibility(View.VISIBLE);
        // Glide loads the student answer as an image URL; tapping the image opens that same URL in
        // PhotosDialog at index 0.
        Glide.with(context)
                .load(questionBean.getStudentAnswer())
                .dontAnimate()
                .into(answerImg);

        answerBlank.setVisibility(View.GONE);
        answerTv.setVisibility(View.GONE);
        answerImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosDialog dialog = new PhotosDialog(context, questionBean.getStudentAnswer());
                dialog.showPhotos(0);
            }
        });
    }

    private void showClassificationAnswers(LinearLayout rightAnswerView) {

        List<String> columnNames = questionBean.getClassifitionColumnName();
        // Clearing first keeps a repeated call from appending to groups left over from an earlier
        // call.
        choiceGroups.clear();
        //选择项
        String[] tAnswers = questionBean.getStudentAnswer().split(",");
        // Student entry i is compared with key entry i and displayed under column i.
        String[] answers = questionBean.getAnswer().split(",");
        //答案
        List<String> list = Arrays.asList(answers);
        //判断对错的结果集合
        Map<Integer, Boolean> booleanMap = new LinkedHashMap<>();
        for (int i = 0; i < tAnswers.length; i++) {
            String s = tAnswers[i];
            //判断对错
            boolean isRightItem = false; //默认
            // Uses the same rule as matching questions: counts must be equal and the entry must
            // equal the key's entry in the same column.
            if (StringUtils.getListSize(list) == tAnswers.length && s.equals(list.get(i))) {
                isRightItem = true;
            }
            booleanMap.put(i, isRightItem);

            List<ChoiceListBean> multipleBeans = new ArrayList<>();
            // Empty or unanswered entries store a list holding one null, so the display loop can
            // tell them apart from entries with matched options.
            if (!TextUtils.isEmpty(s) && !"未作答".equals(s)) {
                List<String> mAnswer = new ArrayList<>();//每两个字符为一个选项
                int size = s.length() / 2;
                for (int k = 0; k < size; k++) {
                    mAnswer.add(s.substring(k * 2, (k + 1) * 2));
                }
                for (String ma : mAnswer) {
                    for (int b = 0; b < questionBean.getChoiceList().size(); b++) {
                        ChoiceListBean choiceBean = questionBean.getChoiceList().get(b);
                        if (choiceBean.getOption().equals(ma)) {
                            multipleBeans.add(choiceBean);
                            break;
                        }
                    }
                }
            } else {
                multipleBeans.add(null);
            }
            // One group is added per student entry, so choiceGroups.size() equals the number of
            // comma-separated entries.
            choiceGroups.add(multipleBeans);
        }

        // Rows follow the column names, not the number of student entries: extra entries are never
        // shown, and columns without an entry take the branch that reports no group.
        for (int i = 0; i < columnNames.size(); i++) {
            View view = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView right_view_num_tv = (TextView) view.findViewById(R.id.right_view_num_tv);
            TextView no_answer_tv = (TextView) view.findViewById(R.id.no_answer_tv);
            TextView right_view_name_tv = (TextView) view.findViewById(R.id.right_view_name_tv);
            XCFlowLayout right_view_layout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);

            right_view_num_tv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            right_view_name_tv.setText(columnNames.get(i));

            boolean isRightItem = false;
            // A column past the end of the result map counts as wrong.
            if (i < booleanMap.size()) {
                isRightItem = booleanMap.get(i);
            }

            // When no group exists for this column, a standalone red 未作答 text is added to the
            // parent, followed by the row view itself.
            if (StringUtils.isEmpty(choiceGroups) || i >= choiceGroups.size()) {
                TextView textView = new TextView(context);
                textView.setText("未作答");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(context.getResources().getColor(R.color.wrong_color));
                rightAnswerView.addView(textView);
            } else {
                List<ChoiceListBean> multipleBeans = choiceGroups.get(i);
                // The single-null marker set while parsing shows the no-answer label and hides the
                // chip layout.
                if (multipleBeans.size() == 1 && multipleBeans.get(0) == null) {
                    no_answer_tv.setVisibility(View.VISIBLE);
                    right_view_layout.setVisibility(View.GONE);
                } else {
                    right_view_layout.removeAllViews();
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 2;
                    layoutParams.rightMargin = 2;
                    layoutParams.topMargin = 2;
                    layoutParams.bottomMargin = 2;

                    int horizontalSize = DisplayUtil.dip2px(context, 30);
                    int verticalSize = DisplayUtil.dip2px(context, 20);

                    for (int k = 0; k < StringUtils.getListSize(multipleBeans); k++) {

                        HtmlTextView tv = new HtmlTextView(context, horizontalSize, verticalSize);
                        tv.setMinHeight(verticalSize);
                        tv.setMinWidth(horizontalSize);
                        tv.setImageClick();
                        tv.setHtmlFromString(multipleBeans.get(k).getValue(), false);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                        tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                        if (!isRightItem) {
                            tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                            tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                        }
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(2, 2, 2, 2);

                        right_view_layout.addView(tv, layoutParams);
                    }
                }
            }
            rightAnswerView.addView(view);
        }
    }

    /**
     * Shows the chosen answer text, then colours it by score.
     */
    public void showStudentAnswerText() {
        if (questionBean != null) {

            // select_answer is used as a fallback when the student answer is empty.
            String text = TextUtils.isEmpty(questionBean.getStudentAnswer()) ? questionBean.getSelect_answer() : questionBean.getStudentAnswer();
            if (TextUtils.isEmpty(text)) {
                answerTv.setText("未作答");
                answerTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            } else {
                answerTv.setText(text);
            }

            try {
                // Full marks with a non-zero total gives the main colour, a score strictly between
                // 0 and the total gives yellow, and anything else gives the wrong colour. With a
                // total of 5, a score of 5 shows the main colour, 3 shows yellow and 0 shows red.
                if (questionBean.getScoreTotal() != 0 && questionBean.getStudentScore() == questionBean.getScoreTotal()) {
                    answerTv.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (questionBean.getScoreTotal() > questionBean.getStudentScore() && questionBean.getStudentScore() > 0) {
                    answerTv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    answerTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored answer "0" maps to 错误 and "1" to 正确; any other value, including null, becomes 未作答
     * in the wrong colour.
     */
    public void showJudgeAnswer() {
        if (questionBean != null) {

            String judgeAnswer = "";
            if ("0".equals(questionBean.getStudentAnswer())) {
                judgeAnswer = "错误";
            } else if ("1".equals(questionBean.getStudentAnswer())) {
                judgeAnswer = "正确";
            }


            if (TextUtils.isEmpty(judgeAnswer)) {
                answerTv.setText(TextUtils.isEmpty(judgeAnswer) ? "未作答" : judgeAnswer);
                answerTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            } else {
                answerTv.setText(TextUtils.isEmpty(judgeAnswer) ? "未作答" : judgeAnswer);
            }
            answerTv.setText(TextUtils.isEmpty(judgeAnswer) ? "未作答" : judgeAnswer);


            try {
                // The score-based colouring from showStudentAnswerText runs after the text colour
                // set above, so it decides the final colour.
                if (questionBean.getScoreTotal() != 0 && questionBean.getStudentScore() == questionBean.getScoreTotal()) {
                    answerTv.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (questionBean.getScoreTotal() > questionBean.getStudentScore() && questionBean.getStudentScore() > 0) {
                    answerTv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    answerTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both correcting buttons open the same correcting screen for this question, using the
        // task and package ids of the task held statically by TeacherTaskDetailActivity.
        if (v.getId() == R.id.exercise_pigai_tv || v.getId() == R.id.exercise_change_tv) {
            TeacherCorrectActivity.start(context,
                    TeacherTaskDetailActivity.taskDetail.getTaskId(),
                    TeacherTaskDetailActivity.taskDetail.getPackageId(),
                    fromType,
                    questionBean.getQuestionId(),
                    1,
                    false);
        }
    }
}
