package com.cyvenor.gamesdk.listener;

/**
 * 支付结果监听器
 *
 */
public interface PayResultListener {
    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付失败
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onPayFailure(int code, String message);

    /**
     * 支付取消
     */
    void onPayCancel();

    /**
     * sdk不能识别阿里支付的充值结果，需要游戏侧自己检测
     */
    void onAliPayBlock();
}
