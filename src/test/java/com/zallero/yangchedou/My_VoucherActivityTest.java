/*
 * Follows a coupon from the user's list, through the give-away form, to its absence from that
 * list, against StandinServer's store. seedTicket puts a coupon owned by registerId 1 into
 * userTickets with a fixed price, dates and state. rows counts a list's data rows and gives -1
 * when the list or its adapter is missing. The test adds the friend's user, opens the list with
 * State "no" and taps the give button. It then starts the form from the intent that tap produced,
 * confirms the dialog and reopens the list.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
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

/** My coupons, giving one to a friend's phone. */
@RunWith(RobolectricTestRunner.class)
public class My_VoucherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** A coupon of the seeded user, as the campaigns hand them out. */
    static Map<String, Object> seedTicket(long id, String name, String kind, int used) {
        Map<String, Object> tk = new LinkedHashMap<String, Object>();
        tk.put("id", id);
        tk.put("registerId", 1L);
        tk.put("name", name);
        tk.put("kind", kind);
        tk.put("price", 20L);
        tk.put("pic", "img/t.png");
        tk.put("startDate", "2024-01-01");
        tk.put("endDate", "2099-12-31");
        tk.put("createDate", "2024-01-01 10:00:00");
        // The caller's int is widened to long, matching the other numeric fields of the row.
        tk.put("used", (long) used);
        tk.put("state", 0L);
        StandinServer.store().table("userTickets").add(tk);
        return tk;
    }

    static int rows(ListView list) {
        // -1 marks a missing list or adapter, so it is never mistaken for an empty list of 0 rows.
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void couponGivenToAFriendsPhoneLeavesMyList() throws Exception {
        seedTicket(1, "洗车抵用券", "voucher", 0);
        Map<String, Object> friend = new LinkedHashMap<String, Object>();
        friend.put("id", 2L);
        friend.put("phone", "13900000002");
        // The friend's row carries the same phone number that is typed into the form below.
        StandinServer.store().table("users").add(friend);

        final My_VoucherActivity mine = Robolectric.buildActivity(My_VoucherActivity.class,
                new Intent().putExtra("State", "no")).setup().get();
        TestSupport.waitFor("my coupons", () -> rows((ListView) mine.findViewById(R.id.alv_vlist)) == 1);
        ListView shown = (ListView) mine.findViewById(R.id.alv_vlist);
        View row = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
        assertEquals("洗车抵用券", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.tv_give).performClick();
        // The give button starts the form through an intent, which is taken here and handed to the
        // second activity so it gets the same extras.
        Intent give = shadowOf(mine).getNextStartedActivity();
        final My_VoucherActivity_Present present = Robolectric.buildActivity(My_VoucherActivity_Present.class, give).setup().get();
        TestSupport.waitFor("give form", () -> present.findViewById(R.id.et_phone_num) != null);
        ((EditText) present.findViewById(R.id.et_phone_num)).setText("13900000002");
        present.findViewById(R.id.btn_present).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the coupon being given.
        assertEquals("确定赠送洗车抵用券？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is judged by the form finishing itself, and only then is its toast read.
        TestSupport.waitFor("given", present::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

        final My_VoucherActivity again = Robolectric.buildActivity(My_VoucherActivity.class,
                new Intent().putExtra("State", "no")).setup().get();
        TestSupport.waitFor("my coupons again", () -> again.findViewById(R.id.alv_vlist) != null);
        // Reopening the list shows the given coupon gone: 0 rows, distinct from the -1 of a
        // missing adapter.
        assertEquals(0, rows((ListView) again.findViewById(R.id.alv_vlist)));
    }
}
