/*
 * A read-only holder of a permission string; per its field comment, "1" means granted.
 */
package com.prideren.vcontrol.bean;

import lombok.Getter;

@Getter
public class ControlPermissionEntity {
    /** 1 有权限 */
    private String permission;

}
