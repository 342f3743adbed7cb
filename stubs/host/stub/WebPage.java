package stub;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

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

    /** Calls a bridge method with a callback and waits for its answer; null when none came. */
    public static String call(Host host, WebView web, String method, String json) throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(web);
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        String callback = "dscb" + (++callbacks);
        JSONObject args = new JSONObject(json);
        args.put("_dscbstub", callback);
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, args.toString());
        String prefix = callback + "(decodeURIComponent(\"";
        if (!host.waitUntil(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith(prefix), 15000)) {
            return null;
        }
        String script = shadow.getLastEvaluatedJavascript();
        String encoded = script.substring(prefix.length(), script.indexOf("\"))", prefix.length()));
        return URLDecoder.decode(encoded, "UTF-8");
    }
}
