/*
 * Caches the logged-in user's profile in the "ImgoUserInfoCache" preferences file and in two
 * static fields: a whole ImgoGameUserInfo and the avatar string. setUserInfo keeps the object in
 * memory and writes each field through a setter that ends in putValue. getUserInfo returns the
 * in-memory object and rebuilds it from the stored keys when it is null. clearUserInfo empties
 * both static fields and the whole file. Every read and write runs ensurePrefs first, so a handle
 * that was null at construction is fetched again on use.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 用户信息的缓存
 */
public class UserInfoCache extends PrefsCache<ImgoGameUserInfo> {

    /**
     * These keys hold one stored field each. KEY_LOGIN_ACCOUNT has the same text as
     * LoginAccountCache's key, but the two live in different preferences files, so neither
     * overwrites the other.
     */
    private static final String KEY_LOGIN_ACCOUNT = "com.imgo.gamesdk.LoginAccount";
    private static final String KEY_GENDER = "com.imgo.gamesdk.Gender";
    private static final String KEY_AVATAR = "com.imgo.gamesdk.Avatar";
    private static final String KEY_NICKNAME = "com.imgo.gamesdk.Nickname";
    private static final String KEY_EMAIL = "com.imgo.gamesdk.Email";
    private static final String KEY_MOBILE = "com.imgo.gamesdk.Mobile";
    private static final String KEY_TICKET = "com.imgo.gamesdk.Ticket";
    private static final String KEY_UNION_ID = "com.imgo.gamesdk.UnionId";
    private static final String KEY_BIND_STATUS = "com.imgo.gamesdk.BindMangoTvStatus";
    private static final String KEY_CERTIFICATION_STATUS = "com.imgo.gamesdk.CertificationStatus";
    private static final String KEY_REAL_STATUS = "com.imgo.gamesdk.RealStatus";
    private static final String KEY_PI = "com.imgo.gamesdk.Pi";
    private static final String KEY_UUID = "com.imgo.gamesdk.Uuid";
    private static final String KEY_ENABLE_REAL_NAME = "com.imgo.gamesdk.EnableRealName";
    /**
     * In-memory copy that getUserInfo returns. setUserInfo replaces it and clearUserInfo nulls it,
     * and a null value makes the next getUserInfo rebuild it from preferences.
     */
    private static ImgoGameUserInfo userInfo = null;
    /**
     * Read cache for getAvatar. Null means not loaded yet, so the next getAvatar fills it from
     * preferences.
     */
    private static String cachedAvatar = null;
    private static UserInfoCache instance = new UserInfoCache();

    private SharedPreferences prefs =
            ImgoGameApplicationWrapper.getSharedPreferences("ImgoUserInfoCache");

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        return instance;
    }

    /**
     * Writes one value according to its runtime type, then applies the editor at once, so each
     * setter call triggers its own apply. A null value removes the key instead. A value that is
     * not an Integer, String, Boolean, Float or Long stores nothing, but the editor is still
     * applied. For example, putValue(editor, KEY_GENDER, 1) autoboxes the 1 to an Integer and
     * calls putInt.
     */
    private static void putValue(@NonNull SharedPreferences.Editor editor, String key, Object value) {
        if (null == value) {
            editor.remove(key);
            applyQuietly(editor);
            return;
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }

        if (value instanceof String) {
            editor.putString(key, (String) value);
        }

        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }

        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }

        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }

        applyQuietly(editor);
    }

    private void setAccountBindStatus(@NonNull SharedPreferences.Editor editor, boolean isBind) {
        putValue(editor, KEY_BIND_STATUS, isBind);
    }

    private void setGender(@NonNull SharedPreferences.Editor editor, int gender) {
        putValue(editor, KEY_GENDER, gender);
    }

    private void setLoginAccount(@NonNull SharedPreferences.Editor editor,
                                 String loginAccount) {
        putValue(editor, KEY_LOGIN_ACCOUNT, loginAccount);
    }

    private void setAvatar(@NonNull SharedPreferences.Editor editor, String avatar) {
        // The avatar cache changes together with the stored key, so getAvatar sees the new value
        // without reading preferences again. Passing null clears both, and the next getAvatar then
        // reads the removed key and returns "".
        cachedAvatar = avatar;
        putValue(editor, KEY_AVATAR, avatar);
    }

    private void setNickname(@NonNull SharedPreferences.Editor editor, String nickname) {
        putValue(editor, KEY_NICKNAME, nickname);
    }

    private void setEmail(@NonNull SharedPreferences.Editor editor, String email) {
        putValue(editor, KEY_EMAIL, email);
    }

    private void setMobile(@NonNull SharedPreferences.Editor editor, String mobile) {
        putValue(editor, KEY_MOBILE, mobile);
    }

    private void setTicket(@NonNull SharedPreferences.Editor editor, String ticket) {
        putValue(editor, KEY_TICKET, ticket);
    }

    private void setUnionId(@NonNull SharedPreferences.Editor editor, String unionId) {
        putValue(editor, KEY_UNION_ID, unionId);
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("ImgoUserInfoCache");
        }
    }

    /**
     * Because putValue applies the editor it is given, this public setter also applies any other
     * changes still pending on the caller's editor.
     */
    public void setRealStatus(@NonNull SharedPreferences.Editor editor, int realStatus) {
        putValue(editor, KEY_REAL_STATUS, realStatus);
    }

    public void setPi(@NonNull SharedPreferences.Editor editor, String pi) {
        putValue(editor, KEY_PI, pi);
    }

    public void setCertificationStatus(@NonNull SharedPreferences.Editor editor, boolean status) {
        putValue(editor, KEY_CERTIFICATION_STATUS, status);
    }

    public void setUserInfo(@Nullable ImgoGameUserInfo info) {
        // The static copy is set before any writes. With null, the next getUserInfo rebuilds the
        // object from the defaults written below.
        userInfo = info;
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // With null, the defaults are written rather than the keys removed; only the avatar key is
        // removed. They match each getter's default (empty strings, gender 0, false flags, real
        // status 2, enable-real-name 1), so a rebuild gives the same values as an empty store.
        if (null == info) {
            setLoginAccount(editor, "");
            setGender(editor, 0);
            setAvatar(editor, null);
            setNickname(editor, "");
            setEmail(editor, "");
            setMobile(editor, "");
            setTicket(editor, "");
            setUnionId(editor, "");
            setAccountBindStatus(editor, false);
            setCertificationStatus(editor, false);
            setRealStatus(editor, 2);
            setPi(editor, "");
            setUuid(editor, "");
            setEnableRealName(editor, 1);

        } else {
            setLoginAccount(editor, info.getAccount());
            setGender(editor, info.getSex());
            setAvatar(editor, info.getAvatar());
            setNickname(editor, info.getNickname());
            setEmail(editor, info.getEmail());
            setMobile(editor, info.getMobile());
            setTicket(editor, info.getTicket());
            setUnionId(editor, info.getUnionId());
            setAccountBindStatus(editor, info.isBindAccount());
            setCertificationStatus(editor, info.isRealName());
            setRealStatus(editor, info.getRealStatus());
            setPi(editor, info.getPi());
            setUuid(editor, info.getUuid());
            setEnableRealName(editor, info.getEnableRealName());
        }
    }

    @NonNull
    public ImgoGameUserInfo getUserInfo() {
        ensurePrefs();
        if (userInfo == null) {
            userInfo = new ImgoGameUserInfo();
            userInfo.setAvatar(getAvatar());
            userInfo.setAccount(getAccount());
            userInfo.setSex(getGender());
            userInfo.setNickname(getNickname());
            userInfo.setEmail(getEmail());
            userInfo.setMobile(getMobile());
            userInfo.setTicket(getTicket());
            userInfo.setUnionId(getUnionId());
            userInfo.setBindAccount(isBindMangoTvStatus());
            userInfo.setRealName(isCertified());
            userInfo.setRealStatus(getRealStatus());
            userInfo.setPi(getPi());
            userInfo.setUuid(getUuid());
            userInfo.setEnableRealName(getEnableRealName());
        }
        return userInfo;
    }

    public void setEnableRealName(@NonNull SharedPreferences.Editor editor, int enableRealName) {
        putValue(editor, KEY_ENABLE_REAL_NAME, enableRealName);
    }

    public void setUuid(@NonNull SharedPreferences.Editor editor, String uuid) {
        putValue(editor, KEY_UUID, uuid);
    }

    @NonNull
    public String getAccount() {
        ensurePrefs();
        return prefs.getString(KEY_LOGIN_ACCOUNT, "");
    }

    public int getGender() {
        ensurePrefs();
        return prefs.getInt(KEY_GENDER, 0);
    }

    @NonNull

    public String getAvatar() {
        ensurePrefs();
        // Reads preferences only while the cache is null. After that the same string is returned
        // until setAvatar or clearUserInfo changes the cache.
        if (null == cachedAvatar) {
            cachedAvatar = prefs.getString(KEY_AVATAR, "");
        }

        return cachedAvatar;
    }

    @NonNull
    public String getNickname() {
        ensurePrefs();
        return prefs.getString(KEY_NICKNAME, "");
    }

    @NonNull
    public String getEmail() {
        ensurePrefs();
        return prefs.getString(KEY_EMAIL, "");
    }

    @NonNull
    public String getMobile() {
        ensurePrefs();
        return prefs.getString(KEY_MOBILE, "");
    }

    @NonNull
    public String getTicket() {
        ensurePrefs();
        return prefs.getString(KEY_TICKET, "");
    }

    @NonNull
    public String getUnionId() {
        ensurePrefs();
        return prefs.getString(KEY_UNION_ID, "");
    }

    // 是否已绑定账号；旧数据可能以 int 保存
    public boolean isBindMangoTvStatus() {
        ensurePrefs();
        try {
            return prefs.getBoolean(KEY_BIND_STATUS, false);
        } catch (ClassCastException cce) {
            // A stored int counts as bound only when it equals 1; 0, 2 or any other int reads as
            // false.
            return prefs.getInt(KEY_BIND_STATUS, 0) == 1;
        }
    }

    // 标识用户是否完成了实名认证
    public boolean isCertified() {
        ensurePrefs();
        try {
            return prefs.getBoolean(KEY_CERTIFICATION_STATUS, false);
        } catch (ClassCastException cce) {
            // Uses the same int fallback as the bind status: only a stored 1 counts as certified.
            return prefs.getInt(KEY_CERTIFICATION_STATUS, 0) == 1;
        }
    }

    // 实名认证状态
    public int getRealStatus() {
        ensurePrefs();
        // The default of 2 is the same value that setUserInfo(null) writes.
        return prefs.getInt(KEY_REAL_STATUS, 2);
    }

    public String getPi() {
        ensurePrefs();
        return prefs.getString(KEY_PI, "");
    }

    public String getUuid() {
        ensurePrefs();
        return prefs.getString(KEY_UUID, "");
    }

    public int getEnableRealName() {
        ensurePrefs();
        // The default of 1 matches the value written for a null user.
        return prefs.getInt(KEY_ENABLE_REAL_NAME, 1);
    }

    public boolean isLoggedIn() {
        // Reads the stored ticket and union id rather than the in-memory object. Both must be
        // non-empty, so this returns false after setUserInfo(null) or clearUserInfo.
        String ticket = getTicket();
        String uniqueId = getUnionId();
        return !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(uniqueId);
    }

    public void clearUserInfo() {
        ensurePrefs();
        // Both static caches are dropped, so later reads come from the emptied file.
        userInfo = null;
        cachedAvatar = null;
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every entry in this preferences file, not only the keys listed above, and
        // the getters then return their defaults.
        editor.clear();
        applyQuietly(editor);
    }
}
