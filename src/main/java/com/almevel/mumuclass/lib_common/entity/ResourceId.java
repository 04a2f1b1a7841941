/*
 * Stores, through LitePal, a lesson-preparation selection: subject, textbook, study phase,
 * directory and content, stamped with a creation time and the owning user's id. saveResourceId
 * updates a row found for the same textbook and user, or inserts the new one. The find methods
 * return the newest row for the logged-in user, filtered by textbook or subject. Reads and writes
 * depend on GlobalVariable holding a logged-in user; without one, saves do nothing and finds
 * return null.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 备课备课习题保存资源Id
 * <p>
 * 在查询时候需要根据userID进行查询
 */

public class ResourceId extends DataSupport implements Serializable {
    private String subjectName; //科目名
    private String subjectId; //科目Id
    private String bookId; //教材Id
    private String bookName; //教材名字
    private String studyPhase; //学段ID
    private String studyPhaseName; //学段名字
    private String dirId; //目录Id
    private String unit; //章节名
    private String content; //内容
    private long createTime; //数据添加时间
    private String uid;
    /**
     * The queries filter on this field, and the save method fills it from the logged-in user's
     * getUid(); the uid field is not touched by any method here.
     */
    private String userId;

    /**
     * Leaves studyPhase, studyPhaseName, unit, uid and userId null and createTime 0;
     * saveResourceId fills in userId and createTime.
     */
    public ResourceId(String subjectName, String subjectId, String bookId, String bookName, String dirId, String content) {
        this.subjectName = subjectName;
        this.subjectId = subjectId;
        this.bookId = bookId;
        this.content = content;
        this.bookName = bookName;
        this.dirId = dirId;
    }

    public ResourceId() {

    }

    /**
     * Returns "" instead of null, so the save query always receives a non-null bookId argument;
     * getDirId behaves the same way for dirId.
     */
    public String getBookId() {
        return TextUtils.isEmpty(bookId) ? "" : bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirId() {
        return TextUtils.isEmpty(dirId) ? "" : dirId;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public String getStudyPhaseName() {
        return studyPhaseName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserId() {
        return userId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }

    public void setStudyPhaseName(String studyPhaseName) {
        this.studyPhaseName = studyPhaseName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static void saveResourceId(ResourceId resourceId) {
        // With no logged-in user the whole method does nothing, and the passed object is not
        // saved.
        if (GlobalVariable.getInstance().getUser() != null) {
            //更新时间
            resourceId.setCreateTime(System.currentTimeMillis());
            //列表查询
            List<ResourceId> resourceIds = DataSupport.where("bookId=? and userId=?", resourceId.getBookId(),GlobalVariable.getInstance().getUser().getUid()).find(ResourceId.class);

            // A row already exists for this textbook and user. The first row returned, taken from
            // a query with no ordering, gets only the time, dirId, studyPhase, content and userId
            // copied onto it. Other fields on the passed object, such as the subject or book name,
            // are not written, and the passed object itself stays unsaved.
            if (!StringUtils.isEmpty(resourceIds)) {
                //更新数据
                resourceIds.get(0).setCreateTime(System.currentTimeMillis());
                resourceIds.get(0).setDirId(resourceId.getDirId());
                resourceIds.get(0).setStudyPhase(resourceId.getStudyPhase());
                resourceIds.get(0).setContent(resourceId.getContent());
                resourceIds.get(0).setUserId(GlobalVariable.getInstance().getUser().getUid());
                resourceIds.get(0).save();
            } else {
                // No row exists yet, so the passed object receives the user's id and is inserted
                // as a new row.
                resourceId.setUserId(GlobalVariable.getInstance().getUser().getUid());
                resourceId.save();
            }
        }
    }

    /**
     * Removes matching rows for every user, because the condition has no userId filter, and it
     * runs even when no user is logged in.
     */
    public static void deleteByBookId(String bookId) {
        DataSupport.deleteAll(ResourceId.class,"bookId=?",bookId);
    }

    /**
     * A non-empty bookId returns the newest row by createTime for that textbook and user. An empty
     * or null bookId returns the user's newest row for any textbook. The result is null when no
     * user is logged in or nothing matches.
     */
    public static ResourceId findByBookId(String bookId) {
        if (GlobalVariable.getInstance().getUser()!=null){
            if (!TextUtils.isEmpty(bookId)) {
                List<ResourceId> resourceIds = DataSupport.where("bookId=? and userId=?", bookId,GlobalVariable.getInstance().getUser().getUid()).order("createTime desc").find(ResourceId.class);
                return StringUtils.isEmpty(resourceIds) ? null : resourceIds.get(0);

            } else {
                List<ResourceId> resourceIds = DataSupport.where("userId=?", GlobalVariable.getInstance().getUser().getUid()).limit(1).order("createTime desc").find(ResourceId.class);
                return StringUtils.isEmpty(resourceIds) ? null : resourceIds.get(0);
            }
        }
        return null;
    }

    /**
     * Performs the same lookup as findByBookId but matches on subjectId; when several rows share
     * the subject, the one with the latest createTime wins.
     */
    public static ResourceId findBySubjectId(String subjectId) {
        if (GlobalVariable.getInstance().getUser()!=null){
            if (!TextUtils.isEmpty(subjectId)) {
                List<ResourceId> resourceIds = DataSupport.where("subjectId=? and userId=?", subjectId,GlobalVariable.getInstance().getUser().getUid()).order("createTime desc").find(ResourceId.class);
                return StringUtils.isEmpty(resourceIds) ? null : resourceIds.get(0);

            } else {
                List<ResourceId> resourceIds = DataSupport.where("userId=?", GlobalVariable.getInstance().getUser().getUid()).limit(1).order("createTime desc").find(ResourceId.class);
                return StringUtils.isEmpty(resourceIds) ? null : resourceIds.get(0);
            }
        }
        return null;
    }
}
