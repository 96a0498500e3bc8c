/*
 * Walks maintenance shop flows against StandinServer as the logged-in user. One test picks item
 * counts on a shop page and checks the order the server stores. Others book with a free voucher on
 * a date more than seven days ahead, and book picked items with a coupon taken from the coupon
 * picker. The rest hand a link to another site to the browser and swap an item for another choice.
 * Robolectric does not run the screen a click starts, so each one is built by hand from the
 * started intent, and its result is handed back with receiveResult. shopPage, giveCoupon and
 * daysAhead prepare the shop page, a coupon in the server's userTickets table, and the date
 * strings typed into the date field.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.entity.BusineDetailBean;
import com.zallero.yangchedou.entity.WashCardBean;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;
import com.zallero.yangchedou.xl_activity.selectTicketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandinServer;

/** Maintenance shops, from the home list to the booked items' order. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepShopTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void pickedItemCountsReachTheOrder() throws Exception {
        final HomeUpkeepActivity list = Robolectric.buildActivity(HomeUpkeepActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // waitFor only runs tasks that are already due, and it never moves the paused looper's
        // clock. A delayed post would never run without this explicit advance.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS); // the list's delayed first pull
        waitFor("shops", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // Scans the rows for the shop whose id is 3, with no header offset. The loop has no bound,
        // so a list without that shop ends past the last row in an index error.
        int upkeepShop = 0;
        while (((WashCardBean) rows.getAdapter().getItem(upkeepShop)).getId() != 3) {
            upkeepShop++;
        }
        rows.performItemClick(null, upkeepShop, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();

        // The detail screen is built from the intent the row click started, so it gets the extras
        // the list put in.
        final BusineDetailUpkeepActivity shop = Robolectric.buildActivity(BusineDetailUpkeepActivity.class, detail).setup().get();
        final ExpandableListView products = (ExpandableListView) shop.findViewById(R.id.product_list);
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                return products.getExpandableListAdapter() != null && products.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // Clicking flat position 0, the first group row, expands that group. After idling, visible
        // child 1 is the first item under it.
        products.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View firstItem = products.getChildAt(1);
        // Two adds and one less are expected to leave 1, so the count starts at 0 (0, 1, 2, 1).
        // The total price shows one unit at 299.00.
        firstItem.findViewById(R.id.tv_child_add).performClick();
        firstItem.findViewById(R.id.tv_child_add).performClick();
        firstItem.findViewById(R.id.tv_child_less).performClick();
        assertEquals("1", ((TextView) firstItem.findViewById(R.id.tv_child_num)).getText().toString());
        assertEquals("299.00", ((TextView) shop.findViewById(R.id.price_tv)).getText().toString());

        shop.findViewById(R.id.buy_tv).performClick();
        // Polls with peek so that the intent stays queued for getNextStartedActivity below, and
        // the buy request's answer has time to arrive.
        waitFor("order confirmation", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(shop).peekNextStartedActivity() != null;
            }
        });
        Intent confirm = shadowOf(shop).getNextStartedActivity();
        assertEquals(orderInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("299.00", confirm.getStringExtra("total_price"));
        // The order the server stored with state 0 must have the same code as the confirmation
        // intent. Its goods must hold one entry whose count is the final 1, not the number of
        // clicks.
        Map<String, Object> order = StandinServer.store().find("orders", "state", 0);
        assertEquals(confirm.getStringExtra("orderCode"), order.get("orderCode"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> goods = (List<Map<String, Object>>) order.get("goods");
        assertEquals(1, goods.size());
        assertEquals(1L, ((Number) goods.get(0).get("goods_count")).longValue());
    }
    /** The shop page the shop lists open (businessId as a String), once HP004A has answered. */
    private Find_Coupon_maintain_BusinessActivity shopPage() throws Exception {
        Intent intent = new Intent().putExtra("businessId", "3");
        // A new page is built on every call, so a coupon given in between is present when the page
        // loads.
        final Find_Coupon_maintain_BusinessActivity page = Robolectric.buildActivity(Find_Coupon_maintain_BusinessActivity.class, intent).setup().get();
        waitFor("shop page", new Callable<Boolean>() {
            public Boolean call() {
                // The shop's name in the title shows that the page's data has arrived.
                return "和平养车中心".equals(((TextView) page.findViewById(R.id.tv_business_name)).getText().toString());
            }
        });
        return page;
    }

    /** An unused coupon of the seeded user, added to the stand-in's store. */
    private static Map<String, Object> giveCoupon(long id, String name, long price) {
        // Values are longs, matching the numeric fields the server compares. The map is added to
        // userTickets itself and returned, so the booking test can later read the used field the
        // server changes on it.
        Map<String, Object> coupon = new HashMap<String, Object>();
        coupon.put("id", id);
        coupon.put("registerId", 1L);
        coupon.put("used", 0L);
        coupon.put("name", name);
        coupon.put("price", price);
        StandinServer.store().table("userTickets").add(coupon);
        return coupon;
    }

    private static String daysAhead(int days) {
        // Adds days times 86400000 ms plus one hour to now and formats the result in the default
        // time zone. The L suffix keeps the product a long: 25 days as an int product would be
        // 2,160,000,000, which is past the int maximum of 2,147,483,647.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L + 3600000L));
    }

    @Test
    public void bookingNeedsAFreeVoucherAndADateAWeekAhead() throws Exception {
        Find_Coupon_maintain_BusinessActivity page = shopPage();
        // Shop 3's page is expected to list two items to book.
        assertEquals(2, ((ListView) page.findViewById(R.id.order_product_lv)).getAdapter().getCount());
        page.findViewById(R.id.btn_submit).performClick();
        // Without any coupon, submitting shows this toast at once, with no request.
        assertEquals("您尚未拥有免费保养券，请联系商家进行续保", ShadowToast.getTextOfLatestToast());

        giveCoupon(900L, "免费保养券", 0L);
        final Find_Coupon_maintain_BusinessActivity booking = shopPage();
        TextView date = (TextView) booking.findViewById(R.id.order_time_tv);
        // A date 3 days ahead breaks the seven-day rule; 8 days ahead passes it.
        date.setText(daysAhead(3));
        booking.findViewById(R.id.btn_submit).performClick();
        assertEquals("请预约7天之后日期", ShadowToast.getTextOfLatestToast());

        date.setText(daysAhead(8));
        booking.findViewById(R.id.btn_submit).performClick();
        waitFor("booking", new Callable<Boolean>() {
            public Boolean call() {
                return booking.isFinishing();
            }
        });
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The stored order date is exactly the text typed into the field.
        assertEquals(date.getText().toString(), StandinServer.store().find("orders", "state", 0).get("orderDate"));
    }

    @Test
    public void pickedItemsAreTheOnesToBookAndTheBookingUsesItsCoupon() throws Exception {
        Map<String, Object> coupon = giveCoupon(901L, "保养券", 50L);
        BusineDetailUpkeepActivity shop = Robolectric.buildActivity(BusineDetailUpkeepActivity.class,
                new Intent().putExtra("businessId", 3L)).setup().get();
        // The all-items button starts the item list, which is built from the started intent.
        shop.findViewById(R.id.layout_allproject).performClick();
        final Activity all = Robolectric.buildActivity(Find_Business_projectActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        final ListView items = (ListView) all.findViewById(R.id.list_find_project);
        waitFor("all items", new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter() != null && items.getAdapter().getCount() == 2;
            }
        });
        // Builds the second row's view and clicks its caonima view to pick that item. tv_yes then
        // confirms and reopens the shop page with the pick.
        items.getAdapter().getView(1, null, items).findViewById(R.id.caonima).performClick();
        all.findViewById(R.id.tv_yes).performClick();

        // the page reopens with the picked item the one to book
        final BusineDetailUpkeepActivity picked = Robolectric.buildActivity(BusineDetailUpkeepActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        final ListView booked = (ListView) picked.findViewById(R.id.order_product_lv);
        waitFor("the item to book", new Callable<Boolean>() {
            public Boolean call() {
                return booked.getAdapter().getCount() == 1;
            }
        });
        assertEquals("空调滤芯更换", ((BusineDetailBean) booked.getAdapter().getItem(0)).getSname());

        // booking it: a date, the coupon picked after it, then 立即预约
        picked.findViewById(R.id.ticket_tv).performClick();
        TextView date = (TextView) picked.findViewById(R.id.order_time_tv);
        // The date field opens a picker dialog, and confirming it leads to the coupon picker,
        // whose intent is taken from the started-for-result queue.
        date.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picker_ok).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picked).getNextStartedActivityForResult();
        final Activity coupons = Robolectric.buildActivity(selectTicketActivity.class, pick.intent).setup().get();
        final ListView rows = (ListView) coupons.findViewById(R.id.lv_select_ticket);
        waitFor("the coupons", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        });
        // Measuring and laying out give the list real child views, so getChildAt(0) is not null
        // when the row is clicked. The 720 by 4000 box leaves room for the row.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 4000);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        coupons.findViewById(R.id.tv_qrkq).performClick();
        // Hands the picker's result code and intent back to the booking page, as the platform
        // would on return.
        shadowOf(picked).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Typing a date 8 days ahead replaces the date the dialog set, so the booking passes the
        // seven-day rule.
        date.setText(daysAhead(8));
        picked.findViewById(R.id.buy_tv).performClick();
        waitFor("the booking", new Callable<Boolean>() {
            public Boolean call() {
                return picked.isFinishing();
            }
        });
        // The server marks the coupon used on the same map giveCoupon stored.
        assertEquals(1L, ((Number) coupon.get("used")).longValue());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        BusineDetailUpkeepActivity shop = Robolectric.buildActivity(BusineDetailUpkeepActivity.class,
                new Intent().putExtra("businessId", 3L)).setup().get();
        WebView web = (WebView) shop.findViewById(R.id.web);
        // Calls the page's WebViewClient directly with an address on another site. The page is
        // expected to start a VIEW intent for that same address, and no load in its own web view
        // is checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page.html");
        Intent browser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page.html", browser.getDataString());
    }

    @Test
    public void changedItemTakesThePickedPlace() throws Exception {
        final BusineDetailUpkeepActivity shop = Robolectric.buildActivity(BusineDetailUpkeepActivity.class,
                new Intent().putExtra("businessId", 3L)).setup().get();
        final ExpandableListView products = (ExpandableListView) shop.findViewById(R.id.product_list);
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                return products.getExpandableListAdapter() != null && products.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // Expands group 0 and idles so its first item is laid out at child 1, whose change button
        // starts the choices screen.
        products.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        products.getChildAt(1).findViewById(R.id.tv_change).performClick();
        Intent change = shadowOf(shop).getNextStartedActivity();

        final Find_Business_ChangeActivity choices = Robolectric.buildActivity(Find_Business_ChangeActivity.class, change).setup().get();
        // The choices list exists only after its data has arrived.
        waitFor("choices", new Callable<Boolean>() {
            public Boolean call() {
                return choices.findViewById(R.id.alv_list) != null;
            }
        });
        ListView rows = (ListView) choices.findViewById(R.id.alv_list);
        // Header count plus 2 is the third data row; its name is kept to compare after the change.
        int last = rows.getHeaderViewsCount() + 2;
        @SuppressWarnings("unchecked")
        String picked = ((Map<String, String>) rows.getAdapter().getItem(last)).get("name");
        // Clicking the row sets the choices screen's result, which is then handed back to the shop
        // page.
        rows.performItemClick(null, last, last);
        shadowOf(shop).receiveResult(change, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        products.performItemClick(null, 0, 0); // the page folds its groups after a change
        shadowOf(Looper.getMainLooper()).idle();
        // The first item of group 0 now carries the picked name, so the change replaced the item
        // in its place.
        assertEquals(picked, ((TextView) products.getChildAt(1).findViewById(R.id.tv_child_name)).getText().toString());
    }
}
