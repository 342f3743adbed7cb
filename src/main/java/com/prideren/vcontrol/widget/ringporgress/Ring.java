/*
 * Holds one ring's progress, read as a percentage of a full circle, and the start and end colours
 * of its sweep gradient; every field is 0 until set.
 */
package com.prideren.vcontrol.widget.ringporgress;

/**
 * 一圈进度：百分比和渐变的起止颜色
 */
public class Ring {
    private int progress;
    private int startColor;
    private int endColor;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
