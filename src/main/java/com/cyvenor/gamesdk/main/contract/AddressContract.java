/*
 * Declares the callbacks through which address work reports back to a screen. AddressView joins
 * the list, edit and exchange listeners, so one implementer receives list loads, reloads after
 * deletion, adds, updates, parsed assets data and exchange success. Every listener extends
 * ExceptionListener, so a failure in any of these operations arrives through the single
 * onExceptionInfo, whose info is never null. ExchangeView reaches AddressListListener both
 * directly and through itself, and Java merges the two into one set of methods.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 收货地址 View接口
 */

public interface AddressContract {

    /**
     * 兑换实体奖品产生地址的成功结果
     */
    interface ExchangeView extends AddressListListener {

        /**
         * 兑换实体奖成功
         */
        void onExchangeEntityPresentsSuccess();
    }

    /**
     * AddressView also exposes its presenter and host activity, so code that holds only the view
     * can reach both.
     */
    interface AddressView extends ViewContract, AddressListListener, AddressEditListener, ExchangeView {

        /**
         * Receives the id of the address to mark as selected; unlike the listener callbacks, its
         * null-ness is not annotated.
         */
        void showSelectAddress(String addressId);

        void showDisplayAddress();

        AddressPresenter getPresenter();

        Activity hostActivity();

        void toggleLoadingViewVisibility(boolean isVisible);
    }

    /**
     * 有关地址列表的回调监听接口
     */
    interface AddressListListener extends ExceptionListener {

        /**
         * 获取地址列表成功,包括添加新地址或者更新地址之后重新加载地址列表的结果成功
         *
         * @param addressList 地址列表
         */
        void onRequestAddressListSuccess(@NonNull List<AddressInfo> addressList);

        /**
         * 删除地址后，请求重新获取地址列表成功
         *
         * @param addressList 地址列表
         */
        void onDelAddressSuccess(@NonNull List<AddressInfo> addressList);
    }

    /**
     * 添加、更改地址的通用回调监听接口
     */
    interface AddressEditListener extends ExceptionListener {

        /**
         * 添加新地址成功
         */
        void addAddressSuccess();

        /**
         * 更改地址成功
         */
        void updateAddressSuccess();

        /**
         * 已获取从assets文件夹下获取json文件内容
         *
         * @param info 解析json文件的对象
         */
        void loadAddressFromAssetsSuccess(@NonNull LocalAddressInfo info);
    }

    /**
     * 通用的异常回调监听接口
     */
    interface ExceptionListener {

        /**
         * 请求地址列表时返回的异常信息，包括添加或更新地址列表
         *
         * @param info 异常信息
         */
        void onExceptionInfo(@NonNull ImgoExceptionInfo info);
    }
}
