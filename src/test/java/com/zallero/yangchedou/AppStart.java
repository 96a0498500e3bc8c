/*
 * Runs the app's launcher screen once against StandinServer and reports what it shows, both as
 * text and as a picture. The coarse-location permission is granted before the activity is built.
 * The main looper then runs for a fixed three seconds so that answers arriving from the server
 * reach the screen. After that, the decor view is printed as the text of its visible TextViews,
 * then laid out at 720×1280 and written to a PNG. The server is stopped in the finally block, so a
 * failed launch or a failed write does not leave it running.
 */
package com.zallero.yangchedou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandinServer;

/**
 * The README's start command: runs the stand-in server and the manifest's launcher under
 * Robolectric, prints what the screen shows and writes target/start.png. Not part of `mvn test`
 * (surefire runs *Test classes); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the user allows the location prompt the launcher shows
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // getLaunchIntentForPackage returns null when the manifest declares no launcher, and
            // getComponent would then throw. asSubclass throws ClassCastException if the named
            // class is not an Activity.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            // There is no early exit once the screen settles. The loop always spends the full 3000
            // ms, idling the main looper every 50 ms so that callbacks posted from network threads
            // keep running.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen.getName());
            print(root);
            // Measuring with EXACTLY specs and then calling layout gives the view tree the same
            // 720×1280 size as the bitmap, whatever size the test window reported.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory. FileOutputStream throws
            // FileNotFoundException if the target directory does not exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            StandinServer.stop();
        }
    }

    /**
     * Walks the tree depth-first, printing each non-empty TextView before its children. A view
     * that is not VISIBLE returns before its children are visited, so an INVISIBLE or GONE
     * container hides its whole subtree, even children that are VISIBLE themselves.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
