package com.zallero.yangchedou.xl_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.common.SaveSharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import standin.StandinServer;

/** The campaigns unlocked by a share today: XCHD6's pack order and XCHD8's booked card. */
@RunWith(RobolectricTestRunner.class)
public class CampaignShareTest {

    @Before
    public void setUp() throws Exception {
        // The server comes up before the login, and later assertions read the rows this server
        // keeps in StandinServer.store().
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** What the WeChat share's return leaves: today's date as the share day. */
    private static void sharedToday() {
        // Writes today's date in yyyy-MM-dd form under shareSuccessTime, standing for what a
        // returned WeChat share leaves behind.
        SaveSharedData.SaveData(RuntimeEnvironment.getApplication(), "shareSuccessTime",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    @Test
    public void sharedXchd6ClaimsTheCouponThenOrdersThePack() throws Exception {
        // This runs before the activity is built, so the share day is already saved when the
        // screen reads it on start.
        sharedToday();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XCHD6Activity.class)
                .putExtra("activily_code", "XCHD6").putExtra("businessId", 2L);
        final XCHD6Activity screen = Robolectric.buildActivity(XCHD6Activity.class, intent).setup().get();
        final ListView packs = (ListView) screen.findViewById(R.id.listview);
        // The adapter stays null until the packs have loaded, so waitFor polls until it is set.
        TestSupport.waitFor("the packs", () -> packs.getAdapter() != null);

        // getView(0, null, packs) inflates a fresh first row instead of using an on-screen child.
        // The button on it is what gets clicked, and this first press claims the coupon.
        packs.getAdapter().getView(0, null, packs).findViewById(R.id.item_xch6_btn).performClick();
        TestSupport.waitFor("the coupon", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("领取成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("一元洗车券", StandinServer.store().table("userTickets").get(0).get("name"));

        // The same button is pressed again now that the coupon is held. This time it places an
        // order and starts the combo order screen.
        packs.getAdapter().getView(0, null, packs).findViewById(R.id.item_xch6_btn).performClick();
        TestSupport.waitFor("the order", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(mainTianComboOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // Finds the orders row whose state is 0 and checks that its code matches the extra handed
        // to the next screen.
        Map<String, Object> order = StandinServer.store().find("orders", "state", 0);
        assertEquals(order.get("orderCode"), next.getStringExtra("orderCode"));
        assertEquals("电脑洗车", order.get("name"));
    }

    @Test
    public void xchd8BooksTheTickedCardAtTheChosenShopAWeekAhead() throws Exception {
        sharedToday();
        final XCHD8Activity screen = Robolectric.buildActivity(XCHD8Activity.class).setup().get();
        // The campaign alert is dismissed before anything else so the shop and date controls can
        // be used.
        TestSupport.waitFor("the campaign", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The shop dialog is opened twice, picking row 0 and then row 1. The assertion shows that
        // the later pick is the text left on the shop field.
        screen.findViewById(R.id.xchd8_select_shop).performClick();
        ListView shops = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
        // A null view is passed, so the click carries only the position and id.
        shops.performItemClick(null, 0, 0);
        screen.findViewById(R.id.xchd8_select_shop).performClick();
        shops = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
        shops.performItemClick(null, 1, 1);
        assertEquals(shops.getAdapter().getItem(1), ((TextView) screen.findViewById(R.id.xchd8_select_shop)).getText().toString());
        // A date three days ahead is refused with the toast asking for a date more than 7 days
        // out. A date eight days ahead is accepted.
        pickDate(screen, 3);
        screen.findViewById(R.id.xchd8_get).performClick();
        assertEquals("请选择7天之后的日期进行预约", ShadowToast.getTextOfLatestToast());

        pickDate(screen, 8);
        screen.findViewById(R.id.xchd8_get).performClick();
        TestSupport.waitFor("the booking", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> card = StandinServer.store().table("userCards").get(0);
        assertEquals("洗车年卡", card.get("name"));
        String shop = ((TextView) screen.findViewById(R.id.xchd8_select_shop)).getText().toString();
        // bookBusinessId is compared as a string, so the numeric id from the shops row is turned
        // into text first.
        assertEquals(String.valueOf(StandinServer.store().find("shops", "name", shop).get("id")), card.get("bookBusinessId"));
    }

    /**
     * Sets the date dialog to today plus daysAhead and confirms it. Calendar.add carries into the
     * next month: on the 28th of a 30-day month, adding 3 gives the 1st. Calendar months are
     * zero-based, as updateDate expects, so they are passed through unchanged.
     */
    private static void pickDate(XCHD8Activity screen, int daysAhead) {
        screen.findViewById(R.id.xchd8_select_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.btn_picker_ok).performClick();
    }
}
