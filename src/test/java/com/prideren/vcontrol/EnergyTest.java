/*
 * Robolectric tests for the power-consumption screen, opened from home or through the
 * /vControl/power route with vin, energy, power and charge extras. After each range radio button
 * is clicked, rows() waits for the load and walks the visible view tree to collect each record's
 * date, mileage and consumption. assertTotals checks that the total labels equal the column sums
 * within 0.05. The tests cover a vehicle with records in every range, a gas vehicle counted in
 * cubic metres, and a vehicle with no records.
 */
package com.prideren.vcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prideren.vcontrol.module.power.PowerConsumptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnergyTest {

    @Test
    public void eachRangeShowsTheRecordsOfThatRangeAndTheirTotals() throws Exception {
        Host host = HomeTest.withVehicles("LPRD0000000000001");
        // Opens the consumption screen from the home screen.
        host.click("image_ecs");
        assertTrue(host.waitForActivity(PowerConsumptionActivity.class, 3000));
        assertTrue(host.screen().contains("tv_power_soc: 76%"));
        assertTrue(host.screen().contains("tv_power_charge: 未充电"));

        // today's records of the seed: 07, 11 and 15 o'clock
        List<String[]> day = rows(host);
        assertEquals(3, day.size());
        // Day rows show the hour without padding.
        assertEquals("7", day.get(0)[0]);
        assertEquals("42.5km", day.get(0)[1]);
        assertEquals("38.2kWh", day.get(0)[2]);
        assertTotals(host, day, "kWh");

        host.click("rb_week");
        List<String[]> week = rows(host);
        assertFalse(week.isEmpty());
        assertTotals(host, week, "kWh");
        // Monday of the current week, with Monday as the first day: on a Thursday this is three
        // days earlier, on a Sunday six.
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String from = new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime());
        for (String[] row : week) {
            // Plain string comparison works because both sides use the fixed-width yyyy-MM-dd
            // format.
            assertTrue(row[0].compareTo(from) >= 0);
        }

        host.click("rb_month");
        List<String[]> month = rows(host);
        assertTotals(host, month, "kWh");
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (String[] row : month) {
            assertTrue(row[0].startsWith(thisMonth));
        }
        // The month range has at least the week's rows, unless the week began in the previous
        // month, whose dates sort below the yyyy-MM prefix.
        assertTrue(month.size() >= week.size() || week.get(0)[0].compareTo(thisMonth) < 0);

        host.click("rb_year");
        List<String[]> year = rows(host);
        assertTotals(host, year, "kWh");
        // Year rows are labelled by month, and the last one is the current month.
        assertEquals(thisMonth, year.get(year.size() - 1)[0]);
        double yearKm = 0;
        for (String[] row : year) {
            yearKm += km(row[1]);
        }
        double monthKm = 0;
        for (String[] row : month) {
            monthKm += km(row[1]);
        }
        // The current month's row in the year range must equal the sum of that month's daily rows.
        assertEquals(monthKm, km(year.get(year.size() - 1)[1]), 0.05);
        assertTrue(yearKm >= monthKm);
    }

    @Test
    public void aGasVehicleCountsInCubicMetres() {
        Host host = Flows.loggedIn(Flows.PHONE);
        ARouter.getInstance().build("/vControl/power").withString("key_vin", "LPRD0000000000002")
                .withString("key_energy", "7").withString("key_power", "35").withBoolean("key_is_charge", true).navigation();
        assertTrue(host.waitForActivity(PowerConsumptionActivity.class, 3000));
        assertTrue(host.screen().contains("tv_power_charge: 充电中"));
        // the 13 o'clock record and a month 40 days back came without their mileage
        List<String[]> day = rows(host);
        assertEquals(2, day.size());
        // The unit follows the vehicle's energy type: m³ here instead of kWh.
        assertEquals("21.6m³", day.get(0)[2]);
        // A record that arrives without mileage shows 0km.
        assertEquals("0km", day.get(1)[1]);
        // The totals come from both records: 27.0 m³ and 60.0 km.
        assertTrue(host.screen(), host.screen().contains("tv_total_power: 累计气耗 27.0m³"));
        assertTrue(host.screen(), host.screen().contains("tv_total_mileage: 60.0km"));
        host.click("rb_year");
        assertFalse(rows(host).isEmpty());
    }

    @Test
    public void aVehicleWithoutRecordsShowsTheEmptyState() {
        Host host = Flows.loggedIn(Flows.PHONE);
        ARouter.getInstance().build("/vControl/power").withString("key_vin", "LPRD0000000000003")
                .withString("key_energy", "1").withString("key_power", "52").withBoolean("key_is_charge", false).navigation();
        assertTrue(host.waitForActivity(PowerConsumptionActivity.class, 3000));
        // With no records the totals still load and read zero.
        assertTrue(host.waitForText("tv_total_mileage: 0.0km", 5000));
        assertTrue(rows(host).isEmpty());
        host.click("rb_year");
        assertTrue(host.waitForText("tv_total_mileage: 0.0km", 5000));
        // An empty range is not treated as an error, so no toast appears.
        assertNull(host.toastText());
    }

    /** The rows on screen once they have loaded: date, mileage, consumption. */
    private static List<String[]> rows(Host host) {
        // A fixed pause to let the asynchronous load finish before the tree is read.
        host.waitFor(1500);
        List<String[]> rows = new ArrayList<>();
        collect(host.top().findViewById(R.id.fl_power_container), rows);
        return rows;
    }

    private static void collect(View v, List<String[]> rows) {
        // Hidden views are skipped, so rows belonging to a range that is not showing are not
        // counted.
        if (!v.isShown()) {
            return;
        }
        // A cl_container is one record; its children are read by id, not walked further.
        if (v.getId() == R.id.cl_container) {
            rows.add(new String[]{text(v, R.id.tv_date), text(v, R.id.tv_miles), text(v, R.id.tv_power)});
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static double km(String text) {
        // Strips the unit: "42.5km" gives 42.5.
        return Double.parseDouble(text.replace("km", ""));
    }

    private static void assertTotals(Host host, List<String[]> rows, String unit) {
        double km = 0;
        double power = 0;
        for (String[] row : rows) {
            km += km(row[1]);
            power += Double.parseDouble(row[2].replace(unit, ""));
        }
        String mileage = ((TextView) host.top().findViewById(R.id.tv_total_mileage)).getText().toString();
        String total = ((TextView) host.top().findViewById(R.id.tv_total_power)).getText().toString();
        assertEquals(km, km(mileage), 0.05);
        // Every character except digits and dots is removed, so a label such as "累计气耗 27.0m³"
        // gives 27.0.
        assertEquals(power, Double.parseDouble(total.replaceAll("[^0-9.]", "")), 0.05);
    }
}
