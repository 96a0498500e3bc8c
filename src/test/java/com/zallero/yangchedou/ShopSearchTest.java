/*
 * Drives the shop search screen and the service list screen against StandinServer without logging
 * in. A name search lists the matching shops and an empty result shows the no-data footer. Tapping
 * a result either opens the shop with the car id or, in picker mode, hands the shop's phone back
 * and finishes. The service list reorders and filters through its sort and screening popups. The
 * tests use OtherShopKindsTest's helpers to wait, count rows, read names and tap rows, together
 * with this class's search and footer helpers.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Search shops by name, and a service list sorted as its menu offers. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {

    @Before
    public void setUp() throws Exception {
        // No logIn here, so these screens are expected to work for a visitor.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Types the key, then advances the paused main looper by 20 ms so that work posted while
     * typing runs before the search button is clicked. An empty key goes through the same path.
     */
    static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.et_search)).setText(key);
        // frames pass between typing and the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        a.findViewById(R.id.btn_search).performClick();
    }

    /**
     * A wait condition that compares the list footer's tip text exactly, so a tip with any extra
     * text never satisfies it.
     */
    static Callable<Boolean> footer(final Activity a, final String tip) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.equals(((TextView) a.findViewById(R.id.alv_footer_tip)).getText().toString());
            }
        };
    }

    @Test
    public void searchByNameFindsTheShopsAndAnEmptyResultSaysSo() throws Exception {
        // With flag "1" a tap opens the shop page; the last test uses "0", where a tap returns a
        // result instead. The carId is expected to travel on to the shop.
        final Activity a = Robolectric.buildActivity(Home_SearchActivity.class,
                new Intent().putExtra("flag", "1").putExtra("carId", "1")).setup().get();
        search(a, "洗车");
        final ListView list = (ListView) a.findViewById(R.id.alv_list);
        OtherShopKindsTest.waitFor("two wash shops", OtherShopKindsTest.shows(a, R.id.alv_list, 2));
        assertTrue(OtherShopKindsTest.names(list).containsAll(Arrays.asList("洁亮洗车", "快捷洗车中心")));

        // Tapping position 1 and then comparing names(list).get(0) means the list puts one header
        // row before the shops.
        OtherShopKindsTest.tap(list, 1);
        Intent shop = OtherShopKindsTest.next(a, BusineDetailWashCarActivity.class);
        // The opened shop's id is looked up in the server's shops table, and its name must be the
        // first name listed.
        assertEquals(OtherShopKindsTest.names(list).get(0),
                StandinServer.store().find("shops", "id", shop.getLongExtra("businessId", 0)).get("name"));
        assertEquals("1", shop.getStringExtra("carId"));

        // A second search on the same screen with a name no shop has must empty the list and show
        // the footer tip.
        search(a, "没有这家店");
        OtherShopKindsTest.waitFor("empty result", OtherShopKindsTest.shows(a, R.id.alv_list, 0));
        OtherShopKindsTest.waitFor("no-data tip", footer(a, "暂无数据"));
    }

    @Test
    public void serviceListSortsByPriceAsItsMenuOffers() throws Exception {
        // Adds a third wash shop, so the price sort has a shop to bring to the front.
        OtherShopKindsTest.seedShop("高价洗车", "洗车", "和平区", 90);
        final Activity a = Robolectric.buildActivity(Home_ServiceListActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "洗车").putExtra("stype", "0")).setup().get();
        OtherShopKindsTest.waitFor("wash shops", OtherShopKindsTest.shows(a, R.id.alv_list, 3));
        // The title comes from the name extra.
        assertEquals("洗车", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.tv_sort).performClick();
        // The sort menu opens as a popup window; Robolectric records the latest one, and its list
        // is reached through the content view.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 3 of the sort menu is expected to order by price from highest to lowest, which the
        // wait and the label check below confirm.
        OtherShopKindsTest.tap((ListView) pop.getContentView().findViewById(R.id.lv_sort_list), 3);
        OtherShopKindsTest.waitFor("dearest first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OtherShopKindsTest.names((ListView) a.findViewById(R.id.alv_list))
                        .equals(Arrays.asList("高价洗车", "洁亮洗车", "快捷洗车中心"));
            }
        });
        assertEquals("价格由高到低", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());

        // The screening popup is read the same way. Row 1 leaves only the shop expected to be open
        // at night, and it keeps the price order chosen before.
        a.findViewById(R.id.tv_screening).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        OtherShopKindsTest.tap((ListView) pop.getContentView().findViewById(R.id.lv_screening_list), 1);
        OtherShopKindsTest.waitFor("the shop open at night", OtherShopKindsTest.shows(a, R.id.alv_list, 1));
        assertEquals(Arrays.asList("快捷洗车中心"), OtherShopKindsTest.names((ListView) a.findViewById(R.id.alv_list)));
    }

    @Test
    public void searchAsAPickerHandsTheShopPhoneBack() throws Exception {
        Activity a = Robolectric.buildActivity(Home_SearchActivity.class, new Intent().putExtra("flag", "0")).setup().get();
        // An empty key shows a toast at once, with no wait, so no request is involved.
        search(a, "");
        assertEquals("请填写查询内容。", ShadowToast.getTextOfLatestToast());

        search(a, "北陵保养");
        OtherShopKindsTest.waitFor("one shop", OtherShopKindsTest.shows(a, R.id.alv_list, 1));
        OtherShopKindsTest.tap((ListView) a.findViewById(R.id.alv_list), 1);
        // Picker mode ends with this result code and the shop's phone in the result intent, and
        // the screen finishing.
        assertEquals(0x800, shadowOf(a).getResultCode());
        assertEquals("024-23000004", shadowOf(a).getResultIntent().getStringExtra("businessPhone"));
        assertTrue(a.isFinishing());
    }
}
