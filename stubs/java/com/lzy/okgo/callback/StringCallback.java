/* Stand-in for OkGo's StringCallback (not served here). */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return new StringConvert().convertResponse(response);
    }

    @Override
    public void onError(Response<String> response) {
    }
}
