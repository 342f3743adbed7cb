/*
 * Plain holder for a user's uid, app id, name and session key.
 */
package com.prideren.jsbridge;

public class UserInfo {
    public String uid;
    public String appId;
    public String name;
    public String sessionKey;
}
