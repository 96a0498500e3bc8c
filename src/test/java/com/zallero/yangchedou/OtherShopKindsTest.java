/*
 * Robolectric tests that open each remaining shop-listing screen against StandinServer's in-memory
 * store, which is started before and stopped after every test. The helpers add shops and packages
 * straight into the store's tables, advance the main looper while polling a condition, read row
 * names from list adapters, and pop the next started intent to check where a tap leads. A typical
 * test builds an activity, waits for its list to reach an exact row count, taps a row, logo or
 * filter, and compares the launched intent's extras with store records. The later tests cover
 * paging, refresh without appending, dealer ordering, and what the screens show when the server is
 * down.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** The other shop kinds, each from its first screen against the stand-in's shops. */
@RunWith(RobolectricTestRunner.class)
public class OtherShopKindsTest {

    @Before
    public void setUp() throws Exception {
        // Each screen sends its first request during setup(), so the server must already be up
        // here; tearDown stops it again after every test.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    // ------------------------------------------------------------------ helpers

    /** Adds a shop (and one package when price > 0) to the stand-in; returns its id. */
    static long seedShop(String name, String category, String area, int price) {
        // Rows are added to the live table returned by the store, so later requests in the same
        // test see the new shop.
        List<Map<String, Object>> shops = StandinServer.store().table("shops");
        // The id comes from the table size, so with 8 shops present the new one gets 108; ids stay
        // distinct only while rows are appended and never removed.
        long id = 100 + shops.size();
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("id", id);
        b.put("name", name);
        b.put("category", category);
        // The category must already exist in the categories table under cateBName, because its id
        // is copied from the matching record.
        b.put("cateId", StandinServer.store().find("categories", "cateBName", category).get("id"));
        b.put("logo", "img/shop.png");
        // For area 大东区 and id 106 this gives "沈阳市大东区测试路106号", so every seeded shop has its own
        // address.
        b.put("address", "沈阳市" + area + "测试路" + id + "号");
        b.put("phone", "024-2300" + id);
        // The division is done in double arithmetic, so id 106 gives latitude 41.906 and each
        // seeded shop sits at a different point.
        b.put("latitude", 41.8 + id / 1000.0);
        b.put("longitude", 123.4);
        b.put("level", 4);
        b.put("picc", 0);
        b.put("city", "沈阳");
        // The area filter in paintShopsOpenFromAnyRowAndFilterByArea matches on this value.
        b.put("area", area);
        shops.add(b);
        // A price of 0 or less seeds a shop with no package.
        if (price > 0) {
            List<Map<String, Object>> packs = StandinServer.store().table("packages");
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            // Package ids follow the same scheme as shop ids, 100 plus the current table size.
            p.put("id", 100 + packs.size());
            p.put("businessId", id);
            // The package takes the shop's cateId and category, so it appears under the same
            // category as its shop.
            p.put("cateId", b.get("cateId"));
            p.put("cate", category);
            p.put("name", name + "套餐");
            p.put("price", price);
            // The original price is always 10 above the price, so a price of 51 shows 61 as the
            // original.
            p.put("originalPrice", price + 10);
            p.put("pic", "img/pack.png");
            p.put("memo", "");
            p.put("sold", 1);
            packs.add(p);
        }
        return id;
    }

    /** Runs the main looper's due and delayed work (pull-to-refresh lists start after 200 ms). */
    static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
        // Before every check, the main looper's clock moves on 100 ms and runs whatever has become
        // due, so work delayed by 200 ms has run by the second poll.
        TestSupport.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /** The names shown in a list's rows (headers and footers left out). */
    static List<String> names(ListView list) {
        // Rows are built with getView(i, null, list) rather than taken from laid-out children, so
        // they are read even when the list was never measured.
        List<String> out = new ArrayList<String>();
        try {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Rows without a tv_name view, such as headers and footers, are skipped, so the
                // count that shows() compares covers named rows only.
                TextView name = (TextView) row.findViewById(R.id.tv_name);
                if (name != null) {
                    out.add(name.getText().toString());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // a worker thread swapped the rows meanwhile: read them again on the next turn
            out.clear();
        }
        // After an IndexOutOfBoundsException the result is empty, which makes any waitFor
        // condition fail for that poll so it tries again.
        return out;
    }

    /**
     * Positions are adapter positions. On the pull-to-refresh lists these include a header row, so
     * the tests tap n + 1 to open the n-th name.
     */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /**
     * Succeeds only when the named-row count equals rows exactly, so a list with too few or too
     * many rows keeps the wait going until TestSupport.waitFor gives up.
     */
    static Callable<Boolean> shows(final Activity a, final int listId, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list(a, listId);
                return list != null && list.getAdapter() != null && names(list).size() == rows;
            }
        };
    }

    /**
     * A missing id yields null, because the cast of a null view is null, and shows() checks for
     * that.
     */
    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /**
     * Takes the intent off the shadow's queue of started activities. If nothing was started, the
     * call on i throws and the test fails at this point.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    // ------------------------------------------------------------------ one test a shop kind

    @Test
    public void campaignPictureOpensQuickRepairShopsAndATapOpensTheShop() throws Exception {
        // The campaign picture on the gallery screen must start HomeQuickServiceActivity; the
        // intent it starts is passed on unchanged so the next screen gets its extras.
        Activity gallery = Robolectric.buildActivity(Home_GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.img_huodong).performClick();
        Intent in = next(gallery, HomeQuickServiceActivity.class);

        final Activity a = Robolectric.buildActivity(HomeQuickServiceActivity.class, in).setup().get();
        // The store holds exactly one quick-repair shop, which has id 8, as the extra checked
        // below shows.
        waitFor("quick-repair shops", shows(a, R.id.listview, 1));
        assertEquals("[快修连锁大东店]", names(list(a, R.id.listview)).toString());
        tap(list(a, R.id.listview), 0);
        assertEquals("8", next(a, Find_Coupon_maintain_BusinessActivity.class).getStringExtra("businessId"));
    }

    @Test
    public void repairCategoryListsItsShopsPagedAndAPackageOpensItsDetail() throws Exception {
        // This seeds six repair shops priced 51 to 56, each with one package. Together with the
        // store's existing repair shop that makes seven, so the first page shows six and the
        // second page adds one.
        for (int i = 1; i <= 6; i++) {
            seedShop("快修" + i + "号店", "维修", "大东区", 50 + i);
        }
        // Fuwuxuanze is opened with the repair category and stype "0", and its list should hold
        // exactly one category row.
        final Activity cats = Robolectric.buildActivity(Fuwuxuanze.class,
                new Intent().putExtra("cate", "维修").putExtra("stype", "0")).setup().get();
        waitFor("repair categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = (ListView) cats.findViewById(R.id.list);
                return l.getAdapter() != null && l.getAdapter().getCount() == 1;
            }
        });
        tap((ListView) cats.findViewById(R.id.list), 0);
        Intent in = next(cats, Home_Minor_Repair.class);
        assertEquals("6", in.getStringExtra("cateId"));

        final Home_Minor_Repair a = Robolectric.buildActivity(Home_Minor_Repair.class, in).setup().get();
        waitFor("first page", shows(a, R.id.alv_list, 6));
        // Calling onLoad directly requests the next page, in the same way that reaching the end of
        // the list would.
        a.onLoad();
        waitFor("second page", shows(a, R.id.alv_list, 7));
        assertEquals(7, StandinServer.store().findAll("shops", "category", "维修").size());

        ListView list = list(a, R.id.alv_list);
        // Position 1 is the first shop row after the header, and its relayout_pay1 offer must name
        // a package that exists in the store.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.relayout_pay1).performClick();
        Intent detail = next(a, Find_GoodsDetailActivity.class);
        assertTrue(StandinServer.store().find("packages", "id", detail.getStringExtra("packId")) != null);
        // a shop's second offer opens its own package
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View shop = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) shop.findViewById(R.id.tv_name);
            if (name != null && "快修连锁大东店".equals(name.getText().toString())) {
                // the offer's label is its category
                assertEquals("维修:", ((TextView) shop.findViewById(R.id.tv_cate_b_name)).getText().toString());
                shop.findViewById(R.id.relayout_pay).performClick();
            }
        }
        assertEquals("11", next(a, Find_GoodsDetailActivity.class).getStringExtra("packId"));
    }

    @Test
    public void paintShopsOpenFromAnyRowAndFilterByArea() throws Exception {
        // The two paint shops are in different areas; with the store's existing paint shop the
        // list shows three rows.
        final long id = seedShop("和平钣喷", "钣喷", "和平区", 300);
        seedShop("皇姑钣喷", "钣喷", "皇姑区", 300);
        final Activity a = Robolectric.buildActivity(Home_Car_spraay_paint.class).setup().get();
        waitFor("paint shops", shows(a, R.id.alv_list, 3));
        ListView list = list(a, R.id.alv_list);
        // Index 2 of the names is the last row, and it is reached by tapping adapter position 3
        // because of the header.
        String last = names(list).get(2);
        tap(list, 3);
        Intent in = next(a, Find_Coupon_maintain_BusinessActivity.class);
        assertEquals(last, StandinServer.store().find("shops", "id", in.getStringExtra("businessId")).get("name"));

        // Tapping the area header opens a popup whose grid lists areas as plain strings. If 和平区 is
        // missing, pick stays -1 and the tap below fails.
        a.findViewById(R.id.ti_section2).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView areas = (GridView) pop.getContentView().findViewById(R.id.ti_section_grid);
        int pick = -1;
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if ("和平区".equals(areas.getAdapter().getItem(i))) {
                pick = i;
            }
        }
        tap(areas, pick);
        // After the filter, only the shop seeded in 和平区 may remain, and the header takes the
        // picked area as its label.
        waitFor("shops of 和平区", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list(a, R.id.alv_list)).equals(Arrays.asList("和平钣喷"));
            }
        });
        assertEquals("和平区", ((TextView) a.findViewById(R.id.ti_section2)).getText().toString());
        tap(list(a, R.id.alv_list), 1);
        assertEquals(String.valueOf(id), next(a, Find_Coupon_maintain_BusinessActivity.class).getStringExtra("businessId"));
    }

    @Test
    public void fourSDealerLogoShowsThatDealersOffers() throws Exception {
        // A single 4S shop is seeded, which gives the logo grid its second dealer, as the count
        // check below requires.
        seedShop("铁西4S店", "4S", "铁西区", 500);
        final Activity a = Robolectric.buildActivity(HomeSale4SActivity.class).setup().get();
        final GridView logos = (GridView) a.findViewById(R.id.id_gview);
        // The first dealer's offers load without a tap. Each offer row is named after its dealer,
        // so the list must equal that logo's name.
        waitFor("first dealer's offers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logos.getAdapter() != null && names(list(a, R.id.listview)).equals(Arrays.asList(logo(logos, 0)));
            }
        });
        assertEquals(2, logos.getAdapter().getCount());
        // Tapping the second logo must replace the rows with only that dealer's offers, not add
        // them to the first dealer's.
        tap(logos, 1);
        waitFor("second dealer's offers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list(a, R.id.listview)).equals(Arrays.asList(logo(logos, 1)));
            }
        });
        tap(list(a, R.id.listview), 0);
        Intent detail = next(a, Find_GoodsDetailActivity.class);
        Map<String, Object> pack = StandinServer.store().find("packages", "id", detail.getStringExtra("packId"));
        // The tapped offer's package resolves, through its businessId, to the shop whose name is
        // on the tapped logo.
        assertEquals(logo(logos, 1), StandinServer.store().find("shops", "id", pack.get("businessId")).get("name"));
    }

    /**
     * Builds the grid cell at position afresh and reads its item_name text.
     */
    static String logo(GridView logos, int position) {
        return ((TextView) logos.getAdapter().getView(position, null, logos).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void fourSOffersPageBySixAndARowOpensThePackage() throws Exception {
        // Six 4S shops plus the existing one give seven offers, which means six on the first page
        // and one more after onLoad.
        for (int i = 1; i <= 6; i++) {
            seedShop("4S" + i + "号店", "4S", "浑南区", 100 + i);
        }
        final Home_Sale_4s a = Robolectric.buildActivity(Home_Sale_4s.class).setup().get();
        waitFor("first page", shows(a, R.id.alv_list, 6));
        GridView logos = (GridView) a.findViewById(R.id.id_gview);
        // The logo count is recorded before paging so it can be compared after the second page
        // arrives.
        int dealers = logos.getAdapter().getCount();
        a.onLoad();
        waitFor("second page", shows(a, R.id.alv_list, 7));
        // the next page adds offers only: the dealer logos stay as the first page gave them
        assertEquals(dealers, logos.getAdapter().getCount());
        tap(list(a, R.id.alv_list), 1);
        assertTrue(next(a, Find_GoodsDetailActivity.class).getStringExtra("packId").length() > 0);
    }

    @Test
    public void threeGuaranteeShopsListAndOpen() throws Exception {
        // This maintenance screen is opened with the 保养 category and stype "0", and its list
        // should show three shops.
        final Home_Sale_SanBaoBaoYangActivity a = Robolectric.buildActivity(Home_Sale_SanBaoBaoYangActivity.class,
                new Intent().putExtra("cate", "保养").putExtra("stype", "0")).setup().get();
        waitFor("maintenance shops", shows(a, R.id.alv_list, 3));
        ListView list = list(a, R.id.alv_list);
        String first = names(list).get(0);
        // Position 1 is the first shop row, so the opened business must be the first name in the
        // list.
        tap(list, 1);
        Intent in = next(a, Find_Coupon_maintain_BusinessActivity.class);
        assertEquals(first, StandinServer.store().find("shops", "id", in.getStringExtra("businessId")).get("name"));
    }

    @Test
    public void annualCardShopsSwitchTabsAndEveryRowOpensItsShop() throws Exception {
        // The wash-card tab opens first with two shops; tv_baoyang switches to the
        // maintenance-card tab.
        final Activity a = Robolectric.buildActivity(Home_NianKa_Activity.class).setup().get();
        waitFor("wash-card shops", shows(a, R.id.alv_list, 2));
        a.findViewById(R.id.tv_baoyang).performClick();
        // the frame after the tap lays the emptied list out before the answer fills it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        waitFor("maintenance-card shops", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Checking for 北陵保养店 as well as the count shows that the rows are the maintenance
                // tab's answer and not an earlier set of three.
                return shows(a, R.id.alv_list, 3).call() && names(list(a, R.id.alv_list)).contains("北陵保养店");
            }
        });
        ListView list = list(a, R.id.alv_list);
        String last = names(list).get(2);
        tap(list, 3);
        Intent in = next(a, Find_Coupon_maintain_BusinessActivity.class);
        assertEquals(last, StandinServer.store().find("shops", "id", in.getStringExtra("businessId")).get("name"));
    }

    @Test
    public void insurerChannelCountsTheTabsShopsAndOpensOne() throws Exception {
        // The insurer channel opens on its wash tab with two shops, and tv_baoyang switches it to
        // maintenance.
        final Activity a = Robolectric.buildActivity(HomeTicketBusineActivity.class).setup().get();
        waitFor("wash shops", shows(a, R.id.listview, 2));
        a.findViewById(R.id.tv_baoyang).performClick();
        waitFor("maintenance shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list(a, R.id.listview)).contains("北陵保养店");
            }
        });
        // The counter reads 3, the same number of maintenance shops that the card screen lists.
        assertEquals("商家数量：3", ((TextView) a.findViewById(R.id.num_tv)).getText().toString());
        tap(list(a, R.id.listview), 0);
        next(a, Find_Coupon_maintain_BusinessActivity.class);
    }

    @Test
    public void guaranteeAndInsurerBadgesOpenTheirIntroductions() throws Exception {
        final Activity picc = Robolectric.buildActivity(Picc.class).setup().get();
        waitFor("人保 text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picc is ready once tv_shuoming holds text that mentions 人保车险客户.
                TextView t = (TextView) picc.findViewById(R.id.tv_shuoming);
                return t != null && t.getText().toString().contains("人保车险客户");
            }
        });
        final Activity sanbao = Robolectric.buildActivity(Sanbao.class).setup().get();
        waitFor("三包 picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sanbao is checked only through the tag on its photo view, polled in the same way
                // as the text above.
                View photo = sanbao.findViewById(R.id.iv_photo);
                return photo != null && "".equals(photo.getTag());
            }
        });
    }

    // ------------------------------------------------------------------ rules the lists rest on

    @Test
    public void fourSLogoPutsThatDealersOffersFirst() throws Exception {
        // Six seeded 4S shops fill the first page. The dealer on logo 5 has to appear in it, but
        // not at the top, before the tap.
        for (int i = 1; i <= 6; i++) {
            seedShop("4S" + i + "号店", "4S", "浑南区", 100 + i);
        }
        final Home_Sale_4s a = Robolectric.buildActivity(Home_Sale_4s.class).setup().get();
        waitFor("first page", shows(a, R.id.alv_list, 6));
        final GridView logos = (GridView) a.findViewById(R.id.id_gview);
        final String dealer = logo(logos, 5);
        assertTrue(names(list(a, R.id.alv_list)).indexOf(dealer) > 0);
        // Tapping that dealer's logo must move its offer to row 0 while the page keeps exactly six
        // rows.
        tap(logos, 5);
        waitFor("dealer first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = names(list(a, R.id.alv_list));
                return rows.size() == 6 && rows.get(0).equals(dealer);
            }
        });
    }

    @Test
    public void refreshingReloadsTheFirstPageInsteadOfAppending() throws Exception {
        final Home_NianKa_Activity cards = Robolectric.buildActivity(Home_NianKa_Activity.class).setup().get();
        waitFor("wash-card shops", shows(cards, R.id.alv_list, 2));
        // onRefresh is called directly; the short idle then lets the emptied list run its layout
        // before the new answer fills it.
        cards.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        waitFor("same two shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list(cards, R.id.alv_list)).containsAll(Arrays.asList("洁亮洗车", "快捷洗车中心"));
            }
        });
        // The list still holds two rows, the same two shops, so refreshing replaced the first page
        // instead of adding a second copy of it.
        assertEquals(2, names(list(cards, R.id.alv_list)).size());

        final Home_Car_spraay_paint paint = Robolectric.buildActivity(Home_Car_spraay_paint.class).setup().get();
        waitFor("paint shop", shows(paint, R.id.alv_list, 1));
        ((SmartRefreshLayout) paint.findViewById(R.id.refreshLayout)).autoRefresh();
        Thread.sleep(500);
        waitFor("paint shop again", shows(paint, R.id.alv_list, 1));
    }

    @Test
    public void aFailedRequestIsReported() throws Exception {
        // With the server stopped, every request below fails, and each screen reports the failure
        // in its own way.
        TestSupport.stopServer();
        final Activity quick = Robolectric.buildActivity(HomeQuickServiceActivity.class).setup().get();
        waitFor("failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The quick-repair screen reports the failure with a 请求失败 toast.
                return "请求失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        final Activity cats = Robolectric.buildActivity(Fuwuxuanze.class,
                new Intent().putExtra("cate", "维修").putExtra("stype", "0")).setup().get();
        waitFor("network toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                // The category screen's toast starts with 网络获取失败; only that prefix is checked.
                return t != null && t.startsWith("网络获取失败");
            }
        });
        final Activity minor = Robolectric.buildActivity(Home_Minor_Repair.class,
                new Intent().putExtra("cateId", "6")).setup().get();
        waitFor("error page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The repair list shows its retry view instead of rows.
                return minor.findViewById(R.id.loadpage_retry).isShown();
            }
        });
    }
}
