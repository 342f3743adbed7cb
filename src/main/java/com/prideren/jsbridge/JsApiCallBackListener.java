/*
 * Host-side actions that JsApi hands page requests to: the about and password pages, logout, user
 * info, the navigation bar, camera capture, gallery picking, and the AppLogInfo returned by
 * appInfo.
 */
package com.prideren.jsbridge;

import com.prideren.base.model.AppLogInfo;

public interface JsApiCallBackListener {

    void showAbout(String versionUrl);

    void showModifyPwd();

    void logout();

    void getUserInfo();

    void changeTitle(String title);

    void showNav();

    void hideNav();

    /**
     * @param isWatermark 0无水印；1有水印
     */
    void takePictureFromCamera(int needBase64, int isWatermark, String[] watermark);

    void takePictureFromGallery(int limit, int needBase64);

    void showRightMenu(String menuAppID, String menuIcon, String menuUrl);

    AppLogInfo getAppLogInfo();
}
