/* Stand-in for OkRx2's FlowableResponse (not served here): the whole Response as a Flowable. */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class FlowableResponse<T> implements CallAdapter<T, Flowable<Response<T>>> {
    @Override
    public Flowable<Response<T>> adapt(Request<T, ?> request) {
        return Flowable.create(emitter -> {
            Response<T> response = request.execute();
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.onError(response.getException());
            }
        }, BackpressureStrategy.BUFFER);
    }
}
