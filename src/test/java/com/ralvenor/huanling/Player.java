package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

import java.util.ArrayList;
import java.util.List;

/** A logged-in player of the app (see Login) and the game page's pay messages and answers. */
public final class Player {

    public final AppHost host;
    private final WebViewActivity game;

    private Player(AppHost host, WebViewActivity game) {
        this.host = host;
        this.game = game;
    }

    /** Launches the app and logs a new player in by SMS code, with the id card given on the real-name form. */
    public static Player loggedIn(String phone, String idCard) {
        AppHost host = AppHost.launch(false);
        return new Player(host, Login.newPlayer(host, phone, idCard));
    }

    /** The page asks to pay (actionPayFun) for product p1 of role r1 on server s1. */
    public void pay(String productName, int amountFen) {
        JSONObject order = new JSONObject().fluentPut("mCpOrderId", "cp" + System.nanoTime()).fluentPut("mProductId", "p1")
                .fluentPut("mProductName", productName).fluentPut("mAmount", amountFen).fluentPut("mServerID", "s1")
                .fluentPut("mServerName", "一区").fluentPut("mGameRoleId", "r1").fluentPut("mGameRoleName", "勇者")
                .fluentPut("mGameRoleLevel", "12");
        JSONObject message = new JSONObject().fluentPut("type", "actionPayFun").fluentPut("param",
                new JSONObject().fluentPut("url", new JSONObject().fluentPut("pay_param", order.toJSONString())));
        WebView page = game.findViewById(R.id.webview);
        ((MyBridgeWebView.JsBridge) shadowOf(page).getJavascriptInterface("TZSDK")).DataListener(message.toJSONString());
    }

    /** Runs the app until the page gets a pay answer (ChannelSDK.payResponse), and returns it. */
    public String payAnswer() {
        host.until("pay answer on the page", () -> Login.gameUrl(game).startsWith("javascript:ChannelSDK.payResponse"));
        return Login.gameUrl(game);
    }

    /** The orders the pay screens created on the platform (not the fusion ones). */
    public static List<JSONObject> platformOrders() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : StubServer.ORDERS.values()) {
            if (o.containsKey("type")) {
                out.add(o);
            }
        }
        return out;
    }

    public void tapWhenShown(String text) {
        host.until("'" + text + "' shown", () -> host.tap(text));
    }

    /** Whether a shown window holds the text. */
    public static boolean shows(String text) {
        for (View root : AppHost.windows()) {
            if (AppHost.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
