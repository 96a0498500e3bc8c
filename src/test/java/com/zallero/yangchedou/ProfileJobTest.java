/*
 * Exercises the profile screens against the StandinServer store after clearing
 * AndroidSessionUtils, starting the server and logging in as the seeded user with id 1.
 * Robolectric only records an activity started for a result, so each screen is built from the
 * intent its caller started. Results are then fed back by hand with receiveResult. Background work
 * is awaited with TestSupport.waitFor polling a condition, directly or through waitText and
 * waitFinishing. Checks compare the screen, shared preferences and the store's users row, which
 * user() fetches.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.fragment.PersonalFragment;
import com.zallero.yangchedou.util.AndroidSessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** My profile (nickname, avatar, phone) and its edit screens, logged in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void setUp() throws Exception {
        // Clears the session before logging in so nothing from an earlier test carries over.
        AndroidSessionUtils.clear();
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void changedNicknameShowsOnTheProfile() throws Exception {
        final Activity profile = Robolectric.buildActivity(Gerenxinxi.class,
                new Intent(RuntimeEnvironment.getApplication(), Gerenxinxi.class)).setup().get();
        // The profile loads its fields asynchronously; the seeded nickname appears only once
        // loading ends.
        waitText(profile, R.id.nichengtx, "车主小王");
        assertEquals(TestSupport.PHONE, text(profile, R.id.teltx));

        profile.findViewById(R.id.xiugai).performClick();
        // Keeps the request so receiveResult can later deliver the edit screen's result to the
        // profile as if the screen had returned.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        Activity xiugai = Robolectric.buildActivity(Xiugaixinxi.class, edit.intent).setup().get();
        ((EditText) xiugai.findViewById(R.id.nichengtx)).setText("老王");
        xiugai.findViewById(R.id.baocun).performClick();
        waitFinishing(xiugai);
        // Hands the edit screen's result code and intent back to the profile, which then shows the
        // new nickname.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(xiugai).getResultCode(), shadowOf(xiugai).getResultIntent());

        assertEquals("老王", text(profile, R.id.nichengtx));
        // The new nickname must reach shared preferences under nicheng and, below, the server's
        // users row under nick.
        assertEquals("老王", GetSharedData.GetData(profile, "nicheng", ""));
        assertEquals("老王", user().get("nick"));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedShownUploadedAndShownOnMyPage() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.wode).performClick();
        // personalTab idles the main looper first, so the fragment switch from the tab click has
        // been applied.
        final View personal = personalTab(main);
        TestSupport.waitFor("my page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return personal.findViewById(R.id.civ_portrait) != null;
            }
        });
        final ImageView portrait = (ImageView) personal.findViewById(R.id.civ_portrait);
        // Before the upload the portrait is not a rounded drawable; the final wait expects one, so
        // the change must come from the new avatar.
        assertFalse(portrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        personal.findViewById(R.id.llayout_login).performClick();
        ShadowActivity.IntentForResult toProfile = shadowOf(main).getNextStartedActivityForResult();
        Activity profile = Robolectric.buildActivity(Gerenxinxi.class, toProfile.intent).setup().get();
        waitText(profile, R.id.nichengtx, "车主小王");
        profile.findViewById(R.id.touxiangim).performClick();
        // Item 0 of the chooser dialog is the gallery choice, as the ACTION_GET_CONTENT check that
        // follows confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returns a picked content Uri, which the profile must pass on unchanged as the data of
        // the crop request.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap under the data extra.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.waitFor("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast joins two texts with a newline, so the exact string checks both parts.
                return "头像上传成功\n上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ImageView avatar = (ImageView) profile.findViewById(R.id.touxiangim);
        // assertSame shows the very bitmap returned by the crop is displayed.
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // The avatar is saved as userimg.jpg in the public DCIM folder. Its bytes must equal what
        // the server serves at http_path plus the user's new icon path, so the uploaded file
        // matches the saved one.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "userimg.jpg");
        URL served = new URL(profile.getString(R.string.http_path) + user().get("icon"));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), read(served.openStream()));

        // Delivers the profile's result to the main screen with no data intent; the wait below
        // then expects my page to show the rounded avatar.
        shadowOf(main).receiveResult(toProfile.intent, shadowOf(profile).getResultCode(), null);
        TestSupport.waitFor("the avatar on my page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return portrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
            }
        });
    }

    /**
     * Runs pending main-looper work, then returns the view of the first PersonalFragment among the
     * main screen's fragments, failing the test if there is none.
     */
    private static View personalTab(MainActivityNew main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    @Test
    public void nameScreenSavesTheNicknameAndHandsItBack() throws Exception {
        Activity name = Robolectric.buildActivity(My_User_UpdataNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.et_name)).setText("小王");
        name.findViewById(R.id.tv_save).performClick();
        waitFinishing(name);

        // 113 is the result code this screen returns along with the name extra.
        assertEquals(113, shadowOf(name).getResultCode());
        assertEquals("小王", shadowOf(name).getResultIntent().getStringExtra("name"));
        assertEquals("小王", user().get("nick"));
    }

    @Test
    public void phoneScreenMovesTheAccountToTheVerifiedNumber() throws Exception {
        Activity phone = Robolectric.buildActivity(My_User_UpdataPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000003");
        // Requesting the code makes the server store an SMS code for the number, which the test
        // reads back from the store.
        phone.findViewById(R.id.btn_auth_code).performClick();
        TestSupport.waitFor("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandinServer.store().smsCode("13900000003") != null;
            }
        });
        ((EditText) phone.findViewById(R.id.et_auth_code)).setText(StandinServer.store().smsCode("13900000003"));
        phone.findViewById(R.id.btn_submit).performClick();
        waitFinishing(phone);

        // 114 is the result code this screen returns along with the phone extra.
        assertEquals(114, shadowOf(phone).getResultCode());
        assertEquals("13900000003", shadowOf(phone).getResultIntent().getStringExtra("phone"));
        assertEquals("13900000003", user().get("phone"));
        ((My_User_UpdataPhoneActivity) phone).timernum = 0; // ends the minute-long resend countdown with the test
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks, stopping once read returns 0 or
     * less (-1 marks the end), then closes the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Looks up the seeded user's row by id 1 in the users table at each call.
     */
    private static Map<String, Object> user() {
        return StandinServer.store().find("users", "id", 1);
    }

    /**
     * Polls until the view's text equals the expected string, using that string as the wait's
     * description.
     */
    private static void waitText(final Activity activity, final int id, final String text) throws Exception {
        TestSupport.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * Polls until the activity has called finish, naming the wait after the activity's class.
     */
    private static void waitFinishing(final Activity activity) throws Exception {
        TestSupport.waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
