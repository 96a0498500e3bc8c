package com.zallero.yangchedou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.EditText;

import com.zallero.yangchedou.sign.User_LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Waits the way the app works: pool threads answer through Handlers on the paused main looper. */
public final class TestSupport {

    /** The user the stand-in's data file seeds, with a car. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /**
     * Starts the stand-in backend where the app's setting R.string.http_path points, and has Robolectric refuse
     * to start a screen that the manifest does not declare (a device would end the app there).
     */
    public static void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        installDeviceApps(app);
        StandinServer.start(URI.create(app.getString(R.string.http_path)).getPort());
    }

    /**
     * The device's own screens that the app's implicit intents reach (permission dialog, gallery, camera and crop,
     * browser, phone, app settings), so that the manifest check refuses only the app's own undeclared screens.
     */
    private static void installDeviceApps(Application app) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName device = new ComponentName(app.getPackageManager().getPermissionControllerPackageName(), "Device");
        packages.addActivityIfNotPresent(device);
        String[] actions = {"android.content.pm.action.REQUEST_PERMISSIONS", Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
                MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP", Intent.ACTION_VIEW, Intent.ACTION_CALL,
                Intent.ACTION_DIAL, Settings.ACTION_APPLICATION_DETAILS_SETTINGS};
        // intents without data, with a MIME type, and with an address
        for (int kind = 0; kind < 3; kind++) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            if (kind == 1) {
                filter.addDataType("*/*");
            }
            for (String scheme : kind == 2 ? new String[] {"http", "https", "tel", "package", "content", "file"} : new String[0]) {
                filter.addDataScheme(scheme);
            }
            packages.addIntentFilterForActivity(device, filter);
        }
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs the seeded user in through the login screen, as the app does. */
    public static void logIn() throws Exception {
        final Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /**
     * Lets the app's worker threads finish (five seconds at most), closes the screens the test left open, then
     * stops the stand-in. A late answer would otherwise lay out a finished test's screen in the next test's
     * set-up, before Robolectric has its new application.
     */
    public static void stopServer() {
        long end = System.currentTimeMillis() + 5000;
        while (working() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<View>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
        StandinServer.stop();
    }

    /** True while a thread other than this one runs or waits in app code. */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.zallero.yangchedou.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
