/*
 * Draws a battery as a small filled cap, a stroked body and a fill whose height follows level. The
 * three set methods change only the shared colour of both paints and setLevelHeight changes only
 * level; each calls invalidate() so onDraw() repaints.
 */
package com.prideren.vcontrol.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖向电池：外框加按电量（0-100）填充的高度，离线灰色、在线蓝色、低电量红色
 */
public class PowerBatteryView extends View {
    private static final int COLOR_OFFLINE = Color.parseColor("#999999");
    private static final int COLOR_ONLINE = Color.parseColor("#79A8F8");
    private static final int COLOR_LOWER = Color.parseColor("#F04850");

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level;

    public PowerBatteryView(Context context) {
        this(context, null);
    }

    public PowerBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the frame is stroked; levelPaint keeps the default fill style for both the cap and
        // the level bar.
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        setOffline();
    }

    public void setOffline() {
        setColor(COLOR_OFFLINE);
    }

    public void setOnline() {
        setColor(COLOR_ONLINE);
    }

    public void setLowerPower() {
        setColor(COLOR_LOWER);
    }

    /**
     * 电量百分比，超出 0-100 的取边界值
     */
    public void setLevelHeight(int level) {
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    private void setColor(int color) {
        framePaint.setColor(color);
        levelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cap = h / 10;
        rect.set(w / 3, 0, w * 2 / 3, cap);
        canvas.drawRect(rect, levelPaint);
        rect.set(2, cap, w - 2, h - 2);
        canvas.drawRect(rect, framePaint);
        // The top moves down by (100 - level) percent of the body height less 4; with h 100 the
        // cap is 10, so level 50 gives 10 + 86 * 0.5 = 53 and the bar spans 55 to 95.
        float top = cap + (h - cap - 4) * (100 - level) / 100f;
        rect.set(5, top + 2, w - 5, h - 5);
        // Level 0 draws no bar, leaving only the cap and the empty frame.
        if (level > 0) {
            canvas.drawRect(rect, levelPaint);
        }
    }
}
