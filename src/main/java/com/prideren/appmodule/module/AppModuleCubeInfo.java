package com.prideren.appmodule.module;

/**
 * 已安装模块目录中 CubeModule.json 的内容
 */
public class AppModuleCubeInfo {
    public String identifier;
    public String version;
    public int build;
}
