/*
 * Checks whether the QQ_PACKAGE app is installed, and opens a chat with a number through an mqqwpa
 * URI. When nothing can handle that URI, it shows a toast instead.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Mobile QQ: installed check and opening a chat with a QQ number.
 */
public final class TecentUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isAppInstalled(Context context) {
        try {
            // getPackageInfo throws for an absent package, so reaching this line means the package
            // is installed.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void addQQFriend(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // The context may not be an Activity, and starting an activity from outside one requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AndroidUtil.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
        }
    }
}
