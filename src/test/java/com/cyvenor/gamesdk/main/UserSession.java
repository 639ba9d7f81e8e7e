package com.cyvenor.gamesdk.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;

import org.robolectric.RuntimeEnvironment;

/** A new player logs in by SMS code on the login screen (real-name form filled in), then opens the user center as the buoy does. */
final class UserSession {

    private UserSession() {
    }

    static AppHost userCenter(String phone) {
        AppHost login = LoginSteps.openLogin();
        Login.smsLogin(login, phone);
        login.until("logged in", () -> UserInfoCache.getInstance().isLoggedIn() && login.front() == null);
        // the buoy's tap opens the user center with this intent
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ImgoUserCenterActivity.class));
        host.until(ImgoUserCenterActivity.class);
        return host;
    }

    /** On the address screen's edit page: types the fields, waits for the region spinners, saves. */
    static void saveAddress(AppHost host, Activity a, String name, String phone) {
        fillAddress(host, a, name, phone);
        click(a, "btn_user_center_modify_addr_save");
    }

    static void fillAddress(AppHost host, Activity a, String name, String phone) {
        host.until("edit page", () -> view(a, "et_user_center_modify_address_name") != null);
        type(a, "et_user_center_modify_address_name", name);
        type(a, "et_user_center_modify_address_phone", phone);
        type(a, "et_user_center_modify_address_detail_addr", "人民路1号");
        type(a, "et_user_center_modify_post_code", "100000");
        host.until("save enabled", () -> view(a, "btn_user_center_modify_addr_save").isEnabled());
    }

    /** The shown list row that holds the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppHost.texts(list));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String name) {
        return (T) root.findViewById(ResourceIds.getViewId(name));
    }

    static <T extends View> T view(Activity a, String name) {
        return view(a.getWindow().getDecorView(), name);
    }

    static void click(Activity a, String name) {
        view(a, name).performClick();
    }

    static void type(Activity a, String name, String text) {
        ((TextView) view(a, name)).setText(text);
    }

    static String texts(Activity a) {
        return String.join("|", AppHost.texts(a.getWindow().getDecorView()));
    }
}
