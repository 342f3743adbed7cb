/*
 * Holds one database connection and a single AppTrace DAO, giving that DAO a private copy of its
 * configuration with an identity scope of the requested type; clear empties that scope.
 */
package com.prideren.mobile.android.trace;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appTraceDaoConfig;

    private final AppTraceDao appTraceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with other sessions built from the
        // same map.
        appTraceDaoConfig = daoConfigMap.get(AppTraceDao.class).clone();
        appTraceDaoConfig.initIdentityScope(type);

        appTraceDao = new AppTraceDao(appTraceDaoConfig, this);

        registerDao(AppTrace.class, appTraceDao);
    }
    
    public void clear() {
        appTraceDaoConfig.clearIdentityScope();
    }

    public AppTraceDao getAppTraceDao() {
        return appTraceDao;
    }

}
