/*
 * Ties the trace store's only DAO, AppTraceDao, to a greenDAO database at schema version 1 and
 * hands out DaoSessions that share its DAO configurations. TraceHelper uses the static create and
 * drop methods as its open-helper callbacks and builds a DaoMaster per opened database.
 */
package com.prideren.mobile.android.trace;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the trace store.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * TraceHelper passes this to DBUtils as the database version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppTraceDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppTraceDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Fills daoConfigMap, which both newSession overloads pass on; a DAO not registered here
        // is unknown to the sessions.
        registerDaoClass(AppTraceDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
