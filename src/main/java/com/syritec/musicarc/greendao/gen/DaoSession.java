/*
 * Builds and holds one greenDAO DAO each for UserInfo and FileBean, both bound to the database
 * passed to the constructor. Each DAO's config is cloned from the supplied map before its identity
 * scope is set up, so the scope belongs to this session's copy and not to the shared map entry.
 * The DAOs are then registered by entity class so the base session's generic entity calls can find
 * them, and clear empties both identity caches.
 */
package com.syritec.musicarc.greendao.gen;

import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.bean.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig fileBeanDaoConfig;

    private final UserInfoDao userInfoDao;
    private final FileBeanDao fileBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each DAO class here; a missing entry makes get
        // return null and the clone call throw.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        fileBeanDaoConfig = daoConfigMap.get(FileBeanDao.class).clone();
        fileBeanDaoConfig.initIdentityScope(type);

        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        fileBeanDao = new FileBeanDao(fileBeanDaoConfig, this);

        registerDao(UserInfo.class, userInfoDao);
        registerDao(FileBean.class, fileBeanDao);
    }
    
    public void clear() {
        userInfoDaoConfig.clearIdentityScope();
        fileBeanDaoConfig.clearIdentityScope();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public FileBeanDao getFileBeanDao() {
        return fileBeanDao;
    }

}
