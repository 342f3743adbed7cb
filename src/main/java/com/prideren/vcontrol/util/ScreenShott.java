/*
 * Renders a view into a new ARGB_8888 bitmap, reached through one shared instance.
 */
package com.prideren.vcontrol.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取 View 的画面
 */
public class ScreenShott {
    private static final ScreenShott INSTANCE = new ScreenShott();

    public static ScreenShott getInstance() {
        return INSTANCE;
    }

    public Bitmap takeScreenShotOfRootView(View view) {
        // Width and height are at least 1 because createBitmap rejects zero sizes, so an
        // unmeasured view gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
