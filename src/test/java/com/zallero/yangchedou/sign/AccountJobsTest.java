/*
 * Drives the registration, login and password-reset screens under Robolectric against
 * StandinServer, which is started before each test and stopped after it. Each test types into
 * fields by view id, clicks a button, and then polls through TestSupport.waitFor, because the
 * requests complete off the test thread. It waits until the screen finishes, a given toast is the
 * latest one, or the server's store holds an SMS code for the phone. The assertions then compare
 * what the app kept (the session LoginBean, shared data, the application token) with the rows in
 * the server's store.
 */
package com.zallero.yangchedou.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.util.AndroidSessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Register, log in, reset the password, through the sign screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // The session is read back after login, so it is emptied first; otherwise an entry left by
        // an earlier test could satisfy the assertions.
        AndroidSessionUtils.clear();
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void registerANewPhoneThenLogInWithIt() throws Exception {
        final Activity register = Robolectric.buildActivity(User_RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13900000002");
        register.findViewById(R.id.btn_auth_code).performClick();
        // The click only starts the code request, so the store is polled until it holds a code for
        // this phone; the next line reads that same code back into the form.
        TestSupport.waitFor("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandinServer.store().smsCode("13900000002") != null;
            }
        });
        type(register, R.id.et_auth_code, StandinServer.store().smsCode("13900000002"));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        // Success of registration is seen only as the screen finishing; a separate login screen is
        // then built for the new credentials.
        waitFinishing(register);

        Activity login = logIn("13900000002", "abc123");

        waitFinishing(login);
        Map<String, Object> user = StandinServer.store().find("users", "phone", "13900000002");
        LoginBean session = (LoginBean) AndroidSessionUtils.get("operatorLogin");
        // Ids are compared as strings: a numeric id 2 in the user row must appear as "2" both in
        // the session and in shared data.
        assertEquals(String.valueOf(user.get("id")), session.getRegisterId());
        assertEquals(String.valueOf(user.get("id")), GetSharedData.GetData(login, "registerId", ""));
        assertEquals(user.get("registerToken"), YangchedouApplication.getInstance().token);
        assertTrue(GetSharedData.GetData(login, "sign", false));
        ((User_RegisterActivity) register).timernum = 0; // ends the minute-long resend countdown with the test
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // TestSupport.PHONE belongs to the seeded user, whose password does not match "wrong1".
        // The server's error text must therefore surface as a toast.
        Activity login = logIn(TestSupport.PHONE, "wrong1");

        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(GetSharedData.GetData(login, "sign", false));
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = logIn("", TestSupport.PASSWORD);

        // The toast is read right after the click, with no waiting, so it must be raised on the
        // click itself, before any request is sent.
        assertEquals("请输入正确的登录账号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginIsRememberedWhenTheScreenOpensAgain() throws Exception {
        TestSupport.logIn();

        // A fresh login screen after TestSupport.logIn must prefill both fields from what the
        // earlier login saved.
        Activity again = Robolectric.buildActivity(User_LoginActivity.class).setup().get();

        assertEquals(TestSupport.PHONE, ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals(TestSupport.PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
        Activity reset = requestResetCode();
        type(reset, R.id.et_auth_code, StandinServer.store().smsCode(TestSupport.PHONE));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.btn_submit).performClick();
        waitFinishing(reset);

        waitFinishing(logIn(TestSupport.PHONE, "654321"));
        ((User_ResetActivity) reset).timernum = 0; // ends the minute-long resend countdown with the test
    }

    @Test
    public void resetWithAWrongCodeShowsTheErrorAndAllowsAnotherTry() throws Exception {
        Activity reset = requestResetCode();
        // The typed code must differ from the stored one: if the server's code is "000000",
        // "111111" is typed, otherwise "000000".
        type(reset, R.id.et_auth_code, "000000".equals(StandinServer.store().smsCode(TestSupport.PHONE)) ? "111111" : "000000");
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.btn_submit).performClick();

        waitToast("操作失败\n验证码错误");
        assertFalse(reset.isFinishing());
        assertTrue(reset.findViewById(R.id.btn_submit).isClickable());
        // The stored password is still the seeded one, so the refused reset changed nothing on the
        // server.
        assertEquals(TestSupport.PASSWORD, StandinServer.store().find("users", "phone", TestSupport.PHONE).get("password"));
        ((User_ResetActivity) reset).timernum = 0; // ends the minute-long resend countdown with the test
    }

    /**
     * Leaves the reset screen open with the phone filled and a code already stored, ready for the
     * caller to type the code and a new password.
     */
    private static Activity requestResetCode() throws Exception {
        Activity reset = Robolectric.buildActivity(User_ResetActivity.class).setup().get();
        type(reset, R.id.et_phone, TestSupport.PHONE);
        reset.findViewById(R.id.btn_auth_code).performClick();
        TestSupport.waitFor("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandinServer.store().smsCode(TestSupport.PHONE) != null;
            }
        });
        return reset;
    }

    /**
     * Does not wait: the caller decides whether to wait for finishing, wait for a toast, or check
     * a toast at once.
     */
    private static Activity logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Throws ClassCastException if the id is not an EditText on that screen.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitFinishing(final Activity activity) throws Exception {
        TestSupport.waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; if a matching toast is followed by another before
                // a poll, the wait does not see it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
