/*
 * Draws concentric arcs, one for each Ring, starting with the outermost ring in list order and
 * stepping inward. setData starts an animator that runs fraction from 0 to 1 and redraws on each
 * step. onDraw scales every sweep and the centre number by fraction, so the rings grow together.
 * The centre shows the first ring's progress.
 */
package com.prideren.vcontrol.widget.ringporgress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 同心圆环进度，每个 Ring 一圈，按进度从顶部顺时针画出，可在中心显示第一圈的百分比
 */
public class RingProgress extends View {
    private static final float RING_WIDTH = 20f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The list passed to setData is kept as it is, not copied.
     */
    private List<Ring> rings = new ArrayList<>();
    private boolean drawCenterText = true;
    /**
     * Scales every sweep and the centre number; the animator started in setData sets it on each
     * frame.
     */
    private float fraction = 1f;

    public RingProgress(Context context) {
        this(context, null);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_WIDTH);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48f);
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
        invalidate();
    }

    public void setData(List<Ring> rings, int animDuration) {
        this.rings = rings == null ? new ArrayList<>() : rings;
        // animDuration is in milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off one stroke width keeps the stroke inside the view: a 200×200 view has cx 100
        // and radius 80, so the stroke reaches out to 90.
        float radius = Math.min(cx, cy) - RING_WIDTH;
        for (Ring ring : rings) {
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            ringPaint.setShader(new SweepGradient(cx, cy, ring.getStartColor(), ring.getEndColor()));
            // Starts at -90°, the top of the circle, and sweeps clockwise by 360 × progress / 100
            // × fraction: progress 75 at fraction 0.5 sweeps 135°.
            canvas.drawArc(rect, -90, 360f * ring.getProgress() / 100f * fraction, false, ringPaint);
            // Each inner ring sits 1.5 stroke widths (30 px) inside the last, so with radius 80
            // the next ring is drawn at 50.
            radius -= RING_WIDTH * 1.5f;
        }
        if (drawCenterText && !rings.isEmpty()) {
            // Moving the baseline down by a third of the text size roughly centres the digits
            // vertically; the cast truncates, so 75 × 0.5 shows "37%".
            canvas.drawText((int) (rings.get(0).getProgress() * fraction) + "%", cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
