/* Stand-in for OkGo's GetRequest (not served here): params go into the query string. */
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return new okhttp3.Request.Builder().url(builder.build())
                .headers(Headers.of(headers.headersMap)).get().build();
    }
}
