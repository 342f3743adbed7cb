/*
 * Maps AppTrace objects to rows of the APP_TRACE SQLite table and back, as a greenDAO data-access
 * object keyed by a Long row id. The Properties ordinals, the column order in createTable, the
 * bind positions in both bindValues methods and the cursor offsets in readKey and readEntity all
 * describe the same 35-column layout, so a column added or moved must be changed in every one of
 * them. On write, the library calls bindValues to fill a statement and then updateKeyAfterInsert
 * to store the new row id; on read it calls readEntity with a cursor positioned on a row.
 */
package com.prideren.mobile.android.trace;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_TRACE".
 */
public class AppTraceDao extends AbstractDao<AppTrace, Long> {

    /**
     * Table name the DAO works on; it must match the quoted name in createTable and dropTable,
     * which spell it out themselves rather than reading this constant.
     */
    public static final String TABLENAME = "APP_TRACE";

    /**
     * Properties of entity AppTrace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, a primary-key flag and
         * the column name. The ordinal is the column's position: readEntity reads it at cursor
         * offset + ordinal, and bindValues binds it at ordinal + 1 because statement parameters
         * count from 1. Only Id is flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Timestamp is the one non-key Long column; it is stored as INTEGER and bound with
         * bindLong, while every property after it is a String stored as TEXT.
         */
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserAgent = new Property(2, String.class, "userAgent", false, "USER_AGENT");
        public final static Property LoginName = new Property(3, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property AgentType = new Property(4, String.class, "agentType", false, "AGENT_TYPE");
        public final static Property BranchId = new Property(5, String.class, "branchId", false, "BRANCH_ID");
        public final static Property Browser = new Property(6, String.class, "browser", false, "BROWSER");
        public final static Property BrowserVer = new Property(7, String.class, "browserVer", false, "BROWSER_VER");
        public final static Property ActionId = new Property(8, String.class, "actionId", false, "ACTION_ID");
        public final static Property ActionType = new Property(9, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ModuleId = new Property(10, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Os = new Property(11, String.class, "os", false, "OS");
        public final static Property OsVer = new Property(12, String.class, "osVer", false, "OS_VER");
        public final static Property PreActionId = new Property(13, String.class, "preActionId", false, "PRE_ACTION_ID");
        public final static Property PreModuleDu = new Property(14, String.class, "preModuleDu", false, "PRE_MODULE_DU");
        public final static Property PreModuleId = new Property(15, String.class, "preModuleId", false, "PRE_MODULE_ID");
        public final static Property PreModuleTime = new Property(16, String.class, "preModuleTime", false, "PRE_MODULE_TIME");
        public final static Property Resolution = new Property(17, String.class, "resolution", false, "RESOLUTION");
        public final static Property Time = new Property(18, String.class, "time", false, "TIME");
        public final static Property UserToken = new Property(19, String.class, "userToken", false, "USER_TOKEN");
        public final static Property ProvinceId = new Property(20, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(21, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property CityId = new Property(22, String.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(23, String.class, "cityName", false, "CITY_NAME");
        public final static Property PhoneType = new Property(24, String.class, "phoneType", false, "PHONE_TYPE");
        public final static Property Param = new Property(25, String.class, "param", false, "PARAM");
        public final static Property OpenId = new Property(26, String.class, "openId", false, "OPEN_ID");
        public final static Property AccessNumber = new Property(27, String.class, "accessNumber", false, "ACCESS_NUMBER");
        public final static Property Carrier = new Property(28, String.class, "carrier", false, "CARRIER");
        public final static Property NetworkType = new Property(29, String.class, "networkType", false, "NETWORK_TYPE");
        public final static Property Language = new Property(30, String.class, "language", false, "LANGUAGE");
        public final static Property AppId = new Property(31, String.class, "appId", false, "APP_ID");
        public final static Property AppVersion = new Property(32, String.class, "appVersion", false, "APP_VERSION");
        public final static Property DeviceId = new Property(33, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * ClientIp, ordinal 34, is the last column; a new property would take ordinal 35 and bind
         * position 36, and would need a matching column appended to createTable.
         */
        public final static Property ClientIp = new Property(34, String.class, "clientIp", false, "CLIENT_IP");
    }


    /**
     * Builds the DAO from a configuration alone, with no owning session; DaoSession uses the
     * two-argument constructor instead.
     */
    public AppTraceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor used by DaoSession, which passes its own cloned configuration so that this DAO
     * works with the identity scope that session set up.
     */
    public AppTraceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "APP_TRACE", so
        // calling it on a database that already has the table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id receives a
        // new row id that SQLite will not reuse after a deletion. Every other column is nullable
        // with no default, which is why the bind and read code handles null for each one. The
        // trailing // n comments give each column's ordinal in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_TRACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER," + // 1: timestamp
                "\"USER_AGENT\" TEXT," + // 2: userAgent
                "\"LOGIN_NAME\" TEXT," + // 3: loginName
                "\"AGENT_TYPE\" TEXT," + // 4: agentType
                "\"BRANCH_ID\" TEXT," + // 5: branchId
                "\"BROWSER\" TEXT," + // 6: browser
                "\"BROWSER_VER\" TEXT," + // 7: browserVer
                "\"ACTION_ID\" TEXT," + // 8: actionId
                "\"ACTION_TYPE\" TEXT," + // 9: actionType
                "\"MODULE_ID\" TEXT," + // 10: moduleId
                "\"OS\" TEXT," + // 11: os
                "\"OS_VER\" TEXT," + // 12: osVer
                "\"PRE_ACTION_ID\" TEXT," + // 13: preActionId
                "\"PRE_MODULE_DU\" TEXT," + // 14: preModuleDu
                "\"PRE_MODULE_ID\" TEXT," + // 15: preModuleId
                "\"PRE_MODULE_TIME\" TEXT," + // 16: preModuleTime
                "\"RESOLUTION\" TEXT," + // 17: resolution
                "\"TIME\" TEXT," + // 18: time
                "\"USER_TOKEN\" TEXT," + // 19: userToken
                "\"PROVINCE_ID\" TEXT," + // 20: provinceId
                "\"PROVINCE_NAME\" TEXT," + // 21: provinceName
                "\"CITY_ID\" TEXT," + // 22: cityId
                "\"CITY_NAME\" TEXT," + // 23: cityName
                "\"PHONE_TYPE\" TEXT," + // 24: phoneType
                "\"PARAM\" TEXT," + // 25: param
                "\"OPEN_ID\" TEXT," + // 26: openId
                "\"ACCESS_NUMBER\" TEXT," + // 27: accessNumber
                "\"CARRIER\" TEXT," + // 28: carrier
                "\"NETWORK_TYPE\" TEXT," + // 29: networkType
                "\"LANGUAGE\" TEXT," + // 30: language
                "\"APP_ID\" TEXT," + // 31: appId
                "\"APP_VERSION\" TEXT," + // 32: appVersion
                "\"DEVICE_ID\" TEXT," + // 33: deviceId
                "\"CLIENT_IP\" TEXT);"); // 34: clientIp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE "APP_TRACE", or DROP TABLE IF EXISTS "APP_TRACE" when ifExists is
        // true; without that flag a missing table makes execSQL raise an SQL error. Dropping
        // removes every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_TRACE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement through the library's DatabaseStatement abstraction, with
     * parameters in Properties order shifted by one. The SQLiteStatement overload below binds
     * exactly the same positions, and the two must be kept identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppTrace entity) {
        // Null fields are skipped rather than bound, and a skipped parameter reads as NULL only if
        // it was cleared; since a prepared statement may be reused for several entities, without
        // this call an entity with a null loginName could be written with the previous entity's
        // loginName.
        stmt.clearBindings();

        // When id is null, position 1 stays NULL and the AUTOINCREMENT column assigns a fresh row
        // id on insert; a non-null id is written as given, so an id already in the table conflicts
        // with that row's primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Timestamp, ordinal 1, is unboxed into bindLong at position 2; the null check is what
        // keeps that unboxing from throwing a NullPointerException.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
 
        // From here each String field follows one pattern: read through its getter and bound with
        // bindString at its ordinal plus one only when non-null; for example userAgent, ordinal 2,
        // goes to position 3.
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(3, userAgent);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
 
        String agentType = entity.getAgentType();
        if (agentType != null) {
            stmt.bindString(5, agentType);
        }
 
        String branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindString(6, branchId);
        }
 
        String browser = entity.getBrowser();
        if (browser != null) {
            stmt.bindString(7, browser);
        }
 
        String browserVer = entity.getBrowserVer();
        if (browserVer != null) {
            stmt.bindString(8, browserVer);
        }
 
        String actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindString(9, actionId);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(10, actionType);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(11, moduleId);
        }
 
        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(12, os);
        }
 
        String osVer = entity.getOsVer();
        if (osVer != null) {
            stmt.bindString(13, osVer);
        }
 
        String preActionId = entity.getPreActionId();
        if (preActionId != null) {
            stmt.bindString(14, preActionId);
        }
 
        String preModuleDu = entity.getPreModuleDu();
        if (preModuleDu != null) {
            stmt.bindString(15, preModuleDu);
        }
 
        String preModuleId = entity.getPreModuleId();
        if (preModuleId != null) {
            stmt.bindString(16, preModuleId);
        }
 
        String preModuleTime = entity.getPreModuleTime();
        if (preModuleTime != null) {
            stmt.bindString(17, preModuleTime);
        }
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(19, time);
        }
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(20, userToken);
        }
 
        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(21, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(22, provinceName);
        }
 
        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(23, cityId);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(24, cityName);
        }
 
        String phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindString(25, phoneType);
        }
 
        String param = entity.getParam();
        if (param != null) {
            stmt.bindString(26, param);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(27, openId);
        }
 
        String accessNumber = entity.getAccessNumber();
        if (accessNumber != null) {
            stmt.bindString(28, accessNumber);
        }
 
        String carrier = entity.getCarrier();
        if (carrier != null) {
            stmt.bindString(29, carrier);
        }
 
        String networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindString(30, networkType);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(31, language);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(32, appId);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(33, appVersion);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(34, deviceId);
        }
 
        // clientIp, ordinal 34, is the last parameter at position 35, so the statement being
        // filled must have its placeholders in the same column order as createTable.
        String clientIp = entity.getClientIp();
        if (clientIp != null) {
            stmt.bindString(35, clientIp);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on the Android framework SQLiteStatement
     * directly; the two bodies are identical, and a change to one must be mirrored in the other or
     * rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppTrace entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit values bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
 
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(3, userAgent);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
 
        String agentType = entity.getAgentType();
        if (agentType != null) {
            stmt.bindString(5, agentType);
        }
 
        String branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindString(6, branchId);
        }
 
        String browser = entity.getBrowser();
        if (browser != null) {
            stmt.bindString(7, browser);
        }
 
        String browserVer = entity.getBrowserVer();
        if (browserVer != null) {
            stmt.bindString(8, browserVer);
        }
 
        String actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindString(9, actionId);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(10, actionType);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(11, moduleId);
        }
 
        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(12, os);
        }
 
        String osVer = entity.getOsVer();
        if (osVer != null) {
            stmt.bindString(13, osVer);
        }
 
        String preActionId = entity.getPreActionId();
        if (preActionId != null) {
            stmt.bindString(14, preActionId);
        }
 
        String preModuleDu = entity.getPreModuleDu();
        if (preModuleDu != null) {
            stmt.bindString(15, preModuleDu);
        }
 
        String preModuleId = entity.getPreModuleId();
        if (preModuleId != null) {
            stmt.bindString(16, preModuleId);
        }
 
        String preModuleTime = entity.getPreModuleTime();
        if (preModuleTime != null) {
            stmt.bindString(17, preModuleTime);
        }
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(19, time);
        }
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(20, userToken);
        }
 
        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(21, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(22, provinceName);
        }
 
        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(23, cityId);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(24, cityName);
        }
 
        String phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindString(25, phoneType);
        }
 
        String param = entity.getParam();
        if (param != null) {
            stmt.bindString(26, param);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(27, openId);
        }
 
        String accessNumber = entity.getAccessNumber();
        if (accessNumber != null) {
            stmt.bindString(28, accessNumber);
        }
 
        String carrier = entity.getCarrier();
        if (carrier != null) {
            stmt.bindString(29, carrier);
        }
 
        String networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindString(30, networkType);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(31, language);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(32, appId);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(33, appVersion);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(34, deviceId);
        }
 
        String clientIp = entity.getClientIp();
        if (clientIp != null) {
            stmt.bindString(35, clientIp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from column offset + 0; offset lets the key be read from a
        // cursor whose AppTrace columns start after other columns. The isNull check keeps a NULL
        // _id as null instead of letting getLong turn it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppTrace readEntity(Cursor cursor, int offset) {
        // Builds a new AppTrace through its all-fields constructor, whose parameter order must
        // match the ordinals: argument n comes from column offset + n. Each column is checked with
        // isNull first so a NULL stays null rather than being converted by getLong or getString;
        // for example with offset 0 the timestamp comes from column 1 and clientIp from column 34.
        AppTrace entity = new AppTrace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userAgent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // agentType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // branchId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // browser
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // browserVer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // actionId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // actionType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // moduleId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // os
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // osVer
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // preActionId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // preModuleDu
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // preModuleId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // preModuleTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // resolution
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // time
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // userToken
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // provinceId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // provinceName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // cityId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cityName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // phoneType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // param
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // openId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // accessNumber
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // carrier
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // networkType
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // language
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // appId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // appVersion
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // deviceId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // clientIp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppTrace entity, int offset) {
        // Refills an existing entity in place from the same column layout; every setter is called,
        // so a field whose column is NULL is reset to null rather than keeping its old value. The
        // id is overwritten too, from column offset + 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserAgent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAgentType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBranchId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrowser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBrowserVer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActionId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActionType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModuleId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOs(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOsVer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPreActionId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPreModuleDu(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPreModuleId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPreModuleTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setResolution(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUserToken(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setProvinceId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setProvinceName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCityId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCityName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPhoneType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setParam(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOpenId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAccessNumber(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCarrier(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNetworkType(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLanguage(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAppId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setAppVersion(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setDeviceId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // clientIp is read from offset + 34, the last of the 35 columns this method consumes; any
        // further columns in the caller's cursor must sit at offset + 35 or later.
        entity.setClientIp(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppTrace entity, long rowId) {
        // Called after an insert with the row id SQLite assigned; storing it on the entity makes a
        // later hasKey return true, so a following save updates this row instead of inserting a
        // copy. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppTrace entity) {
        // A null entity yields a null key instead of an exception; for a non-null entity the key
        // is its id, which stays null until the entity has been inserted or given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries an id, either set by the caller or written back by
     * updateKeyAfterInsert. The entity must be non-null here, since getId is called on it
     * directly.
     */
    @Override
    public boolean hasKey(AppTrace entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the library run update operations on AppTrace rows through this DAO, not
     * only inserts and reads.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
