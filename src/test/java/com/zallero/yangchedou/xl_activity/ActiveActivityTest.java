/*
 * Opens ActiveActivity for one campaign code with businessId 1, then waits until the first alert
 * dialog (a voucher offer) appears. The wheel and nine-grid tests click to draw, wait for the
 * prize row the server writes, and then advance the main looper a second per poll until a new
 * dialog replaces the voucher. They then compare its message with the drawn prize. The card test
 * picks a car, enters an invite code, chooses a payment way, and then lists and cancels the unpaid
 * order in MyOrderHDActivity.
 */
package com.zallero.yangchedou.xl_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.weight.sudokuLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandinServer;

/** A campaign's lottery wheel and nine-grid lottery, and a campaign card bought (unpaid), listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens the campaign as ActiveActivity.startActivity does and waits for its data. */
    private static ActiveActivity open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class)
                .putExtra("activily_code", code).putExtra("businessId", 1L);
        final ActiveActivity screen = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
        // Any alert dialog shown means the campaign data arrived; callers treat this first dialog
        // as the voucher offer.
        TestSupport.waitFor("the campaign", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return screen;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void wheelShowsThePrizeTheServerDrewAndGivesIt() throws Exception {
        StandinServer.store().find("draws", "name", "10积分").put("probability", 100L); // XCHD3's first prize always wins
        final ActiveActivity screen = open("XCHD3");
        final AlertDialog voucher = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5元洗车券", message(voucher));
        // The negative button claims the voucher, as the success toast that follows shows.
        voucher.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor("the voucher", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.active_yyl_cj).performClick();
        // The prize row appears when the server draws, before the wheel stops turning.
        TestSupport.waitFor("the draw", () -> !StandinServer.store().table("prizes").isEmpty());
        TestSupport.waitFor("the wheel", () -> {
            // Each poll moves the looper clock one second so the delayed animation steps run; the
            // result is seen once the latest dialog is no longer the voucher.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowAlertDialog.getLatestAlertDialog() != voucher;
        });
        List<Map<String, Object>> prizes = StandinServer.store().table("prizes");
        assertEquals("恭喜您获得" + prizes.get(0).get("name") + "。", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(30L, ((Number) StandinServer.store().find("users", "id", 1).get("points")).longValue());
    }

    @Test
    public void nineGridStopsOnThePrizeTheServerDrew() throws Exception {
        // a draw of the wheel (XCHD3) leaves the grid's own chance
        Map<String, Object> wheelPrize = new HashMap<String, Object>();
        // With one prize row already stored, the grid's draw is detected by the table reaching
        // size 2 and is read from index 1.
        wheelPrize.put("id", 1L);
        wheelPrize.put("registerId", 1L);
        wheelPrize.put("activily_code", "XCHD3");
        StandinServer.store().table("prizes").add(wheelPrize);
        final ActiveActivity screen = open("XCHD4");
        final AlertDialog voucher = ShadowAlertDialog.getLatestAlertDialog();
        voucher.dismiss();

        sudokuLayout grid = (sudokuLayout) screen.findViewById(R.id.active_sudokuVIew);
        grid.findViewById(R.id.pic5).performClick();
        TestSupport.waitFor("the draw", () -> StandinServer.store().table("prizes").size() == 2);
        TestSupport.waitFor("the grid", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowAlertDialog.getLatestAlertDialog() != voucher;
        });
        Map<String, Object> prize = StandinServer.store().table("prizes").get(1);
        String name = (String) prize.get("name");
        // The message is 谢谢参与 unchanged for that draw; any other prize name is wrapped, e.g.
        // 恭喜您获得10积分。
        assertEquals("谢谢参与".equals(name) ? name : "恭喜您获得" + name + "。", message(ShadowAlertDialog.getLatestAlertDialog()));
        // the outer cells hold the draws after the centre's, clockwise: draw n is framed in cell n - 1
        assertEquals(((Number) prize.get("drawId")).intValue() - 1, grid.getWhich() % 8);

        grid.findViewById(R.id.pic5).performClick();
        // The refusal toast is checked at once, so it comes from the click itself.
        assertEquals("请分享活动（每日仅可抽奖一次）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtCampaignCardStaysUnpaidAndItsOrderIsCancelled() throws Exception {
        final ActiveActivity screen = open("XCHD2");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        screen.findViewById(R.id.active_select_car).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Feeds request code 1002 back as the car picker's result, with the car's id, plate and
        // model extras.
        shadowOf(screen).receiveResult(pick, 1002, new Intent().putExtra("car_id", "1")
                .putExtra("car_cph", "辽A12345").putExtra("car_cxi", "大众").putExtra("car_cxing", "速腾"));
        ((EditText) screen.findViewById(R.id.active_yqm)).setText("ycd1");
        screen.findViewById(R.id.active_share).performClick();
        TestSupport.waitFor("the payment ways", () -> "请选择支付方式".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Chooses the second payment way in the list (position 1).
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The screen finishing marks the end of the payment attempt; the toast then tells that it
        // failed.
        TestSupport.waitFor("the payment", screen::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        final MyOrderHDActivity orders = Robolectric.buildActivity(MyOrderHDActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.alv_list);
        // Two rows: the new campaign order and the seeded finished maintenance.
        TestSupport.waitFor("my campaign orders", () -> rows(list) == 2); // below it the seeded finished maintenance
        // The first data row sits right after any header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("邀请洗车年卡", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.tv_service_state)).getText().toString());
        row.findViewById(R.id.tv_qxdd).performClick();
        TestSupport.waitFor("the cancel", () -> rows(list) == 1);
        // The cancelled card order's state in the store becomes 3.
        assertEquals(3L, ((Number) StandinServer.store().find("orders", "type", "card").get("state")).longValue());
    }

    private static int rows(ListView list) {
        // Returns -1 while no adapter is set, so waits on a row count keep polling until the list
        // is filled; header and footer views are not counted.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
