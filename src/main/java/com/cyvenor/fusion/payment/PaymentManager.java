/*
 * Runs a two-request order flow. preparePay checks that a unique id is available, fetches a server
 * timestamp through getOrderTime and posts a PaymentRunnable to the main thread. startOrder then
 * re-checks the id, gets a signature from the SignatureProvider installed by setSignatureProvider,
 * and calls createOrder. Each outcome is reported to MangoMiddleware.onOrderComplete with a code
 * and a three-entry result map; a created order then opens the cashier through Coordinator, and a
 * failure carrying a popup payload shows a dialog. The currency field is shared state that
 * preparePay writes and startOrder reads.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.PaymentInfo;
import com.cyvenor.fusion.network.request.ReportInfo;
import com.cyvenor.fusion.network.response.DetailResponse;
import com.cyvenor.fusion.network.response.DurationResponse;
import com.cyvenor.fusion.network.response.ItemResponse;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.utils.PromptUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {

    private static final String LOG_TAG = PaymentManager.class.getSimpleName();

    /**
     * Default used only until preparePay overwrites it; startOrder sends whatever value preparePay
     * stored last.
     */
    private String currency = "CNY";

    /**
     * Must be set before startOrder runs; while it is null, startOrder reports an "invalid
     * signature content" failure.
     */
    private PaymentFacade.SignatureProvider signatureProvider = null;

    public void setSignatureProvider(PaymentFacade.SignatureProvider signatureProvider) {
        this.signatureProvider = signatureProvider;
    }

    /**
     * Entry point of the flow. The currency is kept in the field for startOrder, and activity and
     * paymentParams are captured for the callbacks.
     */
    @KeepIt
    public void preparePay(final Activity activity, String currency, final PaymentParameters paymentParams) {

        // getUniqueId fills this map and returns false when no id is available; the id is read
        // back under the same key that the result maps use for it.
        HashMap<String, String> outUniqueId = new HashMap<String, String>();
        if (!MangoMiddleware.getInstance().getUniqueId(outUniqueId)) {
            Log.e(LOG_TAG, "# >>> [F] user information is invalid and cannot be paid");

            // Every result map here holds three keys: the unique id, a name from the order
            // response, and a message; failures leave the name empty.
            HashMapParcelable results = new HashMapParcelable();
            results.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            results.append("202a44b67fc5f29b716240e7768c061b", "");
            results.append("2082edd82242df3734b50bd782937904", "user information is invalid");

            // 600003 is reported by each plain failure path; the popup case uses 600002 and a
            // created order 600001.
            MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            return;
        }

        final String uniqueId = outUniqueId.get("4d794d22aa2eae108c045d9fbcb1de0e");

        // Issued before this call's own sequence joins ONLINE_GROUP, so only requests started
        // earlier in that group are targeted.
        OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.ONLINE_GROUP);
        this.currency = currency;

        // The sequence number ties the request to ONLINE_GROUP; each callback removes it again,
        // whatever the outcome.
        int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, FusionApi.ONLINE_GROUP);

        ReportInfo reportInfo = new ReportInfo();

        reportInfo.setAppId(MangoMiddleware.getInstance().getAppId());
        reportInfo.setAppKey(MangoMiddleware.getInstance().getAppKey());
        reportInfo.setChannelId(MangoMiddleware.getInstance().getChannelId());

        // The timestamp from this response is handed to startOrder and sent as the order's
        // timestamp.
        FusionApi.getOrderTime(sequence, reportInfo, new ResponseCallback2<DurationResponse>() {

            @Override
            public void onSuccess(int sequence, DurationResponse durationResponse, Bundle argument) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                // The runnable holds the activity weakly, so an activity collected while the
                // request was pending reaches startOrder as null and is reported as an invalid
                // parameter.
                PaymentRunnable runnable = new PaymentRunnable(activity, uniqueId, durationResponse.getTimestamp(), paymentParams);
                // startOrder runs through runOnMainThread, and that is where the SignatureProvider
                // receives the activity.
                MangoMiddleware.getInstance().runOnMainThread(runnable);
            }

            @Override
            public void onFailure(int sequence, int responseCode, String responseMsg, Bundle argument) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                Log.w(LOG_TAG, "# >>> [F] order failed, business exception <1>");

                // Unlike the earlier check, the id captured before the request is known here and
                // is reported.
                HashMapParcelable results = new HashMapParcelable();
                results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                results.append("202a44b67fc5f29b716240e7768c061b", "");
                results.append("2082edd82242df3734b50bd782937904", "order timestamp business exception");
                MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            }

            @Override
            public void onError(int sequence, int errorCode, String errorMsg, Bundle argument) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                Log.w(LOG_TAG, "# >>> [F] order failed, code: 1: " + errorMsg + "(" + errorCode + ")");

                HashMapParcelable results = new HashMapParcelable();
                results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                results.append("202a44b67fc5f29b716240e7768c061b", "");
                results.append("2082edd82242df3734b50bd782937904", errorMsg);
                MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            }
        });
    }

    /**
     * Runs from PaymentRunnable once the timestamp arrives; uniqueId is the value captured in
     * preparePay.
     */
    private void startOrder(final Activity activity, String uniqueId, long timestamp, final PaymentParameters paymentParams) {

        HashMap<String, String> outUniqueId = new HashMap<String, String>();
        // Re-reads the current id and compares it with the captured one. For example, if the id
        // was "a" at preparePay but is "b" now, the order is refused and reported with an empty id
        // instead of either value.
        if (!MangoMiddleware.getInstance().getUniqueId(outUniqueId) || !uniqueId.equals(outUniqueId.get("4d794d22aa2eae108c045d9fbcb1de0e"))) {
            Log.e(LOG_TAG, "# >>> [F] user information is invalid and cannot be paid, different");

            HashMapParcelable results = new HashMapParcelable();
            results.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            results.append("202a44b67fc5f29b716240e7768c061b", "");
            results.append("2082edd82242df3734b50bd782937904", "user information is invalid, different");

            MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            return;
        }

        // A null arrives here when the weak reference in PaymentRunnable was cleared or preparePay
        // was given null.
        if (activity == null) {
            HashMapParcelable results = new HashMapParcelable();
            results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
            results.append("202a44b67fc5f29b716240e7768c061b", "");
            results.append("2082edd82242df3734b50bd782937904", "invalid parameter activity");

            MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            return;

        } else {
            String signature = "";
            // The provider receives the activity and the caller's parameters and returns the
            // string placed in PaymentInfo's signature field.
            if (signatureProvider != null) {
                signature = signatureProvider.buildSignature(activity, paymentParams);
            } else {
                HashMapParcelable results = new HashMapParcelable();
                results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                results.append("202a44b67fc5f29b716240e7768c061b", "");
                results.append("2082edd82242df3734b50bd782937904", "invalid signature content");

                MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
            }

            PaymentInfo paymentInfo = new PaymentInfo();

            // Concatenating with "" turns the app and channel ids into their string form for
            // PaymentInfo.
            paymentInfo.setAppId("" + MangoMiddleware.getInstance().getAppId());
            paymentInfo.setAppKey(MangoMiddleware.getInstance().getAppKey());
            paymentInfo.setChannelId("" + MangoMiddleware.getInstance().getChannelId());

            paymentInfo.setTimestamp(timestamp);
            paymentInfo.setUniqueId(uniqueId);
            paymentInfo.setOrderId(paymentParams.getOrderId());
            // Reads the value preparePay stored just before this flow started.
            paymentInfo.setCurrency(currency);
            paymentInfo.setPrice(paymentParams.getPrice());
            paymentInfo.setRoleId(paymentParams.getRoleId());
            paymentInfo.setRoleName(paymentParams.getRoleName());
            paymentInfo.setRoleLevel(paymentParams.getRoleLevel());
            paymentInfo.setServerId("" + paymentParams.getServerId());
            paymentInfo.setServerName(paymentParams.getServerName());

            paymentInfo.setNotifyUrl(paymentParams.getNotifyUrl());
            paymentInfo.setProductId(paymentParams.getProductId());
            paymentInfo.setProductType(paymentParams.getProductType());
            paymentInfo.setProductName(paymentParams.getProductName());
            paymentInfo.setProductDesc(paymentParams.getProductDesc());
            paymentInfo.setExtension(paymentParams.getExtension());
            paymentInfo.setSignature(signature);

            paymentInfo.setFixedPayments(paymentParams.isFixedPayments());

            // A fresh sequence in ONLINE_GROUP, so the cancelRequest of a later preparePay covers
            // this order request too.
            int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, FusionApi.ONLINE_GROUP);

            FusionApi.createOrder(sequence, paymentInfo, new ResponseCallback2<DetailResponse>() {
                @Override
                public void onSuccess(int sequence, DetailResponse detailResponse, Bundle argument) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                    Log.i(LOG_TAG, "# >>> [F] GO");

                    // The id is read from the callback's Bundle, not the captured parameter, so
                    // the reported id is whatever that Bundle holds under the id key.
                    String uniqueId = argument.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                    final String reportId = detailResponse.getDescription();
                    // A non-empty description that differs from the id is only logged; the flow
                    // still reports success and opens the cashier.
                    if (reportId != null && !TextUtils.isEmpty(reportId)) {
                        if (!reportId.equals(uniqueId)) {
                            Log.e(LOG_TAG, "# >>> [F] internal critical error, mismatch");
                        }
                    }

                    HashMapParcelable results = new HashMapParcelable();
                    results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    results.append("202a44b67fc5f29b716240e7768c061b", detailResponse.getName());
                    results.append("2082edd82242df3734b50bd782937904", "");
                    // Success is reported with 600001 and the response name before the cashier is
                    // launched.
                    MangoMiddleware.getInstance().onOrderComplete(600001, paymentParams, results);

                    if (!TextUtils.isEmpty(uniqueId)) {

                    }

                    // The response's description is passed as reportId and its name as idToGo; the
                    // remaining response fields follow in parameter order.
                    launchCashier(activity, uniqueId, detailResponse.getDescription(), detailResponse.getName(),
                            detailResponse.getCoverUrl(), detailResponse.getTag(), detailResponse.getSubtitle(),
                            detailResponse.getLabel(), detailResponse.getPlayUrl(),
                            detailResponse.getExtra(), detailResponse.getRemark(), paymentParams);
                }

                @Override
                public void onFailure(int sequence, int responseCode, String responseMsg, Bundle argument) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                    Log.w(LOG_TAG, "# >>> [F] order failed, business exception <2>");

                    String uniqueId = argument.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                    if (TextUtils.isEmpty(uniqueId)) {
                        Log.e(LOG_TAG, "# >>> [F] internal error, forgot to set unique id");
                    }

                    // The reported description comes from responseMsg filtered by StringUtils with
                    // a fixed fallback text, while handlePopupResponse below parses the raw
                    // responseMsg.
                    String description = StringUtils.filterString(responseMsg, "order business exception");

                    HashMapParcelable results = new HashMapParcelable();
                    results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    results.append("202a44b67fc5f29b716240e7768c061b", "");
                    results.append("2082edd82242df3734b50bd782937904", description);
                    // A popup response ends as 600002 with the dialog scheduled; any other failure
                    // ends as 600003.
                    if (!handlePopupResponse(responseCode, responseMsg, argument)) {
                        MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
                    } else {
                        MangoMiddleware.getInstance().onOrderComplete(600002, paymentParams, results);
                    }
                }

                @Override
                public void onError(int sequence, int errorCode, String errorMsg, Bundle argument) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                    Log.w(LOG_TAG, "# >>> [F] order failed, code: 2: " + errorMsg + "(" + errorCode + ")");

                    String uniqueId = argument.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                    if (TextUtils.isEmpty(uniqueId)) {
                        Log.e(LOG_TAG, "# >>> [F] internal error, forgot to set unique id");
                    }

                    HashMapParcelable results = new HashMapParcelable();
                    results.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    results.append("202a44b67fc5f29b716240e7768c061b", "");
                    results.append("2082edd82242df3734b50bd782937904", errorMsg);
                    MangoMiddleware.getInstance().onOrderComplete(600003, paymentParams, results);
                }
            });
        }
    }

    /**
     * Carries what startOrder needs across the hop to the main thread; only the activity is held
     * weakly, so the pending runnable does not keep it from being collected.
     */
    private class PaymentRunnable implements Runnable {

        private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
        private String uniqueId;
        private long timestamp = 0;

        private PaymentParameters paymentParams = null;

        PaymentRunnable(Activity activity, String uniqueId, long timestamp, PaymentParameters paymentParams) {
            activityRef = new WeakReference<Activity>(activity);
            this.uniqueId = uniqueId;
            this.timestamp = timestamp;
            this.paymentParams = paymentParams;
        }

        @Override
        public void run() {
            startOrder(activityRef.get(), uniqueId, timestamp, paymentParams);
        }
    }

    /**
     * Hands the cashier launch to Coordinator with the order's fields passed through unchanged.
     */
    private void launchCashier(Context context, String uniqueId, String reportId,
                               String idToGo, String name,
                               String tag, String subtitle, String label,
                               String playUrl, String extra, String remark,
                               PaymentParameters paymentParams) {
        Coordinator.o0OO000Oo0oooo00(context, uniqueId, reportId, idToGo, name,
                tag, subtitle, label,
                playUrl, extra, remark, paymentParams);
    }

    /**
     * Treats responseMsg as JSON and returns true only for code 80000 with a data object. For
     * example,
     * {"code":80000,"data":{"popupTitle":"T","popupMessage":"M","popupCloseButtonText":"OK"}}
     * yields an item with title T, subtitle M and detail OK. Text that is not JSON throws
     * JSONException, which is caught, so the method returns false.
     */
    private boolean handlePopupResponse(int responseCode, String responseMsg, Bundle argument) {
        try {
            JSONObject root = new JSONObject(responseMsg);

            // A missing code becomes -1, which never matches 80000.
            int code = root.optInt("code", -1);
            root.optString("msg", "");

            if (code == 80000) {
                JSONObject popup = root.optJSONObject("data");
                if (popup != null) {
                    final ItemResponse itemResponse = new ItemResponse();
                    itemResponse.setTitle(popup.optString("popupTitle", ""));
                    itemResponse.setSubtitle(popup.optString("popupMessage", ""));
                    itemResponse.setDetail(popup.optString("popupCloseButtonText", ""));

                    // The dialog is posted 50 ms later instead of shown from the network callback;
                    // the method returns true without waiting for it.
                    MangoMiddleware.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showPopup(itemResponse);
                        }
                    }, 50L);

                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shows on whatever activity MangoMiddleware reports as current, which need not be the one
     * that started payment.
     */
    private void showPopup(final ItemResponse item) {
        PromptUtils.show(MangoMiddleware.getInstance().getActivity(), item.getTitle(), item.getSubtitle(), item.getDetail(), new PromptUtils.PromptCallbackAdapter() {

            @Override
            public void onFirstChoice(Activity activity) {
                // The first choice closes the activity the prompt passes back, unless it is
                // already finishing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
