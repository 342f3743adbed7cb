/*
 * Lists nine controllable functions. OperationUtils encodes the first three with its light and
 * dashboard builder and the other six with its auxiliary builder.
 */
package com.prideren.vcontrol.module.bluetooth.message;

public enum ControlFunction {

    //车灯、仪表盘控制
    DOUBLE_FLASH_LIGHT,
    DRIVER_LIGHT,
    VENTILATOR,
    //辅助功能控制
    SNOW_MODEL,
    POWER_MODEL,
    IDLING,
    WORM_MODEL,
    HHC,
    AUTO_HOLD
}
