/*
 * Receives the page requests that LeCleanJsApi forwards from its JavaScript bridge, one method per
 * bridge call. The two String methods return text that is passed to the page unchanged as its
 * reply. The other methods act on navigation, routing, sharing, colors and trace events, and the
 * two CompletionHandler methods take over sending the reply themselves.
 */
package com.prideren.vcontrol.module.jsbridge;

import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.vcontrol.bean.CarInfo;

import java.util.HashMap;

/**
 * 对JSbridge自定义jsApi监听回调
 * <p>
 * 可额外增加实现或修改状态
 */
public interface CustomJsApiListener {

    void goBack(boolean finish);

    /**
     * 返回当前车辆信息
     */
    String getCurrentVehicleInfo();

    /**
     * 获取车辆历史列表
     */
    String getVehicleHistory();

    /**
     * App版本检测
     */
    void checkUpdate();

    /**
     * 分享
     */
    void share();

    /**
     * vcontrol内部路由
     *
     * 跳转
     */
    void router(String path, CarInfo carInfo);

    /**
     * 启动系统浏览器打开指定URL
     */
    void openUrl(String url);

    /**
     * 全局改变颜色
     */
    void changeHeadColor(ColorConvert navigationColor, ColorConvert titleColor, ColorConvert statusbarColor);

    /**
     * 上报埋点事件
     */
    void saveAppTraceInfo(String abtestId, String eventName, HashMap<String, String> map);

    /**
     * 获取车辆信息
     */
    void getVehicleInfo(CompletionHandler handler);

    /**
     * 车辆及车辆功能
     */
    void queryVehicleModelFunctionStatusV2(CompletionHandler handler);
}
