/*
 * Loads one vehicle's daily consumption for a date range and shows it as a month view, labelling
 * each day by its day of month. The vin, begin time, end time and energy type come from the
 * fragment arguments, and the two times are posted unchanged to the per-day endpoint. On an IO
 * thread the response becomes a header item plus a group holding every day, while getEntry builds
 * the chart points and sends an Event 9 carrying the totals. On the main thread, _onNext then
 * hands the unit, points, labels and list to the adapter. Those three fields are written on the IO
 * thread before the hop, and read only after it.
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

public class PowerConsumptionMonthFragment extends BaseFragment {

    private String vin, beginTime, endTime;
    private String energyType;
    /**
     * Starts as the unit for the energy type. For gas power, getEntry overwrites it from the first
     * day, before _onNext passes it to the adapter.
     */
    private int energyUnitType;
    private RecyclerView recyclerView;
    private FragmentPowerConsumptionAdapter adapter;
    /**
     * Holds the hundred-power points returned by getEntry. The point at x = i is day i of the
     * response.
     */
    private ArrayList<Entry> lineChartEntryArrayList;
    /**
     * Holds one label per returned day, in response order, so label i sits under chart x value i.
     */
    private ArrayList<String> axisValueList;
    /**
     * Only day strings in yyyy-MM-dd form are turned into day numbers. Other strings are used as
     * labels unchanged.
     */
    private DateFormat dateFormat;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_power_consumption;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each key missing from the arguments leaves its field null. The request then sends that
        // parameter as null.
        vin = getArguments().getString("key_vin");
        beginTime = getArguments().getString("key_begin");
        endTime = getArguments().getString("key_end");
        energyType = getArguments().getString("key_energy");
        energyUnitType = UnitCheckUtils.getUnitType(energyType);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        // Starts empty and is filled only in _onNext. The week fragment passes 1 where this passes
        // 2.
        adapter = new FragmentPowerConsumptionAdapter(new ArrayList<>(),
                2, this);
        recyclerView.setAdapter(adapter);
        // Runs once for each view creation, so recreating the view repeats the request.
        getPowerConsumptionByDay();
    }

    private void getPowerConsumptionByDay() {
        TypeToken<HttpResult<List<PowerStatisEntity>>> typeToken = new TypeToken<HttpResult<List<PowerStatisEntity>>>() {
        };
        HttpParams httpParams = new HttpParams();
        httpParams.put("vin", vin);
        httpParams.put("beginTime", beginTime);
        httpParams.put("endTime", endTime);
        OkGoUtil.postRequest(Urls.POWER_CONSUMPTION_BY_DAY, httpParams, typeToken)
                .compose(new ObservableTransformer<List<PowerStatisEntity>, List<MultiItemEntity>>() {
                    @Override
                    public ObservableSource<List<MultiItemEntity>> apply(Observable<List<PowerStatisEntity>> upstream) {
                        // The request and the mapping below, including getEntry and its event, run
                        // on an IO thread. Only the final delivery moves to the main thread.
                        return upstream.subscribeOn(Schedulers.io())
                                .flatMap(new Function<List<PowerStatisEntity>,
                                        ObservableSource<List<MultiItemEntity>>>() {
                                    @Override
                                    public ObservableSource<List<MultiItemEntity>> apply
                                            (List<PowerStatisEntity> statisEntities) throws Exception {
                                        List<MultiItemEntity> list = new ArrayList<>();
                                        // The result always has two entries: a type 1 header, then
                                        // a type 2 group. Three days give [header, group{day0,
                                        // day1, day2}].
                                        list.add(new PowerItemEntity(1));
                                        PowerItemEntity itemEntity = new PowerItemEntity(2);
                                        // A fresh list is made for each response, so a list the
                                        // adapter already holds is never appended to.
                                        axisValueList = new ArrayList<>();
                                        for (int i = 0; i < statisEntities.size(); i++) {
                                            String month = getMonthDay(statisEntities.get(i).getDayTime());
                                            axisValueList.add(month);
                                            PowerStatisEntity item = statisEntities.get(i);
                                            // Marks each server entity in place as a type 3 child,
                                            // so it can be added as a sub item of the group.
                                            item.setItemType(3);
                                            itemEntity.addSubItem(item);
                                        }
                                        list.add(itemEntity);
                                        // Must run before the list is emitted, because _onNext
                                        // reads the points and the unit type that this call sets.
                                        lineChartEntryArrayList = getEntry(statisEntities);
                                        return Observable.just(list);
                                    }
                                }).observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .as(AutoDispose.<List<MultiItemEntity>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new RxObserver<List<MultiItemEntity>>(this) {
                    @Override
                    public void _onNext(List<MultiItemEntity> statisUnits) {
                        // Unit, points and labels are set before setNewData, so the new rows are
                        // bound with this response's values.
                        adapter.setEnergyUnit(energyUnitType);
                        adapter.setDataEntryList(lineChartEntryArrayList);
                        adapter.setAxisValueList(axisValueList);
                        adapter.setNewData(statisUnits);
                        // Expands the group, so the day rows appear without a tap.
                        adapter.expandAll();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Sends the same code 9 as the success path but with no data. Listeners
                        // get a result event even when the request fails.
                        EventBusUtil.sendEvent(new Event(9));
                    }
                });
    }

    /**
     * Returns the day of month without a leading zero, so a day part of 05 becomes "5". If parsing
     * fails, it returns the input unchanged. Only the leading date is read, so text after it is
     * ignored.
     */
    private String getMonthDay(String dayTime) {
        try {
            Date date = dateFormat.parse(dayTime);
            // Uses the default time zone, as the date format does, so the day read back matches
            // the day in the string.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dayTime = day + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayTime;
    }

    /**
     * 初始化折线图Entry
     */
    public ArrayList<Entry> getEntry(List<PowerStatisEntity> statisEntities) {
        float cmCount = 0, wh100KmCount = 0, mileageCount = 0;
        PowerStatisEntity statisEntity;
        statisEntity = new PowerStatisEntity(3);
        ArrayList<Entry> wh100KmEntry = new ArrayList<>();
        ArrayList<Entry> cmEntry = new ArrayList<>();
        PowerStatisEntity power;
        boolean isGas = UnitCheckUtils.isGasPower(energyType);
        for (int i = 0; i < statisEntities.size(); i++) {
            power = statisEntities.get(i);
            // Only the first day decides a gas unit. An empty CM string gives 3, any other value
            // gives 2. For non-gas types the initial unit is kept.
            if (i == 0) {
                String cmStr = power.getPowerConsumptionCMStr();
                boolean flag = TextUtils.isEmpty(cmStr);
                if (isGas) {
                    if (flag) {
                        energyUnitType = 3;
                    } else {
                        energyUnitType = 2;
                    }
                }
            }
            cmEntry.add(new Entry(i, power.getPowerConsumptionCM()));
            wh100KmEntry.add(new Entry(i, power.getHundredPower()));
            try {
                // If a getter throws, that day is left out of this sum only. The point for that
                // day was already added above.
                cmCount += power.getPowerConsumptionCM();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This total sums getPowerConsumption, while the chart points use getHundredPower.
                wh100KmCount += power.getPowerConsumption();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A missing or non-numeric mileage skips that day's mileage only. The other sums still
                // include the day.
                mileageCount += Float.parseFloat(power.getMileage());
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            L.d("i=" + i + ",statisEntity:" + power.toString());
        }
        // Float concatenation writes the totals as text. For example, 12.5 and 3 sum to "15.5",
        // and a whole 15 becomes "15.0".
        statisEntity.setMileage(mileageCount + "");
        statisEntity.setPowerConsumptionCM(cmCount + "");
        statisEntity.setPowerConsumption(wh100KmCount + "");
        statisEntity.setEnergyUnit(energyUnitType);
        Event event = new Event(9);
        event.setData(statisEntity);
        // Posted from the IO thread, because this method runs inside flatMap.
        EventBusUtil.sendEvent(event);
        return wh100KmEntry;
    }
}
