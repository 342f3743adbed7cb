/*
 * Central constants for the app. They cover the system and category codes, the interface-platform
 * credentials, router paths, web-module package ids, storage keys and push-service credentials.
 * Router paths all share one prefix. Web-module ids name the configured business pages that the
 * web screen opens. The HawkKey values are raw names: HawkUtils hashes them before storing.
 * AccountHelper uses USER_HISTORY_CAR_LIST directly with Hawk, as a suffix after the user id.
 */
package com.prideren.vcontrol.common;

public class Constants {

  //版本标识
  public static final String SYS_CODE = "clw";
  //微联车 分类编码
  public static final String CATEGORY_CODE = "ruilinkApp";
  //接口平台 account api-key
  public static final String APP_ID = "YOUR_APP_ID";
  /**
   * Paired with APP_ID above as the account and key for the interface platform.
   */
  public static final String APP_KEY = "YOUR_APP_KEY";

  /**
   * 阿里路由统一前缀
   */
  public static class ActivityPath {

    /**
     * Every path below is built on this prefix, so LOGIN resolves to "/vControl/login". Changing
     * the prefix moves every route at once.
     */
    public static final String AROUTER_PREFIX = "/vControl/";
    public static final String LOGIN = AROUTER_PREFIX + "login";//微联车登录界面
    public static final String WEB = AROUTER_PREFIX + "web";//配置的模块化业务界面
    public static final String BLUETOOTH_CONNECT = AROUTER_PREFIX + "bluetooth_connect";//蓝牙扫描连接界面
    public static final String SCAN_CODE = AROUTER_PREFIX + "scan_code";//扫码
    public static final String MAIN = AROUTER_PREFIX + "main";//主界面
    public static final String POWER = AROUTER_PREFIX + "power";
  }


  /**
   * web 业务模块包名
   */
  public static class WebMoudlePackeg {

    /**
     * 远控
     */
    public static final String REMOTE_CONTROL = "com.prideren.wisdomConnectControl";

    /**
     * 公告
     */
    public static final String NOTICE_LIST = "com.prideren.wisdomConnectNoticeList";

    /**
     * 我的反馈
     */
    public static final String MY_FEED_BACK = "com.prideren.wisdomConnectFeedbackList";

    /**
     * 公交详情
     */
    public static final String BUS_DETAIL = "com.prideren.wisdomConnectBusDetail";

    /**
     * 智能诊断
     */
    public static final String INTELLIGENT_DIAGNOSIS = "com.prideren.wisdomConnectDiagnosis";
    /**
     *  重置密码
     */
    public static final String RESET_PASSWORD = "com.prideren.wisdomConnectReset";
    /**
     * 关于我们
     */
    public static final String ABOUT = "com.prideren.wisdomConnectAbout";

    /**
     * 能耗勋章
     */
    public static final String ENERGY_CONSUMPTION_MEDAL = "com.prideren.wisdomConnectMedal";
  }

  /**
   * HawkKey 持久化存储key值
   */
  public static class HawkKey {
    /**
     * 是否是第一次打开app
     */
    public static final String IS_FIRST_INSTALL = "is_first_install";
    /**
     * 蓝牙自动连接key，调用方以当前用户ID为前缀
     */
    public static final String KEY_AUTO_CONNECT = "key_bluetooth_auto_connect";
    /**
     * A plain storage key name. Like the others, it is hashed when stored through HawkUtils.
     */
    public static final String KEY_VEHICLE_BLUETOOTH_AUTHEN_CODE = "key_vehicle_bluetooth_authen_code";
    /**
     * 车辆功能信息持久化存储key值
     */
    public static final String KEY_VEHICLE_FUNCTION = "key_vehicle_function";
    /**
     * 车辆远程控制功能详细权限持久化存储key值
     */
    public static final String KEY_VEHICLE_FUNCTION_PERMISSION = "key_vehicle_function_permission";
    /**
     * 车辆远程控制权限持久化存储key值
     */
    public static final String KEY_VEHICLE_PERMISSION = "key_vehicle_permission";

    /**
     * 用户信息key值
     */
    public static final String USER_INFO = "key_user_info";
    /**
     * 历史记录绑定车信息key值
     */
    public static final String USER_HISTORY_CAR_LIST = "user_history_car_list";
    /**
     * 推送开关key值
     */
    public static final String PUSH_ON_OFF = "push_on_off";
    /**
     * 经纬度信息key值
     */
    public static final String LAT_LNG = "lat_lng";
    /**
     * lbs 省信息key值
     */
    public static final String LBS_PROVINCE = "lbs_province";
    /**
     * lbs 市信息key值
     */
    public static final String LBS_CITY = "lbs_city";
    /**
     * 是否有红点
     */
    public static final String HAS_RED_POINT = "has_red_point";
  }

  /**
   * App ids, keys and secrets for two push channels, grouped apart from the interface-platform
   * credentials.
   */
  public static class Push {

    /**
     * The key and secret for the first push channel.
     */
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";

    /**
     * The app id and key for the second push channel.
     */
    public static final String XIAO_MI_APP_ID = "YOUR_XIAO_MI_APP_ID";
    public static final String XIAO_MI_APP_KEY = "YOUR_XIAO_MI_APP_KEY";
  }
}
