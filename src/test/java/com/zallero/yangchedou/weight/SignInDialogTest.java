/*
 * Checks the daily sign-in on the home page pop-up, then again from a tile on the 我的 page, in one
 * test. A signins row dated yesterday is seeded first, so today's sign-in continues a streak. User
 * 1's points are read from the store after each attempt. signInDialogAfter returns the last
 * showing dialog with a signIn view other than the one passed in, which tells the second calendar
 * from the first.
 */
package com.zallero.yangchedou.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.StandinServer;

/** The daily sign-in from the home page's pop-up, and again from "我的". */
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
        // The loop keeps the last match rather than the first, so the most recently shown calendar
        // wins.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d != earlier && d.findViewById(R.id.signIn) != null) {
                found = d;
            }
        }
        return found;
    }

    private static long points() {
        // Id 1 is the user whose sign-in rows are seeded below.
        Map<String, Object> me = StandinServer.store().find("users", "id", 1);
        return ((Number) me.get("points")).longValue();
    }

    @Test
    public void signingInRaisesMyPointsOnceADayAndCountsTheStreak() throws Exception {
        Map<String, Object> yesterday = new HashMap<String, Object>();
        yesterday.put("id", 1L);
        yesterday.put("registerId", 1L);
        // Yesterday is now minus 86400000 ms (24 hours), formatted like the store's dates, e.g.
        // "2020-03-04" when today is the 5th.
        yesterday.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        yesterday.put("continuous", 1L);
        yesterday.put("total", 1L);
        StandinServer.store().table("signins").add(yesterday);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        TestSupport.waitFor("the day's sign-in", () -> signInDialogAfter(null) != null);
        final Dialog first = signInDialogAfter(null);
        first.findViewById(R.id.signIn).performClick();
        TestSupport.waitFor("signed in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, points()); // the second day in a row earns 2

        main.findViewById(R.id.wode).performClick();
        TestSupport.waitFor("我的", () -> main.findViewById(R.id.gridview) != null);
        GridView tiles = (GridView) main.findViewById(R.id.gridview);
        // Position 13 of the tile grid is the sign-in tile; no row view is passed because only the
        // position and id are used.
        tiles.performItemClick(null, 13, 13);
        TestSupport.waitFor("the sign-in again", () -> signInDialogAfter(first) != null);
        // Yesterday's seeded continuous value of 1 plus today's sign-in gives a streak of 2.
        assertEquals("已连续签到2次", ((TextView) signInDialogAfter(first).findViewById(R.id.continuous)).getText().toString());
        signInDialogAfter(first).findViewById(R.id.signIn).performClick();
        // A second attempt on the same day is refused, and the points stay at 22.
        TestSupport.waitFor("refusal", () -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, points());
    }
}
