/*
 * A user profile and session record, stored whole by AccountHelper. It also defines string codes
 * for the audit states.
 */
package com.prideren.vcontrol.bean;

public class UserInfo  {
    /**
     * The audit states are strings, not ints, so compare them with equals.
     */
    public static final String STATE_NO_PASS = "-1";//审核未通过
    public static final String STATE_REGISTER = "0";//注册
    public static final String STATE_CHECKING = "1";//待审核
    public static final String STATE_CHECK_DONE = "2";//审核成功

    public String id;
    /**
     * username and userName are separate fields that differ only in case. Only username feeds
     * getUserId, and it defaults to an empty string, not null.
     */
    public String username = "";
    public String userName;
    public String name = "";
    public String mobile;
    public String guestId;
    public String mobilePhone;
    public String orgName;
    public String entId;
    public String entName;
    public String headurl = "";
    public String remark;
    public String orgId;
    public String displayName;
    public String appId;
    public String sessionKey;
    public String roleName;
    public String deviceId;
    public String checkState;
    public boolean isNeedInitPassword;
    public String auditState;
    public String strRegisterDate;
    public String address;
    public String token;
    public String unionId;
    public String sysCode;
    public String roleType;


    /**
     * Returns username, so a user without one yields an empty string, which AccountHelper treats
     * as having no history key.
     */
    public String getUserId() {
        return username;
    }
}
