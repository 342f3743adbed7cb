/*
 * Binds a multi-type recycler list for power consumption: a ring progress item, a line chart with
 * four period tabs, a statistics header and statistics rows. The chart's selected period lives in
 * typeLineChart, and the chart and tab views from the latest bind are kept in fields so one shared
 * click listener can redraw that chart for the chosen period. Each period has its own entry list
 * and axis formatter. The entry lists come in through setters and are read only when the chart
 * binds or a tab changes, so a list set later shows on the next bind or tab switch.
 */
package com.prideren.vcontrol.module.power;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.util.log.L;
import com.prideren.vcontrol.widget.ringporgress.Ring;
import com.prideren.vcontrol.widget.ringporgress.RingProgress;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PowerConsumptionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Overwritten on every bind of the chart item, so the shared listener always redraws the most
     * recently bound chart and tabs.
     */
    private LineChart lineChart;
    private TextView tvToday, tvWeek, tvMonth, tvYear;
    private Fragment root;
    /**
     * Selected period index: 0 day, 1 week, 2 month, 3 year. It matches the tags put on the tab
     * views and starts at day.
     */
    private int typeLineChart = 0;
    private View.OnClickListener onClickListener;
    /**
     * Each formatter is created on first use with the chart passed at that moment, then reused for
     * that period on later redraws.
     */
    private IAxisValueFormatter dayAxisValueFormatter;
    private IAxisValueFormatter weekAxisValueFormatter;
    private IAxisValueFormatter monthAxisValueFormatter;
    private IAxisValueFormatter yearAxisValueFormatter;
    private ArrayList<Entry> dayEntryList;//一天内各时段容量
    private ArrayList<Entry> weekEntryArrayList;//一周内各天
    private ArrayList<Entry> monthEntryArrayList;//一个月内各天
    private ArrayList<Entry> yearEntryArrayList;//一年整十二个月

    /**
     * Item types 0 to 3 map to the layouts below. The fragment supplies the resources and context
     * used for colors and the fill drawable.
     */
    public PowerConsumptionAdapter(List<MultiItemEntity> data, Fragment root) {
        super(data);
        addItemType(0, R.layout.layout_item_power_progress);//电量进度条
        addItemType(1, R.layout.layout_item_power_chart);//总容量chat
        addItemType(2, R.layout.layout_item_power_statis_head);//容量统计列表头
        addItemType(3, R.layout.layout_item_power_statis_data);//容量统计列表价格item
        this.root = root;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity entity) {
        // Type 2, the statistics header, needs nothing beyond its layout and so falls to the
        // default branch.
        switch (entity.getItemType()) {
            case 0:
                convertProgress(helper, entity);
                break;
            case 1:
                convertBarchat(helper, entity);
                break;
            case 3:
                convertStatisData(helper, entity);
                break;
            default:
                break;
        }
    }

    public void setDayEntryList(ArrayList<Entry> dayEntryList) {
        this.dayEntryList = dayEntryList;
    }

    public void setWeekEntryArrayList(ArrayList<Entry> weekEntryArrayList) {
        this.weekEntryArrayList = weekEntryArrayList;
    }

    public void setMonthEntryArrayList(ArrayList<Entry> monthEntryArrayList) {
        this.monthEntryArrayList = monthEntryArrayList;
    }

    public void setYearEntryArrayList(ArrayList<Entry> yearEntryArrayList) {
        this.yearEntryArrayList = yearEntryArrayList;
    }

    /**
     * 总容量图表
     */
    private void convertBarchat(BaseViewHolder holder, MultiItemEntity statisEntity) {
        // The tags are the period indexes that the click listener reads back with v.getTag().
        tvToday = holder.getView(R.id.tv_today);
        tvToday.setTag(0);
        tvWeek = holder.getView(R.id.tv_week);
        tvWeek.setTag(1);
        tvMonth = holder.getView(R.id.tv_month);
        tvMonth.setTag(2);
        tvYear = holder.getView(R.id.tv_year);
        tvYear.setTag(3);
        // The listener is built once and shared by all four tabs. Clicking the period that is
        // already selected returns early, so the chart does not reload or re-animate.
        if (onClickListener == null) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = (int) v.getTag();
                    if (typeLineChart == type) {
                        return;
                    } else {
                        typeLineChart = type;
                    }
                    setLineChartData(lineChart, typeLineChart, tvToday, tvWeek, tvMonth, tvYear);
                }
            };
        }
        tvToday.setOnClickListener(onClickListener);
        tvWeek.setOnClickListener(onClickListener);
        tvMonth.setOnClickListener(onClickListener);
        tvYear.setOnClickListener(onClickListener);
        lineChart = holder.getView(R.id.line_chat);
        // Touch, drag and scaling are all off, so the chart is display only. The right axis is
        // hidden, and the left axis starts at 0 with three labels.
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setGridColor(root.getResources().getColor(android.R.color.white));
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTextColor(root.getResources().getColor(R.color.gray_text));
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setTextColor(root.getResources().getColor(R.color.gray_text));
        lineChart.getAxisLeft().setAxisLineColor(root.getResources().getColor(R.color.colorPrimary));
        lineChart.getAxisLeft().setGridColor(root.getResources().getColor(R.color.gray_text));
        lineChart.getAxisLeft().setLabelCount(3);
        lineChart.getAxisLeft().setAxisMinimum(0f);

        // Redraws with the stored selection, so a rebind keeps the period the user last chose.
        setLineChartData(lineChart, typeLineChart, tvToday, tvWeek, tvMonth, tvYear);
    }

    /**
     * Makes the selected tab's text white and the other three gray, then picks that period's
     * entries and formatter. For example, type 2 selects monthEntryArrayList with the month
     * formatter. A type outside 0 to 3 leaves both values null.
     */
    private void setLineChartData(LineChart lineChart, int type, TextView tv1, TextView tv2, TextView tv3, TextView tv4) {

        IAxisValueFormatter axisValueFormatter = null;
        ArrayList<Entry> values = null;
        switch (type) {
            case 0:
                tv1.setTextColor(root.getResources().getColor(android.R.color.white));
                tv2.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv3.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv4.setTextColor(root.getResources().getColor(R.color.gray_text));
                values = dayEntryList;
                if (dayAxisValueFormatter == null) {
                    dayAxisValueFormatter = new AxisValueFormatter(lineChart, 0, null);
                }
                axisValueFormatter = dayAxisValueFormatter;
                break;
            case 1:
                tv1.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv2.setTextColor(root.getResources().getColor(android.R.color.white));
                tv3.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv4.setTextColor(root.getResources().getColor(R.color.gray_text));
                values = weekEntryArrayList;
                if (weekAxisValueFormatter == null) {
                    weekAxisValueFormatter = new AxisValueFormatter(lineChart, 1, null);
                }
                axisValueFormatter = weekAxisValueFormatter;
                break;
            case 2:
                tv1.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv2.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv3.setTextColor(root.getResources().getColor(android.R.color.white));
                tv4.setTextColor(root.getResources().getColor(R.color.gray_text));
                values = monthEntryArrayList;
                if (monthAxisValueFormatter == null) {
                    monthAxisValueFormatter = new AxisValueFormatter(lineChart, 2, null);
                }
                axisValueFormatter = monthAxisValueFormatter;
                break;
            case 3:
                tv1.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv2.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv3.setTextColor(root.getResources().getColor(R.color.gray_text));
                tv4.setTextColor(root.getResources().getColor(android.R.color.white));
                values = yearEntryArrayList;
                if (yearAxisValueFormatter == null) {
                    yearAxisValueFormatter = new AxisValueFormatter(lineChart, 3, null);
                }
                axisValueFormatter = yearAxisValueFormatter;
                break;
            default:
                break;
        }
        lineChart.getXAxis().setValueFormatter(axisValueFormatter);
        // A new data set is built on every call and replaces the chart's previous data.
        LineDataSet set = new LineDataSet(values, "DataSet 1");

        // The line is a smoothed cubic curve with its area filled and no point circles. Because
        // circles are off, the circle radius and color below have no visible effect.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(true);
        set.setDrawCircles(false);
        set.setLineWidth(1.8f);
        set.setCircleRadius(4f);
        set.setCircleColor(root.getResources().getColor(R.color.power_line_chart_end));
        set.setColor(Color.parseColor("#4E6BBE"));
        // The gradient drawable is used only on API 18 and up. Older devices get a flat fill color
        // at alpha 100 out of 255.
        if (Utils.getSDKInt() >= 18) {
            // drawables only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(root.getContext(), R.drawable.fade_blue);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(Color.parseColor("#2D64F5"));
            set.setFillAlpha(100);
        }

        set.setDrawHorizontalHighlightIndicator(false);
        // The fill is drawn down to y = -10, below the axis minimum of 0 set at bind time, so the
        // filled area reaches the bottom of the chart.
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });

        // create a data object with the data sets
        LineData data = new LineData(set);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        // set data
        lineChart.getLegend().setEnabled(false);
        lineChart.setData(data);
        lineChart.animateXY(1500, 1500);

    }

    /**
     * The entity must be a PowerStatisEntity, or the cast throws ClassCastException. A click on
     * the row only logs its parent position and bind-time position. The bottom placeholder shows
     * only on the adapter's last row: with 10 items, only position 9 shows it.
     */
    private void convertStatisData(BaseViewHolder holder, MultiItemEntity statisEntity) {
        final int level = getParentPosition((PowerStatisEntity) statisEntity);
        // This is the position captured at bind time, so the log shows that value even if the row
        // has moved since.
        final int adapterPosition = holder.getAdapterPosition();
        holder.getView(R.id.cl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("level:" + level + ",adapterPosition:" + adapterPosition + ",getItemCount():" + getItemCount() + ",getData().size():" + getData().size());
            }
        });
        View placeHolder = holder.getView(R.id.place_holder);
        boolean isLast = holder.getAdapterPosition() == getItemCount() - 1;
        if (isLast) {
            placeHolder.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * 电量进度条
     */
    private void convertProgress(BaseViewHolder holder, MultiItemEntity entity) {
        // Progress is fixed at 48, so the end color is power_progress_end. At 100 or more, both
        // ends would use the start color and the ring would be drawn in one solid color.
        RingProgress ringProgress = holder.getView(R.id.r_progress);
        List<Ring> mData = new ArrayList<>();
        Ring ring = new Ring();
        ring.setProgress(48);
        ring.setStartColor(root.getResources().getColor(R.color.power_progress_start));
        if (ring.getProgress() < 100) {
            ring.setEndColor(root.getResources().getColor(R.color.power_progress_end));
        } else {
            ring.setEndColor(root.getResources().getColor(R.color.power_progress_start));
        }
        mData.add(ring);
        ringProgress.setDrawCenterText(true);

        ringProgress.setData(mData, 600);
    }
}
