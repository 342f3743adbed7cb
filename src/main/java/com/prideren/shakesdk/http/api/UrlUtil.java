/*
 * Prefixes endpoint paths with the test or production base from Api, chosen by the static
 * testServer flag at each call.
 */
package com.prideren.shakesdk.http.api;

public class UrlUtil {

    public static boolean testServer = false;

    private UrlUtil() {}

    /** 根据配置返回测试/生产服务器地址 */
    public static String getUrl(String path) {
        String baseUrl = testServer ? Api.DEBUG_BASE_URL : Api.BASE_URL;
        return baseUrl + path;
    }

    /** 根据配置返回测试/生产服务器地址 */
    public static String getLogoutUrl(String path) {
        String baseUrl = testServer ? Api.DEBUG_URL_LOGOUT : Api.BASE_URL_LOGOUT;
        return baseUrl + path;
    }
}
