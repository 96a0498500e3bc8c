/*
 * Checks that a shop's reviews reach the app's screens when StandinServer answers: the paged
 * review list and the full list, a review written for a paid order showing under its shop, and the
 * shop's address opening a map with a marker at its coordinates. Each test starts the server and
 * logs in first. Each test then builds screens from intents that carry a shop or order id.
 * TestSupport.waitFor idles the main looper until the worker threads' answers are laid out.
 * tearDown lets those threads finish before it stops the server.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zallero.yangchedou.common.AutoListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** A shop's reviews, paged and in full, a paid order's review among them, and the shop's place on the map. */
@RunWith(RobolectricTestRunner.class)
public class ShopReviewsTest {

    @Before
    public void setUp() throws Exception {
        // The server has to be up before logIn, because the login screen's request goes to it.
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Counts data rows only, because a ListView's adapter also counts header and footer views. For
     * example, one header, one footer and six reviews give a count of eight, and this returns six.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Looks the list up again on every poll, because the view or its adapter may not exist until
     * the screen's answer is laid out. The wait passes only on an exact count, so more rows than
     * expected keeps it waiting until the timeout.
     */
    private static void waitRows(final Activity screen, final int id, final int count) throws Exception {
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(id);
                return list != null && list.getAdapter() != null && rows(list) == count;
            }
        });
    }

    @Test
    public void shopReviewsComeSixAPageAndAllAtOnceInTheOlderList() throws Exception {
        // The shop id goes in as a String, and the same intent opens both review screens below.
        Intent intent = new Intent().putExtra("businessId", "1");
        Activity paged = Robolectric.buildActivity(Find_Business_CommentActivity.class, intent).setup().get();
        waitRows(paged, R.id.alv_list, 6);
        // The shop's rating is compared with a tolerance of 0.01.
        assertEquals(4.5f, ((RatingBar) paged.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        AutoListView list = (AutoListView) paged.findViewById(R.id.alv_list);
        // Builds the view at the adapter's last position and clicks it, which is expected to load
        // the next page and raise the rows from six to seven.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitRows(paged, R.id.alv_list, 7);
        // Position header count plus six is the seventh data row, the one the second page added;
        // its item is a map whose memo field is checked.
        assertEquals("会再来", ((Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount() + 6)).get("memo"));

        // The other review screen gets the same intent and is expected to show all seven reviews
        // at once.
        Activity all = Robolectric.buildActivity(Yonghupinglun.class, intent).setup().get();
        waitRows(all, R.id.list, 7);
        // This list is read from position 0 with no header offset, so its first item must already
        // be a review map.
        assertEquals("洗得很干净, 师傅很细心", ((Map<?, ?>) ((ListView) all.findViewById(R.id.list)).getItemAtPosition(0)).get("content"));
    }

    @Test
    public void paidOrderReviewIsListedByItsShop() throws Exception {
        // The order helper's map supplies the id that opens the details screen and the orderCode
        // that shows when it has loaded.
        Map<String, Object> paid = My_OrderListActivityTest.order(1, 150);
        Activity details = Robolectric.buildActivity(My_Order_DetailsActivity.class,
                new Intent().putExtra("orderId", ((Number) paid.get("id")).intValue())).setup().get();
        // The review button is used only after the order code is on screen, that is, after the
        // details have loaded.
        My_OrderListActivityTest.waitText(details, (String) paid.get("orderCode"));
        details.findViewById(R.id.btn_order_evaluation).performClick();
        // The review screen is built from the intent the details screen started, so it receives
        // whatever extras identify the order.
        Activity review = Robolectric.buildActivity(UserCommentActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((RatingBar) review.findViewById(R.id.rb_score)).setRating(5);
        ((EditText) review.findViewById(R.id.et_comment)).setText("换油很快");
        // Submitting is answered in the background, so the wait polls the server's comments table
        // rather than the screen.
        review.findViewById(R.id.btn_submit).performClick();
        waitFor("review", new Callable<Boolean>() {
            public Boolean call() {
                return !StandinServer.store().table("comments").isEmpty()
                        && StandinServer.store().find("comments", "commentMemo", "换油很快") != null;
            }
        });

        // Shop 3's own list is expected to hold exactly the new review, which ties the order to
        // that shop.
        Activity shopReviews = Robolectric.buildActivity(BusineCommentActivity.class,
                new Intent().putExtra("businessId", "3")).setup().get();
        waitRows(shopReviews, R.id.alv_list, 1);
        My_OrderListActivityTest.waitText(shopReviews, "换油很快");
    }

    @Test
    public void shopAddressShowsTheShopOnTheMap() throws Exception {
        // This screen takes businessId as a long, unlike the String the review screens read.
        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class,
                new Intent().putExtra("businessId", 1L)).setup().get();
        // A non-empty name means the shop's details have arrived, so the address click below has
        // data to pass on.
        waitFor("shop", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) shop.findViewById(R.id.b_name_tv)).getText().length() > 0;
            }
        });
        shop.findViewById(R.id.business_address).performClick();
        // The map screen is built from the intent the address click started, which carries
        // whatever location the shop screen put into it.
        Intent intent = shadowOf(shop).getNextStartedActivity();
        Find_Map_Location map = Robolectric.buildActivity(Find_Map_Location.class, intent).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The map keeps its markers in a private field named markers, read here by reflection; the
        // shop's marker is the first one.
        Field markers = BaiduMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        Marker marker = (Marker) ((List<?>) markers.get(baiduMap)).get(0);
        assertNotNull(marker);
        // Both coordinates are compared within 1e-6 degrees.
        assertEquals(41.8001, marker.getPosition().latitude, 1e-6);
        assertEquals(123.4201, marker.getPosition().longitude, 1e-6);
    }
}
