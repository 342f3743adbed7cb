/* Stand-in for OkRx2's ObservableBody (not served here): the converted body as an Observable. */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.create(emitter -> {
            Response<T> response = request.execute();
            if (response.isSuccessful()) {
                emitter.onNext(response.body());
                emitter.onComplete();
            } else {
                emitter.onError(response.getException());
            }
        });
    }
}
