/*
 * Holds courseware metadata: category and file-type codes, each with a separate display text, plus
 * ids, a sort value, creator and updator, and creation and update times as longs. There are three
 * constructors, empty, name-and-category, and a five-argument one; any field a constructor leaves
 * out stays null or 0 until its setter is called. The class never derives one field from another.
 */
package com.almevel.mumuclass.lib_common.entity;

public class CoursewareBean {
    private String category;
    /**
     * The text fields sit beside their code fields; setting category does not change categoryText,
     * and the same holds for fileType and fileTypeText.
     */
    private String categoryText;
    /**
     * Times are longs that read as 0 until set. The class fixes no unit or epoch for them.
     */
    private long createTime;
    private String creator;
    private String fileType;


    private String fileTypeText;
    private String id;
    private String name;
    private String prepareId;

    /**
     * Another String id, set only by its setter or the five-argument constructor.
     */
    private String resInternalFileId;
    /**
     * Starts at 0. The class does no sorting itself and does not stop two items having the same
     * value.
     */
    private int sort;
    private String subId;

    private long updateTime;
    private String updator;

    public CoursewareBean() {
    }

    /**
     * Sets name and category only, in that order; id, fileType and the rest stay unset.
     */
    public CoursewareBean(String name, String category) {
        this.name = name;
        this.category = category;
    }

    /**
     * Argument order is id, name, category, fileType, resInternalFileId. All are Strings, so
     * swapped arguments compile without error.
     */
    public CoursewareBean(String id, String name, String category, String fileType, String resInternalFileId) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.fileType = fileType;
        this.resInternalFileId = resInternalFileId;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileTypeText() {
        return fileTypeText;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public String getResInternalFileId() {
        return resInternalFileId;
    }

    public int getSort() {
        return sort;
    }

    public String getSubId() {
        return subId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdator() {
        return updator;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileTypeText(String fileTypeText) {
        this.fileTypeText = fileTypeText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    public void setResInternalFileId(String resInternalFileId) {
        this.resInternalFileId = resInternalFileId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }
}
