package com.zallero.yangchedou.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.GridView;

import com.zallero.yangchedou.MainActivityNew;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandinServer;

/** J16: the daily sign-in from the home page's pop-up, and again from "我的". */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The sign-in calendar shown after the given one, or null. */
    private static Dialog signInDialogAfter(Dialog earlier) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d != earlier && d.findViewById(R.id.signIn) != null) {
                found = d;
            }
        }
        return found;
    }

    private static long points() {
        Map<String, Object> me = StandinServer.store().find("users", "id", 1);
        return ((Number) me.get("points")).longValue();
    }

    @Test
    public void signingInRaisesMyPointsOnceADay() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        TestSupport.waitFor("the day's sign-in", () -> signInDialogAfter(null) != null);
        final Dialog first = signInDialogAfter(null);
        first.findViewById(R.id.signIn).performClick();
        TestSupport.waitFor("signed in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, points());

        main.findViewById(R.id.wode).performClick();
        TestSupport.waitFor("我的", () -> main.findViewById(R.id.gridview) != null);
        GridView tiles = (GridView) main.findViewById(R.id.gridview);
        tiles.performItemClick(null, 13, 13);
        TestSupport.waitFor("the sign-in again", () -> signInDialogAfter(first) != null);
        signInDialogAfter(first).findViewById(R.id.signIn).performClick();
        TestSupport.waitFor("refusal", () -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, points());
    }
}
