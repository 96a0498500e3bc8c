/*
 * Exercises the coupon screen with coupons stored through My_VoucherActivityTest.seedTicket. One
 * test books a body-paint coupon at a shop picked in a dialog and then cancels it. Another books
 * an inspection coupon on a picked line and cancels it; a third sees a booking fail once the
 * server is stopped; a fourth checks that a recreated screen's tab still opens the coupon picture.
 * Every check reads the first row through firstRow, and button reads that row's booking label,
 * which the waits poll until it flips. Asserts also read the seeded ticket map, which the server
 * updates in place.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.fresh.SelectJianCheXianActivity;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.StandinServer;

/** The 钣喷 and 检车 tabs of my coupons: book a coupon, then cancel the booking. */
@RunWith(RobolectricTestRunner.class)
public class TicketTabsTest {

    /**
     * Each test assigns this field before firstRow or button runs, because both read it.
     */
    private HomeTicketQueryNewActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The first row of the first page's list, or null until it is shown. */
    private View firstRow() {
        // Every call advances the main looper's clock by 250 ms so that posted loads and the
        // pager's fragment creation run. Waits that poll through here therefore move time on as
        // they go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the pager id
        // and the item id. Looking up item 0's tag finds the first page both before and after the
        // screen is recreated.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":"
                + ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter()).getItemId(0));
        // Until the pager has created the fragment and its view, there is no row to return.
        if (f == null || f.getView() == null) {
            return null;
        }
        // The pull-to-refresh wrapper holds the real ListView that has the adapter.
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        if (My_VoucherActivityTest.rows(list) < 1) {
            return null;
        }
        // Builds a new view for the first data row, after any headers, with no convertView. Each
        // call therefore shows the adapter's current data, and clicks go to the listeners the
        // adapter sets on that view.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private String button() {
        View row = firstRow();
        // Returning null while there is no row keeps the waits' equals checks false instead of
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_yy)).getText().toString();
    }

    @Test
    public void bodyPaintCouponIsBookedAtAPickedShopThenCancelled() throws Exception {
        // Keeps the stored ticket map, because the server writes the booking fields into it.
        final Map<String, Object> tk = My_VoucherActivityTest.seedTicket(11, "钣喷一面", "banpen", 0);
        // TYPE "BP" opens the screen on the body-paint coupons.
        screen = Robolectric.buildActivity(HomeTicketQueryNewActivity.class, new Intent().putExtra("TYPE", "BP")).setup().get();
        TestSupport.waitFor("the coupon", () -> "预约".equals(button()));
        assertEquals("钣喷一面", ((TextView) firstRow().findViewById(R.id.tv_name)).getText().toString());

        firstRow().findViewById(R.id.tv_yy).performClick();
        // The shop picker dialog appears only after the server answers, so the wait also checks
        // that the dialog holds the list.
        TestSupport.waitFor("the shops", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list) != null);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
        // Picks the first shop and then confirms the dialog; the booking request follows the
        // confirmation.
        shops.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picker_ok).performClick();
        TestSupport.waitFor("the booking", () -> "取消预约".equals(button()));
        // The server has written the picked shop's id, 6, onto the ticket.
        assertEquals(6L, ((Number) tk.get("bookBusinessId")).longValue());
        assertEquals("·预约商家:金手钣喷中心", ((TextView) firstRow().findViewById(R.id.tv_business)).getText().toString());

        // The same button now cancels, and the label and the ticket's state both return to their
        // unbooked values.
        firstRow().findViewById(R.id.tv_yy).performClick();
        TestSupport.waitFor("the cancel", () -> "预约".equals(button()));
        assertEquals(0L, ((Number) tk.get("state")).longValue());
    }

    @Test
    public void inspectionCouponIsBookedOnAPickedLineAndTimeThenCancelled() throws Exception {
        final Map<String, Object> tk = My_VoucherActivityTest.seedTicket(12, "年检代办", "jianche", 0);
        screen = Robolectric.buildActivity(HomeTicketQueryNewActivity.class, new Intent().putExtra("TYPE", "XC")).setup().get();
        // TYPE "XC" opens on another tab, so this click switches to the inspection coupons before
        // the first row is read.
        screen.findViewById(R.id.tv_jianchexian).performClick();
        TestSupport.waitFor("the coupon", () -> "预约".equals(button()));

        firstRow().findViewById(R.id.tv_yy).performClick();
        // The first click on an unlined coupon only starts the line picker. Its result is
        // delivered directly with code 1000 and the picked line's extras.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectJianCheXianActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, 1000, new Intent().putExtra("jianCheId", "9").putExtra("name", "北陵机动车检测站"));
        // The line name shows without any wait, so the result is applied to the row straight away,
        // with no request.
        assertEquals("·检车线名:北陵机动车检测站", ((TextView) firstRow().findViewById(R.id.tv_jianCheName)).getText().toString());

        // The second click opens a confirmation dialog, and only the third click sends the
        // booking, so the three clicks must stay in this order.
        firstRow().findViewById(R.id.tv_yy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        firstRow().findViewById(R.id.tv_yy).performClick();
        TestSupport.waitFor("the booking", () -> "取消预约".equals(button()));
        // The line id sent as the String "9" is stored on the ticket as a number.
        assertEquals(9L, ((Number) tk.get("jianCheId")).longValue());

        firstRow().findViewById(R.id.tv_yy).performClick();
        TestSupport.waitFor("the cancel", () -> "预约".equals(button()));
        // Cancelling resets orderState on the ticket, a different field from the one the
        // body-paint test checks.
        assertEquals(0L, ((Number) tk.get("orderState")).longValue());
    }

    @Test
    public void inspectionBookingThatGetsNoReplySaysItFailed() throws Exception {
        My_VoucherActivityTest.seedTicket(12, "年检代办", "jianche", 0);
        screen = Robolectric.buildActivity(HomeTicketQueryNewActivity.class, new Intent().putExtra("TYPE", "XC")).setup().get();
        screen.findViewById(R.id.tv_jianchexian).performClick();
        TestSupport.waitFor("the coupon", () -> "预约".equals(button()));
        firstRow().findViewById(R.id.tv_yy).performClick();
        // The result carries only the line id, with no name, which is enough to reach the
        // confirmation step.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1000, new Intent().putExtra("jianCheId", "9"));
        firstRow().findViewById(R.id.tv_yy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // With the server stopped before the booking click, the request fails, and the test waits
        // for the failure toast.
        StandinServer.stop();
        firstRow().findViewById(R.id.tv_yy).performClick();
        TestSupport.waitFor("the failure", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecreatedUnusedTabStillOpensTheCouponsPicture() throws Exception {
        My_VoucherActivityTest.seedTicket(13, "精洗券", "wash", 0);
        ActivityController<HomeTicketQueryNewActivity> controller =
                Robolectric.buildActivity(HomeTicketQueryNewActivity.class, new Intent().putExtra("TYPE", "XC")).setup();
        screen = controller.get();
        // Any row is enough here, because the test needs the coupon's row and not its label.
        TestSupport.waitFor("the coupon", () -> firstRow() != null);
        // a rotation builds the screen and its restored tab fragments anew
        controller.recreate();
        // After recreate, the controller returns the new activity instance. The field has to be
        // refreshed, or firstRow would read the destroyed screen.
        screen = controller.get();
        TestSupport.waitFor("the coupon", () -> firstRow() != null);
        // The picture view of a restored tab's row must still start the image pager.
        firstRow().findViewById(R.id.erweima1).performClick();
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
