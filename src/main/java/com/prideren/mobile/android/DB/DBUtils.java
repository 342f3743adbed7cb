/*
 * Holds one process-wide registry of greenDAO databases keyed by name, each wrapped in a
 * DBOperation. Callers configure it fluently with with, DBName, version and daos, then call init,
 * which checks the settings, opens the database through DBOpenHelper and registers a session;
 * getDBOperation later looks the wrapper up by name. The builder fields live on the singleton, so
 * setting up a second database starts from whatever name, version and DAO classes the first left
 * set.
 */
package com.prideren.mobile.android.DB;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;

public class DBUtils {

    private static volatile DBUtils instance;
    @SuppressLint("StaticFieldLeak")
    private Application application;
    /**
     * Maps database name to its wrapper; a name already present keeps its first DBOperation, so
     * running init again with the same name opens the helper again but does not replace the entry.
     */
    private Map<String, DBOperation> mDBUtilsMap;
    private String name;
    private int version;
    private Class<? extends AbstractDao<?, ?>>[] daoClasses;

    private DBUtils() {
        mDBUtilsMap = new HashMap<>();
        version = 0;
    }

    private static final String DEFAULT_DB_NAME = "default_db";

    /**
     * Double-checked lazy singleton; the field is volatile, so no half-built instance is seen.
     */
    public static DBUtils getInstance() {
        if (null == instance) {
            synchronized (DBUtils.class) {
                if (null == instance) {
                    instance = new DBUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A null context falls back to the Application found through ActivityThread; otherwise the
     * context's application context is cast to Application.
     */
    public DBUtils with(@NonNull Context context) {
        if (context == null) {
            return with(getApplicationByReflect());
        }
        return with((Application) context.getApplicationContext());
    }

    public DBUtils with(@NonNull Application application) {
        // Only the first application stored is kept; later calls leave it unchanged and just
        // return this.
        if (null == this.application) {
            if (null == application) {
                this.application = getApplicationByReflect();
            } else {
                this.application = application;
            }
        }
        return this;
    }

    /**
     * 传入DB名称，默认不传为default_db
     *
     * @param name
     * @return
     */
    public DBUtils DBName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 数据库最新版本号。
     *
     * @param version
     * @return
     */
    public DBUtils version(int version) {
        this.version = version;
        return this;
    }

    public DBUtils daos(Class<? extends AbstractDao<?, ?>>... clz) {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> temp : clz) {
            daos.add(temp);
        }
        daoClasses = daos.toArray(new Class[clz.length]);
        return this;
    }

    public void init(DBOpenHelper.OpenHelperListener listener) {
        // GreenDao处理，初始化GreenDao
        if (null == application) {
            throw new RuntimeException("必须在application中进行初始化");
        }
        // Checks run in order: application, then a version of at least 1, then a non-empty DAO
        // list; the first missing setting throws.
        if(version<1) {
            throw new RuntimeException("数据库版本必须大于0");
        }
        if(null==daoClasses||daoClasses.length<=0){
            throw new RuntimeException("必须设置Dao");
        }
        // An unset or empty name becomes default_db, the only name the no-argument getDBOperation
        // reads; after DBName("orders"), getDBOperation() throws and getDBOperation("orders") must
        // be used.
        name = TextUtils.isEmpty(name) ? DEFAULT_DB_NAME : name;

        DBOpenHelper dbOpenHelper = new DBOpenHelper(application.getApplicationContext(), name, version);
        dbOpenHelper.setDaoClasses(daoClasses);
        dbOpenHelper.setOpenHelperListener(listener);
        // Opening the writable database here triggers onCreate or onUpgrade, which is why the DAO
        // classes and listener are set on the helper first.
        AbstractDaoMaster daoMaster = listener.initDaoMaster(dbOpenHelper.getWritableDatabase());
        AbstractDaoSession daoSession = daoMaster.newSession();
        if (mDBUtilsMap.get(name) == null) {
            mDBUtilsMap.put(name, new DBOperation(daoSession));
        }
    }

    public DBOperation getDBOperation() {
        return getDBOperation(DEFAULT_DB_NAME);
    }

    public DBOperation getDBOperation(String dbName) {
        DBOperation dbOperation = mDBUtilsMap.get(dbName);
        if (dbOperation == null) {
            throw new RuntimeException(dbName+" DB 未初始化");
        }
        return dbOperation;
    }

    /**
     * Reads the current Application through the hidden ActivityThread API; any reflection failure
     * or a null result ends in a NullPointerException.
     */
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

}
