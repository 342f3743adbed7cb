/*
 * Keeps retrying to fetch the remote configuration and sends a logout when the connection is
 * released. doConnect cancels any pending task, stores the listener and schedules one
 * ReConnectTask at once on a single-thread scheduler. Each failure goes to reConnect, which takes
 * the next delay from a shared ascending set and schedules a repeating retry, while a success
 * cancels the schedule and forwards the config. The status listener resets the delays on LOGIN and
 * reconnects on CLOSE unless release was called. The future, executor and delay set are static, so
 * they are shared by the static callbacks.
 */
package com.prideren.shakesdk;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.Gson;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.http.HttpClient;
import com.prideren.shakesdk.http.api.Api;
import com.prideren.shakesdk.http.api.ConfigInfo;
import com.prideren.shakesdk.http.api.ConfigInfoListener;
import com.prideren.shakesdk.http.api.RemoteConfigManager;
import com.prideren.shakesdk.http.api.UrlUtil;
import com.prideren.shakesdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectManager {


    private static ConnectManager INSTANCE;
    private static ScheduledFuture scheduledFuture;


    private ConfigInfoListener configInfoListener;

    private static ScheduledExecutorService executorService;
    private static ThreadFactory namedThreadFactory;
    /**
     * Retry delays in seconds, used smallest first by reConnect. Once the set is empty, no further
     * retry is scheduled.
     */
    private static TreeSet<Integer> reConnTime;//单位：秒
    /**
     * Set by release and cleared by init.
     */
    private boolean release = false;//shake链路释放，app退出后，shake不需要重连


    /**
     * Builds the instance lazily, checking again inside a lock on the RemoteConfigManager class
     * object. After stop sets INSTANCE to null, the next call builds a new manager, which replaces
     * the static executor and delay set.
     */
    public static final ConnectManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RemoteConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConnectManager();
                }
            }
        }
        return INSTANCE;
    }


    private IShake.OnStatusChangeListener connectionListener = null;

    private ConnectManager() {

        // Returned by getConnectionListener. Modes other than LOGIN and CLOSE are ignored.
        connectionListener = mode -> {
            switch (mode) {
                case LOGIN:{
                    // A successful login cancels the pending attempt and restores the full delay
                    // set, so a later drop is retried from the first delay by this manager, which
                    // still holds the config listener.
                    reSet();
                    reConnTime = newReConnTime();
                    break;
                }

                case CLOSE:
                    LogUtil.d("ConnectManager 处理 close：release "+ release +" configInfoListener is null :"+ (configInfoListener != null));
                    if (configInfoListener != null) {
                        if(!release)
                            reConnect(configInfoListener);
                    }
                    break;
            }
        };

        // One thread runs every connect, retry and logout task, one at a time.
        namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("reConnect-pool-%d").build();
        executorService = new ScheduledThreadPoolExecutor(1, namedThreadFactory);

        reConnTime = newReConnTime();
    }

    /**
     * A TreeSet keeps 5, 10, 20, 35 and 60 in ascending order, so pollFirst always yields the
     * shortest remaining delay.
     */
    private static TreeSet<Integer> newReConnTime() {
        TreeSet<Integer> times = new TreeSet<>();
        times.add(5);
        times.add(10);
        times.add(20);
        times.add(35);
        times.add(60);
        return times;
    }
    public IShake.OnStatusChangeListener getConnectionListener(){
        return connectionListener;
    }

    /**
     * Cancels the pending task with interruption and empties the delay set, so a later reConnect
     * schedules nothing. It then shuts down the executor and drops the singleton.
     */
    public void stop() {

        if (scheduledFuture != null && !scheduledFuture.isCancelled())
            scheduledFuture.cancel(true);

        if (reConnTime != null && reConnTime.size() > 0) {
            reConnTime.clear();
        }

        // Tasks already queued, such as a logout, still run before its thread ends.
        executorService.shutdown();
        INSTANCE = null;
    }

    /**
     * Blocks further CLOSE reconnects and drops the status listener, then queues an immediate
     * logout GET. The GET sends the user id, platform 2, device id and app id, using the context's
     * session and user agent.
     */
    public void release(ShakeContext shakeContext, String appId) {
        LogUtil.d("ConnectManager release");
        release =  true;
        connectionListener = null;
        // Without a context there has been no login, so there is nothing to log out of.
        if (shakeContext == null) {
            return;
        }
        // The values are read now, because the caller releases the context right after this.
        String aid = shakeContext.getId();
        String session = shakeContext.getSessionId();
        String userAgent = shakeContext.getYtUserAgent();
        executorService.schedule(() -> {
            String url = UrlUtil.getLogoutUrl(Api.LOGOUT);
            Map<String, String> params = new HashMap<>(3);
            params.put("aid", aid);//用户id
            params.put("platform", "2");
            params.put("deviceId", ShakeContext.deviceId);
            params.put("appId", appId);
            HttpClient.request(params, url, "get", session, userAgent, null);
        }, 0, TimeUnit.MILLISECONDS);
    }
    /**
     * Lets CLOSE events trigger reconnects again after a release.
     */
    public void init(){
        release =  false;
    }
    
    /**
     * Cancels the pending task with interruption but leaves the delay set unchanged.
     */
    public synchronized void reSet(){
        if(scheduledFuture !=null){
            scheduledFuture.cancel(true);
            LogUtil.d("==============  reSet ================");
        }
    }

    /**
     * Serialized with reSet on this instance. It replaces any pending task with one immediate
     * fetch and keeps the listener for later CLOSE reconnects.
     */
    public synchronized void doConnect(final ConfigInfoListener configInfoListener) {

        reSet();

        this.configInfoListener = configInfoListener;

        scheduledFuture = executorService.schedule(new ReConnectTask(configInfoListener), 0, TimeUnit.SECONDS);

    }

    /**
     * Uses the smallest delay as the first wait and the next one as the spacing of a repeating
     * task. With the full set, the first failure removes 5, waits 5 s and then retries every 10 s.
     * The next failure removes 10 and retries every 20 s. When only 60 is left, it is consumed and
     * onError reports NOT_GET_CONFIG_INFO instead of scheduling.
     */
    private static void reConnect(final ConfigInfoListener configInfoListener) {
        // Cancelling without interruption leaves a fetch that is already running undisturbed.
        scheduledFuture.cancel(false);
        if(reConnTime.size() > 0) {
            long delay = reConnTime.pollFirst();
            if(reConnTime.size()> 0) {
                long period =reConnTime.first();
                scheduledFuture = executorService.scheduleWithFixedDelay(new ReConnectTask(configInfoListener), delay, period, TimeUnit.SECONDS);
            } else {
                configInfoListener.onError("NOT_GET_CONFIG_INFO");
            }
        }
    }

    /**
     * 用于重连
     */
    static class ReConnectTask implements Runnable {

        ConfigInfoListener configInfoListener;
        public ReConnectTask(ConfigInfoListener configInfoListener) {
            this.configInfoListener = configInfoListener;
        }

        @Override
        public void run() {
            // Each run starts one remote config fetch. Errors feed reConnect, and HTTP status
            // changes pass straight to the stored listener.
            RemoteConfigManager.getInstance().init(new ConfigInfoListener() {

                @Override
                public void onError(String message) {
                    LogUtil.d("remote config manager error: "+message);
                    reConnect(configInfoListener);
                }

                @Override
                public void onRevConfigInfo(ConfigInfo configInfo) {
                    LogUtil.d("remote config manager get configInfo: "+new Gson().toJson(configInfo));
                    // A result that arrives while the current schedule is cancelled is dropped and
                    // not delivered.
                    if (scheduledFuture.isCancelled()) return;
                    // Stops the repeating retry, so no further fetch runs after a success.
                    scheduledFuture.cancel(false);
                    // The config's delays are taken only when no set is held.
                    if(reConnTime == null)
                        reConnTime = configInfo.reconnTime;
                    configInfoListener.onRevConfigInfo(configInfo);
                }

                @Override
                public void onHttpStatusChanged(String message, int errorCode) {
                    configInfoListener.onHttpStatusChanged( message,  errorCode);
                }
            });
        }
    }

}
