/*
 * Turns a TaskInfo received from the PC into a TaskDetailModel for an exercise task, unless this
 * user already finished the same task. getClassTask checks the saved last-finished key. When a
 * question package is present, it fills the page info, numbers the package templates and copies
 * scores and numbers onto the questions, then builds the model. setBeanIndex must run before
 * setBeanScore, because the score step copies the numbers that the index step writes.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.QuestionPackage;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.SubResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.TaskDetailModel;
import com.almevel.mumuclass.lib_common.entity.TaskInfo;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommUtils {

    public static int CAMERA_ACTIVITY = 1654;

    /**
     * 把收到的任务转换为习题任务详情，已成功提交过的任务返回null
     */
    public static TaskDetailModel getClassTask(TaskInfo taskInfo) {

        // PC老师程序传到学生程序的时候，如果上次完成的题号和本次的题号相同，就不进行处理
        String taskId = taskInfo.getTaskId() + GlobalVariable.getInstance().getUser().getUid();
        String lastOverExerciseID = SaveDate.getInstence(Utils.getContext()).getLastOverExerciseID(taskId);
        // A saved value equal to the key means this user already submitted the task, so null is
        // returned; an empty or different value lets processing go on.
        if (TextUtils.isEmpty(lastOverExerciseID) || !lastOverExerciseID.equals(taskId)) {

            ExercisesPageInfo pageInfo = new ExercisesPageInfo();

            QuestionPackage questionPackage = taskInfo.getQuestionPackage();

            // Without a package, pageInfo stays empty but a model is still returned.
            if (questionPackage != null) {
                // 设置题包的基本类型
                setPackeInfo(taskInfo, pageInfo, questionPackage);
                // 设置bean的题号
                setBeanIndex(questionPackage);
                // 设置bean的分数
                setBeanScore(questionPackage);
            }

            return setTaskDetail(taskInfo, pageInfo);
        } else {// 任务已经提交过，再次收到后不做处理
            LogUtil.d("TaskDetailModel", "成功提交过的任务，再次收到后不做处理");
            return null;
        }
    }

    /**
     * 设置题包传过来的包的bean的题号
     */
    private static void setBeanIndex(QuestionPackage questionPackage) {

        List<ResQuestionListBean> questions = questionPackage.getQuestions();
        List<QuestionPackage.QuestionOrderInfoTemplates> orderInfoTemplates = questionPackage.getQuestionOrderInfoTemplates();
        // Numbers run on across every template group instead of restarting per group.
        int index = 0;
        for (QuestionPackage.QuestionOrderInfoTemplates orderInfoTemplate : orderInfoTemplates) {
            List<QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean> packOrCartDetailTemplates = orderInfoTemplate.getPackOrCartDetailTemplates();
            for (QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean packOrCartDetailTemplate : packOrCartDetailTemplates) {
                // 大题是否有小题
                List<QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean.SubPackOrCartDetailTemplatesBean> packOrCartSubQuestionDetailTemplates = packOrCartDetailTemplate.getPackOrCartSubQuestionDetailTemplates();
                // Example with the templates plain, complex with two subs, plain: the first gets
                // 1, the complex one gets 2 and its subs get 2 and 3, and the last gets 4. A
                // parent with subs thus shares its number with its first sub.
                if (!StringUtils.isEmpty(packOrCartSubQuestionDetailTemplates)) {
                    packOrCartDetailTemplate.setNum(index + 1);
                    for (QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean.SubPackOrCartDetailTemplatesBean templatesBean : packOrCartSubQuestionDetailTemplates) {
                        index += 1;
                        templatesBean.setNum(index);
                    }
                } else {
                    index += 1;
                    packOrCartDetailTemplate.setNum(index);
                }

            }
        }

    }

    /**
     * 设置题包传过来的包的bean的分数
     */
    private static void setBeanScore(QuestionPackage questionPackage) {

        List<ResQuestionListBean> questions = questionPackage.getQuestions();
        List<QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean> allPackBeans = new ArrayList<>();
        List<QuestionPackage.QuestionOrderInfoTemplates> orderInfoTemplates = questionPackage.getQuestionOrderInfoTemplates();
        // Flattens the big-question templates of every group into one list, so each question can
        // be matched by id.
        for (QuestionPackage.QuestionOrderInfoTemplates orderInfoTemplate : orderInfoTemplates) {
            //  套卷中所有大题的list
            List<QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean> packOrCartDetailTemplates = orderInfoTemplate.getPackOrCartDetailTemplates();
            allPackBeans.addAll(packOrCartDetailTemplates);
        }

        for (ResQuestionListBean questionListBean : questions) {
            for (QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean packOrCartDetailTemplatesBean : allPackBeans) {
                if (questionListBean.getQuestionId().equals(packOrCartDetailTemplatesBean.getQuestionId())) {
                    // For a complex question, each sub question takes its score and number from
                    // the sub-template with the same id; sub questions with no match keep their
                    // values.
                    if (questionListBean.isComlex()) {
                        List<SubResQuestionListBean> subQues = questionListBean.getSoureSubs();
                        for (SubResQuestionListBean subQuestion : subQues) {
                            List<QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean.SubPackOrCartDetailTemplatesBean> packOrCartSubQuestionDetailTemplates = packOrCartDetailTemplatesBean.getPackOrCartSubQuestionDetailTemplates();
                            // Stops at the first sub-template whose id matches.
                            for (QuestionPackage.QuestionOrderInfoTemplates.PackOrCartDetailTemplatesBean.SubPackOrCartDetailTemplatesBean templatesBean : packOrCartSubQuestionDetailTemplates) {
                                if (subQuestion.getQuestionId().equals(templatesBean.getQuestionId())) {
                                    subQuestion.setScoreTotal(templatesBean.getScore());
                                    subQuestion.setQuestionNum(templatesBean.getNum() + "");
                                    break;
                                }
                            }
                        }
                    } else {
                        List<Float> score = packOrCartDetailTemplatesBean.getScore();
                        // The template score replaces the question's score only when it is
                        // non-empty, but the number is always copied.
                        if (!StringUtils.isEmpty(score)) {
                            questionListBean.setScore(score);
                        }
                        questionListBean.setQuestionNum(packOrCartDetailTemplatesBean.getNum() + "");
                        // A simple question leaves the template scan at its first match, while a
                        // complex one keeps scanning the remaining templates.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 类似套卷，套题制作包 相关的信息
     */
    private static void setPackeInfo(TaskInfo taskInfo, ExercisesPageInfo pageInfo, QuestionPackage questionPackage) {

        pageInfo.setPackageId(questionPackage.getPackId());
        pageInfo.setName(questionPackage.getPackName());
        pageInfo.setQuestionPackage(taskInfo.getQuestionPackage());
        pageInfo.setStatus("003");
    }

    /**
     * 习题任务的基本信息
     */
    private static TaskDetailModel setTaskDetail(TaskInfo taskInfo, ExercisesPageInfo pageInfo) {

        // Copies the task's id, description, resource list, package id and its subject, book and
        // chapter fields into the model that getClassTask returns.
        TaskDetailModel taskDetailModel = new TaskDetailModel(taskInfo.getTaskId(), taskInfo.getDescribe(), taskInfo.getResList(), taskInfo.getPackageId(), pageInfo);
        taskDetailModel.setSubjectId(taskInfo.getSubjectId());
        taskDetailModel.setSubjectName(taskInfo.getSubjectName());
        taskDetailModel.setBookId(taskInfo.getBookId());
        taskDetailModel.setBookName(taskInfo.getBookName());
        taskDetailModel.setChapterId(taskInfo.getChapterId());
        taskDetailModel.setChapterName(taskInfo.getChapterName());
        return taskDetailModel;
    }
}
