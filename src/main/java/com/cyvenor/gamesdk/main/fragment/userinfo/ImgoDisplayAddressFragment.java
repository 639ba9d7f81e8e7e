/*
 * Shows the user's saved delivery addresses in a list and lets the user add, edit, delete or
 * choose the default one. Data arrives through the AddressContract.AddressListListener callbacks:
 * onInitializeData asks the host presenter for the list, and the success callbacks fill mDatas,
 * hand it to ShowAddressAdapter and switch between the list container and the empty view. Row
 * buttons reach mListener, which opens the edit screen, asks before deleting, or marks a new
 * default locally before sending an update. Each callback ignores results while the list or views
 * are still null. Both add buttons open the edit screen with no address.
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

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.adapter.ShowAddressAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.FastClickChecker;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * description：用来展示收货地址列表页面，有增删改查功能的fragment
 */
public class ImgoDisplayAddressFragment extends ImgoAddressFragmentBase implements AddressContract.AddressListListener {
    public static final String TAG = "ImgoDisplayAddressFragment";
    private View mAddressListContainer; // 地址列表的容器
    private ListView mAddressListView; // 地址列表
    private TextView mAddBtn; // 底部显示的增加地址的按钮
    private View mEmptyView; // 对应 empty 时候显示的视图，即没有收货地址的时候显示
    private List<AddressInfo> mDatas; // 地址列表数据
    /**
     * Bound to mAddressListView; every change to mDatas is pushed to the screen through setList on
     * this adapter.
     */
    private ShowAddressAdapter mAdapter;
    /**
     * True while a locally shown default may differ from the server, so a failed request reloads
     * the list.
     */
    private boolean mReloadOnError;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_display_address";
    }

    /**
     * 删除地址成功，重新设置新的地址列表
     *
     * @param addressInfos 地址列表
     */
    @Override
    @NetworkCheck
    public void onDelAddressSuccess(@NonNull List<AddressInfo> addressInfos) {
        // All four must already exist, so a result that arrives before the views are set up is
        // dropped.
        if (mDatas != null && mAdapter != null && mAddressListContainer != null && mEmptyView != null) {
            // Replaces rather than appends, since the callback carries the whole remaining list;
            // for example, with three addresses and one deleted, two arrive and mDatas ends with
            // two.
            mDatas.clear();
            mDatas.addAll(addressInfos);
            mAdapter.setList(mDatas);
            // An empty list hides the list container and shows the empty view, which is itself an
            // add button.
            if (mDatas.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mAddressListContainer.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mAddressListContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        // Reacts only after a default switch has changed statuses locally; other errors leave the
        // list as it is.
        if (mReloadOnError && getHostPresenter() != null && mDatas != null) {
            // Reset first so one failed request causes at most one reload.
            mReloadOnError = false;
            // Cleared because onRequestAddressListSuccess appends, so reloading without this would
            // show every address twice.
            mDatas.clear();
            allAddress();
        }
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Created before the request so the success callback has a list to fill.
        mDatas = new ArrayList<>(); // 初始化我的地址列表
        // 请求我的地址列表
        allAddress();
    }

    @Override
    protected void onInitializeUI(@Nullable View view, @Nullable Bundle savedInstanceState) {
        mAddressListContainer = findViewByName("ll_display_address_list_container"); // 列表容器的
        mAddressListView = (ListView) findViewByName("lv_display_address_adsList");
        mEmptyView = findViewByName("tv_display_address_add_for_empty");// 当列表为空的时候显示的布局
        // The empty view doubles as the add button when there are no addresses.
        mEmptyView.setOnClickListener(new AddAddressClickListener(this));
        mAddBtn = (TextView) findViewByName("tv_display_address_add_for_bottom"); // 有地址的时候，底部的添加地址的按钮
        mAddBtn.setOnClickListener(new AddAddressClickListener(this));
        mAdapter = new ShowAddressAdapter(getActivity());
        // Edit, delete and default buttons on each row all report to mListener with a type code.
        mAdapter.setOnClickListener(mListener);
        mAddressListView.setAdapter(mAdapter);
    }

    @Override
    public void onRequestAddressListSuccess(@NonNull List<AddressInfo> addresses) {
        if (mAdapter != null && mDatas != null && mAddressListContainer != null && mEmptyView != null) {
            // Appends to what is there; callers wanting a fresh list must clear mDatas first, as
            // onExceptionInfo does.
            mDatas.addAll(addresses);
            mAdapter.setList(mDatas);
            if (mDatas.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mAddressListContainer.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mAddressListContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @NetworkCheck
    private void allAddress() {
        AddressPresenter presenter = getHostPresenter();
        if (presenter != null) {
            // The user is identified by the cached unionId; with no presenter no request is made
            // and the list stays as it is.
            presenter.queryAllAddress(UserInfoCache.getInstance().getUnionId());
        }
    }

    private int mDelPosition = -1;

    /**
     * 弹出是否删除某条地址的弹窗
     */
    private void showDelConfirmDialog(final AddressInfo addressInfo, int position) {
        // The row position is stored before the dialog opens.
        mDelPosition = position;
        final ImgoCommonDialog dialog = new ImgoCommonDialog(getActivity());
        dialog.setTitle("\u63d0\u793a");
        // 允许取消 dialog
        dialog.setCancelable(true);
        dialog.setContent("\u786e\u8ba4\u8981\u5220\u9664\u8fd9\u6761\u5730\u5740\u5417\uff1f");
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete request; the new list comes back through
                // onDelAddressSuccess.
                UserInterfaceHelper.dismiss(dialog);
                // 确认执行 del address 的操作
                delAddress(addressInfo);
            }
        });
        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_string_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
            }
        });
        // A dialog is not shown on a missing or finishing Activity, where Android would fail to
        // attach its window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示编辑的fragment
     * 用来增加或者修改收货人信息
     */
    final void showEditAddressFragment(@Nullable AddressInfo info) {
        if (getHostAct() != null) {
            Activity hostActivity = getHostAct().hostActivity();
            // Only ImgoAddressManageActivity can host the edit screen; with any other host the
            // call does nothing.
            if (hostActivity != null && !hostActivity.isFinishing() && hostActivity instanceof ImgoAddressManageActivity) {
                ImgoAddressManageActivity activity = (ImgoAddressManageActivity) hostActivity;
                activity.showEditAddress(info); // 传入的address 不为空，是修改；如果为空，则表示添加
            }
        }
    }

    /**
     * 更新默认地址状态
     *
     * @param addressInfo 当前的地址
     */
    @NetworkCheck
    private void updateDefaultAddress(final AddressInfo addressInfo) {
        AddressPresenter presenter = getHostPresenter();
        if (presenter != null && addressInfo != null) {
            // Every field is copied from the address so the update carries the full record; the
            // caller only changed status.
            UpdateAddressParams params = new UpdateAddressParams();
            // 用户 unionId
            params.unionId = UserInfoCache.getInstance().getUnionId();
            // 地址id
            params.addressId = addressInfo.getId();
            // 收货人
            params.name = addressInfo.getName();
            // 联系电话
            params.phone = addressInfo.getPhone();
            // 邮编
            params.postcode = addressInfo.getPostcode();
            // 街道地址
            params.address = addressInfo.getAddress();
            // 省 市 地址
            params.district = addressInfo.getDistrict();
            // 地址状态 默认地址=1 非默认地址=2
            params.status = addressInfo.getStatus();
            // A failure of this request is handled by onExceptionInfo, which reloads because
            // mReloadOnError is set.
            presenter.updateAddress(params);
        }
    }

    /**
     * del某条地址
     */
    @NetworkCheck
    private void delAddress(final AddressInfo addressInfo) {
        AddressPresenter presenter = getHostPresenter();
        if (presenter != null && addressInfo != null) {
            // Deletion is by id alone; the updated list arrives through onDelAddressSuccess.
            presenter.deleteAddress(addressInfo.getId());
        }
    }

    private final ShowAddressAdapter.OnAddressCardClickListener mListener = new ShowAddressAdapter.OnAddressCardClickListener() {

        @Override
        public void onItemClick(int type, AddressInfo addressInfo, int position) {
            switch (type) {
                case 2:// 删除地址的按钮
                    // Ignores delete clicks when there is no data behind the rows.
                    if (mDatas != null && mDatas.size() > 0) {
                        showDelConfirmDialog(addressInfo, position);
                    }
                    break;
                case 3:// 当切换默认地址的时候
                    // No request is sent for an address that is already default; the adapter just
                    // redraws its rows.
                    if (addressInfo.getStatus() == 1) {// 是默认状态就不更改了
                        mAdapter.notifyDataSetChanged();
                    } else { // 设置默认地址
                        // The new default is applied locally before the server answers, and
                        // mReloadOnError lets a failed update restore the server's list.
                        addressInfo.setStatus(1);
                        mReloadOnError = true;
                        updateDefaultAddress(addressInfo);
                        if (mDatas != null && mDatas.size() > 0) {
                            for (AddressInfo address : mDatas) {
                                // Every other address is set to 2; for example, if A was default
                                // and B is chosen, B becomes 1 and A becomes 2, leaving exactly
                                // one default.
                                if (!TextUtils.equals(address.getId(), addressInfo.getId())) {// 重新设置默认地址的状态
                                    address.setStatus(2);
                                }
                            }
                        }
                        mAdapter.setList(mDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:// 编辑地址的按钮
                    showEditAddressFragment(addressInfo);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * This handles the empty-view add button and the bottom add button, and opens the edit screen
     * with null for a new address. Each click passes through FastClickAspect first.
     */
    static class AddAddressClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick execution, built once when the class loads and used
         * for every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;
        final ImgoDisplayAddressFragment this$0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ImgoDisplayAddressFragment.java", AddAddressClickListener.class);
            // Names the class, the onClick method, its View parameter and its void return so the
            // aspect can read the method and its annotation.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.fragment.userinfo.ImgoDisplayAddressFragment$AddAddressClickListener", "android.view.View", "v", "", "void"), 97);
        }

        AddAddressClickListener(ImgoDisplayAddressFragment fragment) {
            this.this$0 = fragment;
        }

        /**
         * The real click action: opening the edit screen with null, which means adding a new
         * address.
         */
        private static final void onClick_aroundBody0(AddAddressClickListener listener, View v, JoinPoint joinPoint) {
            listener.this$0.showEditAddressFragment(null);
        }

        @Override
        @FastClickIntercept
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // The click does not run the body directly; it goes through FastClickAspect's around
            // handling below, which may drop it.
            onClick_aroundBody1$advice(this, view, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static final void onClick_aroundBody1$advice(AddAddressClickListener listener, View v1, JoinPoint point, FastClickAspect aspect, ProceedingJoinPoint joinPoint) {
            // Finds the first View among the call's arguments; if there is none, the click is
            // dropped.
            View v = null;
            Object[] args = joinPoint.getArgs();
            int length = args.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                Object arg = args[index];
                if (arg instanceof View) {
                    v = (View) arg;
                    break;
                }
                index++;
            }
            if (v != null) {
                Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
                // The body runs only if onClick carries FastClickIntercept and FastClickChecker
                // does not count this as a repeat click within the annotation's interval.
                if (method.isAnnotationPresent(FastClickIntercept.class) && !FastClickChecker.isFastDoubleClick(v, method.getAnnotation(FastClickIntercept.class).interval())) {
                    onClick_aroundBody0(listener, v1, joinPoint);
                }
            }
        }
    }
}
