/*
 * Process-wide singleton holding session state shared between screens: the current user, the
 * application context, classroom flags and connection details, cached task and course lists, and
 * registries of live activities. BaseActivity and BaseViewActivity push each instance onto
 * activitiyList in onCreate and pop it in onDestroy, and each keeps its own current-activity slot
 * here. getUser lazily reloads the user from saved JSON and posts ClassCancelLoginEvent when none
 * exists, which finishes every registered BaseActivity. setContext must run first, since it also
 * initialises Utils and loads properties.
 */
package com.almevel.mumuclass.lib_common.base;

import android.app.Activity;
import android.content.Context;

import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskStudentDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.entity.TaskDetailModel;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.ClassCancelLoginEvent;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 一些全局变量的存储
 */
public class GlobalVariable {
    public User user; //用于记录当前的用户
    private Context context; //全局应用程序的Context

    private String connectedIp;
    private ResourceId resourceId;

    private boolean isLockScreen = false; //判断是否锁屏
    private boolean isClassRoom = false; //判断是否是课堂
    private boolean inClass = false; //上课教师端

    private String classNum;//班级号
    private String subjectName;//科目名称
    private String taskType;  //老师任务类型

    /**
     * Starts at zero until setLastCMD stores another value.
     */
    private int lastCMD = 0x00;

    /**
     * Wrapped with synchronizedList, so single add, remove and clear calls are atomic.
     * AddTaskModelDetail appends an entry only when no stored entry has the same taskId.
     */
    private List<TaskDetailModel> taskDetailModelList = Collections.synchronizedList(new ArrayList<TaskDetailModel>());

    /**
     * 付值
     *
     * @param taskDetailModel
     */
    public void AddTaskModelDetail(TaskDetailModel taskDetailModel) {
        if (taskDetailModelList == null) {
            taskDetailModelList = Collections.synchronizedList(new ArrayList<TaskDetailModel>());
        }
        boolean isAdd = false;
        // Example: with stored ids "a" and "b", adding a model with id "b" sets isAdd and leaves
        // the list unchanged, while id "c" is appended. equals is called on each stored taskId.
        for (TaskDetailModel stored : taskDetailModelList) {
            if (stored.getTaskId().equals(taskDetailModel.getTaskId())) {
                isAdd = true;
            }
        }
        if (!isAdd) {
            taskDetailModelList.add(taskDetailModel);
        }
    }

    public List<TaskDetailModel> getTaskDetailModelList() {
        return taskDetailModelList;
    }

    public void cleanTaskDetailModelList(){
        if (taskDetailModelList != null){
            taskDetailModelList.clear();
        }
    }

    /**
     * 根据taskId去掉TaskModelDetail
     */
    public void removeTaskDetailModel(String taskId) {
        // Removes only the first entry with the given taskId and returns at once; leaving the
        // for-each right after remove avoids a ConcurrentModificationException. taskId must not be
        // null, since equals is called on it.
        if (!StringUtils.isEmpty(taskDetailModelList)) {
            for (TaskDetailModel d : taskDetailModelList) {
                if (taskId.equals(d.getTaskId())) {
                    taskDetailModelList.remove(d);
                    return;
                }
            }
        }
    }

    private List<OpenTaskStudentDetailsBean> openTaskStudentDetailsBeanList = Collections.synchronizedList(new ArrayList<OpenTaskStudentDetailsBean>());

    /**
     * 付值
     *
     * @param taskDetailModel
     */
    public void AddOpenTaskStudentDetailsBeanList(OpenTaskStudentDetailsBean taskDetailModel) {
        if (openTaskStudentDetailsBeanList == null) {
            openTaskStudentDetailsBeanList = Collections.synchronizedList(new ArrayList<OpenTaskStudentDetailsBean>());
        }
        boolean isAdd = false;
        // Same taskId de-duplication as AddTaskModelDetail, applied to the student-details list.
        for (OpenTaskStudentDetailsBean stored : openTaskStudentDetailsBeanList) {
            if (stored.getTaskId().equals(taskDetailModel.getTaskId())) {
                isAdd = true;
            }
        }
        if (!isAdd) {
            openTaskStudentDetailsBeanList.add(taskDetailModel);
        }
    }

    public List<OpenTaskStudentDetailsBean> getOpenTaskStudentDetailsBeanList() {
        return openTaskStudentDetailsBeanList;
    }

    /**
     * 根据taskId去掉OpenTaskStudentDetailsBean
     */
    public void removeOpenTaskStudentDetailsBean(String taskId) {
        // Same first-match removal and immediate return as removeTaskDetailModel; taskId must not
        // be null.
        if (!StringUtils.isEmpty(openTaskStudentDetailsBeanList)) {
            for (OpenTaskStudentDetailsBean d : openTaskStudentDetailsBeanList) {
                if (taskId.equals(d.getTaskId())) {
                    openTaskStudentDetailsBeanList.remove(d);
                    return;
                }
            }
        }
    }

    public void cleanOpenTaskStudentDetailsBeanList() {
        if (openTaskStudentDetailsBeanList != null) {
            openTaskStudentDetailsBeanList.clear();
        }
    }


    /**
     * 查询的开课老师课程 保存
     */
    private List<TeaGiveLessons> teaGiveLessonsList = new ArrayList<>();

    public List<TeaGiveLessons> getTeaGiveLessonsList() {
        return teaGiveLessonsList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up here; null is
     * accepted.
     */
    public void setTeaGiveLessonsList(List<TeaGiveLessons> teaGiveLessonsList) {
        this.teaGiveLessonsList = teaGiveLessonsList;
    }

    /**
     * 查询的开课老师科目集合 保存
     */
    private List<GiveLessonsSubjectBean> lessonsSubjectBeanList = new ArrayList<>();

    public List<GiveLessonsSubjectBean> getLessonsSubjectBeanList() {
        return lessonsSubjectBeanList;
    }

    public void setLessonsSubjectBeanList(List<GiveLessonsSubjectBean> lessonsSubjectBeanList) {
        this.lessonsSubjectBeanList = lessonsSubjectBeanList;
    }

    private List<ClassesBean> classesBeanList;  //班级列表

    /**
     * Activities registered under caller-chosen integer keys; ConcurrentHashMap rejects null
     * values, so putActivity with a null activity throws.
     */
    private Map<Integer, Activity> m_activitymap = new ConcurrentHashMap<>();

    public Map<Integer, Activity> getAcivityMap() {
        return m_activitymap;
    }

    public void removeByKey(int key) {
        if (m_activitymap != null)
            m_activitymap.remove(key);
    }

    public void putActivity(int key, Activity activity) {
        // Removing first and then putting leaves exactly the new activity under key, as a plain
        // put would.
        m_activitymap.remove(key);
        m_activitymap.put(key, activity);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public Activity getActivity(int key) {
        return m_activitymap.get(key);
    }

    private boolean isAllowUserNull;

    private String resIP; //IP地址

    public String getResIP() {
        return resIP;
    }

    public void setResIP(String resIP) {
        this.resIP = resIP;
    }

    private String teacherName;  //老师姓名

    private String test;

    public String getSubjectName() {
        // Never returns null: an unset subject name reads as an empty string.
        return subjectName == null ? "" : subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getTest() {
        return test;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isInClass() {
        return inClass;
    }

    public void setInClass(boolean inClass) {
        this.inClass = inClass;
    }

    public void setClassesBeanList(List<ClassesBean> classesBeanList) {
        this.classesBeanList = classesBeanList;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }


    public boolean isClassRoom() {
        return isClassRoom;
    }

    public String getConnectedIp() {
        return connectedIp;
    }


    /**
     * 判断是否停止udp server
     */
    private boolean stopUdp;


    public void setConnectedIp(String connectedIp) {
        this.connectedIp = connectedIp;
    }


    public void setClassRoom(boolean classRoom) {
        isClassRoom = classRoom;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        isLockScreen = lockScreen;
    }

    public static GlobalVariable getInstance() {
        // Inner is initialised on the first call, so the single instance is created lazily and
        // only once, under the JVM's class-initialisation rules.
        return Inner.instanse;
    }

    private GlobalVariable() {
    }

    /**
     * Current-activity slot used by BaseActivity; separate from baseViewActivity, which
     * BaseViewActivity uses.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void clearActivities() {
        try {
            //倒序遍历activitiyList，结束其中所有未结束的Activity
            for (int i = activitiyList.size() - 1; i >= 0; i--) {
                Activity activity = activitiyList.remove(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Activity baseViewActivity;

    public void setBaseActivity(Activity baseActivity) {
        baseViewActivity = baseActivity;
    }

    public Activity getBaseActivity() {
        return baseViewActivity;
    }

    /**
     * Plain ArrayList shared by both activity base classes; pushActivity skips an activity already
     * present, and popActivity removes the first equal entry.
     */
    public ArrayList<Activity> activitiyList = new ArrayList<Activity>();

    public ArrayList<Activity> getActivitiyList() {
        return activitiyList;
    }

    public void popActivity(Activity ac) {
        activitiyList.remove(ac);
    }

    public void pushActivity(Activity ac) {
        if (!activitiyList.contains(ac)) {
            activitiyList.add(ac);
        }
    }

    public ResourceId getResourceId() {
        return resourceId;
    }

    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isStopUdp() {
        return stopUdp;
    }

    public void setStopUdp(boolean stopUdp) {
        this.stopUdp = stopUdp;
    }

    public void setContext(Context context) {
        // Besides storing the context, it initialises Utils and loads properties, so it must run
        // before code that reads PropertiesUtil values; BaseApplication calls it at startup.
        this.context = context;
        Utils.init(context); //初始化Utils
        PropertiesUtil.readProperties(context); //读取properties
    }

    public Context getContext() {
        return context;
    }

    public List<ClassesBean> getClassesBeanList() {
        return classesBeanList;
    }

    //答题类型
    private int anwserTypeByClass;

    public int getAnwserTypeByClass() {
        return anwserTypeByClass;
    }

    public void setAnwserTypeByClass(int anwserTypeByClass) {
        this.anwserTypeByClass = anwserTypeByClass;
    }

    public int getLastCMD() {
        return lastCMD;
    }

    public void setLastCMD(int lastCMD) {
        this.lastCMD = lastCMD;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    private SchoolYearBean schoolYearBean;

    public SchoolYearBean getSchoolYearBean() {
        return schoolYearBean;
    }

    public void setSchoolYearBean(SchoolYearBean schoolYearBean) {
        this.schoolYearBean = schoolYearBean;
    }

    public User getUser() {
        // Same as getUser(false): this lookup may reload from storage and post a cancel event.
        return getUser(false);
    }

    public User getUser(boolean isAllowUserNull) {
        // With isAllowUserNull false, a missing user is read from SaveDate's stored JSON; if that
        // also gives null, a ClassCancelLoginEvent is posted, and callers must still handle a null
        // return. With true, the cached user, possibly null, is returned unchanged and only the
        // flag is set.
        if (!isAllowUserNull) {
            if (user == null) {
                user = JsonUtils.objectFromJson(SaveDate.getInstence(context).getUser(), User.class);
            }
            // 仍没有用户时，通知取消登录
            if (user == null) {
                EventBus.getDefault().post(new ClassCancelLoginEvent());
            }
        } else {
            this.isAllowUserNull = true;
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // The flag follows the stored user: true after clearing with null, false after storing a
        // real user.
        this.isAllowUserNull = (user == null);
    }


    private static class Inner {
        /**
         * Created when Inner is first loaded, and held for the life of the process.
         */
        private static final GlobalVariable instanse = new GlobalVariable();
    }

}
