/*
 * Opens the FAQ screen from the user info screen of a logged-in player and checks its list. It
 * waits for four rows and reads the first row's title. It then taps that row twice, and the
 * sub-title view inside it appears and then hides again.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ, an expandable list read from res/xml. */
@RunWith(RobolectricTestRunner.class)
public class ImgoCommonQuestionTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void questionsListedAndATapShowsThenHidesTheAnswer() {
        BuoySteps.player("13800138006", "secret6");
        AppHost host = BuoySteps.loggedIn("13800138006");
        BuoySteps.openUserInfo(host);
        BuoySteps.click(host, "ll_user_info_common_question");
        host.until(ImgoCommonQuestionActivity.class);

        ListView list = (ListView) BuoySteps.view(host, "lv_common_question_list");
        // Waits because the rows are laid out after the screen opens; getChildCount counts only
        // the attached row views, so 4 also means all four rows are laid out.
        host.until("questions listed", () -> list.getChildCount() == 4);
        View first = list.getChildAt(0);
        // The answer is the row's own txt_sub_title view, so the visibility checks concern this
        // row only.
        View answer = first.findViewById(R.id.txt_sub_title);
        assertEquals("忘记密码怎么办？", AppHost.texts(first).get(0));
        // The answer starts hidden; each click toggles it, so the second click brings it back to
        // hidden.
        assertFalse(answer.isShown());
        first.performClick();
        assertTrue(answer.isShown());
        first.performClick();
        assertFalse(answer.isShown());
    }
}
