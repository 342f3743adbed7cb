/*
 * Recycler adapter for the energy consumption screen, with three row types: type 1 is a line
 * chart, type 2 the statistics header, and type 3 one statistics row per period. typeLineChart,
 * fixed at construction and ranging 0 to 3, selects the header's date label, the date field of
 * each row and which cached axis formatter the chart uses. energyUnit, set through setEnergyUnit,
 * selects the consumption label and unit. The chart row reads dataEntryList and axisValueList, so
 * both setters must be called before a type 1 row binds. A null entry list fails at the emptiness
 * check.
 */
package com.prideren.vcontrol.module.power;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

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

import java.util.ArrayList;
import java.util.List;

public class FragmentPowerConsumptionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Period selector used by every row type: 0 shows time sections, 3 shows months, and 1 or 2
     * show days.
     */
    private int typeLineChart ;
    /**
     * Chart points for the current period; an empty list makes the chart show its no-data text.
     */
    private ArrayList<Entry> dataEntryList ;
    /**
     * Axis labels passed to a formatter only when that formatter is first created.
     */
    private ArrayList<String> axisValueList;

    /**
     * Each formatter is built once, on first use of its period, and then reused. A later
     * setAxisValueList call with a new list object is not passed to a formatter that already
     * exists.
     */
    private IAxisValueFormatter dayAxisValueFormatter;
    private IAxisValueFormatter weekAxisValueFormatter;
    private IAxisValueFormatter monthAxisValueFormatter;
    private IAxisValueFormatter yearAxisValueFormatter;

    private Fragment root;
    //0=电耗，1=油耗，2、3=气耗
    private int energyUnit;
    /**
     * Holds the most recently bound chart view; each chart bind overwrites it.
     */
    private LineChart lineChart ;

    /**
     * Maps item types 1, 2 and 3 to the chart, header and data layouts; items of any other type
     * have no layout registered here.
     */
    public FragmentPowerConsumptionAdapter(List<MultiItemEntity> data, int typeChart, Fragment fragment) {
        super(data);
        addItemType(1, R.layout.layout_item_power_chart);
        addItemType(2, R.layout.layout_item_power_statis_head);
        addItemType(3, R.layout.layout_item_power_statis_data);
        root = fragment ;
        typeLineChart = typeChart ;

    }

    /**
     * Only stores the value; rows already on screen show the new unit only after they are rebound.
     */
    public void setEnergyUnit(int unit){
        energyUnit = unit ;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Dispatches on item type; any type other than 1 to 3 is left unbound.
        switch (item.getItemType()){
            case 1:
                convertBarchat(helper,item);
                break;
            case 2:
                convertHead(helper,item);
                break;
            case 3:
                convertStatisData(helper,item);
                break;
            default:
                break;
        }
    }

    /**
     * The date column label is "时间" for period 0, "日期" for 1 and 2, and "月份" for 3. The
     * consumption column is made visible for each of these four periods.
     */
    private void convertHead(BaseViewHolder helper, MultiItemEntity item) {
        switch (typeLineChart){
            case 0:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_date,"时间");
                break;
            case 1:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_date,"日期");
                break;
            case 2:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_date,"日期");
                break;
            case 3:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_date,"月份");
                break;
            default:
                break;
        }
        // Units 2 and 3 share the same gas consumption label, although data rows give them
        // different units, m³ and kg.
        switch (energyUnit){
            case 0:
                helper.setText(R.id.tv_power,"累计电耗");
                break;
            case 1:
                helper.setText(R.id.tv_power,"累计油耗");
                break;
            case 2:
                helper.setText(R.id.tv_power,"累计气耗");
                break;
            case 3:
                helper.setText(R.id.tv_power,"累计气耗");
                break;
            default:
                break;
        }

    }


    /**
     * Stores the caller's list reference, so later changes to that list show up on the next chart
     * bind.
     */
    public void setDataEntryList(ArrayList<Entry> dataEntryList) {
        this.dataEntryList = dataEntryList;
    }

    public void setAxisValueList(ArrayList<String> axisValueList){
        this.axisValueList = axisValueList ;
    }

    /**
     * Styles the chart on every bind, then fills it with data. Touch, drag and scaling are all
     * turned off, so the chart is display only.
     */
    private void convertBarchat(BaseViewHolder helper, MultiItemEntity item) {
        lineChart = helper.getView(R.id.line_chat);
            /*图表样式设置*/
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText("暂无数据");
        lineChart.setNoDataTextColor(root.getResources().getColor(R.color.blue_loading_progress));
        lineChart.setTouchEnabled(false);       //设置是否可以触摸
        lineChart.setDragEnabled(false);        //是否可以拖拽
        lineChart.setScaleEnabled(false);       //是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
            /*x轴样式设置*/
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setGridColor(root.getResources().getColor(android.R.color.white));
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTextColor(root.getResources().getColor(R.color.gray_text));

            /*y轴样式设置*/
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setTextColor(root.getResources().getColor(R.color.gray_text));
        lineChart.getAxisLeft().setAxisLineColor(root.getResources().getColor(R.color.transparent));
        lineChart.getAxisLeft().setGridColor(root.getResources().getColor(R.color.gray_text));
        lineChart.getAxisLeft().setLabelCount(3);
        // Fixing the left axis at 0 keeps the baseline at zero even when all values are large.
        lineChart.getAxisLeft().setAxisMinimum(0f);
            /*设置数据*/
        setLineChartData(lineChart,typeLineChart);
    }

    /**
     * 设置数据
     */
    private void setLineChartData(LineChart lineChart, int typeLineChart) {

        // A period outside 0 to 3 leaves the formatter null, and that null is handed to the X axis
        // as is.
        IAxisValueFormatter formatter = null;
        switch (typeLineChart){
            case 0:
                if( dayAxisValueFormatter == null ){
                    dayAxisValueFormatter = new AxisValueFormatter(lineChart,0,axisValueList);
                }
                formatter = dayAxisValueFormatter ;
                break;
            case 1:
                if( weekAxisValueFormatter == null ){
                    weekAxisValueFormatter = new AxisValueFormatter(lineChart,1,axisValueList);
                }
                formatter = weekAxisValueFormatter ;
                break;
            case 2:
                if( monthAxisValueFormatter == null ){
                    monthAxisValueFormatter = new AxisValueFormatter(lineChart,2,axisValueList);
                }
                formatter= monthAxisValueFormatter ;
                break;
            case 3:
                if( yearAxisValueFormatter == null ){
                    yearAxisValueFormatter = new AxisValueFormatter(lineChart,3,axisValueList);
                }
                formatter = yearAxisValueFormatter ;
                break;
            default:
                break;
        }

        // Granularity 1 keeps the X axis from labelling fractional positions between the integer
        // entry indices.
        lineChart.getXAxis().setGranularity(1f); // only intervals of 1
        lineChart.getXAxis().setValueFormatter(formatter);

        // When the list is empty the chart is cleared, so it shows its no-data text and not the
        // data of an earlier bind.
        if( dataEntryList.isEmpty() ){
            lineChart.clear();
            return ;
        }
        // One dataset holds every entry; its label is never visible because the legend is disabled
        // below.
        LineDataSet lineDataSet = new LineDataSet(dataEntryList, "百公里能耗");
        // Cubic Bezier mode draws a smoothed curve through the points rather than straight
        // segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setColor(root.getResources().getColor(R.color.blue_loading_progress));
        lineDataSet.setCircleColor(root.getResources().getColor(R.color.blue_loading_progress));
        lineDataSet.setDrawFilled(true);
            /*只有一个点时绘制圆点*/
        if (dataEntryList.size() == 1) {
            // With a single entry there is no segment to draw, so a circle is the only visible
            // mark; with two or more, circles are hidden.
            lineDataSet.setDrawCircles(true);
        }else{
            lineDataSet.setDrawCircles(false);
        }
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleRadius(4f);
        // This call and the setColor after it replace the colors set a few lines above, so the
        // line ends up #4E6BBE and the circles use power_line_chart_end.
        lineDataSet.setCircleColor(root.getResources().getColor(R.color.power_line_chart_end));
        lineDataSet.setColor(Color.parseColor("#4E6BBE"));
        // On SDK 18 and above the area under the line uses the fade_blue drawable. Older versions
        // fall back to a solid color at alpha 100 of 255.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(root.getContext(), R.drawable.fade_blue);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.parseColor("#2D64F5"));
            lineDataSet.setFillAlpha(100);
        }
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // A fill line at -10 sits below the axis minimum of 0, so the fill reaches the
                // chart's bottom edge instead of stopping at the zero line.
                return -10;
            }
        });

        //创建折线数据
        LineData data = new LineData(lineDataSet);
        data.setValueTextSize(9f);
        // Point values are hidden, so the text size set just above has no visible effect.
        data.setDrawValues(false);
        //刷新图表
        lineChart.getLegend().setEnabled(false);
        lineChart.getLegend().setTextColor(root.getResources().getColor(R.color.power_line_chart_end));
        // Setting the data, invalidating and then animating both axes over 1500 ms means every
        // rebind of the chart row replays the animation.
        lineChart.setData(data);
        lineChart.invalidate();
        lineChart.animateXY(1500, 1500);

    }

    /**
     * Binds one statistics row. Its date text follows typeLineChart, and its consumption text
     * follows energyUnit.
     */
    private void convertStatisData(BaseViewHolder helper, MultiItemEntity item) {
        switch (typeLineChart){
            case 0:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.getView(R.id.tv_power).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Type 3 items must be PowerStatisEntity, or this cast throws ClassCastException.
        PowerStatisEntity cityBean = (PowerStatisEntity) item;

        // These two values are captured at bind time and used only by the click handler's debug
        // log.
        int level = getParentPosition(cityBean);
        int adapterPosition = helper.getAdapterPosition();

        //点击时输出位置信息
        helper.getView(R.id.cl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("level:" + level + ",adapterPosition:" + adapterPosition + ",getItemCount():"
                        + getItemCount() + ",getData().size():" + getData().size());
            }
        });

        View view = helper.getView(R.id.place_holder);
        // Period 0 shows the row's time section, period 3 its month, and periods 1 and 2 its day.
        if( typeLineChart == 0 ){
            helper.setText(R.id.tv_date, "" + cityBean.getTimeSection());
        }else if( typeLineChart == 3 ){
            helper.setText(R.id.tv_date,  cityBean.getMonth());
        }else{
            helper.setText(R.id.tv_date, cityBean.getDayTime());
        }
        // Units map to suffixes 0 kWh, 1 L and 3 kg on the same consumption string. Unit 2 uses
        // getPowerConsumptionCM with m³. Any other unit leaves the text as it was.
        switch (energyUnit){
            case 0:
                helper.setText(R.id.tv_power, cityBean.getPowerConsumptionString()+"kWh");
                break;
            case 1:
                helper.setText(R.id.tv_power,cityBean.getPowerConsumptionString()+"L");
                break;
            case 2:
                helper.setText(R.id.tv_power,cityBean.getPowerConsumptionCM()+"m³");
                break;
            case 3:
                helper.setText(R.id.tv_power,cityBean.getPowerConsumptionString()+"kg");
                break;
            default:
                break;
        }
        // A row without its mileage shows 0, as getPowerConsumptionString does for its value.
        helper.setText(R.id.tv_miles,(TextUtils.isEmpty(cityBean.getMileage()) ? "0" : cityBean.getMileage())+"km");

        // The ccers value is shown as given, with a kg suffix and no empty check.
        helper.setText(R.id.tv_ccers,cityBean.getCcers()+"kg");
        // The placeholder is shown only on the adapter's final row. With 5 items, only position 4
        // shows it. getItemCount is the adapter's whole count, not the size of a section.
        boolean lastInSection = helper.getAdapterPosition() == (getItemCount() - 1);
        if( lastInSection ){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }
}
