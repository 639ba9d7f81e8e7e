/*
 * Checks messages from the game page that the game screen handles without the SDKs. Each test logs
 * a new player in on its own number, sends one bridge message through PageSdkMessagesTest.page,
 * and runs the app until the clipboard, the pay web view or the toast list shows the effect.
 */
package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game page's messages that the game screen answers itself: copy, pay page, log, toast, and a broken message. */
@RunWith(RobolectricTestRunner.class)
public class PageMessagesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Reads the text of the first clip item, or null while nothing has been copied; the
     * broken-message test relies on that null.
     */
    private static String clipboard(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.hasPrimaryClip() ? clip.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000021");
        PageSdkMessagesTest.page(game, "DataListener", "{\"type\":\"actionCopy\",\"param\":\"GIFT-2026\"}");
        host.until("text copied", () -> clipboard(game) != null);
        assertEquals("GIFT-2026", clipboard(game));
    }

    @Test
    public void payPageLoadsInThePayWebView() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000022");
        // Kept to prove that the pay message loads its URL in the separate pay_webview and leaves
        // the game web view's last URL unchanged.
        String gameUrl = Login.gameUrl(game);
        PageSdkMessagesTest.page(game, "DataListener", "{\"type\":\"actionPayFun1\",\"param\":{\"url\":\"https://pay.example/h5?o=1\"}}");
        WebView pay = game.findViewById(R.id.pay_webview);
        host.until("pay page loaded", () -> shadowOf(pay).getLastLoadedUrl() != null);
        assertEquals("https://pay.example/h5?o=1", shadowOf(pay).getLastLoadedUrl());
        assertEquals(gameUrl, Login.gameUrl(game));
    }

    @Test
    public void logIsNotShownAndToastShowsThePageText() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000023");
        PageSdkMessagesTest.page(game, "LogListener", "log line");
        PageSdkMessagesTest.page(game, "ToastListener", "背包已满");
        // ShadowToast records every toast shown, so the log text being absent from them shows that
        // LogListener does not toast.
        host.until("toast", () -> ShadowToast.showedToast("背包已满"));
        assertFalse(ShadowToast.showedToast("log line"));
    }

    @Test
    public void messageThatIsNotJsonIsDroppedAndTheNextOneRuns() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000024");
        PageSdkMessagesTest.page(game, "DataListener", "actionCopy:GIFT");
        // A fixed 200 ms run gives the dropped message time to act before asserting that nothing
        // was copied; the valid message after it proves the bridge still handles messages after a
        // parse failure.
        host.run(200);
        assertNull(clipboard(game));
        PageSdkMessagesTest.page(game, "DataListener", "{\"type\":\"actionCopy\",\"param\":\"GIFT\"}");
        host.until("text copied", () -> clipboard(game) != null);
    }
}
