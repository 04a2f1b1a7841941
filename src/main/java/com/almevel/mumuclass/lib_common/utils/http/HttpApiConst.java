/*
 * Holds the relative request paths for the server calls as string constants, grouped by feature:
 * login and the user account, instant messaging, teaching administration, lesson preparation,
 * resources, the question bank, growth records, homework, points and the wrong-question book.
 * There are no methods and no state; every value is a path with no scheme or host, so whatever
 * sends a request must join it to a server address. The api/ and v1/ prefixes cover the bulk of
 * the paths. Question-bank paths instead start with external/ and end in .api, and point paths end
 * in .do, so a new constant should copy the form of its neighbours rather than one global pattern.
 */
package com.almevel.mumuclass.lib_common.utils.http;

/**
 * Fields of an interface are implicitly public, static and final, so each is read as
 * HttpApiConst.NAME without implementing anything. A String initialised from a literal is a
 * compile-time constant that the Java compiler copies into every class reading it. After a value
 * changes, those classes must be recompiled too, or they keep the old path.
 */
public interface HttpApiConst {

    /**
     * 学校服务器
     */
    String BASE_PAD_CHECK_URL = "api/pad/check";

    /**
     * 获取服务器时间
     */
    String TASK_STUDENT_GETWEBSERVERTIME = "api/task/teacher/getCurrentTime";

    /**
     * 获取平台的所有的应用列表
     */
    String BASE_FIND_APP_URL = "api/platform/findAppList4MobileType";

    /**
     * 获取我群聊的所有的班级或群列表
     */
    String BASE_IM_GETIMGROUPS = "api/im/getImGroups";
    /**
     * 登陆
     */
    String BASE_LOGIN_URL = "api/login";

    /**
     * 学生登陆
     */
    String BASE_MERCLOGINSERVLET_URL = "api/mercLoginServlet";

    /**
     * 获取学校用户信息
     */

    String BASE_EDU_GETSCHOOLUSER = "api/edu/getSchoolUser";
    /**
     * 获取用户信息
     */
    String BASE_USERINFO_URL = "api/user/getUserInfo";
    /**
     * Sits in the api/user/ group next to getUserInfo, but it is a separate endpoint, so editing
     * either path leaves the other untouched.
     */
    String BASE_GETPERSONCARD_URL = "api/user/getPersonCard";

    /**
     * 发送验证手机短息
     */
    String BASE_SENDSMS_URL = "api/sms/sendSms";

    /**
     * 获取轮播图信息
     */
    String BASE_ACTIVITY_LIST_URL = "api/activity/list";

    /**
     * 校验密码
     */
    String BASE_CHECKPASSWORD_URL = "api/user/checkPassword";

    /**
     * Shares the api/user/ prefix with the password check above and the mobile change below. Only
     * the last segment tells these endpoints apart.
     */
    String BASE_MODIFYUSER_URL = "api/user/modifyUser";

    /**
     * 改绑手机号
     */
    String BASE_MODIFYMOBILE_URL = "api/user/modifyMobile";

    /**
     * 检查绑号
     */
    String BASE_CHECK_BIND_URL = "api/forgetPassword/check/bind";

    /**
     * 发送手机验证码
     */
    String BASE_SEND_MOBILE_CODE_URL = "api/forgetPassword/send/mobile/code";

    /**
     * 验证手机验证码
     */
    String BASE_VALIDATE_MOBILE_CODE_URL = "api/forgetPassword/validate/mobile/code";


    /**
     * 验证密保问题答案
     */
    String BASE_VALIDATE_QUESTION_ANSWER_URL = "api/forgetPassword/validate/question/answer";

    /**
     * 重置密码
     */
    String BASE_REST_PASSWORD_URL = "api/forgetPassword/reset/password";

    /**
     * 获取服务器端的七牛云key
     */
    String BASE_QINIU_GETTOKEN_URL = "api/qiniu/getToken";

    /**
     * 七牛云上传文件
     */
    String BASE_QINIU_HANDLEQINIUUPLOADFILE_URL = "api/qiniu/handleQiniuUploadFile";

    /**
     * 修改密码
     */
    String BASE_MODIFYPASSWORD_URL = "api/user/modifyPassword";

    /**
     * 获取安卓版本
     */
    String BASE_GETANDROIDVERSION_URL = "api/version/getAndroidVersion";

    /**
     * 获取课堂安卓版本
     */
    String BASE_GETCLASSROOMANDROIDVERSION_URL = "api/version/getClassRoomAndroidVersion";

    /**
     * Starts the run of api/im/ friend and group paths that ends at deleteAddFriendRequest. Each
     * string is sent as written, so the last segment must keep its exact spelling and case.
     */
    String BASE_IM_ADDFRIEND = "api/im/addFriend";

    /**
     * Pairs with addFriend above; the two differ only in the verb of the final segment.
     */
    String BASE_IM_REMOVEFRIEND = "api/im/removeFriend";

    String BASE_IM_GETFRIENDS = "api/im/getFriends";

    /**
     * Opens the group paths. The member add and member delete paths that follow act on groups
     * under the same api/im/ prefix.
     */
    String BASE_IM_CREATEIMGROUP = "api/im/createImGroup";

    String BASE_IM_ADDIMGROUPMEMBER = "api/im/addImGroupMember";

    String BASE_IM_DELETEIMGROUPMEMBER = "api/im/deleteImGroupMember";

    /**
     * A different endpoint from BASE_IM_GETIMGROUPS near the top of the interface, which lists
     * groups instead of reading one group's detail.
     */
    String BASE_IM_GETIMGROUPDETAIL = "api/im/getImGroupDetail";

    /**
     * Group head and group name are changed through two separate paths, not one combined edit
     * call.
     */
    String BASE_IM_MODIFYGROUPHEAD = "api/im/modifyGroupHead";

    String BASE_IM_MODIFYGROUPNAME = "api/im/modifyGroupName";

    /**
     * Together with the get and delete paths below, it makes up the three friend-request calls,
     * each at its own endpoint.
     */
    String BASE_IM_SENDADDFRIENDREQUES = "api/im/sendAddFriendReques";

    String BASE_IM_GETADDFRIENDREQUEST = "api/im/getAddFriendRequest";

    String BASE_IM_DELETEADDFRIENDREQUEST = "api/im/deleteAddFriendRequest";

    /**
     * 获取个人学习历史数量
     */
    String BASE_GETSTUDENTHISTORYCOUNT_URL = "api/lanclass/teaching/getStudentHistoryCount";

    /**
     * 获取个人学习历史
     */
    String BASE_GETSTUDENTHISTORYS_URL = "api/lanclass/teaching/getStudentHistorys";

    /**
     * Teacher-side counterpart of the student history count above. These four history paths are
     * the only ones under api/lanclass/teaching/.
     */
    String BASE_GETTEACHERHISTORYCOUNT_URL = "api/lanclass/teaching/getTeacherHistoryCount";

    /**
     * Mirrors BASE_GETSTUDENTHISTORYS_URL for teachers; the count and list paths come in pairs for
     * both roles.
     */
    String BASE_GETTEACHERHISTORYS_URL = "api/lanclass/teaching/getTeacherHistorys";

    /**
     * 中间页获取用户年级班级科目学段结点
     */
    String BASE_EDU_GETRESBYPREPARE = "api/edu/getResByPrepare";

    /**
     * 教务相关接口
     */
    String BASE_EDU_GETCLASSES_URL = "api/edu/getClasses";
    /**
     * The edu constants from getClasses to getTeachSubjectTreeByYearAndClass are sorted by
     * constant name, so a new one can be slotted in by name.
     */
    String BASE_EDU_GETSTUDENTSTUDYYEAR_URL = "api/edu/getStudentStudyYear";
    String BASE_EDU_GETSTUDYPERIOD_URL = "api/edu/getStudyPeriod";
    /**
     * Class lists are looked up by book id or by subject id, each through its own endpoint. A
     * caller chooses the path that matches the key it holds.
     */
    String BASE_EDU_GETTEACHCLASSLISTBYBOOKID_URL = "api/edu/getTeachClassListByBookId";
    String BASE_EDU_GETTEACHCLASSLISTBYSUBJECTID_URL = "api/edu/getTeachClassListBySubjectId";
    /**
     * The study year is offered unnarrowed, by class, or by subject as three separate paths. In
     * name order the plain one comes last because _ sorts after B.
     */
    String BASE_EDU_GETTEACHSTUDYYEARBYCLASS_URL = "api/edu/getTeachStudyYearByClass";
    String BASE_EDU_GETTEACHSTUDYYEARBYSUBJECT_URL = "api/edu/getTeachStudyYearBySubject";
    String BASE_EDU_GETTEACHSTUDYYEAR_URL = "api/edu/getTeachStudyYear";
    /**
     * Subject trees are likewise split: a plain form, one narrowed by year, and one narrowed by
     * both year and class.
     */
    String BASE_EDU_GETTEACHSUBJECTTREE = "api/edu/getTeachSubjectTree";
    String BASE_EDU_GETTEACHSUBJECTTREEBYYEAR = "api/edu/getTeachSubjectTreeByYear";
    String BASE_EDU_GETTEACHSUBJECTTREEBYYEARANDCLASS_URL = "api/edu/getTeachSubjectTreeByYearAndClass";

    /**
     * 备课相关接口
     */
    String BASE_EDU_ADDLESSPLANPICS = "api/edu/addLessPlanPics";
    /**
     * Removal counterpart of addLessPlanPics above. findLessonPics below reads that picture set
     * back.
     */
    String BASE_EDU_DELLESSONPICS = "api/edu/delLessonPics";
    String BASE_EDU_FINDLESSONPICS = "api/edu/findLessonPics";
    String BASE_EDU_ISLESSPLANEDITED = "api/edu/isLessplanEdited";
    String BASE_EDU_SAVEPREPARE = "api/edu/savePrepare";
    /**
     * These three sit under the lesson-preparation heading but use v1/teaching/prepare/ instead of
     * api/edu/, so a search for the edu prefix misses them. Add, delete and list form one set.
     */
    String BASE_EDU_ADDPERIOD = "v1/teaching/prepare/add";
    String BASE_EDU_DELPERIOD = "v1/teaching/prepare/delete";
    String BASE_EDU_FINDPERIODPAGE = "v1/teaching/prepare/list";

    /**
     * 资源相关接口
     */
    String BASE_RES_ADDFAVORITES_URL = "api/resource/addFavorites";
    /**
     * The resource constants from addFavorites down to uploadResourceFile are sorted by constant
     * name. Inserting a new one in order keeps the run easy to scan.
     */
    String BASE_RES_CANCELUSERSHAREDRESOURCE_URL = "api/resource/cancelUserSharedResource";
    String BASE_RES_DELETEFAVERITERESOURCE_URL = "api/resource/deleteFaveriteResource";
    String BASE_RES_DELETERESOURCE_URL = "api/resource/deleteResource";
    String BASE_RES_EDITCOMMENT_URL = "api/resource/editComment";
    /**
     * Each find...Page path reads files from one source (area, resource type, school, shared,
     * student, system) at its own endpoint. A new source means a new constant, not a parameter on
     * an existing path.
     */
    String BASE_RES_FINDAREAFILEPAGE_URL = "api/resource/findAreaFilePage";
    String BASE_RES_FINDRESOURCEFILEBYTYPE_URL = "api/resource/findResourceFileByType";
    String BASE_RES_FINDRESOURCEFILEPAGE_URL = "api/resource/findResourceFilePage";
    /**
     * Differs from findResourceFilePage above only by the WithoutJiaoAn part of the segment; both
     * strings must be kept distinct.
     */
    String BASE_RES_FINDRESOURCEFILEWITHOUTJIAOANPAGE_URL = "api/resource/findResourceFileWithoutJiaoAnPage";
    String BASE_RES_FINDSCHOOLFILEPAGE_URL = "api/resource/findSchoolFilePage";
    String BASE_RES_FINDSHAREDFILEPAGE_URL = "api/resource/findSharedFilePage";
    String BASE_RES_FINDSTURESOURCESPAGE_URL = "api/resource/findStuResourcesPage";
    String BASE_RES_FINDSYSTEMFILEPAGE_URL = "api/resource/findSystemFilePage";
    String BASE_RES_GETBACKGROUNDMUSIC_URL = "api/resource/getBackgroundMusic";
    /**
     * Reads comments on shared files, while editComment above writes them. Praising a shared file
     * goes through yet another path below.
     */
    String BASE_RES_GETSHAREDFILECOMMENT_URL = "api/resource/getSharedFileComment";
    String BASE_RES_LOADRESOURCEFILE_URL = "api/resource/loadResourceFile";
    String BASE_RES_MOVEFILERESOURCE_URL = "api/resource/moveFileResource";
    String BASE_RES_PRAISESHAREDFILE_URL = "api/resource/praiseSharedFile";
    String BASE_RES_RENAMEFILERESOURCE_URL = "api/resource/renameFileResource";
    /**
     * The path ends in sendPointMsg, longer than the constant name, so search by that full segment
     * when matching it to a server route.
     */
    String BASE_RES_SENDPOINT_URL = "api/resource/sendPointMsg";
    String BASE_RES_SHAREDUSERRESOURCE_URL = "api/resource/sharedUserResource";
    String BASE_RES_TOPFILERESOURCE_URL = "api/resource/topFileResource";
    /**
     * Uploads are split across two endpoints: micro courseware here and general resource files on
     * the next line.
     */
    String BASE_RES_UPLOADMICROCOURSEWARE_URL = "api/resource/uploadMicroCourseware";
    String BASE_RES_UPLOADRESOURCEFILE_URL = "api/resource/uploadResourceFile";

    /**
     * 校园基础接口 --------------------------------------------------------------------------------------------------
     */

    //修改用户真实姓名，昵称
    String BASE_MODIFYUSERNAME_URL = "api/user/modifyUserName";

    //修改用户头像
    String BASE_MODIFYUSERHEAD_URL = "api/user/modifyUserHead";

    //获取当前学年日期
    String BASE_V1_CURRENT_URL = "v1/studydate/current";

    //根据用户获取班级群信息
    String BASE_V1_CLASSGROUP_LIST_URL = "v1/classgroup/list";
    /**
     * Extends BASE_V1_CLASSGROUP_LIST_URL by appending /student. The next line appends /teacher,
     * giving three paths under one base.
     */
    String BASE_V1_CLASSGROUP_LIST_STUDENT_URL = "v1/classgroup/list/student";
    String BASE_V1_CLASSGROUP_LIST_TEACHER_URL = "v1/classgroup/list/teacher";

    /**
     * 教研，备课相关接口
     **/

    //根据科目获取学段
    String BASE_V1_PHASE_SUBJECT_LIST = "v1/phase/subject/list";

    //根据科目学段获取版本
    String BASE_V1_PHASE_SUBJECT_EDITION_LIST = "v1/phase/subject/edition/list";

    //根据科目学段版本获取教材
    String BASE_V1_PHASE_SUBJECT_EDITION_BOOK_LIST = "v1/phase/subject/edition/book/list";

    //获取学段列表
    String BASE_V1_METADATA_PHASE_LIST = "v1/metadata/phase/list";


    /**
     * 用户管理接口 --------------------------------------------------------------------------------------------------
     */

    //批量修改用户状态为"用户不可用"
    String BASE_V1_LOCK_BATCH_URL = "v1/user/lock/batch";

    //批量修改用户状态为"用户可用"
    String BASE_V1_UNLOCK_BATCH_URL = "v1/user/unlock/batch";

    //批量修改用户密码为默认密码
    String BASE_V1_PASSWORD_INIT_URL = "v1/user/password/init/batch";

    //密码是否已修改
    String BASE_V1_ISMODIFY = "v1/user/password/isModify";

    //是否是班主任
    String BASE_V1_ISHEADTEACHER = "v1/class/isHeadTeacher";

    //获取班级全部用户
    String BASE_V1_USER_ALL = "v1/class/users/all";

    //获取年级班级列表
    String BASE_V1_GRADE_CLASS_LIST = "v1/grade/class/list";

    //系统升级信息
    String BASE_V1_UPGRADE_INFO = "v1/system/upgrade/info";


    // 根据用户获取用学科教材列表
    String BASE_V1_MATERIAL_LIST_URL = "v1/teacher/subject/material/list";
    /**
     * With the list path above, these share v1/teacher/subject/material/: delete, isMajor and add
     * follow in that order.
     */
    String BASE_V1_MATERIAL_DELETE_URL = "v1/teacher/subject/material/delete";
    String BASE_V1_MATERIAL_ISMAJOR_URL = "v1/teacher/subject/material/isMajor";
    String BASE_V1_SUBJECT_MATERIAL_ADD_URL = "v1/teacher/subject/material/add";
    /**
     * Drops the material segment; the subject and subject-book lists sit one level up under
     * v1/teacher/subject/.
     */
    String BASE_V1_SUBJECT_LIST_URL = "v1/teacher/subject/list";
    String BASE_V1_SUBJECT_BOOK_LIST_URL = "v1/teacher/subject/book/list";

    // 班级教材
    String BASE_V1_CLASS_MATERIAL_ADD_URL = "v1/teacher/class/material/add";
    /**
     * Class-scoped counterpart of the subject material set, with add, delete and list under
     * v1/teacher/class/material/ and no isMajor variant.
     */
    String BASE_V1_CLASS_MATERIAL_DELETE_URL = "v1/teacher/class/material/delete";
    String BASE_V1_CLASS_MATERIAL_LIST_URL = "v1/teacher/class/material/list";


    /**
     * 题库
     **/
    String QUESITON_GETSCOPE_URL = "external/getScope.api";
    /**
     * Question-bank paths start with external/ rather than api/ or v1/. The .api on the last
     * segment is part of the path and must be kept.
     */
    String QUESITON_CHAPTERTREE_URL = "external/chapterTree.api";
    String QUESITON_GETQUESTIONTYPEBYSUBJECT_URL = "external/getQuestionTypeBySubject.api";
    String QUESITON_POINTTREE_URL = "external/pointTree.api";
    /**
     * The only image upload path in the question-bank group. Resource and task uploads use their
     * own api/ paths elsewhere.
     */
    String QUESITON_UPLOAD_IMGS_URL = "external/uploadImages.api";
    String QUESITON_GETAPPLIEDGRADES_URL = "external/getAppliedGrades.api";
    String QUESITON_GETQUESTIONRATES_URL = "external/getQuestionRates.api";
    String QUESITON_ADDCORRECT_URL = "external/addCorrect.api";
    /**
     * Favourite and shared actions exist separately for whole packs and for single questions.
     * Their removals appear after the class tree path further down.
     */
    String QUESITON_ADDQUESTIONPACKFAVORITE_URL = "external/addQuestionPackFavorite.api";
    String QUESITON_ADDQUESTIONPACKSHARED_URL = "external/addQuestionPackShared.api";
    String QUESITON_ADDQUESTIONFAVORITE_URL = "external/addQuestionFavorite.api";
    String QUESITON_ADDQUESTIONSHARED_URL = "external/addQuestionShared.api";
    /**
     * Deletes a pack. Saving one goes through savePack in the cart section, and reading one
     * through packDetail and queryPack.
     */
    String QUESITON_DELPACK_URL = "external/delPack.api";
    String QUESITON_MOVEQUESTIONCHAPTER_URL = "external/moveQuestionChapter.api";
    //无参数
    String QUESITON_GETQUESTIONCART_URL = "external/getQuestionCart.api";//获取试题篮题目count
    /**
     * Clears the question cart whose count getQuestionCart above returns; saveOrUpdateQuestionCart
     * below adds to it.
     */
    String QUESITON_DELCART_URL = "external/delCart.api";
    String QUESITON_GETMYQUSTIONPACKNUM_URL = "external/getMyQustionPackNum.api";//获取收藏的试卷的数目
    String QUESITON_SELECTMYQUESTIONNUM_URL = "external/selectMyQuestionNum.api";//获取题目收藏--我的收藏试题的数量
    String QUESITON_SAVEORUPDATEQUESTIONCART_URL = "external/saveOrUpdateQuestionCart.api";//向试题篮中添加新题目
    String QUESITON_UPDATEPACKSEARCHTIMES_URL = "external/updatePackSearchTimes.api";//试卷被访问后计数的接口
    /**
     * Pack detail and pack query are separate endpoints. updatePackSearchTimes above is a third
     * pack path that only counts visits.
     */
    String QUESITON_PACKDETAIL_URL = "external/packDetail.api";
    String QUESITON_QUERYPACK_URL = "external/queryPack.api";
    // 获取系列参数------------------------------------------------------------------------------------
    String QUESITON_SELECTQUESTIONSUBJECT_URL = "external/selectQuestionSubject.api";
    /**
     * Subject choices are fetched separately for questions, on the line above, and for packs here.
     */
    String QUESITON_SELECTPACKSUBJECT_URL = "external/selectPackSubject.api";

    // 试题篮操作-----------------------------------------------------------------------------------------------
    String QUESITON_SAVEPACK_URL = "external/savePack.api";
    /**
     * With savePack above, these cover the cart section: reading its questions and removing one by
     * id.
     */
    String QUESITON_QUERYQUESTION_URL = "external/queryQuestion.api";
    String QUESITON_REMOVEQUESTIONBYID_URL = "external/removeQuestionById.api";

    // 根据用户获取班级结构
    String BASE_V1_CLASS_TREE_URL = "v1/teacher/class/tree";

    /**
     * Removal counterparts of the add paths earlier in the question bank. Shared single questions
     * are undone through cancelQuestionShared, and only question favourites have a batch removal.
     */
    String QUESITON_REMOVEQUESTIONPACKFAVORITE_URL = "external/removeQuestionPackFavorite.api";
    String QUESITON_REMOVEQUESTIONPACKSHARED_URL = "external/removeQuestionPackShared.api";
    String QUESITON_REMOVEQUESTIONFAVORITE_URL = "external/removeQuestionFavorite.api";
    String QUESITON_REMOVEBATCHQUESTIONFAVORITE_URL = "external/removeBatchQuestionFavorite.api";
    String QUESITON_CANCELQUESTIONSHARED_URL = "external/cancelQuestionShared.api";

    // 消息盒子列表
    String BASE_V1_BOX_LIST = "v1/user/box/list";
    //未读消息接口
    String BASE_V1_MESSAGE_UNREAD_COUNT = "v1/user/message/unread/count";

    //移动端消息设置接口
    String BASE_CHECKMESSAGESHIELD_URL = "api/edu/checkMessageShield";

    //动态消息，已读接口
    String BASE_V1_MESSAGE_BOX_READ = "v1/user/message/box/read";

    //动态消息，列表
    String BASE_V1_MESSAGE_BOX_LIST = "v1/user/box/message/list";

    /*消息反馈*/
    //根据盒子code 清除未读列表，无需参数,body 体传入数组boxCodes
    String BASE_V1_MESSAGE_BOX_DELETE = "v1/user/message/box/delete";

    //删除消息
    String BASE_V1_MESSAGE_DELETE = "v1/user/message/delete";

    /**
     * 成长档案
     */
    //新增评语
    String EVALUATE_CREATECOMMENT_URL = "evaluate/api/teacher/createComment";
    //获取评语列表
    String EVALUATE_GETCOMMENTS_URL = "/evaluate/api/teacher/getComments";
    //获取评语数据量信息
    String EVALUATE_GETCOMMENTSINFO_URL = "evaluate/pc/history/getCommentsInfo";
    //获取老师端学期统计接口
    String EVALUATE_GETTEACHERCOMMENTINFO_URL = "evaluate/api/teacher/getTeacherCommentInfo";
    //获取老师端评语成绩信息
    String EVALUATE_GETTEACHERCOMMENTSCORE_URL = "/evaluate/api/teacher/getTeacherCommentScore";
    //获取学生评语成绩信息
    String EVALUATE_GETSTUDENTCOMMENTSCORE_URL = "evaluate/api/student/getStudentCommentScore";
    //学生端获取评语
    String EVALUATE_GETSTUDENTCOMMENT_URL = "evaluate/api/student/getStudentComment";
    //按学科获取学生评语
    String EVALUATE_GETSTUDENTCOMMENTSBYSUBJECTID_URL = "evaluate/api/student/getStudentCommentsBySubjectId";
    //获取学生学科评语成绩
    String EVALUATE_GETSTUDENTSUBJECTCOMMENTSCORE_URL = "evaluate/api/student/getStudentSubjectCommentScore";

    //获取老师点评详细信息
    String EVALUATE_TEACHER_GETHISTORYDETAIL_URL = "evaluate/api/teacher/getHistoryDetail";
    //获取家长App评语详情
    String EVALUATE_GETHISTORYDETAIL_URL = "evaluate/pc/student/getHistoryDetail";
    //获取家长App评语列表
    String EVALUATE_GETHISTORYMSG_URL = "evaluate/pc/student/getHistoryMsg";
    //获取家长的学生列表
    String EVALUATE_GETPARENTS_URL = "evaluate/base/getParents";
    //按分组获取评语列表
    String EVALUATE_GETROLLBYGROUP_URL = "evaluate/api/teacher/getRollByGroup";
    //删除评语
    String EVALUATE_DELETECOMMENT_URL = "/evaluate/api/teacher/deleteComment";
    //按学生获取评语列表
    String EVALUATE_GETROLLBYSTUDENT_URL = "evaluate/api/teacher/getRollByStudent";
    //获取老师不同类型的评语列表
    String EVALUATE_GETROLLBYTYPE_URL = "evaluate/api/teacher/getRollByType";
    //重新排序
    String EVALUATE_SORTCOMMENT_URL = "evaluate/api/teacher/sortComment";
    //同步老师评论
    String EVALUATE_SYNCCOMMENT_URL = "evaluate/api/teacher/syncComment";

    /********************************************************************************************/

    //老师作业列表
    String TASK_TEACHER_LIST_URL = "api/task/teacher/list";
    //发布作业
    String TASK_TEACHER_PUBLISHED_URL = "api/task/teacher/published";
    //老师获取班级列表
    String TASK_TEACHER_GETTASKCLASSES = "api/task/teacher/getTaskClasses";
    //获取练习的学年
    String TASK_GETQUESTIONFOREXERCISESSTUDYYEAR = "api/wrongQuestion/getQuestionForExercisesStudyYear";
    //作业完成进度
    String TASK_TEACHER_GETTASKRATE_URL = "api/task/teacher/getTaskRate";
    //作业详情查询
    String TASK_TEACHER_GETTASKDETAIL_URL = "api/task/teacher/getTaskDetail";
    //作业详情页获取学生作答情况
    String TASK_GETSTUDENTANSWER_URL = "api/task/teacher/getStudentAnswer";
    //批改包含有主观题的作业(学生)
    String TASK_TEACHER_GETCORRECTEBYSTUDENT = "api/task/teacher/getCorrecteByStudent";
    //批改包含有主观题的作业(题目)
    String TASK_TEACHER_GETCORRECTEDBYQUESTION = "api/task/teacher/getCorrectedByQuestion";
    //保存评论
    String TASK_TEACHER_SAVECOMMENTS_URL = "api/task/teacher/saveComments";
    //获取包含主观题的老师作业批改详情(题)
    String TASK_TEACHER_GETQUESTIONFORMARKINGVIEW_URL = "api/task/teacher/getQuestionforMarkingView";
    //获取包含主观题的老师作业批改详情(学生)
    String TASK_TEACHER_GETSTUDENTBYQUESTIONIDOFMARKING_URL = "api/task/teacher/getStudentByQuestionIdOfMarking";
    //获取包含主观题的老师作业批改详情(获取学生对应的题)
    String TASK_TEACHER_GETQUESTIONBYSTUDENTIDOFMARKING_URL = "api/task/teacher/getQuestionByStudentIdOfMarking";
    //获取作业详情
    String TASK_TEACHER_GETTASKDETAILBYTASK = "api/task/teacher/getTaskDetailByTask";
    //获取学生作业详情
    String TASK_TEACHER_GETTASKDETAILBYSTUDENT = "api/task/teacher/getTaskDetailByStudent";
    //学生作业详情
    String TASK_STUDENT_GETTASKDETAIL = "api/task/student/getTaskDetail";
    //学生学科学习统计信息
    String TASK_STUDENT_GETSUBJECTSTUDYINFO = "api/task/student/getSubjectStudyInfo";
    //获取学生班级排行
    String TASK_STUDENT_GETCLASSRANK = "api/task/student/report/getClassRank";
    //获取学生知识点分析-->薄弱知识点
    String TASK_STUDENT_GETWEAKPOINTSANALYSIS = "api/task/student/report/getWeakPointsAnalysis";
    //获取作业资源
    String TASK_STUDENT_GETTASKRESOURCES = "api/task/student/getTaskResources";
    //获取学生作业列表
    String TASK_GETSTUDENTTASKS_URL = "api/task/student/getStudentTasks";
    //获取学生设置作业数量
    String TASK_GETSETWORKCOUNT_URL = "api/task/student/getSetWorkCount";
    //获取老师设置作业数量
    String TASK_TEACHER_GETSETTASKNUM = "api/task/teacher/getSetTaskNum";
    //获取学生作业数量
    String TASK_STUDENT_GETSETTASKNUM = "api/task/student/getSetTaskNum";
    //获取学生个人作业
    String TASK_STUDENT_GETSELFTASKS = "api/task/student/getSelfTasks";
    //老师获取开放式作业详情
    String TASK_OPEN_GETTASKDETAIL_URL = "api/task/teacher/open/getTaskDetail";
    //老师获取开放式作业学生提交详情
    String TASK_OPEN_GETOPENTASKSTUDENTDETAIL_URL = "api/task/teacher/open/getOpenTaskStudentDetail";
    //学生提交开放式作业
    String TASK_OPEN_SAVEANSWER_URL = "api/task/student/open/saveAnswer";
    //学生获取开放式作业详情
    String TASK_STUDENTOPENTASKDETAIL_URL = "api/task/student/open/studentOpenTaskDetail";
    //发布开放式作业
    String TASK_OPEN_PUBLISHEDOPEN_URL = "api/task/teacher/open/publishedOpen";
    //开放式作业提醒
    String TASK_OPEN_REMIND_URL = "api/task/teacher/open/remind";
    //没有老师自带文件的时候，发布开放式作业
    String TASK_OPEN_PUBLISHOFEMPTYFILE_URL = "api/task/teacher/open/publishOfEmptyFile";
    //没有老师自带文件的时候，学生提交开放式作业
    String TASK_OPEN_SAVEANSWEROFEMPTYFILE_URL = "api/task/student/open/saveAnswerOfEmptyFile";
    //学生-错题查询接口
    String TASK_STUDENT_GETWRONGQUESTIONS = "api/task/student/wrongQuestion/getWrongQuestions";
    //学生-错题获取作业
    String TASK_STUDENT_WRONG_SELECTASK = "api/task/student/wrongQuestion/selectTasks";
    //老师-错题查询接口
    String TASK_TEACHER_WRONGQUESTION_GETWRONGQUESTIONS = "api/task/teacher/wrongQuestion/getWrongQuestions";
    //老师-错题查询-班级接口
    String TASK_TEACHER_WRONGQUESTION_SELECTCLASSES = "api/task/teacher/wrongQuestion/selectClasses";
    //老师-错题查询-作业接口
    String TASK_TEACHER_WRONGQUESTION_SELECTTASKS = "api/task/teacher/wrongQuestion/selectTasks";
    //老师-知识点分析接口
    String TASK_TEACHER_GETPOINTANALYSIS = "api/task/teacher/report/getPointAnalysis";
    //老师-章节分析接口
    String TASK_TEACHER_GETCHAPTERSANALYSIS = "api/task/teacher/report/getChaptersAnalysis";
    //老师-批改中心-按题目查询接口
    String TASK_TEACHER_MARKINGBYQUESTION_URL = "api/task/teacher/markingByQuestion";
    //老师-批改中心-按学生查询接口
    String TASK_TEACHER_MARKINGBYSTUDENT_URL = "api/task/teacher/markingByStudent";
    //学生错题重做
    String TASK_STUDENT_WRONG_PUBLISHWRONGREDO = "api/task/student/wrongQuestion/publishWrongRedo";
    //学生错题练习
    String TASK_STUDENT_PUBLISHEXERCISES = "api/task/student/wrongQuestion/publishExercises";
    //教师练习环节
    String TASK_TEACHER_PUBLISHEXERCISES = "api/task/teacher/wrongQuestion/publishExercises";
    //教师再练环节
    String TASK_TEACHER_PUBLISHWRONGREDO = "api/task/teacher/wrongQuestion/publishWrongReDo";

    //检查题型和音频
    String TASK_TEACHER_CHECKQUESTIONTYPEANDAUDIO = "api/task/teacher/checkQuestionTypeAndAudio";

    //老师发布作业-发布卡片
    String TASK_TEACHER_PUBLISHCARD_URL = "api/task/teacher/publishCard";

    //上传文件
    String TASK_STUDENT_UPLOADFILE = "api/task/pc/student/uploadFile";

    //获取关联资源
    String TASK_TEACHER_GETRESOURCEINFO = "api/task/teacher/getResourceInfo";

    //开放式作业按学生批改
    String TASK_OPEN_MARKBYSTUDENT_URL = "api/task/teacher/open/markByStudent";

    //开放式作业通知
    String TASK_OPEN_NOTIFYTASK_URL = "api/task/teacher/open/notifyTask";

    //获取学生资源状态
    String TASK_GETSTUDENTRESOURCESTATUS_URL ="api/task/teacher/getStudentResourceStatus";

    //获取题目信息
    String TASK_TEACHER_GETQUESTIONINFO = "api/task/teacher/getQuestionInfo";

    //修改学生作业状态
    String TASK_CHANGETASKSTATUS_URL ="api/task/student/changeTaskStatus";

    //修改学生作业状态
    String TASK_CHANGESTUDENTSTATUS_URL = "api/taskStudent/changeStudentStatus";

    //提交答案
    String TASK_SAVEANSWER_URL = "api/task/student/saveAnswer";

    //老师删除作业
    String TASK_DELETE_TEACHER_TASK_URL = "api/task/teacher/deleteTask";

    //老师删除作业
    String TASK_TEACHER_DELETETASK = "api/task/teacher/deleteTask";

    //老师结束作业
    String TASK_TEACHER_FINISHTASK = "api/task/teacher/finishTask";


    /**
     * 班级树 学生
     */
    String BASE_V1_CLASS_TREE = "v1/student/class/tree";


    /**
     * 教材树 学生
     */
    String BASE_V1_MATERIAL_TREE = "v1/student/subject/material/tree";
    /**
     * Holds exactly the same string as BASE_V1_MATERIAL_TREE above. They are separate constants,
     * so editing one value does not change the other.
     */
    String BASE_V1_MATERIAL_TREE_URL = "v1/student/subject/material/tree";

    //积分

    String JIFEN_GETUSERPOINT_URL = "api/UserPointRule/getUserPoint.do";

    /**
     * Point paths are the only ones ending in .do; the suffix is part of the path and must be
     * kept.
     */
    String JIFEN_QUERYUSERPOINTRANK_URL = "api/UserPointRule/queryUserPointRank.do";
    /**
     * Shares api/UserPointRule/ with the two point paths above. The three differ only in their
     * last segment.
     */
    String JIFEN_GETUSERPOINTITEM_URL = "api/UserPointRule/getUserPointItem.do";

    /**
     * 错题本
     */
    String WRONG_QUESTION_DETAIL_URL = "api/wrongQuestion/student/getStudentQuestionDetail";
    /**
     * From WRONG_QUESTION_DETAIL_URL down, these constants are sorted by name. The student side
     * has four class-and-subject lookups (source, chapter, point, type) and the teacher side
     * three, with no source lookup.
     */
    String WRONG_STUDENT_CHANGEQUESTIONERRORSTATUS_URL = "api/wrongQuestion/student/changeQuestionErrorStatus";
    /**
     * The only path here under api/wrongQuestion/common/, between the student and teacher
     * prefixes.
     */
    String WRONG_STUDENT_GETQUESTIONSBYINFO_URL = "api/wrongQuestion/common/getQuestionsByInfo";
    String WRONG_STUDENT_LIST_URL = "api/wrongQuestion/student/getWrongQuestions";
    /**
     * publishExercises also appears in the task group under api/task/student/wrongQuestion/. The
     * prefixes differ, so the two strings reach different endpoints and are not interchangeable.
     */
    String WRONG_STUDENT_PUBLISHEXERCISES_URL = "api/wrongQuestion/student/publishExercises";
    String WRONG_STUDENT_QUESTIONSOURCE_URL = "api/wrongQuestion/student/getQuestionSourceByClassAndSubjectId";
    String WRONG_STUDENT_QUESTION_CHAPTER_URL = "api/wrongQuestion/student/getChapterByClassAndSubjectId";
    String WRONG_STUDENT_QUESTION_POINT_URL = "api/wrongQuestion/student/getPointByClassAndSubjectId";
    String WRONG_STUDENT_QUESTION_TYPE_URL = "api/wrongQuestion/student/getQuestionTypeByClassAndSubjectId";
    /**
     * The redo call likewise has a task-group twin with another prefix. Copy the exact string from
     * the constant in use rather than rebuilding it.
     */
    String WRONG_STUDENT_REDO_URL = "api/wrongQuestion/student/publishWrongReDo";
    /**
     * Wrong-question count exists only on the student side; no teacher count path is defined here.
     */
    String WRONG_STUDENT_WRONGNUM_URL = "api/wrongQuestion/student/getWrongQuestionSize";
    /**
     * Download of wrong questions appears only under the teacher prefix.
     */
    String WRONG_TEACHER_DOWNLOADQUESTIONS_URL = "api/wrongQuestion/teacher/downloadQuestions";
    String WRONG_TEACHER_GETWRONGQUESTIONS_URL = "api/wrongQuestion/teacher/getWrongQuestions";
    String WRONG_TEACHER_PUBLISHEXERCISES_URL = "api/wrongQuestion/teacher/publishExercises";
    String WRONG_TEACHER_PUBLISHWRONGREDO_URL = "api/wrongQuestion/teacher/publishWrongReDo";
    String WRONG_TEACHER_QUESTION_CHAPTER_URL = "api/wrongQuestion/teacher/getChapterByClassAndSubjectId";
    String WRONG_TEACHER_QUESTION_POINT_URL = "api/wrongQuestion/teacher/getPointByClassAndSubjectId";
    String WRONG_TEACHER_QUESTION_TYPE_URL = "api/wrongQuestion/teacher/getQuestionTypeByClassAndSubjectId";
    /**
     * The remark path uses the student prefix but sorts last because its constant name starts with
     * UPDATE.
     */
    String WRONG_UPDATE_REMARK_URL = "api/wrongQuestion/student/saveOrUpdateRemark";

    //获取学年列表
    String BASE_V1_STUDYDATE_LIST_URL = "v1/school/studydate/list";

    //获取学段
    String BASE_V1_SCHOOL_PHASE_LIST = "v1/school/phase/list";
    //获取年级
    String BASE_V1_SCHOOL_GRADE_LIST = "v1/school/grade/list";
}
