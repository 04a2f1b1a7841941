/*
 * Describes one entry in an app list: server identity and metadata plus the local download state
 * (progress and local path). It can be built empty and filled through setters, or filled at once
 * through the all-arguments constructor.
 */
package com.almevel.mumuclass.lib_common.entity.applist;

public class AppBean {
    /**
     * _id : 27
     * app_id : 71
     * packeName : com.lz.oa
     * app_name : OA考勤记录
     * downloadUrl : http://203.0.113.10:8081/apk/cship.apk
     * app_icon : MUZA1DA03170101001546793359.jpg
     * type : 1
     * app_size : 21540
     */

    private Long id;
    /**
     * Unlike id, which is a Long and can be null, the int fields start at 0 when left unset.
     */
    private int appId;
    private String packeName;
    private String appName;
    private String downloadUrl;
    private String iconUrl;
    /**
     * The comment's four values are not enforced; setType stores any int.
     */
    private int type;/**0=系统 1=学生 2=教师 3=通用*/
    private int appSize;
    /**
     * Neither progress nor localPath appears among the sample keys in the Javadoc above. No range
     * is checked on progress.
     */
    private int progress;
    private String localPath;
    public AppBean() {
    }
    /**
     * Arguments are assigned in the order declared. appId, type, appSize and progress are all int,
     * so passing them in the wrong order still compiles and silently swaps the values.
     */
    public AppBean(Long id, int appId, String packeName, String appName, String downloadUrl, String iconUrl, int type, int appSize, int progress, String localPath) {
        this.id = id;
        this.appId = appId;
        this.packeName = packeName;
        this.appName = appName;
        this.downloadUrl = downloadUrl;
        this.iconUrl = iconUrl;
        this.type = type;
        this.appSize = appSize;
        this.progress = progress;
        this.localPath = localPath;
    }


    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * May return null: the field is a boxed Long and the empty constructor leaves it unset.
     */
    public Long getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPackeName() {
        return packeName;
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPackeName(String packeName) {
        this.packeName = packeName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(int type) {
        this.type = type;
    }
}
