/*
 * Drives the car-wash screens under Robolectric against StandinServer, which is started and logged
 * into before each test and stopped after it. Three tests walk from a list or a shop screen to a
 * purchase. They check the order row written to the store with state 0, then answer the
 * payment-choice dialog, after which the screen finishes with the failure toast and the order
 * state is still 0. Each next screen is built from the intent the previous one started, and
 * waitFor polls a condition because server answers arrive asynchronously. The last test seeds
 * extra packages and checks that two list screens load six rows per page.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.entity.WashCardBean;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandinServer;

/** Car-wash shops, from the home list to an unpaid payment. */
@RunWith(RobolectricTestRunner.class)
public class WashShopTest {

    /**
     * The server is started before logging in, so every test begins with its own server and a
     * logged-in session.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    /**
     * Paired with setUp so that no server outlives its test.
     */
    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void listedShopSellsPickedProductsAndPaymentStaysUnpaid() throws Exception {
        // setup() takes the activity through create, start and resume, so the list's first load
        // has already been scheduled.
        final HomeWashCarActivity list = Robolectric.buildActivity(HomeWashCarActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS); // the list's delayed first pull
        // Rows appear only after the server answers, so the count is polled rather than read once.
        waitFor("shops", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // The row count must equal the store's shops whose category is "洗车", so the list shows
        // exactly that category and nothing else.
        assertEquals(StandinServer.store().findAll("shops", "category", "洗车").size(), rows.getAdapter().getCount());
        // Rows are not assumed to come in id order, so the loop walks positions until it finds the
        // shop whose id is 1.
        int washShop = 0;
        while (((WashCardBean) rows.getAdapter().getItem(washShop)).getId() != 1) {
            washShop++;
        }
        rows.performItemClick(null, washShop, 0);
        // getNextStartedActivity consumes the intent that the item click started; the shop id must
        // travel as a long extra named "businessId".
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(1L, detail.getLongExtra("businessId", 0));

        // The detail screen is built from that same intent, so it loads shop 1 exactly as the real
        // navigation would.
        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class, detail).setup().get();
        final ExpandableListView products = (ExpandableListView) shop.findViewById(R.id.product_list);
        // Products come from the server, so the groups are polled until at least one exists.
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                return products.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        assertEquals("洁亮洗车", ((TextView) shop.findViewById(R.id.b_name_tv)).getText().toString());
        // Clicks the first product row; the expected total of 70.0 comes from the store's data for
        // shop 1.
        products.performItemClick(null, 0, 0);
        TextView total = (TextView) shop.findViewById(R.id.price_tv);
        assertEquals(70.0, Double.parseDouble(total.getText().toString()), 0.001);

        // Pressing buy creates the order on the server and then shows the payment-choice dialog,
        // so the dialog's appearance marks that the order exists.
        shop.findViewById(R.id.buy_tv).performClick();
        waitFor("payment choice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The only order expected with state 0 is the one just created, and its price must match
        // the 70.0 total on screen.
        Map<String, Object> order = StandinServer.store().find("orders", "state", 0);
        assertEquals(70.0, ((Number) order.get("price")).doubleValue(), 0.001);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the payment choice starts the Alipay step, whose answer finishes the screen.
        shadowOf(choice).clickOnItem(0);
        waitFor("Alipay answer", new Callable<Boolean>() {
            public Boolean call() {
                return shop.isFinishing();
            }
        });
        // The toast must be "支付失败", and the order's state stays 0.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Number) order.get("state")).longValue());
    }
    @Test
    public void washOfferListOpensItsShopAndBuysItsProduct() throws Exception {
        // The offer list is a separate screen from the home list, but it ends at the same shop.
        final Home_Car_Wash_Present offers = Robolectric.buildActivity(Home_Car_Wash_Present.class).setup().get();
        waitFor("offers", new Callable<Boolean>() {
            public Boolean call() {
                // The list view is polled for because it is not yet found when setup() returns.
                return offers.findViewById(R.id.alv_list) != null;
            }
        });
        ListView rows = (ListView) offers.findViewById(R.id.alv_list);
        // Running the main looper's pending tasks lets the posted list and count updates land
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The count label must report 3 shops.
        assertEquals("商家数量：3", ((TextView) offers.findViewById(R.id.num_tv)).getText().toString());
        // Child indexes include header views, so the first data row sits at getHeaderViewsCount().
        View first = rows.getChildAt(rows.getHeaderViewsCount());

        // Within one row, llayout_list opens the shop screen while relayout_pay opens the pay
        // screen; both are tapped on the same row view.
        first.findViewById(R.id.llayout_list).performClick();
        Intent shopIntent = shadowOf(offers).getNextStartedActivity();
        assertEquals(Find_Coupon_Wash_BusinessActivity.class.getName(), shopIntent.getComponent().getClassName());
        final Find_Coupon_Wash_BusinessActivity shop = Robolectric.buildActivity(Find_Coupon_Wash_BusinessActivity.class, shopIntent).setup().get();
        // The shop screen fills its name from the server, so the test waits for "洁亮洗车".
        waitFor("shop", new Callable<Boolean>() {
            public Boolean call() {
                return "洁亮洗车".equals(((TextView) shop.findViewById(R.id.tv_business_name)).getText().toString());
            }
        });

        first.findViewById(R.id.relayout_pay).performClick();
        Intent payIntent = shadowOf(offers).getNextStartedActivity();
        final Home_Car_Wash_Pay pay = Robolectric.buildActivity(Home_Car_Wash_Pay.class, payIntent).setup().get();
        pay.findViewById(R.id.tv_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns the confirmation intent.
        waitFor("order confirmation", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivity() != null;
            }
        });
        Intent confirm = shadowOf(pay).getNextStartedActivity();
        Map<String, Object> order = StandinServer.store().find("orders", "state", 0);
        // The confirmation screen receives the same orderCode the server stored.
        assertEquals(order.get("orderCode"), confirm.getStringExtra("orderCode"));
        // The stored price must equal the "prices" string extra that the offer row passed to the
        // pay screen, parsed as a double.
        assertEquals(Double.parseDouble(payIntent.getStringExtra("prices")), ((Number) order.get("price")).doubleValue(), 0.001);
        assertEquals(1L, ((Number) order.get("businessId")).longValue());
    }

    @Test
    public void goldBeanCardBuysTheShopsPackageAndPaymentStaysUnpaid() throws Exception {
        // The screen is opened straight on shop 1 through the businessId long extra, with no list
        // in between.
        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class,
                new Intent().putExtra("businessId", 1L)).setup().get();
        // The gold-bean card's name is filled from the server, so a non-empty name means the card
        // row is ready to be checked.
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) shop.findViewById(R.id.jd_card_name)).getText().length() > 0;
            }
        });
        ((android.widget.CheckBox) shop.findViewById(R.id.jd_card_check)).setChecked(true);
        shop.findViewById(R.id.buy_tv).performClick();
        waitFor("payment choice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        Map<String, Object> order = StandinServer.store().find("orders", "state", 0);
        // With the card checked, the order is named after package 1 rather than after a picked
        // product.
        assertEquals(StandinServer.store().find("packages", "id", 1).get("name"), order.get("name"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("Alipay answer", new Callable<Boolean>() {
            public Boolean call() {
                return shop.isFinishing();
            }
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Number) order.get("state")).longValue());
    }

    @Test
    public void washListsPageSixRowsAtATime() throws Exception {
        // Three wash products are assumed to exist already, so adding four makes seven: a full
        // page of six, then one more.
        for (int i = 0; i < 4; i++) { // seven wash products in all: a full page and one more
            Map<String, Object> p = new HashMap<String, Object>();
            // Ids 100 to 103 are used for the added products.
            p.put("id", 100L + i);
            p.put("businessId", 1L);
            p.put("cateId", 1L);
            p.put("name", "打蜡洗车" + i);
            p.put("price", 50L);
            p.put("originalPrice", 60L);
            p.put("memo", "");
            StandinServer.store().table("packages").add(p);
        }
        // Both list screens must page the same way, so the same steps run against each.
        for (Class<? extends Activity> screen : Arrays.asList(Home_Car_Wash.class, Home_Car_Wash_Present.class)) {
            final Activity list = Robolectric.buildActivity(screen).setup().get();
            // pageOf counts only data rows, so six means one full page.
            waitFor("first page", pageOf(list, 6));
            ListView rows = (ListView) list.findViewById(R.id.alv_list);
            // getCount() - 1 is the last position the adapter exposes, footers included; clicking
            // the view built for it requests the next page.
            rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
            waitFor("second page", pageOf(list, 7));
            // Seven distinct "pname" values across both pages mean that page two repeated no row
            // of page one.
            Set<Object> products = new HashSet<Object>();
            for (int i = rows.getHeaderViewsCount(); i < rows.getHeaderViewsCount() + 7; i++) {
                products.add(((Map<?, ?>) rows.getAdapter().getItem(i)).get("pname"));
            }
            assertEquals(7, products.size());
        }
    }

    /**
     * Counts data rows by subtracting header and footer views from the adapter count; for example,
     * 8 with one footer and no header gives 7. It is false while the list is missing.
     */
    private static Callable<Boolean> pageOf(final Activity screen, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ListView rows = (ListView) screen.findViewById(R.id.alv_list);
                return rows != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == count;
            }
        };
    }
}
