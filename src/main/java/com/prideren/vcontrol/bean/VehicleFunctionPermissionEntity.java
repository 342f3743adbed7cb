package com.prideren.vcontrol.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 车辆远程控制功能详细权限
 */
@Getter
@Setter
public class VehicleFunctionPermissionEntity {
    /**
     * vehicleModelId : e983fc51-5fac-4464-92ec-3daa045c0660
     * energyStatistics : 1
     * centralControl : 0
     * remoteControl : 1
     * vehicleInfo : 1
     * faultMonitor : 1
     * airControl : 1
     * centralControlAtBmsHeat : null
     * remoteControlAtChangeFun : 0
     * airControlAtAPOperating : 1
     */

    private String vehicleModelId;
    /**
     * Flags use 1 for enabled and 0 for disabled.
     */
    private int energyStatistics;
    private int centralControl;
    private int remoteControl;
    private int vehicleInfo;
    private int faultMonitor;
    private int airControl;
    /**
     * 是否需要蓝牙连接  1是 0否
     */
    private int remoteControlAtChangeFun;
    /**
     * 是否需要配置蓝牙密码  1是 0否
     */
    private String centralControlAtBmsHeat;
    /**
     * 空调是否需要启动取风之后  1是 0否
     */
    private int airControlAtAPOperating;

    /**
     * Returned as Object even though it is stored as a String, and the value may be null.
     */
    public Object getCentralControlAtBmsHeat() {
        return centralControlAtBmsHeat;
    }
}
