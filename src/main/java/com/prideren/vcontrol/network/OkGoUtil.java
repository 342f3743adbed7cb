/*
 * Configures OkGo and wraps its GET and POST calls as RxJava streams. init builds the shared
 * OkHttp client and computes the yt-user-agent header, so it should run before any request. Each
 * request adds the sessionKey and yt-user-agent headers and the appId parameter, and parses the
 * body into HttpResult. It does its work on the io scheduler and delivers on the main thread.
 * Depending on the method, it then either unwraps data or passes the HttpResult to the caller.
 */
package com.prideren.vcontrol.network;

import android.app.Application;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.basehttp.callback.JsonConvert;
import com.prideren.vcontrol.common.AccountHelper;
import com.prideren.vcontrol.common.Constants;
import com.prideren.vcontrol.network.exception.ExceptionHandler;
import com.prideren.vcontrol.util.YtuserAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkGoUtil {
    /**
     * Used alike for the connect, read and write timeouts: 10 * 1000 ms = 10 s.
     */
    private static final long DEFAULT_TIMEOUT = 10*1000;//超时时间
    /**
     * Set by init to the Gson JSON form of what YtuserAgent.getYtUserAgent returns, and sent as a
     * header on every request.
     */
    private static String YT_USER_AGENT= "";


    public static void init(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLogInterceptor logInterceptor = new HttpLogInterceptor("vControl_net_log");
        // 创建 http 调试工具
        logInterceptor.setPrintLevel(HttpLogInterceptor.Level.NONE);
        logInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(logInterceptor);
        // As a network interceptor, Stetho sees each request as sent on the wire, while the log
        // interceptor runs at application level.
        builder.addNetworkInterceptor(new StethoInterceptor());
        //超时时间设置
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS); //全局的读取超时时间 10s
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS); //全局的写入超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS); //全局的连接超时时间

        YT_USER_AGENT = new Gson().toJson(YtuserAgent.getYtUserAgent(application));

        // A retry count of 0 makes OkGo send each request once, with no automatic retry.
        OkGo.getInstance().init(application).setOkHttpClient(builder.build()).setRetryCount(0);
    }

    /**
     * Subscribes the observer and, through AutoDispose, ties the subscription to the lifecycle of
     * the observer's fragment, so it is disposed at the matching lifecycle event.
     */
    public static <T> void getRequest(String url, HttpParams params, final TypeToken<HttpResult<T>> reference, final RxObserver<T> subscriber){
        OkGoUtil.<T>getRequest(url, params, reference)
                .as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from(subscriber.getFragment())))
                .subscribeWith(subscriber);
    }

    public static <T> void postRequest(String url, HttpParams params, final TypeToken<HttpResult<T>> reference, final RxObserver<T> subscriber){
        OkGoUtil.<T>postRequest(url, params, reference)
                .as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from(subscriber.getFragment())))
                .subscribeWith(subscriber);
    }

    public static <T> Observable<T> getRequest(String url, HttpParams params, final TypeToken<HttpResult<T>> reference){
        // The TypeToken's type gives CustomJsonConvert the full HttpResult<T> type, including T.
        // The common parameters are added before the caller's.
        Observable<HttpResult<T>> getResult = OkGo.<HttpResult<T>>get(url)
                .headers(getHeader())
                .params(getCommonParams())
                .params(params)
                .converter(new CustomJsonConvert<HttpResult<T>>(reference.getType()){})
                .adapt(new ObservableBody<HttpResult<T>>());
        // Thread switching is applied first. handleResult then maps failures to ExceptionHandler's
        // exceptions and emits only the data of a successful result.
        return getResult.compose(OkGoUtil.<HttpResult<T>>io_main())
                .compose(OkGoUtil.<T>handleResult());
    }

    public static <T> Observable<T> postRequest(String url, HttpParams params, final TypeToken<HttpResult<T>> reference){
        Observable<HttpResult<T>> getResult = OkGo.<HttpResult<T>>post(url)
                .headers(getHeader())
                .params(getCommonParams())
                .params(params)
                .converter(new CustomJsonConvert<HttpResult<T>>(reference.getType()){})
                .adapt(new ObservableBody<HttpResult<T>>());

        return getResult.compose(OkGoUtil.<HttpResult<T>>io_main())
                .compose(OkGoUtil.<T>handleResult());
    }

    /**
     * Unlike the other requests, this one parses with JsonConvert and applies no handleResult.
     * Callers receive the whole HttpResult<String>, failed codes included, and errors are not
     * mapped.
     */
    public static Observable<HttpResult<String>> postRequest(String url, HttpParams params){
        Observable<HttpResult<String>> getResult = OkGo.<HttpResult<String>>post(url)
                .headers(getHeader())
                .params(getCommonParams())
                .params(params)
                .converter(new JsonConvert<HttpResult<String>>(){})
                .adapt(new ObservableBody<HttpResult<String>>());
        return getResult.compose(OkGoUtil.<HttpResult<String>>io_main());
    }

    public static <T> Observable<HttpResult<T>> postRequestWithCode(String url, HttpParams params, final TypeToken<HttpResult<T>> reference){
        Observable<HttpResult<T>> getResult = OkGo.<HttpResult<T>>post(url)
                .headers(getHeader())
                .params(getCommonParams())
                .params(params)
                .converter(new CustomJsonConvert<HttpResult<T>>(reference.getType()){})
                .adapt(new ObservableBody<HttpResult<T>>());
        // Transport and parse errors are mapped as elsewhere, but the HttpResult is emitted as is,
        // so the caller must check code or isSuccess itself.
        return getResult.compose(OkGoUtil.<HttpResult<T>>io_main())
                .onErrorResumeNext(new ErrorResumeFunction<T>());
    }

    private static HttpHeaders getHeader() {
        HttpHeaders headers = new HttpHeaders();
        // The session token is read from AccountHelper each time headers are built, so a changed
        // login applies to the next request.
        headers.put("sessionKey", AccountHelper.getToken());
        headers.put("yt-user-agent", YT_USER_AGENT);
        return headers;
    }

    private static HttpParams getCommonParams() {
        return new HttpParams("appId", Constants.APP_ID);
    }

    /**
     * 公共数据处理
     */
    private static <T> ObservableTransformer<T, T> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> ObservableTransformer<HttpResult<T>, T> handleResult() {
        // onErrorResumeNext comes before flatMap, so it maps only transport and parse errors. The
        // errors that ResponseFunction raises are already built by ExceptionHandler and pass
        // straight through.
        return observable -> observable.onErrorResumeNext(new ErrorResumeFunction<T>())
                .flatMap(new ResponseFunction<T>());
    }
    private static ObservableTransformer<HttpResult<String>, String> handleHttpResult() {
        return observable -> observable.onErrorResumeNext(new ErrorResumeFunction<String>())
                .flatMap(new ResponseFunction<String>());
    }

    /**
     * 规范网络错误数据类型
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends HttpResult<T> >> {
        @Override
        public ObservableSource<? extends HttpResult<T>> apply(Throwable throwable) throws Exception {
            // Any failure is replaced by the exception that ExceptionHandler.handleException
            // builds from it, so subscribers see the mapped exception instead of the raw one.
            return Observable.error(ExceptionHandler.handleException(throwable));
        }
    }

    /**
     * 服务器返回数据，code统一解析
     */
    private static class ResponseFunction<T> implements Function<HttpResult<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(HttpResult<T> httpResult) throws Exception {
            // There are three outcomes. Code 0 with data emits the data, and code 0 without data
            // fails with a data-null error carrying msg. Any other code, e.g.
            // {"code":5,"msg":"x"}, fails with a protocol error carrying 5 and "x".
            if (httpResult.isSuccess()) {
                if (httpResult.data != null) {
                    return Observable.just(httpResult.data);
                } else {
                    return Observable.error(ExceptionHandler.handleDataNullException(httpResult.msg));
                }
            } else {
                return Observable.error(ExceptionHandler.handleProtocolException(httpResult.code, httpResult.msg));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> fromJsonObject(Reader reader, Class<T> clazz) {

        ParameterizedTypeImpl type = new ParameterizedTypeImpl(HttpResult.class, new Class[]{clazz});
        return new Gson().fromJson(reader, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<List<T>> fromJsonArray(Reader reader, Class<T> clazz) {
        // Builds HttpResult<List<clazz>> at runtime in two steps: first List<clazz>, then
        // HttpResult with that list as its only argument.
        ParameterizedTypeImpl listImpl = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(HttpResult.class, new Type[]{listImpl});
        return new Gson().fromJson(reader, type);
    }


    /**
     * Lets Gson see a generic type assembled from Class objects at runtime. A null args array
     * becomes empty, and a null owner type marks a top-level class.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {

        private final Class raw;

        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }

}
