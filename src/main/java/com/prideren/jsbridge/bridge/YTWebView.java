/*
 * Exposes one JavaScript object to pages in this view and routes each call from it, by reflection,
 * to a Java object supplied later through setJavascriptInterface. The constructor turns on
 * JavaScript and DOM storage, installs VideoChromeClient and registers a Bridge under BRIDGE_NAME,
 * so all of these exist before any page loads. Bridge.call parses the JSON argument and chooses a
 * synchronous or callback signature. For the callback form it wraps the JavaScript function name
 * in a Completion, which later writes the result back through evaluateJavascript. Full-screen
 * video goes to whatever IVideoFullScreenCallback is set at that moment.
 */
package com.prideren.jsbridge.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * 带 JS 桥的 WebView：页面通过 window._dsbridge.call(方法名, 参数 json) 调用 Java 对象上
 * 带 @JavascriptInterface 的公开方法（含继承的方法）。参数中带 _dscbstub（回调函数名）时调用
 * (JSONObject, CompletionHandler) 形式并通过回调函数异步返回结果，否则调用 (JSONObject) 形式同步返回。
 */
public class YTWebView extends WebView {
    private static final String TAG = "YTWebView";
    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * Removed from the arguments before the call, so the Java method never sees this key.
     */
    private static final String CALLBACK_KEY = "_dscbstub";

    public interface IVideoFullScreenCallback {
        View getVideoLoadingProgressView();

        void onFullScreenShow(View view, WebChromeClient.CustomViewCallback callback);

        void onFullScreenHide();
    }

    /**
     * 把全屏视频交给 IVideoFullScreenCallback
     */
    public static class VideoChromeClient extends WebChromeClient {
        /**
         * The chrome client reads the view's videoCallback each time an event fires, so a callback
         * set after construction still takes effect.
         */
        private final YTWebView webView;

        public VideoChromeClient(YTWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (webView.videoCallback != null) {
                // Without a callback none of this runs and the view stays visible.
                // onHideCustomView does not make the view visible again, so onFullScreenHide has
                // to do that.
                webView.setVisibility(View.INVISIBLE);
                webView.videoCallback.onFullScreenShow(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (webView.videoCallback != null) {
                webView.videoCallback.onFullScreenHide();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webView.videoCallback == null ? null : webView.videoCallback.getVideoLoadingProgressView();
        }
    }

    /**
     * Used to move script evaluation onto the UI thread, because Bridge.call runs on the WebView's
     * JavaScript binder thread rather than the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until set. While it is null, every call from the page returns "".
     */
    private Object javascriptInterface;
    private IVideoFullScreenCallback videoCallback;

    public YTWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public YTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebChromeClient(new VideoChromeClient(this));
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    public void setVideoFullScreenCallback(IVideoFullScreenCallback callback) {
        videoCallback = callback;
    }

    /**
     * 执行一段脚本，可在任意线程调用
     */
    public void evaluateJavascript(String script) {
        // On the UI thread the script runs at once. From any other thread it is queued and runs
        // later, in posting order. The script's result is discarded.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> super.evaluateJavascript(script, null));
        }
    }

    public class Bridge {
        /**
         * The page receives this return value synchronously. Missing methods, bad JSON and
         * exceptions all produce "", so the page cannot tell them apart from an empty result.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            if (javascriptInterface == null) {
                Log.e(TAG, "no javascript interface for " + methodName);
                return "";
            }
            try {
                // A null or empty string becomes an empty object. Malformed JSON throws, is caught
                // below, and yields "". Example: {"a":1,"_dscbstub":"cb1"} takes the callback
                // branch with args {"a":1} and callback "cb1".
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                if (args.has(CALLBACK_KEY)) {
                    String callback = args.getString(CALLBACK_KEY);
                    args.remove(CALLBACK_KEY);
                    // Only the two-parameter form is tried here. If the target has only the
                    // one-parameter form, nothing runs.
                    Method method = find(methodName, JSONObject.class, CompletionHandler.class);
                    if (method != null) {
                        method.invoke(javascriptInterface, args, new Completion(callback));
                    }
                    // The page gets "" at once; the real result arrives later, when the Java
                    // method calls complete on the Completion.
                    return "";
                }
                Method method = find(methodName, JSONObject.class);
                if (method == null) {
                    return "";
                }
                Object ret = method.invoke(javascriptInterface, args);
                return ret == null ? "" : ret.toString();
            } catch (InvocationTargetException e) {
                Log.e(TAG, "call " + methodName + " failed", e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
            }
            return "";
        }

        private Method find(String name, Class<?>... parameterTypes) {
            try {
                // getMethod finds public methods, including inherited ones, but the parameter
                // types must be declared exactly as JSONObject (and CompletionHandler).
                Method method = javascriptInterface.getClass().getMethod(name, parameterTypes);
                // A public method without the annotation is treated as absent and logs nothing.
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    return method;
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "no method " + name);
            }
            return null;
        }
    }

    /**
     * There is one instance per asynchronous call, bound to the page's callback function name.
     */
    class Completion implements CompletionHandler {
        private final String callback;

        Completion(String callback) {
            this.callback = callback;
        }

        @Override
        public void setProgressData(String progressData) {
            // The function is kept after the call, so progress can be reported any number of times
            // before complete.
            evaluateJavascript(callback + "(decodeURIComponent(\"" + encode(progressData) + "\"));");
        }

        @Override
        public void complete() {
            complete("");
        }

        @Override
        public void complete(String retValue) {
            // Deletes window.<callback> after calling it, so complete must be the last call made
            // on this instance.
            evaluateJavascript(callback + "(decodeURIComponent(\"" + encode(retValue) + "\"));delete window." + callback + ";");
        }

        private String encode(String value) {
            try {
                // URLEncoder turns a space into "+", which decodeURIComponent would leave
                // unchanged. A literal "+" is already "%2B", so only spaces are rewritten.
                // Example: "a b&c" → "a+b%26c" → "a%20b%26c", which decodes back to "a b&c". Null
                // is sent as "".
                return URLEncoder.encode(value == null ? "" : value, "UTF-8").replaceAll("\\+", "%20");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
