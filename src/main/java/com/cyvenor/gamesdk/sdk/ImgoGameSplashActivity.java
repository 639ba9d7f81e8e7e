/*
 * Shows a full-screen splash image for splashHoldTime() milliseconds, then hands control to the
 * subclass through splashDisplayComplete. When the "com.cyvenor.gamesdk.privacy" meta-data is
 * true, a privacy dialog comes first. Agreeing leads to the permission request, then analytics
 * init, then splashDisplayComplete; refusing finishes the activity and exits the process. Without
 * the privacy flag, the handler calls splashDisplayComplete directly and skips both the permission
 * step and the analytics init. The delayed message goes through a SplashHandler that holds this
 * activity, and onDestroy detaches and clears it.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.android.ui.FullscreenHelper;
import com.cyvenor.android.permissions.PermissionCallback;
import com.cyvenor.android.permissions.request.PermissionHelper;
import com.cyvenor.android.permissions.request.latch.LatchedPermissionRequest;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.util.Arrays;

public abstract class ImgoGameSplashActivity extends Activity {

    private static final String TAG = ImgoGameSplashActivity.class.getSimpleName();
    private static final int MSG_SPLASH_DISPLAY_COMPLETE = 0x01;
    private ImageView  mSplashImg;
    private SplashHandler mHandler;

    /**
     * Updated by onWindowFocusChanged; system bars are only re-hidden through resumeIfHasFocus
     * while the window has focus.
     */
    private boolean mHasFocus = false;
    @KeepIt
    private boolean mCheckPermissions = true;


    @KeepIt
    protected abstract void splashDisplayComplete();
    @KeepIt
    protected abstract int splashHoldTime();

    /**
     * check permissions
     */
    private void checkPermissions(final Activity context) {
        LogUtil.i(TAG, "check permissions In");
        // Below KitKat, or when the check is unavailable, the flow continues at once. Otherwise it
        // continues only when onAllGranted fires, because the denied and rationale callbacks just
        // log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionHelper.isPermissionCheckAvailable()) {
                LatchedPermissionRequest boomerangPermissionRequest =
                        new LatchedPermissionRequest(new PermissionCallback() {
                            @Override
                            public void onAllGranted() {
                                LogUtil.i(TAG, "check permissions done");
                                checkPermissionsFinished();
                            }

                            @Override
                            public void onPermissionsGranted(String... permissions) {
                                LogUtil.i(TAG, "permissions Granted: " + Arrays.toString(permissions));
                            }

                            @Override
                            public void onPermissionsDenied(String... permissions) {
                                LogUtil.e(TAG, "permissions Denied: " + Arrays.toString(permissions));
                            }

                            @Override
                            public void onShowRationale(String... permissions) {
                                LogUtil.e(TAG, "permissions Rationale: " + Arrays.toString(permissions));
                            }
                        });
                // The results come back through onRequestPermissionsResult, which forwards them to
                // PermissionHelper to complete this request.
                PermissionHelper.requestPermissions(context, boomerangPermissionRequest);
            } else {
                LogUtil.i(TAG, "don't hasCheckSelfPermission");
                checkPermissionsFinished();
            }
        } else {
            LogUtil.i(TAG, "skip");
            checkPermissionsFinished();
        }
        LogUtil.i(TAG, "check permissions out");
    }

    private void resumeIfHasFocus () {
        if (mHasFocus) {
            FullscreenHelper.hide(this);
        }
    }

    protected void doCheckPermissions() {
        if (mCheckPermissions) {
            checkPermissions(ImgoGameSplashActivity.this);
        } else {
            LogUtil.i(TAG, "check permissions skip");
            checkPermissionsFinished();
        }
        LogUtil.i(TAG, "check permissions After");
    }


    protected void checkPermissionsFinished() {
        // Analytics is initialized before the subclass takes over.
        ImgoAnalysisManager.getInstance().init(ImgoGameApplicationWrapper.getApplication());
        splashDisplayComplete();
    }

    @Override
    public void finish() {
        // Drops the privacy dialog reference so a finished activity does not keep it.
        mImgoPrivacy = null;
        super.finish();
    }
    private ImgoPrivacy mImgoPrivacy;

    protected void showPrivacy() {
        mImgoPrivacy = new ImgoPrivacy(this);
        mImgoPrivacy.show(new ImgoPrivacy.PrivacyCallback() {
            @Override
            public void onResult(final boolean agree) {
                // If the activity is already finishing when the user refuses, nothing happens;
                // otherwise it finishes and the whole process terminates.
                if (agree) {
                    doCheckPermissions();
                } else if (!ImgoGameSplashActivity.this.isFinishing()) {
                    // 不同意隐私协议
                    finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why window setup precedes
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // From Android P, short-edges mode lets the splash extend into a display cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        FullscreenHelper.hide(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(0x80000000);
        }

        setContentView(ResourceIds.getLayoutId("imgo_game_sdk_activity_splash"));
        mSplashImg = (ImageView) findViewById(ResourceIds.getViewId("img_splash"));
        ImageLoader.loadDrawable(this, mSplashImg, ResourceIds.getDrawableId("imgo_game_sdk_splash_image"));

        // 闪屏图显示 splashHoldTime() 之后再进入
        mHandler = new SplashHandler(this);
        // SplashHandler handles this message after the hold time and picks the privacy path or the
        // direct one.
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_DISPLAY_COMPLETE, splashHoldTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Detaching and removing the pending message keeps the delayed message from calling
            // into a destroyed activity.
            mHandler.detachReference();
            mHandler.removeMessages(MSG_SPLASH_DISPLAY_COMPLETE);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the key keeps back presses from leaving the splash early.
            return true; // 屏蔽返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper needs the results to complete the latched request; analytics receives a
        // copy as well.
        PermissionHelper.onRequestPermissionsResult(ImgoGameSplashActivity.this, requestCode, grantResults);
        ImgoAnalysisManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System bars are hidden again on every resume, and also on each focus gain through
        // resumeIfHasFocus.
        FullscreenHelper.hide(this);
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
        resumeIfHasFocus();
    }

    /**
     * privacyRequired is read once from the "com.cyvenor.gamesdk.privacy" meta-data. It defaults to
     * false when the meta-data or the key is missing.
     */
    private static class SplashHandler extends ReferenceHandler {

        private boolean privacyRequired;

        @Override
        protected void handleMessageSticky(@NonNull Object owner, @NonNull Message msg) {
            // The owner is the activity given to the constructor, cast back to its type.
            handleSplashMessage((ImgoGameSplashActivity) owner, msg);
        }

        public SplashHandler(ImgoGameSplashActivity splashActivity) {
            super(splashActivity);
            // Read once per handler, and one handler is created in each onCreate.
            final Bundle metaData = UserInterfaceHelper.getMetaData();
            if (metaData != null) {
                privacyRequired = metaData.getBoolean("com.cyvenor.gamesdk.privacy", false);
            } else {
                privacyRequired = false;
            }
        }

        protected void handleSplashMessage(@NonNull ImgoGameSplashActivity splashActivity, @NonNull Message msg) {
            switch (msg.what) {
                case MSG_SPLASH_DISPLAY_COMPLETE:
                    // A splash that is already finishing ignores the message; other message codes
                    // are ignored too.
                    if (!splashActivity.isFinishing()) {
                        if (!privacyRequired) {
                            splashActivity.splashDisplayComplete();
                        } else {
                            splashActivity.showPrivacy();
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

}
