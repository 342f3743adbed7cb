/*
 * Property animations on views: a two-stage flip about the Y axis from one view to another, and a
 * 180-degree arrow turn.
 */
package com.prideren.vcontrol.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 界面动画
 */
public class AnimationUtils {

    /**
     * 绕 Y 轴翻转：oldView 转到 90° 后隐藏，newView 从 -90° 转回 0° 显示，共 duration 毫秒
     */
    public static void FlipAnimatorXViewShow(View oldView, View newView, long duration) {
        // Each half gets duration / 2, so 600 ms gives two 300 ms stages; integer division drops
        // an odd millisecond.
        ObjectAnimator out = ObjectAnimator.ofFloat(oldView, "rotationY", 0f, 90f).setDuration(duration / 2);
        ObjectAnimator in = ObjectAnimator.ofFloat(newView, "rotationY", -90f, 0f).setDuration(duration / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the same view is passed twice, it is flipped back in and never hidden.
                if (oldView != newView) {
                    oldView.setVisibility(View.GONE);
                }
                newView.setVisibility(View.VISIBLE);
                // The second half starts only after the first ends, so the two never overlap.
                in.start();
            }
        });
        out.start();
    }

    /**
     * 标题箭头：菜单打开时（flag 为 false）转向上，关闭时（true）转回
     */
    public static void rotateArrow(View arrow, boolean flag) {
        ObjectAnimator.ofFloat(arrow, "rotation", flag ? 180f : 0f, flag ? 0f : 180f).setDuration(200).start();
    }
}
