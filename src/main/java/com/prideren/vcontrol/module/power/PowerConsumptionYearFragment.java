/*
 * Loads a vehicle's per-month energy statistics for the time range given in the arguments and
 * shows them as one chart row followed by a head row whose children are the month rows. The
 * response is reshaped inside the mapping step. That step also fills axisValueList and
 * lineChartEntryArrayList, and lets getEntry adjust energyUnitType and post the totals event.
 * _onNext then reads these three fields on the main thread, so getEntry must finish before the
 * adapter is fed. On failure only an event with code 10 is posted.
 */
package com.prideren.vcontrol.module.power;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;
import com.prideren.vcontrol.util.log.L;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description: 用电量月统计
 */

public class PowerConsumptionYearFragment extends BaseFragment {

    private String vin;
    private String beginTime;
    private String endTime;
    private String energyType;
    private RecyclerView mRecyclerView;
    private FragmentPowerConsumptionAdapter mAdapter;
    /**
     * Chart points from getEntry, with x as the row index and y as the per-hundred value; written
     * during mapping and read in _onNext.
     */
    private ArrayList<Entry> lineChartEntryArrayList;
    private ArrayList<String> axisValueList;
    /**
     * Shared parser for getYearMonth; its yyyy-MM pattern expects each row's month value as
     * year-month.
     */
    private DateFormat dateFormat;
    /**
     * Starts from UnitCheckUtils.getUnitType and may be replaced by getEntry depending on the
     * first row.
     */
    private int energyUnitType;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_power_consumption;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set with these four keys before the view is created; a missing key
        // leaves its field null.
        vin = getArguments().getString("key_vin");
        beginTime = getArguments().getString("key_begin");
        endTime = getArguments().getString("key_end");
        energyType = getArguments().getString("key_energy");
        energyUnitType = UnitCheckUtils.getUnitType(energyType);
        dateFormat = new SimpleDateFormat("yyyy-MM");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        // Starts with no rows; the real list replaces it in _onNext.
        mAdapter = new FragmentPowerConsumptionAdapter(new ArrayList<MultiItemEntity>(), 3, this);
        mRecyclerView.setAdapter(mAdapter);
        // The request starts as soon as the view exists and is tied to the fragment's lifecycle
        // through AutoDispose below.
        getPowerConsumptionByDay();
    }

    /**
     * 获取按月分组的数据统计
     */
    private void getPowerConsumptionByDay() {
        // The anonymous subclass keeps the full generic type at runtime, so the response can be
        // parsed into a list of PowerStatisEntity.
        TypeToken<HttpResult<List<PowerStatisEntity>>> type = new TypeToken<HttpResult<List<PowerStatisEntity>>>() {
        };

        HttpParams httpParams = new HttpParams();
        httpParams.put("vin", vin);
        httpParams.put("beginTime", beginTime);
        httpParams.put("endTime", endTime);
        // Posts vin, beginTime and endTime to the monthly statistics URL; the stream then emits
        // the parsed list of rows.
        OkGoUtil.<List<PowerStatisEntity>>postRequest(Urls.POWER_CONSUMPTION_BY_MONTH, httpParams, type)
                .compose(new ObservableTransformer<List<PowerStatisEntity>, List<MultiItemEntity>>() {
                    @Override
                    public ObservableSource<List<MultiItemEntity>> apply(Observable<List<PowerStatisEntity>> upstream) {
                        return upstream
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Function<List<PowerStatisEntity>, ObservableSource<List<MultiItemEntity>>>() {
                                    @Override
                                    public ObservableSource<List<MultiItemEntity>> apply(List<PowerStatisEntity> entities) throws Exception {
                                        // Row order matters: the chart row goes first and the head
                                        // row second, and the data rows become children of the
                                        // head rather than top-level entries.
                                        List<MultiItemEntity> list = new ArrayList<>();
                                        PowerItemEntity chartEntity = new PowerItemEntity(PowerItemEntity.TYPE_CHART);
                                        list.add(chartEntity);
                                        PowerItemEntity item = new PowerItemEntity(PowerItemEntity.TYPE_STATIS_HEAD);
                                        // Rebuilt on every response, so labels line up one to one
                                        // with the chart entries, which use the same index i.
                                        axisValueList = new ArrayList<>();
                                        for (int i = 0; i < entities.size(); i++) {
                                            axisValueList.add(getYearMonth(entities.get(i).getMonth()));
                                            PowerStatisEntity entity = entities.get(i);
                                            // Marks each server row as a data child so the adapter
                                            // picks the data layout for it.
                                            entity.setItemType(PowerItemEntity.TYPE_STATIS_DATA);
                                            item.addSubItem(entity);
                                        }

                                        list.add(item);
                                        // Runs after the rows are built. Besides returning the
                                        // chart points, it may change energyUnitType and it posts
                                        // the totals, so it must come before _onNext reads those
                                        // fields.
                                        lineChartEntryArrayList = getEntry(entities);
                                        return Observable.just(list);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .as(AutoDispose.<List<MultiItemEntity>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new RxObserver<List<MultiItemEntity>>(this) {
                    @Override
                    public void _onNext(List<MultiItemEntity> entities) {
                        // Reads the unit after getEntry's possible adjustment for gas rows.
                        mAdapter.setEnergyUnit(energyUnitType);
                        mAdapter.setDataEntryList(lineChartEntryArrayList);
                        mAdapter.setAxisValueList(axisValueList);
                        mAdapter.setNewData(entities);
                        // Expands the head row so its month children appear without a tap.
                        mAdapter.expandAll();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Uses the same code as the totals event from getEntry, but carries no
                        // data.
                        EventBusUtil.sendEvent(new Event(10));
                    }
                });
    }

    /**
     * Turns a yyyy-MM value into a Chinese month name. Calendar.MONTH is zero based, so a month
     * part of 03 gives 2 and the label 三月. SimpleDateFormat is lenient by default, so a month part
     * of 13 rolls into the next year's January and yields 一月.
     */
    private String getYearMonth(String time) {
        // falls back to the raw value when it cannot be parsed
        String month = time;
        try {
            Date date = dateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int m = calendar.get(Calendar.MONTH);
            switch (m) {
                case 0:
                    month = "一月";
                    break;
                case 1:
                    month = "二月";
                    break;
                case 2:
                    month = "三月";
                    break;
                case 3:
                    month = "四月";
                    break;
                case 4:
                    month = "五月";
                    break;
                case 5:
                    month = "六月";
                    break;
                case 6:
                    month = "七月";
                    break;
                case 7:
                    month = "八月";
                    break;
                case 8:
                    month = "九月";
                    break;
                case 9:
                    month = "十月";
                    break;
                case 10:
                    month = "十一月";
                    break;
                case 11:
                    month = "十二月";
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Builds the chart points and the summed totals from the rows in list order, then posts the
     * totals as an Event with code 10 whose data is a PowerStatisEntity. With an empty list it
     * returns no points, every total is 0.0 and energyUnitType is left as it was.
     */
    public ArrayList<Entry> getEntry(List<PowerStatisEntity> entities) {
        PowerStatisEntity totalEntity = new PowerStatisEntity(PowerItemEntity.TYPE_STATIS_DATA);
        boolean isGasType=UnitCheckUtils.isGasPower(energyType);
        ArrayList<Entry> hundredList = new ArrayList<Entry>();
        ArrayList<Entry> useList = new ArrayList<Entry>();
        PowerStatisEntity entity;
        float totalMiles = 0, totalDayUse = 0;
        float totalUse = 0;
        for (int i = 0; i < entities.size(); i++) {
            entity = entities.get(i);
            // Only the first row decides the gas unit: for energy type 7, a null or empty
            // powerConsumptionCM gives unit 3 and any other value gives 2. Other energy types keep
            // the unit set in onViewCreated.
            if(i==0){
                boolean isGasOrPower = TextUtils.isEmpty(entity.getPowerConsumptionCMStr());
                if(isGasType){
                    if(isGasOrPower){
                        energyUnitType=3;
                    }else{
                        energyUnitType=2;
                    }
                }
            }
            useList.add(new Entry(i, entity.getPowerConsumptionCM()));
            // Only this list is returned; y is 0 when the per-hundred field is empty or
            // unparsable.
            hundredList.add(new Entry(i, entity.getHundredPower()));
            try {
                // The getters already turn empty or unparsable values into 0, so such rows just
                // add zero to these sums.
                totalDayUse += entity.getPowerConsumptionCM();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                totalUse +=entity.getPowerConsumption();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Mileage stays a raw string, so a missing or unparsable month is skipped from the total,
                // e.g. "12.5", "x", "3" gives 15.5.
                totalMiles += Float.parseFloat(entity.getMileage());
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            L.d("i="+i+",statisEntity:" + entity.toString());
        }

        // Float totals become strings by concatenation, for example 15.5f gives "15.5" and 0 gives
        // "0.0"; the unit set below is the possibly adjusted one.
        totalEntity.setMileage(totalMiles + "");
        totalEntity.setPowerConsumptionCM(totalDayUse + "");
        totalEntity.setPowerConsumption(totalUse+"");
        totalEntity.setEnergyUnit(energyUnitType);
        Event event = new Event(10);
        event.setData(totalEntity);
        EventBusUtil.sendEvent(event);
        return hundredList;
    }
}
