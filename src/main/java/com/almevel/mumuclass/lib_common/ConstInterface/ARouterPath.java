/*
 * Holds the app's route strings as String constants, grouped under commented headings: login and
 * setup, personal centre, resources, classroom, homework, question bank, publishing and review,
 * and revision. Each value starts with a slash and has two or three slash-separated segments. No
 * two constants share a value, so each string names one screen. Interface fields are implicitly
 * public, static and final, so callers read them as ARouterPath.NAME without an instance.
 */
package com.almevel.mumuclass.lib_common.ConstInterface;

public interface ARouterPath {
    /*定义app路由模块*/

    /***************
     * main
     ****************/
    String PATH_MAIN_LOGIN = "/main/login";//登陆
    String PATH_MAIN_WIFI_SETTING = "/main/wifi/setting";//wifi配置

    /*****************
     * 个人中心
     ******************/
    String PATH_PERSONAL = "/personal/personal";//个人中心
    /**
     * From here the personal-centre paths use /mumu as their first segment, not the /personal of
     * the line above.
     */
    String PATH_CHANGEPWD = "/mumu/changePWD";//修改密码
    String PATH_FORGET_PWD = "/mumu/forgetPWD";//忘记密码
    String PATH_FRAGMENT_PERSONAL_INFO = "/mumu/personal/info";//个人信息
    String PATH_TEACHING_CONFIG = "/mumu/teaching_config";//教学环境配置
    String PATH_MUMU_DOWNLOAD = "/mumu/download";//下载管理
    String PATH_MUMU_DOWNLOAD_CLASS = "/mumu/downloadclass";//课堂下载管理

    /*****************
     * 资源模块
     ******************/
    String PATH_RES_MUMU_RESLIST = "/res/reslist";//原生资源列表
    /**
     * Filed under resources but starts with /mumu, so the first segment does not always follow
     * these headings.
     */
    String PATH_RES_MUMU_RESPREVIEW = "/mumu/resPreview"; //资源预览
    String PATH_RES_MUMU_RESCOMMENT = "/res/resComment";//资源评论
    String PATH_RES_MUMU_RESCOMMENT_List = "/res/resCommentList";//资源评论列表
    /**
     * Starts with /lib, which it shares with the textbook and unit pickers below and with the
     * image grid path further down.
     */
    String PATH_MUMU_SELECT_DIR = "/lib/book_dir"; //目录目录
    String PATH_LIB_MUMU_CHOICEBOOK = "/lib/ChoiceBook";//选择教材
    String PATH_LIB_MUMU_CHOICEUNIT = "/lib/ChoiceUnit";//选择单元和课时
    String PATH_MUMU_WKJ = "/mumu/wkj";//个人学科库


    /*****************
     * 课堂模块
     ******************/
    String PATH_CLASS_SCREENSHOOT = "/classroom/screenShoot"; //截屏
    String PATH_CLASS_SEND_OPINION = "/classroom/opinion"; //意见反馈
    String PATH_CLASS_RECORD = "/classroom/record";//学生课堂作业记录
    String PATH_CLASS_VOTE = "/classroom/vote"; //课堂投票
    String PATH_CLASS_COMMENT = "/classroom/comment";//课堂点评
    String PATH_CLASS_RUSH_ANSWER = "/classroom/rushanswer";//课堂抢答
    String PATH_CLASS_UPLOAD_PIC = "/classroom/uploadpic";

    //锁屏
    String PATH_LOCK = "/classroom/LockScreen";

    //截屏播放
    String PATH_CLASS_SCREENPLAYER = "/player/classroom/screenPlayer";
    /**
     * The /testplayer first segment and the _test suffix keep this apart from the screen player
     * path above; the middle segment is the same.
     */
    String PATH_CLASS_SCREENPLAYER_TEST = "/testplayer/classroom/screenPlayer_test";
    //截屏录制
    String PATH_CLASS_SCREENRECORDER = "/recorder/classroom/screenRecorder";
    /**
     * Differs from the recorder path above only by the _shoot suffix on its last segment.
     */
    String PATH_CLASS_SCREENRECORDER_SHOOT = "/recorder/classroom/screenRecorder_shoot";

     /*****************
     * 作业模块
     ******************/
    //作业
    String PATH_WRONG = "/studentTask/wrong";


    String PAHT_ANALYSIS = "/mumu/analysis"; //学情分析


    //微课播放
    String PATH_CONSOLIDATE_PREVIEW = "/mumu/consolidate_preview";

    String PATH_TWOCODE="/mumu/twoCode";//分享二维码



    /**********************
     * 题库（主观 客观题）
     *************************/
    String PATH_MUMU_QUESTION_EXR_LIST = "/question/exr_list"; //习题列表

    String PATH_MUMU_QUESTION_EXR = "/question/exr"; //习题

    String PATH_MUMU_QUESTION_RECORD = "/question/record"; //作答记录

    String PATH_MUMU_QUESTION_RECORD_PREVIEW = "/question/record_preview";  // 作答记录预览

    String PATH_MUMU_QUESTION_PREVIEW = "/question/preview"; // 习题预览

    String PATH_MUMU_QUESTION_GROUP = "/question/group";  // 分组

    String PATH_MUMU_QUESTION_ADD_CARD = "/question/add_card";  // 添加卡片收集

    String PATH_MUMU_QUESTION_TEA_ANALY = "/question/tea_analy"; // 老师指定分析

    String PATH_MUMU_QUESTION_BASKET = "/question/basket";//小黑板

    String PATH_MUMU_QUESTION_INTELLIGENCE = "/question/intelligence";//智能推题
    /**
     * The only value in the question group written in camel case; the case is part of the string,
     * so a lowercase spelling is a different value.
     */
    String PATH_MUMU_QUESTION_EXERCISEDETAIL="/question/exerciseDetail";
    /*****************
     * App
     ******************/
    String PATH_MUMU_APP = "/mumu/app";


    /*****************
     * ImageGrid
     ******************/
    String PATH_IMAGEGRID = "/lib/imageGrid";


    /*****************
     * 资源发布和评阅
     ******************/
    /*发布*/
    String PATH_RES_MUMU_TASK_CREATE = "/task/creatTask";                     //创建作业

    /**
     * The task-creation family shares the /task/creatTask stem, with Card, Game, Through or Open
     * appended for each kind.
     */
    String PATH_RES_MUMU_TASK_CREATE_CARD = "/task/creatTaskCard";             //卡片收集

    String PATH_RES_MUMU_TASK_CREATE_GAME = "/task/creatTaskGame";             //课堂游戏

    String PATH_RES_MUMU_TASK_CREATE_PASSTHROUGH = "/task/creatTaskThrough";   //连连看

    String PATH_RES_MUMU_TASK_CREATE_OPEN = "/task/creatTaskOpen";             //开放题

    /**
     * Unlike its neighbours this value is /task/analy, without the creatTask stem.
     */
    String PATH_RES_MUMU_TASK_CREATE_ANALY = "/task/analy";            //指定分析

    String PATH_RES_MUMU_TASK_PREPARELESSONS = "/task/prepareLessons";         //智能备课

    String PATH_RES_MUMU_TASK_TEACHER_LIST = "/task/teacher/list";             //老师作业列表

    /**
     * Differs from the task-module path two lines below only in its first segment, /wrong rather
     * than /task.
     */
    String PATH_MUMU_WRONG_TEACHER_LIST_ERROR = "/wrong/teacher/listError";     //容错题

    String PATH_MUMU_WRONG_STUDENT_LIST_ERROR = "/wrong/student/listError";     //学生容错题

    String PATH_RES_MUMU_TASK_TEACHER_LIST_ERROR = "/task/teacher/listError";     //容错题

    String PATH_RES_MUMU_TASK_TEACHER_DETAIL = "/task/teacher/detail";        //老师的作业详情

    String PATH_RES_MUMU_TASK_TEACHER_DETAIL_OPEN = "/task/teacher/detail_open";  //老师的作业详情_开放题

    String PATH_RES_MUMU_TASK_TEACHER_ANALYSIS = "/task/teacher/analysis";

    /*评阅*/
    String PATH_RES_MUMU_TASK_STUDENT_LIST = "/studentTask/list";               //学生作业列表

    String PATH_RES_MUMU_TASK_STUDENT_SELF = "/studentTask/self";               //学生自由任务列表

    String PATH_RES_MUMU_TASK_STUDENT_GAME = "/studentTask/game";               //课堂游戏

    String PATH_STUDENT_TASK_SUBJECT_DETAIL = "/studentTask/subjectDetail";     //学生主观题作业详情

    String PATH_STUDENT_TASK_WRONG_DETAIL = "/studentTask/wrongdetail";     //学生玩错题作业详情

    /**
     * Filed with the student review paths but uses /task/student/open rather than the /studentTask
     * prefix of its neighbours.
     */
    String PATH_RES_MUMU_TASK_STUDENT_OPEN = "/task/student/open";              //学生开放题作业

    /**
     * The last segment here is detial, and the PAD variant below appends OfPad to that same stem.
     */
    String PATH_RES_MUMU_TASK_STUDENT_DETIAL = "/studentTask/detial";           //学生作业详情

    String PATH_RES_MUMU_TASK_STUDENT_DETIAL_PAD = "/studentTask/detialOfPad";  //学生综合作业详情PAD上

    String PATH_RES_MUMU_TASK_STUDENT_COMMENT = "/studentTask/comment";         //学生评阅

    String PATH_RES_MUMU_TASK_STUDENT_RECORD = "/studentTask/record";           //学生作答记录


    /***********
     * 课堂任务作业评论
     *************/
    String PATH_CLASS_TASK = "/classroom/task";//课堂游戏管理
    String PATH_CLASS_TASKDETAIL = "/classroom/taskDetail";//课堂游戏详情


    /**************
     * 微课 复习
     *******************/
    String PATH_CONSOLIDATE = "/studentTask/consolidate";//微课 复习
    /**
     * Adds _list to the consolidate path above; the preview path for this feature is under /mumu
     * instead.
     */
    String PATH_CONSOLIDATE_LIST = "/studentTask/consolidate_list";//微课 复习 列表页面


}
