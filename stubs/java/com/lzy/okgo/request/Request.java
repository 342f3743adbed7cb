/*
 * Stand-in for OkGo's Request (not served here): collects url, headers and params, then runs the
 * call on okhttp3. Like OkGo, a 404 or 5xx answer is an error and any other answer goes to the
 * converter.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Converter<T> converter;
    protected String cacheKey;
    /**
     * The cache settings are only stored. Nothing in this stub reads them, so no answer is cached
     * or read from a cache, unlike OkGo, which caches by them.
     */
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = -1;

    public Request(String url) {
        this.url = url;
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    public String getUrl() {
        return url;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    protected abstract okhttp3.Request generateRequest();

    /** Sends the request on okhttp3 and returns the raw answer, retrying a timed-out call. */
    public okhttp3.Response rawExecute() throws IOException {
        int attempt = 0;
        while (true) {
            try {
                return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
            } catch (SocketTimeoutException e) {
                if (attempt++ >= OkGo.getInstance().getRetryCount()) {
                    throw e;
                }
            }
        }
    }

    /** Runs the call on the calling thread and converts the answer. */
    public Response<T> execute() {
        okhttp3.Response raw = null;
        try {
            raw = rawExecute();
            if (raw.code() == 404 || raw.code() >= 500) {
                raw.close();
                return Response.error(raw, new HttpException(raw.code(), "network error: " + raw.code()));
            }
            return Response.success(converter.convertResponse(raw), raw);
        } catch (Throwable e) {
            return Response.error(raw, e);
        }
    }

    /** Runs the call on a background thread and answers on the main thread. */
    public void execute(Callback<T> callback) {
        if (converter == null) {
            converter = callback;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response<T> response = execute();
            main.post(() -> {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            });
        }).start();
    }
}
