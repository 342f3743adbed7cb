/*
 * Hosts the day, week, month and year statistics pages in one container and shows the mileage and
 * consumption total of the visible page. The radio group calls show(), which builds each page once
 * through newFragment() and afterwards only hides or shows it. Totals arrive separately as
 * EventBus events and are cached per page, so switching pages redraws from the cache. fragments,
 * totals and current share one index, 0 to 3.
 */
package com.prideren.vcontrol.module.power;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseActivity;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.util.eventbus.Event;
import com.prideren.vcontrol.util.eventbus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 能耗统计：日、周、月、年四个页面切换，显示当前页面的累计里程和能耗
 */
@Route(path = Constants.ActivityPath.POWER)
public class PowerConsumptionActivity extends BaseActivity {
    @Autowired(name = "key_vin")
    String vin;
    @Autowired(name = "key_is_charge")
    boolean isCharge;
    @Autowired(name = "key_power")
    String power;
    @Autowired(name = "key_energy")
    String energy;

    @BindView(R.id.tv_power_soc)
    TextView tvSoc;
    @BindView(R.id.tv_power_charge)
    TextView tvCharge;
    @BindView(R.id.tv_total_mileage)
    TextView tvTotalMileage;
    @BindView(R.id.tv_total_power)
    TextView tvTotalPower;
    @BindView(R.id.rg_power_range)
    RadioGroup rgRange;

    // 日、周、月、年，依次对应 Event 7、8、9、10
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Last total received for each page, null until its event arrives, and kept while that page is
     * hidden.
     */
    private final PowerStatisEntity[] totals = new PowerStatisEntity[4];
    /**
     * -1 until the first page is shown, which lets show() skip the hide step.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_consumption;
    }

    @Override
    protected void init() {
        // Fills vin, isCharge, power and energy from the route extras; it must run before the text
        // views and newFragment() read them.
        ARouter.getInstance().inject(this);
        // Registered before any page is created, so an event posted while a page is being created
        // reaches onEventBusCome.
        EventBusUtil.register(this);
        tvSoc.setText(power + "%");
        tvCharge.setText(isCharge ? R.string.text_battery_charging : R.string.text_not_charging);
        // Any checked id other than week, month or year falls back to the day page, index 0.
        rgRange.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_week) {
                show(1);
            } else if (checkedId == R.id.rb_month) {
                show(2);
            } else if (checkedId == R.id.rb_year) {
                show(3);
            } else {
                show(0);
            }
        });
        // The listener is set first because this check fires it, which opens the day page on
        // start.
        rgRange.check(R.id.rb_day);
    }

    /**
     * Hides the current page, then adds the page on first use or shows the cached one, and redraws
     * totals from the cache, with placeholders if none has arrived yet.
     */
    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.fl_power_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        current = index;
        showTotals(totals[index]);
    }

    /**
     * Every page gets vin and energy; week, month and year also get a key_begin/key_end range
     * taken from the current date, and the day page gets none.
     */
    private Fragment newFragment(int index) {
        Bundle args = new Bundle();
        args.putString("key_vin", vin);
        args.putString("key_energy", energy);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Fragment fragment;
        switch (index) {
            case 1:
                // Making Monday the week start before setting DAY_OF_WEEK moves the date to this
                // week's Monday; on a Wednesday, begin is two days earlier and end, Monday plus
                // six, is the Sunday.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                args.putString("key_begin", day.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                args.putString("key_end", day.format(calendar.getTime()));
                fragment = new PowerConsumptionWeekFragment();
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                args.putString("key_begin", day.format(calendar.getTime()));
                // getActualMaximum gives the last day of the current month, 28 to 31 depending on
                // the month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                args.putString("key_end", day.format(calendar.getTime()));
                fragment = new PowerConsumptionMonthFragment();
                break;
            case 3:
                int year = calendar.get(Calendar.YEAR);
                // The year range is given as months, January to December of the current year, not
                // as days.
                args.putString("key_begin", year + "-01");
                args.putString("key_end", year + "-12");
                fragment = new PowerConsumptionYearFragment();
                break;
            default:
                fragment = new PowerConsumptionDayFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Event codes 7 to 10 map to pages 0 to 3; a code of 9, for example, gives index 2, the
        // month page.
        int index = event.getCode() - 7;
        // Events with any other code also arrive here and are dropped.
        if (index < 0 || index > 3) {
            return;
        }
        // Cached even when another page is visible so show() can draw it later; the data must be a
        // PowerStatisEntity or the cast throws.
        totals[index] = (PowerStatisEntity) event.getData();
        if (index == current) {
            showTotals(totals[index]);
        }
    }

    /**
     * A null total means no event has arrived for that page yet, so dash placeholders are shown.
     */
    private void showTotals(PowerStatisEntity total) {
        if (total == null) {
            tvTotalMileage.setText("- - km");
            tvTotalPower.setText("- -");
            return;
        }
        tvTotalMileage.setText(total.getMileage() + "km");
        // Energy unit 1 is shown in litres, 2 in cubic metres using getPowerConsumptionCM, 3 in
        // kilograms, and any other value in kWh.
        switch (total.getEnergyUnit()) {
            case 1:
                tvTotalPower.setText("累计油耗 " + total.getPowerConsumptionString() + "L");
                break;
            case 2:
                tvTotalPower.setText("累计气耗 " + total.getPowerConsumptionCM() + "m³");
                break;
            case 3:
                tvTotalPower.setText("累计气耗 " + total.getPowerConsumptionString() + "kg");
                break;
            default:
                tvTotalPower.setText("累计电耗 " + total.getPowerConsumptionString() + "kWh");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, so no later event reaches these views.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
