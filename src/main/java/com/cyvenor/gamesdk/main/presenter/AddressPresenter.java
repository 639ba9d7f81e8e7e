/*
 * Drives the address screen: each public request method validates its input, sets its own busy
 * flag, shows the loading view and hands the call to AddressApi or PresentsApi along with a
 * handler built around this presenter. Results come back as Messages, and onHandleMessage uses the
 * what code to pick a private result method. Each network result method clears its flag and
 * recomputes the loading view from all five flags, then passes either an error or a success to the
 * view. The local province, city and district lists take the same message path, packed into a
 * HashMap under fixed keys on a worker thread. onCreate picks select or display mode from the
 * launching Intent, and onDestroy cancels the network requests by tag.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.callback.AddAddressHandler;
import com.cyvenor.gamesdk.main.callback.AddressHandler;
import com.cyvenor.gamesdk.main.callback.DelAddressHandler;
import com.cyvenor.gamesdk.main.callback.ExchangeEntityPresentsHandler;
import com.cyvenor.gamesdk.main.callback.UpdateAddressHandler;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.params.AddAddressParams;
import com.cyvenor.gamesdk.main.params.ExtendedParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.api.AddressApi;
import com.cyvenor.gamesdk.net.api.PresentsApi;
import com.cyvenor.gamesdk.util.AddressManager;

import java.util.HashMap;
import java.util.List;

/**
 * 地址管理
 */
public class AddressPresenter extends BasePresenter<AddressContract.AddressView> {
    /**
     * There is one busy flag per kind of request. updateLoadingView keeps the loading view shown
     * while any of the five is true, so overlapping requests keep it visible until the last result
     * clears its own flag.
     */
    private boolean loadingAddressList = false;
    private boolean addingAddress = false;
    private boolean updatingAddress = false;
    private boolean deletingAddress = false;
    private boolean exchangingPresents = false;

    public AddressPresenter(AddressContract.AddressView view) {
        super(view);
    }

    /**
     * Every error reaches the view through here, whether it comes from checkResult or from local
     * validation. Nothing is shown once getView returns null.
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo ex) {
        AddressContract.AddressView view = getView();
        if (view != null) {
            view.onExceptionInfo(ex);
        }
    }

    /**
     * Reached from onHandleMessage with what 6. The keys read here must match the ones written in
     * loadLocalAddress, or the view receives null lists. No busy flag is involved, so the loading
     * view is not touched.
     */
    private void onLocalAddressLoaded(@NonNull HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>> result) {
        List<LocalAddressInfo.LocalAddressItemInfo> province = result.get("provinces");
        List<LocalAddressInfo.LocalAddressItemInfo> city = result.get("cities");
        List<LocalAddressInfo.LocalAddressItemInfo> district = result.get("districts");
        AddressContract.AddressView view = getView();
        if (view != null) {
            // The three lists are wrapped in a new LocalAddressInfo only when a view exists.
            LocalAddressInfo address = new LocalAddressInfo();
            address.setProvince(province);
            address.setCity(city);
            address.setDistrict(district);
            view.loadAddressFromAssetsSuccess(address);
        }
    }

    public void loadLocalAddress() {
        // The callback is registered on the AddressManager singleton before loadAddressAsync
        // starts, so it is already in place when loading finishes.
        AddressManager.getInstance().setAddressCallBack(new AddressManager.DefaultAddressCallBack() {
            @WorkerThread
            @Override
            public void onCallBack(List<LocalAddressInfo.LocalAddressItemInfo> province, List<LocalAddressInfo.LocalAddressItemInfo> city, List<LocalAddressInfo.LocalAddressItemInfo> district) {
                // This runs on a worker thread, so it does not touch the view. It packs the lists
                // into a map and posts them as a Message with what 6, which onHandleMessage routes
                // to onLocalAddressLoaded.
                HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>> result = new HashMap<>();
                result.put("provinces", province);
                result.put("cities", city);
                result.put("districts", district);
                // Message.obtain takes a message from Android's shared pool instead of allocating
                // a new one.
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = result;
                AddressPresenter.this.sendMessage(msg);
            }
        });
        AddressManager.getInstance().loadAddressAsync();
    }

    /**
     * 地址列表回调
     */
    private void onQueryAddressResult(WeakResultCallback.Result<AddressResp> result) {
        // Clears only this request's flag, and refreshes the loading view before any early return
        // below.
        loadingAddressList = false;
        updateLoadingView();
        // A non-null value from checkResult is passed to the view and ends the handling; no list
        // is delivered.
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        // A response that lacks data or its list is reported as code -99991 instead of giving the
        // view a null. An empty list still passes through as a success.
        if (result.getEntity().data == null || result.getEntity().data.list == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onRequestAddressListSuccess(result.getEntity().data.list);
    }

    /**
     * 添加地址
     */
    public void addAddress(@NonNull AddAddressParams param) {
        // Invalid params are reported as -99992 before any flag is set, so no request is sent and
        // the loading view stays as it was.
        if (!param.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        // The flag stays set until its result message arrives.
        addingAddress = true;
        updateLoadingView();
        AddressApi.getInstance().addAddress(param.unionId, param.name, param.phone,
                param.district, param.address, param.postcode, param.status, new AddAddressHandler(this));
    }

    /**
     * 添加地址回调
     */
    private void onAddAddressResult(WeakResultCallback.Result<AddAddressResp> result) {
        // A successful add carries no payload, so the view gets no new list here; a list only
        // arrives through queryAllAddress.
        addingAddress = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        view.addAddressSuccess();
    }

    /**
     * 兑换实体奖品
     */
    public void exchangeEntityPresents(@NonNull ExtendedParams param) {
        // The request goes through PresentsApi instead of AddressApi, but it shares this
        // presenter's loading view through exchangingPresents, which onExchangeResult clears.
        if (!param.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        exchangingPresents = true;
        updateLoadingView();
        PresentsApi.getInstance().exchangeEntityPresents(param.unionId, param.presentsId, param.name, param.phone
                , param.address, new ExchangeEntityPresentsHandler(this));
    }

    /**
     * 更新地址
     */
    public void updateAddress(@NonNull UpdateAddressParams param) {
        // Takes the same fields as adding plus addressId. Invalid params are reported as -99992
        // and nothing is sent.
        if (!param.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        updatingAddress = true;
        updateLoadingView();
        AddressApi.getInstance().updateAddress(param.unionId, param.name, param.phone,
                param.district, param.address, param.postcode, param.status, param.addressId, new UpdateAddressHandler(this));
    }

    /**
     * 更新地址回调
     */
    private void onUpdateAddressResult(WeakResultCallback.Result<UpdateAddressResp> result) {
        // As with adding, success is reported to the view without any data.
        updatingAddress = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        view.updateAddressSuccess();
    }

    /**
     * 获取所有地址
     */
    public void queryAllAddress(String id) {
        // TextUtils.isEmpty treats both null and "" as empty. Either one is reported as -99992 and
        // no request is made.
        if (TextUtils.isEmpty(id)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        loadingAddressList = true;
        updateLoadingView();
        AddressApi.getInstance().queryAddress(id, new AddressHandler(this));
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String id) {
        // A null or empty id is rejected the same way as in queryAllAddress.
        if (TextUtils.isEmpty(id)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        deletingAddress = true;
        updateLoadingView();
        AddressApi.getInstance().deleteAddress(id, new DelAddressHandler(this));
    }

    /**
     * 删除地址回调
     */
    private void onDeleteAddressResult(WeakResultCallback.Result<DelAddressResp> result) {
        // Unlike add and update, a successful delete returns a list, which is handed straight to
        // the view. If data or list is missing, the result is reported as -99991.
        deletingAddress = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        if (result.getEntity().data == null || result.getEntity().data.list == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onDelAddressSuccess(result.getEntity().data.list);
    }

    /**
     * 刷新loading显示
     */
    @MainThread
    private void updateLoadingView() {
        // Nothing is toggled once the view is gone. The flags still hold their values, so a later
        // call reflects the current state.
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        // Example: if addingAddress and deletingAddress are both true, the add result clears only
        // its own flag. This check still finds deletingAddress true and keeps the loading view up.
        // The view hides only after the delete result clears the last flag.
        if (addingAddress || loadingAddressList || deletingAddress || updatingAddress || exchangingPresents) {
            view.toggleLoadingViewVisibility(true);
        } else {
            view.toggleLoadingViewVisibility(false);
        }
    }

    /**
     * Follows the same order as the other result methods: clear exchangingPresents, refresh the
     * loading view, then report the error or a success that carries no data.
     */
    private void onExchangeResult(WeakResultCallback.Result<ExchangeEntityPresentsResp> result) {
        exchangingPresents = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        view.onExchangeEntityPresentsSuccess();
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // The base class sees each message first. Codes outside 1 to 6 fall through the switch and
        // are ignored here.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                // These casts are unchecked, so each what code must be posted with its matching
                // result type or a ClassCastException is thrown here.
                onQueryAddressResult((WeakResultCallback.Result<AddressResp>) msg.obj);
                break;

            case 2:
                onAddAddressResult((WeakResultCallback.Result<AddAddressResp>) msg.obj);
                break;

            case 3:
                onUpdateAddressResult((WeakResultCallback.Result<UpdateAddressResp>) msg.obj);
                break;

            case 4:
                onDeleteAddressResult((WeakResultCallback.Result<DelAddressResp>) msg.obj);
                break;

            case 5:
                onExchangeResult((WeakResultCallback.Result<ExchangeEntityPresentsResp>) msg.obj);
                break;
            case 6:
                onLocalAddressLoaded((HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>>) msg.obj);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The mode comes from the launching Intent. When showForExchange is true, the selection UI
        // opens with the presentsId extra, which is null if that extra is absent. Otherwise the
        // display UI opens. If the view, the activity or the intent is missing, neither UI is
        // shown.
        super.onCreate(savedInstanceState);
        AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        Activity activity = view.hostActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        boolean forExchange = intent.getBooleanExtra("showForExchange", false);
        if (forExchange) {
            String presentsId = intent.getStringExtra("presentsId");
            view.showSelectAddress(presentsId);
        } else {
            view.showDisplayAddress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by tag the five kinds of network request this presenter can start. The local
        // address load started by loadLocalAddress is not cancelled here.
        AddressApi.getInstance().cancelByTag("allAddress");
        AddressApi.getInstance().cancelByTag("addAddress");
        AddressApi.getInstance().cancelByTag("delAddress");
        AddressApi.getInstance().cancelByTag("updateAddress");
        PresentsApi.getInstance().cancelByTag("exchangeEntityPresents");
    }
}
