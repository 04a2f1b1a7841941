/*
 * Shows a classification question, in which options are sorted into named columns, together with
 * the student's answer, a score verdict and the correct answer. bindQuestion inflates the layout
 * and binds every view field, so it must run before any call that touches a view. The student's
 * answer string is split on commas into one segment per column, and each segment is read as
 * two-character option codes. fillMyAnswer turns those segments into selectedChoices and a
 * per-segment correctness map, which fillOptionsLayout then draws. The correct answer comes from
 * grouping the question's choices by sortName in getClassifitionColumnName, which fills
 * optionsBySortName for fillSortedOptionsLayout. Inherited flags such as canCheckAnswer and
 * studentAnswerEnabled decide which areas appear and whether wrong rows turn red.
 */
package com.almevel.mumu_view.view.exercise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.classification.ClassificationView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.MyScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 分类题
 *
 */
public class ClassificationExerciseView extends QuestionView {

    /**
     * View references stay null until bindViews runs inside bindQuestion. scrollView and
     * contentWebView hold the question text, and normalGridView and writeGridView are the two
     * alternative answer grids that setClassificationView switches between.
     */
    MyScrollView scrollView;
    WebView contentWebView;
    ClassificationNormalView normalGridView;
    ClassificationView writeGridView;

    LinearLayout attachLayout, yesOrNoLayout, rightLayout, rightAnswerLayout, myAnswerLayout, studentChooseLayout;

    ImageView answerYesOrNoImage;
    TextView choiceScoreView, subjectiveScoreView;

    Button helpButton;

    /**
     * Set by bindQuestion and read by the rendering methods without a null check, so those methods
     * need bindQuestion to have run first.
     */
    private ResQuestionListBean question;
    /**
     * Rebuilt from scratch on each getClassifitionColumnName call. It maps each sortName to every
     * choice carrying it, in first-seen order, and fillSortedOptionsLayout reads it to draw the
     * correct answer.
     */
    private LinkedHashMap<String, List<ChoiceListBean>> optionsBySortName = new LinkedHashMap<>();//用于根据sortName 维护选项
    /**
     * Holds one entry per comma-separated answer segment, in answer order. An entry holding a
     * single null marks an empty or unanswered segment; fillMyAnswer clears and refills it before
     * fillOptionsLayout reads it.
     */
    private List<List<ChoiceListBean>> selectedChoices = new ArrayList<>();//答案按照分立栏目封装
    /**
     * Overwritten by each fill method with the column list that method draws; index i here is
     * paired with answer segment i.
     */
    private List<String> columnNames = new ArrayList<>();//分类标题(语文，数学 之类的)
    Context context;

    public ClassificationExerciseView(Context context) {
        this(context, null);
    }

    public ClassificationExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    public void bindQuestion(ResQuestionListBean question) {
        this.question = question;
        rootView = View.inflate(context, R.layout.layout_modul_student_task_exercise_classificaiton_view, null);

        bindViews();

        addAudioViews(attachLayout, this.question.getAttachments());
        addView(rootView);
    }

    @Override
    public void setAnserEnable(boolean enable) {
        setClassificationView(enable);
    }

    @Override
    public void setAnswerShown(boolean isAnswerShown) {
        helpButton.setEnabled(isAnswerShown);
    }

    @Override
    public void setItemIndex(int index) {
        rightLayout.setVisibility(index);
    }

    @Override
    public void setSelectedIndex(int index) {
        studentChooseLayout.setVisibility(index);
    }

    @Override
    public void setStudentAnswerIndex(int index) {
        yesOrNoLayout.setVisibility(index);
    }

    @Override
    public Bitmap getBitmap() {
        if (studentAnswerEnabled && writeGridView.getWidth() != 0 && writeGridView.getHeight() != 0) {
            Bitmap bitmap = Bitmap.createBitmap(writeGridView.getWidth(), writeGridView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            writeGridView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * 获取分类栏目名称
     *
     * @return
     */
    public List<String> getClassifitionColumnName() {
        int optionCount = StringUtils.getListSize(question.getChoiceList());

        List<ChoiceListBean> modifyChoiceList = new ArrayList<>();
        optionsBySortName.clear();

        for (int i = 0; i < optionCount; i++) {
            ChoiceListBean item = question.getChoiceList().get(i);

            String sortName = item.getSortName();
            // The first choice seen for a sortName starts that group and represents it in the sort
            // below; later choices with the same name only join the group.
            if (!optionsBySortName.containsKey(sortName)) {
                List<ChoiceListBean> optionContents = new ArrayList<>();
                optionContents.add(item);
                modifyChoiceList.add(item);
                optionsBySortName.put(sortName, optionContents);
            } else {
                optionsBySortName.get(sortName).add(item);
            }
        }
        // This is a plain String comparison, so codes sort lexicographically: AA comes before AB,
        // which comes before BA.
        Collections.sort(modifyChoiceList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareOptions((ChoiceListBean) o1, (ChoiceListBean) o2);
            }

            int compareOptions(ChoiceListBean o1, ChoiceListBean o2) {
                return o1.getOption().compareTo(o2.getOption());
            }
        });

        // This local list shadows the columnNames field, so the field is left untouched here.
        List<String> columnNames = new ArrayList<>();
        for (ChoiceListBean item: modifyChoiceList) {
            columnNames.add(item.getSortName());
        }
        return columnNames;
    }

    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        super.setCanCheckAnswer(canCheckAnswer);
        refreshRightAnswer();
    }

    /**
     * 设置是否显示学生作答区域
     *
     * @param enable
     */
    @Override
    public void setStudentAnserEnable(boolean enable) {
        this.studentAnswerEnabled = enable;
    }

    private void bindViews() {
        scrollView = (MyScrollView) findView(R.id.classification_root_view);
        contentWebView = (WebView) findView(R.id.classification_content_webview);
        Utils.webViewRemoveApi(contentWebView);
        normalGridView = (ClassificationNormalView) findView(R.id.content_gv);
        writeGridView = (ClassificationView) findView(R.id.content_write_gv);
        attachLayout = (LinearLayout) findView(R.id.attach_layout);
        yesOrNoLayout = (LinearLayout) findView(R.id.yesOrNo_Layout);
        rightLayout = (LinearLayout) findView(R.id.right_layout);
        helpButton = (Button) findView(R.id.help_b_s_btn);
        rightAnswerLayout = (LinearLayout) findView(R.id.rightAnswerLayout);
        studentChooseLayout = (LinearLayout) findView(R.id.studentChoose_layout);
        myAnswerLayout = (LinearLayout) findView(R.id.myAnswerLayout);
        answerYesOrNoImage = (ImageView) findView(R.id.answer_YesOrNo);
        choiceScoreView = (TextView) findView(R.id.choose_exercises_score_left);
        subjectiveScoreView = (TextView) findView(R.id.subjective_exercises_score);

        // The listener reads question and showAnswerEnabled when the button is clicked, not when
        // it is bound, so later changes to either reach the dialog.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalysisDialog(context, question, showAnswerEnabled).show();
            }
        });
    }

    @Override
    public void showQuestion() {
        if (question != null) {
            fillMyAnswer();
            subjectiveScoreView.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));
            try {
                // A score equal to a non-zero total counts as correct, a score strictly between
                // zero and the total as half right, and anything else as wrong. With a total of
                // 10, a score of 10 gives 正确, 6 gives 半对 and 0 gives 错误. A total of 0 always gives
                // 错误, because both earlier tests fail.
                if (question.getScoreTotal() != 0 && question.getStudentScore() ==
                        question.getScoreTotal()) {
                    choiceScoreView.setText("正确");
                    choiceScoreView.setTextColor(context.getResources().getColor(R.color.maincolor));
                    answerYesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                        answerYesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                        choiceScoreView.setText("半对");
                        choiceScoreView.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    answerYesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_error);
                    choiceScoreView.setText("错误");
                    choiceScoreView.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All three verdict views are hidden when answers cannot be checked, but only the
            // image is made visible again. Score texts hidden by an earlier call therefore stay
            // hidden here.
            if (!canCheckAnswer) {
                choiceScoreView.setVisibility(View.GONE);
                subjectiveScoreView.setVisibility(View.GONE);
                answerYesOrNoImage.setVisibility(View.GONE);
            } else {
                answerYesOrNoImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 渲染题目内容
     */
    private void renderContent() {
        // Builds a header from the question number and type in colored font, placed before the
        // HTML content. The 本题N分 score part is added only when the total is non-zero and answers
        // are visible; otherwise the header is empty when enabled is false. A number of -1 drops
        // the number prefix. With number 3, type 分类题 and score 5, the header is 3、<font
        // color='#02C7AF'>(分类题,本题5分) </font><br/>.
        String numberAndType = "";
        if (question.getScoreTotal() == 0 || !answerVisible) {
            if (!enabled) {
                numberAndType = "";
            } else {
                if (getQuestionNumber(question) == -1) {
                    numberAndType = String.format("<font color='#%s'>(%s) </font><br/>",
                            "02C7AF", question.getQuestionTypeName());
                } else {
                    numberAndType = String.format("%s、<font color='#%s'>(%s) </font><br/>",
                            getQuestionNumber(question), "02C7AF", question.getQuestionTypeName());
                }
            }
        } else {
            if (getQuestionNumber(question) == -1) {
                numberAndType = String.format("<font color='#%s'>(%s,本题%s分) </font><br/>",
                        "02C7AF", question.getQuestionTypeName(), question.getScoreTotalStr());
            } else {
                numberAndType = String.format("%s、<font color='#%s'>(%s,本题%s分) </font><br/>",
                        getQuestionNumber(question), "02C7AF",
                        question.getQuestionTypeName(),
                        question.getScoreTotalStr());
            }
        }
        String html = "<p style=\"word-break:break-all\">" + numberAndType + question.getContent() + "</p>";
        // Images whose inline style caps width at 100% also get height:auto, so they shrink in
        // proportion. Only this exact single-quoted style string is matched.
        html = html.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");

        contentWebView.setVisibility(View.VISIBLE);
        contentWebView.loadDataWithBaseURL(null, html,
                "text/html", "UTF-8", null);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, which suppresses the WebView's default
        // long-press handling such as text selection.
        contentWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void fillMyAnswer() {
        // Falls back to select_answer when studentAnswer is empty, and shows 未作答 in red when both
        // are empty.
        myAnswerLayout.removeAllViews();
        String myAnswer = TextUtils.isEmpty(question.getStudentAnswer()) ? question.getSelect_answer() : question.getStudentAnswer();
        if (TextUtils.isEmpty(myAnswer)) {
            TextView noAnswerTextView = new TextView(context);
            noAnswerTextView.setText("未作答");
            noAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            noAnswerTextView.setTextColor(context.getResources().getColor(R.color.wrong_color));
            myAnswerLayout.addView(noAnswerTextView);
        } else {
            List<String> columnNames = question.getClassifitionColumnName();

            selectedChoices.clear(); //每次都需要手动清除 重新装填数据

            // String.split drops trailing empty segments but keeps inner ones. For example,
            // "AA,,AB" gives three segments with an empty middle one, while "AA,," gives just one.
            String[] studentAnswer = myAnswer.split(",");
            // getAnswer must be non-null here, because it is split without a check.
            List stringAnswer = Arrays.asList(question.getAnswer().split(","));//正确答案
            boolean cancoreMap;
            Map correctOrNotMap = new LinkedHashMap<Integer, Boolean>();//true 正确 反正错误
            for (int i = 0; i < studentAnswer.length; i++) {
                cancoreMap = false;
                String studentAn = studentAnswer[i];
                // A segment counts as correct only if the correct answer has the same number of
                // segments and holds this exact string in the same position. For example, with
                // answer "AAAC,AB", the student answer "AB,AAAC" marks both segments wrong, and
                // "ACAA" is not equal to "AAAC".
                if (StringUtils.getListSize(stringAnswer) == studentAnswer.length) {
                    if (studentAn.equals(stringAnswer.get(i))) {
                        cancoreMap = true;
                    }
                }
                correctOrNotMap.put(i, cancoreMap);

                //选项内容
                List<ChoiceListBean> choices = new ArrayList<>();
                //对studentAnswer做一个规范
                if (!TextUtils.isEmpty(studentAn) && !"未作答".equals(studentAn)) {
                    // Each segment is read as two-character option codes: "AAAC" yields AA and AC,
                    // and an odd trailing character is ignored, so "AAA" yields only AA. Codes
                    // with no matching choice are dropped, which can leave an empty list instead
                    // of the null marker.
                    int length = studentAn.length() / 2;
                    for (int j = 0; j < length; j++) {
                        String item = studentAn.substring(j * 2, (j + 1) * 2);//注意 此时的item已经变为"AA"类似的格式
                        for (int k = 0; k < question.getChoiceList().size(); k++) {
                            if (question.getChoiceList().get(k).getOption().equals(item)) {
                                choices.add(question.getChoiceList().get(k));
                                break;
                            }
                        }
                    }
                } else {
                    // The single null is the marker that fillOptionsLayout checks to show this
                    // column as unanswered.
                    choices.add(null);
                }

                selectedChoices.add(choices);
            }

            // Columns come from the question bean, and column i is drawn with answer segment i and
            // correctness entry i, matched purely by position.
            fillOptionsLayout(myAnswerLayout, columnNames, correctOrNotMap);

        }
    }


    /**
     * Draws the correct answer as one row per column, numbered from 1, with every choice in that
     * column's sortName group shown as a chip in option order. It reads optionsBySortName, so
     * getClassifitionColumnName must run just before it. The sort below reorders the map's own
     * lists in place. refreshRightAnswer passes a null map, so the chips keep the normal color.
     */
    private void fillSortedOptionsLayout(LinearLayout containerLayout, List<String> columnNames, Map<Integer, Boolean> enableColorMap) {
        this.columnNames.clear();
        this.columnNames.addAll(columnNames);

        for (int i = 0; i < this.columnNames.size(); i++) {
            View itemView = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView rightViewNumTv = (TextView) itemView.findViewById(R.id.right_view_num_tv);
            TextView noAnswerTextView = (TextView) itemView.findViewById(R.id.no_answer_tv);
            TextView rightViewNameTv = (TextView) itemView.findViewById(R.id.right_view_name_tv);
            XCFlowLayout rightViewXCFlowLayout = (XCFlowLayout) itemView.findViewById(R.id.right_view_layout);
            rightViewNumTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            rightViewNameTv.setText(this.columnNames.get(i));
            boolean enableColor = false;
            if (enableColorMap != null && i < enableColorMap.size()) {
                enableColor = enableColorMap.get(i);
            }

            // Rows beyond the number of groups get a separate red 未作答 text, added to the container
            // just above the row.
            if (optionsBySortName.size() > 0 && i < optionsBySortName.size()) {
                List<ChoiceListBean> selectedChoice = optionsBySortName.get(this.columnNames.get(i));
                Collections.sort(selectedChoice, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareOptions((ChoiceListBean) o1, (ChoiceListBean) o2);
                    }

                    int compareOptions(ChoiceListBean o1, ChoiceListBean o2) {
                        return o1.getOption().compareTo(o2.getOption());//A B C D
                    }
                });
                if (selectedChoice.size() == 1 && selectedChoice.get(0) == null) {
                    noAnswerTextView.setVisibility(View.VISIBLE);
                    rightViewXCFlowLayout.setVisibility(View.GONE);
                } else {
                    rightViewXCFlowLayout.removeAllViews();
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins and padding are raw pixels, while the chip's minimum size is
                    // converted from 30 by 20 dp.
                    params.leftMargin = 2;
                    params.rightMargin = 2;
                    params.topMargin = 2;
                    params.bottomMargin = 2;

                    int playWidth = DisplayUtil.dip2px(context, 30);
                    int playHeight = DisplayUtil.dip2px(context, 20);
                    for (int j = 0; j < StringUtils.getListSize(selectedChoice); j++) {
                        HtmlTextView choose_tv = new HtmlTextView(context, playWidth, playHeight);
                        choose_tv.setMinHeight(playHeight);
                        choose_tv.setMinWidth(playWidth);
                        choose_tv.setImageClick();
                        choose_tv.setHtmlFromString(selectedChoice.get(j).getValue(), false);
                        choose_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        choose_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                        choose_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                        if (enableColorMap != null && !enableColor && canCheckAnswer) {
                            //不正确 显示红色
                            choose_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                            choose_tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                        }
                        choose_tv.setGravity(Gravity.CENTER);
                        choose_tv.setPadding(2, 2, 2, 2);
                        rightViewXCFlowLayout.addView(choose_tv, params);
                    }
                }
            } else {
                TextView noBase = new TextView(context);
                noBase.setText("未作答");
                noBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                noBase.setTextColor(context.getResources().getColor(R.color.wrong_color));
                containerLayout.addView(noBase);
            }
            containerLayout.addView(itemView);
        }
    }

    /**
     * Draws the student's answer: column i shows the choices decoded from selectedChoices entry i,
     * in the order the student wrote them, with no sorting.
     */
    private void fillOptionsLayout(LinearLayout containerLayout, List<String> columnNames, Map<Integer, Boolean> enableColorMap) {
        this.columnNames.clear();
        this.columnNames.addAll(columnNames);

        for (int i = 0; i < this.columnNames.size(); i++) {
            View itemView = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView rightViewNumTv = (TextView) itemView.findViewById(R.id.right_view_num_tv);
            TextView noAnswerTextView = (TextView) itemView.findViewById(R.id.no_answer_tv);
            TextView rightViewNameTv = (TextView) itemView.findViewById(R.id.right_view_name_tv);
            XCFlowLayout rightViewXCFlowLayout = (XCFlowLayout) itemView.findViewById(R.id.right_view_layout);
            rightViewNumTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            rightViewNameTv.setText(this.columnNames.get(i));
            boolean enableColor = false;
            // A missing entry counts as false, so when a map is given and answers can be checked,
            // a row without a correctness entry is drawn red like a wrong one.
            if (enableColorMap != null && i < enableColorMap.size()) {
                enableColor = enableColorMap.get(i);
            }

            // When there are more columns than answer segments, each extra row gets a separate red
            // 未作答 text, added to the container just before the row.
            if (!StringUtils.isEmpty(selectedChoices) && i < selectedChoices.size()) {
                List<ChoiceListBean> selectedChoice = selectedChoices.get(i);
                // The null marker from fillMyAnswer hides the chip area and shows the row's own
                // no-answer text instead.
                if (selectedChoice.size() == 1 && selectedChoice.get(0) == null) {
                    noAnswerTextView.setVisibility(View.VISIBLE);
                    rightViewXCFlowLayout.setVisibility(View.GONE);
                } else {
                    rightViewXCFlowLayout.removeAllViews();
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 2;
                    params.rightMargin = 2;
                    params.topMargin = 2;
                    params.bottomMargin = 2;

                    int playWidth = DisplayUtil.dip2px(context, 30);
                    int playHeight = DisplayUtil.dip2px(context, 20);
                    for (int j = 0; j < StringUtils.getListSize(selectedChoice); j++) {
                        HtmlTextView choose_tv = new HtmlTextView(context, playWidth, playHeight);
                        choose_tv.setMinHeight(playHeight);
                        choose_tv.setMinWidth(playWidth);
                        choose_tv.setImageClick();
                        choose_tv.setHtmlFromString(selectedChoice.get(j).getValue(), false);
                        choose_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        choose_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                        choose_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                        // A chip turns red only when a map is given, this row's entry is false and
                        // answers can be checked. The whole row is colored together, never single
                        // chips.
                        if (enableColorMap != null && !enableColor && canCheckAnswer) {
                            //不正确 显示红色
                            choose_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                            choose_tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                        }
                        choose_tv.setGravity(Gravity.CENTER);
                        choose_tv.setPadding(2, 2, 2, 2);
                        rightViewXCFlowLayout.addView(choose_tv, params);
                    }
                }
            } else {
                TextView noBase = new TextView(context);
                noBase.setText("未作答");
                noBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                noBase.setTextColor(context.getResources().getColor(R.color.wrong_color));
                containerLayout.addView(noBase);
            }
            containerLayout.addView(itemView);
        }
    }

    /**
     * 显示正确答案，未公布时显示提示
     */
    private void refreshRightAnswer() {
        // Cleared first so that repeated setCanCheckAnswer calls do not stack rows.
        rightAnswerLayout.removeAllViews();
        if (!canCheckAnswer) {
            TextView unpublishedTextView = new TextView(context);
            unpublishedTextView.setTextColor(context.getResources().getColor(R.color.maincolor));
            unpublishedTextView.setText("未公布");
            unpublishedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightAnswerLayout.addView(unpublishedTextView);
        } else {
            // Called fresh here so that optionsBySortName is rebuilt from the current question
            // before fillSortedOptionsLayout reads it.
            List<String> columnNames = getClassifitionColumnName();
            fillSortedOptionsLayout(rightAnswerLayout, columnNames, null);
        }
    }

    private void setClassificationView(boolean clickable) {
        // The handwriting branch shows only writeGridView, fed with the question and the inherited
        // detailBean, and locks scrolling. The other branch renders the question text into the
        // WebView, shows the tappable normal grid and turns scrolling on.
        if (studentAnswerEnabled) {
            scrollView.setVisibility(View.GONE);
            writeGridView.setVisibility(View.VISIBLE);
            writeGridView.setData(question, detailBean);
            scrollView.setEnable(false);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            renderContent();
            writeGridView.setVisibility(View.GONE);
            normalGridView.setGridViewClickable(true);
            normalGridView.setDatas(question);
            normalGridView.setFromTask(true);
            scrollView.setEnable(true);
        }
    }
}
