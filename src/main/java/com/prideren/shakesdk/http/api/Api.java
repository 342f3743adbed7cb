/*
 * Defines the server base URLs and endpoint paths; when set, the vcontrol.host system property,
 * read once at class initialization, replaces the host of every base URL.
 */
package com.prideren.shakesdk.http.api;

public interface Api {
    String DEBUG_BASE_URL = System.getProperty("vcontrol.host", "https://apitest.company.example:20443") + "/shake/center";
    String BASE_URL = System.getProperty("vcontrol.host", "https://mc.company.example") + "/shake/center";

    String DEBUG_URL_LOGOUT = System.getProperty("vcontrol.host", "https://apitest.company.example:20443") + "/shake/http";
    String BASE_URL_LOGOUT = System.getProperty("vcontrol.host", "https://mc.company.example") + "/shake/http";

    /**
     * Paths are appended to a base URL by UrlUtil.
     */
    String LOGOUT = "/api/user/logout.do";

    String CONFIG = "/api/conf/setting.do";

}
