/*
 * Shared constants for the Bluetooth message layer. They cover a service UUID and a characteristic
 * UUID, four-character request and answer codes, and the control-type ints that
 * OperationUtils.getControllType returns.
 */
package com.prideren.vcontrol.module.bluetooth.message;

public class BluetoothConstans {

  public static final String BLUETOOTH_SERVICE_UUID = "59546601-0000-1000-5954-4b435859524c";
  public static final String BLUETOOTH_CHARTER_UUID = "59546603-0000-1000-5954-4b435859524c";

  //请求获取
  public static final String CODE_REQUEST_VEHICLE_DASHBOARD = "6101";
  /**
   * Each answer code below matches a request code with its leading 6 replaced by 0. For example,
   * request 6103 pairs with answer 0103.
   */
  public static final String CODE_REQUEST_VEHICLE_AUXILIARY_CONTROL_FUNCTION = "6102";
  public static final String CODE_REQUEST_VEHICLE_STATE = "6103";
  public static final String CODE_REQUEST_PRECONDITION = "6104";

  //车辆指令回应
  public static final String CODE_ANSWER_VEHICLE_DASHBOARD = "0101";
  public static final String CODE_ANSWER_VEHICLE_AUXILIARY_CONTROL_FUNCTION = "0102";
  public static final String CODE_ANSWER_VEHICLE_STATE = "0103";
  public static final String CODE_ANSWER_PRECONDITION = "0104";

  /**
   * The challenge and authentication pair follows the same pattern: 6002 pairs with 0002, and 6003
   * with 0003.
   */
  public static final String CODE_REQUEST_CHALLENGE = "6002";
  public static final String CODE_REQUEST_AUTHENTICATION = "6003";

  public static final String CODE_ANSWER_CHALLENGE = "0002";
  public static final String CODE_ANSWER_AUTHENTICATION = "0003";

  //请求车辆控制指令
  public static final String CODE_REQUEST_CONTROL_VEHICLE = "6202";

  //车灯或者仪表盘控制指令
  public static final String CODE_REQUEST_CONTROL_VEHICLE_LIGHT_AND_DAHBOARD = "6201";
  //车辆辅助功能指令(怠速熄火等)
  public static final String CODE_REQUEST_CONTROL_VEHICLE_AUXILIARY_FUNCTION = "6202";

  //控制指令类型
  public static final int TPYE_CONTROLL_LIGHT = 1;
  /**
   * These values are returned by getControllType: 1 for light items, 2 for auxiliary items and 3
   * for any other item name.
   */
  public static final int TPYE_CONTROLL_AUXILIARY = 2;
  public static final int TPYE_CONTROLL_ERROR = 3;
}
