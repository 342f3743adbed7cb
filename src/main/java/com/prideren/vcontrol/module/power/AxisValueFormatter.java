/*
 * Formats x-axis labels for the power chart. A valid index into the supplied labels wins;
 * otherwise the label is derived from the type.
 */
package com.prideren.vcontrol.module.power;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * 能耗曲线的 x 轴文字：取 labels 中第 x 项；没有对应项时，按 type（0 日、1 周、2 月、3 年）给出默认文字
 */
public class AxisValueFormatter implements IAxisValueFormatter {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] MONTH = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    private final int type;
    private final ArrayList<String> labels;

    public AxisValueFormatter(LineChart chart, int type, ArrayList<String> labels) {
        this.type = type;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float position is truncated toward zero, so 2.7 maps to index 2 and -0.5 maps to 0.
        int index = (int) value;
        if (labels != null && index >= 0 && index < labels.size()) {
            return labels.get(index);
        }
        switch (type) {
            case 1:
                // The double modulo keeps negative indexes in range; for example, index -1 gives
                // (-1 % 7 + 7) % 7 = 6, the last name in WEEK.
                return WEEK[(index % WEEK.length + WEEK.length) % WEEK.length];
            case 2:
                // Days are numbered from 1, so index 0 is shown as "1日".
                return (index + 1) + "日";
            case 3:
                return MONTH[(index % MONTH.length + MONTH.length) % MONTH.length];
            default:
                // Type 0 and any unknown type fall back to the plain index.
                return String.valueOf(index);
        }
    }
}
