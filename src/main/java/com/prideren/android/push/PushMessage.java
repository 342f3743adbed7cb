/*
 * Data holder for one push message from the Umeng or shake path, with every field starting as "".
 */
package com.prideren.android.push;

/**
 * 推送的消息对象
 */
public class PushMessage {
    public String id;
    public String title;
    public String text;
    public String biz;
    public PushMessage() {
        id = "";
        title = "";
        text = "";
        biz = "";
    }
}
