/*
 * Hosts the shipping-address screens, showing one address fragment at a time in a single
 * container: editing an address, picking an address for a present, or displaying addresses.
 * `onCreate` builds an `AddressPresenter` bound to this activity, and the presenter answers
 * through the `AddressContract.AddressView` callbacks. Each result callback looks up the fragment
 * currently in the container and forwards the result only if that fragment implements the matching
 * listener interface. The edit screen is pushed onto the back stack; the select and display
 * screens replace the current fragment without one. Errors are toasted here and then passed on to
 * whatever address fragment is showing.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoAddressFragmentBase;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoDisplayAddressFragment;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoEditAddressFragment;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoSelectAddressFragment;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.List;

/**
 * Desc: 地址管理界面
 */
public class ImgoAddressManageActivity extends BaseDialogActivity implements AddressContract.AddressView {
    /**
     * Holds 0 until `onInitializeUI` resolves it by name, and both `getCurrentFragment` and
     * `replaceFragment` locate the container through it.
     */
    private @IdRes int mFragmentContainerId;
    private ImgoGameSDKBar mBackBar;
    private AddressPresenter mPresenter;
    private View mLoadingFrame;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_address_mange";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created after `super.onCreate` and receives the saved state, so it
        // exists before any view callback can reach `getPresenter`.
        mPresenter = new AddressPresenter(this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        // View and string ids are resolved by resource name through `ResourceIds` rather than
        // through generated constants, so the layout must contain views with exactly these names.
        mFragmentContainerId = ResourceIds.getViewId("ff_address_mange_containerFrame");
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_address_manage_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_tiltle_shipping_addr"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int type) {
                // Type 1 calls `onBackPressed`, which pops a pushed edit fragment or otherwise
                // leaves the screen; type 2 finishes every activity tracked by `ActivityStack`.
                switch (type) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        // `toggleLoadingViewVisibility` checks this for null before using it.
        mLoadingFrame = findViewByName("ilf_address_mange_loadingFrame");
    }

    @Nullable
    private ImgoAddressFragmentBase getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        Fragment fragment = fm.findFragmentById(mFragmentContainerId);
        return fragment != null && fragment instanceof ImgoAddressFragmentBase ? (ImgoAddressFragmentBase) fragment : null;
    }

    /**
     * The tag records which screen was committed; `addBackStack` decides whether Back returns to
     * the previous fragment. `commitAllowingStateLoss` does not throw when called after state is
     * saved, but such a change can be lost if the activity is recreated.
     */
    private void replaceFragment(@NonNull ImgoAddressFragmentBase fragment, @NonNull String fragmentTag, boolean addBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(mFragmentContainerId, fragment, fragmentTag);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Nothing happens if an edit fragment is already showing, so repeated calls do not stack
     * copies. With a null `addressInfo` no arguments are set; otherwise the address travels under
     * the "address" key.
     */
    public void showEditAddress(@Nullable AddressInfo addressInfo) {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase == null || !(fragmentBase instanceof ImgoEditAddressFragment)) {
            ImgoEditAddressFragment editAddressFragment = new ImgoEditAddressFragment();
            if (addressInfo != null) {
                Bundle arg = new Bundle();
                arg.putParcelable("address", addressInfo);
                editAddressFragment.setArguments(arg);
            }
            // Pushed onto the back stack, so Back pops the edit screen and shows the fragment that
            // was replaced.
            replaceFragment(editAddressFragment, "ImgoEditAddressFragment", true);
        }
    }

    @Override
    public void loadAddressFromAssetsSuccess(@NonNull LocalAddressInfo addressInfo) {
        // Each presenter result goes only to a fragment implementing the matching
        // `AddressContract` listener; if the user has switched screens meanwhile, the result is
        // dropped.
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.AddressEditListener) {
            ((AddressContract.AddressEditListener) fragmentBase).loadAddressFromAssetsSuccess(addressInfo);
        }
    }

    @Override
    public void addAddressSuccess() {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.AddressEditListener) {
            ((AddressContract.AddressEditListener) fragmentBase).addAddressSuccess();
        }
    }

    @Override
    public void updateAddressSuccess() {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.AddressEditListener) {
            ((AddressContract.AddressEditListener) fragmentBase).updateAddressSuccess();
        }
    }

    @Override
    public void showSelectAddress(String presentsId) {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        // The present id is handed to the fragment as a string argument. No back-stack entry is
        // added, so this screen replaces the previous one outright.
        if (fragmentBase == null || !(fragmentBase instanceof ImgoSelectAddressFragment)) {
            ImgoSelectAddressFragment selectAddressFragment = new ImgoSelectAddressFragment();
            Bundle arg = new Bundle();
            arg.putString("presentsId", presentsId);
            selectAddressFragment.setArguments(arg);
            replaceFragment(selectAddressFragment, "ImgoSelectAddressFragment", false);
        }
    }

    @Override
    public void showDisplayAddress() {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase == null || !(fragmentBase instanceof ImgoDisplayAddressFragment)) {
            ImgoDisplayAddressFragment displayAddressFragment = new ImgoDisplayAddressFragment();
            replaceFragment(displayAddressFragment, "ImgoDisplayAddressFragment", false);
        }
    }

    @Override
    public void onRequestAddressListSuccess(@NonNull List<AddressInfo> addressList) {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.AddressListListener) {
            ((AddressContract.AddressListListener) fragmentBase).onRequestAddressListSuccess(addressList);
        }
    }

    @Override
    public void onExchangeEntityPresentsSuccess() {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.ExchangeView) {
            ((AddressContract.ExchangeView) fragmentBase).onExchangeEntityPresentsSuccess();
        }
    }

    @Override
    public void onDelAddressSuccess(@NonNull List<AddressInfo> addressList) {
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof AddressContract.AddressListListener) {
            ((AddressContract.AddressListListener) fragmentBase).onDelAddressSuccess(addressList);
        }
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exception) {
        // The toast appears only for a non-empty message, but the current fragment is told about
        // the exception either way.
        if (!TextUtils.isEmpty(exception.getMessage())) {
            ToastUtil.showToastShort(exception.getMessage());
        }
        ImgoAddressFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null) {
            fragmentBase.onExceptionInfo(exception);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before `onCreate` finished assigning the
        // presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public AddressPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public Activity hostActivity() {
        return this;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (mLoadingFrame != null) {
            // `GONE` rather than `INVISIBLE`, so the hidden loading frame takes no layout space.
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
