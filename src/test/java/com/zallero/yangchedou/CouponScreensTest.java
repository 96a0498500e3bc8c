/*
 * Logged-in tests for the older coupon screens, using tickets seeded through
 * My_VoucherActivityTest.seedTicket. They cover the two-tab list and its QR viewer, giving a
 * coupon away, the refusal when there is nothing to give, and two pages that only show a back
 * button. Values are compared with the store's tables and settings, so a change to the seed data
 * changes the expectations.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.fragment.ImageDetailFragment;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.zallero.yangchedou.xl_activity.TicketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandinServer;

/** The old two-tab coupon list and its QR viewer, giving coupons to friends, the static coupon pages. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Returns null while the list has no data rows. Otherwise it reads the name from the first row
     * after the header views, built with a null convertView.
     */
    private static String firstName(ListView list) {
        return My_VoucherActivityTest.rows(list) < 1 ? null : ((TextView) list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void oldCouponListShowsWashAndMaintenanceTabsAndOpensTheQrCode() throws Exception {
        My_VoucherActivityTest.seedTicket(1, "洗车券甲", "wash", 0);
        My_VoucherActivityTest.seedTicket(2, "保养券乙", "maintain", 0);
        final HomeTicketQueryActivity screen = Robolectric.buildActivity(HomeTicketQueryActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Advances the paused main looper by 250 ms, so delayed tasks posted by the screen at
        // start-up run before the polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        TestSupport.waitFor("wash coupons", () -> "洗车券甲".equals(firstName(list)));
        screen.findViewById(R.id.tv_baoyang).performClick();
        // This is asserted without any wait, so switching to the maintenance tab must refill the
        // list before the click returns.
        assertEquals("保养券乙", firstName(list));

        // The QR button of the first data row starts ImagePagerActivity. The intent it starts is
        // what builds the pager.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.erweima1).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, view).setup().get();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        ImageDetailFragment page = (ImageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        final View loading = page.getView().findViewById(R.id.loading);
        TestSupport.waitFor("the picture", () -> loading.getVisibility() == View.GONE);
        Drawable shown = ((ImageView) page.getView().findViewById(R.id.image)).getDrawable();
        // Checks that the shown drawable is not the no_pic fallback. With the loading view gone,
        // the picture has then actually loaded rather than failed.
        assertTrue(shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.no_pic);
    }

    @Test
    public void briberyPageGivesTheFirstCouponAndExplainsIt() throws Exception {
        My_VoucherActivityTest.seedTicket(5, "保养抵用券", "voucher", 0);
        final My_Bribery_Money page = Robolectric.buildActivity(My_Bribery_Money.class).setup().get();
        TestSupport.waitFor("the coupons", () -> page.findViewById(R.id.btn_share) != null);
        // The explanation text comes from the briberyShare key of the store's "home" setting.
        assertEquals(StandinServer.store().setting("home").get("briberyShare"), TestSupport.text(page, R.id.tv_bribery_share));
        page.findViewById(R.id.btn_share).performClick();
        Intent give = shadowOf(page).getNextStartedActivity();
        assertEquals(My_VoucherActivity_Present.class.getName(), give.getComponent().getClassName());
        // The ticket id is passed as the string "5", taken from the seeded id 5.
        assertEquals("5", give.getStringExtra("ticketId"));
        assertEquals("保养抵用券", give.getStringExtra("name"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_4s4).getVisibility());
        page.findViewById(R.id.tv_4s2).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(Find_Coupon_maintain_BusinessActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link is expected to open the shop at index 1 of the store's shops table,
        // passing its id as a string.
        assertEquals(StandinServer.store().table("shops").get(1).get("id").toString(), shop.getStringExtra("businessId"));

        page.findViewById(R.id.tv_bribery_explain).performClick();
        final My_Bribery_Money_illustrate explain = Robolectric.buildActivity(My_Bribery_Money_illustrate.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TestSupport.waitFor("the explanation", () -> explain.findViewById(R.id.img_view) != null
                && "".equals(explain.findViewById(R.id.img_view).getTag()));
    }

    @Test
    public void briberyPageWithNothingToGiveSaysSoAndCloses() throws Exception {
        final My_Bribery_Money page = Robolectric.buildActivity(My_Bribery_Money.class).setup().get();
        // No ticket is seeded in this test, so the page should answer with an alert. Clicking its
        // positive button and idling the looper lets the finish take effect.
        TestSupport.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("对不起，您没有可进行赠送的优惠券。", shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void staticCouponPagesShowAndGoBack() throws Exception {
        // Built without an intent extra, so this page must render its fixed title on its own.
        Activity detail = Robolectric.buildActivity(TicketDetailActivity.class).setup().get();
        assertEquals("卡券详情", ((TextView) detail.findViewById(R.id.bar_title_text)).getText().toString());
        detail.findViewById(R.id.mer_detial_back).performClick();
        assertTrue(detail.isFinishing());

        final Activity coupon = Robolectric.buildActivity(MainCouponActivity.class).setup().get();
        // The back view is only present after the page has loaded, so the test waits for it before
        // clicking.
        TestSupport.waitFor("the page", () -> coupon.findViewById(R.id.iv_back) != null);
        coupon.findViewById(R.id.iv_back).performClick();
        assertTrue(coupon.isFinishing());
    }
}
