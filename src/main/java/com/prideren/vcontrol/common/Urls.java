/*
 * Builds every backend address the app calls as a string constant on one host, so pointing the
 * whole app at another server needs only the vcontrol.host system property. Most entries are a
 * gateway prefix with a method name appended after "_method=". The rest are direct paths on the
 * host. The three gateway prefixes differ only in path (home.do or ex/svehicle.do) and in the _sys
 * value. One entry, the vehicle function list, spells out the home.do smart_vehicle prefix in full
 * instead of reusing URL_PROXY_SMALL_PROGRAM, and it ends with the same address as that prefix
 * plus "getVehicleInfo".
 */
package com.prideren.vcontrol.common;

/**
 * HOST is read once, when the class initializes, and every constant below is concatenated from
 * that value at the same moment; setting the property later does not move any of them.
 */
public class Urls {
    /**
     * Host of every address below; the system property "vcontrol.host" points them elsewhere, such
     * as at a server on this machine.
     */
    public static final String HOST = System.getProperty("vcontrol.host", "https://mc.backend.example");

    /**
     * URL_USER is the bare host with no path appended.
     */
    public static final String URL_USER = HOST;
    /**
     * Callers get a full gateway address by appending the method name: URL_PROXY +
     * "getVehicleStatus" ends in "home.do?_sys=smart_vehicle_app&_method=getVehicleStatus".
     */
    public static final String URL_PROXY = HOST + "/barbie/app/home.do?_sys=smart_vehicle_app&_method=";
    /**
     * Same _sys value as URL_PROXY but on the ex/svehicle.do path; the registration, guest lookup,
     * enterprise lookup and guest update entries below are built on it.
     */
    public static final String URL_PROXY_NO_AUTH = HOST + "/barbie/app/ex/svehicle.do?_sys=smart_vehicle_app&_method=";
    /**
     * Same home.do path as URL_PROXY but with _sys=smart_vehicle; the per-user vehicle permission
     * check is the entry built on it.
     */
    public static final String URL_PROXY_SMALL_PROGRAM = HOST + "/barbie/app/home.do?_sys=smart_vehicle&_method=";

    //登录
    public static String LOGIN = HOST + "/mercy/app/auth/wechat/login.do";
    /**
     * Most endpoint fields from here on are not final, so any code can reassign one at runtime and
     * every later reader sees the new address.
     */
    public static String LOGOUT = HOST + "/mercy/app/user/logout.do";
    //更新推送token
    public static String UPDATE_PUSH_TOKEN = HOST + "/shake/http/api/user/updateToken.do";
    public static String WE_CHAT_BIND = HOST + "/mercy/app/user/wechat/bind.do";
    /**
     * Unlike the direct mercy paths around it, unbinding goes through the gateway prefix as method
     * unbindWeChatByUnionId.
     */
    public static String WE_CHAT_UNBIND = URL_PROXY + "unbindWeChatByUnionId";
    public static String QUERY_UNION_ID = HOST + "/mercy/app/auth/wechat/app/getUnionId.do";
    public static String QUERY_WE_CHAT_INFO = HOST + "/mercy/app/auth/wechat/app/getWechatUserInfo";
    //获取用车人全部信息
    public static String COMPANY_ADMINISTRATORS = URL_PROXY_NO_AUTH + "getOrgAllContactInfo";
    /**
     * Gateway method getVehicleRegMd5Code on the home.do smart_vehicle_app prefix.
     */
    public static String BLUETTOHT_GET_VEHICLE_REG_CODE = URL_PROXY + "getVehicleRegMd5Code";
    //获取用户查询注册状态
    public static String GET_USER_REGISTRATION = URL_PROXY_NO_AUTH + "getUserRegistration";
    //注册接口
    public static String REGISTER = URL_PROXY_NO_AUTH + "register";
    //获取手机发送验证码
    public static String SEND_SMS = HOST + "/mercy/app/auth/smscode/send.do";
    //获取手机发送验证码(注册)
    public static String SEND_SMS_REGISTER = URL_PROXY_NO_AUTH + "sendGuestPasswdPhoneValidation";
    //根据手机号获取平台用户信息
    public static String GET_USER_INFO_BY_PHONE = URL_PROXY_NO_AUTH + "getGuestAccountInfoByPhone";
    //根据获取用户unionId信息
    public static String GET_USER_INFO_BY_UNION_ID = URL_PROXY_NO_AUTH + "getGuestAccountInfoByUnionId";
    //根据获取用户id获取详情
    public static String GET_USER_INFO_BY_ID = URL_PROXY_NO_AUTH + "getCzlUserInfoDetail";
    //根据用户名获取企业信息
    public static String GET_ENTERPRISE_INFO_BY_NAME = URL_PROXY_NO_AUTH + "getEnterpriseInfoByName";
    //重置密码
    public static String RESET_PASSWORD = HOST + "/mercy/app/auth/outiam/forget/password";
    //查询车辆基础静态数据
    public static String GET_CAR_STATIC_INFO = URL_PROXY + "getVehicleSimpleInfo";
    //车辆图片信息
    public static String GET_CAR_IMAGE_URL = URL_PROXY + "queryVehicleModelPic";
    //获取当前车辆故障状态
    public static String GET_CURR_FAULT_STATE = URL_PROXY + "getCurrFaultState";
    //获取车辆当前状态
    public static String GET_VEHICLE_STATUS = URL_PROXY + "getVehicleStatus";
    //获取车辆功能列表
    public static String GET_VEHICLE_FUNCTION_LIST = HOST + "/barbie/app/home.do?_sys=smart_vehicle&_method=getVehicleInfo";
    //查询用户车辆功能权限
    public static String GET_VEHICLE_FUNCTION_PERMISSION = URL_PROXY + "queryVehicleFunctionStatus";
    //根据用户id查询车辆权限
    public static String GET_VEHICLE_PERMISSION = URL_PROXY_SMALL_PROGRAM + "checkVehiclePermissionByUserId";
    //更新用车人信息
    public static String UPDATE_GUEST_INFO = URL_PROXY_NO_AUTH + "updateGuestInfo";
    //更新车辆绑定信息
    public static String UPDATE_USER_VEHICLE_BIND_INFO = URL_PROXY + "updateUserVehicleBindInfo";
    //首页列表，应用中心
    public static final String APP_WIDGET_LIST = HOST + "/security/mobile/widget/category/list";

    //获取新版本
    public static String CHECK_UPGRADE = HOST + "/chacarron/device/checkUpdate";

    //今日用电量
    public static String POWER_CONSUMPTION_CURREN_DAY = URL_PROXY + "selectEnergyCurrDayDetails";
    //按日期查询用电量
    public static String POWER_CONSUMPTION_BY_DAY = URL_PROXY + "selectEnergyDetailsByDay";
    //用电量曲线图
    public static String POWER_CONSUMPTION_BY_SECTION = URL_PROXY +"selectEnergyDetailsBySection";
    //用电量图表
    public static String POWER_CONSUMPTION_BY_MONTH = URL_PROXY +"selectPowerConsumptionByMonth";
}
