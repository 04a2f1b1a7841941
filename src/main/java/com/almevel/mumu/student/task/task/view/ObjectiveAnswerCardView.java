/*
 * Renders one objective question of a student task as a card that is either an interactive answer
 * area or a graded result. bind stores the question and task, fills the header, then takes one of
 * two paths: setDoneView with showChoiceAnswer or addBlankItem and then showScore, or
 * refreshOptions, which builds rows through setupOptionButton, setupChoiceButton or
 * setupBlankEdit. Click and text listeners write the working answer into the question bean's
 * doing-answers object, then call updateAnswerSelection, which updates
 * QuestionUtils.selectedQuestions and posts a QuestionListHolder on the default EventBus. The
 * fields questionBean and taskDetail are shared by every step, so bind must run before any other
 * method that reads them.
 */
package com.almevel.mumu.student.task.task.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.student.task.R;
import com.almevel.mumu.student.task.model.QuestionListHolder;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.MyTagHandler2;
import com.almevel.mumuclass.lib_common.view.UrlImageGetter;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Card view for a single objective question; all of its state comes from the question and task
 * passed to bind.
 */
public class ObjectiveAnswerCardView extends LinearLayout
{

    /**
     * The left score view shows a verdict word and the right one shows the score text, both filled
     * by showScore.
     */
    private TextView numTv, typeTv, scoreTv, studentRightScoreTv, studentLeftScoreTv;

    /**
     * optionLayout holds the interactive rows and is emptied on each refreshOptions; the two
     * answer layouts receive the correct and the student answers in result mode.
     */
    private LinearLayout optionLayout, answerRightLayout, answerMineLayout;

    private RelativeLayout answerLayout;

    private View rootView;

    //当前题目
    private ResQuestionListBean questionBean;

    //任务实体
    private StudentTaskDetailBean taskDetail;

    /**
     * Kept as a field so the text watchers created in setupBlankEdit compare the answer array
     * against the same count; a failed parse leaves the previous value in place.
     */
    private int blankCount = 0;

    /**
     * Assigned in the constructor before initViews, which inflates with it.
     */
    private Context context;

    public ObjectiveAnswerCardView(Context context)
    {
        // Delegates to the three-argument constructor so every path runs initViews once.
        this(context, null);
    }

    public ObjectiveAnswerCardView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ObjectiveAnswerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must follow the context assignment, because initViews and later row inflation use that
        // field.
        initViews();
    }

    private void initViews()
    {
        // Inflating with this as the root attaches the layout to the card and returns the card
        // itself, so findView searches this view's own children.
        rootView = View.inflate(context, R.layout.layout_student_task_qustion_answer_card_objective, this);
        numTv = findView(R.id.card_objective_choice_item_num_tv);
        typeTv = findView(R.id.card_objective_choice_item_type_tv);
        scoreTv = findView(R.id.card_objective_choice_item_score_tv);

        studentRightScoreTv = findView(R.id.card_objective_choice_item_student_score_right_tv);
        studentLeftScoreTv = findView(R.id.card_objective_choice_item_student_score_left_tv);

        optionLayout = findView(R.id.card_objective_item_option_layout);
        answerLayout = findView(R.id.card_objective_item_answer_layout);
        answerRightLayout = findView(R.id.card_objective_item_answer_right_layout);
        answerMineLayout = findView(R.id.card_objective_item_answer_mine_layout);
    }

    /**
     * Inflates one numbered row for blank i, renders answerContent as HTML in it and appends it to
     * parentLayout; blankAnswers must hold an entry at i unless answerContent is the unanswered
     * placeholder.
     */
    private void addBlankItem(int i, String answerContent, List<ResQuestionListBean.BlankAnswer> blankAnswers, LinearLayout parentLayout)
    {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_student_task_qustion_answer_card_list_blank_done_item, null);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is a raw pixel value, not converted from dp.
        linearLayout.leftMargin = 15;
        layout.setLayoutParams(linearLayout);
        HtmlTextView richTv = (HtmlTextView) layout.findViewById(R.id.card_objective_blanks_done_item_content_tv);
        TextView nunTv = (TextView) layout.findViewById(R.id.card_objective_blanks_done_item_num_tv);

        // Numbering is one-based, so index 0 is shown as 1.
        nunTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
        richTv.setHtmlFromString(answerContent, false);


        // The placeholder text is checked first and always gets the wrong color; otherwise a
        // singleStatus of "0" gets the main color and any other status, including null, gets the
        // wrong color.
        if ("未作答".equals(answerContent))
            richTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
        else if ("0".equals(blankAnswers.get(i).getSingleStatus()))
            richTv.setTextColor(context.getResources().getColor(R.color.maincolor));
        else
            richTv.setTextColor(context.getResources().getColor(R.color.wrong_color));

        parentLayout.addView(layout);
    }

    /**
     * Chooses the verdict by exact double comparison: with a full score of 5, a student score of 0
     * is wrong, 5 is correct and 2.5 is partial. A zero full score with a zero student score falls
     * into the first branch; choiceStatusTv gets the same color as the verdict.
     */
    private void showScore(ResQuestionListBean questionBean, TextView choiceStatusTv)
    {
        double studentScore = questionBean.getStudentScore();
        double fullScore = questionBean.getScoreTotal();
        if (studentScore == 0)
        {
            //错误
            studentRightScoreTv.setText(String.format("得分%s", Utils.getScoreString((float) studentScore)));
            studentLeftScoreTv.setText("错误");
            studentLeftScoreTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            choiceStatusTv.setTextColor(context.getResources().getColor(R.color.wrong_color));
        }
        else if (studentScore == fullScore)
        {
            //正确
            studentLeftScoreTv.setText("正确");
            studentLeftScoreTv.setTextColor(context.getResources().getColor(R.color.maincolor));
            // In this branch the student score equals the full score, so showing the full score
            // shows the student's score.
            studentRightScoreTv.setText(String.format("得分%s", Utils.getScoreString((float) fullScore)));
            choiceStatusTv.setTextColor(context.getResources().getColor(R.color.maincolor));
        }
        else
        {
            //半对
            studentLeftScoreTv.setText("半对");
            studentLeftScoreTv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
            studentRightScoreTv.setText(String.format(Locale.getDefault(), "得分%s", Utils.getScoreString((float) studentScore)));
            choiceStatusTv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
        }
    }

    /**
     * True adds the question through QuestionUtils; false removes the first entry with the same
     * question id. Either way the whole list is posted so listeners receive the current selection.
     */
    private void updateAnswerSelection(boolean isAnswer, ResQuestionListBean questionBean)
    {

        if (isAnswer)
        {
            QuestionUtils.addSelectedQuestion(questionBean);
        }
        else
        {
            for (ResQuestionListBean question : QuestionUtils.selectedQuestions)
            {
                if (question.getQuestionId().equals(questionBean.getQuestionId()))
                {
                    // The break right after remove keeps the for-each loop from advancing over the
                    // changed collection, which standard collections reject.
                    QuestionUtils.selectedQuestions.remove(question);
                    break;
                }
            }

        }

        EventBus.getDefault().post(new QuestionListHolder(QuestionUtils.selectedQuestions));
    }

    /**
     * Builds a fresh view for the correct answer and fills tv with the student's answer, then
     * appends both to the answer layouts. For true/false questions "0" and "1" are mapped to
     * labels; other answer values leave the correct view empty and show the raw student value.
     */
    private void showChoiceAnswer(ResQuestionListBean data, @NonNull TextView tv)
    {
        TextView rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setTextColor(context.getResources().getColor(R.color.maincolor));

        if ("QT004".equals(data.getFilterType()))
        {
            if ("0".equals(data.getAnswer()))
                rightTv.setText("错误");
            else if ("1".equals(data.getAnswer()))
                rightTv.setText("正确");

            if ("0".equals(data.getStudentAnswer()))
                tv.setText("错误");
            else if ("1".equals(data.getStudentAnswer()))
                tv.setText("正确");
            else
                tv.setText(TextUtils.isEmpty(data.getStudentAnswer()) ? "未作答" : data.getStudentAnswer());
        }
        else
        {
            rightTv.setText(data.getAnswer());
            // A null or empty student answer is shown as the unanswered placeholder.
            tv.setText(TextUtils.isEmpty(data.getStudentAnswer()) ? "未作答" : data.getStudentAnswer());
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        answerRightLayout.addView(rightTv);
        answerMineLayout.addView(tv);
    }

    /**
     * 判断是否提交
     */
    private boolean isSubmitted()
    {
        String commitStr = "003";
        // Returns true only when the task's student status equals "003"; taskDetail must already
        // be set by bind.
        return commitStr.equals(taskDetail.getStudentStatus());
    }

    /**
     * 显示选项
     */
    private void refreshOptions()
    {
        // Rebuilds optionLayout from scratch on every call, so calling it after each answer change
        // redraws all highlights from questionBean.
        String filterType = questionBean.getFilterType();
        int optionCount = 0;
        try
        {
            // A null or non-numeric size throws NumberFormatException, which leaves optionCount at
            // 0.
            optionCount = Integer.parseInt(questionBean.getOptionSize());
        }
        catch (NumberFormatException ignored)
        {

        }
        // 构造选项
        optionLayout.removeAllViews();
        if ("QT004".equals(filterType))
        {
            // With no usable size a true/false question gets two rows, one per label.
            optionCount = optionCount == 0 ? 2 : optionCount;
        }
        // 填空
        else if ("QT003".equals(filterType))
        {
            if ("001".equals(questionBean.getObjective()))
            {
                // Objective blanks with no usable size fall back to the number of entries in the
                // answer list.
                optionCount = optionCount == 0 ? StringUtils.getListSize(questionBean.getAnswerList()) : optionCount;
            }
        }
        // optionView stays null for any type this loop does not handle, and for blanks whose
        // objective flag is not "001", so no rows are added for them.
        View optionView = null;
        for (int i = 0; i < optionCount; i++)
        {
            // 多选单选
            if ("QT001".equals(filterType) || "QT002".equals(filterType) || "QT004".equals(filterType))
            {
                optionView = LayoutInflater.from(context).inflate(R.layout.layout_student_task_qustion_answer_card_list_item, null);
                Button eler = (Button) optionView.findViewById(R.id.card_objective_item_option_tv);
                if ("QT004".equals(filterType))
                {
                    setupOptionButton(eler, i);
                }
                else
                {
                    setupChoiceButton(eler, i, optionCount);
                }
                // Buttons sit side by side, while blank rows stack vertically.
                optionLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // 填空
            else if ("QT003".equals(filterType))
            {
                //填空
                optionLayout.setOrientation(LinearLayout.VERTICAL);
                if ("001".equals(questionBean.getObjective()))
                {
                    optionView = LayoutInflater.from(context).inflate(R.layout.layout_student_task_qustion_answer_card_list_blanks_item, null);
                    TextView itemPositionTv = (TextView) optionView.findViewById(R.id.card_objective_blanks_item_num_tv);
                    EditText et = (EditText) optionView.findViewById(R.id.card_objective_blanks_item_et);
                    itemPositionTv.setText(String.format(Locale.getDefault(), "%d、", i + 1));
                    // When isSubmitted is true the field is editable through setupBlankEdit;
                    // otherwise it shows the saved student blank answer read-only, which requires
                    // studentBlankAnswers to have at least optionCount entries.
                    if (isSubmitted())
                        setupBlankEdit(et, i);
                    else
                    {
                        String answerContent = questionBean.getStudentBlankAnswers().get(i).getSingleAnswer();
                        et.setText(answerContent);
                        et.setEnabled(false);
                    }
                }
            }
            if (optionView != null)
                optionLayout.addView(optionView);
        }
    }

    /**
     * 显示已批改正确答案
     */
    private void setDoneView(ResQuestionListBean data)
    {
        // Builds the result view; choiceStatusTv is colored by showScore whether or not
        // showChoiceAnswer attached it.
        String filterType = data.getFilterType();
        TextView choiceStatusTv = new TextView(context);
        // 选择
        if ("QT001".equals(filterType) || "QT002".equals(filterType) || "QT004".equals(filterType))
        {
            showChoiceAnswer(data, choiceStatusTv);
        }
        // 填空
        else
        {
            // 填空正确答案
            List<ResQuestionListBean.BlankAnswer> answerList = data.getBlankAnswers();
            // Correct answers go to the right layout and student answers to the mine layout, each
            // row colored by the singleStatus of its own list.
            for (int i = 0; i < StringUtils.getListSize(answerList); i++)
            {
                ResQuestionListBean.BlankAnswer blankAnswer = answerList.get(i);
                String answer = blankAnswer.getSingleAnswer();
                addBlankItem(i, answer, answerList, answerRightLayout);
            }
            //填空的学生答案
            List<ResQuestionListBean.BlankAnswer> studentBlankAnswers = data.getStudentBlankAnswers();
            for (int i = 0; i < StringUtils.getListSize(studentBlankAnswers); i++)
            {
                ResQuestionListBean.BlankAnswer blankAnswer = studentBlankAnswers.get(i);
                String answer = blankAnswer.getSingleAnswer();
                addBlankItem(i, answer, studentBlankAnswers, answerMineLayout);
            }
        }
        showScore(data, choiceStatusTv);
    }

    protected <T extends View> T findView(@IdRes int id)
    {
        // The cast is unchecked, so a mismatched target type fails with ClassCastException at the
        // caller's assignment.
        return (T) rootView.findViewById(id);
    }

    /**
     * ABCD这样的选项排序
     */
    public String sortChars(String str)
    {
        // Sorts by char value so a multi-choice answer has one canonical form regardless of click
        // order; for example "CA" becomes "AC".
        char[] chars = str.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * 对勾的按钮
     */
    public void setupOptionButton(Button optionBtn, final int position)
    {
        // The cast requires the button's parent in the item layout to be a RelativeLayout; the
        // button is sized to 64 by 36 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionBtn.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(context, 36);
        layoutParams.width = DisplayUtil.dip2px(context, 64);
        optionBtn.setLayoutParams(layoutParams);

        // Row 0 is labeled as true and every other row as false; the click handler maps these
        // labels back to "1" and "0".
        if (position == 0)
        {
            optionBtn.setText("正确");
        }
        else
        {
            optionBtn.setText("错误");
        }


        // When isSubmitted is true the highlight follows questionBean's stored position; otherwise
        // it follows the student answer, which must be non-null here.
        if (isSubmitted())
        {

            if (position == questionBean.getPosition())
                optionBtn.setBackgroundResource(R.drawable.student_task_blue_shape);
            else
                optionBtn.setBackgroundResource(R.drawable.student_task_gray_shape);
        }
        else
        {
            if (questionBean.getStudentAnswer().contains("1") && optionBtn.getText().equals("正确"))
                optionBtn.setBackgroundResource(R.drawable.student_task_blue_shape);
            else if (questionBean.getStudentAnswer().contains("0") && optionBtn.getText().equals("错误"))
                optionBtn.setBackgroundResource(R.drawable.student_task_blue_shape);
            else
                optionBtn.setBackgroundResource(R.drawable.student_task_gray_shape);
        }


        optionBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Changes proceed only when isSubmitted returns true; otherwise a short toast is
                // shown and nothing is stored.
                if (!isSubmitted())
                {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }
                else
                {


                    QustionsAnswers questionData = new QustionsAnswers();
                    questionData.setFilterType(questionBean.getFilterType());
                    questionData.setQuestionId(questionBean.getQuestionId());
                    questionBean.setPosition(position);
                    String oldChooseAnswer = "";
                    if (questionBean.getDoingAnswers() != null)
                        oldChooseAnswer = questionBean.getDoingAnswers().getChoiceAnswer();
                    questionBean.setDoingAnswers(questionData);
                    String chooseAnswer = "";
                    if (optionBtn.getText().toString().equals("正确"))
                        chooseAnswer = "1";
                    else
                        chooseAnswer = "0";

                    // Clicking the already chosen label clears it: with an old answer of "1",
                    // clicking the true button gives "1" again, so position becomes -1 and the
                    // answer becomes empty. Clicking the false button instead stores "0" and
                    // position 1.
                    if (!chooseAnswer.equals(oldChooseAnswer))
                    {
                        questionBean.getDoingAnswers().setChoiceAnswer(chooseAnswer);
                        questionBean.setPosition(position);
                    }
                    else
                    {
                        questionBean.setPosition(-1);
                        if (questionBean.getDoingAnswers() != null)
                            questionBean.getDoingAnswers().setChoiceAnswer("");
                    }


                    //更新答题卡
                    updateAnswerSelection(true, questionBean);
                    //调用更新界面
                    refreshOptions();
                }
            }
        });
    }

    /**
     * 显示选项的按钮
     */
    public void setupChoiceButton(Button optionBtn, final int position, final int optionCount)
    {
        // Each button is screen width in dp divided by the option count, minus 20, kept square and
        // capped at 36 dp. For example, 360 dp with 4 options gives 70, capped to 36, while 12
        // options gives 10 by 10; optionCount is at least 1 because the caller's loop ran.
        int width = DisplayUtil.getScreenWidthDp(Utils.getActivity(optionBtn)) / optionCount - 20;
        int height = width;
        if (height > 36)
        {
            height = 36;
            width = 36;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionBtn.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(context, height);
        layoutParams.width = DisplayUtil.dip2px(context, width);
        optionBtn.setLayoutParams(layoutParams);

        optionBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // As with the true/false buttons, edits proceed only when isSubmitted returns
                // true; otherwise a toast is shown.
                if (!isSubmitted())
                {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }
                else
                {
                    QustionsAnswers questionData = new QustionsAnswers();
                    questionData.setFilterType(questionBean.getFilterType());
                    questionData.setQuestionId(questionBean.getQuestionId());
                    questionBean.setPosition(position);
                    String oldChooseAnswer = "";
                    if (questionBean.getDoingAnswers() != null)
                        oldChooseAnswer = questionBean.getDoingAnswers().getChooseAnswer();
                    String chooseAnswer;
                    // 保存选择的答案
                    if (!oldChooseAnswer.contains(optionBtn.getText().toString()))
                    {
                        if (questionBean.getFilterType().equals("QT002"))
                            chooseAnswer = optionBtn.getText().toString() + oldChooseAnswer;
                        else
                            chooseAnswer = optionBtn.getText().toString();
                    }
                    else
                    {
                        chooseAnswer = oldChooseAnswer.replace(optionBtn.getText().toString(), "");
                    }

                    questionBean.setDoingAnswers(questionData);
                    // Sorting after the prepend keeps the stored string ordered, so a click that
                    // prepends a later label to "AC" yields the same stored form as any other
                    // click order.
                    questionBean.getDoingAnswers().setChooseAnswer(sortChars(chooseAnswer));

                    //更新答题卡
                    updateAnswerSelection(!TextUtils.isEmpty(chooseAnswer), questionBean);
                    //调用更新界面
                    refreshOptions();
                }
            }
        });
        // The label is set after the listener is attached, but the listener reads the button text
        // only at click time, so this label is what gets stored and matched.
        String num = Num2ChineseUtils.num2char(position + 1);
        optionBtn.setText(num);
        // When isSubmitted is true the highlight follows the in-progress chosen answer; otherwise
        // it follows whether the saved student answer contains this label.
        if (isSubmitted())
        {
            if (questionBean.getDoingAnswers() != null && !TextUtils.isEmpty(questionBean.getDoingAnswers().getChooseAnswer()) && questionBean.getDoingAnswers().getChooseAnswer().contains(num))
                optionBtn.setBackgroundResource(R.drawable.student_task_blue_shape);
            else
                optionBtn.setBackgroundResource(R.drawable.student_task_gray_shape);
        }
        else
        {
            if (questionBean.getStudentAnswer().contains(optionBtn.getText()))
                optionBtn.setBackgroundResource(R.drawable.student_task_blue_shape);
            else
                optionBtn.setBackgroundResource(R.drawable.student_task_gray_shape);
        }
    }

    /**
     * 填空
     */
    public void setupBlankEdit(EditText editText, final int blankDouIndex)
    {
        // 填空数量
        if (!TextUtils.isEmpty(questionBean.getAnswer()))
        {
            // blankCount comes from the answer list when an answer string exists. Otherwise it
            // is taken from optionSize, the same count that built the input rows.
            blankCount = questionBean.getAnswerList().size();
        }
        else
        {
            // A failed parse keeps blankCount at its previous value, which starts at 0.
            try
            {
                blankCount = Integer.parseInt(questionBean.getOptionSize());
            }
            catch (NumberFormatException ignored)
            {

            }
        }
        // 只进行初始化操作
        if (questionBean.getDoingAnswers() == null || questionBean.getDoingAnswers().getBlankAnswers() == null || questionBean.getDoingAnswers().getBlankAnswers().length != blankCount)
        {
            String[] blanks = new String[blankCount];
            Arrays.fill(blanks, "");
            QustionsAnswers content = new QustionsAnswers();
            content.setFilterType(questionBean.getFilterType());
            content.setQuestionId(questionBean.getQuestionId());
            content.setBlankAnswers(blanks);
            questionBean.setDoingAnswers(content);
        }
        // Renders the saved entry as HTML with image and tag handling; blankDouIndex must be below
        // the array length, and the caller's row count can differ from blankCount when an answer
        // string exists.
        if (questionBean.getDoingAnswers().getBlankAnswers() != null && questionBean.getDoingAnswers().getBlankAnswers().length > 0)
        {
            editText.setText(Html.fromHtml(questionBean.getDoingAnswers().getBlankAnswers()[blankDouIndex], new UrlImageGetter(editText, getContext()), new MyTagHandler2(getContext())));
        }

        // The watcher is attached after the initial setText, so filling the saved value does not
        // fire it or change the selection.
        editText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!isSubmitted())
                {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }
                else
                {
                    // The case hint fires only when the first character is typed into an empty,
                    // focused field and that character is uppercase.
                    if (before == 0 && editText.isFocused() && s.length() == 1 && Character.isUpperCase(s.charAt(0)))
                    {
                        Toast.makeText(context, "答案区分大小写,您首字母选择了大写哦", Toast.LENGTH_LONG).show();
                    }
                    // 只进行初始化操作
                    if (questionBean.getDoingAnswers() == null || questionBean.getDoingAnswers().getBlankAnswers() == null || questionBean.getDoingAnswers().getBlankAnswers().length != blankCount)
                    {
                        // This re-created array is not pre-filled, so untouched entries stay null
                        // until typed into.
                        String[] blanks = new String[blankCount];
                        QustionsAnswers content = new QustionsAnswers();
                        content.setFilterType(questionBean.getFilterType());
                        content.setQuestionId(questionBean.getQuestionId());
                        content.setBlankAnswers(blanks);
                        questionBean.setDoingAnswers(content);
                    }
                    // Stores the raw typed text, while the initial fill rendered the stored value
                    // as HTML.
                    questionBean.getDoingAnswers().getBlankAnswers()[blankDouIndex] = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs without the isSubmitted check and looks only at this field: clearing one
                // blank removes the whole question from the selection even if other blanks hold
                // text.
                if (TextUtils.isEmpty(s.toString()))
                    updateAnswerSelection(false, questionBean);
                else
                    updateAnswerSelection(true, questionBean);
            }
        });
    }

    //数据绑定
    public void bind(ResQuestionListBean data, StudentTaskDetailBean taskDetail)
    {
        // Both fields are stored first because every later step, including isSubmitted, reads
        // them.
        this.taskDetail = taskDetail;
        questionBean = data;
        numTv.setText(String.format("%s、", data.getQuestionNum()));
        typeTv.setText(data.getQuestionFilterTypeName());
        scoreTv.setText(String.format("（本题%s分）", data.getScoreTotal()));

        // In result mode the option rows are hidden and the graded answers and score are shown;
        // otherwise the rows are built and the score views hidden.
        if (QuestionUtils.isResultVisible(taskDetail))
        {
            optionLayout.setVisibility(View.GONE);
            studentRightScoreTv.setVisibility(View.VISIBLE);
            studentLeftScoreTv.setVisibility(View.VISIBLE);
            answerRightLayout.setVisibility(View.VISIBLE);
            answerMineLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);

            setDoneView(data);
        }
        else
        {
            refreshOptions();
            studentRightScoreTv.setVisibility(View.GONE);
            studentLeftScoreTv.setVisibility(View.GONE);
        }
    }
}
