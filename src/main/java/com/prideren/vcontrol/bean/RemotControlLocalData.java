/*
 * Bundles a remote-control state code, set once at construction, with the control permission,
 * vehicle function and function-permission entities.
 */
package com.prideren.vcontrol.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 远控远程控制存本地数据类
 */
public class RemotControlLocalData {
    /** 0 有远控2020且有权限 1
     * 1 有远控2020权限核无远控2020权限
     * 2 有远控权限 无远控2020权限
     * 3 无远控权限 无远控2020权限
     */
    @Getter
    private int localState;

    @Getter
    @Setter
    private ControlPermissionEntity controlPermissionEntity;

    /**
     * This field and the next have setters but no getters, so the shown code can only write them.
     */
    @Setter
    private VehicleFunctionEntity vehicleFunctionEntity;

    @Setter
    private VehicleFunctionPermissionEntity vehicleFunctionPermissionEntity;

    /**
     * The state has no setter, so it stays fixed for the object's lifetime.
     */
    public RemotControlLocalData(int localState) {
        this.localState = localState;
    }

}
