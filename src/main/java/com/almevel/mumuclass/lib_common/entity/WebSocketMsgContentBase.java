/*
 * Holds the fields of a parsed classroom socket message as protected, mutable fields with one
 * getter and setter each, so subclasses can read them directly and other code goes through the
 * accessors. Nothing is checked or converted on set: every setter stores its argument as given,
 * and the getters return it unchanged. The CONTROL_ constants are plain int codes kept beside the
 * data; nothing in this class ties them to any field.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.Date;

/**
 * 消息实体的属性
 */

public class WebSocketMsgContentBase {

    protected String classId;
    //消息类型
    protected String type;
    //解析状态
    protected String status;
    //解析状态描述
    protected String statusInfo;
    //指令内容
    protected int instrucr;
    //板报历史记录ID
    protected String historyId;
    //课堂活动ID
    protected String taskId;
    //课堂活动名称
    protected String taskName;
    //抢答器的状态
    protected String fileType;
    //包ID field_action 为1 的时候分发题目用的并且把这个包下所有题目都分发给学生
    protected String packageId;

    /**
     * Starts false, so a message counts as not new unless setNew(true) is called.
     */
    protected boolean isNew = false;//判断是否是新的作业
    protected String thirdId;
    protected String reportTaskId;//第三方来源的作业(3 9 的时候有值是此对象里的)
    protected String reportTaskName;//第三方来源的作业名称
    protected Date beginDate;//开始时间
    /**
     * Starts at 0, the first source in the listed meanings; the setter accepts any int, including
     * values not in that list.
     */
    protected int taskSource=0;//作业来源  0:组卷稀疏  1:同步教学 3:第三方来源

    /**
     * The codes are not contiguous: 7 and 15 to 21 have no constant here. Because they are ints
     * and not an enum, any value can reach setInstructContent without a compile error.
     */
    public static final int CONTROL_LAST = 1;//上一个
    public static final int CONTROL_NEXT = 2;//下一个
    public static final int CONTROL_OPEN = 3;//开启
    public static final int CONTROL_CLOSE = 4;//关闭
    public static final int CONTROL_CLOSEALL = 5;//关闭全部
    public static final int CONTROL_CHANGE = 6;//切屏
    public static final int CONTROL_PLAY = 8;//播放
    public static final int CONTROL_PAUSE = 9;//暂停
    public static final int CONTROL_FINISH = 10;//完成
    public static final int CONTROL_FORWARD = 11;//向前
    public static final int CONTROL_BACKWARD = 12;//向后
    public static final int CONTROL_OPENRANK = 13;//开启排行
    public static final int CONTROL_CLOSERANK = 14;//关闭排行
    public static final int CONTROL_TASKDETAIL = 22;//查看详情

    public Date getBeginDate() {
        return beginDate;
    }

    public String getClassId() {
        return classId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getHistoryId() {
        return historyId;
    }

    /**
     * Reads the field instrucr, so the accessor pair getInstructContent/setInstructContent and the
     * field carry different names.
     */
    public int getInstructContent() {
        return instrucr;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getReportTaskId() {
        return reportTaskId;
    }

    public String getReportTaskName() {
        return reportTaskName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskSource() {
        return taskSource;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getType() {
        return type;
    }

    /**
     * With this getter and the setter setNew, JavaBeans naming gives a property called "new", not
     * "isNew".
     */
    public boolean isNew() {
        return isNew;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setInstructContent(int instrucr) {
        this.instrucr = instrucr;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setReportTaskId(String reportTaskId) {
        this.reportTaskId = reportTaskId;
    }

    public void setReportTaskName(String reportTaskName) {
        this.reportTaskName = reportTaskName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskSource(int taskSource) {
        this.taskSource = taskSource;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
