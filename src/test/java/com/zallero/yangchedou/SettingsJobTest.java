/*
 * Exercises the settings screens, the feedback screen and the picture cache against the
 * StandinServer store. Before each test it clears the session, starts the server and logs in.
 * Screens started for a result are built from the recorded intent, and their results are fed back
 * with receiveResult. Background replies are awaited with TestSupport.waitFor or by idling the
 * main looper. Outcomes are read from the store, shared preferences under sign and registerId,
 * AndroidSessionUtils, the application token, broadcasts, toasts, dialogs and the cache folder.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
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

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Settings (change password, log out, check for an update) and feedback, logged in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void setUp() throws Exception {
        AndroidSessionUtils.clear();
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void changePasswordThenTheSettingsLogOut() throws Exception {
        Activity setup = Robolectric.buildActivity(My_SetupActivity.class).setup().get();
        setup.findViewById(R.id.tv_alter_password).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setup).getNextStartedActivityForResult();
        Activity change = Robolectric.buildActivity(My_Setup_UpdataPasswordActivity.class, started.intent).setup().get();
        type(change, R.id.et_old_password, TestSupport.PASSWORD);
        type(change, R.id.et_new_password, "654321");
        change.findViewById(R.id.btn_submit).performClick();
        waitFinishing(change);
        // Feeding the password screen's result back is what makes the settings screen log out and
        // finish, as checked below.
        shadowOf(setup).receiveResult(started.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        assertEquals("654321", StandinServer.store().find("users", "id", 1).get("password"));
        assertTrue(setup.isFinishing());
        // The default true passed in means a false reading shows sign was written as false, not
        // merely missing.
        assertFalse(GetSharedData.GetData(setup, "sign", true));
    }

    @Test
    public void wrongOldPasswordKeepsThePasswordAndTheScreen() throws Exception {
        Activity change = Robolectric.buildActivity(My_Setup_UpdataPasswordActivity.class).setup().get();
        // 000000 differs from TestSupport.PASSWORD, so the server refuses the change.
        type(change, R.id.et_old_password, "000000");
        type(change, R.id.et_new_password, "654321");
        change.findViewById(R.id.btn_submit).performClick();

        TestSupport.waitFor("the error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败\n原密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(change.isFinishing());
        // The submit button must be clickable again after the failure, so the user can retry.
        assertTrue(change.findViewById(R.id.btn_submit).isClickable());
        assertEquals(TestSupport.PASSWORD, StandinServer.store().find("users", "id", 1).get("password"));
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        Activity setup = Robolectric.buildActivity(My_SetupActivity.class).setup().get();

        setup.findViewById(R.id.tv_log_out).performClick();

        // Logout completes within the click, so no wait is needed before these checks.
        assertTrue(setup.isFinishing());
        assertFalse(GetSharedData.GetData(setup, "sign", true));
        assertEquals("", GetSharedData.GetData(setup, "registerId", ""));
        // null means the operatorLogin entry was removed from the session.
        assertNull(AndroidSessionUtils.get("operatorLogin"));
        assertEquals("", YangchedouApplication.getInstance().token);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast carries the state extra logout.
        assertEquals("logout", broadcasts.get(broadcasts.size() - 1).getStringExtra("state"));
    }

    @Test
    public void otherSettingsScreenLogsOutWithResult122() throws Exception {
        Activity setUp = Robolectric.buildActivity(My_Set_UpActivity.class).setup().get();

        setUp.findViewById(R.id.tv_log_out).performClick();

        // 122 is the result code this screen sets when logging out; it also clears sign and
        // registerId.
        assertEquals(122, shadowOf(setUp).getResultCode());
        assertFalse(GetSharedData.GetData(setUp, "sign", true));
        assertEquals("", GetSharedData.GetData(setUp, "registerId", ""));
    }

    @Test
    public void updateCheckSaysNoneUntilANewerVersionIsOfferedThenAForcedOneOpensItsDownload() throws Exception {
        Activity setup = Robolectric.buildActivity(My_SetupActivity.class).setup().get();
        setup.findViewById(R.id.tv_updata).performClick();
        // With the seeded version no newer build is offered, so the check only shows a toast.
        TestSupport.waitFor("no update", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无更新。".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The map is edited in place so the next check sees versionCode 2 and musted 1, with which
        // the test expects the prompt to open the download and close the screen.
        Map<String, Object> version = StandinServer.store().setting("appVersion");
        version.put("versionCode", 2);
        version.put("musted", 1);
        // Remembers the latest dialog so the wait ends only when a different one is shown.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        setup.findViewById(R.id.tv_updata).performClick();
        TestSupport.waitFor("the update prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本: 修复已知问题", shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the button click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is an ACTION_VIEW of the stored appPath.
        assertEquals(version.get("appPath"), download.getDataString());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void anUpdateThatComesAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        // versionCode 2 makes the check find a newer version.
        StandinServer.store().setting("appVersion").put("versionCode", 2);
        Activity setup = Robolectric.buildActivity(My_SetupActivity.class).setup().get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        setup.findViewById(R.id.tv_updata).performClick();
        // Finishing right after the click means the check's answer can only arrive once the screen
        // is gone.
        setup.finish();
        // the check's worker ends, then its answer reaches the finished screen
        TestSupport.stopServer();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must still be the one from before, so no update dialog was shown on
        // the finished screen.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackIsSentWithTheUsersId() throws Exception {
        Activity feedback = Robolectric.buildActivity(My_FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_phonenum, TestSupport.PHONE);
        type(feedback, R.id.et_content, "希望增加夜间洗车");
        feedback.findViewById(R.id.tv_sub).performClick();
        waitFinishing(feedback);

        Map<String, Object> sent = StandinServer.store().find("feedback", "content", "希望增加夜间洗车");
        // String.valueOf lets the check pass whether registerId was stored as a number or as text.
        assertEquals("1", String.valueOf(sent.get("registerId")));
        assertEquals(TestSupport.PHONE, sent.get("contact"));
    }

    @Test
    public void clearCacheEmptiesThePictureCacheAndCancelKeepsIt() throws Exception {
        Activity setup = Robolectric.buildActivity(My_SetupActivity.class).setup().get();
        String path = setup.getString(R.string.sdcard_path);
        // A one-element array lets the anonymous callback set a flag that the wait can read.
        final boolean[] loaded = {false};
        // Downloads one picture into the cache under sdcard_path; the ImageView is null because
        // only the callback is needed.
        new ImageDownloader().imageDownload(setup.getString(R.string.http_path) + "img/cached-shop.png", null, path,
                setup, new OnImageDownload() {
                    @Override
                    public void onDownloadSucc(Bitmap bitmap, String img, ImageView iv) {
                        loaded[0] = true;
                    }
                });
        TestSupport.waitFor("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0];
            }
        });
        File dir = ImageDownloader.cacheDir(setup, path);
        // The cache folder holds exactly the one downloaded file before clearing.
        assertEquals(1, dir.list().length);

        setup.findViewById(R.id.tv_clear).performClick();
        // The negative button cancels, so the file must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dir.list().length);

        setup.findViewById(R.id.tv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the whole cache folder, not just its files.
        assertFalse(dir.exists());
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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
