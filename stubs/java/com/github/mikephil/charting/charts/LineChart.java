/*
 * Stand-in for MPAndroidChart's LineChart (not served here): holds the data it is given and draws
 * each data set as a straight line through its points, with the x labels from the axis
 * formatter, or the no-data text when it has no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View implements LineDataProvider {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24f);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * Touch, drag, scale, pinch-zoom and grid-background settings are ignored in this stub,
     * whereas in MPAndroidChart they change how the chart reacts and draws.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /**
     * This stub only redraws at once, unlike MPAndroidChart, which animates both axes over the
     * given milliseconds.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(noDataTextColor);
            canvas.drawText(noDataText, getWidth() / 2f - paint.measureText(noDataText) / 2, getHeight() / 2f, paint);
            return;
        }
        // The stub scales from zero to the largest x and y (at least 1) and draws straight
        // segments only, ignoring the data set mode, circles, fill, grid, legend and description
        // that MPAndroidChart renders.
        float maxX = 1f;
        float maxY = 1f;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getValues()) {
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float left = 40f;
        float bottom = getHeight() - 40f;
        float width = getWidth() - 2 * left;
        float height = bottom - 20f;
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            paint.setColor(set.getColor());
            for (int i = 0; i < values.size(); i++) {
                float x = left + values.get(i).getX() / maxX * width;
                float y = bottom - values.get(i).getY() / maxY * height;
                if (i > 0) {
                    float px = left + values.get(i - 1).getX() / maxX * width;
                    float py = bottom - values.get(i - 1).getY() / maxY * height;
                    canvas.drawLine(px, py, x, y, paint);
                }
                if (xAxis.getValueFormatter() != null) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(values.get(i).getX(), xAxis), x, getHeight() - 10f, paint);
                    paint.setColor(set.getColor());
                }
            }
        }
    }
}
