/*
 * WebView with JavaScript and DOM storage on, whose page reaches Java objects only through one
 * "_helix" dispatcher. addJavascriptObject fills a namespace map, and the dispatcher reads that
 * map to find a target and calls its annotated method by reflection. invokeScript builds a call
 * expression from a function name and arguments and evaluates it; the dispatcher uses it to
 * deliver late results. dispatchDraw clips drawing to a rounded rectangle once setRadius is given
 * a positive value.
 */
package com.android.helix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.helix.listener.Consumer;
import com.android.helix.web.JsCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView of the helix pages. The page reaches the objects added with addJavascriptObject through
 * one interface, _helix.call("namespace.method", argsJson, callbackName): a method taking
 * (Object) answers with its result as a string, one taking (Object, Consumer) answers later by
 * calling the page's function callbackName with the value.
 */
public class HelixWebView extends WebView {

    private Activity ownerActivity;
    private int radius = 0;
    /**
     * A null namespace is stored under "", which is the key the dispatcher uses for method names
     * that have no dot.
     */
    private final Map<String, Object> javascriptObjects = new HashMap<>();

    public HelixWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Only this dispatcher is registered with the WebView itself; objects from
        // addJavascriptObject are reached through it.
        super.addJavascriptInterface(new Dispatcher(), "_helix");
    }

    public Activity getOwnerActivity() {
        return ownerActivity;
    }

    public void setOwnerActivity(Activity activity) {
        this.ownerActivity = activity;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // invalidate forces a redraw so the new clip radius is applied.
        invalidate();
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    public <T> void invokeScript(String name, Object[] args, final JsCallback<T> callback) {
        StringBuilder script = new StringBuilder(name).append('(');
        // A null args array gives just "name()".
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            // Strings are quoted and other values go through JSONObject.wrap, so args {"ok", 5,
            // null} give cb("ok",5,null).
            script.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(JSONObject.wrap(args[i])));
        }
        script.append(')');
        evaluateJavascript(script.toString(), new ValueCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceiveValue(String value) {
                if (callback != null) {
                    // The callback gets the raw JSON text that evaluateJavascript returns, passed
                    // as T without conversion.
                    callback.onResult((T) value);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius > 0) {
            Path path = new Path();
            // The rectangle is offset by the scroll position so the clip follows the visible area
            // as the content scrolls.
            path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                    radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    public class Dispatcher {

        @JavascriptInterface
        public String call(String method, String args, final String callbackName) {
            // "a.b.fn" splits into namespace "a.b" and method "fn"; a plain "fn" uses namespace ""
            // and method "fn".
            int dot = method.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
            String name = method.substring(dot + 1);
            if (target == null) {
                return "";
            }
            try {
                // Empty or null args become {}. Malformed args throw, are caught below, and the
                // call returns "".
                JSONObject param = new JSONObject(TextUtils.isEmpty(args) ? "{}" : args);
                // getMethods lists public methods, including inherited ones. The first annotated
                // method with a matching name and one or two parameters handles the call; matching
                // names with other parameter counts are skipped.
                for (Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                        continue;
                    }
                    if (m.getParameterTypes().length == 1) {
                        Object result = m.invoke(target, param);
                        return result == null ? "" : String.valueOf(result);
                    }
                    if (m.getParameterTypes().length == 2) {
                        m.invoke(target, param, new Consumer<String>() {
                            @Override
                            public void accept(final String value) {
                                // JavascriptInterface calls run off the UI thread, and WebView
                                // calls must run on it, so the script is posted.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeScript(callbackName, new Object[]{value}, null);
                                    }
                                });
                            }
                        });
                        // The synchronous answer is "", and the real value arrives later through
                        // callbackName.
                        return "";
                    }
                }
            } catch (Exception e) {
                // Errors thrown by the target method arrive wrapped by reflection and end up here
                // too, giving "".
                e.printStackTrace();
            }
            return "";
        }
    }
}
