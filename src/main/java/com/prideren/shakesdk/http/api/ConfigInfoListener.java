/*
 * Turns a raw JSON response string into a ConfigInfo for subclasses. The body is read as a
 * ResponseData wrapping a RemoteConfigInfo, and a success code sends the data through
 * RemoteConfigManager.parse. The result goes to onRevConfigInfo, while any other outcome ends in
 * onError.
 */
package com.prideren.shakesdk.http.api;

import com.google.gson.reflect.TypeToken;
import com.prideren.shakesdk.constants.ResponseCode;
import com.prideren.shakesdk.http.HttpResponseListener;
import com.prideren.basehttp.callback.Convert;
import com.prideren.shakesdk.util.LogUtil;

import java.lang.reflect.Type;

public abstract class ConfigInfoListener implements HttpResponseListener {

    @Override
    public void onResponse(String s) {
        ConfigInfo configInfo =null;
        try {
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson can build
            // the RemoteConfigInfo inside the response.
            Type type = new TypeToken<ResponseData<RemoteConfigInfo>>() {}.getType();
            ResponseData<RemoteConfigInfo> remoteConfigResponse = Convert.fromJson(s, type);
            if(ResponseCode.SUCCESS.equals( remoteConfigResponse.getCode())){
                configInfo = RemoteConfigManager.getInstance().parse(remoteConfigResponse.getData());
            }else {
                // A rejected code is reported once, with the code.
                onError(remoteConfigResponse.getCode());
                return;
            }
        } catch (Exception e) {
            // Exceptions are only logged, so control falls through to the empty-code onError
            // below.
            LogUtil.e("ConfigInfoListener error", e);
        }
        if(configInfo!=null){
            onRevConfigInfo(configInfo);
        }else {
            // Reached after any parse exception or a null parse result.
            onError("");
        }
    }

    public abstract void onRevConfigInfo(ConfigInfo configInfo);
}
