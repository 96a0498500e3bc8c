/*
 * Checks that the pager-based coupon screen lists each ticket on the right tab. setUp seeds two
 * wash tickets (ids 1 and 2, with different states) and one maintenance ticket. page() advances
 * the main looper, finds the pager fragment for a position by its tag and returns the names its
 * list shows. The test polls page() after each switch of state or kind.
 */
package com.zallero.yangchedou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My coupons and cards by kind (洗车/保养) and state (未使用/已使用). */
@RunWith(RobolectricTestRunner.class)
public class HomeTicketQueryNewActivityTest {

    /**
     * Set by the test before page() is polled, and read by page() to find the pager fragments.
     */
    private HomeTicketQueryNewActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        My_VoucherActivityTest.seedTicket(1, "洗车券甲", "wash", 0);
        My_VoucherActivityTest.seedTicket(2, "洗车券乙", "wash", 1);
        My_VoucherActivityTest.seedTicket(3, "保养券丙", "maintain", 0);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The names the list of the pager's page shows, once its delayed pull-refresh (200 ms) is due. */
    private List<String> page(int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Uses the "android:switcher:<pager id>:<position>" tag under which the pager's fragments
        // are registered. A page that has not been created yet returns null, which keeps the
        // waiting condition false.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        if (f == null || f.getView() == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Skips the header and footer views, so only ticket rows are read. A missing adapter ends
        // the loop with an empty list.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachKindAndStateListsItsOwnCoupons() throws Exception {
        screen = Robolectric.buildActivity(HomeTicketQueryNewActivity.class, new Intent().putExtra("TYPE", "XC")).setup().get();
        TestSupport.waitFor("unused wash coupons", () -> Arrays.asList("洗车券甲").equals(page(0)));

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        TestSupport.waitFor("used wash coupons", () -> Arrays.asList("洗车券乙").equals(page(1)));

        // Switches the kind to maintenance. Page 0 must then list only the unused maintenance
        // coupon 保养券丙.
        screen.findViewById(R.id.tv_baoyang).performClick();
        TestSupport.waitFor("unused maintenance coupons", () -> Arrays.asList("保养券丙").equals(page(0)));
    }
}
