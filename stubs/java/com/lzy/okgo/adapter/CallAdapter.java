/* Stand-in for OkGo's CallAdapter (not served here): wraps a request into a result type. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
