package com.prideren.appmodule.module;

/**
 * 应用中心的一个 H5 应用模块
 */
public class AppModule {
    public String identifier;
    public String name;
    public String version;
    /** 构建号，与已安装模块 CubeModule.json 中的 build 比较判断是否需要升级 */
    public int buildNo;
    public String bundleUrl;
    public boolean autoDownload;
    public boolean autoUpdate;
    public boolean autoFav;
    public String categoryId;
    public boolean needUpgrade;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
