/*
 * Transformers that turn OkGo Response flows into bodies, envelopes or the envelope's data, for
 * use in BaseHttp's request chains. A missing body or missing data becomes an
 * HttpNullDataException, and an unsuccessful HTTP response becomes an HttpBadServiceException.
 * createData and createResult wrap one value in a Flowable that emits it once and then completes.
 */
package com.prideren.basehttp;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.exception.HttpBadServiceException;
import com.prideren.basehttp.exception.HttpNullDataException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class RxUtils {

    /**
     * A null or empty body becomes "", so subscribers always receive a non-null string.
     */
    public static FlowableTransformer<Response<String>, String> transformerToString() {
        return new FlowableTransformer<Response<String>, String>() {

            @Override
            public Publisher<String> apply(@NonNull Flowable<Response<String>> upstream) {
                return upstream.flatMap(new Function<Response<String>, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull Response<String> response) throws Exception {
                        String str = response.body();
                        return createData(TextUtils.isEmpty(str) ? "" : str);

                    }
                });

            }
        };
    }


    /**
     * Passes the body through unchecked; a null body ends the flow with an error because the
     * emitter rejects null values.
     */
    public static <T> FlowableTransformer<Response<T>, T> transformerToResult() {
        return new FlowableTransformer<Response<T>, T>() {

            @Override
            public Publisher<T> apply(@NonNull Flowable<Response<T>> upstream) {
                return upstream.flatMap(new Function<Response<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(@NonNull Response<T> tResponse) throws Exception {
                        return createData(tResponse.body());
                    }
                });

            }
        };
    }


    /**
     * First step of the JSON chains: only a successful HTTP response with a parsed body continues,
     * and a missing body gives HttpNullDataException with code -1 and the request url.
     */
    public static <T> FlowableTransformer<Response<BaseHttpResult<T>>, BaseHttpResult<T>> transformerToBaseHttpResult() {
        return new FlowableTransformer<Response<BaseHttpResult<T>>, BaseHttpResult<T>>() {

            @Override
            public Publisher<BaseHttpResult<T>> apply(@NonNull Flowable<Response<BaseHttpResult<T>>> upstream) {
                return upstream.flatMap(new Function<Response<BaseHttpResult<T>>, Publisher<BaseHttpResult<T>>>() {
                    @Override
                    public Publisher<BaseHttpResult<T>> apply(@NonNull Response<BaseHttpResult<T>> response) throws Exception {
                        if (response.isSuccessful()) {
                            if (response.body() == null) {
                                return Flowable.error(new HttpNullDataException("服务器返回null", -1, response.getRawResponse().request().url().toString()));
                            }
                            return createResult(response);
                        } else {
                            // For example, an HTTP 500 response becomes an HttpBadServiceException
                            // carrying 500 and the url.
                            return Flowable.error(getThrowable(response));
                        }
                    }
                });

            }
        };
    }

    /**
     * Second step after transformerToBaseHttpResult; it replaces the envelope with its data field.
     */
    public static <T> FlowableTransformer<BaseHttpResult<T>, T> transformerToData() {
        return new FlowableTransformer<BaseHttpResult<T>, T>() {
            @Override
            public Flowable<T> apply(Flowable<BaseHttpResult<T>> upstream) {
                return upstream.flatMap(new Function<BaseHttpResult<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(BaseHttpResult<T> response) {
                        // A success with no data is reported as HttpNullDataException, so callers
                        // can tell it apart from a failed request.
                        if (response.data == null) {
                            return Flowable.error(new HttpNullDataException("服务器返回数据为空", -1, ""));
                        }
                        return createData(response.data);
                    }
                });
            }
        };
    }

    /**
     * Like transformerToResult, it makes no status or null checks; postForBaseResult relies on it.
     */
    public static <T> FlowableTransformer<Response<T>, T> transformerResponse() {
        return new FlowableTransformer<Response<T>, T>() {
            @Override
            public Publisher<T> apply(@NonNull Flowable<Response<T>> upstream) {
                return upstream.flatMap(new Function<Response<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(@NonNull Response<T> response) throws Exception {

                      return createData(response.body());

                    }
                });
            }
        };
    }


    /**
     * Reads the HTTP status code and the request url from the raw OkHttp response.
     */
    private static <T> Throwable getThrowable(Response<BaseHttpResult<T>> response) {
        return new HttpBadServiceException("服务器返回异常", response.getRawResponse().code(), response.getRawResponse().request().url().toString());

    }

    /**
     * The value is captured, so every subscription emits that same value once and then completes;
     * BUFFER holds it until downstream requests it.
     */
    public static <T> Flowable<T> createData(final T data) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception t) {
                    // An exception thrown while emitting is forwarded as onError instead of
                    // escaping subscribe.
                    emitter.onError(t);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Uses the same single-emission pattern as createData, but reads the body when subscription
     * happens.
     */
    public static <T> Flowable<BaseHttpResult<T>> createResult(final Response<BaseHttpResult<T>> response) {
        return Flowable.create(new FlowableOnSubscribe<BaseHttpResult<T>>() {
            @Override
            public void subscribe(FlowableEmitter<BaseHttpResult<T>> emitter) throws Exception {
                try {
                    emitter.onNext(response.body());
                    emitter.onComplete();
                } catch (Exception t) {
                    emitter.onError(t);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


}
