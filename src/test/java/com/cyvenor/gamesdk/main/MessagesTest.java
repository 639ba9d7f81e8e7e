/*
 * Tests the message center of a logged-in player, using the server's welcome message. Opening the
 * message shows its title, a date and the body, and marks it read on the server. The test then
 * swipes the row left to reveal its menu and taps the first menu item to delete it. Both changes
 * are checked on StubServer.MESSAGES and in the list, which ends on the empty view.
 */
package com.cyvenor.gamesdk.main;

import static com.cyvenor.gamesdk.main.UserSession.click;
import static com.cyvenor.gamesdk.main.UserSession.row;
import static com.cyvenor.gamesdk.main.UserSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageDetailActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message center: list, open (marks read), swipe a row to delete it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * The swipe fakes a finger drag inside the list, because a plain click would not open the
     * row's menu.
     */
    private static void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 10px from the list's right edge at the row's vertical centre. Ten
        // moves of 30px, 10ms apart, follow, and it lifts 300px left at 120ms; with a 480px wide
        // list it goes from x 470 to x 170.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
    }

    @Test
    public void openMarksReadAndSwipeDeletes() {
        AppHost host = UserSession.userCenter("13800000031");
        // This is the server's own list for the player, so the later checks see it change when the
        // message is read or deleted.
        List<JSONObject> messages = StubServer.MESSAGES.get(UserInfoCache.getInstance().getUnionId());
        click(host.front(), "ll_userCenter_toMessageCenter");
        ImgoMessageListActivity center = host.until(ImgoMessageListActivity.class);
        host.until("welcome message", () -> texts(center).contains("欢迎加入游戏！"));
        ListView list = UserSession.view(center, "lv_message_list");

        // performItemClick goes through the list's item listener, just as a tap on that row would.
        list.performItemClick(row(list, "欢迎"), 0, 0);
        ImgoMessageDetailActivity detail = host.until(ImgoMessageDetailActivity.class);
        // The pattern expects the title, then a date that starts with four digits and a hyphen,
        // then the body, in that order.
        assertTrue(texts(detail), texts(detail).matches(".*欢迎\\|\\d{4}-.*\\|欢迎加入游戏！.*"));
        // Status "1" on the server record means the message was marked read when it was opened.
        host.until("read on the server", () -> "1".equals(messages.get(0).getString("status")));
        detail.onBackPressed();
        host.until("list again", () -> host.front() == center);

        // The row is looked up again because the list may have rebuilt its rows after the return
        // from the detail screen.
        View row = row(list, "欢迎");
        swipeLeft(list, row);
        // The row's first child is its swipe menu, which becomes visible only after the drag.
        View menu = ((ViewGroup) row).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        // The server's list empties first, and the adapter count is then awaited separately
        // because the list reloads asynchronously.
        host.until("deleted on the server", messages::isEmpty);
        host.until("list empty", () -> list.getAdapter().getCount() == 0);
        // With no rows left, the list screen must show its empty view instead.
        assertTrue(UserSession.view(center, "view_message_empty").isShown());
    }
}
