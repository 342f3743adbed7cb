/*
 * Loads one vehicle's daily consumption for a date range and shows it as a week view, labelling
 * each day with the Chinese short name of its weekday. The fragment arguments supply the vin,
 * begin and end time, and energy type, and the request posts the first three to the per-day
 * endpoint. The IO-thread mapping turns the response into a header and a group of day rows, and
 * collects the labels. It then calls getEntry, which builds the chart points, may change the unit
 * type and sends an Event 8 with the totals. After the switch to the main thread, _onNext gives
 * the adapter the unit, points, labels and rows, in that order, then expands the group.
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

public class PowerConsumptionWeekFragment extends BaseFragment {

    private String vin, beginTime, endTime;
    private String energyType;
    /**
     * Begins as UnitCheckUtils' unit for the energy type. For gas power, getEntry replaces it from
     * the first day, and _onNext reads it after that.
     */
    private int energyUnitType;
    private RecyclerView recyclerView;
    private FragmentPowerConsumptionAdapter adapter;
    /**
     * Written inside the IO-thread mapping and read in _onNext. The main-thread hop always comes
     * after the write.
     */
    private ArrayList<Entry> lineChartEntryArrayList;
    /**
     * Holds one weekday label per day, in the order the server returned the days. Label i matches
     * chart x value i.
     */
    private ArrayList<String> axisValueList;
    /**
     * Parses only the yyyy-MM-dd form. A string that does not parse keeps its raw text as the
     * label.
     */
    private DateFormat dateFormat;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_power_consumption;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here. A missing key leaves its field null, and null is
        // what gets sent.
        vin = getArguments().getString("key_vin");
        beginTime = getArguments().getString("key_begin");
        endTime = getArguments().getString("key_end");
        energyType = getArguments().getString("key_energy");
        energyUnitType = UnitCheckUtils.getUnitType(energyType);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        //初始化RecyclerView和数据
        adapter = new FragmentPowerConsumptionAdapter(new ArrayList<>(),
                1, this);
        recyclerView.setAdapter(adapter);

        // The data is fetched once per view creation. Recreating the view fetches it again.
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
                        // The request, label building and getEntry all run on an IO thread. Only
                        // the emitted list is observed on the main thread.
                        return upstream.subscribeOn(Schedulers.io())
                                .flatMap(new Function<List<PowerStatisEntity>,
                                        ObservableSource<List<MultiItemEntity>>>() {
                                    @Override
                                    public ObservableSource<List<MultiItemEntity>> apply
                                            (List<PowerStatisEntity> statisEntities) throws Exception {
                                        List<MultiItemEntity> list = new ArrayList<>();
                                        // Produces [header(1), group(2)], with every day as a type
                                        // 3 child of the group. Two days give [header, group{day0,
                                        // day1}].
                                        list.add(new PowerItemEntity(1));
                                        PowerItemEntity itemEntity = new PowerItemEntity(2);
                                        // A new list is made for each response, so labels already
                                        // given to the adapter are not changed.
                                        axisValueList = new ArrayList<>();
                                        for (int i = 0; i < statisEntities.size(); i++) {
                                            String week = getWeekDay(statisEntities.get(i).getDayTime());
                                            axisValueList.add(week);
                                            PowerStatisEntity item = statisEntities.get(i);
                                            // Changes the type of the server entity itself, so the
                                            // group can hold it as a child row.
                                            item.setItemType(3);
                                            itemEntity.addSubItem(item);
                                        }
                                        list.add(itemEntity);
                                        // Must run before emission, because it fills the points
                                        // and may reset the unit type that _onNext reads.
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
                        // All three setters run before setNewData, so the rows bind with this
                        // response's unit, points and labels.
                        adapter.setEnergyUnit(energyUnitType);
                        adapter.setDataEntryList(lineChartEntryArrayList);
                        adapter.setAxisValueList(axisValueList);
                        adapter.setNewData(statisUnits);
                        // Expands the single group, so the day rows show straight away.
                        adapter.expandAll();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Sends the week code 8 with no data on failure. The success path sends
                        // the same code with the totals attached.
                        EventBusUtil.sendEvent(new Event(8));
                    }
                });
    }

    /**
     * Maps a date string to its weekday label. If parsing fails, the label stays the raw string,
     * and the default case is never reached.
     */
    private String getWeekDay(String dayTime) {
        String weekDay = dayTime;
        try {
            Date date = dateFormat.parse(dayTime);
            // Uses the default time zone, as dateFormat does, so the weekday found is that of the
            // date in the string.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers Sunday as 1 through Saturday as 7, and all seven cases are handled.
            switch (day) {
                case Calendar.SUNDAY:
                    weekDay = "周日";
                    break;
                case Calendar.MONDAY:
                    weekDay = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekDay = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekDay = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekDay = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekDay = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekDay = "周六";
                    break;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Logs each input with its chosen label under an empty tag.
        L.d("", dayTime + ":" + weekDay);
        return weekDay;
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
            // The first day alone sets a gas unit: 3 if its CM string is empty, otherwise 2.
            // Non-gas types keep the starting unit.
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
            // The CM points are collected but not returned. Only wh100KmEntry leaves this method.
            cmEntry.add(new Entry(i, power.getPowerConsumptionCM()));
            wh100KmEntry.add(new Entry(i, power.getHundredPower()));
            try {
                // If a getter throws, that value is skipped for this day. The other sums still
                // include the day.
                cmCount += power.getPowerConsumptionCM();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Adds getPowerConsumption, not getHundredPower, so this total and the plotted
                // points come from different getters.
                wh100KmCount += power.getPowerConsumption();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Missing or unparseable mileage is skipped per day. It does not stop the other sums.
                mileageCount += Float.parseFloat(power.getMileage());
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            L.d("i=" + i + ",statisEntity:" + power.toString());
        }
        // The totals are stored as float text. For example, 7 and 1.5 give "8.5", and a whole 8
        // gives "8.0".
        statisEntity.setMileage(mileageCount + "");
        statisEntity.setPowerConsumptionCM(cmCount + "");
        statisEntity.setPowerConsumption(wh100KmCount + "");
        statisEntity.setEnergyUnit(energyUnitType);
        Event event = new Event(8);
        event.setData(statisEntity);
        // The event is posted on the IO thread, because getEntry runs inside the flatMap step.
        EventBusUtil.sendEvent(event);
        return wh100KmEntry;
    }
}
