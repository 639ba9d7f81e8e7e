/*
 * Checks the SDK's web activities and notice screen under Robolectric. find walks a view tree
 * depth-first for the first view of a type, and shown applies it to each window AppHost reports.
 * tapLink fires a text's first clickable span. page uses reflection on the JavaScript interface
 * registered as ImgoGameSDKApi to call a bridge method as page script would. openStarted opens the
 * intent the SDK started from a bare game activity. The tests cover a title bar shown or hidden,
 * the bridge's user info and screen opening, a notice shown once per id, bridge toasts from a
 * thread without a Looper, and removal of finished screens from ActivityStack.
 */
package com.cyvenor.gamesdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;
import com.cyvenor.gamesdk.sdk.NoticeManager;
import com.cyvenor.gamesdk.widget.PrivacyTextView;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The SDK's own web screens (with and without title, the page's ImgoGameSDKApi bridge) and the notice screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebScreensTest {
    @BeforeClass public static void server() { AppHost.startServer(); }
    @Before public void reset() { StubServer.reset(); }

    /** The view of the type under v (also used by the fusion and helix page tests). */
    public static <T extends View> T find(View v, Class<T> type) {
        // The root itself is tested first, so find(view, View.class) returns the root.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // Children are searched in order and each subtree fully before its next sibling; a
        // non-group view that doesn't match gives null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T shown(Class<T> type) {
        // Every window is searched, so a view in a dialog is found as well as one in an activity;
        // null means no window holds one.
        for (View root : AppHost.windows()) {
            T found = find(root, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the first link of the text: LinkMovementMethod clicks the first clickable span at the tapped offset. */
    public static void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Takes the offset one past the first clickable span's start and asks for the spans at
        // that point, as a tap there would; a text with no ClickableSpan fails with
        // ArrayIndexOutOfBoundsException.
        int off = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0]) + 1;
        spanned.getSpans(off, off, ClickableSpan.class)[0].onClick(text);
    }

    private static View titleBar(Activity a) {
        return a.findViewById(R.id.igsb_web_titleBar);
    }

    /** What the page's JavaScript calls on ImgoGameSDKApi. */
    private static Object page(WebView web, String method, Object... args) throws Exception {
        // The shadow records interfaces added with addJavascriptInterface; if none is registered
        // under this name, api is null and getClass throws.
        Object api = shadowOf(web).getJavascriptInterface("ImgoGameSDKApi");
        for (Method m : api.getClass().getMethods()) {
            // Matches on name and argument count; the order getMethods returns decides between
            // overloads with the same count.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets the call through even when the interface's class itself is
                // not public.
                m.setAccessible(true);
                return m.invoke(api, args);
            }
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void privacyLinkOpensTheFullScreenPageWithItsTitleBar() {
        AppHost host = AppHost.launch(false);
        // shown searches every window, since the privacy text sits in a dialog rather than in the
        // front activity's layout.
        host.until("privacy dialog", () -> shown(PrivacyTextView.class) != null);
        tapLink(shown(PrivacyTextView.class));
        ImgoFullscreenWebActivity web = host.until(ImgoFullscreenWebActivity.class);
        // The link's target is checked as the URL last loaded into the activity's WebView.
        assertEquals("https://sdk.example.com/agreement.html", shadowOf((WebView) find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, titleBar(web).getVisibility());
        // the bar's close button closes the page, back on the privacy dialog
        assertTrue(host.tap("关闭"));
        // Both must hold: the full-screen page has left the front and the privacy text is again
        // found in some window.
        host.until("privacy dialog again", () -> !(host.front() instanceof ImgoFullscreenWebActivity) && shown(PrivacyTextView.class) != null);
    }

    /** Opens the screen that the code started from the game's activity. */
    private static AppHost openStarted(Activity game) {
        // getNextStartedActivity takes the intent the SDK started from the game activity, and
        // AppHost.open starts that intent itself.
        AppHost host = AppHost.open(shadowOf(game).getNextStartedActivity());
        shadowOf(host.front()).getNextStartedActivityForResult(); // the same start, opened above
        return host;
    }

    @Test
    public void webScreensShowTheirTitleBarAsAskedAndThePageOpensAScreenByName() throws Exception {
        // A plain platform Activity acts as the game's activity that calls the SDK.
        Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // Passing false asks for no title bar, which gives the full-screen variant, as asserted
        // below.
        ImgoGameSDK.getInstance().openInternalWebView(game, "https://sdk.example.com/rules.html", false);
        AppHost first = openStarted(game);
        ImgoFullscreenWebActivity full = first.until(ImgoFullscreenWebActivity.class);
        assertEquals(View.GONE, titleBar(full).getVisibility());
        full.finish();

        // Waits for the finished screen to leave before the second open, so that openStarted reads
        // the second intent.
        first.until("closed", () -> first.front() == null);
        // The two-argument call opens a plain ImgoWebActivity with its title bar shown.
        ImgoGameSDK.getInstance().openInternalWebView(game, "https://sdk.example.com/help.html");
        AppHost host = openStarted(game);
        ImgoWebActivity web = host.until(ImgoWebActivity.class);
        assertFalse(web instanceof ImgoFullscreenWebActivity);
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        assertEquals("https://sdk.example.com/help.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, titleBar(web).getVisibility());
        // Calls the WebChromeClient as a page reporting its title would; the bar must then show
        // that title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "帮助");
        assertTrue(AppHost.texts(titleBar(web)).contains("帮助"));

        // No one has logged in during this test, and getUserInfo returns an empty JSON object.
        assertEquals("{}", page(view, "getUserInfo"));
        // openPage takes an activity class name and JSON extras; the notice screen is one the
        // bridge opens.
        page(view, "openPage", ImgoNoticeActivity.class.getName(), "{}");
        host.until(ImgoNoticeActivity.class);
    }

    @Test
    public void thePageOpensNoScreenOutsideTheOnesItIsMeantToOpen() throws Exception {
        Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AppHost host = AppHost.open(new android.content.Intent(game, ImgoWebActivity.class).putExtra("extra_url", "about:blank"));
        ImgoWebActivity web = host.until(ImgoWebActivity.class);
        // The login screen is asked for through the same call, and the assertion below expects no
        // start to be recorded.
        page(find(web.getWindow().getDecorView(), WebView.class), "openPage", ImgoLoginActivity.class.getName(), "{}");
        // A null next intent means the web activity started no screen after it was opened.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void noticeShowsOncePerIdAndCloses() {
        Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The fetch is scheduled before any screen exists; the notice then opens over the web
        // screen once the host runs.
        NoticeManager.getInstance(game).scheduleFetch();
        AppHost host = AppHost.open(new android.content.Intent(game, ImgoWebActivity.class).putExtra("extra_url", "about:blank"));
        ImgoNoticeActivity notice = host.until(ImgoNoticeActivity.class);
        // The whole list of texts is compared, so any added or missing text on the notice fails
        // the test.
        assertEquals("[关闭, 公告, 欢迎来到游戏，祝您游戏愉快。]", AppHost.texts(notice.getWindow().getDecorView()).toString());
        assertTrue(host.tap("关闭"));
        host.until(ImgoWebActivity.class);

        // the same notice again: not shown
        NoticeManager.getInstance(game).scheduleFetch();
        // Three seconds of looper time let the second fetch finish; the web screen staying in
        // front shows that the notice with the same id was not shown again.
        host.run(3000);
        assertTrue(host.front() instanceof ImgoWebActivity);
        NoticeManager.getInstance(game).release();
    }

    @Test
    public void thePagesToastFromAThreadWithoutLooperShowsAndCanShowAgainLater() throws Exception {
        Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AppHost host = AppHost.open(new android.content.Intent(game, ImgoWebActivity.class).putExtra("extra_url", "about:blank"));
        WebView view = find(host.until(ImgoWebActivity.class).getWindow().getDecorView(), WebView.class);
        // Baseline toast count, so the final assertion counts only this test's two toasts.
        int shown = ShadowToast.shownToastCount();
        // A plain Thread has no Looper, and a toast shown directly on it would fail, so the bridge
        // must pass the toast to the main thread.
        Thread bridge = new Thread(() -> {
            try {
                page(view, "toast", "领取成功");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // join only waits for the bridge call; the toast shows when the main looper runs below.
        bridge.join();
        host.run(3000);
        // A second call, this time from the main thread, must show too, giving two toasts more
        // than the baseline.
        page(view, "toast", "领取成功");
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void aClosedScreenLeavesTheStackOfScreens() {
        Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AppHost host = AppHost.open(new android.content.Intent(game, ImgoWebActivity.class).putExtra("extra_url", "about:blank"));
        ImgoWebActivity web = host.until(ImgoWebActivity.class);
        web.finish();
        host.until("closed", () -> host.front() == null);
        // peek gives the top of ActivityStack, which must no longer be the finished screen.
        assertNotSame(web, ActivityStack.getInstance().peek());
    }
}
