package com.ralvenor.huanling.wxapi;

import com.cyvenor.gamesdk.thirdparty.wxentry.ImgoBaseWXEntryActivity;

/**
 * WeChat calls back <package>.wxapi.WXEntryActivity; the base class hands the auth code to the SDK.
 */
public class WXEntryActivity extends ImgoBaseWXEntryActivity {
}
