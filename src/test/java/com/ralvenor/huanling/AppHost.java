package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Hosts the app as Android would under Robolectric: the manifest's Application, the launcher activity, then every
 * activity the app starts (results handed back to the activity that asked), with the main looper running and real
 * time passing for the background threads that talk to the stand-in server.
 */
public final class AppHost {

    /** Starts the stand-in server; call before the Application is created (a test's @BeforeClass). */
    public static String startServer() {
        return StubServer.start();
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private String lastReported;
    private final boolean print;
    private Runnable asking;
    private Runnable refusing;

    /** The furthest the app's clock got in this JVM (statics of an earlier test's app, e.g. click and SMS timers, outlive it). */
    private static long clock;

    private AppHost(boolean print) {
        this.print = print;
        // a new test's clock starts again: it goes on past the earlier test's, as on a device time does not go back
        if (SystemClock.elapsedRealtime() < clock) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(clock + 60000 - SystemClock.elapsedRealtime()));
        }
    }

    /** Launches the manifest's launcher activity. */
    public static AppHost launch(boolean print) {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(print);
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return host;
    }

    /** Starts a given activity as the app would, e.g. to begin a test at a screen. */
    public static AppHost open(Intent intent) {
        AppHost host = new AppHost(false);
        host.open(intent, null, -1);
        return host;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity a = front();
        return type.isInstance(a) ? (T) a : null;
    }

    /** Runs the app for the given time of its own clock, letting real time pass for network answers. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
    }

    /** Runs the app until the condition holds or 20 s of real time pass; fails on time-out. */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; front: " + describe(front()));
            }
            step(50);
        }
    }

    /** Runs the app until an activity of the type is in front, and returns it. */
    public <T extends Activity> T until(Class<T> type) {
        until(type.getSimpleName() + " in front", () -> type.isInstance(front()));
        return front(type);
    }

    private void step(long millis) {
        clock = Math.max(clock, SystemClock.elapsedRealtime());
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // as a device does, a network callback hears of the network that is up when it is registered
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (told.add(callback)) {
                callback.onAvailable(cm.getActiveNetwork());
            }
        }
        // the list of started activities is one for the whole app, read through any activity
        ShadowActivity.IntentForResult started;
        while (front() != null && (started = shadowOf(front()).getNextStartedActivityForResult()) != null) {
            open(started.intent, front(), started.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                close(i);
            }
        }
        report();
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (caller != null && asked != null) {
            // the system's permission dialog: in the tests the user taps "allow"; at the start a person answers
            asking = () -> answer(caller, requestCode, asked, true);
            refusing = () -> answer(caller, requestCode, asked, false);
            if (print) {
                log("permission dialog: " + Arrays.toString(asked) + " [允许, 拒绝]");
            } else {
                tap("允许");
            }
            return;
        }
        Class<? extends Activity> type = resolve(intent);
        if (type == null) {
            log("not in this app, not opened: " + intent);
            return;
        }
        if (deliver(intent, type)) {
            return;
        }
        Activity below = front();
        if (below != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, intent, requestCode));
        controller.setup();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.indexOf(find(below))).controller.stop();
        }
    }

    /**
     * As Android does with an activity of the type already in the stack when its launchMode (singleTop, singleTask)
     * or the intent's flags (FLAG_ACTIVITY_SINGLE_TOP, FLAG_ACTIVITY_CLEAR_TOP) say so: the activities above it
     * finish and it gets onNewIntent (its getIntent() stays the first one), then onResume. Returns false when a new
     * instance is to open (CLEAR_TOP alone finishes a standard activity too, to start it anew).
     */
    private boolean deliver(Intent intent, Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // not in the manifest: standard
        }
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean top = true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                continue;
            }
            if (e.controller.get().getClass() == type && (clearTop || singleTop && top)) {
                for (int j = stack.size() - 1; j > i || j == i && !singleTop; j--) {
                    stack.get(j).controller.get().finish();
                }
                if (singleTop && i == stack.size() - 1) {
                    e.controller.pause().newIntent(intent).resume();
                } else if (singleTop) {
                    e.controller.newIntent(intent);
                }
                for (int j = stack.size() - 1; j >= i; j--) {
                    if (stack.get(j).controller.get().isFinishing()) {
                        close(j); // the last one closed brings the one below it back to the front
                    }
                }
                return singleTop;
            }
            top = false;
        }
        return false;
    }

    private Entry find(Activity activity) {
        for (Entry e : stack) {
            if (e.controller.get() == activity) {
                return e;
            }
        }
        return null;
    }

    private void close(int index) {
        Entry e = stack.remove(index);
        boolean wasFront = index == stack.size();
        destroy(e.controller);
        Entry caller = e.caller == null ? null : find(e.caller);
        if (caller != null && e.requestCode >= 0) {
            ShadowActivity child = shadowOf(e.controller.get());
            shadowOf(e.caller).receiveResult(e.intent, child.getResultCode(), child.getResultIntent());
        }
        if (wasFront && !stack.isEmpty()) {
            Activity top = front();
            if (!top.isFinishing()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
        }
    }

    /**
     * Ends an activity. One that runs in a process of its own (android:process) may end that process as it goes
     * (System.exit): only that process ends, so its exit is stopped here and the app goes on.
     */
    private static void destroy(ActivityController<? extends Activity> controller) {
        Activity a = controller.get();
        String process = a.getApplicationInfo().processName;
        try {
            process = a.getPackageManager().getActivityInfo(a.getComponentName(), 0).processName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // not in the manifest: the app's process
        }
        if (process == null || process.equals(a.getApplicationInfo().processName)) {
            controller.pause().stop().destroy();
            return;
        }
        Integer status = exitStatus(() -> controller.pause().stop().destroy());
        if (status != null) {
            log("process " + process + " ended (exit " + status + ")");
        }
    }

    /** Runs the action with System.exit trapped (it would end the test JVM); returns the status asked for, or null. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the exit, thrown up to here
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void report() {
        Activity a = front();
        String key = describe(a);
        if (print && a != null && !key.equals(lastReported)) {
            lastReported = key;
            log("front: " + key);
        }
    }

    private static void log(String line) {
        System.out.println("[app] " + line);
    }

    /** The activity's class and the texts shown on each window over it (dialogs and pop-ups after it). */
    public static String describe(Activity a) {
        if (a == null) {
            return "(none)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getName());
        for (View root : windows()) {
            sb.append(' ').append(texts(root));
        }
        return sb.toString();
    }

    /** The root views of the shown windows (activities, dialogs, pop-ups), the top one last. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                out.add(root);
            }
        }
        return out;
    }

    private static void answer(Activity caller, int requestCode, String[] asked, boolean allow) {
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        caller.onRequestPermissionsResult(requestCode, asked, results);
    }

    /** Taps, as a person would, the shown view whose text, hint or description is the given one, top window first. */
    public boolean tap(String text) {
        Runnable answer = "允许".equals(text) ? asking : "拒绝".equals(text) ? refusing : null;
        if (answer != null) {
            asking = null;
            refusing = null;
            answer.run();
            return true;
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text, false);
            v = v != null ? v : find(roots.get(i), text, true); // a label in a clickable row or cell
            if (v != null) {
                v.performClick();
                return true;
            }
        }
        return false;
    }

    /** Types, as a person would, into the shown edit box whose hint is the given one, top window first. */
    public boolean type(String hint, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            EditText box = editBox(roots.get(i), hint);
            if (box != null) {
                box.requestFocus();
                box.setText(text);
                return true;
            }
        }
        return false;
    }

    private static EditText editBox(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editBox(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view that a tap on v reaches: v itself or its nearest clickable parent (a list row, a pay mode cell). */
    private static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static View find(View v, String text, boolean viaParent) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            View target = shown != null && text.equals(shown.toString()) ? (viaParent ? clickable(v) : v) : null;
            if (target != null && target.isClickable() && target.isEnabled()) {
                return target;
            }
        }
        if (text.equals(String.valueOf(v.getContentDescription())) && v.isClickable() && v.isEnabled()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, viaParent);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons and edit boxes too) under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the front screen into a PNG file. */
    public void savePng(File file) throws IOException {
        View root = front().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
