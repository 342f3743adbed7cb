/* Plain stand-in for UMeng's IUmengCallback (push service, not rebuilt here). */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
