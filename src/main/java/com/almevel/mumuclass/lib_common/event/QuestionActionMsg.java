/*
 * Describes one action on questions or folders, chosen by the int type. Depending on the action,
 * it carries a question id, a folder id, share flags, a list of selected questions and the
 * Activity it came from. Only the type is set at construction; every other field is null until its
 * setter runs.
 */
package com.almevel.mumuclass.lib_common.event;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.List;

public class QuestionActionMsg {
    /**
     * Question actions use 0 to 5 and 17; folder actions use 10 to 16. The whole-school unshare
     * codes 16 and 17 sit apart from the plain unshare codes 13 and 3.
     */
    public static final int QUESITON_DEL = 0;//删除题目
    public static final int QUESITON_MOV = 1;//移动题目
    public static final int QUESITON_SHARE = 2;//题目共享
    public static final int QUESITON_UNSHARE = 3;//题目取消共享
    public static final int QUESITON_UNSHARE_2 = 17;//题目取消共享(全校)
    public static final int QUESITON_COLLECT = 4;//题目收藏
    public static final int QUESITON_UNCOLLECT = 5;//题目取消收藏
    public static final int GROUP_DEL = 10;//文件夹删除
    public static final int GROUP_MOV = 11;//文件夹移动
    public static final int GROUP_SHARE = 12;//文件夹共享
    public static final int GROUP_UNSHARE = 13;//文件夹取消共享
    public static final int GROUP_UNSHARE_2 = 16;//文件夹取消共享(全校)
    public static final int GROUP_COLLECT = 14;//文件夹收藏
    public static final int GROUP_UNCOLLECT = 15;//文件夹取消收藏
    /**
     * The field is public and mutable, and it defaults to 0, a question delete. Its inline list
     * leaves out 4, 5 and 14 to 17, which the constants above do define.
     */
    public int type = 0/**0=题目删除 1=题目移动 2=题目共享 3=题目取消共享 10=文件夹删除 11=文件夹移动 12=文件夹共享 13=文件夹取消共享*/;
    /**
     * Holds a strong reference to the Activity for as long as this message object is reachable.
     */
    private Activity currentActivity;
    private String questionId;
    private String packageId;//文件夹id
    /**
     * Both share flags are strings, "1" or "0" per their comments, not booleans. The setters
     * accept any string.
     */
    private String commonShared;//课堂活动共享  为 1 是共享 为 0 表示取消共享
    private String schoolShared;//全校共享   为 1 是共享 为 0 表示取消共享
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getCheckedList.
     */
    private List<ResQuestionListBean> checkedList;

    public QuestionActionMsg(int type) {
        this.type = type;
    }

    public List<ResQuestionListBean> getCheckedList() {
        return checkedList;
    }

    public String getCommonShared() {
        return commonShared;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSchoolShared() {
        return schoolShared;
    }

    public void setCheckedList(List<ResQuestionListBean> checkedList) {
        this.checkedList = checkedList;
    }

    public void setCommonShared(String commonShared) {
        this.commonShared = commonShared;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSchoolShared(String schoolShared) {
        this.schoolShared = schoolShared;
    }
}
