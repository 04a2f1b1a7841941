/*
 * Static helpers for answering questions, plus shared static state (selected questions, current
 * task, review and completion flags) that any caller can read or reset. Answer helpers store
 * answers on the question bean, and saveMatchAnswer posts a ClassDoneQuetionEvent on the default
 * EventBus with the answered flag. Other helpers derive display numbers, file names, result
 * visibility and submission status from status codes on the task. The rest shuffle indices and
 * group choices by option letter.
 */
package com.almevel.mumu_view.data;

import android.text.TextUtils;
import android.util.Log;

import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 做题相关的工具方法
 */

public class QuestionUtils {
    public static int defaultValue = 0x234;
    /**
     * addSelectedQuestion adds to this list at most once per question id; it replaces the list
     * when it is empty.
     */
    public static List<ResQuestionListBean> selectedQuestions = new ArrayList<>();
    public static StudentTaskDetailBean currentTask;
    public static boolean isReviewing;
    public static boolean isCompleted;

    /**
     * 获取题目对应的显示题号
     * 数据获取出现问题时默认返回 1
     *
     * @param question
     * @param taskDetailBean
     * @return
     */
    public static int getDisplayNumber(ResQuestionListBean question, StudentTaskDetailBean taskDetailBean) {
        // Sort types "003" and "004" show the renumbered question number, but only once the task
        // counts as submitted. Otherwise the original number is used. Non-numeric text makes
        // parseInt throw NumberFormatException.
        String number;
        if (("003".equals(taskDetailBean.getSortType()) || "004".equals(taskDetailBean.getSortType()))
                && isSubmitted(taskDetailBean)) {
            number = question.getNewQuestionNum();
        } else {
            number = question.getQuestionNum();
        }
        if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
            return Integer.parseInt(number);
        }
        Log.e("QuestionNum", "接口数据异常，获取题目编号为空");
        return 1;
    }

    /**
     * 控制显示的值并加上后缀名
     * 后缀名小写
     *
     * @param dataBean
     * @return
     */
    public static String getFileName(DataBean dataBean) {
        // The name is lowercased before the suffix check, so the comparison ignores case. For
        // example, name "Notes.PDF" with location "x/y.Pdf" gives suffix ".pdf", which the name
        // already ends with, so the result is "notes.pdf".
        String name = dataBean.getName().toLowerCase();
        String locationName = dataBean.getFileLocation();
        if (!TextUtils.isEmpty(locationName) && locationName.lastIndexOf('.') >= 0) {
            // The suffix is taken from the last dot, so "a.tar.gz" yields ".gz".
            String suffix = locationName.substring(locationName.lastIndexOf('.')).toLowerCase();
            if (!name.endsWith(suffix)) {
                name += suffix;
            }
        }
        return name;
    }

    private static String joinOptions(List<ChoiceListBean> options) {
        StringBuilder optionsBuilder = new StringBuilder();
        int optionsSize = StringUtils.getListSize(options);
        for (int j = 0; j < optionsSize; j++) {
            // Options are concatenated in list order with no separator; for example "A" and "C"
            // give "AC".
            optionsBuilder.append(options.get(j).getOption());
        }
        return optionsBuilder.toString();
    }

    /**
     * Writes the joined options into slot position of the match answers. The list is sized to the
     * number of classification columns. For example, three columns, position 1 and options "A","C"
     * give ["", "AC", ""]. position must be below the column count. The posted event says whether
     * any slot is non-empty.
     */
    public static void saveMatchAnswer(ResQuestionListBean questionListBean, int position,
                                       List<ChoiceListBean> options, boolean isFull) {
        boolean hasAnswer = false;
        QustionsAnswers answers = questionListBean.getDoingAnswers();
        if (answers == null) {
            answers = new QustionsAnswers();
            List<String> matchAnswers = new ArrayList<>();
            for (int j = 0; j < questionListBean.getClassifitionColumnName().size(); j++) {
                matchAnswers.add("");
            }
            matchAnswers.set(position, joinOptions(options));
            answers.setMatchAnswers(matchAnswers);
            questionListBean.setDoingAnswers(answers);
        } else {
            if (StringUtils.isEmpty(answers.getMatchAnswers())) {
                List<String> matchAnswers = new ArrayList<>();
                for (int j = 0; j < questionListBean.getClassifitionColumnName().size(); j++) {
                    matchAnswers.add("");
                }
                matchAnswers.set(position, joinOptions(options));
                answers.setMatchAnswers(matchAnswers);
            } else {
                answers.getMatchAnswers().set(position, joinOptions(options));
            }
        }
        for (String matchAnswer : answers.getMatchAnswers()) {
            if (!TextUtils.isEmpty(matchAnswer)) {
                hasAnswer = true;
                break;
            }
        }
        EventBus.getDefault().post(new ClassDoneQuetionEvent(hasAnswer, questionListBean));
    }

    /**
     * True if any answer kind is present: chosen answer, blanks, choice answer, subjective answer
     * path, or any non-empty match slot.
     */
    private static boolean hasAnswer(QustionsAnswers answers) {
        boolean hasAnswer = false;
        if (answers != null) {
            if (!TextUtils.isEmpty(answers.getChooseAnswer())) {
                hasAnswer = true;
            }
            if (!answers.blanksIsEmpty()){
                hasAnswer = true;
            }
            if (!TextUtils.isEmpty(answers.getChoiceAnswer())) {
                hasAnswer = true;
            }
            if (!StringUtils.isEmpty(answers.getSubjectiveAnswerPath())) {
                hasAnswer = true;
            }
            if (!StringUtils.isEmpty(answers.getMatchAnswers())) {
                for (String s : answers.getMatchAnswers()) {
                    if (!TextUtils.isEmpty(s)) {
                        hasAnswer = true;
                        break;
                    }
                }
            }
        }
        return hasAnswer;
    }

    /**
     * Gives false whenever the parent has no answer object, even if its sub-questions do. For a
     * complex question, a sub-question without an answer object returns false at once. Otherwise
     * each sub-question overwrites the flag, so the result equals that of the last sub-question.
     */
    public static boolean isAnswered(ResQuestionListBean questionListBean) {
        boolean hasAnswer = false;
        QustionsAnswers answers = questionListBean.getDoingAnswers();
        if (answers != null) {
            hasAnswer = hasAnswer(answers);
            if (ExercisesGroupingUtils.getInstence().isComplex(questionListBean)) {
                for (ResQuestionListBean subQuestion : questionListBean.getSubQuestions()) {
                    if (subQuestion.getDoingAnswers() == null) {
                        return false;
                    }
                    hasAnswer = hasAnswer(subQuestion.getDoingAnswers());
                }
            }
        }
        return hasAnswer;
    }

    public static boolean isResultVisible(StudentTaskDetailBean task) {
        boolean resultVisible = false;
        // Show type "001" shows results only for student statuses 008, 007, 005 or 009. Type "002"
        // shows them only when the finish status is "001". Any other type shows them. A null type
        // throws NullPointerException from the string switch.
        switch (task.getShowResultType()) {
            case "001":
                if ("008".equals(task.getStudentStatus())
                        || "007".equals(task.getStudentStatus())
                        || "005".equals(task.getStudentStatus())
                        || "009".equals(task.getStudentStatus())) {
                    resultVisible = true;
                }
                break;
            case "002":
                if ("001".equals(task.getFinishStatus())) {
                    resultVisible = true;
                }
                break;
            default:
                resultVisible = true;
                break;
        }
        return resultVisible;
    }

    /**
     * 洗牌算法
     * 返回指定长度、顺序被打乱的下标数组
     */
    public static int[] shuffleIndices(int length) {
        // Fisher–Yates shuffle: step i swaps position i with a random position in [i, length), so
        // every permutation is equally likely. Length 0 returns an empty array, and a negative
        // length throws NegativeArraySizeException.
        int[] indices = new int[length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        for (int i = 0; i < indices.length; i++) {
            int randomIndex = new Random().nextInt(length - i) + i;
            int value = indices[i];
            indices[i] = indices[randomIndex];
            indices[randomIndex] = value;
        }
        return indices;
    }

    public static void addSelectedQuestion(ResQuestionListBean questionListBean) {
        // Duplicates are detected by question id, so a different bean with the same id is not
        // added; getQuestionId() of stored entries must not be null.
        if (!StringUtils.isEmpty(selectedQuestions)) {
            boolean selected = false;
            for (ResQuestionListBean selectedQuestion : selectedQuestions) {
                if (selectedQuestion.getQuestionId().equals(questionListBean.getQuestionId())) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                selectedQuestions.add(questionListBean);
            }
        } else {
            selectedQuestions = new ArrayList<>();
            selectedQuestions.add(questionListBean);
        }
    }

    /**
     * 判断是否已经提交作业
     *
     * @param task
     * @return
     */
    public static boolean isSubmitted(StudentTaskDetailBean task) {
        // Only student statuses "004" and "003" count as submitted; a null task is treated as not
        // submitted.
        return task != null && ("004".equals(task.getStudentStatus()) || "003".equals(task.getStudentStatus()));
    }

    /**
     * 按照选项字母将选项进行分组
     *
     * @param questionListBean
     * @return
     */
    public static Map<String, List<ChoiceListBean>> groupOptionsByLetter(ResQuestionListBean questionListBean) {
        // The TreeMap keeps keys in natural string order, so groups come out as "A", "B" and so
        // on, whatever the order of the choices.
        Map<String, List<ChoiceListBean>> choicesMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        List<ChoiceListBean> choices = questionListBean.getChoiceList();
        for (int j = 0; j < StringUtils.getListSize(choices); j++) {
            ChoiceListBean choiceListBean = choices.get(j);
            // The group key is the first character of the option. For example, options
            // "A1","B","A2" give {A:[A1,A2], B:[B]}. An empty option string makes substring throw.
            String standard = choiceListBean.getOption().substring(0, 1);
            if (!choicesMap.containsKey(standard)) {
                List<ChoiceListBean> showChoices = new ArrayList<>();
                showChoices.add(choiceListBean);
                choicesMap.put(standard, showChoices);
            } else {
                choicesMap.get(standard).add(choiceListBean);
            }
        }
        return choicesMap;
    }
}
