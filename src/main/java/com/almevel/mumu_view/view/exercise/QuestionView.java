/*
 * Abstract base for views that each display one exercise question. The static factory picks a
 * subclass from the question's filter type, and callers then set flags and beans and call the
 * abstract bind and show methods. The task detail bean from setDetailBean drives the shared rules
 * here: which question number is used, whether options are shuffled and relabelled, and whether
 * wrong-question numbers appear in titles. Subclasses report right or wrong through
 * setCallBackValue, which forwards to the registered QuestionCallBack.
 */
package com.almevel.mumu_view.view.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.StudentTaskPractice;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 用户使用该类 - 显示题目 - 设置题目信息 - 获取答案 - 设置答案
 */
public abstract class QuestionView extends FrameLayout {
    /*题目是否可以操作*/
    public boolean enabled = true;
    /*图片是否可以点击 可以放大*/
    public boolean imageClickable = false;
    /*是否显示答案*/
    public boolean answerVisible = true;
    /** 可查看对错答案 */
    public boolean canCheckAnswer = false;
    public boolean showAnswerEnabled = false;
    /** 学生作答视图是否可点击*/
    public boolean studentAnswerEnabled = false;
    public StudentTaskDetailBean detailBean;
    /** 套卷题归属的大题信息*/
    public ResQuestionListBean complexBean;
    /** 答错题目时，标题添加错误题号*/
    public boolean showWrongTitleNum = false;
    /** 班级作业学生作答时的回调*/
    public StudentTaskPractice.StudentTaskPracticeListener studentTaskPracticeListener;

    public interface QuestionCallBack {
        void onResult(boolean isRight);
    }

    Context context;
    View rootView;

    protected QuestionCallBack callBack;

    /**
     * Returns null until a subclass assigns rootView, so lookups made before that yield null
     * instead of throwing.
     */
    protected <T extends View> T findView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * Maps each filter type code to a view subclass. QT006 and QT008 share the complex view, and
     * any unknown code falls back to the same view as QT005. A null filter type makes the string
     * switch throw NullPointerException.
     */
    public static QuestionView create(Context context, ResQuestionListBean item) {
        switch (item.getFilterType()) {
            case "QT001": // 选择题
                return new ChoiceExerciseView(context);
            case "QT002":
                return new ChoiceExerciseView2(context);
            case "QT003":
                return new BlankExerciseView(context);
            case "QT004":
                return new ExerciseJudgeView(context);
            case "QT005":
                return new SubjectiveExerciseView2(context);
            case "QT007": // 主观题
                return new SubjectiveExerciseView(context);
            case "QT006":
            case "QT008": // 复杂题
                return new ComplexExerciseView(context);
            case "QT009": //匹配题
                return new MatchingExerciseView(context);
            case "QT010": //分类题
                return new ClassificationExerciseView(context);
            default:
                return new SubjectiveExerciseView2(context);
        }
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public abstract void bindQuestion(ResQuestionListBean item);

    public void setCanCheckAnswer(boolean canCheckAnswer) {
        this.canCheckAnswer = canCheckAnswer;
    }

    public abstract void setAnswerShown(boolean b);

    /**
     * Uses the new question number only when a detail bean exists, its sort type is 003 or 004,
     * and QuestionUtils reports it submitted; otherwise it uses the item's own number. An empty
     * value or "0" is logged and returns -1, which callers must handle. A non-numeric string makes
     * Integer.parseInt throw.
     */
    public int getQuestionNumber(ResQuestionListBean item) {
        String questionNum;
        // 指定排序方式且满足条件时使用新设定的试题编号，其他使用题目本身的编号
        if (detailBean != null && ("003".equals(detailBean.getSortType()) || "004".equals(detailBean.getSortType()))
                && QuestionUtils.isSubmitted(detailBean)) {
            questionNum = item.getNewQuestionNum();
        } else {
            questionNum = item.getQuestionNum();
        }
        if (TextUtils.isEmpty(questionNum) || "0".equals(questionNum)) {
            Log.e("QuestionNum", "接口数据异常，获取题目编号为空");
            return -1;
        }
        return Integer.parseInt(questionNum);
    }

    public void setComplexBean(ResQuestionListBean complexBean) {
        this.complexBean = complexBean;
    }

    /** 默认使用原始选项内容，需要修改选项编号显示，重写该方法*/
    public List<ChoiceListBean> labelOptions(List<ChoiceListBean> optionBeans) {
        // Null or empty input returns null rather than an empty list.
        if (StringUtils.isEmpty(optionBeans)) {
            return null;
        }
        // Only the first option's new label is checked. If it is set, the list counts as already
        // relabelled and is returned unchanged, so a second call does not reshuffle, because the
        // loop below writes labels onto the same bean objects.
        if (!TextUtils.isEmpty(optionBeans.get(0).getNewOption())) {
            return optionBeans;
        }
        if (!needsOptionLabels()) {
            return optionBeans;
        }
        // 乱序展示
        int[] result = QuestionUtils.shuffleIndices(optionBeans.size());
        // The beans are copied out, and the caller's list is cleared and refilled in place, so the
        // returned list is the object passed in. Every result[i] must be an index below the list
        // size. For example, with three options and result {2, 0, 1}, the list becomes the old
        // third, first and second beans, labelled num2char(1), num2char(2) and num2char(3).
        List<ChoiceListBean> originBeans = new ArrayList<>();
        originBeans.addAll(optionBeans);
        optionBeans.clear();
        for (int i = 0; i < originBeans.size(); i++) {
            int currentIndex = result[i];
            ChoiceListBean bean = originBeans.get(currentIndex);
            bean.setNewOption(Num2ChineseUtils.num2char(i + 1));
            optionBeans.add(bean);
        }
        return optionBeans;
    }

    public abstract void setItemIndex(int index);

    public abstract void setSelectedIndex(int i);

    public abstract void setStudentAnswerIndex(int index);

    public void setRemark(String remark) {
    }

    public void setAnswerText(String atext) {
    }

    public void setAnswerFiles(List<File> selectedFiles) {
    }

    public void setImageClick(boolean b) {
        imageClickable = b;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*答案是否禁用掉 无法编辑*/
    public abstract void setAnserEnable(boolean b);

    public abstract void setStudentAnserEnable(boolean b);

    public LinearLayout getAnswerLayout() {
        return null;
    }

    /**
     * A null layout is skipped. A null or empty audio list hides the layout. Otherwise one
     * Mp3Player per attachment URL is appended after any views the layout already holds, and the
     * layout's visibility is left unchanged.
     */
    protected void addAudioViews(LinearLayout layout, List<ResQuestionListBean.Attach> audios) {
        if (layout != null) {
            if (StringUtils.isEmpty(audios)) {
                layout.setVisibility(GONE);
            }
            for (int i = 0; i < StringUtils.getListSize(audios); i++) {
                Mp3Player player = new Mp3Player(context, 1);
                player.init(audios.get(i).getUrl(), false);
                layout.addView(player);
            }
        }
    }

    public Bitmap getBitmap() {
        return null;
    }

    public abstract void showQuestion();

    public void setDetailBean(StudentTaskDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    /**
     * True only when a detail bean exists, its sort type is 002 or 004, and QuestionUtils reports
     * it submitted. labelOptions uses this to decide whether to shuffle.
     */
    public boolean needsOptionLabels(){
        if (detailBean != null && ("002".equals(detailBean.getSortType()) || "004".equals(detailBean.getSortType()))) {
            if (QuestionUtils.isSubmitted(detailBean)) {
                return true;
            }
        }
        return false;
    }

    public void setStudentTaskPracticeListener(StudentTaskPractice.StudentTaskPracticeListener studentTaskPracticeListener) {
        this.studentTaskPracticeListener = studentTaskPracticeListener;
    }

    /**
     * The flag from setShowWrongTitleNum is OR-ed with the task type, so task types 5 and 3 turn
     * it on even when the flag is false.
     */
    public boolean getShowWrongTitleNum() {
        return showWrongTitleNum || (detailBean != null && ("5".equals(detailBean.getTaskType()) || "3".equals(detailBean.getTaskType())));
    }

    public void setShowWrongTitleNum(boolean showWrongTitleNum) {
        this.showWrongTitleNum = showWrongTitleNum;
    }

    public StudentTaskDetailBean getDetailBean() {
        return detailBean;
    }

    public void setCallBack(QuestionCallBack callBack) {
        this.callBack = callBack;
    }

    public QuestionCallBack getCallBack() {
        return callBack;
    }

    /**
     * Does nothing when no callback is registered, so subclasses can report results without
     * checking first.
     */
    protected void setCallBackValue(boolean result) {
        if (callBack != null) {
            callBack.onResult(result);
        }
    }
}
