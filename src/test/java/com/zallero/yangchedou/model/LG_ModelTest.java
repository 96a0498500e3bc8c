/*
 * Calls LG_Model directly, without any screen, against StandinServer. One test asks LG002 to send
 * a code, reads that code from the store, registers with LG003, logs in with LG001, and expects
 * both answers to carry the same registerId. A wrong password must give success false with the
 * message "用户名或密码错误". With the server stopped, LG001 must return null instead of JSON.
 */
package com.zallero.yangchedou.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zallero.yangchedou.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class LG_ModelTest {

    private LG_Model model;

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // A new model is built on the Robolectric application for each test.
        model = new LG_Model(app);
    }

    @After
    public void stopServer() {
        TestSupport.stopServer();
    }

    @Test
    public void registeredPhoneLogsInWithItsPassword() throws Exception {
        assertTrue(new JSONObject(model.LG002("13900000001")).getBoolean("success"));
        // No real SMS is sent, so the code is read from the store by phone number.
        String code = StandinServer.store().smsCode("13900000001");

        JSONObject registered = new JSONObject(model.LG003("13900000001", code, "abc123", ""));
        JSONObject login = new JSONObject(model.LG001("13900000001", "abc123"));

        assertTrue(registered.getBoolean("success"));
        assertTrue(login.getBoolean("success"));
        // Both registerIds are compared as strings, so a number in one answer and a string in the
        // other still match.
        assertEquals(registered.get("registerId").toString(), login.get("registerId").toString());
    }

    @Test
    public void wrongPasswordAnswersFalseWithTheMessage() throws Exception {
        JSONObject login = new JSONObject(model.LG001("13800000000", "wrong"));

        assertFalse(login.getBoolean("success"));
        assertEquals("用户名或密码错误", login.getString("message"));
    }

    @Test
    public void failedPostGivesNull() {
        // The server is stopped inside the test so that the request fails; tearDown then stops it
        // a second time.
        TestSupport.stopServer();

        assertNull(model.LG001("13800000000", "123456"));
    }
}
