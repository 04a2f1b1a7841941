/*
 * Lists the task status codes as zero-padded three-digit strings from 001 to 010, one for each
 * state, so a status value is compared as text rather than as a number.
 */
package com.almevel.mumuclass.lib_common.ConstInterface;

public interface TaskStatus {
    /**
     * 未发布
     */
    String NOSEND = "001";
    /**
     * 已结束
     */
    String ISNDED = "002";
    /**
     * 未开始
     */
    String DNS = "003";
    /**
     * 进行中
     */
    String ING = "004";
    /**
     * 已完成
     */
    String COMPLETED = "005";
    /**
     * 已删除
     */
    String DELETED = "006";
    /**
     * 过期
     */
    String EXPIRED = "007";
    /**
     * 已停止
     */
    String STOPED = "008";
    /**
     * 批阅中
     */
    String CORRECTING = "009";
    /**
     * 已批阅
     */
    String CORRECT = "010";
}
