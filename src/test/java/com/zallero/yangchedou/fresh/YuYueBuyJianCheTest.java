/*
 * Drives inspection booking with a coupon (YuYueBuyJianChe) and inspection purchase (BuyJianChe)
 * under Robolectric against StandinServer. Each test begins with a jianche ticket of id 7 seeded
 * in the store, then logs in. Line, car and date are chosen through child screens, whose results
 * come back by receiveResult with request code 1000 for the line and 1002 for the car; the date
 * comes from a dialog's confirm button. Tests check the prompt for each missing choice, in order,
 * and the server's refusal. They also check the booking shown in MyJianCheActivity and the order
 * row the purchase writes.
 */
package com.zallero.yangchedou.fresh;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.xl_activity.MyCarListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Book an inspection with an inspection coupon, then see it in my inspections. */
@RunWith(RobolectricTestRunner.class)
public class YuYueBuyJianCheTest {

    /**
     * Kept as a field so the refusal test can check afterwards that the seeded ticket was never
     * given a jianCheId.
     */
    private Map<String, Object> ticket;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Id 7 is what the booking test passes as insurerticketId; state is 0.
        ticket = new HashMap<String, Object>();
        ticket.put("id", 7L);
        ticket.put("registerId", 1);
        ticket.put("name", "检车套餐");
        ticket.put("kind", "jianche");
        ticket.put("state", 0);
        ticket.put("createDate", "2024-05-01 09:00:00");
        // The ticket is seeded before logIn, so it exists by the time any screen loads.
        StandinServer.store().table("userTickets").add(ticket);
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void buyingAShopsSecondInspectionPackageShowsThatPackage() throws Exception {
        // A second inspection package for shop 9 with id 40; the test checks that packId 40 shows
        // this package's title and memo rather than another of the shop's packages.
        Map<String, Object> pack = new HashMap<String, Object>();
        pack.put("id", 40L);
        pack.put("businessId", 9L);
        pack.put("cate", "检车");
        pack.put("name", "上线检测");
        pack.put("price", 150L);
        pack.put("memo", "到站检测");
        StandinServer.store().table("packages").add(pack);
        // Both ids are passed as string extras.
        final BuyJianChe buy = Robolectric.buildActivity(BuyJianChe.class,
                new Intent().putExtra("businessId", "9").putExtra("packId", "40")).setup().get();
        waitFor("the package", new Callable<Boolean>() {
            public Boolean call() {
                return text(buy, R.id.tv_title).length() > 0;
            }
        });
        assertEquals("上线检测", text(buy, R.id.tv_title));
        assertEquals("到站检测", text(buy, R.id.tv_desc));
    }

    @Test
    public void bookedInspectionShowsInMyInspections() throws Exception {
        // Opens the booking on the seeded ticket, whose name "检车套餐" becomes the title once loaded.
        final YuYueBuyJianChe booking = Robolectric.buildActivity(YuYueBuyJianChe.class,
                new Intent().putExtra("insurerticketId", 7L)).setup().get();
        final TextView title = booking.findViewById(R.id.tv_title);
        waitFor("the package", new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().equals("检车套餐");
            }
        });

        // Clicking the line row starts the line screen, which is then built from that started
        // intent so that pass() can route its result back.
        booking.findViewById(R.id.rl_selectJianChe).performClick();
        Activity lines = Robolectric.buildActivity(SelectJianCheXianActivity.class,
                shadowOf(booking).getNextStartedActivity()).setup().get();
        ListView lineList = lines.findViewById(R.id.lv_data);
        waitForRows(lineList);
        lineList.getAdapter().getView(0, null, lineList).findViewById(R.id.ll_big).performClick();
        lines.findViewById(R.id.btnSubmit).performClick();
        pass(lines, booking);

        // Car choice uses MyCarListActivity, and an item click on row 0 picks the first car.
        booking.findViewById(R.id.rl_selectNumber).performClick();
        Activity cars = Robolectric.buildActivity(MyCarListActivity.class,
                shadowOf(booking).getNextStartedActivity()).setup().get();
        ListView carList = cars.findViewById(R.id.lv_car);
        waitForRows(carList);
        carList.performItemClick(null, 0, 0);
        pass(cars, booking);

        booking.findViewById(R.id.rl_date).performClick();
        // Confirming the date dialog without changing it accepts the dialog's default date, which
        // is read back from tv_data.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        final String date = ((TextView) booking.findViewById(R.id.tv_data)).getText().toString();
        // Submit is clicked only once line, car and date are all set.
        booking.findViewById(R.id.btnSubmit).performClick();
        waitFor("the booking", new Callable<Boolean>() {
            public Boolean call() {
                return booking.isFinishing();
            }
        });
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        // The line and car labels are joined with two spaces to match a single expected string.
        assertEquals("北陵机动车检测站  大众速腾 1.4T 舒适型  辽A12345",
                text(booking, R.id.tv_jianchexian) + "  " + text(booking, R.id.tv_number));

        Activity history = Robolectric.buildActivity(MyJianCheActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.lv_data);
        waitForRows(rows);
        // Each getView call builds its own row, so the date and name views come from two separate
        // rows for position 0.
        TextView when = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_jianCheDate);
        TextView where = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_jianCheName);
        // The history row must show the same date string the booking screen displayed.
        assertEquals("·预约时间:" + date, when.getText().toString());
        assertEquals("·检车线名:北陵机动车检测站", where.getText().toString());
    }

    @Test
    public void submitAsksForLineTimeAndCarThenShowsTheServersRefusal() throws Exception {
        // Started without an insurerticketId, so no ticket backs this booking.
        final YuYueBuyJianChe booking = Robolectric.buildActivity(YuYueBuyJianChe.class).setup().get();
        // Checks come in a fixed order: line, then time, then car. Each submit returns the newest
        // toast.
        assertEquals("请选择检车线！", submit(booking));
        booking.findViewById(R.id.rl_selectJianChe).performClick();
        // Request code 1000 carries the line back; the result needs both jianCheId and name.
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), 1000,
                new Intent().putExtra("jianCheId", "9").putExtra("name", "北陵机动车检测站"));
        assertEquals("请选择检车时间！", submit(booking));
        booking.findViewById(R.id.rl_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择车辆！", submit(booking));
        booking.findViewById(R.id.rl_selectNumber).performClick();
        // Request code 1002 carries the car back as car_id.
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), 1002,
                new Intent().putExtra("car_id", "1"));

        // With all three choices set, submit reaches the server, and the refusal toast "优惠券不存在"
        // arrives asynchronously, so it is polled.
        submit(booking);
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "优惠券不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the screen stays open and the seeded ticket has no jianCheId key.
        assertFalse(booking.isFinishing());
        assertFalse(ticket.containsKey("jianCheId"));
    }

    @Test
    public void lineScreenNeedsAChoiceAndKeepsTheEarlierOne() throws Exception {
        // An empty jianCheId means no line is preselected, so submitting without a click only
        // prompts.
        Activity none = Robolectric.buildActivity(SelectJianCheXianActivity.class,
                new Intent().putExtra("jianCheId", "")).setup().get();
        waitForRows((ListView) none.findViewById(R.id.lv_data));
        none.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择检车线！", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());

        // Passing jianCheId "9" preselects that line, so submit returns code 1000 and the line's
        // name without any row being clicked.
        Activity again = Robolectric.buildActivity(SelectJianCheXianActivity.class,
                new Intent().putExtra("jianCheId", "9")).setup().get();
        waitForRows((ListView) again.findViewById(R.id.lv_data));
        again.findViewById(R.id.btnSubmit).performClick();
        assertEquals(1000, shadowOf(again).getResultCode());
        assertEquals("北陵机动车检测站", shadowOf(again).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void boughtInspectionIsOrderedForTheLineTimeAndCar() throws Exception {
        // Package 12 of shop 9 shows a price of "200元" once loaded, which marks the screen as
        // ready.
        final BuyJianChe buy = Robolectric.buildActivity(BuyJianChe.class,
                new Intent().putExtra("businessId", "9").putExtra("packId", "12")).setup().get();
        waitFor("the package", new Callable<Boolean>() {
            public Boolean call() {
                return text(buy, R.id.tv_price).equals("200元");
            }
        });
        buy.findViewById(R.id.rl_selectJianChe).performClick();
        // Results are injected directly instead of running the child screens; the codes match the
        // ones used in the booking test.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivity(), 1000,
                new Intent().putExtra("jianCheId", "9").putExtra("name", "北陵机动车检测站"));
        buy.findViewById(R.id.rl_selectNumber).performClick();
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivity(), 1002, new Intent().putExtra("car_id", "1"));
        buy.findViewById(R.id.rl_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // Submit is asynchronous, so the test polls until an order with carId "1" exists.
        submit(buy);
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return StandinServer.store().find("orders", "carId", "1") != null;
            }
        });
        Map<String, Object> order = StandinServer.store().find("orders", "carId", "1");
        // The order keeps jianCheId and carId as strings, takes orderDate from the date on screen,
        // and is expected to be named "代办年检".
        assertEquals("9", order.get("jianCheId"));
        assertEquals(text(buy, R.id.tv_data), order.get("orderDate"));
        assertEquals("代办年检", order.get("name"));
    }

    /**
     * Returns the latest toast of the whole run, so it is meaningful only when the click raises a
     * toast at once; otherwise it returns an older one.
     */
    private static String submit(Activity booking) {
        booking.findViewById(R.id.btnSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls until the list has an adapter with at least one row, because rows arrive from the
     * server.
     */
    private static void waitForRows(final ListView list) throws Exception {
        waitFor("rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void pass(Activity from, Activity to) {
        // receiveResult looks up how `to` started `from` by the intent `from` was built with, so
        // `from` must come from an intent that `to` started.
        ShadowActivity shadow = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
