/*
 * Serves every request through one handler that merges query and form-body parameters and keys the
 * route by the path plus any "_method" parameter; paths under /static/ are served as files before
 * any routing. Sign-in, registration, upgrade, push and /stub/ paths need no session. The rest
 * look up the "sessionKey" header in sessions, which only login fills, and answer 403 without a
 * match; most "/barbie/app/home.do#" methods then find the vehicle by its "vin" parameter. Plain
 * results are wrapped by ok with code 0, while a Reply carries its own status and ready body. All
 * state lives in memory, and reset rebuilds it from the seed and clears the recorded requests,
 * logouts and tokens.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the app's backend, which can't be had here: one HTTP server on this machine that
 * answers the paths of every host the code names (Urls, the module catalogue, the push settings,
 * logout and token upload, the upgrade and module downloads) with the envelopes the app parses.
 * Every answer is computed from the request and the server's state, which starts from
 * stubs/data/seed.json: accounts, guests, enterprises and their administrators, vehicles and
 * their energy records, the upgrade, the module catalogue and the push settings. Its own paths
 * under /stub/ let a tester act as the server side: send a push, drop a push link, expire a
 * session, read the state.
 */
public class StubBackend {

    private static final String SALT = "YOUR_ENCRYPTION_KEY";
    private static StubBackend running;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private PushServer pushServer;
    private String base;

    private JsonObject seed;
    private final Map<String, JsonObject> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> guestsByPhone = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> energy = new ArrayList<>();
    /** What the clients sent that the server keeps: logouts and push token uploads. */
    public final List<Map<String, String>> pushLogouts = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();
    /** While true the push settings are refused, as during the push server's maintenance. */
    public volatile boolean pushSettingsDown;
    /** The paths asked for, with "#method" for the proxied ones, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private byte[] apk;
    private final Random random = new Random();

    /** Starts the server once per JVM and points the app's hosts at it through "vcontrol.host". */
    public static synchronized StubBackend startOnce() {
        if (running == null) {
            StubBackend backend = new StubBackend();
            backend.start();
            System.setProperty("vcontrol.host", backend.base);
            running = backend;
        }
        return running;
    }

    public static StubBackend get() {
        return startOnce();
    }

    public String base() {
        return base;
    }

    public PushServer push() {
        return pushServer;
    }

    private void start() {
        try {
            pushServer = new PushServer();
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            base = "http://localhost:" + server.getAddress().getPort();
            reset();
            log("listening on " + base + ", push link on port " + pushServer.port());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops everything the runs changed and loads the seed again. */
    public synchronized void reset() {
        try (InputStream in = StubBackend.class.getClassLoader().getResourceAsStream("data/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        accountsByPhone.clear();
        guestsByPhone.clear();
        vehicles.clear();
        sessions.clear();
        smsCodes.clear();
        energy.clear();
        pushLogouts.clear();
        pushTokens.clear();
        requests.clear();
        pushSettingsDown = false;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("pwd", md5(str(a, "password")));
            accountsByPhone.put(str(a, "phone"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("guests")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("pwd", md5(str(g, "password")));
            guestsByPhone.put(str(g, "phone"), g);
        }
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            vehicles.put(str(e.getAsJsonObject(), "vin"), e.getAsJsonObject());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : seed.getAsJsonArray("energy")) {
            JsonObject r = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -r.get("daysAgo").getAsInt());
            r.addProperty("day", day.format(c.getTime()));
            energy.add(r);
        }
        apk = buildApk();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query, p);
        byte[] body = readAll(ex.getRequestBody());
        parseForm(new String(body, StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String method = p.get("_method");
        String key = method == null ? path : path + "#" + method;
        String session = ex.getRequestHeaders().getFirst("sessionKey");
        log(ex.getRequestMethod() + " " + key + " " + p);
        requests.add(key);
        try {
            if (path.startsWith("/static/")) {
                serveStatic(ex, path);
                return;
            }
            Object answer = route(key, path, p, session);
            if (answer instanceof Reply) {
                Reply r = (Reply) answer;
                send(ex, r.status, r.json);
            } else {
                send(ex, 200, ok(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private Object route(String key, String path, Map<String, String> p, String session) {
        switch (key) {
            // sign-in, no session
            case "/mercy/app/auth/wechat/login.do": return login(p);
            case "/mercy/app/auth/wechat/app/getUnionId.do": return unionId(p);
            case "/mercy/app/auth/smscode/send.do": return sendSms(p, true);
            case "/mercy/app/auth/outiam/forget/password": return resetPassword(p);
            case "/barbie/app/ex/svehicle.do#getUserRegistration": return registration(p);
            case "/barbie/app/ex/svehicle.do#sendGuestPasswdPhoneValidation": return sendSms(p, false);
            case "/barbie/app/ex/svehicle.do#register": return register(p);
            case "/barbie/app/ex/svehicle.do#getGuestAccountInfoByPhone": return userByPhone(p.get("phone"));
            case "/barbie/app/ex/svehicle.do#getGuestAccountInfoByUnionId": return guestByUnionId(p.get("unionId"));
            case "/barbie/app/ex/svehicle.do#getCzlUserInfoDetail": return userDetail(p.get("userId"));
            case "/barbie/app/ex/svehicle.do#getEnterpriseInfoByName": return enterprises(p.get("entName"));
            case "/barbie/app/ex/svehicle.do#getOrgAllContactInfo": return administrators(p.get("orgId"));
            case "/barbie/app/ex/svehicle.do#updateGuestInfo": return updateGuest(p);
            case "/chacarron/device/checkUpdate": return upgrade();
            // push server's HTTP side
            case "/shake/center/api/conf/setting.do": return pushSettings(p);
            case "/shake/http/api/user/logout.do": return pushLogout(p, session);
            case "/shake/http/api/user/updateToken.do": return pushToken(p, session);
            // what a tester does as the server side
            case "/stub/push": return stubPush(p);
            case "/stub/push/drop": return new Reply(200, ok(pushServer.drop(p.get("to"))));
            case "/stub/session/expire": return expire(p.get("phone"));
            case "/stub/module": return publish(p.get("identifier"), Integer.parseInt(p.get("build")));
            case "/stub/state": return state();
            default:
                break;
        }
        JsonObject user = session == null ? null : sessions.get(session);
        if (user == null) {
            return new Reply(403, fail(403, "登录已失效，请重新登录"));
        }
        switch (key) {
            case "/mercy/app/user/logout.do": sessions.remove(session); return true;
            case "/mercy/app/user/wechat/bind.do": return bindWeChat(user, p.get("unionId"));
            case "/barbie/app/home.do#unbindWeChatByUnionId": return bindWeChat(user, null);
            case "/security/mobile/widget/category/list": return catalogue(user);
            case "/mercy/app/user/detail.do": return userDetail(p.get("searchUid"));
            case "/shake/http/api/route/join.do": return pushServer.host() + ":" + pushServer.port();
            default:
                break;
        }
        if (!key.startsWith("/barbie/app/home.do#")) {
            return new Reply(404, fail(404, "no such path " + path));
        }
        String vin = p.get("vin");
        JsonObject v = vin == null ? null : vehicles.get(vin);
        String method = key.substring(key.indexOf('#') + 1);
        if (method.equals("queryVehicleModelPic")) {
            return modelPic(p.get("vehicleModelId"));
        }
        if (v == null) {
            return new Reply(200, fail(100, "未查询到该车辆"));
        }
        JsonObject model = model(str(v, "modelId"));
        switch (method) {
            case "getVehicleSimpleInfo": return staticInfo(v, model);
            case "updateUserVehicleBindInfo": user.addProperty("currentVin", vin); return true;
            case "getVehicleStatus": return status(v, model);
            case "getCurrFaultState": return str(v, "fault");
            case "getVehicleRegMd5Code": return str(v, "authenCode");
            case "checkVehiclePermissionByUserId": return permission(user, vin);
            case "getVehicleInfo": return functionList(v, model);
            case "queryVehicleFunctionStatus": return functionPermission(model);
            case "selectEnergyDetailsBySection": return energyBySection(vin, p.get("day"));
            case "selectEnergyDetailsByDay": return energyByDay(vin, p.get("beginTime"), p.get("endTime"));
            case "selectPowerConsumptionByMonth": return energyByMonth(vin, p.get("beginTime"), p.get("endTime"));
            default:
                return new Reply(404, fail(404, "no such method " + method));
        }
    }

    // ------------------------------------------------------------------ sign-in

    private Object login(Map<String, String> p) {
        JsonObject account = null;
        if ("a".equals(p.get("type"))) {
            for (JsonObject a : accountsByPhone.values()) {
                if (p.get("unionId") != null && p.get("unionId").equals(str(a, "unionId"))) {
                    account = a;
                }
            }
            if (account == null) {
                return new Reply(200, fail(3002, "该微信未绑定账号"));
            }
        } else {
            account = accountsByPhone.get(String.valueOf(p.get("account")));
            if (account == null) {
                return new Reply(200, fail(3002, "账号不存在"));
            }
            String expected = desBase64(md5(str(account, "pwd")), SALT);
            if (!expected.trim().equals(String.valueOf(p.get("password")).trim())) {
                return new Reply(200, fail(3003, "密码错误"));
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("unionId", str(account, "unionId"));
        login.add("user", userInfo(account));
        return login;
    }

    private Object unionId(Map<String, String> p) {
        JsonElement union = seed.getAsJsonObject("wechatCodes").get(String.valueOf(p.get("code")));
        if (union == null) {
            return new Reply(200, fail(4001, "微信授权码无效"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("unionId", union.getAsString());
        return r;
    }

    private Object registration(Map<String, String> p) {
        JsonObject r = new JsonObject();
        String phone = p.get("phone");
        r.addProperty("register", accountsByPhone.containsKey(phone) || guestsByPhone.containsKey(phone) ? 1 : 0);
        return r;
    }

    private Object sendSms(Map<String, String> p, boolean mustExist) {
        String phone = p.get("phone");
        boolean known = accountsByPhone.containsKey(phone) || guestsByPhone.containsKey(phone);
        if (phone == null || !phone.matches("1\\d{10}")) {
            return new Reply(200, fail(3007, "手机号格式不正确"));
        }
        if (mustExist != known) {
            return new Reply(200, fail(3001, mustExist ? "该手机号未注册" : "该手机号已注册"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return mustExist ? (Object) true : "验证码已发送";
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("phone");
        if (accountsByPhone.containsKey(phone) || guestsByPhone.containsKey(phone)) {
            return new Reply(200, fail(3001, "该手机号已注册"));
        }
        if (!checkCode(phone, p.get("verifyCode"))) {
            return new Reply(200, fail(3006, "验证码错误"));
        }
        JsonObject g = new JsonObject();
        g.addProperty("guestId", "g" + (3000 + guestsByPhone.size()));
        g.addProperty("phone", phone);
        g.addProperty("pwd", p.get("pwd"));
        g.addProperty("checkState", "0");
        g.addProperty("registerDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        guestsByPhone.put(phone, g);
        return true;
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = p.get("phone");
        JsonObject who = accountsByPhone.containsKey(phone) ? accountsByPhone.get(phone) : guestsByPhone.get(phone);
        if (who == null) {
            return new Reply(200, fail(3002, "账号不存在"));
        }
        if (!checkCode(phone, p.get("verifyCode"))) {
            return new Reply(200, fail(3006, "验证码错误"));
        }
        who.addProperty("pwd", p.get("pwd"));
        return true;
    }

    private Object userByPhone(String phone) {
        if (accountsByPhone.containsKey(phone)) {
            return userInfo(accountsByPhone.get(phone));
        }
        JsonObject g = guestsByPhone.get(phone);
        return g == null ? new Reply(200, fail(5, "联系人手机号未注册")) : guestInfo(g);
    }

    private Object guestByUnionId(String unionId) {
        for (JsonObject g : guestsByPhone.values()) {
            if (unionId != null && unionId.equals(str(g, "unionId"))) {
                return guestInfo(g);
            }
        }
        return new Reply(200, fail(-1, "未查询到用户"));
    }

    private Object userDetail(String username) {
        for (JsonObject a : accountsByPhone.values()) {
            if (str(a, "username").equals(username)) {
                return userInfo(a);
            }
        }
        return new Reply(200, fail(3002, "用户不存在"));
    }

    private JsonObject userInfo(JsonObject a) {
        JsonObject ent = enterprise(str(a, "entId"));
        JsonObject u = new JsonObject();
        u.addProperty("id", str(a, "id"));
        u.addProperty("username", str(a, "username"));
        u.addProperty("userName", str(a, "name"));
        u.addProperty("name", str(a, "name"));
        u.addProperty("mobile", str(a, "phone"));
        u.addProperty("mobilePhone", str(a, "phone"));
        u.addProperty("entId", str(a, "entId"));
        u.addProperty("orgId", str(a, "entId"));
        u.addProperty("entName", ent == null ? "" : str(ent, "name"));
        u.addProperty("orgName", ent == null ? "" : str(ent, "name"));
        u.addProperty("auditState", str(a, "auditState"));
        u.addProperty("checkState", str(a, "checkState"));
        u.addProperty("roleType", str(a, "roleType"));
        u.addProperty("roleName", str(a, "roleName"));
        u.addProperty("unionId", str(a, "unionId"));
        u.addProperty("headurl", base + "/static/avatar.png");
        return u;
    }

    private JsonObject guestInfo(JsonObject g) {
        JsonObject u = new JsonObject();
        u.addProperty("guestId", str(g, "guestId"));
        u.addProperty("mobilePhone", str(g, "phone"));
        u.addProperty("userName", str(g, "userName"));
        u.addProperty("checkState", str(g, "checkState"));
        u.addProperty("strRegisterDate", str(g, "registerDate"));
        u.addProperty("entId", str(g, "entId"));
        return u;
    }

    private Object enterprises(String name) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("enterprises")) {
            JsonObject ent = e.getAsJsonObject();
            if (name != null && !name.isEmpty() && str(ent, "name").contains(name)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", str(ent, "id"));
                c.addProperty("name", str(ent, "name"));
                list.add(c);
            }
        }
        return list;
    }

    private Object administrators(String orgId) {
        JsonObject ent = enterprise(orgId);
        if (ent == null) {
            return new Reply(200, fail(3008, "企业不存在"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : ent.getAsJsonArray("admins")) {
            JsonObject admin = e.getAsJsonObject().deepCopy();
            admin.addProperty("orgId", orgId);
            list.add(admin);
        }
        return list;
    }

    private Object updateGuest(Map<String, String> p) {
        JsonObject g = guestsByPhone.get(p.get("phone"));
        if (g == null) {
            return new Reply(200, fail(5, "联系人手机号未注册"));
        }
        JsonObject ent = enterprise(p.get("entId"));
        if (ent == null || !str(ent, "name").equals(p.get("entName"))) {
            return new Reply(200, fail(3008, "企业不存在"));
        }
        boolean adminFound = false;
        for (JsonElement e : ent.getAsJsonArray("admins")) {
            adminFound |= str(e.getAsJsonObject(), "accountId").equals(p.get("applyUserId"));
        }
        if (!adminFound) {
            return new Reply(200, fail(3009, "审核人不属于该企业"));
        }
        g.addProperty("userName", p.get("userName"));
        g.addProperty("entId", p.get("entId"));
        g.addProperty("applyUserId", p.get("applyUserId"));
        g.addProperty("checkState", "1");
        return true;
    }

    private Object bindWeChat(JsonObject user, String unionId) {
        if (unionId != null && !seed.getAsJsonObject("wechatCodes").toString().contains("\"" + unionId + "\"")) {
            return new Reply(200, fail(4001, "unionId 无效"));
        }
        if (unionId == null) {
            user.remove("unionId");
        } else {
            user.addProperty("unionId", unionId);
        }
        return true;
    }

    /** Ends every session of a phone's account, as an expiry does. */
    public Object expire(String phone) {
        int n = 0;
        for (JsonObject a : sessions.values()) {
            if (str(a, "phone").equals(phone)) {
                n++;
            }
        }
        sessions.values().removeIf(a -> str(a, "phone").equals(phone));
        return n;
    }

    // ------------------------------------------------------------------ vehicles

    private JsonObject staticInfo(JsonObject v, JsonObject model) {
        JsonObject s = new JsonObject();
        s.addProperty("vehicleModelId", str(model, "id"));
        s.addProperty("vehicleId", str(v, "vehicleId"));
        s.addProperty("deviceId", str(v, "deviceId"));
        s.addProperty("deviceName", str(v, "name"));
        s.addProperty("deviceVin", str(v, "vin"));
        s.addProperty("vehicleModelName", str(model, "name"));
        s.addProperty("vehicleEnergyType", str(model, "energyType"));
        s.addProperty("vehicleEnergyTypeName", str(model, "energyTypeName"));
        s.addProperty("onlineState", str(v, "online"));
        return s;
    }

    private JsonObject status(JsonObject v, JsonObject model) {
        JsonObject s = new JsonObject();
        s.addProperty("vehicleVin", str(v, "vin"));
        s.addProperty("vehicleId", str(v, "vehicleId"));
        s.addProperty("deviceId", str(v, "deviceId"));
        s.addProperty("address", str(v, "address"));
        s.addProperty("gpsLatitude", v.get("lat").getAsDouble());
        s.addProperty("gpsLongitude", v.get("lng").getAsDouble());
        s.addProperty("batterySoc", str(v, "soc"));
        s.addProperty("onlineState", str(v, "online"));
        s.addProperty("isChargeState", str(v, "charging"));
        s.addProperty("totalMileage", str(v, "mileage"));
        s.addProperty("vehicleEnergyType", str(model, "energyType"));
        s.addProperty("termianlTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return s;
    }

    private Object modelPic(String modelId) {
        JsonObject model = model(modelId);
        if (model == null) {
            return new Reply(200, fail(100, "车型不存在"));
        }
        JsonObject pic = new JsonObject();
        pic.addProperty("vehicleModelId", modelId);
        pic.addProperty("modelPic", base + "/static/model/" + modelId + ".png");
        return pic;
    }

    private JsonObject permission(JsonObject user, String vin) {
        JsonObject vs = user.getAsJsonObject("vehicles");
        JsonObject r = new JsonObject();
        r.addProperty("permission", vs != null && vs.has(vin) ? vs.get(vin).getAsString() : "0");
        return r;
    }

    private JsonObject functionList(JsonObject v, JsonObject model) {
        JsonObject f = new JsonObject();
        f.addProperty("deviceId", str(v, "deviceId"));
        f.addProperty("vehicleEnergyType", Integer.parseInt(str(model, "energyType")));
        f.addProperty("vehicleEnergyTypeName", str(model, "energyTypeName"));
        f.addProperty("vehicleModelId", str(model, "id"));
        return f;
    }

    private JsonObject functionPermission(JsonObject model) {
        JsonObject f = model.getAsJsonObject("functions").deepCopy();
        f.addProperty("vehicleModelId", str(model, "id"));
        return f;
    }

    // ------------------------------------------------------------------ energy

    /** Rows of one vehicle's records whose key (day, or month) lies in [begin, end], summed per key. */
    private List<JsonObject> energyRows(String vin, String begin, String end, int keyLength, String keyField) {
        // hour sections sort as numbers, days and months as text
        TreeMap<String, double[]> sums = new TreeMap<>(keyLength == 0
                ? Comparator.comparingInt(Integer::parseInt) : Comparator.<String>naturalOrder());
        for (JsonObject r : energy) {
            String key = keyLength == 0 ? str(r, "section") : str(r, "day").substring(0, keyLength);
            boolean inRange = keyLength == 0 ? str(r, "day").equals(begin)
                    : key.compareTo(begin.substring(0, keyLength)) >= 0 && key.compareTo(end.substring(0, keyLength)) <= 0;
            if (str(r, "vin").equals(vin) && inRange) {
                double[] s = sums.computeIfAbsent(key, k -> new double[4]);
                // a record may lack its mileage; a row whose records all lack it has none
                s[0] += r.has("mileage") ? r.get("mileage").getAsDouble() : 0;
                s[3] += r.has("mileage") ? 1 : 0;
                s[1] += r.get("power").getAsDouble();
                s[2] += r.has("powerCM") ? r.get("powerCM").getAsDouble() : 0;
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            double[] s = e.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("vehicleVin", vin);
            row.addProperty(keyField, e.getKey());
            if (keyLength == 10) {
                row.addProperty("mdTime", e.getKey().substring(5));
            }
            if (s[3] > 0) {
                row.addProperty("mileage", fmt(s[0]));
            }
            row.addProperty("powerConsumption", fmt(s[1]));
            row.addProperty("powerConsumptionCM", s[2] == 0 ? "" : fmt(s[2]));
            row.addProperty("hundredPower", fmt(s[0] == 0 ? 0 : (s[1] == 0 ? s[2] : s[1]) * 100 / s[0]));
            row.addProperty("ccers", fmt(s[0] * seed.get("ccersPerKm").getAsDouble()));
            rows.add(row);
        }
        return rows;
    }

    private Object energyBySection(String vin, String day) {
        return energyRows(vin, day, day, 0, "timeSection");
    }

    private Object energyByDay(String vin, String begin, String end) {
        return energyRows(vin, begin, end, 10, "dayTime");
    }

    private Object energyByMonth(String vin, String begin, String end) {
        return energyRows(vin, begin, end, 7, "month");
    }

    // ------------------------------------------------------------------ upgrade and modules

    private Object upgrade() {
        JsonObject u = seed.getAsJsonObject("upgrade").deepCopy();
        u.addProperty("bundleUrl", base + "/static/apk/vcontrol-" + str(u, "version") + ".apk");
        u.addProperty("bundleMd5", hex(digest(apk)));
        u.addProperty("size", String.valueOf(apk.length));
        return u;
    }

    /** The upgrade package: a zip that names its version, built when the seed is loaded. */
    private byte[] buildApk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(gson.toJson(seed.get("upgrade")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Object catalogue(JsonObject user) {
        JsonArray only = user.getAsJsonArray("modules");
        JsonArray categories = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("moduleCategories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray modules = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject().deepCopy();
                if (only != null && !only.contains(module.get("identifier"))) {
                    continue;
                }
                module.addProperty("categoryId", str(c, "categoryId"));
                module.addProperty("bundleUrl", base + "/static/modules/" + str(module, "identifier") + "-" + str(module, "buildNo") + ".zip");
                module.addProperty("autoDownload", false);
                module.addProperty("autoUpdate", true);
                modules.add(module);
            }
            if (modules.size() == 0) {
                continue;
            }
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", str(c, "categoryId"));
            category.addProperty("categoryName", str(c, "categoryName"));
            category.add("categoryList", modules);
            categories.add(category);
        }
        // a user who may use no module gets no data at all
        return categories.size() == 0 ? null : categories;
    }

    private JsonObject module(String identifier) {
        for (JsonElement c : seed.getAsJsonArray("moduleCategories")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("modules")) {
                if (str(m.getAsJsonObject(), "identifier").equals(identifier)) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The server side publishes another build of a module: the catalogue gives it from now on. */
    public synchronized Object publish(String identifier, int build) {
        JsonObject module = module(identifier);
        if (module == null) {
            return new Reply(200, fail(404, "no such module"));
        }
        module.addProperty("buildNo", build);
        return true;
    }

    /**
     * A module's bundle of the build its URL names: the files under stubs/data/modules/<identifier>/
     * and the CubeModule.json that the app compares with the catalogue, zipped.
     */
    private byte[] moduleZip(String identifier, String build) throws IOException {
        JsonObject module = module(identifier);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out);
             InputStream index = resource("data/modules/" + identifier + "/index.html")) {
            if (index == null || module == null) {
                return null;
            }
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(readAll(index));
            zip.closeEntry();
            JsonObject cube = new JsonObject();
            cube.addProperty("identifier", identifier);
            cube.addProperty("version", str(module, "version"));
            cube.addProperty("build", Integer.parseInt(build));
            zip.putNextEntry(new ZipEntry("CubeModule.json"));
            zip.write(gson.toJson(cube).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        if (path.startsWith("/static/apk/")) {
            bytes = apk;
        } else if (path.startsWith("/static/modules/") && path.endsWith(".zip")) {
            String name = path.substring("/static/modules/".length(), path.length() - 4);
            bytes = moduleZip(name.substring(0, name.lastIndexOf('-')), name.substring(name.lastIndexOf('-') + 1));
        } else if (path.endsWith(".png")) {
            InputStream in = resource("data/placeholder.png");
            bytes = in == null ? null : readAll(in);
        }
        if (bytes == null) {
            send(ex, 404, fail(404, "not found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ push

    private Object pushSettings(Map<String, String> p) {
        if (p.get("appId") == null || p.get("appId").isEmpty()) {
            return new Reply(200, "{\"code\":\"1\",\"msg\":\"appId missing\"}");
        }
        if (pushSettingsDown) {
            return new Reply(200, "{\"code\":\"2\",\"msg\":\"maintenance\"}");
        }
        JsonObject data = seed.getAsJsonObject("push").deepCopy();
        data.addProperty("servAddr", pushServer.host() + ":" + pushServer.port());
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.add("data", data);
        return new Reply(200, gson.toJson(r));
    }

    private Object pushLogout(Map<String, String> p, String session) {
        Map<String, String> logout = new HashMap<>(p);
        logout.put("sessionKey", session);
        pushLogouts.add(logout);
        return new Reply(200, "{\"code\":\"0\",\"msg\":\"ok\"}");
    }

    private Object pushToken(Map<String, String> p, String session) {
        if (session == null || !sessions.containsKey(session)) {
            return new Reply(200, "{\"code\":\"403\",\"msg\":\"session invalid\"}");
        }
        Map<String, String> token = new HashMap<>(p);
        token.put("user", str(sessions.get(session), "username"));
        pushTokens.add(token);
        return new Reply(200, "{\"code\":\"0\",\"msg\":\"ok\"}");
    }

    private Object stubPush(Map<String, String> p) {
        long id = pushServer.send(p.get("to"), p.get("title"), p.get("text"), p.get("biz"));
        return id < 0 ? new Reply(200, fail(404, "receiver not connected")) : (Object) id;
    }

    private Object state() {
        JsonObject s = new JsonObject();
        JsonArray users = new JsonArray();
        for (JsonObject a : sessions.values()) {
            users.add(str(a, "username"));
        }
        s.add("sessions", users);
        s.add("guests", gson.toJsonTree(guestsByPhone.values()));
        s.add("pushClients", gson.toJsonTree(pushServer.clients()));
        s.add("pushLogouts", gson.toJsonTree(pushLogouts));
        s.add("pushTokens", gson.toJsonTree(pushTokens));
        return s;
    }

    // ------------------------------------------------------------------ helpers

    public JsonObject guest(String phone) {
        return guestsByPhone.get(phone);
    }

    /** The SMS code last sent to a phone and not yet used, as the server's log shows it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The places the geocoder stand-in knows. */
    public JsonArray places() {
        return seed.getAsJsonArray("places");
    }

    /** The vehicle of a VIN as the seed holds it, for the vehicle stand-in. */
    public JsonObject vehicle(String vin) {
        return vehicles.get(vin);
    }

    private JsonObject model(String id) {
        for (JsonElement e : seed.getAsJsonArray("models")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject enterprise(String id) {
        for (JsonElement e : seed.getAsJsonArray("enterprises")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String fmt(double d) {
        return String.format(java.util.Locale.US, "%.1f", d);
    }

    private String ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("msg", "操作成功");
        r.put("data", data);
        return gson.toJson(r);
    }

    private String fail(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", null);
        return gson.toJson(r);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static InputStream resource(String name) {
        return StubBackend.class.getClassLoader().getResourceAsStream(name);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String md5(String s) {
        return hex(digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** DES/CBC/PKCS5 with the IV 1..8 and the first 8 bytes of the key, Base64: the app's Utils.encryptString. */
    private static String desBase64(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stub-backend] " + line);
    }

    private static final class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }
}
