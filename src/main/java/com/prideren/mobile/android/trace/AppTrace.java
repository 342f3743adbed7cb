/*
 * Plain holder for one trace row. Every field is a nullable Long or String with a matching getter
 * and setter, and the full constructor assigns them in declaration order. TraceHelper builds
 * instances with the empty constructor and setters, then passes them to DBUtils for insertion.
 * Most values are text, including durations and times, so any arithmetic on them needs parsing
 * first.
 */
package com.prideren.mobile.android.trace;

/**
 * Entity mapped to table "APP_TRACE": one page view or custom event of the app trace.
 */
public class AppTrace {

    /**
     * Row key. TraceHelper does not set it, so its objects start with null here.
     */
    private Long id;
    /**
     * Milliseconds since the epoch from System.currentTimeMillis when TraceHelper records the
     * trace; the same instant as time.
     */
    private Long timestamp;
    private String userAgent;
    /**
     * Taken from the first argument of TraceHelper.setExtraUserInfo; "" until that is called.
     */
    private String loginName;
    /**
     * "android" on rows from TraceHelper, the same value as os.
     */
    private String agentType;
    private String branchId;
    private String browser;
    private String browserVer;
    /**
     * On page rows this is the page id; on event rows, the id passed to saveCustomTrace.
     */
    private String actionId;
    /**
     * TraceHelper.ACTION_PAGE ("page") or ACTION_EVENT ("event").
     */
    private String actionType;
    /**
     * The page the action happened on. For a page row it equals actionId; for an event it is the
     * page last passed to onPageStart, or null if none was.
     */
    private String moduleId;
    private String os;
    /**
     * Build.VERSION.RELEASE on rows from TraceHelper.
     */
    private String osVer;
    private String preActionId;
    /**
     * Milliseconds spent on the previous page, as decimal text. Example: previous start 1000 and
     * this start 4500 give "3500". Null on the first page row and on event rows.
     */
    private String preModuleDu;
    /**
     * Id of the page shown before this one; set only on page rows after the first.
     */
    private String preModuleId;
    /**
     * When the previous page started, in the same format as time.
     */
    private String preModuleTime;
    /**
     * Screen size in pixels as width "x" height, for example "1080x1920", read when the row is
     * saved.
     */
    private String resolution;
    /**
     * Local time as "yyyy-MM-dd HH:mm:ss", formatted with the default locale.
     */
    private String time;
    /**
     * Taken from the second argument of setExtraUserInfo.
     */
    private String userToken;
    /**
     * Not filled by TraceHelper, unlike provinceName.
     */
    private String provinceId;
    /**
     * Set from setExtraLbsInfo; "" until that is called.
     */
    private String provinceName;
    /**
     * Not filled by TraceHelper, unlike cityName.
     */
    private String cityId;
    private String cityName;
    /**
     * Build.MODEL on rows from TraceHelper.
     */
    private String phoneType;
    private String param;
    private String openId;
    private String accessNumber;
    private String carrier;
    private String networkType;
    /**
     * Language code of the default Locale, such as "zh" or "en".
     */
    private String language;
    /**
     * The id given to TraceHelper.init.
     */
    private String appId;
    /**
     * versionName of the installed package, or "" when the package lookup fails.
     */
    private String appVersion;
    private String deviceId;
    private String clientIp;

    public AppTrace() {
    }

    /**
     * Arguments follow field declaration order exactly. Since nearly all of them are Strings,
     * swapping two still compiles, so callers must keep to that order.
     */
    public AppTrace(Long id,
            Long timestamp,
            String userAgent,
            String loginName,
            String agentType,
            String branchId,
            String browser,
            String browserVer,
            String actionId,
            String actionType,
            String moduleId,
            String os,
            String osVer,
            String preActionId,
            String preModuleDu,
            String preModuleId,
            String preModuleTime,
            String resolution,
            String time,
            String userToken,
            String provinceId,
            String provinceName,
            String cityId,
            String cityName,
            String phoneType,
            String param,
            String openId,
            String accessNumber,
            String carrier,
            String networkType,
            String language,
            String appId,
            String appVersion,
            String deviceId,
            String clientIp) {
        this.id = id;
        this.timestamp = timestamp;
        this.userAgent = userAgent;
        this.loginName = loginName;
        this.agentType = agentType;
        this.branchId = branchId;
        this.browser = browser;
        this.browserVer = browserVer;
        this.actionId = actionId;
        this.actionType = actionType;
        this.moduleId = moduleId;
        this.os = os;
        this.osVer = osVer;
        this.preActionId = preActionId;
        this.preModuleDu = preModuleDu;
        this.preModuleId = preModuleId;
        this.preModuleTime = preModuleTime;
        this.resolution = resolution;
        this.time = time;
        this.userToken = userToken;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.phoneType = phoneType;
        this.param = param;
        this.openId = openId;
        this.accessNumber = accessNumber;
        this.carrier = carrier;
        this.networkType = networkType;
        this.language = language;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.clientIp = clientIp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getBrowserVer() {
        return browserVer;
    }

    public void setBrowserVer(String browserVer) {
        this.browserVer = browserVer;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getPreActionId() {
        return preActionId;
    }

    public void setPreActionId(String preActionId) {
        this.preActionId = preActionId;
    }

    public String getPreModuleDu() {
        return preModuleDu;
    }

    public void setPreModuleDu(String preModuleDu) {
        this.preModuleDu = preModuleDu;
    }

    public String getPreModuleId() {
        return preModuleId;
    }

    public void setPreModuleId(String preModuleId) {
        this.preModuleId = preModuleId;
    }

    public String getPreModuleTime() {
        return preModuleTime;
    }

    public void setPreModuleTime(String preModuleTime) {
        this.preModuleTime = preModuleTime;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
