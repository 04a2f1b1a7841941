/*
 * Keeps one lazily created manager that owns a greenDAO DevOpenHelper on the database file
 * mumu_db, built with the context held by GlobalVariable. Each public method takes the writable or
 * readable database from that helper and wraps it in a new DaoMaster and DaoSession. It then gets
 * the AppBean or UploadResInfo DAO and runs a single insert, batch insert, update, query or
 * delete. No session or DAO outlives a call; the helper is the only state shared between them.
 */
package com.almevel.mumuclass.lib_common.DB;

import android.content.Context;

import com.almevel.mumuclass.lib_common.DB.dao.AppBeanDao;
import com.almevel.mumuclass.lib_common.DB.dao.DaoMaster;
import com.almevel.mumuclass.lib_common.DB.dao.DaoSession;
import com.almevel.mumuclass.lib_common.DB.dao.UploadResInfoDao;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.entity.applist.AppBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBAppBeenManager {

    /**
     * Read once, when the manager is constructed, and passed to the open helper.
     */
    private Context context;

    /**
     * Null until the first getInstance call builds the manager.
     */
    private static DBAppBeenManager mInstance = null;

    public static DBAppBeenManager getInstance() {
        // The outer test skips the lock once the instance exists. The inner test runs under the
        // class lock and stops two threads that both saw null from each building a manager.
        if (mInstance == null) {
            synchronized (DBAppBeenManager.class) {
                if (mInstance == null) {
                    mInstance = new DBAppBeenManager();
                }

            }
        }
        return mInstance;
    }

    /**
     * Public, so calling new directly builds a second manager with its own helper on the same file
     * instead of reusing the singleton.
     */
    public DBAppBeenManager() {
        context = GlobalVariable.getInstance().getContext();
        // The null third argument is the cursor factory, so default cursors are used.
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * A static constant is initialised before any instance exists, so the constructor can use it
     * even though it is declared below.
     */
    private static final String dbName = "mumu_db";
    private DaoMaster.DevOpenHelper openHelper;

    /**
     * 插入一条AppBean记录
     */
    public void insertAppBean(AppBean bean) {
        // A fresh DaoMaster and session on every call means no cached entities carry over from
        // earlier calls.
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();
        // When the bean's id is null, the DAO writes the new row id back into it. If the id
        // already exists as a row key, the insert throws.
        appBeanDao.insert(bean);
    }

    /**
     * 插入n条AppBean记录
     */
    public void insertAppBeanList(List<AppBean> list) {
        // Null or empty lists return before any database is opened.
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();
        // insertInTx runs all the inserts in one transaction, so a failure on any bean rolls back
        // the whole batch.
        appBeanDao.insertInTx(list);
    }

    /**
     * 更新一条AppBean记录
     */
    public void updateAppBean(AppBean bean) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();
        // update finds the row by the bean's id and throws if that id is null.
        appBeanDao.update(bean);
    }

    /**
     * 查询所有AppBean记录
     */
    public List<AppBean> queryAppBeanList() {
        DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();
        // Returns every row in no set order; an empty table gives an empty list.
        return appBeanDao.queryBuilder().list();
    }

    /**
     * 查询大于传入Id的AppBean记录，按AppId升序
     */
    public List<AppBean> queryAppBeanList(String appId) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();

        QueryBuilder<AppBean> appBeanQueryBuilder = appBeanDao.queryBuilder();
        // The comparison is strictly greater. For appId "5", a row with APP_ID 5 is left out and
        // rows 6, 7 and up come back lowest first.
        appBeanQueryBuilder.where(AppBeanDao.Properties.AppId.gt(appId)).orderAsc(AppBeanDao.Properties.AppId);
        return appBeanQueryBuilder.list();
    }

    /**
     * 删除一条AppBean记录
     */
    public void deleteAppBean(AppBean bean) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AppBeanDao appBeanDao = daoSession.getAppBeanDao();
        // Deletes by the bean's id, so a bean whose id is null throws instead of deleting
        // anything.
        appBeanDao.delete(bean);

    }

    /************************************************************
     * 上传教材的数据库
     ***************************************************************/
    /**
     * 插入一条上传教材
     */
    public void insertUploadResInfo(UploadResInfo info) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();
        uploadResInfoDao.insert(info);
    }

    /**
     * 插入集合的上传教材
     */
    public void insertUploadResList(List<UploadResInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();
        // All or nothing, the same as the AppBean batch insert.
        uploadResInfoDao.insertInTx(list);
    }

    /**
     * 更新上传教材
     */
    public void updateUploadResInfo(UploadResInfo info) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();
        uploadResInfoDao.update(info);
    }

    /**
     * 查询所有上传教材记录
     */
    public List<UploadResInfo> queryAllUploadResInfoList() {
        DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();
        return uploadResInfoDao.queryBuilder().list();
    }

    /**
     * 查询大于传入Id的UploadResInfo记录
     */
    public List<UploadResInfo> queryUploadResInfoListById(String id) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();

        QueryBuilder<UploadResInfo> builder = uploadResInfoDao.queryBuilder();
        // Unlike the AppBean id query, this sets no order, so matching rows come back in whatever
        // order SQLite returns them.
        builder.where(UploadResInfoDao.Properties.Id.gt(id));
        return builder.list();
    }

    /**
     * 删除一条上传教材记录
     */
    public void deleteUploadResInfo(UploadResInfo info) {
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UploadResInfoDao uploadResInfoDao = daoSession.getUploadResInfoDao();
        uploadResInfoDao.delete(info);
    }
}
