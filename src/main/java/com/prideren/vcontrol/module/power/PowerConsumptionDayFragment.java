/*
 * Loads today's per-section power statistics for one vehicle and shows them as a chart item
 * followed by an expandable header holding one row per section. The vehicle id and energy type
 * come from the fragment arguments when the view is created, and the request posts the id with the
 * current date. On an io thread, the response is turned into the list items; the same step fills
 * the chart labels, chart entries and unit type, then posts a totals event. On the main thread,
 * those values are handed to the adapter, followed by the new list and an expand of all groups.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PowerConsumptionDayFragment extends BaseFragment {
    /**
     * axisValueList, lineChartEntryArrayList and energyUnitType are written inside the background
     * flatMap and read in _onNext. Writing them before Observable.just emits is what makes them
     * ready by the time the main thread reads them.
     */
    private RecyclerView recyclerView;
    private FragmentPowerConsumptionAdapter adapter;
    private String vin, energyType;
    private int energyUnitType;
    private DateFormat dateFormat;
    private ArrayList<String> axisValueList;
    private ArrayList<Entry> lineChartEntryArrayList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_power_consumption;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present with these keys; getArguments() returning null would throw
        // here.
        vin = getArguments().getString("key_vin");
        energyType = getArguments().getString("key_energy");
        // This is only the first guess at the unit type. For gas energy types, getEntry replaces
        // it based on the first response row.
        energyUnitType = UnitCheckUtils.getUnitType(energyType);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FragmentPowerConsumptionAdapter(new ArrayList<>(), 0, this);
        recyclerView.setAdapter(adapter);
        // The format is four-digit year, month and day joined by dashes, in the device's default
        // time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        getPowerConsumptionBySection();
    }

    private void getPowerConsumptionBySection() {
        TypeToken<HttpResult<List<PowerStatisEntity>>> typeToken = new TypeToken<HttpResult<List<PowerStatisEntity>>>() {
        };
        HttpParams httpParams = new HttpParams();
        httpParams.put("vin", vin);
        httpParams.put("day", dateFormat.format(new Date()));
        OkGoUtil.postRequest(Urls.POWER_CONSUMPTION_BY_SECTION, httpParams, typeToken)
                .compose(new ObservableTransformer<List<PowerStatisEntity>, List<MultiItemEntity>>() {
                    @Override
                    public ObservableSource<List<MultiItemEntity>> apply(Observable<List<PowerStatisEntity>> upstream) {

                        // The mapping below runs on the io scheduler, and results come back on the
                        // main thread through observeOn.
                        return upstream.subscribeOn(Schedulers.io())
                                .flatMap((Function<List<PowerStatisEntity>, ObservableSource<List<MultiItemEntity>>>) listHttpResult
                                        -> {
                                    List<MultiItemEntity> list = new ArrayList<>();

                                    PowerItemEntity headEntity1 = new PowerItemEntity(1);
                                    list.add(headEntity1);
                                    //创建父列表
                                    PowerItemEntity headEntity = new PowerItemEntity(2);
                                    PowerStatisEntity item;
                                    // Rebuilt on every response. Label i is the time section of
                                    // row i, so it lines up with the chart entry at x = i.
                                    axisValueList = new ArrayList<>();
                                    //添加子数据
                                    for (int i = 0; i < listHttpResult.size(); i++) {
                                        item = listHttpResult.get(i);
                                        // Retyping each row to 3 makes the adapter bind it as a
                                        // statistics row nested under the header.
                                        item.setItemType(3);
                                        headEntity.addSubItem(item);
                                        axisValueList.add(item.getTimeSection() + "");
                                    }
                                    list.add(headEntity);
                                    // Runs after the loop and also posts the totals event, all
                                    // before the list is emitted.
                                    lineChartEntryArrayList = getEntry(listHttpResult);
                                    return Observable.just(list);
                                })
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new RxObserver<List<MultiItemEntity>>(this) {
                    @Override
                    public void _onNext(List<MultiItemEntity> multiItemEntities) {
                        // Unit, entries and labels are handed over before setNewData replaces the
                        // list. expandAll then opens the header so its rows appear.
                        adapter.setEnergyUnit(energyUnitType);
                        adapter.setDataEntryList(lineChartEntryArrayList);
                        adapter.setAxisValueList(axisValueList);
                        adapter.setNewData(multiItemEntities);
                        adapter.expandAll();
                    }

                    // No handling beyond what RxObserver does, so on failure the list keeps its
                    // current contents.
                    @Override
                    public void _onError(ApiException e) {

                    }
                });
    }

    /**
     * Returns chart entries with x set to the row index and y set to hundredPower; for example,
     * three rows give x = 0, 1 and 2. It also adds up CM consumption, consumption and mileage
     * across all rows into a type-3 total entity, stores the unit type on it, and sends it as
     * event code 7.
     */
    public ArrayList<Entry> getEntry(List<PowerStatisEntity> statisEntityList) {
        PowerStatisEntity totalEntity = new PowerStatisEntity(3);
        boolean isGasPower = UnitCheckUtils.isGasPower(energyType);
        ArrayList<Entry> entries = new ArrayList<>();
        PowerStatisEntity statisEntity;
        float mileageSum = 0f;
        float powerCMSum = 0f;
        float powerSum = 0f;
        ArrayList<Entry> entrieCM = new ArrayList<>();
        for (int i = 0; i < statisEntityList.size(); i++) {
            statisEntity = statisEntityList.get(i);
            // Only the first row decides the unit. For gas types, an empty CM string gives unit 3
            // and a non-empty one gives unit 2. An empty list leaves the unit unchanged and all
            // totals at 0.
            if (i == 0) {//加入单位
                boolean isEmpty = TextUtils.isEmpty(statisEntity.getPowerConsumptionCMStr());
                if (isGasPower) {
                    if (isEmpty) {
                        energyUnitType = 3;
                    } else {
                        energyUnitType = 2;
                    }
                }
            }

            entrieCM.add(new Entry(i, statisEntity.getPowerConsumptionCM()));
            entries.add(new Entry(i, statisEntity.getHundredPower()));
            // Each sum has its own try block, so a getter that fails in one row skips only that
            // one value.
            try {
                powerCMSum += statisEntity.getPowerConsumptionCM();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                powerSum += statisEntity.getPowerConsumption();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A mileage that is missing or does not parse adds nothing; the other rows still
                // count.
                mileageSum += Float.parseFloat(statisEntity.getMileage());
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            L.d("i=" + i + ",statisEntity:" + statisEntity.toString());
        }
        // Totals are stored as float text; for example, 12.5f becomes "12.5".
        totalEntity.setMileage(mileageSum + "");
        totalEntity.setPowerConsumptionCM(powerCMSum + "");
        totalEntity.setPowerConsumption(powerSum + "");
        totalEntity.setEnergyUnit(energyUnitType);
        Event<PowerStatisEntity> event = new Event<>(7);
        event.setData(totalEntity);
        EventBusUtil.sendEvent(event);
        return entries;
    }
}
