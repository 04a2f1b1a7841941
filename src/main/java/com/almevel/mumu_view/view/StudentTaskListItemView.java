/*
 * Renders one student task as a list row. The constructor inflates the row layout, caches its
 * child views and refreshes the shared subject name and icon arrays from SubjectManager. setView
 * then maps a TaskStudentModel onto the row section by section: subject icon, title and chapter,
 * type label, requirement text or screenshot, teacher, resource and question counts, deadline, and
 * finally either a status label or the CompletedView progress ring. Later sections can override
 * earlier ones, as the type "3" rule does for the counts, so the order of steps in setView
 * matters.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.CompletedView;

import java.util.Locale;

public class StudentTaskListItemView extends LinearLayout {

    /**
     * These arrays are static, so each construction of any instance replaces the arrays seen by
     * all instances and by any other class that reads them.
     */
    public static String[] subjectNames;
    public static int[] subjectIconIds;

    private View rootView;
    private Context context;

    private ImageView subjectImg;
    private TextView nameText;
    private TextView chapterText;
    private TextView requirementText;
    private TextView teacherText;
    private TextView resCountText;
    private TextView questionCountText;
    private TextView stateText;
    private TextView deadlineText;
    private CompletedView rateView;
    private TextView typeNameText;
    private TextView stopText;
    private ImageView screenImg;

    public StudentTaskListItemView(Context context) {
        this(context, null);
    }

    public StudentTaskListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentTaskListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        subjectNames = SubjectManager.getInstance(context).getSubjectNames();
        subjectIconIds = SubjectManager.getInstance(context).getSubjectIcons();
        initViews();
    }

    private <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Maps a task type code to its display label. An unrecognised code yields an empty label, and
     * some codes share a label ("3" and "5", "4" and "6", "11" and "13"). A null code throws
     * NullPointerException, because switching on a String calls its hashCode.
     */
    private String getTaskTypeName(String taskType) {

        String typeName = "";
        switch (taskType) {
            case "1":   //同步任务
                typeName = "同步任务";
                break;
            case "2":   //个性提分
                typeName = "个性提分";
                break;
            case "3":   //错题重做
                typeName = "错题重做";
                break;
            case "4":   //巩固练习
                typeName = "巩固练习";
                break;
            case "7":   //课堂练习
                typeName = "课堂练习";
                break;
            case "8":   //趣味答题
                typeName = "趣味答题";
                break;
            case "9":   //开放任务
                typeName = "开放任务";
                break;
            case "10":   //截屏答题
                typeName = "截屏答题";
                break;
            case "11":   //题卡测验
                typeName = "题卡测验";
                break;
            case "13":   //题卡测验
                typeName = "题卡测验";
                break;
            case "5":   //错题重做
                typeName = "错题重做";
                break;
            case "6":   //巩固练习
                typeName = "巩固练习";
                break;
            case "12":  //自主练习
                typeName = "自主练习";
                break;
            default:
                break;
        }
        return typeName;
    }


    private void initViews() {

        // Attaching the row layout to this view makes rootView this view itself, so findView
        // searches only this row.
        rootView = inflate(context, R.layout.item_student_task_list_content, this);
        subjectImg = findView(R.id.student_task_subject_detail_subect_img);
        nameText = findView(R.id.student_task_subject_detail_name_tv);
        chapterText = findView(R.id.student_task_subject_detail_chapter_tv);
        requirementText = findView(R.id.student_task_subject_detail_requirement_tv);
        teacherText = findView(R.id.student_task_subject_detail_teacher_tv);
        resCountText = findView(R.id.student_task_subject_detail_res_count_tv);
        questionCountText = findView(R.id.student_task_subject_detail_count_tv);
        stateText = findView(R.id.student_task_subject_detail_state_tv);
        deadlineText = findView(R.id.student_task_subject_detail_jzrq_tv);
        stopText = findView(R.id.student_task_subject_stop_tv);
        rateView = findView(R.id.item_student_task_rate);
        typeNameText = findView(R.id.student_task_type_name_tv);
        screenImg = findView(R.id.screen_img);
    }

    /**
     * Every optional view has its visibility set in both branches, so calling setView again on the
     * same row with another model leaves nothing behind from the previous one.
     */
    public void setView(TaskStudentModel taskStudentModel) {

        // The icon is looked up by subject name through SubjectManager, not read from the static
        // arrays filled in the constructor.
        subjectImg.setImageResource(SubjectManager.getInstance(context).getSubjectIcon(taskStudentModel.getSubjectName()));

        nameText.setText(taskStudentModel.getTitle());
        chapterText.setVisibility(VISIBLE);
        chapterText.setText(taskStudentModel.getChapterName());

        //任务类型视图
        typeNameText.setText(getTaskTypeName(taskStudentModel.getTaskType()));

        //要求描述视图  ----------------------------------------------------------------
        if (TextUtils.isEmpty(taskStudentModel.getDescribe())) {
            // An empty description hides both the text and the screenshot, even for a type "10"
            // task that has a screen URL.
            requirementText.setVisibility(GONE);
            screenImg.setVisibility(GONE);
        } else {
            //截图任务时要求显示布局
            if ("10".equals(taskStudentModel.getTaskType()) && !TextUtils.isEmpty(taskStudentModel.getScreenUrl())) {
                requirementText.setVisibility(GONE);
                screenImg.setVisibility(VISIBLE);
                ImageLoader.load(context, screenImg, taskStudentModel.getScreenUrl());
            } else {
                requirementText.setVisibility(VISIBLE);
                screenImg.setVisibility(GONE);
                requirementText.setText(taskStudentModel.getDescribe());
            }
        }

        //教师视图  ----------------------------------------------------------------
        if (TextUtils.isEmpty(taskStudentModel.getTeacherName())) {
            teacherText.setText("");
        } else {
            // The teacher suffix is appended only when the name lacks it and the current user's
            // identity value is not 2. This reads the global user, so GlobalVariable must already
            // hold a user with an identity.
            if (taskStudentModel.getTeacherName().contains("老师") || GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
                teacherText.setText(taskStudentModel.getTeacherName());
            } else {
                teacherText.setText(String.format("%s老师", taskStudentModel.getTeacherName()));
            }
        }

        //资源视图  ---------------------------------------------------------------------
        if (taskStudentModel.getResourceSize() == 0 || "9".equals(taskStudentModel.getTaskType())) {
            resCountText.setVisibility(GONE);
        } else {
            resCountText.setVisibility(VISIBLE);
            resCountText.setText(String.format(Locale.getDefault(), "资源%d", taskStudentModel.getResourceSize()));
        }


        //练题视图  ----------------------------------------------------------------------
        if (taskStudentModel.getQuestionSize() == 0) {
            questionCountText.setVisibility(GONE);
        } else {
            questionCountText.setVisibility(VISIBLE);
            questionCountText.setText(String.format(Locale.getDefault(), "习题%d", taskStudentModel.getQuestionSize()));
        }

        //错题重做没有资源，练习
        if ("3".equals(taskStudentModel.getTaskType())) {
            resCountText.setVisibility(GONE);
            questionCountText.setVisibility(GONE);
        }

        //截止日期视图  ---------------------------------------------------------------------
        String endTime = taskStudentModel.getEndTime();
        // A null or empty end time shows a fixed placeholder label instead of being passed to
        // DateUtils.
        if (TextUtils.isEmpty(endTime)) {
            deadlineText.setText("无");
        } else {
            deadlineText.setText(DateUtils.formatYMDHHmm(endTime));
        }


        //状态列 或 得分率列  ---------------------------------------------------------------------
        //待完成
        if ("003".equals(taskStudentModel.getStatus()) || "004".equals(taskStudentModel.getStatus())) {
            stateText.setVisibility(VISIBLE);
            rateView.setVisibility(GONE);
            stateText.setText("待完成");
            stateText.setTextColor(context.getResources().getColor(R.color.maincolor));

        } else if ("007".equals(taskStudentModel.getStatus()) || "008".equals(taskStudentModel.getStatus())) {
            stateText.setVisibility(VISIBLE);
            rateView.setVisibility(GONE);
            stateText.setText("已过期");
            stateText.setTextColor(context.getResources().getColor(R.color.gray_99));

        } else {
            //隐藏状态列
            stateText.setVisibility(GONE);
            rateView.setVisibility(VISIBLE);
            rateView.setType(2);
            rateView.hideOval(true);

            //有习题但得分率为--或不显示结果时显示--
            if ((taskStudentModel.getQuestionSize() != 0 && "--".equals(taskStudentModel.getStudentRate()))
                    || (taskStudentModel.getQuestionSize() != 0 && "002".equals(taskStudentModel.getShowResultType()) && "002".equals(taskStudentModel.getFinishStatus()))) {
                // Reached when the task has questions and either the rate is the literal "--" or
                // both the result display type and the finish status are "002".
                rateView.setText("--", "得分率");
                rateView.setProgress(0);
            } else {
                //解析得分率
                String studentRate = taskStudentModel.getStudentRate();

                // A null or non-numeric rate string becomes 0 instead of throwing, so the branches
                // below always get a number.
                float rate;
                try {
                    rate = studentRate == null ? 0 : Float.parseFloat(studentRate);
                } catch (NumberFormatException e) {
                    rate = 0;
                }

                // Question-free tasks show completion as studied over total resources: studySource
                // 2 and resourceSize 4 give the text "2/4" and progress 2f / 4f * 100 = 50. Types
                // "9" and "10" show "1/1" as text but still take their progress from the same
                // division.
                if (taskStudentModel.getQuestionSize() == 0) {
                    if ("9".equals(taskStudentModel.getTaskType()) || "10".equals(taskStudentModel.getTaskType())) {
                        rateView.setText("1/1", "完成情况");
                    } else {
                        rateView.setText(String.format(Locale.getDefault(), "%d/%d", taskStudentModel.getStudySource(), taskStudentModel.getResourceSize()), "完成情况");
                    }
                    rateView.setProgress((int) ((float) (taskStudentModel.getStudySource()) / (float) (taskStudentModel.getResourceSize()) * 100));
                } else {
                    // An empty rate string shows 0% directly. A non-empty but unparsable one
                    // reaches the else branch with rate 0 from the catch.
                    if (TextUtils.isEmpty(studentRate)) {
                        rateView.setText("0%", "得分率");
                        rateView.setProgress(0);
                    } else {
                        // The rate is treated as a fraction: "0.85" parses to 0.85 and becomes 85
                        // after scaling. That value is formatted by Utils.getScoreString with a
                        // percent sign appended, and the progress is 85 after truncation to int.
                        rate = rate * 100;
                        rateView.setText(String.format(Locale.getDefault(), "%s%%", Utils.getScoreString(rate)), "得分率");
                        rateView.setProgress((int) rate);
                    }
                }
            }
        }

        //已截止任务
        if ("已截止".equals(taskStudentModel.getTaskStatusName())) {
            // The stop label is shown only when the status name exactly equals the fixed closed
            // label. A null name hides it.
            stopText.setVisibility(VISIBLE);
        } else {
            stopText.setVisibility(GONE);
        }
    }
}
