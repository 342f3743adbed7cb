/*
 * Plain stand-in for UMeng's UmengNotifyClickActivity (push service, not rebuilt here): the
 * activity a vendor channel opens for an offline push; it hands its intent to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
