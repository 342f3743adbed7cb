/*
 * A login result that bundles the token, the union id and the user's UserInfo.
 */
package com.prideren.vcontrol.bean;

public class BLogin  {
    public String token;
    public String unionId;
    public UserInfo user;
}
