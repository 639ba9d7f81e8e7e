/*
 * Exercises FusionPluginAgreement's dialog both inside a full launch and on a bare activity. The
 * launch test taps refuse, continue and the link. It checks that the text swaps to the refusal
 * wording and back, that the link opens a ScaleActivity loading the agreement page, and that
 * agreeing reaches login and stores a preference flag. Once the flag is set, showDialog answers
 * true at once. The second test refuses twice and expects exit status 0.
 */
package com.cyvenor.fusion.plugin;

import static com.cyvenor.gamesdk.main.activity.SdkWebScreensTest.find;
import static com.cyvenor.gamesdk.main.activity.SdkWebScreensTest.shown;
import static com.cyvenor.gamesdk.main.activity.SdkWebScreensTest.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.android.helix.activity.ScaleActivity;
import com.cyvenor.fusion.utils.PreferenceUtils;
import com.cyvenor.fusion.widget.AgreementTextView;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The agreement dialog that the fusion SDK shows at its first init (plugin type 8 in mango_fusion.xml). */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * The stub server starts once per class, and its records are cleared before each test.
     */
    @BeforeClass public static void server() { AppHost.startServer(); }
    @Before public void reset() { StubServer.reset(); }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the dialog's text view, or null while none is on screen; the waits rely on that
     * null.
     */
    private static AgreementTextView agreementText() {
        return shown(AgreementTextView.class);
    }

    @Test
    public void showsAtFirstInitRefuseAsksAgainLinkOpensThePageAgreeGoesOnAndIsRemembered() {
        AppHost host = AppHost.launch(false);
        host.until("privacy dialog answered", () -> host.tap("同意"));
        host.until("agreement dialog", () -> agreementText() != null);
        // The first text is kept so that a later check can confirm that continue restores exactly
        // this wording.
        String agreement = agreementText().getText().toString();
        assertTrue(agreement.contains("《用户协议》"));

        // Refuse keeps the dialog open, and the same view now holds wording that begins with the
        // refusal notice.
        assertTrue(host.tap("退出"));
        assertTrue(agreementText().getText().toString().startsWith("　　如您不同意《用户协议》"));
        assertTrue(host.tap("继续"));
        assertEquals(agreement, agreementText().getText().toString());

        // the reader taps the link in the text
        AgreementTextView text = agreementText();
        tapLink(text);
        ScaleActivity page = host.until(ScaleActivity.class);
        assertEquals("https://game.example/activity/app/hba/agreement.html", shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // Back from the agreement page returns to the game activity with the dialog still up, so
        // continue can then be tapped.
        page.onBackPressed();
        host.until(WebViewActivity.class);

        assertTrue(host.tap("继续"));
        host.until(ImgoLoginActivity.class);
        // The agreement is remembered under this preference key, which the next showDialog reads.
        assertTrue(PreferenceUtils.getFlag(app, "mango_fusion_plugin_agreement_agreed"));
        // once agreed, the next init goes on without the dialog
        boolean[] agreed = {false};
        new FusionPluginAgreement(host.front()).showDialog(agree -> agreed[0] = agree);
        assertTrue(agreed[0]);
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        // A plain activity is enough here, since the dialog needs only a host activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new FusionPluginAgreement(game).showDialog(agree -> { });
        // One view reference is clicked twice, so the first dialog and the exit dialog that
        // follows must both use btn_negative.
        View refuse = game.findViewById(R.id.btn_negative);
        refuse.performClick(); // asks again: the exit dialog, whose refuse ends the app
        assertEquals(Integer.valueOf(0), AppHost.exitStatus(refuse::performClick));
        assertTrue(game.isFinishing());
    }
}
