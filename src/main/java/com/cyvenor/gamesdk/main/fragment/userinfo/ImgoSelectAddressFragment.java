/*
 * Lets the user pick a shipping address to exchange a gift for, and manage the address list along
 * the way. During data setup it asks the host presenter for all addresses of the cached union id.
 * The AddressContract.ExchangeView callbacks then fill mDatas, hand it to the adapter, and switch
 * between the empty prompt and the list. Card clicks from the adapter edit an address, delete it
 * or make it the default, each through the presenter, and a default change is applied locally at
 * once. The exchange button sends the adapter's checked address with the gift id, and a success
 * sets RESULT_OK and leaves the screen.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.adapter.ShowAddressForExchAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.params.ExtendedParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class ImgoSelectAddressFragment extends ImgoAddressFragmentBase implements AddressContract.ExchangeView {

    public static final String TAG = "ImgoSelectAddressFragment";

    private TextView mAddNewAddressForEmpty;
    private View mListViewContainer;
    private TextView mAddNewAddressForBottom;
    private ListView mAddressListView;
    private ShowAddressForExchAdapter mAdapter;
    private TextView mExchangeTv;
    private List<AddressInfo> mDatas;

    private String mPresentsId;  //要兑换的赠品id
    /**
     * Index of the card last offered for deletion in the confirm dialog; -1 means none, so
     * onDelAddressSuccess skips telling the adapter which id went away.
     */
    private int mDelPosition = -1;
    /**
     * True while a locally shown default may differ from the server, so a failed request reloads
     * the list.
     */
    private boolean mReloadOnError;


    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_select_address";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Starts empty so that the list callback, which appends, and the delete callback can use
        // it before any data arrives.
        mDatas = new ArrayList<>();
        // Without arguments mPresentsId stays null and is sent as null with the exchange request.
        if( getArguments()!= null)
            mPresentsId = getArguments().getString("presentsId");

        AddressPresenter presenter = getHostPresenter();
        if( presenter!= null) {
            // When checkNetwork fails no request is made here, and mDatas stays empty.
            if( checkNetwork()) {
                presenter.queryAllAddress( UserInfoCache.getInstance().getUnionId());
            }
        }
    }

    @Override
    protected void onInitializeUI(@Nullable View parent, @Nullable Bundle savedInstanceState) {
        mAddNewAddressForEmpty = (TextView)findViewByName("tv_select_address_add_for_empty");
        // Both add buttons, the one for an empty list and the one below the list, open the editor
        // with null instead of an existing card's address.
        mAddNewAddressForEmpty.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                showEditAddressFragment( null);
            }
        });

        mAddNewAddressForBottom = (TextView)findViewByName("tv_select_address_add_for_bottom");
        mAddNewAddressForBottom.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                showEditAddressFragment( null);
            }
        });

        mExchangeTv = (TextView)findViewByName("tv_select_address_exchange");
        mExchangeTv.setOnClickListener( new ExchangeClickListener( this));

        mListViewContainer = findViewByName("list_view_container");
        mAddressListView = (ListView)findViewByName("lv_select_address_adsList");
        // The adapter keeps its own list, refreshed through setList whenever mDatas changes, and
        // reports card actions through mListener.
        mAdapter = new ShowAddressForExchAdapter( getActivity());
        mAdapter.setOnClickListener( mListener);
        mAddressListView.setAdapter( mAdapter);
    }

    /**
     * Action codes from the adapter: 1 edits the card's address, 2 asks to delete it, 4 makes it
     * the default; any other code is ignored.
     */
    private ShowAddressForExchAdapter.OnAddressCardClickListener mListener = new ShowAddressForExchAdapter.OnAddressCardClickListener() {
        @Override
        public void onItemClick( int action, AddressInfo address, int pos) {
            switch( action) {
                case 1:
                    showEditAddressFragment( address);
                    break;
                case 2:
                    // Delete is offered only while the list has entries.
                    if( mDatas!= null && mDatas.size()>0) {
                        showDelConfirmDialog( address, pos);
                    }
                    break;
                case 4:
                    // status 1 marks the default address, 2 the others
                    if( address.getStatus() == 1) {
                        // Tapping the current default sends no request and only redraws the cards.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Status must be 1 before updateDefaultAddress runs, because that method
                        // copies it into the request params.
                        address.setStatus( 1);
                        // Set before the request so that a failure reported to onExceptionInfo
                        // reloads the server list instead of keeping this unconfirmed local
                        // default.
                        mReloadOnError = true;
                        updateDefaultAddress(address);
                        // Local state changes at once without waiting for the server. Every other
                        // card becomes 2, so picking B in [A default, B, C] gives [A 2, B 1, C 2].
                        if( mDatas!= null && mDatas.size()>0) {
                            for( AddressInfo item: mDatas) {
                                if( !TextUtils.equals( item.getId(), address.getId())) {
                                    item.setStatus( 2);
                                }
                            }
                        }
                        mAdapter.setList( mDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @NetworkCheck
    final void exchangeEntityPresents() {
        if( mAdapter!= null) {
            // The adapter tracks which card is checked. With none checked, a toast asks the user
            // to choose an address first and no request is sent.
            AddressInfo address = mAdapter.getCheckAddress();
            if( address == null) {
                ToastUtil.showToastShort("请先选择收货地址");
                return;
            }

            AddressPresenter presenter = getHostPresenter();
            if (presenter != null) {
                // Only name, phone and address go with the gift id; postcode and district are not
                // sent.
                ExtendedParams params = new ExtendedParams();
                params.unionId = UserInfoCache.getInstance().getUnionId();
                params.address = address.getAddress();
                params.name = address.getName();
                params.phone = address.getPhone();
                params.presentsId = mPresentsId;
                presenter.exchangeEntityPresents( params);
            }
        }
    }

    private void showEditAddressFragment(AddressInfo address) {
        // The editor opens only through ImgoAddressManageActivity, and only while it is not
        // finishing; with any other host the click does nothing.
        if( getHostAct()!= null) {
            Activity hostAct = getHostAct().hostActivity();
            if( hostAct!= null && !hostAct.isFinishing()) {
                if (hostAct instanceof ImgoAddressManageActivity) {
                    ((ImgoAddressManageActivity) hostAct).showEditAddress(address);
                }
            }
        }
    }

    @NetworkCheck
    private void updateDefaultAddress(AddressInfo addressInfo) {
        AddressPresenter presenter = getHostPresenter();
        // The whole record is copied from the card, so the status the caller set is the only field
        // that differs from what the server holds.
        if( presenter!= null && addressInfo!= null) {
            UpdateAddressParams params = new UpdateAddressParams();
            params.unionId = UserInfoCache.getInstance().getUnionId();
            params.addressId = addressInfo.getId();
            params.name = addressInfo.getName();
            params.phone = addressInfo.getPhone();
            params.postcode = addressInfo.getPostcode();
            params.address = addressInfo.getAddress();
            params.district = addressInfo.getDistrict();
            params.status = addressInfo.getStatus();
            presenter.updateAddress(params);
        }
    }

    @NetworkCheck
    private void delAddress( AddressInfo addressInfo) {
        AddressPresenter presenter = getHostPresenter();
        if(presenter!= null && addressInfo!= null) {
            presenter.deleteAddress( addressInfo.getId());
        }
    }


    private void showDelConfirmDialog(final AddressInfo addressInfo, int pos) {
        // Stored before the dialog so that the delete callback knows which card's id to pass to
        // the adapter.
        mDelPosition = pos;

        final ImgoCommonDialog dialog = new ImgoCommonDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setContent("确认要删除这条地址吗？");
        dialog.setCancelable( true);
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and then the delete request goes out. The cancel
                // button only dismisses, so nothing is deleted.
                UserInterfaceHelper.dismiss(dialog);
                delAddress( addressInfo);
            }
        });
        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_string_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
            }
        });
        // The dialog is shown only while the activity is alive, so no window opens for an activity
        // that is going away.
        if( getActivity()!= null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onRequestAddressListSuccess( @NonNull List<AddressInfo> datas) {
        // Each of these must exist, so a reply that arrives before onInitializeUI has run is
        // dropped.
        if( mAdapter!= null && mDatas!= null && mAddNewAddressForEmpty!= null && mListViewContainer!= null) {
            // Appends rather than replaces, which is why the error reload clears mDatas before it
            // queries again.
            mDatas.addAll( datas);
            mAdapter.setList(mDatas);

            // An empty result shows only the add prompt for the empty case; otherwise the list
            // container is shown.
            if( mDatas.size() ==0) {
                mAddNewAddressForEmpty.setVisibility( View.VISIBLE);
                mListViewContainer.setVisibility( View.GONE);
            } else {
                mAddNewAddressForEmpty.setVisibility( View.GONE);
                mListViewContainer.setVisibility( View.VISIBLE);
            }
        }
    }

    @Override
    public void onDelAddressSuccess( @NonNull List<AddressInfo> datas) {
        if( mDatas!= null && mAdapter!= null && mAddNewAddressForEmpty!= null && mListViewContainer!= null) {
            // The remembered index looks up the removed card in the old list so the adapter gets
            // its id before the list is replaced by the server's list after deletion.
            if( mDelPosition!= -1 && mDatas.get(mDelPosition)!= null) {
                mAdapter.onDeleteAddress(mDatas.get(mDelPosition).getId());
            }

            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.setList(mDatas);

            if( mDatas.isEmpty()) {
                mAddNewAddressForEmpty.setVisibility( View.VISIBLE);
                mListViewContainer.setVisibility( View.GONE);
            } else {
                mAddNewAddressForEmpty.setVisibility( View.GONE);
                mListViewContainer.setVisibility( View.VISIBLE);
            }
        }
    }

    @Override
    public void onExchangeEntityPresentsSuccess() {
        // The result is set before the back press so that it is in place when the host activity
        // closes.
        setHostActivityResult( Activity.RESULT_OK, null);
        ToastUtil.showToastShort("兑换成功,可到我的礼品查看");
        callHostActivityOnBackPressed();
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo info) {
        AddressPresenter presenter = getHostPresenter();
        // Only errors that follow a local default change trigger a reload. The flag is cleared
        // first, so one failure gives one reload, and mDatas is emptied because the success
        // callback appends.
        if( mReloadOnError && presenter!= null && mDatas!= null && checkNetwork()) {
            mReloadOnError = false;
            mDatas.clear();
            presenter.queryAllAddress( UserInfoCache.getInstance().getUnionId());
        }
    }
}
