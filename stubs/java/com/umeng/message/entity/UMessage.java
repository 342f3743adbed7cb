/* Plain stand-in for UMeng's UMessage (push service, not rebuilt here). */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public Map<String, String> extra;
}
