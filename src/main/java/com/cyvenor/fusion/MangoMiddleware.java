/*
 * Public facade over the Coordinator singleton for platform SDK code. Every instance method except
 * certificationVerify forwards its arguments unchanged to one Coordinator method and returns
 * whatever that returns; certificationVerify goes to CertificationManager instead. Platform code
 * calls the on... methods to report init, login, logout, payment, exit and certification results,
 * and uses the getters and setters to read or store configuration and tokens. Several method names
 * differ from the Coordinator methods they reach, so the target method is what defines each call.
 */
package com.cyvenor.fusion;

import android.app.Activity;

import com.cyvenor.fusion.certification.CertificationManager;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.util.Map;

@KeepIt
public class MangoMiddleware {

    private static class InstanceHolder {

        /**
         * Built once, on the first getInstance call, by holder class initialization.
         */
        private static final MangoMiddleware INSTANCE = new MangoMiddleware();
    }

    @KeepIt
    private MangoMiddleware() {
    }

    @KeepIt
    public static MangoMiddleware getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @KeepIt
    public void certificationVerify(String idNumber, String name, CertificationVerifyCallback callback) {
        CertificationManager.verifyCertification(idNumber, name, callback);
    }

    @KeepIt
    public boolean containsMangoParameter(String key) {
        return Coordinator.getInstance().containsMangoParameter(key);
    }

    @KeepIt
    public Activity getActivity() {
        return Coordinator.getInstance().getActivity();
    }

    @KeepIt
    public String getAppId() {
        return Coordinator.getInstance().getAppId();
    }

    @KeepIt
    public String getAppKey() {
        return Coordinator.getInstance().getAppKey();
    }

    @KeepIt
    public String getChannelId() {
        return Coordinator.getInstance().getChannelId();
    }

    @KeepIt
    public String getMangoParameter(String key) {
        return Coordinator.getInstance().getMangoParameter(key);
    }

    @KeepIt
    public MangoParameters getMangoParameters() {
        return Coordinator.getInstance().getParameters();
    }

    @KeepIt
    public MangoToken getMangoToken() {
        // Calls Coordinator.createToken on every call.
        return Coordinator.getInstance().createToken();
    }

    @KeepIt
    public String getPlatformSdkVersionCode() {
        // Returns Coordinator's user token, the value stored by setPlatformSdkVersionCode.
        return Coordinator.getInstance().getUserToken();
    }

    @KeepIt
    public String getPlatformSdkVersionName() {
        // Returns Coordinator's server token, the value stored by setPlatformSdkVersionName.
        return Coordinator.getInstance().getServerToken();
    }

    @KeepIt
    public boolean getUniqueId(Map<String, String> extra) {
        // Passes the map to Coordinator.fillUserId to be filled and returns its boolean result.
        return Coordinator.getInstance().fillUserId(extra);
    }

    @KeepIt
    public void onCertificateResponse(int code, String message, int age, HashMapParcelable extension) {
        // The certificate result goes to Coordinator.handleResultOfCertificate.
        Coordinator.getInstance().handleResultOfCertificate(code, message, age, extension);
    }

    @KeepIt
    public void onExitResponse(boolean option) {
        Coordinator.getInstance().onExit(option);
    }

    @KeepIt
    public void onLoginResponse(int code, String uniqueId, String nickName) {
        // Forwards to Coordinator.onLoginCallback with the code, unique id and nickname.
        Coordinator.getInstance().onLoginCallback(code, uniqueId, nickName);
    }

    @KeepIt
    public void onLogoutResponse(int code, String message) {
        Coordinator.getInstance().onLogoutResponse(code, message);
    }

    @KeepIt
    public void onOrderComplete(int code, PaymentParameters parameters, HashMapParcelable extra) {
        // Goes to Coordinator.dispatchOnPaymentResult, a different target from onPaymentComplete
        // below, though both take the same arguments.
        Coordinator.getInstance().dispatchOnPaymentResult(code, parameters, extra);
    }

    /**
     * 传入支付结果 code = {@link MangoCode#CODE_PAY_COMPLETE} 订单成功
     * 传入支付结果 code = {@link MangoCode#CODE_PAY_IN_PAYMENT} 订单支付中
     * 传入支付结果 code = {@link MangoCode#CODE_PAY_UNKNOWN} 订单状态未知
     * 传入支付结果 code = {@link MangoCode#CODE_PAY_CANCEL} 订单取消
     * 传入支付结果 code = {@link MangoCode#CODE_PAY_FAILURE} 订单失败
     */
    @KeepIt
    public void onPaymentComplete(int code, PaymentParameters parameters, HashMapParcelable extra) {
        Coordinator.getInstance().onPaymentComplete(code, parameters, extra);
    }

    @KeepIt
    public void onPlatformInitializationFailed(int code, String message) {
        // Reports the failure through Coordinator.onAuthResult.
        Coordinator.getInstance().onAuthResult(code, message);
    }

    @Deprecated
    @KeepIt
    public void onPlatformInitializationFailed(int code, String message, InitializeDelegate delegate) {
        // Deprecated overload that also hands a delegate to Coordinator.initWithDelegate, along
        // with the failure code and message.
        Coordinator.getInstance().initWithDelegate(code, message, delegate);
    }

    @KeepIt
    public void onPlatformInitializationSucceeded(String serverToken) {
        // The server token is passed to Coordinator.onLogin.
        Coordinator.getInstance().onLogin(serverToken);
    }

    @KeepIt
    public void onQueryCertificationResponse(int code, String message, int age, HashMapParcelable certification) {
        Coordinator.getInstance().onQueryCertificationResult(code, message, age, certification);
    }

    @KeepIt
    public void parseMangoParameters(String extras) {
        Coordinator.getInstance().parseMangoParameters(extras);
    }

    @KeepIt
    public void postDelayed(Runnable runnable, long delayMillis) {
        Coordinator.getInstance().postDelayed(runnable, delayMillis);
    }

    @KeepIt
    public void postInitializationComplete() {
        // Starts Coordinator's init through startInit.
        Coordinator.getInstance().startInit();
    }

    @KeepIt
    public void runOnMainThread(Runnable runnable) {
        Coordinator.getInstance().runOnMainThread(runnable);
    }

    @KeepIt
    public void setPlatformSdkVersionCode(String ticket) {
        // Stores the argument as Coordinator's user token, which getPlatformSdkVersionCode reads
        // back.
        Coordinator.getInstance().setUserToken(ticket);
    }

    @KeepIt
    public void setPlatformSdkVersionName(String ticket) {
        // Stores the argument as Coordinator's server token, which getPlatformSdkVersionName reads
        // back.
        Coordinator.getInstance().setServerToken(ticket);
    }

    @KeepIt
    public void setWaitForPlatformInitializationComplete(boolean enabled) {
        // Passes the flag to Coordinator.setReady.
        Coordinator.getInstance().setReady(enabled);
    }

    @KeepIt
    public void updateCertification(String uniqueId, CertificationEntity entity) {
        // Hands the certification entity for the given unique id to
        // Coordinator.applyCertificationEntity.
        Coordinator.getInstance().applyCertificationEntity(uniqueId, entity);
    }

}
