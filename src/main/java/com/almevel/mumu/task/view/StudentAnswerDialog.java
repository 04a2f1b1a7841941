/*
 * Shows one student's answer to one question in a dialog, choosing the layout by the question's
 * filter type. The constructor stores the question, its filter type and the student, then initView
 * inflates the dialog, caps its height and calls showAnswer, so all content is built before the
 * dialog is shown. showAnswer sends fill-in-the-blank text answers to per-blank rows, matching
 * answers to fillMatching (which relies on parseAnswers), classification answers to
 * fillClassification, and everything else to showMediaAnswer, which plays an .mp3 answer or shows
 * an image. Matching and classification mark each answer group right or wrong by comparing it with
 * the comma-separated correct answer at the same position.
 */
package com.almevel.mumu.task.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudentAnswerDialog extends Dialog {

    private TextView titleTv;
    private ImageView closeBtn;

    private ImageView answerImg;
    private LinearLayout answerBlank;
    private RelativeLayout answerParent;
    private Context context;
    private String filterType;
    private ResQuestionListBean.Student student;
    private ResQuestionListBean question;

    public StudentAnswerDialog(Context context,
                               ResQuestionListBean resQuestionList,
                               ResQuestionListBean.Student student) {

        super(context, R.style.dialog);
        this.context = context;
        this.filterType = resQuestionList.getFilterType();
        this.student = student;
        this.question = resQuestionList;
        // Building the views here means the dialog is complete once constructed; callers only need
        // to call show.
        initView();
    }

    private void initView() {

        final View contentView = View.inflate(context,
                R.layout.layout_look_student_answer_dialog,
                null);

        titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        answerImg = (ImageView) contentView.findViewById(R.id.answer_img);
        answerBlank = (LinearLayout) contentView.findViewById(R.id.answer_blank);
        answerParent = (RelativeLayout) contentView.findViewById(R.id.answer_parent);
        titleTv.setText("查看");
        closeBtn = (ImageView) contentView.findViewById(R.id.close_btn);
        setContentView(contentView);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        //动态设置dialog最大高度
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // Runs after every layout pass; once the content is taller than 1100 pixels the
                // window is fixed at 1100 high with wrapped width, otherwise the window keeps its
                // size.
                if (contentView.getHeight() > 1100) {
                    getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 1100);
                }
            }
        });

        // Must follow setContentView, since showAnswer fills views found in the inflated content.
        showAnswer();
    }

    /**
     * 每个分组中学生所选的选项
     */
    private List<List<ChoiceListBean>> choiceGroups = new ArrayList<>();

    /**
     * Fills the given layout with one row per classification column, listing the options the
     * student placed in that column. The student answer is split on commas into groups, each made
     * of two-character option codes, and each code is looked up in the question's choice list. For
     * student "A1B2,C3" and correct answer "A1B2,C4", group 0 is right and group 1 wrong; with
     * correct answer "A1B2" alone, both are wrong because the group counts differ.
     */
    private void fillClassification(LinearLayout classificationContent) {

        List<String> columns = question.getClassifitionColumnName();
        // Cleared first so a repeated call does not append to groups from an earlier call.
        choiceGroups.clear();

        // String.split drops trailing empty strings, so "A1,," gives one group, while an empty
        // answer gives a single empty group.
        String[] groups = student.getStudentAnswer().split(",");
        // 正确答案有序集合
        List<String> rightGroups = Arrays.asList(question.getAnswer().split(","));
        // 是否匹配正确答案
        Map<Integer, Boolean> isRightAnswerMap = new LinkedHashMap<>();

        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            // The && order matters: rightGroups.get(i) is evaluated only after the counts match,
            // so i is always a valid index there.
            boolean isRightAnswer = false;
            // A group counts as right only when both group counts match and it equals the correct
            // group in the same column position.
            if (StringUtils.getListSize(rightGroups) == groups.length &&
                    rightGroups.get(i).equals(group)) { // 正确答案的规则：groups的所有分组字母在这里都要找得到
                isRightAnswer = true;
            }
            // Every index from 0 to groups.length - 1 gets an entry, so a later lookup with an
            // index below the map size always finds a value.
            isRightAnswerMap.put(i, isRightAnswer);

            List<ChoiceListBean> groupChoices = new ArrayList<>();
            if (TextUtils.isEmpty(group) ||
                    "未作答".equals(group)) { // 未作答
                // A single null entry marks an unanswered group; the drawing loop below checks for
                // exactly this shape.
                groupChoices.add(null);
            } else {
                // Integer division drops an odd trailing character: "A1B" yields one code, "A1".
                int len = group.length() / 2;
                for (int j = 0; j < len; j++) {
                    String optionCode = group.substring(j * 2, (j + 1) * 2);
                    // Codes with no matching option are skipped, so a group can end up with fewer
                    // choices than codes; the first matching option wins.
                    for (int k = 0; k < question.getChoiceList().size(); k++) {
                        if (question.getChoiceList().get(k).getOption().equals(optionCode)) {
                            groupChoices.add(question.getChoiceList().get(k));
                            break;
                        }
                    }
                }
            }
            choiceGroups.add(groupChoices);

        }

        /** 动态显示选项 */
        for (int i = 0; i < columns.size(); i++) {
            // Rows follow the question's columns, not the student's groups, so extra student
            // groups are never drawn and missing ones show as unanswered.
            View inflate = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView right_view_num_tv = (TextView) inflate.findViewById(R.id.right_view_num_tv);
            TextView no_answer_tv = (TextView) inflate.findViewById(R.id.no_answer_tv);
            TextView right_view_name_tv = (TextView) inflate.findViewById(R.id.right_view_name_tv);
            XCFlowLayout right_view_layout = (XCFlowLayout) inflate.findViewById(R.id
                    .right_view_layout);

            right_view_num_tv.setText(String.format(Locale.getDefault(),"%d", (i + 1)));
            right_view_name_tv.setText(columns.get(i));

            boolean isRight = false;
            // Columns beyond the student's groups keep the false flag.
            if (i < isRightAnswerMap.size()) {
                isRight = isRightAnswerMap.get(i);
            }

            // For a column past the student's groups, a red 未作答 label is added above the row, and
            // the row is added with its number and column name but no options filled in.
            if (StringUtils.isEmpty(choiceGroups) || i >= choiceGroups.size()) { // 没有作答
                TextView textView = new TextView(context);
                textView.setText("未作答");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(context.getResources().getColor(R.color
                        .wrong_color));
                classificationContent.addView(textView);
                classificationContent.addView(inflate);
                continue;
            }

            List<ChoiceListBean> groupChoices = choiceGroups.get(i);
            // Matches the placeholder that the parsing loop stores for empty or 未作答 groups.
            if (groupChoices.size() == 1 && groupChoices.get(0) == null) { // 未作答
                no_answer_tv.setVisibility(View.VISIBLE);
                right_view_layout.setVisibility(View.GONE);
            } else {
                right_view_layout.removeAllViews();
                ViewGroup.MarginLayoutParams optionParams = new ViewGroup.MarginLayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                optionParams.leftMargin = 2;
                optionParams.rightMargin = 2;
                optionParams.topMargin = 2;
                optionParams.bottomMargin = 2;
                // 选项控件的尺寸
                int maxWidth = DisplayUtil.dip2px(context, 30);
                int maxHeight = DisplayUtil.dip2px(context, 20);

                for (int j = 0; j < StringUtils.getListSize(groupChoices); j++) {
                    HtmlTextView htmlTextView = new HtmlTextView(context, maxWidth, maxHeight);
                    htmlTextView.setMinHeight(maxHeight);
                    htmlTextView.setMinWidth(maxWidth);
                    htmlTextView.setImageClick();
                    htmlTextView.setHtmlFromString(groupChoices.get(j).getValue(), false);
                    htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    htmlTextView.setTextColor(context.getResources().getColor(R
                            .color.maincolor));
                    htmlTextView.setBackgroundResource(R.drawable
                            .classification_right_item_bg);
                    // One right/wrong flag covers the whole column, so every option in a wrong
                    // group gets the wrong colour and background.
                    if (!isRight) {
                        htmlTextView.setTextColor(context.getResources().getColor(R
                                .color.wrong_color));
                        htmlTextView.setBackgroundResource(R.drawable
                                .classification_wrong_item_bg);
                    }

                    htmlTextView.setGravity(Gravity.CENTER);
                    htmlTextView.setPadding(2, 2, 2, 2);

                    right_view_layout.addView(htmlTextView, optionParams);
                }
            }
            classificationContent.addView(inflate);
        }

    }

    /**
     * 分割选择分组选项
     */
    private void parseAnswers(Map<String, List<ChoiceListBean>> answerMap, String answers, Map<Integer, Boolean>
            isRightAnswerMap) {
        // Nothing is added to either map when the answer is empty or null, so callers then draw no
        // rows. Each comma-separated group adds exactly one entry to answerMap and, when
        // isRightAnswerMap is given, one flag under the same index, which lets fillMatching pair
        // them by counting.
        if (!TextUtils.isEmpty(answers)) {
            String[] groups = answers.split(",");
            // 正确答案有序集合
            List<String> rightGroups = Arrays.asList(question.getAnswer().split(","));
            for (int i = 0; i < groups.length; i++) {
                String group = groups[i];
                // Passing a null map skips correctness marking and only parses the options.
                if (isRightAnswerMap != null) {
                    boolean isRightAnswer = false;
                    if (StringUtils.getListSize(rightGroups) == groups.length &&
                            rightGroups.get(i).equals(group)) { // 正确答案的规则：groups的所有分组字母在这里都要找得到
                        isRightAnswer = true;
                    }
                    isRightAnswerMap.put(i, isRightAnswer);
                }

                if (TextUtils.isEmpty(group) ||
                        "未作答".equals(group)) { // 未作答
                    // The index in the key keeps several unanswered groups apart; the null value
                    // stands for no options.
                    answerMap.put("未作答" + i, null);
                    continue;
                }

                List<String> answerCodes = new ArrayList<>();
                // 每2个编码分为一组
                int len = group.length() / 2;
                for (int j = 0; j < len; j++) {
                    String anwser = group.substring(j * 2, (j + 1) * 2);
                    answerCodes.add(anwser);
                }
                List<ChoiceListBean> answerVals = new ArrayList<>();

                // 根据编码向values索引value值
                for (String code :
                        answerCodes) {
                    // For each code the first option whose code equals it is taken; unknown codes
                    // add nothing.
                    for (ChoiceListBean item :
                            question.getChoiceList()) {
                        if (code.equals(item.getOption())) {
                            answerVals.add(item);
                            break;
                        }
                    }
                }
                // Keyed by the group text and its index, so equal groups keep separate entries
                // in their own positions.
                answerMap.put(group + "," + i, answerVals);
            }

        }
    }

    /**
     * 显示答案
     */
    private void showAnswer() {
        // Filter types are compared as literal codes; any type other than QT003, QT009 and QT010
        // falls through to the media answer.
        if ("QT003".equals(filterType)) { /** 填空题 */
            // The question object passed in is changed to carry this student's answer.
            question.setStudentAnswer(student.getStudentAnswer());
            if (question.isNeedPictureAnswer()) { //图片作答
                showMediaAnswer();
            } else { //文字作答
                answerImg.setVisibility(View.GONE);
                // One row is added per blank in the student's blank answer list.
                for (int i = 0; i < StringUtils.getListSize(student.getStudentBlankAnswers()); i++) {
                    View view = View.inflate(context, R.layout.layout_task_blank_answer,
                            null);
                    HtmlTextView answer = (HtmlTextView) view.findViewById(R.id.answer_my);
                    ImageView answerResut = (ImageView) view.findViewById(R.id
                            .answer_YesOrNo);
                    TextView tvNumber = (TextView) view.findViewById(R.id.number);
                    tvNumber.setText(String.format(Locale.getDefault(),"%d", (i + 1)));

                    // With a single blank the number label is hidden, as there is nothing to tell
                    // apart.
                    if (student.getStudentBlankAnswers().size() == 1) {
                        tvNumber.setVisibility(View.GONE);
                    } else {
                        tvNumber.setVisibility(View.VISIBLE);
                    }
                    answer.setHtmlFromString(student.getStudentBlankAnswers().get(i)
                            .getSingleAnswer(), false);
                    // Unanswered blanks show their 未作答 text in red.
                    if ("未作答".equals(student.getStudentBlankAnswers().get(i)
                            .getSingleAnswer())) {
                        answer.setTextColor(context.getResources().getColor(R.color.red_f6));
                    }
                    // A status of "0" shows the right icon; any other value, including null, shows
                    // the error icon.
                    if ("0".equals(student.getStudentBlankAnswers().get(i)
                            .getSingleStatus())) {
                        answerResut.setImageResource(R.drawable.icon_answer_rigth);
                    } else {
                        answerResut.setImageResource(R.drawable.icon_answer_error);
                    }

                    answerBlank.addView(view);
                }
            }
        } else if ("QT009".equals(filterType)) { /** 配伍题 */
            // The answer image is hidden because this type is drawn as option rows in answerBlank.
            answerImg.setVisibility(View.GONE);
            fillMatching(answerBlank);

        } else if ("QT010".equals(filterType)) { /** 分类题 */
            answerImg.setVisibility(View.GONE);
            fillClassification(answerBlank);
        } else {
            showMediaAnswer();
        }
    }

    /**
     * Adds one row per student answer group for a matching question, numbered from 1 and coloured
     * by whether the group equals the correct group at the same position. Rows come from
     * parseAnswers, whose maps hold one entry per group in input order, so the counter i indexes
     * the same group in both.
     */
    private void fillMatching(LinearLayout matchingRootBoxes) {

        Map<String, List<ChoiceListBean>> answerMap = new LinkedHashMap<>();
        // 是否匹配正确答案
        Map<Integer, Boolean> isRightAnswerMap = new LinkedHashMap<>();
        parseAnswers(answerMap, student.getStudentAnswer(), isRightAnswerMap);

        Collection<List<ChoiceListBean>> answers = answerMap.values();

        int i = 0;
        for (List<ChoiceListBean> item :
                answers) {
            // Read before i++ so the flag for group 0 pairs with the first row, while the label
            // below uses the incremented value and starts at 1.
            boolean isRightAnswer = isRightAnswerMap.get(i);

            i++;
            View matchingRight = View.inflate(context, R.layout.matching_right_view, null);
            TextView right_view_num_tv = (TextView) matchingRight.findViewById(R.id.right_view_num_tv);
            TextView no_answer_tv = (TextView) matchingRight.findViewById(R.id.no_answer_tv);

            XCFlowLayout right_view_layout = (XCFlowLayout) matchingRight.findViewById(R.id.right_view_layout);

            right_view_num_tv.setText(String.format(Locale.getDefault(),"%d", i));

            // An empty option list shows the no-answer label instead of the option layout.
            if (StringUtils.isEmpty(item)) {
                no_answer_tv.setVisibility(View.VISIBLE);
                right_view_layout.setVisibility(View.GONE);
                matchingRootBoxes.addView(matchingRight);
                continue;
            }

            right_view_layout.removeAllViews();
            ViewGroup.MarginLayoutParams optionParams = new ViewGroup.MarginLayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionParams.leftMargin = 3;
            optionParams.rightMargin = 3;
            optionParams.topMargin = 3;
            optionParams.bottomMargin = 3;
            // 选项控件的尺寸
            int maxWidth = DisplayUtil.dip2px(context, 30);
            int maxHeight = DisplayUtil.dip2px(context, 20);
            for (int j = 0; j < StringUtils.getListSize(item); j++) {
                HtmlTextView htmlTextView = new HtmlTextView(context, maxWidth, maxHeight);
                htmlTextView.setMinHeight(maxHeight);
                htmlTextView.setMinWidth(maxWidth);
                htmlTextView.setImageClick();
                htmlTextView.setHtmlFromString(item.get(j).getValue(), false);
                htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                htmlTextView.setTextColor(context.getResources().getColor(R.color
                        .maincolor));
                htmlTextView.setBackgroundResource(R.drawable
                        .classification_right_item_bg);
                // As in classification, one flag colours every option of the group.
                if (!isRightAnswer) {
                    htmlTextView.setTextColor(context.getResources().getColor(R
                            .color.wrong_color));
                    htmlTextView.setBackgroundResource(R.drawable
                            .classification_wrong_item_bg);
                }

                htmlTextView.setGravity(Gravity.CENTER);
                htmlTextView.setPadding(2, 2, 2, 2);

                right_view_layout.addView(htmlTextView, optionParams);
            }

            matchingRootBoxes.addView(matchingRight);
        }
    }

    /**
     * 显示学生媒体文件答案
     */
    private void showMediaAnswer() {
        // The answer string counts as audio when it ends in .mp3 in any letter case; anything else
        // is loaded as an image, including picture answers to blank questions.
        if (student.getStudentAnswer().toLowerCase().endsWith(".mp3")) {//音频答案
            answerBlank.setVisibility(View.GONE);
            Mp3Player mp3Player = new Mp3Player(context);
            mp3Player.init(student.getStudentAnswer());
            // The player's delete button is hidden, so the answer can only be played here.
            mp3Player.deleteAnswer.setVisibility(View.GONE);
            // Added to answerParent because answerBlank was just hidden.
            answerParent.addView(mp3Player);
        } else {//图片作答
            showImageAnswer();
        }
    }

    /**
     * Loads the student answer as an image into answerImg and hides the blank list; tapping the
     * image opens a PhotosDialog on that same answer, starting at index 0.
     */
    private void showImageAnswer() {
        ImageLoader.load(context, answerImg, student.getStudentAnswer());

        answerBlank.setVisibility(View.GONE);
        answerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosDialog dialog = new PhotosDialog(context, student.getStudentAnswer());
                dialog.showPhotos(0);
            }
        });

    }
}
