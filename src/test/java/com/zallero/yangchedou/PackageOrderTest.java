/*
 * Robolectric tests of buying and booking a package. They cover the package detail screens, 立即购买,
 * booking on Order_SubmitActivity with a voucher, date and remark, and the hand-off to UnionPay's
 * plug-in. Before each test the server is started and a user is logged in. Screens are linked by
 * hand: the test takes the intent an activity started, builds the next activity from it, and feeds
 * results back with receiveResult. The assertions read the store's orders and userTickets tables
 * to check what every step sent.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amo.demo.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** A package's detail, 立即购买, and booking it with a date and a voucher. */
@RunWith(RobolectricTestRunner.class)
public class PackageOrderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Login follows startServer because the login needs a running server, and every test here
        // orders or books as that user.
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void buyThenBookWithDateAndVoucher() throws Exception {
        // the package detail, as the wash shop's list opens it
        final Activity detail = Robolectric.buildActivity(Find_GoodsDetailActivity.class,
                new Intent().putExtra("packId", "1")).setup().get();
        // Once the price view has text, the package detail has arrived and the buy button can be
        // used.
        waitForText(detail, R.id.tv_goods_price);
        assertEquals("标准洗车(五座)", text(detail, R.id.tv_goods_name));
        detail.findViewById(R.id.btn_submit).performClick();
        // The order is created by an asynchronous request, so the test polls until an order with
        // state 0 exists.
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return StandinServer.store().find("orders", "state", 0) != null;
            }
        });
        // 立即购买 gives no voucher: the booking's is one of the user's wash vouchers
        assertTrue(StandinServer.store().table("userTickets").isEmpty());
        // This seeds one wash voucher for the user and sets its price to 25 as a Long, the amount
        // the booked order's price is compared with below.
        My_VoucherActivityTest.seedTicket(5, "洗车券", "wash", 0).put("price", 25L);
        // 立即购买 opens the order list, which holds the bought package
        Intent bought = startedForResult(detail, My_OrderListActivity.class).intent;
        assertEquals(My_OrderListActivity.class.getName(), bought.getComponent().getClassName());
        // The order list built from that intent must list the shop 洁亮洗车, the shop of the bought
        // package.
        My_OrderListActivityTest.waitText(Robolectric.buildActivity(My_OrderListActivity.class, bought).setup().get(), "洁亮洗车");

        // booking: pick the voucher, a date, a remark, and confirm
        final Activity submit = Robolectric.buildActivity(Order_SubmitActivity.class,
                new Intent().putExtra("packId", 1)).setup().get();
        waitForText(submit, R.id.tv_total_amount);
        submit.findViewById(R.id.tv_vouchers).performClick();
        // Tapping the voucher field starts the chooser for a result, and the chooser is built from
        // that same intent.
        ShadowActivity.IntentForResult choose = startedForResult(submit, Order_ChooseVouchersActivity.class);
        final Activity chooser = Robolectric.buildActivity(Order_ChooseVouchersActivity.class, choose.intent).setup().get();
        waitFor("the vouchers", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) chooser.findViewById(R.id.lv_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        ListView list = (ListView) chooser.findViewById(R.id.lv_list);
        // Choosing the only voucher sets the chooser's result, which is then passed to submit as
        // if the chooser had finished.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(submit).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // a voucher worth the whole price still leaves 0.1 to pay
        assertTrue(text(submit, R.id.tv_total_amount), text(submit, R.id.tv_total_amount).contains("0.1"));

        submit.findViewById(R.id.llayout_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is confirmed with its default selection, so the booking gets a date without
        // any wheel being moved.
        picker.findViewById(R.id.btn_datetime_sure).performClick();
        ((EditText) submit.findViewById(R.id.et_comment)).setText("下午到店");
        submit.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the order reaches the stand-in, then UnionPay's plug-in opens and answers unpaid
        ShadowActivity.IntentForResult pay = startedForResult(submit, com.unionpay.uppay.PayActivity.class);
        // the package bought with 立即购买 comes first, then this booking
        List<Map<String, Object>> orders = StandinServer.store().findAll("orders", "state", 0);
        assertEquals(2, orders.size());
        Map<String, Object> order = orders.get(1);
        assertEquals("下午到店", order.get("memo"));
        // The order's price equals the voucher's price of 25.
        assertEquals(25.0, ((Number) order.get("price")).doubleValue(), 0.001);
        // Only the length of orderDate is checked here;
        // bookingNeedsADateAndNextMonthStartsOnItsFirstDay checks that its first eight characters
        // are the date as yyyyMMdd.
        assertEquals(12, String.valueOf(order.get("orderDate")).length());
        Map<String, Object> voucher = StandinServer.store().table("userTickets").get(0);
        // Both sides are compared as strings, so the check does not depend on the number types
        // that the store and the request use.
        assertEquals(String.valueOf(voucher.get("id")), String.valueOf(order.get("ticketId")));

        Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay.intent).setup().get();
        // The plug-in's result code and intent go back to submit, which then shows a dialog saying
        // the payment was cancelled.
        shadowOf(submit).receiveResult(pay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The sleep gives any follow-up request time to land before the order's state is checked
        // again.
        Thread.sleep(300);
        assertEquals(0L, ((Number) order.get("state")).longValue());
    }

    @Test
    public void buyingWithoutACarAsksForOneAndOrdersNothing() throws Exception {
        // Clearing the cars table leaves the user with no car, and the order count is saved for
        // comparison at the end.
        StandinServer.store().table("cars").clear();
        int orders = StandinServer.store().table("orders").size();
        final Activity detail = Robolectric.buildActivity(Find_GoodsDetailActivity.class,
                new Intent().putExtra("packId", "1")).setup().get();
        waitForText(detail, R.id.tv_goods_price);
        detail.findViewById(R.id.btn_submit).performClick();
        // Buying without a car starts My_CarActivity instead of placing an order.
        assertEquals(My_CarActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the campaign's package detail hands the package and its shop on to the car screen
        Activity suit = Robolectric.buildActivity(Gallery_suit_DetailActivity.class,
                new Intent().putExtra("packId", "1")).setup().get();
        waitForText(suit, R.id.tv_goods_price);
        suit.findViewById(R.id.btn_submit).performClick();
        Intent car = shadowOf(suit).getNextStartedActivity();
        assertEquals(My_CarActivity.class.getName(), car.getComponent().getClassName());
        // The campaign's detail screen adds packId, the package's businessId and the shop title to
        // the car intent; the first detail screen's intent is checked only for its class.
        assertEquals("1", car.getStringExtra("packId"));
        assertEquals(String.valueOf(StandinServer.store().find("packages", "id", 1L).get("businessId")), car.getStringExtra("businessId"));
        assertEquals(text(suit, R.id.tv_bus_name), car.getStringExtra("shangjiatitles"));
        // The sleep gives a late order request time to arrive, after which the orders table must
        // be unchanged.
        Thread.sleep(500);
        assertEquals(orders, StandinServer.store().table("orders").size());
    }

    @Test
    public void bookingNeedsADateAndNextMonthStartsOnItsFirstDay() throws Exception {
        final Activity submit = Robolectric.buildActivity(Order_SubmitActivity.class,
                new Intent().putExtra("packId", 1)).setup().get();
        waitForText(submit, R.id.tv_total_amount);
        submit.findViewById(R.id.btn_submit).performClick();
        // Submitting before a date is set shows only this toast.
        assertEquals("请设置到店日期.", ShadowToast.getTextOfLatestToast());

        submit.findViewById(R.id.llayout_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        picker.findViewById(R.id.btn_datetime_sure).performClick();
        Calendar next = Calendar.getInstance();
        // Setting the day to 1 before adding a month means that from 31 January the expected date
        // is 1 February. Calendar months are zero-based, hence the + 1, so February formats as
        // "02月01日".
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertTrue(text(submit, R.id.tv_date), text(submit, R.id.tv_date)
                .startsWith(String.format("%02d月01日", next.get(Calendar.MONTH) + 1)));

        submit.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return StandinServer.store().find("orders", "state", 0) != null;
            }
        });
        // The stored orderDate must begin with that same day written as yyyyMMdd.
        assertTrue(String.valueOf(StandinServer.store().find("orders", "state", 0).get("orderDate")).startsWith(
                new SimpleDateFormat("yyyyMMdd").format(next.getTime())));
    }

    @Test
    public void spreadPageOpensTheTappedPackagesDetail() throws Exception {
        // The spread page is opened for business 1 and car 1, and the test waits until more than
        // two packages are listed.
        final Activity spread = Robolectric.buildActivity(Gallery_SpreadOrderActivity.class,
                new Intent().putExtra("businessId", "1").putExtra("carId", "1")).setup().get();
        waitFor("the packages", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) spread.findViewById(R.id.mlv_item_List);
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        // the campaign's picture reaches the header
        waitFor("the header picture", new Callable<Boolean>() {
            public Boolean call() {
                return "".equals(spread.findViewById(R.id.iv_photo).getTag());
            }
        });
        ListView list = (ListView) spread.findViewById(R.id.mlv_item_List);
        // Measuring and laying the list out at a fixed size makes it create child views; without
        // this, getChildAt(2) would find no view to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        list.performItemClick(list.getChildAt(2), 2, 2);
        final Activity suit = Robolectric.buildActivity(Gallery_suit_DetailActivity.class,
                shadowOf(spread).getNextStartedActivity()).setup().get();
        waitForText(suit, R.id.tv_goods_price);
        // The third row opens 电脑洗车 of 快捷洗车中心 on the campaign's detail screen.
        assertEquals("电脑洗车", text(suit, R.id.tv_goods_name));
        assertEquals("快捷洗车中心", text(suit, R.id.tv_bus_name));
        // tv_state opens the package's state screen.
        suit.findViewById(R.id.tv_state).performClick();
        assertEquals(Find_GoodsDetailActivity_State.class.getName(),
                shadowOf(suit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slowPurchaseOpensTheOrderListOnceTheOrderIsMade() throws Exception {
        // The same timing rule is checked on both detail screens, one after the other.
        for (Class<? extends Activity> screen : Arrays.asList(Gallery_suit_DetailActivity.class, Find_GoodsDetailActivity.class)) {
            Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("packId", "1")).setup().get();
            waitForText(detail, R.id.tv_goods_price);
            int orders = StandinServer.store().table("orders").size();
            // the stand-in answers only after the tap has been handled: the order list waits for the order
            synchronized (StandinServer.store()) {
                detail.findViewById(R.id.btn_submit).performClick();
                assertNull(screen.getSimpleName(), shadowOf(detail).getNextStartedActivityForResult());
            }
            // Once the lock is released the order is created, and only then does the order list
            // start, with exactly one new order in the table.
            startedForResult(detail, My_OrderListActivity.class);
            assertEquals(orders + 1, StandinServer.store().table("orders").size());
        }
    }

    /** The next screen the activity started for a result that is of the given class. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) throws Exception {
        // Polls for up to 10 seconds, idling the main looper before each look. Started intents of
        // other classes are taken off the queue and discarded; the 20 ms pause happens only when
        // nothing was pending, so a backlog is drained at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
            Thread.sleep(started == null ? 20 : 0);
        }
        // An AssertionError, not an exception, so JUnit reports the timeout as a test failure.
        throw new AssertionError("timed out waiting for " + screen.getName());
    }

    /**
     * Waits until the view exists and shows non-empty text, which the tests use as the sign that a
     * screen's data has arrived.
     */
    static void waitForText(final Activity activity, final int id) throws Exception {
        waitFor("view " + id, new Callable<Boolean>() {
            public Boolean call() {
                TextView view = (TextView) activity.findViewById(id);
                return view != null && view.getText().length() > 0;
            }
        });
    }
}
