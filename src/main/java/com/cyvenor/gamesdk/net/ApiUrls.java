/*
 * Builds every backend endpoint URL used by the network layer from one base address read once from
 * the JVM system property "backend.url". The outer class sets baseUrl, and each nested group
 * (login, payment, game, coupon, gather) prefixes it with its own path segment and then appends
 * fixed endpoint paths in a static block. The nested classes read baseUrl, so they are set up
 * after the outer class, and each group's strings are fixed from then on. Callers only read the
 * public constants.
 */
package com.cyvenor.gamesdk.net;

/**
 * 接口URL
 * <p>
 * 统一维护
 */
public final class ApiUrls {

    /**
     * Read once during class initialization, so changing "backend.url" afterwards does not alter
     * this value or any URL derived from it.
     */
    public static final String baseUrl;

    static {
        // Falls back to the built-in host when the property is unset, and nothing trims or checks
        // the value; a trailing slash would give a double slash in every derived path.
        baseUrl = System.getProperty("backend.url", "https://api.sdk-service.example");
    }

    /**
     * 登录接口
     */
    public static final class LoginUrls {
        public static final String loginTypeListUrl;
        public static final String tvRegisterUrl;
        public static final String tvGetMobileCodeUrl;
        public static final String tvChangePwdUrl;
        public static final String tvResetPwdUrl;
        public static final String tvLoginUrl;
        public static final String mobileLoginUrl;
        public static final String thirdLoginUrl;
        public static final String visitorLoginUrl;
        public static final String autoLoginUrl;
        public static final String logoutUrl;
        public static final String bindAccountUrl;
        public static final String validateIdCardUrl;
        private static final String loginBase = baseUrl + "/game/sdk/login";

        static {
            loginTypeListUrl = loginBase + "/loginTypeList";
            tvRegisterUrl = loginBase + "/tvRegister";
            tvGetMobileCodeUrl = loginBase + "/tvGetMobileCode";
            tvChangePwdUrl = loginBase + "/tvChangePwd";
            tvResetPwdUrl = loginBase + "/tvResetPwd";
            tvLoginUrl = loginBase + "/tvLogin";
            mobileLoginUrl = loginBase + "/mobileLogin";
            thirdLoginUrl = loginBase + "/thirdLogin";
            visitorLoginUrl = loginBase + "/visitorLogin";
            autoLoginUrl = loginBase + "/autoLogin";
            logoutUrl = loginBase + "/logout";
            bindAccountUrl = loginBase + "/bindAccount";
            validateIdCardUrl = loginBase + "/validateIdCard";
        }
    }

    /**
     * 支付相关
     */
    public static final class PaymentUrls {

        public static final String createOrderUrl;
        public static final String orderStatusUrl;
        public static final String payRecordUrl;

        /**
         * Must stay above the static block for the same ordering reason as loginBase;
         * createOrderUrl then becomes baseUrl + "/payment/order/create".
         */
        private static final String paymentBase = baseUrl + "/payment";

        static {
            createOrderUrl = paymentBase + "/order/create";
            orderStatusUrl = paymentBase + "/order/status";
            payRecordUrl = paymentBase + "/order/payRecord";
        }
    }

    /**
     * 游戏相关
     */
    public static final class GameUrls {

        /**
         * Declared first, so it is set before the static block reads it. Every endpoint below
         * shares the "/game/sdk/..." prefix, for example placardLastUrl = baseUrl +
         * "/game/sdk/placard/last".
         */
        private static final String gameBase = baseUrl + "/game";

        /**********************支付相关***************************/
        public static final String payListUrl;
        public static final String limitCheckUrl;
        public static final String discountCheckUrl;
        /**********************积分相关***************************/
        public static final String userIntegralUrl;
        public static final String myIntegralUrl;
        public static final String dailySignUrl;
        public static final String welfareListUrl;
        public static final String welfareDetailUrl;
        public static final String welfareExchangeUrl;
        public static final String welfareExchangeRecordUrl;
        public static final String expressUrl;
        /**********************消息相关***************************/
        public static final String notifyListUrl;
        public static final String notifyDetailUrl;
        public static final String notifyCountUrl;
        public static final String notifyReadUrl;
        public static final String notifyDeleteUrl;
        /**********************礼包相关***************************/
        public static final String giftAllUrl;
        public static final String giftSeizeUrl;
        /**********************地址相关***************************/
        public static final String addressQueryUrl;
        public static final String addressAddUrl;
        public static final String addressModifyUrl;
        public static final String addressRemoveUrl;

        /**********************公告相关***************************/
        public static final String placardLastUrl;

        static {
            payListUrl = gameBase + "/sdk/pay/getPayList";
            limitCheckUrl = gameBase + "/sdk/pay/limitCheck";
            discountCheckUrl = gameBase + "/sdk/discount/check";
            userIntegralUrl = gameBase + "/sdk/integral/getUserIntegral";
            myIntegralUrl = gameBase + "/sdk/integral/myIntegral";
            dailySignUrl = gameBase + "/sdk/integral/dailySign";
            welfareListUrl = gameBase + "/sdk/integral/welfare/list";
            welfareDetailUrl = gameBase + "/sdk/integral/welfare/detail";
            welfareExchangeUrl = gameBase + "/sdk/integral/welfare/exchange";
            welfareExchangeRecordUrl = gameBase + "/sdk/integral/welfare/exchangeRecord";
            expressUrl = gameBase + "/sdk/integral/express";
            notifyListUrl = gameBase + "/sdk/notify/list";
            notifyDetailUrl = gameBase + "/sdk/notify/detail";
            notifyCountUrl = gameBase + "/sdk/notify/count";
            notifyReadUrl = gameBase + "/sdk/notify/read";
            notifyDeleteUrl = gameBase + "/sdk/notify/delete";
            giftAllUrl = gameBase + "/sdk/gift/getAll";
            giftSeizeUrl = gameBase + "/sdk/gift/seize";
            addressQueryUrl = gameBase + "/sdk/address/query";
            addressAddUrl = gameBase + "/sdk/address/add";
            addressModifyUrl = gameBase + "/sdk/address/modify";
            addressRemoveUrl = gameBase + "/sdk/address/remove";
            placardLastUrl = gameBase + "/sdk/placard/last";
        }
    }

    /**
     * 优惠券
     */
    public static final class CouponUrls {
        public static final String usableUrl;
        public static final String mineUrl;

        /**
         * The coupon group has no extra segment of its own; the "/coupon/api/sdk" part is carried
         * in each endpoint string, so usableUrl = baseUrl + "/coupon/api/sdk/usable".
         */
        private static final String couponBase = baseUrl;

        static {
            usableUrl = couponBase + "/coupon/api/sdk/usable";
            mineUrl = couponBase + "/coupon/api/sdk/mine";
        }
    }

    /**
     * 上报相关
     */
    public static final class GatherUrls {

        public static final String exceptionUrl;
        public static final String activateLaunchUrl;
        public static final String gameBehaviorUrl;
        public static final String onlineUrl;

        /**
         * Holds the same value as GameUrls' gameBase but is set separately, so the report
         * endpoints resolve to baseUrl + "/game/sdk/gather/...".
         */
        private static final String gameBase = ApiUrls.baseUrl + "/game";

        static {
            exceptionUrl = gameBase + "/sdk/gather/exception";
            activateLaunchUrl = gameBase + "/sdk/gather/activateLaunch";
            gameBehaviorUrl = gameBase + "/sdk/gather/gameBehavior";
            onlineUrl = gameBase + "/sdk/gather/online";
        }
    }
}
