/*
 * Contract for a picture verification-code view that holds two values: the user-visible text, read
 * by getContentText and changed by setContentText, and a hidden code from getVerifyCode. generate
 * builds the shown picture, and a listener reports content changes.
 */
package com.cyvenor.gamesdk.widget.interfaces;

import android.support.annotation.Nullable;

/**
 * 显示验证码图片的view组件，规范了几个必须的组件外方法
 *
 */
public interface ImgoVerifyPicView {
    void seOnContentTextChangedListener(OnContentTextChangedListener listener);

    /**
     * 设置信息，此操作会影响到getContentText()函数
     *
     * @param info
     */
    void setContentText(String info);

    /**
     * 获取当前"用户可见"的验证码文字内容
     *
     * @return
     */
    @Nullable
    String getContentText();

    /**
     * 获取当前"用户不可见"的验证码内容
     *
     * @return
     */
    @Nullable
    String getVerifyCode();

    /**
     * 生成图片验证码，用作界面展示
     */
    void generate();

    void destroy();
}
