/*
 * Shows a list of game gift packs in a dialog-style screen, lets the user claim a pack, and copies
 * the returned code to the clipboard. During data setup it builds a GamePacksPresenter bound to
 * this view, attaches the adapter and requests the list. Results come back through the
 * GamePacksContract callbacks, which fill mDatas and switch between the list and the empty view. A
 * row's exchange button stores its position in mClickedPosition before the request is sent, so
 * that exchangeGamePacks can write the returned code into that row. Both requests go through a
 * NetworkCheck advice, which runs the request body only when the device reports a connection.
 */
package com.cyvenor.gamesdk.main.activity.gamepacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.aspectJ.NetworkCheckAspect;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.GamePacksAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.GamePacksContract;
import com.cyvenor.gamesdk.main.params.GamePacksParams;
import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ImgoGamePacksActivity extends BaseDialogActivity implements GamePacksContract {
    /**
     * Backing list handed to the adapter. Server results are appended to it, and mClickedPosition
     * indexes into it.
     */
    private List<GamePacksInfo> mDatas;
    private GamePacksPresenter mPresenter;
    private GamePacksAdapter mAdapter;
    /**
     * Holds -1 until a row asks for an exchange. onExchange sets it before the request so the
     * reply can find the row.
     */
    private int mClickedPosition = -1;
    private ImgoGameSDKBar mBackBar;
    private View mEmptyView;
    private RecyclerView mGamePacksRecycler;
    private View mLoadingFrame;
    /**
     * Adapter callbacks. An exchange records the row position, then requests by pack id. A detail
     * tap opens the HTML detail dialog.
     */
    private GamePacksAdapter.OnEventListener mListener = new GamePacksAdapter.OnEventListener() {
        @Override
        public void onExchange(GamePacksInfo gamePacksInfo, int position) {
            mClickedPosition = position;
            exchange(gamePacksInfo.getId());
        }

        @Override
        public void onShowDetail(GamePacksInfo gamePacksInfo) {
            openDetailDialog(gamePacksInfo);
        }
    };
    /**
     * Static join point descriptors, filled once by ajc$preClinit from the static initializer.
     * Index 0 describes requestGamePacks and index 1 describes exchange.
     */
    private static JoinPoint.StaticPart AJC$TJP_0 = null;
    private static JoinPoint.StaticPart AJC$TJP_1 = null;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_game_packs";
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_game_packs_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_game_packs"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {

            @Override
            public void onClick(int component) {
                switch (component) {
                    // 返回
                    case 1:
                        ImgoGamePacksActivity.this.onBackPressed();
                        break;
                    // 关闭
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        mEmptyView = findViewByName("view_game_packs_empty");

        mGamePacksRecycler = (RecyclerView) findViewByName("rv_game_packs_list");
        mGamePacksRecycler.setLayoutManager(new LinearLayoutManager(this));
        mGamePacksRecycler.addItemDecoration(new VerticalLayoutDivider(this, 0.5F, Color.parseColor("#cbcbcb")));

        mLoadingFrame = findViewByName("loading_frame");
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter gets null as its first argument and this activity as its view.
        mPresenter = new GamePacksPresenter(null, this);
        mDatas = new ArrayList<>();
        mAdapter = new GamePacksAdapter(this);
        mGamePacksRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mListener);
        // Sets RESULT_OK before any request, so the caller gets it even if the user leaves before
        // a reply arrives.
        setResult(Activity.RESULT_OK);
        // Must come after mPresenter is assigned, because the request body silently skips the call
        // when mPresenter is null.
        requestGamePacks();
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
        // On failure, RecyclerViewHelper.showEmpty is still given the current mDatas, so the
        // screen reflects whatever was already loaded.
        RecyclerViewHelper.showEmpty(mGamePacksRecycler, mEmptyView, mDatas);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean show) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void requestGamePacksListSuccess(@NonNull List<GamePacksInfo> gamePacksInfos) {
        if (mAdapter == null || mDatas == null) {
            RecyclerViewHelper.showEmpty(mGamePacksRecycler, mEmptyView, mDatas);
        } else {
            // New packs are appended to the existing list, and the whole list is then handed to
            // the adapter.
            mDatas.addAll(gamePacksInfos);
            mAdapter.setDatas(mDatas);
            RecyclerViewHelper.showEmpty(mGamePacksRecycler, mEmptyView, mDatas);
        }
    }

    @Override
    public void exchangeGamePacks(@NonNull String code) {
        // 将礼包码放入剪贴板
        putTextIntoClip(code);
        // Stores the code on the clicked row's item so that the single-row refresh below can show
        // it.
        if (mClickedPosition != -1 && mDatas != null && mDatas.size() > 0) {
            GamePacksInfo gamePacksInfo = mDatas.get(mClickedPosition);
            gamePacksInfo.setCode(code);
        }
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mClickedPosition);
        }
    }

    private void openDetailDialog(GamePacksInfo gamePacksInfo) {
        if (gamePacksInfo != null) {
            final ImgoCommonDialog dialog = new ImgoCommonDialog(this);
            dialog.setTitle("礼包详情");
            //noinspection deprecation
            dialog.setContent(Html.fromHtml(gamePacksInfo.getContent()));
            dialog.setCancelable(true);
            dialog.setLeftButtonVisible(false);
            dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInterfaceHelper.dismiss(dialog);
                }
            });
            // Skips showing the dialog while the activity is finishing, since its window is going
            // away.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_OK);
    }

    private void putTextIntoClip(String text) {
        // An empty or null code copies nothing and shows no toast.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cmb = (ClipboardManager) (ImgoGameApplicationWrapper.getSystemService(Context
                    .CLIPBOARD_SERVICE));
            if (cmb != null) {
                // "ImgoGamePacksCDK" is the clip's label. The success toast appears only after the
                // clip is set.
                cmb.setPrimaryClip(ClipData.newPlainText("ImgoGamePacksCDK", text));
                ToastUtil.showToastShort("兑换成功,礼包码已经复制到剪贴板");
            }
        }
    }

    /**
     * Builds a join point that carries gamePacksId and passes it, together with the
     * NetworkCheckAspect instance, to exchangeAdvice. There, the annotation is read back from the
     * join point's method.
     */
    @NetworkCheck
    private void exchange(String gamePacksId) {
        JoinPoint joinPoint = Factory.makeJP(AJC$TJP_1, this, this, gamePacksId);
        exchangeAdvice(this, gamePacksId, joinPoint, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint)
                joinPoint);
    }

    /**
     * Sends the exchange request. The pack id goes in params.accountSecret and the cached union id
     * goes in params.accountId. Nothing is sent if mPresenter is null.
     */
    private static final void exchangeBody(ImgoGamePacksActivity imgoGamePacksActivity, String gamePacksId,
                                           JoinPoint joinPoint) {
        if (imgoGamePacksActivity.mPresenter != null) {
            GamePacksParams params = new GamePacksParams();
            params.accountSecret = gamePacksId;
            params.accountId = UserInfoCache.getInstance().getUnionId();
            imgoGamePacksActivity.mPresenter.requestExchange(params);
        }
    }

    private static final void exchangeAdvice(ImgoGamePacksActivity target, String gamePacksId, JoinPoint
            joinPoint, NetworkCheckAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method.isAnnotationPresent(NetworkCheck.class)) {
            NetworkCheck nc = method.getAnnotation(NetworkCheck.class);
            if (nc != null) {
                boolean showHint = nc.showToast();
                if (NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext())) {
                    exchangeBody(target, gamePacksId, proceedingJoinPoint);
                } else {
                    if (showHint) {
                        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
                    }
                }
            }
        }
    }

    /**
     * Same pattern as exchange, without arguments: it builds a join point from descriptor 0 and
     * hands it to requestGamePacksAdvice.
     */
    @NetworkCheck
    private void requestGamePacks() {
        JoinPoint joinPoint = Factory.makeJP(AJC$TJP_0, this, this);
        requestGamePacksAdvice(this, joinPoint, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // Fills the static join point descriptors when the class loads, before either request
        // method passes them to Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Asks the presenter for the pack list of the user identified by the cached union id.
     */
    private static final void requestGamePacksBody(ImgoGamePacksActivity imgoGamePacksActivity, JoinPoint
            joinPoint) {
        if (imgoGamePacksActivity.mPresenter != null) {
            imgoGamePacksActivity.mPresenter.requestGamePacksList(UserInfoCache.getInstance().getUnionId());
        }
    }

    /**
     * Mirrors exchangeAdvice: the annotation must be present, the network must be connected for
     * the list request, and the toast depends on showToast().
     */
    private static final void requestGamePacksAdvice(ImgoGamePacksActivity target, JoinPoint joinPoint,
                                                     NetworkCheckAspect aspect, ProceedingJoinPoint
                                                             proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method.isAnnotationPresent(NetworkCheck.class)) {
            NetworkCheck nc = method.getAnnotation(NetworkCheck.class);
            if (nc != null) {
                boolean showHint = nc.showToast();
                if (NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext())) {
                    requestGamePacksBody(target, proceedingJoinPoint);
                } else {
                    if (showHint) {
                        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
                    }
                }
            }
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ImgoGamePacksActivity.java", ImgoGamePacksActivity.class);
        AJC$TJP_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestGamePacks", "com" +
                ".cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity", "", "", "", "void"), 127);
        AJC$TJP_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "exchange", "com.cyvenor.gamesdk" +
                ".main.activity.gamepacks.ImgoGamePacksActivity", "java.lang.String", "gamePacksId", "", "void"), 134);
    }

}
