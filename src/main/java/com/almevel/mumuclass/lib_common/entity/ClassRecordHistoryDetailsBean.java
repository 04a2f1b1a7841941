/*
 * Describes one operation, the element type of ClassRecordDetailsBean's operations list. It holds
 * an id, name, time, type and status, plus resource details and counts. Every field is a String
 * with no default and no setter check, so each getter may return null or whatever text was stored.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ClassRecordHistoryDetailsBean {
    /**
     * operationId : 操作Id
     * operationName : 操作名
     * operationTime : 操作时间
     * operationType : 操作类型
     * taskType : 课堂任务类型
     * operationInfo : 操作状态
     */

    private String operationId;
    private String operationName;
    private String operationTime;
    private String operationType;
    private String taskType;
    private String operationInfo;
    /**
     * These counts are text like the rest. Unlike the counters in ClassRecordDetailsBean they have
     * no "0" default, so they stay null when never set.
     */
    private String questionCount;
    private String resourceCount;
    private String resourceType;

    /**
     * resourceSize is stored as plain text; this class fixes no unit and does no parsing.
     */
    private String resourceSize;
    /**
     * Stored and returned as given; the class neither parses nor checks the URL.
     */
    private String resourceUrl;
    private String toolsCount;//工具使用时长

    public String getOperationId() {
        return operationId;
    }

    public String getOperationInfo() {
        return operationInfo;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getOperationType() {
        return operationType;
    }

    /**
     * Returns null when the count was never set, so callers that show or parse it need a null
     * check.
     */
    public String getQuestionCount() {
        return questionCount;
    }

    public String getResourceCount() {
        return resourceCount;
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getToolsCount() {
        return toolsCount;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setOperationInfo(String operationInfo) {
        this.operationInfo = operationInfo;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setToolsCount(String toolsCount) {
        this.toolsCount = toolsCount;
    }
}
