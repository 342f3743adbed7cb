package com.prideren.vcontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;

import stub.backend.StubBackend;

/**
 * The host's part of starting the real App under Robolectric, which picks this class by its name.
 * The stub backend starts first, so that the hosts the code names point at it before any class
 * reads them.
 * On a phone ARouter finds its route tables by scanning the APK's dex files; Robolectric has
 * none, so the list of tables is put into ARouter's cache, which it reads when not debuggable
 * and the version is unchanged. ARouter's static state from an earlier test in this JVM is
 * dropped first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        StubBackend.startOnce();
        HostState.reset();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
