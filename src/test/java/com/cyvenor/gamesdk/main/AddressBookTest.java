/*
 * Logs a user into the user center through UserSession and opens the address book from the user
 * info screen. Each step is checked on the on-screen list and in the addresses the stub stored for
 * the user's union id. The first test adds two entries, moves the default, then edits one and
 * deletes it. The second checks that save is disabled while the name or phone is empty. The third
 * checks that changing the name on edit keeps the chosen region.
 */
package com.cyvenor.gamesdk.main;

import static com.cyvenor.gamesdk.main.UserSession.click;
import static com.cyvenor.gamesdk.main.UserSession.row;
import static com.cyvenor.gamesdk.main.UserSession.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserInfoActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The address book from the user info screen: add, edit, delete after its confirm dialog, set default; and the checks before saving. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Goes from the user center to user info and then to the address book, and waits for the
     * empty-book add link, so callers always start from an empty list.
     */
    private static ImgoAddressManageActivity addressBook(AppHost host) {
        click(host.front(), "rl_userCenter_toUserInfo");
        click(host.until(ImgoUserInfoActivity.class), "ll_user_info_receipt_info");
        ImgoAddressManageActivity book = host.until(ImgoAddressManageActivity.class);
        host.until("empty address book", () -> view(book, "tv_display_address_add_for_empty").isShown());
        return book;
    }

    /**
     * view returns null until the list exists, so the wait checks for null before reading the
     * list's texts.
     */
    private static ListView listed(AppHost host, ImgoAddressManageActivity book, String name) {
        host.until(name + " listed", () -> view(book, "lv_display_address_adsList") != null
                && AppHost.texts(view(book, "lv_display_address_adsList")).contains(name));
        return view(book, "lv_display_address_adsList");
    }

    /**
     * Returns the stub's stored entries for the logged-in user; index 0 is the first address
     * added, as the status and name checks below rely on.
     */
    private static List<JSONObject> saved() {
        return StubServer.ADDRESSES.get(UserInfoCache.getInstance().getUnionId());
    }

    @Test
    public void addEditSetDefaultAndDelete() {
        AppHost host = UserSession.userCenter("13800000021");
        ImgoAddressManageActivity book = addressBook(host);
        click(book, "tv_display_address_add_for_empty");
        // The first address is saved from the empty-book link.
        UserSession.saveAddress(host, book, "甲", "13900000001");
        listed(host, book, "甲");
        // Later additions use the bottom link instead.
        click(book, "tv_display_address_add_for_bottom");
        UserSession.saveAddress(host, book, "乙", "13900000002");
        ListView list = listed(host, book, "乙");
        // a new address is saved as the default
        assertTrue(((CheckBox) view(row(list, "乙"), "cb_default_address")).isChecked());
        assertFalse(((CheckBox) view(row(list, "甲"), "cb_default_address")).isChecked());

        // Tapping the first address's checkbox makes it the default. The stub marks it status 1
        // and the other status 2, and the wait also needs the loading frame hidden before the list
        // is read again.
        view(row(list, "甲"), "cb_default_address").performClick();
        host.until("甲 is the default", () -> saved().get(0).getIntValue("status") == 1
                && !view(book, "ilf_address_mange_loadingFrame").isShown());
        assertEquals(2, saved().get(1).getIntValue("status"));

        // Edit opens the form filled with the row's current name.
        view(row(list, "甲"), "tv_address_info_edit").performClick();
        host.until("edit page", () -> view(book, "et_user_center_modify_address_name") != null);
        assertEquals("甲", ((TextView) view(book, "et_user_center_modify_address_name")).getText().toString());
        UserSession.saveAddress(host, book, "丙", "13900000003");
        list = listed(host, book, "丙");
        // The edit replaces the first entry in place, so index 0 now holds the new name.
        assertEquals("丙", saved().get(0).getString("name"));

        // Delete first shows a confirm dialog; only tapping 确定 removes the entry.
        view(row(list, "丙"), "tv_address_info_delete").performClick();
        assertTrue(AppHost.describe(book).contains("确认要删除这条地址吗？"));
        LoginSteps.tap(host, "确定");
        // The stub's removal and the list's refresh are waited for separately, in that order.
        host.until("丙 deleted", () -> saved().size() == 1);
        host.until("list shows 乙 alone", () -> !AppHost.texts(view(book, "lv_display_address_adsList")).contains("丙"));
        assertEquals("乙", saved().get(0).getString("name"));
    }

    @Test
    public void emptyNameOrPhoneIsNotSaved() {
        AppHost host = UserSession.userCenter("13800000022");
        ImgoAddressManageActivity book = addressBook(host);
        click(book, "tv_display_address_add_for_empty");
        UserSession.fillAddress(host, book, "丁", "13900000004");
        View save = view(book, "btn_user_center_modify_addr_save");
        // Clearing either field disables save, and filling both enables it again.
        UserSession.type(book, "et_user_center_modify_address_name", "");
        assertFalse(save.isEnabled());
        UserSession.type(book, "et_user_center_modify_address_name", "丁");
        UserSession.type(book, "et_user_center_modify_address_phone", "");
        assertFalse(save.isEnabled());
        UserSession.type(book, "et_user_center_modify_address_phone", "13900000004");
        assertTrue(save.isEnabled());
    }

    @Test
    public void editingTheNameKeepsTheRegion() {
        AppHost host = UserSession.userCenter("13800000023");
        ImgoAddressManageActivity book = addressBook(host);
        click(book, "tv_display_address_add_for_empty");
        UserSession.fillAddress(host, book, "戊", "13900000005");
        ((Spinner) view(book, "sp_addr_chooser_province")).setSelection(1);
        host.run(500);
        ((Spinner) view(book, "sp_addr_chooser_district")).setSelection(1);
        host.run(500);
        click(book, "btn_user_center_modify_addr_save");
        ListView list = listed(host, book, "戊");
        // The stored district holds the whole chosen region as one string.
        assertEquals("湖南省长沙市岳麓区", saved().get(0).getString("district"));

        view(row(list, "戊"), "tv_address_info_edit").performClick();
        // This save changes only the name, so the same district string must still be stored
        // afterwards.
        UserSession.saveAddress(host, book, "己", "13900000005");
        listed(host, book, "己");
        assertEquals("湖南省长沙市岳麓区", saved().get(0).getString("district"));
    }
}
