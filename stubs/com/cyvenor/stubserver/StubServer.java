// Stand-in for the back-end servers (fusion, platform, analytics, stats): answers the app's endpoints from in-memory state.
package com.cyvenor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class StubServer {

    public interface Endpoint {
        Object handle(Req r) throws Exception;
    }

    /** A request: its path and every parameter (query, form or JSON body). */
    public static final class Req {
        public String path;
        public final JSONObject p = new JSONObject();
    }

    /** The apps registered on the fusion server: appId -> appKey. */
    public static final Map<String, String> APPS = new ConcurrentHashMap<>(Collections.singletonMap("1001", "7f3c9a2e5b8d4c61a0e9f2b7d3c5a8e1"));
    /** Platform users by unionId, and the indexes on them. */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    public static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Fusion sessions by ukey: {unionId, appId, token}. */
    public static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();
    /** Orders by orderId (fusion and platform); "status" "1" is unpaid, which is all this stand-in ever sets ("3" is paid). */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> ADDRESSES = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> MESSAGES = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> EXCHANGES = new ConcurrentHashMap<>();
    public static final Map<String, List<String>> SIGN_INS = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> COUPONS = new ConcurrentHashMap<>();
    /** The catalog: welfare gifts, game packs, notices. */
    public static final List<JSONObject> GIFTS = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> PACKS = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> NOTICES = new CopyOnWriteArrayList<>();
    /** Static files of the web game's host, by path (served whatever the query). */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Requests received, by path. */
    public static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    /** A game resource of the web game's host: an 8x8 PNG of one solid colour. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmvAIK2IYWhIAOU1vAbrq2bEAAAAASUVORK5CYII=");
    /** Every report received (gather, analytics, stats): {path, params}. */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    /** The fusion init config's exitPersuade: 1 the SDK's exit dialog asks, 0 the game's own (reset to 1). */
    public static volatile int exitPersuade = 1;

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCKzw6qt1pEv04KsVspSD+Ux3Dp1uzpCZ64K/+kPkinsdetjfexlS5m9bweJlXjuiDS0tKpoB+PvQs+FxWY1SN3sBtPQfee4FnkZ63Xb6vkByzIc1MdjJeesjTKnDwWDwaeYXhaMHsnnkIzD5aQCb+juJW5pnmHsFLvIhkIRH8/zd/hSk7UfbPbAa1aqcU9Gjs3bkN4Pe/O/lEyOvAdDeUxyiZaJ8XNp5a8zSi/c0AcYv3+8LQsfYGMBeA1eBozqvU60cHMdXNk5tpAY13nqjAOrSFJpUT4Ud05hxQQ22plu6fdGtvpdnu7LjjW/kXzjqmWhctISw9W8OF88WEqSu6kGoACLVFWeaKRIRhyKE/6qTcB45E95kdiuOTQlozV12HO3WgljpeMNR4N1Ihw3kNjcsnATzkZEcGaHfSqyv7z0XPTFJcPO9Tc8j+oODM4b6SRc4bLSqcet+b7JjtFATr5qGvQRy4094KPa56Ey8/+D20rULm4xucLbj7Oob5LE4vYPDR8cn1dgo/3Me0AnUn0qK6kFDZF6nhCaSdydJq9wdxqnyaEUPo57cJWp0XmmGLx5Fr5B//+016TBVJ7T2D/AxRAUDNcdtSE3VHAANOLFZhgCxQLzricyt108YELIR31TaIP1tB4dVM6GQQ/MyIn09jJCxNWUW/Ozon0T/Rhz3Wsvr4Go4cbfKBQpZKZHqG5DqELqKxAPjM2vdo4r4SD6mjsPV9nDiEQOqLpAc8snbEWRdzub99eG/yIOuXDo0qk4np2SLN2Iuhg7q7TgpEx88DQbno/KrCQemuZOYENns14GkrG23FKRNyNvlFYgQpfDUj4SytYEBwVLDfx8uNL24uZ7UoSn+lQoKVdCFKPnOD2FLSXCiGpLNYaWepPUzi/Fo2j5FbAabpPaWpQaJv28M+U6+tAR4fvCv+Va/Fn1jmiT3afsmxFxmFCqFf2Uffl4j140+pX6kolPbZMJAJH3pmvEISsx0DCrfgc9fX1FxAtlw8R6LIWM+8FuAiCstrxt6+FqKempkSUW0gb6RTkcDXRzUhUGucKi7y7r+bEX/dYoZZYfXyKC1GhqLEYkvYlPuKYeFyILPVI3QR7Z9gR2p7PMvn01d/Pve8VflpenW0xcBEQpVWL8X9O1kM9ATp5J3BhptR44XmeXVgS+yE3CY5icm2E45m0CQoLjyjkTXF7RPLxnASQ7yNYYC+4/M7VOeoXTqVTA+dF+39bcUbOrESsZWk+45k2NaRGosHGvrkU7g7IiFoDozTiemG+enA3FB4LkJul/vTSbv6hXaokS6qE7I5EZLz87EbbI1/LaFbJ5F0XpZQ+av5WIlkxDOrAkuG7r2bFMir3LOEOXGKNyMvNFgrif3cm1glFZMM15yjV12x9VU0RhISKudGGeBNznzmIyiBXyoo8+/D8RAyIbrE1EoleO/n2MbdPwdkdzw2Gg+XYPjUTdT1bfL8yvRhz5cux1FBjDL8TICmB8bvKG6RfbEOAEkTSq95sxa/ICTQqdhGwMkCpHpwRR3RY8uRg5I416mfa5vUKjKA8sOSgh3XNypbRI3Jae2T=";
    private static HttpServer server;
    private static String url;

    private StubServer() {
    }

    /** Starts the server once per process on a free local port and points backend.url at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StubServer::serve);
            // started from a daemon thread, so its dispatcher thread is a daemon too and never holds the JVM open
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            reset();
            System.out.println("[stub-server] listening on " + url);
        }
        System.setProperty("backend.url", url);
        return url;
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** Drops all users, orders and records, and refills the catalog. */
    public static synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{FILES, USERS, TICKETS, SMS_CODES, SESSIONS, ORDERS, ADDRESSES, MESSAGES, EXCHANGES, SIGN_INS, COUPONS}) {
            m.clear();
        }
        GIFTS.clear();
        PACKS.clear();
        NOTICES.clear();
        REPORTS.clear();
        exitPersuade = 1;
        HITS.clear();
        FILES.put("/img/a.png", PNG);
        GIFTS.add(obj("id", "1", "name", "游戏礼包码", "type", "XN", "integral", 10, "stock", 100, "icon", "", "intro", "虚拟礼包，兑换后得到礼包码"));
        GIFTS.add(obj("id", "2", "name", "定制抱枕", "type", "SW", "integral", 10, "stock", 5, "icon", "", "intro", "实物礼品，兑换后按收货地址寄出"));
        PACKS.add(obj("id", "1", "name", "新手礼包", "content", "金币x1000，体力x50", "icon", "", "remain", 100));
        PACKS.add(obj("id", "2", "name", "每周礼包", "content", "钻石x20", "icon", "", "remain", 50));
        NOTICES.add(obj("id", "1", "title", "公告", "content", "欢迎来到游戏，祝您游戏愉快。"));
    }

    static {
        // ---- fusion server: form posts signed with MD5 over the sorted pairs plus the app key ----
        route("/fusion/sdk/init/config", r -> ok(obj("time", String.valueOf(now()), "exitPersuade", exitPersuade)));
        route("/fusion/sdk/user/getToken", StubServer::fusionToken);
        route("/fusion/sdk/user/checkRealName", r -> {
            JSONObject user = sessionUser(r);
            return user == null ? fail(10004, "登录已失效") : ok(realNameData(user));
        });
        route("/fusion/sdk/order/getTime", r -> ok(obj("time", now())));
        route("/fusion/sdk/order/create", StubServer::fusionOrder);
        route("/fusion/sdk/gather/gameBehavior", r -> report(r, sessionUser(r) == null ? fail(10004, "登录已失效") : ok(null)));
        route("/fusion/sdk/gather/online", StubServer::fusionOnline);

        // ---- platform login ----
        route("/game/sdk/login/loginTypeList", r -> ok(JSONArray.parseArray("[\"qq\",\"wechatSdk\"]")));
        route("/game/sdk/login/tvGetMobileCode", r -> {
            String mobile = r.p.getString("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail(10101, "手机号格式不正确");
            }
            // No message goes to the phone. The six-digit code is zero-padded, so 42 becomes
            // 000042, and it is only stored and printed. lastSmsCode hands it back to a test, and
            // takeCode removes it on its first match, so each code works once.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(mobile, code);
            System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
            return ok(null);
        });
        route("/game/sdk/login/mobileLogin", r -> {
            String mobile = r.p.getString("mobile");
            if (!takeCode(mobile, r.p.getString("mobileCode"))) {
                return fail(10102, "验证码错误");
            }
            JSONObject user = findUser(mobile);
            return login(user != null ? user : newUser(mobile, mobile));
        });
        route("/game/sdk/login/tvLogin", r -> {
            JSONObject user = findUser(r.p.getString("username"));
            String password = password(r.p.getString("password"));
            if (user == null || password == null || !password.equals(user.getString("password"))) {
                return fail(10103, "账号或密码错误");
            }
            return login(user);
        });
        route("/game/sdk/login/autoLogin", r -> {
            JSONObject user = ticketUser(r.p.getString("ticket"));
            return user == null ? fail(10104, "登录已过期，请重新登录") : userResp(user);
        });
        route("/game/sdk/login/thirdLogin", r -> {
            String type = r.p.getString("thirdType");
            // Neither QQ nor WeChat is asked to confirm anything. Any non-empty openid (for
            // qqNative) or code (for every other thirdType) is taken as the identity, so the same
            // code always logs into the same wx_ account.
            String id = "qqNative".equals(type) ? r.p.getString("openid") : r.p.getString("code");
            if (isEmpty(id)) {
                return fail(10105, "授权失败");
            }
            String account = ("qqNative".equals(type) ? "qq_" : "wx_") + id;
            JSONObject user = findUser(account);
            return login(user != null ? user : newUser(account, null));
        });
        route("/game/sdk/login/logout", r -> {
            String ticket = r.p.getString("ticket");
            if (ticket != null) {
                TICKETS.remove(ticket);
            }
            return ok(null);
        });
        route("/game/sdk/login/bindAccount", r -> {
            JSONObject user = USERS.get(String.valueOf(r.p.getString("unionId")));
            String mobile = r.p.getString("username");
            if (user == null) {
                return fail(10104, "登录已过期，请重新登录");
            }
            if (!takeCode(mobile, r.p.getString("mobileCode"))) {
                return fail(10102, "验证码错误");
            }
            JSONObject other = findUser(mobile);
            if (other != null && other != user) {
                return fail(10106, "该手机号已绑定其他账号");
            }
            user.put("mobile", mobile);
            user.put("bindAccount", true);
            return userResp(user);
        });
        route("/game/sdk/login/tvResetPwd", r -> {
            JSONObject user = findUser(r.p.getString("username"));
            if (user == null || isEmpty(user.getString("mobile"))) {
                return fail(10107, "账号不存在或未绑定手机");
            }
            if (!takeCode(user.getString("mobile"), r.p.getString("mobileCode"))) {
                return fail(10102, "验证码错误");
            }
            String password = password(r.p.getString("newPwd"));
            if (isEmpty(password)) {
                return fail(10108, "密码不能为空");
            }
            user.put("password", password);
            return ok(null);
        });
        route("/game/sdk/login/tvChangePwd", r -> {
            JSONObject user = ticketUser(r.p.getString("ticket"));
            if (user == null) {
                return fail(10104, "登录已过期，请重新登录");
            }
            String old = password(r.p.getString("oldPwd"));
            if (old == null || !old.equals(user.getString("password"))) {
                return fail(10109, "原密码错误");
            }
            String password = password(r.p.getString("newPwd"));
            if (isEmpty(password)) {
                return fail(10108, "密码不能为空");
            }
            user.put("password", password);
            return ok(null);
        });
        route("/game/sdk/login/validateIdCard", r -> {
            JSONObject user = ticketUser(r.p.getString("ticket"));
            if (user == null) {
                return fail(10104, "登录已过期，请重新登录");
            }
            String name = r.p.getString("name");
            String idCard = r.p.getString("idCard");
            // Only the ID's format and check digit are tested, with no lookup of the person, and
            // the name need only be non-empty. realStatus 0 then counts as verified everywhere,
            // and age() reads the birth date from characters 7 to 14 of the ID.
            if (isEmpty(name) || !validIdCard(idCard)) {
                return fail(10110, "身份信息不正确");
            }
            user.put("realNameName", name);
            user.put("idCard", idCard);
            user.put("realName", true);
            user.put("realStatus", 0);
            user.put("pi", "pi" + md5(idCard).substring(0, 16));
            return userResp(user);
        });

        // ---- platform pay ----
        route("/game/sdk/pay/getPayList", r -> ok(JSONArray.parseArray(
                "[{\"type\":\"wxwap\",\"name\":\"微信支付\"},{\"type\":\"aliapp\",\"name\":\"支付宝\"}]")));
        route("/game/sdk/pay/limitCheck", r -> {
            JSONObject user = uuidUser(r.p.getString("uuid"));
            int amount = r.p.getIntValue("amount");
            int age = user == null ? 0 : age(user);
            // minors' limits in fen: under 8 none; 8-15 50 yuan a payment, 200 a month; 16-17 100 and 400
            int single = age >= 18 ? Integer.MAX_VALUE : age >= 16 ? 10000 : age >= 8 ? 5000 : 0;
            // This server never marks an order paid, so monthPaid is 0 and the monthly cap (four
            // single payments) never binds below the single cap. For example, age 10 gives single
            // 5000, so 5000 passes and 5001 gets tipsCode 1002. An unknown uuid, or a user with no
            // ID, counts as age 0, and any positive amount is refused.
            boolean allowed = age >= 18 || amount <= single && amount <= single * 4 - monthPaid(user);
            return ok(obj("tipsCode", allowed ? 200 : 1002, "tipsClose", true,
                    "tipsContent", allowed ? "" : "根据防沉迷规定，您本次充值已超出未成年人充值限额"));
        });
        route("/game/sdk/discount/check", r -> {
            // No discount is ever given: discount stays 100 and discountAmount equals the amount
            // sent, whoever asks.
            int amount = r.p.getIntValue("amount");
            return ok(obj("vip", 0, "amount", amount, "discountAmount", amount, "discount", 100));
        });
        route("/payment/order/create", StubServer::platformOrder);
        route("/payment/order/status", r -> {
            JSONObject order = ORDERS.get(String.valueOf(r.p.getString("orderId")));
            if (order == null) {
                return fail(10201, "订单不存在");
            }
            // No path here sets status "3", so for a known order this always answers 10202.
            if (!"3".equals(order.getString("status"))) {
                return fail(10202, "订单未支付");
            }
            return ok(obj("productId", order.getString("productId"), "amount", order.getIntValue("amount")));
        });
        // Answers JSON with the order's status rather than a payment page; the wxwap url from
        // platformOrder points here.
        route("/payment/h5", r -> {
            JSONObject order = ORDERS.get(String.valueOf(r.p.getString("orderId")));
            return order == null ? fail(10201, "订单不存在") : ok(obj("orderId", order.getString("orderId"), "status", order.getString("status")));
        });
        route("/payment/order/payRecord", r -> {
            String unionId = r.p.getString("unionId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : ORDERS.values()) {
                if (o.containsKey("type") && o.getString("unionId").equals(unionId)) {
                    list.add(o);
                }
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return ok(page(list, r.p.getIntValue("page"), r.p.getIntValue("pageSize")));
        });
        route("/coupon/api/sdk/usable", r -> {
            int payable = r.p.getIntValue("payable");
            ArrayList<JSONObject> list = new ArrayList<>();
            for (JSONObject c : coupons(r.p.getString("unionId"))) {
                if ("normal".equals(c.getString("status")) && c.getIntValue("amountSill") <= payable) {
                    list.add(c);
                }
            }
            return ok(list);
        });
        route("/coupon/api/sdk/mine", r -> {
            boolean usable = !"1".equals(r.p.getString("status"));
            ArrayList<JSONObject> list = new ArrayList<>();
            for (JSONObject c : coupons(r.p.getString("unionId"))) {
                if ("normal".equals(c.getString("status")) == usable) {
                    list.add(c);
                }
            }
            return ok(list);
        });

        // ---- welfare: points, sign-in, gifts, exchange, express ----
        route("/game/sdk/integral/getUserIntegral", r -> {
            String unionId = r.p.getString("unionId");
            List<String> days = signIns(unionId);
            String today = today();
            return ok(obj("continueDays", continueDays(days), "firstDay", firstDay(days), "integral", integral(unionId),
                    "todaySign", days.contains(today) ? 1 : 0, "totalIntegral", days.size() * 10));
        });
        route("/game/sdk/integral/myIntegral", r -> {
            String unionId = r.p.getString("unionId");
            return ok(obj("exp", signIns(unionId).size() * 10, "integral", integral(unionId)));
        });
        route("/game/sdk/integral/dailySign", r -> {
            String unionId = r.p.getString("unionId");
            if (!USERS.containsKey(String.valueOf(unionId))) {
                return fail(10104, "登录已过期，请重新登录");
            }
            List<String> days = signIns(unionId);
            if (days.contains(today())) {
                return fail(10301, "今天已经签到过了");
            }
            days.add(today());
            return ok(obj("counts", continueDays(days), "integral", 10));
        });
        route("/game/sdk/integral/welfare/list", r -> ok(page(GIFTS, 1, GIFTS.size())));
        route("/game/sdk/integral/welfare/detail", r -> {
            JSONObject gift = find(GIFTS, r.p.getString("giftBagId"));
            return gift == null ? fail(10302, "礼品不存在") : ok(obj("gift", gift, "integral", integral(r.p.getString("unionId"))));
        });
        route("/game/sdk/integral/welfare/exchange", StubServer::exchange);
        route("/game/sdk/integral/welfare/exchangeRecord", r -> {
            List<JSONObject> list = EXCHANGES.getOrDefault(String.valueOf(r.p.getString("unionId")), Collections.emptyList());
            return ok(page(list, 1, list.size()));
        });
        route("/game/sdk/integral/express", r -> {
            for (List<JSONObject> list : EXCHANGES.values()) {
                for (JSONObject e : list) {
                    if (e.getString("ext5") != null && e.getString("ext5").equals(r.p.getString("expNo"))) {
                        JSONArray steps = new JSONArray();
                        // Both tracking steps are fixed text stamped with the exchange time; no
                        // courier service is asked.
                        steps.add(obj("AcceptStation", "快件已发出", "AcceptTime", e.getString("createDate")));
                        steps.add(obj("AcceptStation", "卖家已发货", "AcceptTime", e.getString("createDate")));
                        return ok(obj("expNo", e.getString("ext5"), "shipper", e.getString("shipper"), "list", steps));
                    }
                }
            }
            return fail(10303, "暂无物流信息");
        });

        // ---- messages, game packs, notices ----
        route("/game/sdk/notify/list", r -> {
            List<JSONObject> list = messages(r.p.getString("unionId"));
            return ok(page(list, 1, list.size()));
        });
        route("/game/sdk/notify/count", r -> {
            int unread = 0;
            for (JSONObject m : messages(r.p.getString("unionId"))) {
                unread += "0".equals(m.getString("status")) ? 1 : 0;
            }
            return ok(unread);
        });
        route("/game/sdk/notify/read", r -> {
            JSONObject m = message(r.p.getString("id"));
            if (m == null) {
                return fail(10401, "消息不存在");
            }
            m.put("status", "1");
            return ok(null);
        });
        route("/game/sdk/notify/delete", r -> {
            JSONObject m = message(r.p.getString("id"));
            if (m == null) {
                return fail(10401, "消息不存在");
            }
            for (List<JSONObject> list : MESSAGES.values()) {
                list.remove(m);
            }
            return ok(null);
        });
        route("/game/sdk/gift/getAll", r -> {
            String unionId = String.valueOf(r.p.getString("unionId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject pack : PACKS) {
                JSONObject item = new JSONObject(new HashMap<>(pack));
                item.put("code", pack.getJSONObject("codes") == null ? null : pack.getJSONObject("codes").getString(unionId));
                item.remove("codes");
                list.add(item);
            }
            return ok(page(list, 1, list.size()));
        });
        route("/game/sdk/gift/seize", r -> {
            String unionId = String.valueOf(r.p.getString("unionId"));
            JSONObject pack = find(PACKS, r.p.getString("gid"));
            if (pack == null || !USERS.containsKey(unionId)) {
                return fail(10501, "礼包不存在");
            }
            JSONObject codes = pack.getJSONObject("codes");
            if (codes == null) {
                pack.put("codes", codes = new JSONObject());
            }
            if (!codes.containsKey(unionId)) {
                if (pack.getIntValue("remain") <= 0) {
                    return fail(10502, "礼包已领完");
                }
                pack.put("remain", pack.getIntValue("remain") - 1);
                codes.put(unionId, "GP" + pack.getString("id") + token(8).toUpperCase());
            }
            return ok(codes.getString(unionId));
        });
        route("/game/sdk/placard/last", r -> NOTICES.isEmpty() ? fail(10601, "暂无公告") : ok(NOTICES.get(NOTICES.size() - 1)));

        // ---- addresses ----
        route("/game/sdk/address/query", r -> ok(page(addresses(r.p.getString("unionId")), 1, 0)));
        route("/game/sdk/address/add", r -> saveAddress(r, new JSONObject()));
        route("/game/sdk/address/modify", r -> {
            JSONObject a = address(r.p.getString("id"));
            return a == null ? fail(10701, "地址不存在") : saveAddress(r, a);
        });
        route("/game/sdk/address/remove", r -> {
            JSONObject a = address(r.p.getString("id"));
            if (a == null) {
                return fail(10701, "地址不存在");
            }
            List<JSONObject> list = addresses(a.getString("unionId"));
            list.remove(a);
            return ok(page(list, 1, 0));
        });

        // ---- reports: platform gather, analytics, stats ----
        route("/game/sdk/gather/online", r -> {
            JSONObject user = uuidUser(r.p.getString("uuid"));
            if (user == null) {
                return fail(10104, "登录已过期，请重新登录");
            }
            JSONObject anti = antiAddiction(user);
            long remain = anti.getLongValue("remainDuration");
            // Adults get remain -1 and are never counted. For everyone else each call adds 300
            // seconds to played, even once remain is already 0.
            if (remain >= 0) {
                user.put("played", user.getLongValue("played") + anti.getLongValue("gatherPeriod"));
            }
            boolean over = remain == 0;
            return ok(obj("tipsCode", over ? 1001 : 200, "tipsClose", !over, "tipsContent", over ? anti.getString("tipsContent") : ""));
        });
        for (String path : new String[]{"/game/sdk/gather/exception", "/game/sdk/gather/activateLaunch", "/game/sdk/gather/gameBehavior",
                "/launch", "/login", "/role", "/order", "/identity", "/other", "/st.php"}) {
            // These paths are only appended to REPORTS for tests to read; nothing is analysed, and
            // each answers ok.
            route(path, r -> report(r, ok(null)));
        }
    }

    private static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
            HITS.merge(r.path, 1, Integer::sum);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            if (body.trim().startsWith("{")) {
                r.p.putAll(JSON.parseObject(body));
            } else {
                parseForm(body, r.p);
            }
            Endpoint endpoint = ROUTES.get(r.path);
            Object answer;
            int status = 200;
            byte[] file = FILES.get(r.path);
            if (file != null) {
                answer = file;
            } else if (endpoint == null) {
                status = 404;
                answer = fail(404, "not found");
            } else if (r.path.startsWith("/fusion/") && (answer = checkSign(r)) != null) {
                // refused
            } else {
                answer = endpoint.handle(r);
            }
            byte[] out = file != null ? file : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---- fusion ----

    private static JSONObject checkSign(Req r) {
        String appKey = APPS.get(String.valueOf(r.p.getString("appId")));
        if (appKey == null) {
            return fail(10002, "应用不存在");
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> e : r.p.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sorted.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            src.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        src.append("key=").append(appKey);
        return md5(src.toString()).equalsIgnoreCase(String.valueOf(r.p.getString("sign"))) ? null : fail(10003, "签名错误");
    }

    private static Object fusionToken(Req r) {
        JSONObject login;
        try {
            login = JSON.parseObject(decode(r.p.getString("extension"), APPS.get(r.p.getString("appId"))));
        } catch (Exception e) {
            login = null;
        }
        JSONObject user = login == null ? null : ticketUser(login.getString("ticket"));
        if (user == null || !user.getString("unionId").equals(login.getString("unionId"))) {
            return fail(10004, "登录已失效");
        }
        if (user.getIntValue("realStatus") != 0) {
            return fail(80000, "未实名", obj("popupTitle", "实名认证", "popupMessage", "根据国家规定，游戏用户需要进行实名认证", "popupCloseButtonText", "确定"));
        }
        String ukey = token(16);
        String token = token(32);
        SESSIONS.put(ukey, obj("unionId", user.getString("unionId"), "appId", r.p.getString("appId"), "token", token));
        JSONObject data = realNameData(user);
        data.put("ukey", ukey);
        data.put("sdkUserId", user.getString("uuid"));
        data.put("sdkUserName", user.getString("account"));
        data.put("sdkNickName", user.getString("nickname"));
        data.put("token", token);
        data.put("time", String.valueOf(now()));
        data.put("extension", "");
        boolean minor = age(user) < 18;
        // The anti-addiction settings are fixed. The heartbeat is on only for users under 18 (age
        // 0 when no ID is on record), with a 30 000 ms gap.
        data.put("antiAddictionConfigBo", obj("realName", 1, "behavior", 1, "heartbeat", minor ? 1 : 0, "gap", 30 * 1000));
        return ok(data);
    }

    private static Object fusionOrder(Req r) {
        JSONObject user = sessionUser(r);
        if (user == null) {
            return fail(10004, "登录已失效");
        }
        JSONObject order = newOrder(user, r.p.getString("productId"), r.p.getString("productName"), null);
        order.put("money", r.p.getString("money"));
        order.put("cpOrderId", r.p.getString("cpOrderId"));
        order.put("extension", r.p.getString("extension"));
        return ok(obj("orderId", order.getString("orderId"), "cpOrderId", r.p.getString("cpOrderId"), "ukey", r.p.getString("ukey"),
                "tm", String.valueOf(now()), "extra", "", "extension", new JSONObject()));
    }

    private static Object fusionOnline(Req r) {
        JSONObject user = sessionUser(r);
        if (user == null) {
            return report(r, fail(10004, "登录已失效"));
        }
        JSONObject anti = antiAddiction(user);
        if (anti.getLongValue("remainDuration") == 0) {
            return report(r, fail(80000, "防沉迷", obj("popupTitle", "健康游戏提示", "popupMessage", anti.getString("tipsContent"), "popupCloseButtonText", "退出游戏")));
        }
        return report(r, ok(null));
    }

    /** The inverse of the fusion natives' encode: Base64, then XOR with the app key's bytes. */
    static String decode(String text, String appKey) {
        byte[] b = Base64.getMimeDecoder().decode(text);
        byte[] k = appKey.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; k.length > 0 && i < b.length; i++) {
            b[i] ^= k[i % k.length];
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    private static JSONObject sessionUser(Req r) {
        JSONObject session = SESSIONS.get(String.valueOf(r.p.getString("ukey")));
        return session == null ? null : USERS.get(session.getString("unionId"));
    }

    private static JSONObject realNameData(JSONObject user) {
        boolean verified = user.getIntValue("realStatus") == 0;
        return obj("realNameBo", obj("verify", verified, "age", verified ? age(user) : -1), "av", "", "lv", "");
    }

    // ---- platform users ----

    private static JSONObject newUser(String account, String mobile) {
        String unionId = String.valueOf(SEQ.incrementAndGet());
        JSONObject user = obj("account", account, "nickname", "玩家" + unionId, "mobile", mobile, "unionId", unionId, "uuid", token(16),
                "bindAccount", mobile != null, "enableRealName", 1, "realName", false, "realStatus", 2, "pi", "", "sex", 0,
                "avatar", "", "email", "", "ocv", "");
        USERS.put(unionId, user);
        messages(unionId).add(obj("id", String.valueOf(SEQ.incrementAndGet()), "title", "欢迎", "content", "欢迎加入游戏！",
                "status", "0", "createDate", stamp()));
        coupons(unionId).add(obj("couponId", String.valueOf(SEQ.incrementAndGet()), "uuid", user.getString("uuid"), "batchId", "B1",
                "name", "新人券", "amountRemit", 100, "amountSill", 600, "useRule", "满6元可用", "validDateStr", "永久", "status", "normal",
                "remainNum", 1));
        return user;
    }

    private static Object login(JSONObject user) {
        String ticket = token(32);
        TICKETS.put(ticket, user.getString("unionId"));
        user.put("ticket", ticket);
        return userResp(user);
    }

    private static Object userResp(JSONObject user) {
        JSONObject data = new JSONObject(new HashMap<>(user));
        data.keySet().removeAll(Arrays.asList("password", "idCard", "realNameName", "played"));
        data.put("antiAddiction", antiAddiction(user));
        return ok(data);
    }

    private static JSONObject antiAddiction(JSONObject user) {
        boolean adult = user.getIntValue("realStatus") == 0 && age(user) >= 18;
        // Minors and unverified users get 5400 seconds in all. Only /game/sdk/gather/online adds
        // to played, 300 at a time, so remainDuration reaches 0 after 18 such calls. It stays 0
        // until reset() drops the user, since nothing here lowers played.
        long remain = adult ? -1 : Math.max(0, 90 * 60 - user.getLongValue("played"));
        return obj("gatherPeriod", 300, "remainDuration", remain, "si", user.getString("uuid"),
                "tipsContent", "您今日的游戏时间已用完，请注意休息。");
    }

    private static JSONObject findUser(String account) {
        if (isEmpty(account)) {
            return null;
        }
        for (JSONObject u : USERS.values()) {
            if (account.equals(u.getString("account")) || account.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject ticketUser(String ticket) {
        String unionId = ticket == null ? null : TICKETS.get(ticket);
        return unionId == null ? null : USERS.get(unionId);
    }

    private static JSONObject uuidUser(String uuid) {
        for (JSONObject u : USERS.values()) {
            if (u.getString("uuid").equals(uuid)) {
                return u;
            }
        }
        return null;
    }

    private static boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && SMS_CODES.remove(mobile, code);
    }

    /** The password as sent: RSA (PKCS#1) under the app's public key, Base64; else taken as written. */
    private static String password(String sent) {
        if (sent == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return sent;
        }
    }

    private static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static int age(JSONObject user) {
        String id = user == null ? null : user.getString("idCard");
        if (id == null) {
            return 0;
        }
        String birth = id.substring(6, 14);
        String today = today();
        int age = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
        return today.substring(4).compareTo(birth.substring(4)) < 0 ? age - 1 : age;
    }

    // ---- orders ----

    private static JSONObject newOrder(JSONObject user, String productId, String productName, Integer amount) {
        String orderId = "MO" + System.currentTimeMillis() + SEQ.incrementAndGet();
        JSONObject order = obj("orderId", orderId, "transactionId", "T" + orderId, "unionId", user.getString("unionId"),
                "uuid", user.getString("uuid"), "productId", productId, "productName", productName, "amount", amount,
                "status", "1", "createTime", System.currentTimeMillis(), "createDate", stamp());
        ORDERS.put(orderId, order);
        return order;
    }

    private static Object platformOrder(Req r) {
        JSONObject user = USERS.get(String.valueOf(r.p.getString("unionId")));
        if (user == null) {
            return fail(10104, "登录已过期，请重新登录");
        }
        int amount = r.p.getIntValue("amount");
        String couponId = r.p.getString("couponId");
        if (!isEmpty(couponId)) {
            JSONObject coupon = find(coupons(user.getString("unionId")), couponId, "couponId");
            if (coupon == null || !"normal".equals(coupon.getString("status")) || coupon.getIntValue("amountSill") > r.p.getIntValue("payable")) {
                return fail(10203, "优惠券不可用");
            }
        }
        JSONObject order = newOrder(user, r.p.getString("productId"), r.p.getString("productName"), amount);
        order.put("type", r.p.getString("type"));
        order.put("couponId", couponId);
        order.put("payable", r.p.getIntValue("payable"));
        order.put("attach", r.p.getString("attach"));
        for (String key : new String[]{"account", "serverId", "serverName", "roleId", "roleName", "roleLevel"}) {
            order.put(key, r.p.getString(key));
        }
        String id = order.getString("orderId");
        // Neither url leads to a payment. wxwap gets this server's /payment/h5 JSON, and aliapp
        // gets a bare, unsigned query string such as orderId=...&amount=600&subject=Gems.
        String payUrl = "wxwap".equals(r.p.getString("type")) ? url + "/payment/h5?orderId=" + id
                : "orderId=" + id + "&amount=" + amount + "&subject=" + r.p.getString("productName");
        return ok(obj("orderId", id, "transactionId", order.getString("transactionId"), "url", payUrl));
    }

    private static int monthPaid(JSONObject user) {
        int sum = 0;
        String month = today().substring(0, 6);
        for (JSONObject o : ORDERS.values()) {
            if (user != null && user.getString("unionId").equals(o.getString("unionId")) && "3".equals(o.getString("status"))
                    && o.getString("createDate").replace("-", "").startsWith(month)) {
                sum += o.getIntValue("amount");
            }
        }
        return sum;
    }

    private static List<JSONObject> coupons(String unionId) {
        return COUPONS.computeIfAbsent(String.valueOf(unionId), k -> new CopyOnWriteArrayList<>());
    }

    // ---- welfare ----

    private static List<String> signIns(String unionId) {
        return SIGN_INS.computeIfAbsent(String.valueOf(unionId), k -> new CopyOnWriteArrayList<>());
    }

    private static int continueDays(List<String> days) {
        int n = 0;
        long day = System.currentTimeMillis();
        if (!days.contains(format(day))) {
            day -= 86400000L;
        }
        while (days.contains(format(day - n * 86400000L))) {
            n++;
        }
        return n;
    }

    private static String firstDay(List<String> days) {
        int n = continueDays(days);
        long day = days.contains(today()) ? System.currentTimeMillis() : System.currentTimeMillis() - 86400000L;
        return n == 0 ? "" : format(day - (n - 1) * 86400000L);
    }

    private static int integral(String unionId) {
        int spent = 0;
        for (JSONObject e : EXCHANGES.getOrDefault(String.valueOf(unionId), Collections.emptyList())) {
            spent += e.getIntValue("integral");
        }
        return signIns(unionId).size() * 10 - spent;
    }

    private static Object exchange(Req r) {
        String unionId = String.valueOf(r.p.getString("unionId"));
        JSONObject gift = find(GIFTS, r.p.getString("giftBagId"));
        if (gift == null || !USERS.containsKey(unionId)) {
            return fail(10302, "礼品不存在");
        }
        boolean real = "SW".equals(gift.getString("type"));
        if (real && (isEmpty(r.p.getString("name")) || isEmpty(r.p.getString("phone")) || isEmpty(r.p.getString("address")))) {
            return fail(10304, "请选择收货地址");
        }
        if (gift.getIntValue("stock") <= 0) {
            return fail(10305, "礼品已兑完");
        }
        if (integral(unionId) < gift.getIntValue("integral")) {
            return fail(10306, "积分不足");
        }
        gift.put("stock", gift.getIntValue("stock") - 1);
        JSONObject record = obj("id", String.valueOf(SEQ.incrementAndGet()), "giftId", gift.getString("id"), "name", gift.getString("name"),
                "type", gift.getString("type"), "icon", gift.getString("icon"), "integral", gift.getIntValue("integral"), "createDate", stamp());
        if (real) {
            // shipped at once: ext2 receiver, ext3 address, ext4 courier code, ext5 tracking number
            record.putAll(obj("status", "3", "ext2", r.p.getString("name") + " " + r.p.getString("phone"), "ext3", r.p.getString("address"),
                    "ext4", "SF", "ext5", "SF" + (1000000000L + SEQ.incrementAndGet()), "shipper", "顺丰速运"));
        } else {
            record.putAll(obj("status", "0", "ext1", "GC" + token(10).toUpperCase()));
        }
        EXCHANGES.computeIfAbsent(unionId, k -> new CopyOnWriteArrayList<>()).add(0, record);
        return ok(real ? null : obj("giftCode", record.getString("ext1"), "gift", gift, "integral", integral(unionId)));
    }

    // ---- messages and addresses ----

    private static List<JSONObject> messages(String unionId) {
        return MESSAGES.computeIfAbsent(String.valueOf(unionId), k -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject message(String id) {
        for (List<JSONObject> list : MESSAGES.values()) {
            JSONObject m = find(list, id);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    private static List<JSONObject> addresses(String unionId) {
        return ADDRESSES.computeIfAbsent(String.valueOf(unionId), k -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject address(String id) {
        for (List<JSONObject> list : ADDRESSES.values()) {
            JSONObject a = find(list, id);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private static Object saveAddress(Req r, JSONObject a) {
        String unionId = r.p.getString("unionId");
        if (!USERS.containsKey(String.valueOf(unionId))) {
            return fail(10104, "登录已过期，请重新登录");
        }
        if (isEmpty(r.p.getString("name")) || isEmpty(r.p.getString("phone")) || isEmpty(r.p.getString("address"))) {
            return fail(10702, "收货人、电话和地址不能为空");
        }
        List<JSONObject> list = addresses(unionId);
        boolean isDefault = r.p.getIntValue("status") == 1 || list.isEmpty() || list.size() == 1 && list.contains(a);
        if (isDefault) {
            for (JSONObject other : list) {
                other.put("status", 2);
            }
        }
        for (String k : new String[]{"name", "phone", "district", "address", "postcode"}) {
            a.put(k, r.p.getString(k));
        }
        a.put("status", isDefault ? 1 : 2);
        a.put("unionId", unionId);
        if (!a.containsKey("id")) {
            a.put("id", String.valueOf(SEQ.incrementAndGet()));
            list.add(a);
        }
        return ok(null);
    }

    // ---- shared helpers ----

    private static JSONObject report(Req r, JSONObject answer) {
        REPORTS.add(obj("path", r.path, "params", r.p));
        return answer;
    }

    private static JSONObject page(List<JSONObject> all, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? Math.max(all.size(), 1) : size;
        int from = Math.min((page - 1) * size, all.size());
        return obj("currPage", page, "pageSize", size, "list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        return find(list, id, "id");
    }

    private static JSONObject find(List<JSONObject> list, String id, String key) {
        for (JSONObject o : list) {
            if (o.getString(key) != null && o.getString(key).equals(id)) {
                return o;
            }
        }
        return null;
    }

    public static JSONObject ok(Object data) {
        return obj("code", 0, "msg", "success", "ok", true, "data", data);
    }

    public static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg, "ok", false);
    }

    private static JSONObject fail(int code, String msg, Object data) {
        JSONObject o = fail(code, msg);
        o.put("data", data);
        return o;
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void parseForm(String raw, JSONObject into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    private static String today() {
        return format(System.currentTimeMillis());
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
