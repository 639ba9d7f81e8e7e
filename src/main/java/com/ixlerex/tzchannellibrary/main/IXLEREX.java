/*
 * Bridges a game Activity to the MangoSDK channel SDK through one shared instance obtained with
 * getInstance. Each Activity lifecycle method passes its arguments to the matching MangoSDK call.
 * onCreate first registers the SDK result callback through sdkInit. Through that callback, a
 * successful init starts login, a successful logout starts login again, and login and payment
 * outcomes go to the ISDKListener stored by setListener. pay, reportUserData and roleUpgrade turn
 * game JSON into MangoSDK parameter objects, reading keys with opt methods so a missing key
 * becomes an empty string or 0 instead of an error.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.IMangoListener;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IXLEREX {

    private final String TAG = "TZ";

    /**
     * Read each time a login or payment result arrives, so whichever listener setListener stored
     * last receives it.
     */
    private ISDKListener listener;
    /**
     * Created on the first getInstance call and then reused, so every caller shares one listener
     * and one set of callbacks.
     */
    private static IXLEREX instance = null;

    /**
     * Builds one role report from game JSON and submits it; callers pass type 2 after role
     * creation, 3 after login and 4 after level-up. Keys absent from jsonObject are sent as empty
     * strings, and a missing create_role_time as 0. Synchronized on this instance, so two calls
     * never fill parameters at the same time.
     */
    private synchronized void gameSDKSubmitExtraData(final Activity activity, int type, JSONObject jsonObject) {
        ExtraDataParameters extraDataParameters = new ExtraDataParameters();
        extraDataParameters.setDataType(type); // 上报类型
        extraDataParameters.setServerId(jsonObject.optString("server_id")); // 角色所属游戏区服ID
        extraDataParameters.setServerName(jsonObject.optString("server_name")); // 角色所属游戏区服名称
        extraDataParameters.setRoleId(jsonObject.optString("role_id")); // 角色ID
        extraDataParameters.setRoleName(jsonObject.optString("role_nick")); // 角色名称
        extraDataParameters.setRoleLevel(jsonObject.optString("level")); // 角色等级
        // Gender, career and the four party fields are not read from the JSON and are always sent
        // empty.
        extraDataParameters.setRoleGender(""); // 角色性别
        extraDataParameters.setRoleCareer(""); // 角色职业
        extraDataParameters.setRoleVIPLevel(jsonObject.optString("vip_level")); // 角色VIP等级
        extraDataParameters.setRoleBalance(jsonObject.optString("has_gold")); // 角色游戏币余额
        extraDataParameters.setRoleBattlePower(jsonObject.optString("fight_value")); // 角色战斗力
        extraDataParameters.setRoleCreateTime(jsonObject.optLong("create_role_time")); // 角色创建时间
        // Uses the current time in whole seconds rather than a JSON value; for example, 5999 ms
        // divides down to 5.
        extraDataParameters.setRoleLevelUpTime(System.currentTimeMillis() / 1000L); // 角色等级提升时间
        extraDataParameters.setPartyId(""); // 工会ID
        extraDataParameters.setPartyName(""); // 工会名称
        extraDataParameters.setPartyLeaderId(""); // 工会团长ID
        extraDataParameters.setPartyLeaderName(""); // 工会团长名称
        MangoSDK.getInstance().submitExtraData(activity, extraDataParameters);
    }


    public static IXLEREX getInstance() {
        if (instance == null) {
            instance = new IXLEREX();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void Login(Activity activity) {
        MangoSDK.getInstance().login(activity);
    }

    /**
     * Protected, but SDKBaseActivity can still call it because both classes are in this package;
     * the same holds for onRestoreInstanceState and onSaveInstanceState.
     */
    protected void attachBaseContext(Activity activity, Context newBase) {
        MangoSDK.getInstance().attachBaseContext(activity, newBase);

    }

    public void goodMiss(String orderId) {

    }

    /**
     * @param orderId 商品编号
     * @return 商品购买是否成功
     */
    public boolean goodsLssue(String orderId) {
        // The result does not depend on orderId: isSuccess is always true.
        boolean isSuccess;

        isSuccess = true;

        return isSuccess;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MangoSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 退出
     */
    public void onBackPressed(final Activity activity) {
        // The back press is forwarded first and exit is requested after it; the confirmation
        // dialog appears only when the SDK calls onGameExit on the listener passed here.
        MangoSDK.getInstance().onBackPressed(activity);
        MangoSDK.getInstance().exit(activity, new IMangoExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("是否退出游戏？");
                // Cancelable, so dismissing the dialog with back behaves like the negative button
                // and the game keeps running.
                builder.setCancelable(true);
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish(); // 退出逻辑
                        // finish() closes this Activity, and System.exit(0) then ends the whole
                        // process.
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 继续游戏逻辑
                    }
                });
                builder.show();
            }
        });
    }


    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        MangoSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // sdkInit runs before the SDK's own onCreate, so the result callback is registered before
        // the lifecycle call is forwarded; getInstance() here is this same shared object.
        getInstance().sdkInit(activity);
        MangoSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onDestroy(Activity activity) {
        MangoSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        MangoSDK.getInstance().onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        MangoSDK.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MangoSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        MangoSDK.getInstance().onRestart(activity);
    }

    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        MangoSDK.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onResume(Activity activity) {
        MangoSDK.getInstance().onResume(activity);
    }

    protected void onSaveInstanceState(Activity activity, Bundle outState) {
        MangoSDK.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onStart(Activity activity) {
        MangoSDK.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        MangoSDK.getInstance().onStop(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        MangoSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, String jsonStr) {
        try {
            // Malformed jsonStr throws JSONException here; the catch below prints the stack trace,
            // and no payment is started.
            JSONObject object = new JSONObject(jsonStr);
            PaymentParameters paymentParameters = new PaymentParameters();
            paymentParameters.setOrderId(object.optString("mCpOrderId"));  //订单号
            paymentParameters.setProductId(object.optString("mProductId"));//商品Id
            paymentParameters.setProductName(object.optString("mProductName"));//商品名称
            paymentParameters.setProductDesc(object.optString("mProductDescription"));//商品描述
            // Product type and the fixed-payment flag are constants, not values from the JSON.
            paymentParameters.setProductType("2");//商品类型
            // Price is an int read with optInt, so a missing or non-numeric mAmount becomes 0.
            paymentParameters.setPrice(object.optInt("mAmount")); //价格
            paymentParameters.setFixedPayments(true);  //是否固定商品
            paymentParameters.setServerId(object.optString("mServerID"));      //服务器ID
            paymentParameters.setServerName(object.optString("mServerName"));  //服务器名称
            paymentParameters.setRoleId(object.optString("mGameRoleId"));      //角色ID
            paymentParameters.setRoleName(object.optString("mGameRoleName"));  //角色名
            paymentParameters.setRoleLevel(object.optString("mGameRoleLevel")); //角色等级
            paymentParameters.setRoleVIPLevel(object.optString("mGameRoleVIPLevel"));  //角色VIP等级
            paymentParameters.setRoleBalance(object.optString("mGameRoleBalance"));   //游戏币余额
            paymentParameters.setRoleBattlePower(object.optString("mGameRoleBattlePower")); //角色战斗力
            paymentParameters.setExtension(object.optString("mExtension"));  //自定义数据
            MangoSDK.getInstance().pay(activity, paymentParameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jsonStr 字符串
     */
    public void reportUserData(Activity activity, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // When is_reg is 1, a type 2 report is sent first; every parsed call then sends a type
            // 3 report, so one new-role call submits two reports in that order. A missing is_reg
            // reads as 0, and only type 3 is sent.
            if (jsonObject.optInt("is_reg") == 1) {
                /**
                 * 创建角色后上报
                 */
                gameSDKSubmitExtraData(activity, 2, jsonObject);
            }
            /**
             * 角色登录后上报
             */
            gameSDKSubmitExtraData(activity, 3, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes an already parsed JSONObject, so unlike reportUserData there is no JSONException path;
     * it sends a type 4 report built from the same keys.
     */
    public void roleUpgrade(Activity activity, JSONObject jsonStr) {
        /**
         * 角色升级后上报
         */
        gameSDKSubmitExtraData(activity, 4, jsonStr);
    }

    /**
     * Registers one listener for every SDK result. The listener captures activity, so its
     * follow-up Login calls and its exit act on the Activity passed to this call.
     */
    public void sdkInit(final Activity activity) {
        /**
         * 第三方SDK初始化
         * */
        MangoSDK.getInstance().init(activity, new IMangoListener() {
            @Override
            public void onExitResponse(int code, String message) {
                switch (code) {
                    // Only this code ends the game, by finishing the Activity and then the
                    // process; other exit codes are ignored.
                    case 800001:
                        activity.finish();
                        // 退出游戏
                        System.exit(0);
                        break;
                }

            }

            @Override
            public void onInitResponse(int code, String mag) {
                switch (code) {
                    // Init success starts login right away; any other init code does nothing and
                    // does not tell the listener.
                    case 100001:
                        Login(activity);
                        break;
                }
            }

            @Override
            public void onLoginResponse(int code, MangoToken mangoToken) {
                switch (code) {
                    case 200001:
                        // The third LoginSuccess argument is always an empty string.
                        listener.LoginSuccess(mangoToken.getUserId(), mangoToken.getToken(), "");
                        break;
                    case 200002:
                        listener.LoginFail("登录取消", 1004);
                        break;
                    // Every code other than 200001 and 200002 is reported as failure 1005, so each
                    // login response produces exactly one listener call.
                    default:
                        listener.LoginFail("登录失败", 1005);
                        break;
                }
            }

            @Override
            public void onLogoutResponse(int code, String message) {
                switch (code) {
                    // A successful logout, such as one started by switchAccount, opens login again
                    // at once; cancel and failure are only logged under TAG, and the listener is
                    // not told.
                    case 500001:
                        Login(activity);//登出成功后重新登录
                        break;
                    case 500002:
                        Log.i(TAG, "# >>> [M] logout cancel"); //登出取消
                        break;
                    case 500003:
                        Log.i(TAG, "# >>> [M] logout failure: " + message);  //登出失败
                        break;
                }
            }

            @Override
            public void onPayResponse(int code, String message) {
                switch (code) {
                    // The SDK's message string is passed on as PaySuccess's only argument; the
                    // default branch hands every other code to PayFail unchanged.
                    case 700001:
                        listener.PaySuccess(message);
                        break;
                    case 700002:
                        listener.PayCancel();
                        break;
                    default:
                        listener.PayFail(message, code);
                        break;
                }
            }
        });
    }

    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    /**
     * Switching account works by logging out; the new login starts in onLogoutResponse when the
     * SDK answers with 500001.
     */
    public void switchAccount(Activity activity) {
        MangoSDK.getInstance().logout(activity);
    }
}
