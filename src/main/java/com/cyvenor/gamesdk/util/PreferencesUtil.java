/*
 * Persists key-value settings through Android SharedPreferences, split across three private
 * stores: the main store named by PREFERENCE_NAME, an error store named by ERROR_LIST and a
 * raw-data store named by DATA_RAW. Every read or write looks up its store from the application
 * context held by ImgoGameApplicationWrapper, so that context must be available before any method
 * runs. Writers come in pairs: the plain form commits synchronously and reports success, while the
 * Asyn form calls apply and returns at once without a result. Readers return a caller default, or
 * a fixed default of null, false or -1, when a key is absent.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.util.Map;

/**
 * 小型数据存储<br>
 * 用于sharedPreference的相关操作
 */
public final class PreferencesUtil {
    /**
     * Name of the store used only by putRawDataString and putRawDataStringAsyn; it is a mutable
     * static, so changing it redirects later raw-data writes to another file.
     */
    public static String DATA_RAW = "DATA_RAW";
    /**
     * Name of the main store that all the key constants below and most getters and setters use; it
     * is read on every call, so changing it switches stores for all later calls.
     */
    public static String PREFERENCE_NAME = "MGTVGameCommon";
    /**
     * Name of the separate store for error entries, written by the putError methods, cleared per
     * key by removeErrorKey and read in full by getAllErrorKey.
     */
    public static String ERROR_LIST = "ERROR";
    
    // 播放器
    public static final String PREF_PLAYER_TYPE = "pref_player_type";
    /**
     * Keys in the main store hold one type each: SharedPreferences throws ClassCastException when
     * a key written with one typed setter is read with a getter of another type, so a key should
     * always be read back with the getter matching its setter.
     */
    public static final String PREF_WEBP_SWITCH = "webp_switch";

    public static final String PREF_TAG_PLAYER = "TAG_P";
    public static final String PREF_TAG_DEBUG = "TAG_D";
    public static final String PREF_DOWNLOAD_NEED_REFRESH = "download_need_refresh";
    public static final String USER_SCREEN_BRIGHTNESS = "user_screen_brightness";

    // 推送
    public static final String PREF_PUSH_CID = "push_cid";
    public static final String PREF_PUSH_CID_HAS_SEND = "push_cid_has_send";

    // 是否是debug模式
    public static final String PREF_IS_DEBUG_MODE = "pref_is_debug_mode";

    // 统计
    public static final String PREF_KEY_REPORT_TIME = "reporttime";
    public static final String PREF_KEY_INTRADAY_REPORT_COUNTER = "intradayReportCounter";
    public static final String PREF_KEY_CHANNEL_CACHETIME = "channel_cache_time";

    public static final String PREF_KEY_RDC = "pref_key_rdc";
    public static final String PREF_KEY_RCH = "pref_key_rch";

    // 投屏
    public static final String PREF_KEY_DLNA_GLOBAL = "pref_key_dlna_global";

    public static final String PRE_RECOMMEND_GUID = "recommend_guid";
    public static final String PRE_PV_STID = "pv_stid";

    public static final String PREF_KEY_APP_RUNS_TIMES = "key_app_runs_times";
    public static final String PREF_KEY_VIDEO_DEFINITION = "video_definition";
    public static final String PREF_KEY_DECODER_TYPE = "decoder_type";

    public static final String PREF_KEY_PICURL = "picUrl";

    public static final String PREF_KEY_PLAYERTYPER = "playerType";
    public static final String PREF_KEY_REDIRECTURL = "redirectUrl";

    public static final String PREF_IS_NOTIFICATION = "is_notification"; // 通知权限是否打开

    public static final String PREF_KEY_IS_LOGIN = "user_login";
    public static final String PREF_RSA_KEY = "rsaKey";
    public static final String PREF_KEY_TICKET = "ticket";
    public static final String PREF_KEY_IS_SOFT = "is_soft";

    public static final String PREF_KEY_IS_SHOWBINDPHONE = "isShowBindphone";

    public static final String PREF_KEY_MP_VERSION = "mp_version";

    // 用户信息字段
    public static final String PREF_KEY_TOKEN = "mfToken";
    public static final String PREF_NETWORK_SESSIONID = "network_sessionId";
    public static final String PREF_KEY_USER_AVATAR = "avatar";
    public static final String PREF_KEY_USER_BIRTHDAY = "birthday";
    public static final String PREF_KEY_USER_GENDER = "gender";
    public static final String PREF_KEY_USER_ISMOBILE = "isMobile";
    public static final String PREF_KEY_USER_ISRENEW = "isRenew";
    public static final String PREF_KEY_USER_ISTHIRD = "isThird";
    public static final String PREF_KEY_USER_ISVIP = "isVip";
    public static final String PREF_KEY_USER_NAME = "username";
    public static final String PREF_KEY_USER_NICKNAME = "nickname";
    public static final String PREF_KEY_USER_RELATEMOBLIE = "relateMobile";
    public static final String PREF_KEY_USER_MOBLIE = "userinfo_mobile";
    public static final String PREF_KEY_USER_UID = "uid";
    public static final String PREF_KEY_USER_UUID = "uuid";
    public static final String PREF_KEY_USER_VALIDATE = "isValidated";
    public static final String PREF_KEY_USER_VIPEXPIREDATE = "vipExpireDate";
    public static final String PREF_KEY_USER_VIPEXPIRETIME = "vipExpiretime";
    public static final String PREF_KEY_USER_VIPTIPS = "vipTips";
    public static final String PREF_KEY_USER_VIPINFO = "vipInfo";

    public static final String PREF_KEY_GUIDE_SHOWED = "guide_showed";
    public static final String PREF_BARRAGE_AREA_USER_GUIDE_SHOWED = "pref_barrage_area_user_guide_showed";
    public static final String PREF_BARRAGE_VIEW_HEIGHT = "pref_barrage_view_height";

    public static final String PREF_ME_ACCOUNT_CERTIFICATION = "me_account_certificatoin";
    public static final String PREF_ME_SETTING_DOWNLOAD_NON_WIFI = "me_setting_download_non_wifi";
    public static final String PREF_ME_SETTING_DOWNLOAD_RESOLUTION = "me_setting_download_resolution";
    public static final String PREF_ME_SETTING_MESSAGE_COMMENT = "me_setting_message_comment";
    public static final String PREF_ME_SETTING_MESSAGE_LIKE = "me_setting_message_like";
    public static final String PREF_ME_SETTING_HISTORY_SYNC = "me_setting_history_sync";
    public static final String PREF_ME_SETTING_PLAY_MODE = "me_setting_play_mode";
    public static final String PREF_ME_SETTING_PLAY_JUMP_TT = "me_setting_play_jump_tt";
    public static final String PREF_ME_SETTING_PLAY_WARN_NON_WIFI = "me_setting_play_warn_non_wifi";
    public static final String PREF_ME_SETTING_PUSH_HOT = "me_setting_push_hot";
    public static final String PREF_ME_SETTING_SEARCH_BAR = "me_setting_search_bar";
    public static final String PREF_ME_SETTING_SECURITY_ACCOUNT = "me_setting_security_account";
    public static final String PREF_ME_MAIN_SYNC_CANCELED = "me_main_sync_canceled";
    public static final String PREF_ME_REGISTER_CAPTCHA = "me_register_captcha";

    public static final String PREF_ME_VIP_PAY_CONFIG_HOST = "me_vip_pay_config_host";
    public static final String PREF_ME_VIP_PAY_CONFIG_PIC_URL = "me_vip_pay_config_pic_url";
    
    public static final String PREF_BARRAGE_RENDERING = "pref_barrage_rendering";

    public static final String PREF_VIP_DEFAULT_2X = "vip_icon_default_2x";
    public static final String PREF_VIP_DEFAULT_3X = "vip_icon_default_3x";
    public static final String PREF_VIP_PRESS_2X = "vip_icon_press_2x";
    public static final String PREF_VIP_PRESS_3X = "vip_icon_press_3x";

    public static final String PREF_KEY_SCREEN_SHOT_SWITCH = "pref_key_screen_shot_switch";
    public static final String PREF_KEY_IS_ALLOWED_SAVE_SCREEN_SHOT = "pref_key_is_allowed_save_screen_shot";

    public static final String PREF_KEY_IS_SHOWED_RED_POINT = "pref_key_show_red_point";

    public static final String VIDEO_CLIPS_SHARE_CONGIF = "video_clips_share_config";
    public static final String VIDEO_CLIPS_SHARE_DEST_URL = "video_clips_share_dest_url";
    public static final String VIDEO_CLIPS_STREAMDOMAIN = "video_clips_stream_domain";


    public static final String PREF_IS_SHOW_IN_LIVE_ADDFOLLOW = "pref_is_show_in_live_addfollow";
    public static final String PREF_IS_SHOW_IN_VOD_ADDDOWNLOAD = "pref_is_show_in_vod_adddownload";
    public static final String PREF_IS_SHOW_IN_OFFLINE_ADDDOWNLOAD = "pref_is_show_in_offline_adddownload";

    public static final String PREF_FOLLOW_LATEST_DYNAMIC_ID = "follow_latest_dynamic_id";

    public static final String PREF_PLAY_RECORD_FILTER = "play_record_filter";

    public static final String PREF_KEY_VOD_MOBILE_P2P = "pref_key_vod_mobile_p2p";
    public static final String PREF_KEY_VOD_WIFI_P2P = "pref_key_vod_wifi_p2p";

    public static final String PREF_KEY_PLAY_MODE_SETTING_CORRECT = "pref_key_play_mode_setting_correct";
    
    // 播放速度
    public static final String PREF_PLAYER_PLAY_SPEED = "pref_player_play_speed";
    public static final String PREF_PLAYER_PLAY_SPEED_ALERT = "pref_player_play_speed_alert";
    public static final String PREF_PLAYER_PLAY_SPEED_GUILD = "pref_player_play_speed_guild";
    
    public static final String PREF_PLAYER_CHANGE_SOURCE_ASYNC = "pref_player_change_source_async";
    public static final String PREF_KEY_LOGIN_HISTORY_NICKNAME = "imgo_login_history_nickname";
    public static final String PREF_KEY_LOGIN_HISTORY_MOBILE = "imgo_login_history_mobile";
    public static final String PREF_KEY_LOGIN_HISTORY_PASSWORD = "imgo_login_history_password";
    public static final String PREF_KEY_LOGIN_HISTORY_SMSCODE = "imgo_login_history_smscode";
    public static final String PREF_KEY_LOGIN_HISTORY_ACCOUNT = "imgo_login_history_account";
    public static final String PREF_KEY_LOGIN_HISTORY_AVATOR = "imgo_login_history_avator";
    public static final String PREF_KEY_SHARE_CONFIG = "pref_key_share_config";
    public static final String PREF_SEARCH_HOTWORD ="search_hot_word";
    
    public static final String PREF_KEY_THIRD_SCHEME = "pref_key_third_scheme";
    
    public static final String PREF_KEY_VOD_P2P_INFO = "pref_key_vod_p2p_info";
    public static final String PREF_PLAYER_HARDWARE_RENDER_OPEN = "pref_player_hardware_render_open";
    public static final String PREF_PLAYER_HARDWARE_RENDER_UNSUPPORT_REPORTED = "pref_player_hardware_render_unsupport_reported";
    public static final String PREF_IGNORE_OPEN_PUSHHOT = "pref_ignore_open_pushhot";
    
    public static final String PREF_KEY_IMSI = "pref_key_imsi";

    //消息中心未读提醒
    public static final String PREF_MESSAGE_CENTER_UNREAD_VIP = "message_center_unread_vip";
    public static final String PREF_MESSAGE_CENTER_UNREAD_NOTICE = "message_center_unread_notice";
    public static final String PREF_MESSAGE_CENTER_UNREAD_COMMENT = "message_center_unread_comment";
    public static final String PREF_MESSAGE_CENTER_UNREAD_LIKE = "message_center_unread_like";
    public static final String PREF_UNIQID = "uniqid";
    
    public static final String PREF_DEVICE_INFO_IMEI = "pref_device_info_imei";
    public static final String PREF_DEVICE_INFO_ANDROID_ID = "pref_device_info_android_id";
    public static final String PREF_DEVICE_INFO_UNIQUE_ID = "pref_device_info_unique_id_v1";
    public static final String PREF_DEVICE_INFO_UNIQUE_ID_NONE_I = "pref_device_info_unique_id_v1_none_i";
    public static final String PREF_DEVICE_INFO_UNIQUE_ENCODE = "pref_device_info_unique_encode";
    public static final String PREF_NATIVE_CRASH_HANDLER = "pref_native_crash_handler";
    //播放记录同步
    public static final String PREF_PLAY_RECORD_SYNC_GUIDE = "play_record_sync_guide";
    public static final String PREF_LAST_PUSHHOT_SETTING_DIALOG_DATE = "pref_last_pushhot_setting_dialog_date";


    /**
     * 根据key删除值
     *
     * @param key ：键
     */
    public static void removeKey(String key) {
        // Removal is committed synchronously through safeCommit, so a failed write is swallowed
        // and the caller gets no signal.
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.remove(key);
        safeCommit(editor);
    }
    
    /**
     * 根据key从错误列表删除值
     *
     * @param key ：键
     */
    public static void removeErrorKey(String key) {
        // Acts on the error store, not the main one, and uses apply, so the entry is gone from
        // memory at once while the disk write happens in the background.
        Editor editor = getSharedPreferences(ERROR_LIST).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 判断key是否存在
     */
    public static boolean containsKey(String key) {
        // Checks the main store only; keys in the error or raw-data stores are not seen here.
        // Useful before getInt, getLong or getFloat, whose -1 default cannot be told apart from a
        // stored -1.
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        return sp == null ? false : sp.contains(key);
    }

    /**
     * 键值对存值 Boolean：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putBoolean(String key, boolean value) {
        // Each setter opens a fresh Editor, so every call is its own single-key transaction; the
        // boolean returned is the commit result, and false also covers an exception caught in
        // safeCommit.
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putBoolean(key, value);
        return safeCommit(editor);
    }
    
    /**
     * apply updates the in-memory copy before returning, so a getBoolean right after sees the new
     * value even though the disk write may not have finished.
     */
    public static void putBooleanAsyn(String key, boolean value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 键值对存值 String：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putString(String key, String value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putString(key, value);
        return safeCommit(editor);
    }

    /**
     * 错误列表键值对存值 String：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putErrorString(String key, String value) {
        // Writes into the error store with a synchronous commit, so entries here are kept apart
        // from the main settings and can be listed together through getAllErrorKey.
        Editor editor = getSharedPreferences(ERROR_LIST).edit();
        editor.putString(key, value);
        return safeCommit(editor);
    }

    /**
     * 错误列表键值对异步存值 String：<br>
     *
     * @param key   ：键
     * @param value ：值
     */
    public static void putErrorStringAsyn(String key, String value) {
        Editor editor = getSharedPreferences(ERROR_LIST).edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    /**
     * 键值对异步存值 String：<br>
     *
     * @param key   ：键
     * @param value ：值
     */
    public static void putStringAsyn(String key, String value) {
        // Async counterpart of putString: the caller gets no success flag, and a disk failure is
        // never reported.
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 键值对存值 Integer：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putInt(String key, int value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putInt(key, value);
        return safeCommit(editor);
    }

    /**
     * 键值对异步存值 Integer：<br>
     *
     * @param key   ：键
     * @param value ：值
     */
    public static void putIntAsyn(String key, int value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 键值对存值 Long：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putLong(String key, long value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putLong(key, value);
        return safeCommit(editor);
    }
    
    public static void putLongAsyn(String key, long value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 键值对存值 Float：<br>
     *
     * @param key   ：键
     * @param value ：值
     * @return 是否成功
     */
    public static boolean putFloat(String key, float value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putFloat(key, value);
        return safeCommit(editor);
    }

    /**
     * 键值对异步存值 Float：<br>
     *
     * @param key   ：键
     * @param value ：值
     */
    public static void putFloatAsyn(String key, float value) {
        Editor editor = getSharedPreferences(PREFERENCE_NAME).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 根据key获取值，默认值为null
     *
     * @param key ：键
     * @return String 值
     */
    public static String getString(String key) {
        // Returns null when the key is absent, so callers must null-check before using the result.
        return getString(key, null);
    }

    /**
     * 根据key获取值
     *
     * @param key          ：键
     * @param defaultValue ：默认值
     * @return String 值
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        // The null check only guards against the store lookup returning null; when the key is
        // absent the caller's defaultValue comes back from SharedPreferences itself.
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    /**
     * 根据key获取值，默认值为false
     */
    public static boolean getBoolean(String key) {
        // With no key stored this returns false, the same as a stored false; containsKey tells the
        // two apart.
        return getBoolean(key, false);
    }

    /**
     * 根据key获取值
     *
     * @param key          :键
     * @param defaultValue :默认值
     * @return boolean型的值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        return sp== null ? false : sp.getBoolean(key, defaultValue);
    }
    
    /**
     * Reads from the main store looked up through the application context, the same as the
     * two-argument form.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        return sp== null ? false : sp.getBoolean(key, defaultValue);
    }

    /**
     * 根据key获取值，默认值为-1
     *
     * @param key          :键
     * @return long型的值
     */
    public static long getLong(String key) {
        // Absent keys yield -1, so for example getLong on an unset PREF_KEY_REPORT_TIME returns
        // -1, which a caller may need to treat as never set rather than as a real timestamp.
        return getLong(key, -1);
    }

    /**
     * 根据key获取值
     *
     * @param key          :键
     * @param defaultValue :默认值
     * @return long型的值
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        // Unlike getString, there is no null check on the store here, so this relies on
        // getSharedPreferences returning a store.
        return sp.getLong(key, defaultValue);
    }

    /**
     * 根据key获取值，默认值为-1
     *
     * @param key          :键
     * @return float型的值
     */
    public static float getFloat(String key) {
        // The int literal -1 widens to -1.0f, the value returned for an absent key.
        return getFloat(key, -1);
    }

    /**
     * 根据key获取值
     *
     * @param key          :键
     * @param defaultValue :默认值
     * @return float型的值
     */
    public static float getFloat(String key, float defaultValue) {
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 根据key获取值，默认值为-1
     *
     * @param key          :键
     * @return integer型的值
     */
    public static int getInt(String key) {
        // Returns -1 for an absent key; for example, with PREF_KEY_APP_RUNS_TIMES never written,
        // getInt yields -1 rather than 0, so a counter starting from this value needs handling for
        // that case.
        return getInt(key, -1);
    }
    
    /**
     * Returns every key and value in the error store as a raw Map, whose values keep whatever
     * types the putError methods stored, which so far is always String.
     */
    public static Map getAllErrorKey() {
        SharedPreferences sp = getSharedPreferences(ERROR_LIST);
        return sp.getAll();
    }

    /**
     * 根据key获取值
     *
     * @param key          :键
     * @param defaultValue :默认值
     * @return integer型的值
     */
    public static int getInt(String key, int defaultValue) {
        // Also reads without a null check on the store; the returned int is the caller's default
        // when the key is absent.
        SharedPreferences sp = getSharedPreferences(PREFERENCE_NAME);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Called on every operation rather than caching a store in a field; MODE_PRIVATE keeps the
     * file readable only by this app, and the context comes from ImgoGameApplicationWrapper at
     * call time.
     */
    private static SharedPreferences getSharedPreferences(String name) {
        return ImgoGameApplicationWrapper.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 提交时的异常被忽略，返回false
    private static boolean safeCommit(Editor editor) {
        // Starts as false so that an exception thrown by commit leaves false as the result,
        // merging a thrown failure with a commit that returned false.
        boolean result = false;
        try {
            result = editor.commit();
        } catch (Exception e) {
        }
        return result;
    }

    
    public static boolean putRawDataString(String key, String value) {
        // Writes to the DATA_RAW store and calls commit directly instead of safeCommit, so an
        // exception from commit here reaches the caller instead of being turned into false.
        Editor editor = ImgoGameApplicationWrapper.getAppContext().getSharedPreferences(DATA_RAW, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }
    
    public static void putRawDataStringAsyn(String key, String value) {
        // Async raw-data write; like the other Asyn setters it gives no result, and failures on
        // disk are not reported.
        Editor editor = ImgoGameApplicationWrapper.getAppContext().getSharedPreferences(DATA_RAW, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

}
