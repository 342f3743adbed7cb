/*
 * Fills a router's path table with six activity routes of one group. Each entry maps a path to
 * metadata built from the activity class, its path, its group name and, for four of the routes, a
 * map from extra names to integer type codes; the last two numbers are passed on unchanged. The
 * root index in the next file links the group name to this class, so the router can find it and
 * call loadInto with its own map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prideren.vcontrol.module.MainActivity;
import com.prideren.vcontrol.module.bluetooth.BluetoothConnectActivity;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;
import com.prideren.vcontrol.module.power.PowerConsumptionActivity;
import com.prideren.vcontrol.module.user.LoginActivity;
import com.prideren.vcontrol.module.user.ScanActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$vControl implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each anonymous HashMap lists the extras that the target activity accepts; a null map, as on
    // the main and scan_code routes, declares none.
    atlas.put("/vControl/bluetooth_connect", RouteMeta.build(RouteType.ACTIVITY, BluetoothConnectActivity.class, "/vcontrol/bluetooth_connect", "vcontrol", new HashMap<String, Integer>() {{put("bluetooth_state", 3); put("bluetooth_connect_count", 3); put("vehicleVin", 8); }}, -1, -2147483648));
    atlas.put("/vControl/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/vcontrol/login", "vcontrol", new HashMap<String, Integer>() {{put("token_error", 0); }}, -1, -2147483648));
    atlas.put("/vControl/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/vcontrol/main", "vcontrol", null, -1, -2147483648));
    atlas.put("/vControl/power", RouteMeta.build(RouteType.ACTIVITY, PowerConsumptionActivity.class, "/vcontrol/power", "vcontrol", new HashMap<String, Integer>() {{put("key_vin", 8); put("key_is_charge", 0); put("key_power", 8); put("key_energy", 8); }}, -1, -2147483648));
    atlas.put("/vControl/scan_code", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/vcontrol/scan_code", "vcontrol", null, -1, -2147483648));
    // Map.put replaces any earlier entry with the same key, so each path in this method must stay
    // unique.
    atlas.put("/vControl/web", RouteMeta.build(RouteType.ACTIVITY, LeWebViewActivity.class, "/vcontrol/web", "vcontrol", new HashMap<String, Integer>() {{put("EXTRA_LOAD_URL", 8); put("webRoute", 8); put("appModuleId", 8); put("webParam", 8); put("push_flag", 0); put("vin", 8); }}, -1, -2147483648));
  }
}
