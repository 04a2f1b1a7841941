/*
 * Keeps app settings and per-user data in one private SharedPreferences file named "saveDate",
 * reached through a single process-wide instance from getInstence. Most getters read one key with
 * an empty-string, false or true default, and the matching setter opens its own Editor, writes
 * that key and commits synchronously. Many keys append the uid from GlobalVariable's current user,
 * so those values are stored separately for each uid. The saveParam/getParam pair picks the
 * storage call from the value's runtime type and falls back to Java serialization stored as Base64
 * text, which getObject reverses.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 用于保存在本地的数据的类
 *
 */
public class SaveDate {
    /**
     * Set once, when the singleton is first built; no method shown here reads it.
     */
    private Context con;
    /**
     * Cached Editor shared by remove and saveParam, the two synchronized methods; the other
     * setters each open a fresh Editor instead of using this one.
     */
    private SharedPreferences.Editor editor = null;
    /**
     * Static and filled on the first getInstence call, so every method below depends on
     * getInstence having run at least once.
     */
    static SharedPreferences sharedPreferences;
    private static SaveDate SAVEDATE;

    private SaveDate(Context con) {
        this.con = con;
    }

    public static SaveDate getInstence(Context con) {
        // Only the first call builds the instance; the Context passed on later calls is ignored
        // for construction.
        if (SAVEDATE == null)
            SAVEDATE = new SaveDate(con);
        // Checked separately from SAVEDATE, so the preferences handle is opened once, from the
        // first Context that reaches this line.
        if (sharedPreferences == null)
            sharedPreferences = con.getSharedPreferences("saveDate",
                    Context.MODE_PRIVATE);
        return SAVEDATE;
    }

    public String getUser() {
        return sharedPreferences.getString("user", "");
    }

    public void setUser(String user) {
        Editor editor = sharedPreferences.edit();
        editor.putString("user", user);
        editor.commit();
    }
    /**
     * 删除
     * @param key 要删除的键
     */
    public synchronized void remove(String key) {
        // Reuses the shared Editor across calls; the method lock keeps remove and saveParam from
        // mixing edits on it.
        if (editor == null)
            editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
    /**
     * The lookup key is "friends" plus the given user, so it matches what setFriendsList wrote
     * only when user equals the current uid.
     */
    public String getFriendsList(String user) {
        return sharedPreferences.getString("friends"+user, "");
    }

    public void setFriendsList(String user) {
        Editor editor = sharedPreferences.edit();
        // The key comes from the current uid, not from the argument; the argument is the stored
        // value.
        editor.putString("friends" + GlobalVariable.getInstance().getUser().getUid(), user);
        editor.commit();
    }
    /**
     * Key example: user "15" reads "im_makeTopMap15"; an unset key returns "".
     */
    public String getMakeTop(String user) {
        return sharedPreferences.getString("im_makeTopMap"+user, "");
    }

    public void setMakeTop(String user,String result) {
        Editor editor = sharedPreferences.edit();
        editor.putString("im_makeTopMap" + user, result);
        editor.commit();
    }
    public void setImGroups(String user) {
        Editor editor = sharedPreferences.edit();
        // Like setFriendsList, the argument is the value and the key suffix is the current uid.
        editor.putString("imGroups" + GlobalVariable.getInstance().getUser().getUid(), user);
        editor.commit();
    }
    public String getImGroups(String user) {
        return sharedPreferences.getString("imGroups"+user, "");
    }

    /**
     * Returns "" when no value has been saved.
     */
    public String getPWD() {
        return sharedPreferences.getString("pwd", "");
    }

    public void setPWD(String pwd) {
        Editor editor = sharedPreferences.edit();
        editor.putString("pwd", pwd);
        editor.commit();
    }

    public String getPhone() {
        return sharedPreferences.getString("phone", "");
    }

    public void setPhone(String phone) {
        Editor editor = sharedPreferences.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getNoticeConfig() {
        return sharedPreferences.getString("noticeConfig", "");
    }

    public void setNoticeConfig(String user) {
        Editor editor = sharedPreferences.edit();
        editor.putString("noticeConfig", user);
        editor.commit();
    }

    public String getLastUrl() {
        return sharedPreferences.getString("url", "");
    }

    public void setLastUrl(String url) {
        Editor editor = sharedPreferences.edit();
        editor.putString("url", url);
        editor.commit();
    }

    public String getLastUrlTask() {
        return sharedPreferences.getString("url_task", "");
    }

    public void setLastUrlTask(String url) {
        Editor editor = sharedPreferences.edit();
        editor.putString("url_task", url);
        editor.commit();
    }

    public String getLastUrlExersice() {
        return sharedPreferences.getString("url_exersice", "");
    }

    public void setLastUrlExersice(String url) {
        Editor editor = sharedPreferences.edit();
        editor.putString("url_exersice", url);
        editor.commit();
    }

    /**
     * Reads the key that setLastExercise writes.
     */
    public String getLasExercise() {
        return sharedPreferences.getString("LastExerciseID", "");
    }

    public void setLastExercise(String exerciseID) {
        Editor editor = sharedPreferences.edit();
        editor.putString("LastExerciseID", exerciseID);
        editor.commit();
    }

    /**
     * Reads the fixed key "LastOverExerciseID"; the one-argument setter below writes under the
     * exercise id itself instead.
     */
    public String getLastOverExerciseID() {
        return sharedPreferences.getString("LastOverExerciseID", "");
    }

    /**
     * The key and the stored value are both the exercise id, so this returns the id when
     * setLastOverExerciseID recorded it and "" otherwise, acting as a per-exercise flag.
     */
    public String getLastOverExerciseID(String exerciseID) {
        return sharedPreferences.getString(exerciseID, "");
    }

    public void setLastOverExerciseID(String exerciseID) {
        Editor editor = sharedPreferences.edit();
        // Writes the id under its own name, for example key "e9" with value "e9".
        editor.putString(exerciseID, exerciseID);
        editor.commit();
    }

    public String getLastUrljifen() {
        return sharedPreferences.getString("url_jifen", "");
    }

    public void setLastUrljifen(String url) {
        Editor editor = sharedPreferences.edit();
        editor.putString("url_jifen", url);
        editor.commit();
    }

    /**
     * Defaults to true, so it reports true until setIsOnce(false) has been committed.
     */
    public boolean isOnce() {
        return sharedPreferences.getBoolean("isOnce", true);
    }

    public void setIsOnce(boolean check) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOnce", check);
        editor.commit();
    }

    /**
     * Defaults to 0L when no check time has been saved.
     */
    public long getCheckVersionTime() {

        return sharedPreferences.getLong("checkVersionTime", 0L);
    }

    public void setCheckVersionTime(long l) {
        Editor editor = sharedPreferences.edit();
        editor.putLong("checkVersionTime", l);
        editor.commit();
    }

    public String getSchoolInfo(String user) {
        return sharedPreferences.getString("schoolInfo"+user, "");
    }

    /**
     * The argument is the stored value; the key suffix is the current uid, matching getSchoolInfo
     * only when it is passed that uid.
     */
    public void setSchoolInfo(String user) {
        Editor editor = sharedPreferences.edit();
        editor.putString("schoolInfo" + GlobalVariable.getInstance().getUser().getUid(), user);
        editor.commit();
    }

    /**
     * All four qbs flags default to false until set.
     */
    public boolean getQBSinit() {
        return sharedPreferences.getBoolean("qbs_init", false);
    }

    public void setQBSinit(boolean qbs_init) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("qbs_init", qbs_init);
        editor.commit();
    }

    public boolean getQBSinitDone() {
        return sharedPreferences.getBoolean("qbs_init_done", false);
    }

    public void setQBSinitDone(boolean qbs_init) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("qbs_init_done", qbs_init);
        editor.commit();
    }

    public boolean getQBSinitErrorShow() {
        return sharedPreferences.getBoolean("qbs_init_error_show", false);
    }

    public void setQBSinitErrorShow(boolean qbs_init) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("qbs_init_error_show", qbs_init);
        editor.commit();
    }

    public boolean getQBSinitOverTimeShow() {
        return sharedPreferences.getBoolean("qbs_init_OverTime_show", false);
    }

    public void setQBSinitOverTimeShow(boolean qbs_init) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("qbs_init_OverTime_show", qbs_init);
        editor.commit();
    }

    /**
     * The key joins both ids with no separator: resourcePointId "7" and oneTaskId "42" give
     * "teacherTask742".
     */
    public String getTeacherTask(String resourcePointId,
                                 String oneTaskId) {
        return sharedPreferences.getString("teacherTask" + resourcePointId + oneTaskId, "");
    }

    public void setTeacherTask(String bean, String resourcePointId,
                               String oneTaskId) {
        Editor editor = sharedPreferences.edit();
        editor.putString("teacherTask" + resourcePointId + oneTaskId, bean);
        editor.commit();
    }

    /**
     * Uses the same joined-key scheme as getTeacherTask under the prefix "studentTask".
     */
    public String getStudentTask(String resourcePointId,
                                 String oneTaskId) {
        return sharedPreferences.getString("studentTask" + resourcePointId + oneTaskId, "");
    }

    public void setStudentTask(String bean, String resourcePointId,
                               String oneTaskId) {
        Editor editor = sharedPreferences.edit();
        editor.putString("studentTask" + resourcePointId + oneTaskId, bean);
        editor.commit();
    }

    public String getResourcePointId() {
        // Scoped to the current uid, so each account reads only the value it saved.
        return sharedPreferences.getString("resourcePointId" + GlobalVariable.getInstance().getUser().getUid(), "");

    }

    public void setResourcePointId(String studentAndResourceId) {
        Editor editor = sharedPreferences.edit();
        editor.putString("resourcePointId" + GlobalVariable.getInstance().getUser().getUid(), studentAndResourceId);
        editor.commit();
    }

    public String getStudyYear() {
        return sharedPreferences.getString(
                "studyYear" + GlobalVariable.getInstance().getUser().getUid(),
                "");
    }

    public void setStudyYear(String studyYear) {
        Editor editor = sharedPreferences.edit();
        editor.putString("studyYear" + GlobalVariable.getInstance().getUser().getUid(), studyYear);
        editor.commit();
    }

    public String getStudyPeriod() {
        return sharedPreferences.getString("studyPeriod"
                + GlobalVariable.getInstance().getUser().getUid(), "");
    }

    public void setStudyPeriod(String studyPeriod) {
        Editor editor = sharedPreferences.edit();
        editor.putString("studyPeriod" + GlobalVariable.getInstance().getUser().getUid(), studyPeriod);
        editor.commit();
    }

    /**
     * Defaults to false per uid until setShowCanvasMessege stores true.
     */
    public boolean isShowCanvasMessege() {

        return sharedPreferences.getBoolean("canvasMessegeIsShow" + GlobalVariable.getInstance().getUser().getUid(), false);
    }

    public void setShowCanvasMessege(boolean isShow) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("canvasMessegeIsShow" + GlobalVariable.getInstance().getUser().getUid(), isShow);
        editor.commit();
    }

    public boolean isOnce(int i) {

        // The index is appended to the key, so i = 2 reads "isOnce2", separate from the plain
        // "isOnce" flag; it defaults to true.
        return sharedPreferences.getBoolean("isOnce"+i, true);
    }

    public void setIsOnce(boolean check,int i) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOnce"+i, check);
        editor.commit();
    }
    public void setApkUrl(String url) {
        Editor editor = sharedPreferences.edit();
        editor.putString("sp_apk_url", url);
        editor.commit();
    }
    public String getApkUrl() {
        return sharedPreferences.getString("sp_apk_url", "");
    }
    //老师布置作业我的课程状态保存
    public String getOpenTaskTeacherSubject() {
        return sharedPreferences.getString("openTaskSubject" + GlobalVariable.getInstance().getUser().getUid(), "");
    }
    /**
     * Stores the value under "openTaskSubject" plus the current uid, the key that
     * getOpenTaskTeacherSubject reads.
     */
    public void setOpenTaskTeacherSubject(String bean) {
        Editor editor = sharedPreferences.edit();
        editor.putString("openTaskSubject" + GlobalVariable.getInstance().getUser().getUid(), bean);
        editor.commit();
    }

    /**
     * The default value picks the typed getter, so callers must pass a default of the same type
     * that was saved; for example, a default of 5 (Integer) calls getInt, and a stored String
     * under that key would fail the SharedPreferences type cast.
     */
    public Object getParam(String key, Object defaultObject) {
        // With no default to show the type, the value is treated as a serialized object.
        if(defaultObject == null){
            return getObject(key);
        }
        // Matches on the simple class name, so only the boxed String, Integer, Boolean, Float and
        // Long types take the typed branches.
        String type = defaultObject.getClass().getSimpleName();
        Object value;
        if ("String".equals(type)) {
            value = sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            value = sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            value = sharedPreferences
                    .getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            value = sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            value = sharedPreferences.getLong(key, (Long) defaultObject);
        } else {
            // Any other default type is read back as a Base64 serialized object; the default
            // itself is never returned, and a missing or unreadable entry gives null.
            value = getObject(key);
        }
        return value;
    }

    /**
     * Typed values go to the matching put call, other Serializable values go through Java
     * serialization and Base64, and anything else throws IllegalArgumentException before commit.
     */
    public synchronized void saveParam(String key, Object object) {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
        // A null object throws NullPointerException here, before anything is written.
        Class<?> type = object.getClass();
        String className = type.getSimpleName();
        if ("String".equals(className)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(className)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(className)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(className)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(className)) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Serializable) {
            // Serializes into memory first, so only complete Base64 text reaches the preferences.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream outputStream = new ObjectOutputStream(baos);
                outputStream.writeObject(object);
                // The DEFAULT flag breaks the output into lines; getObject decodes with the same
                // flag.
                String encodeToString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editor.putString(key, encodeToString);
                LogUtil.d(getClass().getSimpleName(), "save object success");
            } catch (IOException e) {
                // On a serialization failure nothing is put for this key, but commit below still
                // runs and writes any other edits left pending on the shared Editor.
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName(), "save object error");
            }
        } else {
            // Thrown before commit, so edits already pending on the shared Editor stay uncommitted
            // until the next remove or saveParam call.
            throw new IllegalArgumentException(object.getClass().getName()
                    + " 必须实现Serializable接口!");
        }

        // Commits synchronously on the calling thread, while the instance lock is still held.
        editor.commit();
    }

    /**
     * Reverses saveParam's Serializable branch: read the text, decode Base64, then deserialize.
     */
    public Object getObject(String key) {
        // A missing key gives "", which decodes to zero bytes.
        String userString = sharedPreferences.getString(key, "");
        byte[] base64 = Base64.decode(userString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        Object object = null;
        try {
            // On zero bytes or corrupt data the stream constructor or readObject throws, and the
            // catch leaves object null.
            ObjectInputStream bis = new ObjectInputStream(bais);
            object = bis.readObject();
            LogUtil.d(getClass().getSimpleName(), "Get object success");
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "Get object is error");
        }
        // Returns null for a missing key or any decode or deserialization failure; callers must
        // check for null before casting.
        return object;

    }
    /*****填写巩固练习签名提醒******/
    public boolean isStuWriteToast() {
        // Defaults to false for each uid until setStuWriteToast stores true.
        return sharedPreferences.getBoolean("StuWriteToast" + GlobalVariable.getInstance().getUser().getUid(), false);
    }

    public void setStuWriteToast(boolean isShow) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("StuWriteToast" + GlobalVariable.getInstance().getUser().getUid(), isShow);
        editor.commit();
    }
}
