/*
 * Opens shop screens against the StandinServer store after starting the server and logging in.
 * washShop builds the wash-shop detail page for business 1 and waits for its name to load. Later
 * screens are built by open from the intents the page or list records, after checking that each
 * intent names the expected screen class. Favourites are added either through the page or straight
 * into the store's favourites table, then read back from My_collectActivity's list. There, counts
 * subtract header and footer views so that only favourite rows are counted.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** A shop's profile and reviews, and the user's favourite shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The wash shop's detail page, as the wash list opens it, once HP073 has answered. */
    private BusineDetailWashCarActivity washShop() throws Exception {
        // businessId goes in as a long extra, matching the getLongExtra checks on the favourite
        // intents.
        Intent intent = new Intent().putExtra("businessId", 1L);
        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class, intent).setup().get();
        waitFor("shop", new Callable<Boolean>() {
            public Boolean call() {
                // An empty name means HP073 has not answered yet.
                return ((TextView) shop.findViewById(R.id.b_name_tv)).getText().length() > 0;
            }
        });
        return shop;
    }

    /**
     * Checks that the intent targets the expected class before building the screen, so a click
     * that started another screen fails here.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Some views exist only after the screen's data loads, so their lookup is polled.
     */
    private static void waitForView(final Activity screen, final int id) throws Exception {
        waitFor("view " + id, new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(id) != null;
            }
        });
    }

    @Test
    public void shopShowsItsProfileAndAllItsReviews() throws Exception {
        BusineDetailWashCarActivity shop = washShop();
        TextView commentRow = (TextView) shop.findViewById(R.id.comment_tv);
        // The count of 7 matches the reviews the list below must show for shop 1.
        assertEquals("客户评价共计7次，点击查看", commentRow.getText().toString());

        shop.findViewById(R.id.business_info).performClick();
        Find_BusinessRecommendActivity profile = open(shadowOf(shop).getNextStartedActivity(), Find_BusinessRecommendActivity.class);
        waitForView(profile, R.id.tv_name);
        assertEquals("洁亮洗车", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        // contains rather than equals, since the label holds the opening hours among other text.
        assertTrue(((TextView) profile.findViewById(R.id.tv_date)).getText().toString().contains("08:00-20:00"));

        commentRow.performClick();
        BusineCommentActivity reviews = open(shadowOf(shop).getNextStartedActivity(), BusineCommentActivity.class);
        final ListView rows = (ListView) reviews.findViewById(R.id.alv_list);
        waitFor("reviews", new Callable<Boolean>() {
            public Boolean call() {
                // Counts only data rows; the adapter count also includes header and footer views.
                return rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 7;
            }
        });
    }

    @Test
    public void favouriteShopIsListedAndRemoved() throws Exception {
        BusineDetailWashCarActivity shop = washShop();
        // The title bar's right icon adds the shop to the favourites.
        shop.findViewById(R.id.bar_title_right_iv).performClick();
        waitFor("favourite", new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });

        My_collectActivity mine = Robolectric.buildActivity(My_collectActivity.class).setup().get();
        waitForView(mine, R.id.alv_list);
        ListView rows = (ListView) mine.findViewById(R.id.alv_list);
        // The first data row's position equals the number of header views.
        int first = rows.getHeaderViewsCount();
        // Each row item is a map exposing the shop name under target_name.
        assertEquals("洁亮洗车", ((Map<?, ?>) rows.getAdapter().getItem(first)).get("target_name"));

        // Calls the long-click listener directly with a null view, passing only the position and
        // id.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, first, first);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("removal", new Callable<Boolean>() {
            public Boolean call() {
                return StandinServer.store().table("favourites").isEmpty();
            }
        });
        // The removed favourite must also be gone from the list itself.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
    @Test
    public void everyFavouriteOpensTheDetailPageOfItsKind() throws Exception {
        // Seeds favourites for shops 1 and 3; shop 1 must open the wash page and shop 3 the upkeep
        // page.
        for (long shopId : new long[] {1, 3}) {
            Map<String, Object> favourite = new HashMap<String, Object>();
            favourite.put("registerId", 1L);
            favourite.put("targetId", shopId);
            favourite.put("targetName", shopId == 1 ? "洁亮洗车" : "和平养车中心");
            StandinServer.store().table("favourites").add(favourite);
        }
        My_collectActivity mine = Robolectric.buildActivity(My_collectActivity.class).setup().get();
        waitForView(mine, R.id.alv_list);
        ListView rows = (ListView) mine.findViewById(R.id.alv_list);
        int first = rows.getHeaderViewsCount();

        // performItemClick with a null view fires the list's item listener for that position.
        rows.performItemClick(null, first, first);
        Intent wash = shadowOf(mine).getNextStartedActivity();
        assertEquals(BusineDetailWashCarActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals(1L, wash.getLongExtra("businessId", 0));
        rows.performItemClick(null, first + 1, first + 1);
        Intent upkeep = shadowOf(mine).getNextStartedActivity();
        assertEquals(BusineDetailUpkeepActivity.class.getName(), upkeep.getComponent().getClassName());
        assertEquals(3L, upkeep.getLongExtra("businessId", 0));
    }

    @Test
    public void loadingMoreFavouritesListsEachOnce() throws Exception {
        // Seeds six favourites; the final count of 6 after loading the next page shows none was
        // listed twice.
        for (long shopId = 1; shopId <= 6; shopId++) {
            Map<String, Object> favourite = new HashMap<String, Object>();
            favourite.put("registerId", 1L);
            favourite.put("targetId", shopId);
            favourite.put("targetName", "商家" + shopId);
            StandinServer.store().table("favourites").add(favourite);
        }
        My_collectActivity mine = Robolectric.buildActivity(My_collectActivity.class).setup().get();
        waitForView(mine, R.id.alv_list);
        final ListView rows = (ListView) mine.findViewById(R.id.alv_list);
        // The footer tip shows the loading text while the next page is fetched, so the wait ends
        // when it changes.
        final TextView tip = (TextView) rows.findViewById(R.id.alv_footer_tip);
        // The last adapter position is the footer; clicking its view asks for the next page.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return !"正在加载...".equals(tip.getText().toString());
            }
        });
        assertEquals(6, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void unknownShopSaysSoAndCloses() throws Exception {
        // Business 99 is not in the store, so the lookup fails and the screen closes with a toast.
        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class,
                new Intent().putExtra("businessId", 99L)).setup().get();
        waitFor("close", new Callable<Boolean>() {
            public Boolean call() {
                return shop.isFinishing();
            }
        });
        assertEquals("请求不存在", ShadowToast.getTextOfLatestToast());
    }
}
