/*
 * Holds the remote configuration as received, with every value kept as a string;
 * RemoteConfigManager.parse converts the numeric ones.
 */
package com.prideren.shakesdk.http.api;

import android.text.TextUtils;

/** 远程配置 */
public class RemoteConfigInfo {

    public String imgPcThumbnailSize;
    public String imgAppThumbnailSize;
    public String groupMemberMax;

    /**im服务器地址*/
    public String servAddr;

    /**心跳时间*/
    public String heartBeatTimeSecond;

    /**消息超时时间*/
    public String msgTimeOut;
    /**重传条件：重传次数*/
    public String maxMsgResendTimes;
    /**重传条件：重传时机*/
    public String maxMsgResendTimeLimit;
    /**重试策略：连接超时重试，逗号分隔*/
    public String reconnTime;
    /**重试策略：miss heart beat最大次数*/
    public String missHeartBeatTimes;

    public String getServAddr() {
        // A null or empty address becomes an empty string, so parse can call split on it without a
        // null check.
        return TextUtils.isEmpty(servAddr) ? "" : servAddr;

    }

    public String getHeartBeatTimeSecond() {
        return heartBeatTimeSecond;
    }


}
