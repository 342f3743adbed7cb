/*
 * Opens a greenDAO database and routes table creation and version upgrades to a listener supplied
 * by the caller. A new database gets onCreateAllTables with ifNotExists false, and an upgrade
 * passes the DAO classes and a forwarding listener to MigrationHelper.migrate. Both setters must
 * run before the database is first opened, because onCreate and onUpgrade read those fields at
 * that moment; DBUtils.init calls them before getWritableDatabase.
 */
package com.prideren.mobile.android.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DBOpenHelper extends DatabaseOpenHelper {

    /**
     * Implemented by the app, which knows its generated DaoMaster: it creates and drops all tables
     * and builds the master from the opened database.
     */
    public interface OpenHelperListener {
        void onCreateAllTables(Database db, boolean ifNotExists);
        void dropAllTables(Database db, boolean ifExists);
        AbstractDaoMaster initDaoMaster(SQLiteDatabase db);
    }

    private Class<? extends AbstractDao<?, ?>>[] daoClasses;
    private OpenHelperListener openHelperListener;


    public void setDaoClasses(Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        this.daoClasses = daoClasses;
    }

    public void setOpenHelperListener(OpenHelperListener listener){
        this.openHelperListener = listener;
    }

    public DBOpenHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(Database db) {
        if(openHelperListener != null) {
            openHelperListener.onCreateAllTables(db, false);
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.d("xx", "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Each callback forwards only when a listener is set; with none, the create and drop
        // requests made during migration do nothing.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                if(openHelperListener != null) {
                    openHelperListener.onCreateAllTables(db, ifNotExists);
                }
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                if(openHelperListener != null) {
                    openHelperListener.dropAllTables(db, ifExists);
                }
            }
        }, daoClasses);
    }

}
