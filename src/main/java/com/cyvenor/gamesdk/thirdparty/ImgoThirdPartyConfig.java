/*
 * Describes which login options a UI should offer. Builder starts with every flag off, each accept
 * call turns one on, and build hands out the config it has been editing.
 */
package com.cyvenor.gamesdk.thirdparty;

public class ImgoThirdPartyConfig {

    private boolean showVisitorLogin;
    private boolean showQQLogin;
    private boolean showWeChatLogin;
    private boolean showSinaLogin;

    public boolean isShowVisitorLogin() {
        return false;
    }

    public boolean isShowQQLogin() {
        return showQQLogin;
    }

    public boolean isShowWeChatLogin() {
        return showWeChatLogin;
    }

    public boolean isShowSinaLogin() {
        return showSinaLogin;
    }

    public static class Builder {

        /**
         * There is one instance per builder. build returns this same object, not a copy, so accept
         * calls made after build still change the config already returned.
         */
        private ImgoThirdPartyConfig mConfig = new ImgoThirdPartyConfig();

        public Builder() {
            mConfig.showVisitorLogin = false;
            mConfig.showQQLogin = false;
            mConfig.showWeChatLogin = false;
            mConfig.showSinaLogin = false;
        }

        /**
         * Each accept method returns this so calls can be chained. For example, new
         * Builder().acceptQQLogin().acceptWeChatLogin().build() gives QQ and WeChat on and Sina
         * off.
         */
        public Builder acceptVisitorLogin() {
            mConfig.showVisitorLogin = true;
            return this;
        }

        public Builder acceptQQLogin() {
            mConfig.showQQLogin = true;
            return this;
        }

        public Builder acceptWeChatLogin() {
            mConfig.showWeChatLogin = true;
            return this;
        }

        public Builder acceptSinaLogin() {
            mConfig.showSinaLogin = true;
            return this;
        }

        public ImgoThirdPartyConfig build() {
            return mConfig;
        }
    }
}
