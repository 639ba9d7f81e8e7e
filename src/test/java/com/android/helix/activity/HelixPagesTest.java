/*
 * Robolectric tests of the helix pages against a stub server that AppHost starts once per class
 * and that StubServer.reset clears before each test. ScaleActivity is the full-screen page and
 * CenterActivity is the dialog page. Each test starts one of them from the application context,
 * opens it through openStarted and drives its HelixWebView through Robolectric shadows. The bridge
 * is called in-process through the "_helix" interface object rather than from page JavaScript.
 * Event delivery is checked through EventReceiver subclasses.
 */
package com.android.helix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyvenor.gamesdk.main.activity.SdkWebScreensTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.ProgressBar;

import com.android.helix.receiver.EventReceiver;
import com.android.helix.widget.HelixWebView;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.event.EventBus;
import com.cyvenor.fusion.event.Subscribe;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The helix pages: the full-screen page and the dialog page with the bridge its page calls. */
@RunWith(RobolectricTestRunner.class)
public class HelixPagesTest {
    @BeforeClass public static void server() { AppHost.startServer(); }
    @Before public void reset() { StubServer.reset(); }

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the page's JavaScript calls: _helix.call("ns.method", argsJson, callbackName). */
    private static String js(HelixWebView web, String method, String args, String callback) {
        // Takes the object registered under "_helix" from the shadow and calls it directly,
        // returning the string the page would receive. The callback names a function whose answer
        // is evaluated later as JavaScript.
        return ((HelixWebView.Dispatcher) shadowOf(web).getJavascriptInterface("_helix")).call(method, args, callback);
    }

    /** Opens the page the code started from the application context. */
    private AppHost openStarted() {
        AppHost host = AppHost.open(shadowOf(app).getNextStartedActivity());
        // Pops the start that the front activity also recorded, so later reads of its start queue
        // see only newer starts.
        shadowOf(host.front()).getNextStartedActivityForResult(); // the same start, opened above
        return host;
    }

    /**
     * Collects each payload delivered to its keyboardBack handler under id 8.
     */
    static class Events extends EventReceiver {
        final List<String> seen = new ArrayList<>();

        @Subscribe(ids = {8})
        private void keyboardBack(String json) {
            seen.add(json);
        }
    }

    @Test
    public void fullScreenPageShowsUrlTitleAndBackPublishesKeyboardBack() {
        ScaleActivity.startActivity(app, "https://game.example/agreement.html", "用户协议");
        AppHost host = openStarted();
        ScaleActivity page = host.until(ScaleActivity.class);
        HelixWebView web = page.webView;
        assertEquals("https://game.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("用户协议"));

        Events events = new Events();
        page.onBackPressed();
        // Lets the host run queued work, so the event published by the back press is delivered
        // before the checks.
        host.run(100);
        assertTrue(page.isFinishing());
        // Exactly one delivery is expected, carrying the keyboardBack action.
        assertEquals("[{\"action\":\"keyboardBack\"}]", events.seen.toString());
    }

    @Test
    public void aPageWhoseCertificateFailsIsNotLoadedWhenTheUserTapsContinue() {
        ScaleActivity.startActivity(app, "https://game.example/agreement.html", "用户协议");
        AppHost host = openStarted();
        HelixWebView web = host.until(ScaleActivity.class).webView;
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        // Drives the client's SSL-error path directly with an untrusted certificate; the handler
        // records which answer the page gives.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("game.example", "game.example", "", ""), "https://game.example/agreement.html"));
        assertTrue(host.tap("continue"));
        host.until("answered", () -> !answers.isEmpty());
        // Tapping continue must still end in cancel, with proceed never called.
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void pageLoadsWithItsRefererAndTheProgressBarFollowsItWhenEnabled() {
        HashMapParcelable params = new HashMapParcelable();
        params.append("4", "https://game.example/pay");
        params.append("0", "GET");
        params.append("2", "https://game.example/");
        params.append("b", true);
        ScaleActivity.startActivity(app, params, new HashMapParcelable());
        ScaleActivity page = openStarted().until(ScaleActivity.class);
        HelixWebView web = page.webView;
        // The value under "2" is expected back as the Referer header of the load.
        assertEquals("https://game.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        ProgressBar bar = find(page.getWindow().getDecorView(), ProgressBar.class);

        // Progress below 100 shows the bar at that value; 100 hides it with GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void dialogPageSizesItsWindowAndAnswersThePageBridge() {
        // The stub server serves this body to the fetchUrl call at the end of the test.
        StubServer.FILES.put("/pages/data.json", "{\"n\":1}".getBytes(StandardCharsets.UTF_8));
        HashMapParcelable params = new HashMapParcelable();
        params.append("4", "https://game.example/center.html");
        params.append("w.window.width", 600);
        params.append("w.window.height", 400);
        HashMapParcelable extras = new HashMapParcelable();
        extras.append("role", "knight");
        CenterActivity.startActivity(app, params, extras);
        AppHost host = openStarted();
        CenterActivity page = host.until(CenterActivity.class);
        WindowManager.LayoutParams lp = page.getWindow().getAttributes();
        // The window takes the width and height given under w.window.width and w.window.height.
        assertEquals(600, lp.width);
        assertEquals(400, lp.height);

        HelixWebView web = page.webView;
        assertTrue(js(web, "helix.getVersionInfo", "{}", null).contains("\"androidSdkVersion\":\"35\""));
        assertTrue(js(web, "helix.getAppInfo", "{}", null).contains("\"appId\":\"1001\""));
        assertTrue(js(web, "helix.getDeviceInfo", "{}", null).contains("\"platform\":\"1\""));
        assertTrue(js(web, "helix.getUserKey", "{}", null).contains("ukey"));
        assertEquals(app.getString(app.getApplicationInfo().labelRes), js(web, "helix.getAppName", "{}", null));
        // the extras are the page's store
        assertEquals("{\"key\":\"role\",\"value\":\"knight\"}", js(web, "helixStore.getValue", "{\"key\":\"role\"}", null));
        // Store calls answer with the strings "true" or "false". After removeValue the key is
        // gone, so containsKey flips from "true" to "false".
        assertEquals("true", js(web, "helixStore.setValue", "{\"key\":\"gold\",\"value\":\"9\"}", null));
        assertEquals("true", js(web, "helixStore.containsKey", "{\"key\":\"gold\"}", null));
        assertEquals("true", js(web, "helixStore.removeValue", "{\"key\":\"gold\"}", null));
        assertEquals("false", js(web, "helixStore.containsKey", "{\"key\":\"gold\"}", null));

        js(web, "helix.fetchUrl", "{\"url\":\"" + System.getProperty("backend.url") + "/pages/data.json\",\"referer\":\"https://game.example/\"}", "onData");
        // fetchUrl answers later, so the test waits until the callback shows up in the evaluated
        // JavaScript.
        host.until("fetchUrl answered", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onData("));
        // The body {"n":1} reaches the callback as a JavaScript string literal with its quotes
        // escaped.
        assertEquals("onData(\"{\\\"n\\\":1}\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pageEventsOpenAFullScreenPageAndCloseTheDialog() {
        CenterActivity.startActivity(app, new HashMapParcelable(), new HashMapParcelable());
        AppHost host = openStarted();
        CenterActivity page = host.until(CenterActivity.class);

        // publishEvent3 must open a full-screen page that loads the given URL; once that page
        // finishes, the dialog page is in front again.
        assertEquals("true", js(page.webView, "helix.publishEvent3", "{\"4\":\"https://game.example/rules.html\",\"1\":\"规则\",\"8\":\"true\"}", null));
        ScaleActivity scale = host.until(ScaleActivity.class);
        assertEquals("https://game.example/rules.html", shadowOf(scale.webView).getLastLoadedUrl());
        scale.finish();
        host.until(CenterActivity.class);

        // publishEvent4 must make the dialog page finish.
        js(page.webView, "helix.publishEvent4", "{}", null);
        host.until("dialog page closed", () -> page.isFinishing());
    }

    static class Failing extends EventReceiver {
        @Subscribe(ids = {8})
        private void keyboardBack(String json) {
            throw new IllegalStateException(json);
        }

        /**
         * Overridden only so the test, which is outside EventReceiver's package, can call the
         * protected handle directly.
         */
        @Override
        protected boolean handle(int msg, Object... params) {
            return super.handle(msg, params);
        }
    }

    @Test
    public void anEventWhoseHandlerThrowsIsNotReportedAsHandled() {
        Failing failing = new Failing();
        EventBus.instance().publish(8, "{\"action\":\"keyboardBack\"}"); // the bus registers it as it delivers
        failing.unregister();
        // Calling handle directly with the same payload runs the throwing handler, and it must
        // come back false rather than true.
        assertFalse(failing.handle(8, "{\"action\":\"keyboardBack\"}"));
    }
}
