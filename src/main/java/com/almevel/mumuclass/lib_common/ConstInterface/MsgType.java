package com.almevel.mumuclass.lib_common.ConstInterface;

/**
 * Type codes are numeric strings compared as text. "08" would not match MSG_HOMEPAGE.
 */
public interface MsgType {
    //更新学年
    String MSG_UPDATE_SCHOOL_YEAR = "1";
    //资源
    String MSG_RES = "2";
    //习题
    String MSG_QUESTION = "3";
    //备课
    String MSG_LESSON_PREPARES = "4";
    //作业
    String MSG_TASK = "5";
    //资源审核与发布
    String MSG_RES_REVIEWED = "6";
    //教学环境
    String MSG_TEACHING = "7";
    //首页消息
    String MSG_HOMEPAGE = "8";

    //T_IM消息
    String MSG_TIM = "111";
}
