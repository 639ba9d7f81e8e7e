/*
 * Robolectric tests of the two permission paths. The provider path starts
 * PermissionRequestActivity and reports to a PermissionResultListener; the latched path goes
 * through PermissionHelper and reports to a PermissionCallback. Each test opens a plain Activity
 * as the game, lets the request run, then feeds it a result from answer, which grants the phone
 * permission and refuses storage. The listeners record each report in a list whose order is
 * asserted.
 */
package com.cyvenor.android.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvenor.android.permissions.request.PermissionHelper;
import com.cyvenor.android.permissions.request.latch.LatchedPermissionRequest;
import com.ralvenor.huanling.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A permission the user grants is reported granted, one the user denies is reported denied. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    private static AppHost game() {
        // Opens a plain Activity as the front activity that the requests are made from.
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    /** The system dialog's answer: the phone permission allowed, the storage one refused. */
    private static int[] answer(String[] permissions) {
        // Granting in the shadow application keeps later permission checks in line with the answer
        // returned below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Phone gets GRANTED and every other entry DENIED, so {PHONE, STORAGE} gives {GRANTED,
            // DENIED}.
            results[i] = PHONE.equals(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return results;
    }

    @Test
    public void providerRequestReportsGrantedAndDenied() {
        AppHost host = game();
        List<String> heard = new ArrayList<>();
        PermissionProviderFactory.create().requestPermissions(host.front(), new String[]{PHONE, STORAGE}, new PermissionResultListener() {
            public void onPermissionGranted(String permission, boolean last) { heard.add("granted " + permission); }
            public void onPermissionDenied(String permission, boolean alwaysDenied, boolean last) { heard.add("denied " + permission); }
        });
        // the screen the provider starts, as the system would start it
        Intent started = shadowOf(host.front()).getNextStartedActivity();
        // Builds the request screen from the exact intent the provider started; setup runs its
        // lifecycle, so it issues the permission request read on the next line.
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // The result uses the request code and permissions the screen actually asked with, so it
        // matches its pending request.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer(asked.requestedPermissions));

        // One report per permission, in the order asked.
        assertEquals(Arrays.asList("granted " + PHONE, "denied " + STORAGE), heard);
        // The request screen finishes itself once it is answered.
        assertTrue(request.isFinishing());
    }

    @Test
    public void providerRequestAnsweredAfterRotationIsReported() {
        AppHost host = game();
        List<String> heard = new ArrayList<>();
        PermissionProviderFactory.create().requestPermissions(host.front(), new String[]{PHONE, STORAGE}, new PermissionResultListener() {
            public void onPermissionGranted(String permission, boolean last) { heard.add("granted " + permission); }
            public void onPermissionDenied(String permission, boolean alwaysDenied, boolean last) { heard.add("denied " + permission); }
        });
        ActivityController<PermissionRequestActivity> controller =
                Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(host.front()).getNextStartedActivity()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // the screen turns while the system dialog shows: the answer comes to the new activity
        PermissionRequestActivity request = controller.recreate().get();
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer(asked.requestedPermissions));

        assertEquals(Arrays.asList("granted " + PHONE, "denied " + STORAGE), heard);
    }

    @Test
    public void latchedRequestReportsGrantedAndDeniedThenAllAnswered() {
        AppHost host = game();
        Activity activity = host.front();
        List<String> heard = new ArrayList<>();
        // as ImgoGameSplashActivity asks, and hands the result on from onRequestPermissionsResult
        PermissionHelper.requestPermissions(activity, new LatchedPermissionRequest(new PermissionCallback() {
            public void onAllGranted() { heard.add("all answered"); }
            public void onPermissionsGranted(String... perms) { heard.add("granted " + Arrays.toString(perms)); }
            public void onPermissionsDenied(String... perms) { heard.add("denied " + Arrays.toString(perms)); }
            public void onShowRationale(String... perms) { heard.add("rationale " + Arrays.toString(perms)); }
        }));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The latched request asks for PermissionHelper.PERMISSIONS in that order.
        assertArrayEquals(PermissionHelper.PERMISSIONS, asked.requestedPermissions);
        PermissionHelper.onRequestPermissionsResult(activity, asked.requestCode, answer(asked.requestedPermissions));
        // The test waits for the final report rather than expecting it when the call returns.
        host.until("all answered", () -> heard.contains("all answered"));

        // The refused storage permission is reported through onShowRationale, not
        // onPermissionsDenied. onAllGranted still follows once every permission is answered.
        assertEquals(Arrays.asList("granted [" + PHONE + "]", "rationale [" + STORAGE + "]", "all answered"), heard);
    }
}
