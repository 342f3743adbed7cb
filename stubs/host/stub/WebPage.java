package stub;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prideren.jsbridge.bridge.CompletionHandler;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import java.net.URLDecoder;

/**
 * The web page's part, which Robolectric's web view does not run: calls the bridge object the app
 * registered, the way the page's script calls it (method name, JSON arguments, a callback name),
 * and reads the answer back from the script the app evaluates for that callback.
 */
public final class WebPage {

    private static int callbacks;

    private WebPage() {
    }

    public static WebView find(Host host) {
        for (View root : host.roots()) {
            WebView web = find(root);
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Calls a bridge method: one that answers through a callback is given one and waited for (null
     * when no answer came); one without is called plainly and its return value given back.
     */
    public static String call(Host host, WebView web, String method, String json) throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(web);
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        Object api = ReflectionHelpers.getField(web, "javascriptInterface");
        try {
            api.getClass().getMethod(method, JSONObject.class, CompletionHandler.class);
        } catch (NoSuchMethodException e) {
            String ret = (String) call.invoke(bridge, method, json);
            host.pump();
            return ret;
        }
        String callback = "dscb" + (++callbacks);
        JSONObject args = new JSONObject(json);
        args.put("_dscbstub", callback);
        call.invoke(bridge, method, args.toString());
        String prefix = callback + "(decodeURIComponent(\"";
        if (!host.waitUntil(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith(prefix), 15000)) {
            return null;
        }
        String script = shadow.getLastEvaluatedJavascript();
        String encoded = script.substring(prefix.length(), script.indexOf("\"))", prefix.length()));
        return URLDecoder.decode(encoded, "UTF-8");
    }
}
