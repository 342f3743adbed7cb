/*
 * init must run first, since save discards rows while application is null. All state is static and
 * shared by every caller without synchronization. onPageStart remembers the current page and its
 * start time, so each page row can carry the previous page and the time spent there, and events
 * are tagged with that page. Each save adds screen size and app version, then inserts through
 * DBUtils under DB_NAME.
 */
package com.prideren.mobile.android.trace;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.prideren.mobile.android.DB.DBOpenHelper;
import com.prideren.mobile.android.DB.DBUtils;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App trace: page views and custom events are stored as AppTrace rows in the "app_trace"
 * database, together with the user and location set through setExtraUserInfo and
 * setExtraLbsInfo.
 */
public class TraceHelper {
    public static final String DB_NAME = "app_trace";
    public static final String ACTION_PAGE = "page";
    public static final String ACTION_EVENT = "event";

    private static Application application;
    private static String appId;
    /**
     * Starts as "" rather than null, so rows recorded before setExtraUserInfo carry empty strings.
     */
    private static String loginName = "";
    private static String userToken = "";
    private static String provinceName = "";
    private static String cityName = "";

    /**
     * Null until the first onPageStart with a non-empty id.
     */
    private static String currentPageId;
    private static long currentPageStart;

    public static void init(Application app, String traceAppId) {
        application = app;
        appId = traceAppId;
        // The version follows DaoMaster.SCHEMA_VERSION, and the listener's create and drop
        // delegate to DaoMaster.
        DBUtils.getInstance().with(app).DBName(DB_NAME).version(DaoMaster.SCHEMA_VERSION)
                .daos(AppTraceDao.class).init(new DBOpenHelper.OpenHelperListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

            @Override
            public AbstractDaoMaster initDaoMaster(SQLiteDatabase db) {
                return new DaoMaster(db);
            }
        });
    }

    public static void setExtraUserInfo(String mobile, String token) {
        // Affects traces made afterwards only; rows already saved keep the old values.
        loginName = mobile;
        userToken = token;
    }

    public static void setExtraLbsInfo(String province, String city) {
        provinceName = province;
        cityName = city;
    }

    /**
     * Records a view of the page, with the page shown before it and the time spent there.
     */
    public static void onPageStart(String pageId) {
        // A null or empty id is ignored and leaves the current page unchanged.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        long now = System.currentTimeMillis();
        AppTrace trace = newTrace(ACTION_PAGE, pageId, pageId, now);
        // Example: onPageStart("A") at 1000 and then onPageStart("B") at 4500 save B with
        // preModuleId "A" and preModuleDu "3500". The first page has no previous-page fields.
        if (currentPageId != null) {
            trace.setPreModuleId(currentPageId);
            trace.setPreModuleTime(format(currentPageStart));
            trace.setPreModuleDu(String.valueOf(now - currentPageStart));
        }
        // Updated even if save below discards the row, so page tracking still advances before
        // init.
        currentPageId = pageId;
        currentPageStart = now;
        save(trace);
    }

    /**
     * Records a custom event on the page shown now.
     */
    public static void saveCustomTrace(String eventId) {
        // eventId is not checked. Before any page has started, moduleId is null.
        save(newTrace(ACTION_EVENT, eventId, currentPageId, System.currentTimeMillis()));
    }

    private static AppTrace newTrace(String actionType, String actionId, String moduleId, long time) {
        AppTrace trace = new AppTrace();
        trace.setTimestamp(time);
        trace.setTime(format(time));
        trace.setActionType(actionType);
        trace.setActionId(actionId);
        trace.setModuleId(moduleId);
        trace.setLoginName(loginName);
        trace.setUserToken(userToken);
        trace.setProvinceName(provinceName);
        trace.setCityName(cityName);
        trace.setAgentType("android");
        trace.setOs("android");
        trace.setOsVer(Build.VERSION.RELEASE);
        trace.setPhoneType(Build.MODEL);
        trace.setLanguage(Locale.getDefault().getLanguage());
        trace.setAppId(appId);
        return trace;
    }

    private static void save(AppTrace trace) {
        if (application == null) {
            return;
        }
        // The resolution is read at save time, so rotation between saves changes width and height.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        trace.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
        try {
            // The version name is looked up again on every save.
            trace.setAppVersion(application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            trace.setAppVersion("");
        }
        DBUtils.getInstance().getDBOperation(DB_NAME).insert(trace);
    }

    private static String format(long time) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
