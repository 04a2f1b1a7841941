/*
 * Holds one DAO each for AppBean and UploadResInfo, built from cloned copies of the master's
 * configs. Cloning gives each session its own identity scope of the requested type, so clear() on
 * one session leaves other sessions' caches alone. Both DAOs are also registered by entity class,
 * so the base session's generic calls can find them.
 */
package com.almevel.mumuclass.lib_common.DB.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.entity.applist.AppBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appBeanDaoConfig;
    private final DaoConfig uploadResInfoDaoConfig;

    private final AppBeanDao appBeanDao;
    private final UploadResInfoDao uploadResInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that was never registered, so this line throws unless
        // DaoMaster registered AppBeanDao.
        appBeanDaoConfig = daoConfigMap.get(AppBeanDao.class).clone();
        appBeanDaoConfig.initIdentityScope(type);

        uploadResInfoDaoConfig = daoConfigMap.get(UploadResInfoDao.class).clone();
        uploadResInfoDaoConfig.initIdentityScope(type);

        appBeanDao = new AppBeanDao(appBeanDaoConfig, this);
        uploadResInfoDao = new UploadResInfoDao(uploadResInfoDaoConfig, this);

        registerDao(AppBean.class, appBeanDao);
        registerDao(UploadResInfo.class, uploadResInfoDao);
    }
    
    /**
     * Only the cached entities of this session are forgotten. Rows in the database stay as they
     * are.
     */
    public void clear() {
        appBeanDaoConfig.clearIdentityScope();
        uploadResInfoDaoConfig.clearIdentityScope();
    }

    public AppBeanDao getAppBeanDao() {
        return appBeanDao;
    }

    public UploadResInfoDao getUploadResInfoDao() {
        return uploadResInfoDao;
    }

}
