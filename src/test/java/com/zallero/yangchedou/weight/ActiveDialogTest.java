/*
 * Checks the home page's campaign pop-ups for a logged-in user with coarse location granted:
 * closing one brings up the next, and joining starts a screen. campaignPopUp picks the first
 * showing dialog that has a join view, so once one is closed it returns the next. The test expects
 * the store's second campaign to carry code XCHD6 and open XCHD6Activity. It then joins each
 * remaining pop-up until none is showing.
 */
package com.zallero.yangchedou.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.zallero.yangchedou.MainActivityNew;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandinServer;

/** The home page's campaign pop-ups, one after another: closed, or joined. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDialogTest {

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

    /** The campaign pop-up showing now, or null. */
    private static Dialog campaignPopUp() {
        // Robolectric keeps every dialog ever shown in this list, closed ones included, so
        // isShowing filters them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.join) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void closingShowsTheNextCampaignAndJoiningOpensIt() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        TestSupport.waitFor("the first campaign", () -> campaignPopUp() != null);
        final Dialog first = campaignPopUp();
        first.findViewById(R.id.close).performClick();
        // The check against first also covers the moment when the closed pop-up still counts as
        // showing.
        TestSupport.waitFor("the second campaign", () -> campaignPopUp() != null && campaignPopUp() != first);

        campaignPopUp().findViewById(R.id.join).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Row 1 of campaigns is the second pop-up, the one just joined.
        assertEquals("XCHD6", StandinServer.store().table("campaigns").get(1).get("activily_code"));
        assertEquals(XCHD6Activity.class.getName(), next.getComponent().getClassName());

        // each pop-up left opens a campaign its screen runs (ActiveActivity answers others 不存在的活动类型)
        for (Dialog popUp = campaignPopUp(); popUp != null; popUp = campaignPopUp()) {
            popUp.findViewById(R.id.join).performClick();
            next = shadowOf(main).getNextStartedActivity();
            if (next != null && ActiveActivity.class.getName().equals(next.getComponent().getClassName())) {
                assertTrue(Arrays.asList("XCHD1", "XCHD2", "XCHD3", "XCHD4", "XCHD8").contains(next.getStringExtra("activily_code")));
            }
        }
    }
}
