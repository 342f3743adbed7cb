/*
 * Configures one shared OkGo/OkHttp client and offers request helpers that return RxJava
 * Flowables, plus login, logout, user detail, upgrade check and route calls that report their
 * outcome as sticky EventBus events. initHttp must run first: it builds the client and stores the
 * common error consumer that the JSON and base-result chains attach with doOnError. The JSON
 * helpers run the request on the io scheduler, parse the body into BaseHttpResult using the given
 * Type, unwrap it through RxUtils transformers and deliver the result on the Android main thread.
 * Headers set through initHeader are shared by all later requests, and downloads go through the
 * OkDownload singleton.
 */
package com.prideren.basehttp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableResponse;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.prideren.base.event.CheckupgradeEvent;
import com.prideren.base.event.GetUserDetailEvent;
import com.prideren.base.event.JoinRouteEvent;
import com.prideren.base.event.LoginEvent;
import com.prideren.base.event.LogoutEvent;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.callback.FileDownloadListener;
import com.prideren.basehttp.callback.JsonConvert;
import com.prideren.basehttp.exception.HttpBadCodeException;
import com.prideren.vcontrol.bean.BCheckUpgradeResult;
import com.prideren.vcontrol.bean.BLogin;
import com.prideren.vcontrol.bean.UserInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class BaseHttp {

    /**
     * Holds the most recently created download task; each downloadFile call replaces it.
     */
    private static DownloadTask apkDownloadTask;
    /**
     * Used as the read, write and connect timeout in milliseconds, so each phase may take up to 10
     * seconds.
     */
    public static final long DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * Passed to OkGo as its retry count when the client is installed.
     */
    public static final int DEFAULT_RETRY_COUNT = 1;
    /**
     * Shared by every chain that calls doOnError. It stays null until an initHttp overload runs,
     * and RxJava rejects a null consumer, so those request helpers must not be called before
     * initialization.
     */
    private static Consumer<Throwable> commErrorHandler;

    /**
     * Convenience overload whose error consumer only prints the stack trace; all client setup is
     * left to the three-argument overload.
     */
    public static void initHttp(Application application, InputStream certificates) {
        commErrorHandler = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        };
        initHttp(application,commErrorHandler,certificates);
    }

    /**
     * Replaces the shared error consumer and installs a newly built client, so a second call
     * replaces the first call's cookie store and SSL setup.
     */
    public static void initHttp(Application application, Consumer<Throwable> commonError, InputStream certificates) {
        commErrorHandler = commonError;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Body-level logging is added only when the application is built debuggable, so release
        // builds run without this interceptor.
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
            httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            httpLoggingInterceptor.setColorLevel(Level.INFO);
            httpClientBuilder.addInterceptor(httpLoggingInterceptor);
        }

        httpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        // Cookies are kept in memory only, so a session cookie lasts until the process ends or
        // initHttp runs again.
        httpClientBuilder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        // Without a certificate the platform's default trust store is used
        HttpsUtils.SSLParams sslParams = null;
        // The certificate stream is read by HttpsUtils only when one is supplied.
        if (certificates != null) {
            sslParams = HttpsUtils.getSslSocketFactory(certificates);
        }
        // A custom socket factory is installed only when both the factory and the trust manager
        // were produced; otherwise the client keeps its default SSL setup.
        if (sslParams != null && sslParams.sSLSocketFactory != null && sslParams.trustManager != null)
            httpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        // OkGo is initialized with the Application before the client is set; the built client then
        // serves every OkGo request made through this class.
        OkGo.getInstance().init(application).setOkHttpClient(httpClientBuilder.build()).setRetryCount(DEFAULT_RETRY_COUNT);
    }


    /**
     * Adds headers to OkGo's common set, which later requests carry in addition to their own; for
     * example, a session key set here reaches every call.
     */
    public static void initHeader(HttpHeaders headers) {
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /**
     * Removes every common header, including those added by earlier initHeader calls.
     */
    public static void clearHeader() {
        OkGo.getInstance().getCommonHeaders().clear();
    }

    /**
     * Removes one common header by its key; the other common headers stay.
     */
    public static void removeHeader(String tag) {
        OkGo.getInstance().getCommonHeaders().remove(tag);
    }

    /**
     * Returns the raw string response without BaseHttpResult unwrapping and without the shared
     * error consumer. The request runs on the io scheduler and results arrive on the main thread;
     * nothing is sent until the Flowable is subscribed.
     */
    public static Flowable<Response<String>> postForString(String url, Map<String, String> params) {
        PostRequest request = OkGo.post(url).params(params);
        return ((Flowable<Response<String>>) request.converter(new StringConvert()).adapt(new FlowableResponse<String>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * GET counterpart of postForString: the params go into the query string and the response is
     * passed on unparsed.
     */
    public static Flowable<Response<String>> getForString(String url, Map<String, String> params) {
        GetRequest request = OkGo.get(url).params(params);
        return ((Flowable<Response<String>>) request.converter(new StringConvert()).adapt(new FlowableResponse<String>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type must describe the whole envelope, such as new
     * TypeToken<BaseHttpResult<UserInfo>>(){}.getType(), because JsonConvert parses the body into
     * BaseHttpResult<T>. The caller receives only the data field. An HTTP failure, a null body or
     * null data arrives as an error after the shared error consumer has seen it.
     */
    public static <T> Flowable<T> getForJsonResult(String url, HttpHeaders headers, Map<String, String> params, Type type) {
        GetRequest request = OkGo.get(url).params(params).headers(headers);
        return ((Flowable<Response<BaseHttpResult<T>>>) request.converter(new JsonConvert<BaseHttpResult<T>>(type) {
        }).adapt(new FlowableResponse<BaseHttpResult<T>>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<T>transformerToBaseHttpResult())
                .compose(RxUtils.<T>transformerToData())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Same chain as the uncached GET, but OkGo stores and reads responses under cacheKey according
     * to cacheMode, with CacheTime as the validity period; each response it emits is unwrapped the
     * same way.
     */
    public static <T> Flowable<T> getForJsonResult(String url, HttpHeaders headers, Map<String, String> params, Type type, String cacheKey, CacheMode cacheMode, long CacheTime) {
        GetRequest request = OkGo.get(url).params(params).headers(headers).cacheKey(cacheKey).cacheMode(cacheMode).cacheTime(CacheTime);
        return ((Flowable<Response<BaseHttpResult<T>>>) request.converter(new JsonConvert<BaseHttpResult<T>>(type) {
        }).adapt(new FlowableResponse<BaseHttpResult<T>>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<T>transformerToBaseHttpResult())
                .compose(RxUtils.<T>transformerToData())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts with an empty HttpHeaders, so only the common headers set through initHeader are sent.
     */
    public static <T> Flowable<T> postForJsonResult(String url, Map<String, String> params, Type type) {
        return postForJsonResult(url, params, new HttpHeaders(), type);
    }


    /**
     * Lets callers post non-string values; each entry goes through the matching typed params
     * overload.
     */
    public static <T> Flowable<T> postForJsonResultWithObjectParam(String url, HttpHeaders headers, Type type, Map<String, Object> params) {
        PostRequest request = OkGo.post(url);
        if (null != params && params.size() > 0) {
            // Boxed Integer, Float, Double, Long and Boolean values use typed overloads. Any other
            // value, null included, is sent as String.valueOf(value), so a null becomes the text
            // "null". The false flag tells OkGo not to replace an existing value, which matters
            // only for repeated keys, and map keys are unique.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof Integer) {
                    request = (PostRequest) request.params(key, ((Integer) value).intValue(), false);

                } else if (value instanceof Float) {
                    request = (PostRequest) request.params(key, ((Float) value).floatValue(), false);

                } else if (value instanceof Double) {
                    request = (PostRequest) request.params(key, ((Double) value).doubleValue(), false);
                } else if (value instanceof Long) {
                    request = (PostRequest) request.params(key, ((Long) value).longValue(), false);
                } else if (value instanceof Boolean) {
                    request = (PostRequest) request.params(key, ((Boolean) value).booleanValue(), false);
                } else {
                    request = (PostRequest) request.params(key, String.valueOf(value), false);
                }
            }
        }
        // Headers are applied after the params; a null or empty params map still gives a request
        // that carries these headers.
        request = (PostRequest) request.headers(headers);
        return ((Flowable<Response<BaseHttpResult<T>>>) request.converter(new JsonConvert<BaseHttpResult<T>>(type) {
        }).adapt(new FlowableResponse<BaseHttpResult<T>>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<T>transformerToBaseHttpResult())
                .compose(RxUtils.<T>transformerToData())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Core POST helper used by login, getUserDetail, checkUpgrade and joinRoute; parsing and
     * unwrapping work as in getForJsonResult.
     */
    public static <T> Flowable<T> postForJsonResult(String url, Map<String, String> params, HttpHeaders headers, Type type) {
        PostRequest request = OkGo.post(url).params(params).headers(headers);
        return ((Flowable<Response<BaseHttpResult<T>>>) request.converter(new JsonConvert<BaseHttpResult<T>>(type) {
        }).adapt(new FlowableResponse<BaseHttpResult<T>>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<T>transformerToBaseHttpResult())
                .compose(RxUtils.<T>transformerToData())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Emits the parsed envelope itself rather than its data field. transformerResponse checks
     * neither the HTTP status nor the envelope contents, so a parsed body is passed on as it is,
     * and a null body ends the flow with an error raised by the emitter.
     */
    public static Flowable<BaseHttpResult> postForBaseResult(String url, Map<String, String> params, HttpHeaders headers) {
        PostRequest request = OkGo.post(url).params(params).headers(headers);
        return ((Flowable<Response<BaseHttpResult>>) request.converter(new JsonConvert<BaseHttpResult>() {
        }).adapt(new FlowableResponse<BaseHttpResult>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<BaseHttpResult>transformerResponse())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same as the three-argument overload but sends only the common headers.
     */
    public static Flowable<BaseHttpResult> postForBaseResult(String url, Map<String, String> params) {
        PostRequest request = OkGo.post(url).params(params);
        return ((Flowable<Response<BaseHttpResult>>) request.converter(new JsonConvert<BaseHttpResult>() {
        }).adapt(new FlowableResponse<BaseHttpResult>()))
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<BaseHttpResult>transformerResponse())
                .doOnError(commErrorHandler)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The folder and the pool size of three apply to the whole OkDownload singleton, so they also
     * affect downloads started elsewhere.
     */
    public static void downloadFile(String url, String path, FileDownloadListener subscriber) {
        OkDownload.getInstance().setFolder(path);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        // A task already held for this url gets the listener registered and is then removed, so
        // the new task below does not reuse it.
        if (OkDownload.getInstance().hasTask(url)) {
            DownloadTask existedTask = OkDownload.getInstance().getTask(url);
            existedTask = existedTask.register(subscriber);
            if (null != existedTask) {
                existedTask.remove();
            }

        }
        // The new task is saved before the listener is attached and the download is started.
        apkDownloadTask = OkDownload.request(url, OkGo.get(url));
        apkDownloadTask.save().register(subscriber).start();
    }

    /**
     * Removes the task for url if OkDownload holds one; an unknown url is ignored.
     */
    public static void cancelDownload(String url) {
        if (OkDownload.getInstance().hasTask(url)) {
            DownloadTask existedTask = OkDownload.getInstance().getTask(url);
            if (null != existedTask) {
                existedTask.remove();
            }
        }
    }

    /**
     * Posts the credentials and reports the outcome as a sticky LoginEvent, so a screen that
     * subscribes later still receives the last result.
     */
    public static void login(Context context, String url, final String account, String reserved, String password, String deviceId, final String appId, String appVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("deviceId", deviceId);
        // Appending "" turns a null appId into the text "null" instead of leaving a null value in
        // the map.
        params.put("appId", appId + "");
        params.put("appVersion", appVersion);
        // The TypeToken captures the full envelope type so that the data field is parsed as
        // BLogin.
        Type type = new TypeToken<BaseHttpResult<BLogin>>(){}.getType();
        BaseHttp.<BLogin>postForJsonResult(url,params,type).subscribeWith(new ResourceSubscriber<BLogin>() {
            @Override
            public void onNext(BLogin loginResultBean) {
                // The login data is serialized back to JSON with Gson and sent together with the
                // request url.
                EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Success, new Gson().toJson(loginResultBean) , url));
            }

            @Override
            public void onError(Throwable t) {
                // Server result codes choose the event status: for example, 3003 gives Fail with
                // the server message, 4003 gives BindError, and any other code gives Fail with the
                // server message, or a fixed fallback when that message is empty.
                if(t instanceof HttpBadCodeException){
                    HttpBadCodeException exception = (HttpBadCodeException) t;
                    int resultCode = exception.getResultCode();
                    if (resultCode == 3002 || resultCode == 3003 || resultCode == 3004 || resultCode == 3005) {
                        EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail, exception.getMessage(), exception.getUrl()));
                    }else if (resultCode == 4003) {
                        EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.BindError, exception.getMessage(), exception.getUrl()));
                    }else {
                        if(!TextUtils.isEmpty(exception.getMessage())){
                            EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail, exception.getMessage(), exception.getUrl()));
                        }else {
                            EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail, TextUtils.isEmpty(exception.getMessage()) ? "登录失败" : exception.getMessage(), exception.getUrl()));
                        }
                    }

                }else if(t instanceof IOException){
                    // IOException covers network failures; these events carry a fixed network
                    // message and an empty url.
                    EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail, "网络连接失败,请稍后重试","" ));
                }else {
                    // Any other error type gets a fixed failure message and an empty url.
                    EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.Status.Fail, "登录失败", ""));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The session key travels as a header and the request body has no params.
     */
    public static void logout(final String url, String sessionKey) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", sessionKey);
        Map<String, String> params = new HashMap<>();
        postForBaseResult(url, params, headers).subscribeWith(new ResourceSubscriber<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult o) {
                // Success is reported for any emitted body, whatever result it carries, because
                // postForBaseResult does not inspect it.
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.Status.Success, "", url));
            }

            @Override
            public void onError(Throwable t) {
                // Every error, not only a network error, is reported with the same fixed
                // network-failure message.
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.Status.Fail, "网络连接失败，请稍后重试", url));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Looks up the user given by searchUid; the result or the error goes out as a sticky
     * GetUserDetailEvent.
     */
    public static void getUserDetail(String url, String searchUid, String sessionKey) {
        Map<String, String> params = new HashMap<>();
        params.put("searchUid", searchUid);
        Type type = new TypeToken<BaseHttpResult<UserInfo>>(){}.getType();
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey",sessionKey);
        BaseHttp.<UserInfo>postForJsonResult(url,params,headers,type).subscribeWith(new ResourceSubscriber<UserInfo>() {
            @Override
            public void onNext(UserInfo userDetailBean) {
                EventBus.getDefault().postSticky(new GetUserDetailEvent(GetUserDetailEvent.Status.Success, userDetailBean ,"操作成功", url));
            }

            @Override
            public void onError(Throwable t) {
                // Failure events keep the throwable itself, so subscribers can check its type, for
                // example to tell null data apart from an HTTP error.
                EventBus.getDefault().postSticky(new GetUserDetailEvent(GetUserDetailEvent.Status.Fail, url, t.getMessage(), t));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * platform is always sent as "android" together with the caller's appId.
     */
    public static void checkUpgrade(String url, String sessionKey, String appId) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", sessionKey);
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("platform", "android");
        Type type = new TypeToken<BaseHttpResult<BCheckUpgradeResult>>(){}.getType();
        BaseHttp.<BCheckUpgradeResult>postForJsonResult(url,params,headers,type).subscribeWith(new ResourceSubscriber<BCheckUpgradeResult>(){


            @Override
            public void onNext(BCheckUpgradeResult checkUpgradeResult) {
                EventBus.getDefault().postSticky(new CheckupgradeEvent(CheckupgradeEvent.Status.Success, checkUpgradeResult, "操作成功", url));
            }

            @Override
            public void onError(Throwable t) {
                // As in getUserDetail, a success with null data arrives here as an
                // HttpNullDataException.
                EventBus.getDefault().postSticky(new CheckupgradeEvent(CheckupgradeEvent.Status.Fail, url, t.getMessage(), t));
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Requests a route address as a single string and reports it as a sticky JoinRouteEvent, with
     * the ip and port split out.
     */
    public static void joinRoute(String url, String sessionKey, String appId, String sys, String clientId) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", sessionKey);
        Map<String, String> params = new HashMap<>();
        params.put("appId" , appId);
        params.put("sys",sys);
        params.put("clientId",clientId);
        Type type = new TypeToken<BaseHttpResult<String>>(){}.getType();
        BaseHttp.<String>postForJsonResult(url, params, headers, type).subscribeWith(new ResourceSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // Null data has already been routed to onError by transformerToData, so only an
                // empty string reaches this branch.
                if(TextUtils.isEmpty(s)){
                    EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "服务器返回结果不正确，请稍后重试", url, "服务器返回数据为空"));
                    return;
                }
                // The first comma-separated entry is expected as "ip:port"
                String[] strings = s.split(",");
                String ip = "";
                String port = "";
                if (strings != null && strings.length >= 1) {
                    String[] ips = strings[0].split(":");
                    if (ips != null && ips.length == 2) {
                        ip = ips[0];
                        port = ips[1];
                    }
                }
                // Both parts must be non-empty; ":8080" splits into an empty ip and a port of
                // "8080", so it also fails.
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                    EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Success, ip, port, url, "操作成功"));
                } else {
                    EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "服务器返回结果不正确，请稍后重试", url, "服务器返回ip或端口为空"));
                }
            }

            @Override
            public void onError(Throwable t) {
                // Any error, including a server result code or null data, is reported with the
                // network-failure message.
                EventBus.getDefault().postSticky(new JoinRouteEvent(JoinRouteEvent.Status.Fail, "网络连接失败，请稍后重试", url, "网络连接失败"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    }
