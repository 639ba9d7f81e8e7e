/*
 * Static helpers that do nothing or return null when a view, dialog, system service or meta-data
 * is missing, instead of throwing. getMetaData(String) builds on getMetaData(), which reads this
 * package's manifest meta-data through ImgoGameApplicationWrapper.
 */
package com.cyvenor.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Null-safe helpers for views, dialogs, the clipboard and the app's meta-data.
 */
public final class UserInterfaceHelper {

    @Nullable
    public static String getText(@Nullable TextView view) {
        // A null view or null text gives null; empty text gives an empty string.
        if (view == null || view.getText() == null) {
            return null;
        }
        return view.getText().toString();
    }

    public static void dismiss(@Nullable Dialog dialog) {
        // Only a showing dialog is dismissed, and any exception from dismiss is printed and
        // swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setSaveEnabled(@Nullable View view, boolean enabled) {
        if (view != null) {
            view.setSaveEnabled(enabled);
        }
    }

    public static void setVisibility(@Nullable View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean putClipboard(Context context, String text) {
        // Returns false only when the clipboard service is unavailable; otherwise the text
        // replaces the current primary clip with no label.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing service is ignored; otherwise the keyboard is hidden for the
        // window that owns the view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The application's meta-data, or null when it cannot be read.
     */
    @Nullable
    public static Bundle getMetaData() {
        try {
            // Any exception during the lookup is printed and yields null. An app with no meta-data
            // entries also yields null, through info.metaData.
            ApplicationInfo info = ImgoGameApplicationWrapper.getPackageManager().getApplicationInfo(
                    ImgoGameApplicationWrapper.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One meta-data value as text, or null when it is missing.
     */
    @Nullable
    public static String getMetaData(String key) {
        Bundle metaData = getMetaData();
        Object value = metaData == null ? null : metaData.get(key);
        // Entries that are not strings are turned into text, so an integer meta-data value 1001
        // comes back as "1001".
        return value == null ? null : String.valueOf(value);
    }
}
