/*
 * Exercises the invitation code screen and the list of friends who registered with the user's
 * referral, against StandinServer's store. setUp adds one friend whose recommend is the logged-in
 * phone, and the test adds a second friend carrying the code the screen shows. row and state read
 * the first list entry and its state text. Both give null while the list has no adapter or no
 * entries, so the waits can poll them.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandinServer;

/** My invitation code, the friends I invited and their rewards. */
@RunWith(RobolectricTestRunner.class)
public class My_laxinActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        // Friend 2 carries TestSupport.PHONE as its recommend.
        StandinServer.store().table("users").add(friend(2L, "13900000002", TestSupport.PHONE));
    }

    /** A friend who registered with this referral (LG003's recommend). */
    private static Map<String, Object> friend(long id, String phone, String recommend) {
        Map<String, Object> friend = new LinkedHashMap<String, Object>();
        friend.put("id", id);
        friend.put("phone", phone);
        friend.put("recommend", recommend);
        friend.put("createDate", "2024-03-01 10:00:00");
        return friend;
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static View row(My_laxinActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_laxin);
        // Position 0 is read directly, with no header offset.
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
    }

    private static String state(My_laxinActivity screen) {
        View row = row(screen);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void myCodeAndMyInvitedFriendsRewardClaimed() throws Exception {
        final My_Invite_Friends invite = Robolectric.buildActivity(My_Invite_Friends.class,
                new Intent().putExtra("myInvitationCode", "YCD1")).setup().get();
        TestSupport.waitFor("my code", () -> invite.findViewById(R.id.tv_code) != null);
        assertEquals("YCD1", ((TextView) invite.findViewById(R.id.tv_code)).getText().toString());
        invite.findViewById(R.id.btn_share).performClick();
        AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first share way offered; the second friend is then added with whatever code
        // the screen shows as recommend.
        ways.getListView().performItemClick(null, 0, 0);
        // a second friend registered with the code shared
        StandinServer.store().table("users").add(friend(3L, "13900000003", TestSupport.text(invite, R.id.tv_code)));

        final My_laxinActivity screen = Robolectric.buildActivity(My_laxinActivity.class).setup().get();
        TestSupport.waitFor("my invited friends", () -> "领取红包".equals(state(screen)));
        // Both friends are counted, although one recommend is the phone and the other the code.
        assertEquals("拉新总数：2", ((TextView) screen.findViewById(R.id.tv_all_num)).getText().toString());
        // The first row is friend 2, added in setUp.
        assertEquals("客户号：13900000002", ((TextView) row(screen).findViewById(R.id.tv_registerPhone)).getText().toString());

        row(screen).findViewById(R.id.tv_state).performClick();
        TestSupport.waitFor("the reward", () -> "领取成功".equals(state(screen)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Claiming the reward brings the logged-in user's points in the store to 30.
        assertEquals(30L, ((Number) StandinServer.store().find("users", "id", 1).get("points")).longValue());
    }
}
