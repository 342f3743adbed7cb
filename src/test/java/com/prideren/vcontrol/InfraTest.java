/*
 * Exercises the shared libraries under the app (the trace database, the DB wrapper, BaseHttp's
 * account calls and JSON results, the module catalogue, downloads and EncryUtil) by calling them
 * directly, with the stub backend answering over HTTP. Results that the libraries post on the
 * EventBus are collected by Events, whose last method waits for a result type and then clears it,
 * so that repeated calls to the same API can be checked one after another. Tests that need a
 * session obtain it through Flows or the login call, and BaseHttp results are checked against what
 * the seeded backend answers.
 */
package com.prideren.vcontrol;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Progress;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.bean.GetAppListListener;
import com.prideren.base.event.CheckupgradeEvent;
import com.prideren.base.event.GetUserDetailEvent;
import com.prideren.base.event.JoinRouteEvent;
import com.prideren.base.event.LoginEvent;
import com.prideren.base.event.LogoutEvent;
import com.prideren.basehttp.BaseHttp;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.callback.FileDownloadListener;
import com.prideren.basehttp.exception.HttpBadCodeException;
import com.prideren.basehttp.exception.HttpBadServiceException;
import com.prideren.basehttp.exception.HttpNullDataException;
import com.prideren.basehttp.util.EncryUtil;
import com.prideren.mobile.android.DB.DBOpenHelper;
import com.prideren.mobile.android.DB.DBOperation;
import com.prideren.mobile.android.DB.DBUtils;
import com.prideren.mobile.android.trace.AppTrace;
import com.prideren.mobile.android.trace.AppTraceDao;
import com.prideren.mobile.android.trace.DaoMaster;
import com.prideren.mobile.android.trace.TraceHelper;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.module.MineActivity;
import com.prideren.vcontrol.module.jsbridge.LeWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.Host;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    /**
     * The backend's request log records paths, and one test adds a method name after #, so a
     * request can be checked for after the flow.
     */
    private final StubBackend backend = StubBackend.get();

    /**
     * Subscribers that record every result event BaseHttp posts; they must be registered on
     * EventBus.getDefault() before the calls they observe.
     */
    public static class Events {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        /**
         * Sticky subscriptions also receive the last event of that type posted before
         * registration, so a result from an earlier call can be seen too.
         */
        @Subscribe(sticky = true)
        public void on(LoginEvent e) { seen.add(e); }
        @Subscribe(sticky = true)
        public void on(LogoutEvent e) { seen.add(e); }
        @Subscribe(sticky = true)
        public void on(GetUserDetailEvent e) { seen.add(e); }
        @Subscribe(sticky = true)
        public void on(CheckupgradeEvent e) { seen.add(e); }
        @Subscribe(sticky = true)
        public void on(JoinRouteEvent e) { seen.add(e); }
        /**
         * Not sticky: only bad-code errors posted after registration are recorded.
         */
        @Subscribe
        public void on(HttpBadCodeException e) { seen.add(e); }

        <T> T last(Host host, Class<T> type) {
            // Waits up to 5 s for an event of the type and does not fail on timeout; if none
            // arrives, the method returns null.
            host.waitUntil(() -> seen.stream().anyMatch(type::isInstance), 5000);
            T found = null;
            for (Object o : seen) {
                // Keeps the latest match, since events are appended in arrival order.
                found = type.isInstance(o) ? type.cast(o) : found;
            }
            // Drops every event of this type, so the next call waits for a new one rather than
            // returning a stale one.
            seen.removeIf(type::isInstance);
            return found;
        }
    }

    private List<AppTrace> traces() {
        // Reads every row the app's trace helper has written to its own database.
        return DBUtils.getInstance().getDBOperation(TraceHelper.DB_NAME).queryAll(AppTrace.class);
    }

    @Test
    public void theTraceHoldsPagesEventsTheUserAndThePlace() throws Exception {
        // The visits below are a profile page, a back to home, and a web module open, each of
        // which writes trace rows.
        Host host = HomeTest.withVehicles(BluetoothTest.VIN);
        host.click("ic_mainMenu");
        assertTrue(host.waitForActivity(MineActivity.class, 3000));
        host.back();
        host.click("image_intelligentController");
        assertTrue(host.waitForActivity(LeWebViewActivity.class, 3000));

        List<AppTrace> rows = traces();
        AppTrace event = null;
        AppTrace module = null;
        for (AppTrace t : rows) {
            // If an action id occurs more than once, the loop keeps its last row.
            event = "p00070004".equals(t.getActionId()) ? t : event;
            module = "p0013".equals(t.getActionId()) ? t : module;
        }
        assertNotNull(rows.toString(), event);
        assertEquals(TraceHelper.ACTION_EVENT, event.getActionType());
        // Event rows carry the logged-in phone, the current token and the province and city of the
        // vehicle's place.
        assertEquals("13800000001", event.getLoginName());
        assertEquals(AccountHelper.getToken(), event.getUserToken());
        assertEquals("广东省", event.getProvinceName());
        assertEquals("深圳市", event.getCityName());
        assertNotNull(module);
        assertEquals(TraceHelper.ACTION_PAGE, module.getActionType());
        // A page row names the module before it and how long that module was shown, which cannot
        // be negative.
        assertNotNull(module.getPreModuleId());
        assertTrue(Long.parseLong(module.getPreModuleDu()) >= 0);
    }

    /** A second store on the DB library, as an app of its own would open one. */
    private static DBOperation openNotes(int version) {
        // Uses the app's own trace DAO and schema under another database name, so this store is
        // separate from the trace store. Each call initialises the library again with the given
        // schema version, and the operation for "notes" is then fetched by name.
        DBUtils.getInstance().with(RuntimeEnvironment.getApplication()).DBName("notes").version(version)
                .daos(AppTraceDao.class).init(new DBOpenHelper.OpenHelperListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

            @Override
            public AbstractDaoMaster initDaoMaster(android.database.sqlite.SQLiteDatabase db) {
                return new DaoMaster(db);
            }
        });
        return DBUtils.getInstance().getDBOperation("notes");
    }

    /**
     * Builds a row with a chosen primary key, so that inserts, updates and deletes can target
     * known ids.
     */
    private static AppTrace row(Long id, String action) {
        AppTrace t = new AppTrace();
        t.setId(id);
        t.setActionId(action);
        return t;
    }

    @Test
    public void theDbLibraryWorksOnARealFileAndKeepsRowsOnUpgrade() {
        // The Host instance is not used further; only its construction is needed before the
        // database is opened.
        new Host();
        DBOperation notes = openNotes(1);
        notes.insert(row(1L, "a"));
        notes.insert(row(2L, "b"));
        // The first call replaces the row with key 2 and the second adds key 3, leaving three
        // rows: 1, 2 and 3.
        notes.insertOrUpdate(row(2L, "b2"));
        notes.insertOrUpdate(row(3L, "c"));
        AppTrace one = notes.queryByKey(AppTrace.class, 1L);
        one.setActionId("a2");
        notes.update(one);
        assertEquals("a2", notes.queryByKey(AppTrace.class, 1L).getActionId());
        assertEquals("b2", notes.query(AppTrace.class, "WHERE ACTION_ID = ?", "b2").get(0).getActionId());
        // Deleting key 3 leaves two rows, which the count below checks.
        notes.deleteByKey(AppTrace.class, 3L);
        assertEquals(2, notes.queryAll(AppTrace.class).size());
        // The store is a file in the app's database directory, not an in-memory database.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("notes").exists());

        // Reopening with version 2 runs the upgrade path; both rows must survive it.
        DBOperation upgraded = openNotes(2);
        assertEquals(2, upgraded.queryAll(AppTrace.class).size());
        upgraded.delete(upgraded.queryByKey(AppTrace.class, 1L));
        assertEquals(1, upgraded.queryAll(AppTrace.class).size());
        // After deleting key 1 one row is left, and deleteAll then empties the table.
        upgraded.deleteAll(AppTrace.class);
        assertTrue(upgraded.queryAll(AppTrace.class).isEmpty());
    }

    @Test
    public void baseHttpAccountCallsPostTheirEvents() {
        Host host = Flows.loginScreen();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The password is sent as an MD5 of its MD5, encrypted with the app's key, the same form
        // the login screen sends.
        String password = Utils.encryptString(Utils.md5(Utils.md5(Flows.PASSWORD)), "YOUR_ENCRYPTION_KEY");
        BaseHttp.login(host.top(), Urls.LOGIN, Flows.PHONE, "", password, "dev-1", "YOUR_APP_ID", "1.0.0");
        LoginEvent login = events.last(host, LoginEvent.class);
        assertEquals(LoginEvent.Status.Success, login.getStatus());
        assertTrue(login.getMessage().contains("\"username\":\"zhangsan\""));
        // Takes the token value out of the login JSON with a regex, for use as the session in the
        // later calls.
        String session = login.getMessage().replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");

        BaseHttp.login(host.top(), Urls.LOGIN, Flows.PHONE, "", "wrong", "dev-1", "YOUR_APP_ID", "1.0.0");
        LoginEvent refused = events.last(host, LoginEvent.class);
        assertEquals(LoginEvent.Status.Fail, refused.getStatus());
        assertEquals("密码错误", refused.getMessage());
        // A refused login posts both a failed LoginEvent and, separately, the bad-code exception
        // with the backend's result code.
        assertEquals(3003, events.last(host, HttpBadCodeException.class).getResultCode());

        String detailUrl = backend.base() + "/mercy/app/user/detail.do";
        BaseHttp.getUserDetail(detailUrl, "zhangsan", session);
        GetUserDetailEvent detail = events.last(host, GetUserDetailEvent.class);
        assertEquals(GetUserDetailEvent.Status.Success, detail.getStatus());
        assertEquals("13800000001", detail.getUserDetail().mobile);

        BaseHttp.checkUpgrade(Urls.CHECK_UPGRADE, session, "YOUR_APP_ID");
        CheckupgradeEvent upgrade = events.last(host, CheckupgradeEvent.class);
        assertEquals(CheckupgradeEvent.Status.Success, upgrade.getStatus());
        assertEquals(2, upgrade.getResult().buildNo);

        // The route answer names the push server the stub runs, so its port must match the push
        // stub's port.
        BaseHttp.joinRoute(backend.base() + "/shake/http/api/route/join.do", session, "YOUR_APP_ID", "clw", "client-1");
        JoinRouteEvent route = events.last(host, JoinRouteEvent.class);
        assertEquals(JoinRouteEvent.Status.Success, route.getStatus());
        assertEquals("localhost", route.getIp());
        assertEquals(String.valueOf(backend.push().port()), route.getPort());

        BaseHttp.logout(Urls.LOGOUT, session);
        assertEquals(LogoutEvent.Status.Success, events.last(host, LogoutEvent.class).getStatus());
        // After logout the session is no longer valid, so the same detail call fails with a
        // service error that keeps the requested URL.
        BaseHttp.getUserDetail(detailUrl, "zhangsan", session);
        GetUserDetailEvent expired = events.last(host, GetUserDetailEvent.class);
        assertEquals(GetUserDetailEvent.Status.Fail, expired.getStatus());
        assertEquals(detailUrl, expired.getUrl());
        assertTrue(expired.getThrowable() instanceof HttpBadServiceException);
    }

    @Test
    public void jsonResultErrorsAndAnEmptiedCatalogue() {
        // This seeded user has no modules, which makes the widget list answer carry no data.
        Host host = Flows.loggedIn("13800000004");
        List<Throwable> errors = new ArrayList<>();
        Map<String, String> none = new HashMap<>();
        com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();
        headers.put("sessionKey", AccountHelper.getToken());
        // Both calls fail; order is not assumed, so each error kind is matched anywhere in the
        // list.
        BaseHttp.<Object>postForJsonResult(Urls.APP_WIDGET_LIST, none, headers, new TypeToken<BaseHttpResult<Object>>() {
        }.getType()).subscribe(o -> { }, errors::add);
        // Logout without the session header is answered with a 403 result, which arrives as a
        // bad-service exception carrying that code.
        BaseHttp.<Object>postForJsonResult(Urls.LOGOUT, none, new TypeToken<BaseHttpResult<Object>>() {
        }.getType()).subscribe(o -> { }, errors::add);
        assertTrue(host.waitUntil(() -> errors.size() == 2, 5000));
        assertTrue(errors.toString(), errors.stream().anyMatch(e -> e instanceof HttpNullDataException));
        assertTrue(errors.stream().anyMatch(e -> e instanceof HttpBadServiceException && ((HttpBadServiceException) e).getResultCode() == 403));

        // the user may use no module any more: the catalogue is cleared, not failed
        boolean[] result = new boolean[2];
        // A stale entry is put into the static catalogue first, so its removal shows that an empty
        // answer clears the catalogue.
        AppModuleBean.appModuleMap.put("stale", new com.prideren.appmodule.module.AppModule());
        AppModuleBean.getAppModules(host.top(), Urls.APP_WIDGET_LIST, AccountHelper.getToken(), "clw", "1.0.0",
                "YOUR_APP_KEY", "ruilinkApp", false, "", new GetAppListListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = true;
                    }

                    @Override
                    public void onFailed() {
                        result[1] = true;
                    }
                });
        // Waits for either callback; the request log is printed if neither fires within 5 s.
        assertTrue(backend.requests.toString(), host.waitUntil(() -> result[0] || result[1], 5000));
        assertTrue(result[0]);
        assertTrue(AppModuleBean.appModuleMap.toString(), AppModuleBean.appModuleMap.isEmpty());
    }

    @Test
    public void downloadAndCancel() {
        Host host = Flows.loginScreen();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        String url = backend.base() + "/static/modules/com.prideren.wisdomConnectAbout-1.zip";
        List<File> done = new ArrayList<>();
        // Only finish is recorded; the other callbacks are left empty because the test checks the
        // finished file alone.
        BaseHttp.downloadFile(url, dir.getPath(), new FileDownloadListener(url) {
            @Override public void onStart(Progress progress) { }
            @Override public void onProgress(Progress progress) { }
            @Override public void onError(Progress progress) { }
            @Override public void onFinish(File file, Progress progress) { done.add(file); }
            @Override public void onRemove(Progress progress) { }
        });
        assertTrue(host.waitUntil(() -> !done.isEmpty(), 5000));
        // The file must be non-empty and placed directly in the requested folder.
        assertTrue(done.get(0).length() > 0 && done.get(0).getParentFile().equals(dir));
        BaseHttp.cancelDownload(url);
        // Cancelling a finished download, and cancelling a URL that never started, must not issue
        // a new request; the frequency check proves that the file was fetched once.
        BaseHttp.cancelDownload(backend.base() + "/never/started");
        assertEquals(1, Collections.frequency(backend.requests, "/static/modules/com.prideren.wisdomConnectAbout-1.zip"));
    }

    @Test
    public void encryUtilRoundTripsWithAndWithoutAKey() {
        String plain = "13800000001|车辆";
        String withDefault = EncryUtil.encrypt(plain);
        // Default-key and explicit-key encryption give different ciphertexts, and each decrypts
        // only with its own key.
        String withKey = EncryUtil.encrypt(plain, "k3y-2026");
        assertNotEquals(plain, withDefault);
        assertNotEquals(withDefault, withKey);
        assertEquals(plain, EncryUtil.decrypt(withDefault));
        assertEquals(plain, EncryUtil.decrypt(withKey, "k3y-2026"));
        assertNotEquals(plain, EncryUtil.decrypt(withKey, "other-key"));
        // Input that is not Base64 decrypts to null rather than throwing.
        assertNull(EncryUtil.decrypt("not base64 at all %%"));
    }
}
