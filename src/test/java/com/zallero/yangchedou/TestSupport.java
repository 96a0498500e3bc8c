package com.zallero.yangchedou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.EditText;

import com.zallero.yangchedou.sign.User_LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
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

    /** Starts the stand-in backend where the app's setting R.string.http_path points. */
    public static void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinServer.start(URI.create(app.getString(R.string.http_path)).getPort());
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

    /** Lets the app's worker threads finish, then stops the stand-in: an answer they post later would reach the next test. */
    public static void stopServer() {
        long end = System.currentTimeMillis() + 5000;
        while (working() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        StandinServer.stop();
    }

    /** True while a thread runs app code, other than a countdown that sleeps between ticks. */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = t.getValue();
            if (t.getKey() == Thread.currentThread() || frames.length == 0 || frames[0].getMethodName().equals("sleep")) {
                continue;
            }
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().startsWith("com.zallero.yangchedou.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
