/*
 * Drives MainActivityNew and its fragments in Robolectric against StandinServer: location and
 * GrayService at start, the login prompt, city switching, the shop lists, banners, notices and the
 * other tabs. Each test grants coarse location before building the screen, reaches a tab's view
 * through tab, and reads each launch with nextStarted, which consumes the intent. Where a launch
 * comes off the main thread, the test first waits with peekNextStartedActivity, which leaves the
 * intent in place for nextStarted.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import com.zallero.yangchedou.fragment.FindFragment;
import com.zallero.yangchedou.fragment.HomeFragmentNew;
import com.zallero.yangchedou.fragment.PersonalFragment;
import com.zallero.yangchedou.nanchen.insurance.InsuranceActivity;
import com.zallero.yangchedou.receiver.GrayService;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.HolidayActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;
import com.zallero.yangchedou.xl_activity.mainTianComboActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void startLocatesTheCityStartsTheServiceAndAsksALoggedOutUserToLogIn() throws Exception {
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();

        // The city header appears once location resolves, and 沈阳市 is the city it resolves to here.
        TestSupport.waitFor("city", () -> main.findViewById(R.id.tv_city) != null
                && "沈阳市".equals(((TextView) main.findViewById(R.id.tv_city)).getText().toString()));
        // The start launches GrayService, and running it must post a foreground notification whose
        // channel is registered with the NotificationManager.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(GrayService.class.getName(), service.getComponent().getClassName());
        GrayService running = Robolectric.buildService(GrayService.class, service).create().startCommand(0, 1).get();
        String channel = shadowOf(running).getLastForegroundNotification().getChannelId();
        assertNotNull(running.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // With no logIn, the screen moves on to User_LoginActivity.
        TestSupport.waitFor("login screen", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && User_LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void afterALogInFromHomeSwitchFindsTheCityAndAnotherCityListsItsShops() throws Exception {
        // seedShop returns the new shop's id, which is looked up here so its city can be set to
        // 大连市.
        StandinServer.store().find("shops", "id", OtherShopKindsTest.seedShop("星海洗车", "洗车", "沙河口区", 0)).put("city", "大连市");
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final View home = tab(main, HomeFragmentNew.class);
        // Waits for the login prompt, logs in, then waits for the home list to reload as the
        // logged-in user.
        TestSupport.waitFor("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        TestSupport.logIn();
        TestSupport.waitFor("the logged-in home page", () -> rowText(home, "洁亮洗车"));

        // In the city popup, ti_change_tv switches to the located city, so the not-open toast must
        // not appear and the header stays 沈阳市.
        home.findViewById(R.id.tv_city).performClick();
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cities.findViewById(R.id.ti_change_tv).performClick();
        assertNotEquals("当前城市暂未开通查询", ShadowToast.getTextOfLatestToast());
        assertEquals("沈阳市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());

        home.findViewById(R.id.tv_city).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ti_area_grid);
        // The grid's second cell is 大连市; picking it sets the header and reloads the list with only
        // that city's shops.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("大连市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        TestSupport.waitFor("大连市's wash shops", () -> rowText(home, "星海洗车") && !rowText(home, "洁亮洗车"));
    }

    @Test
    public void olderHomePageOpensAndStartsTheLocationTheAppCreated() throws Exception {
        final Home_PageActivity page = Robolectric.buildActivity(Home_PageActivity.class).setup().get();
        TestSupport.waitFor("the page", () -> page.findViewById(R.id.tv_search) != null);
        // The location client the application created must be running once this page opens.
        assertTrue(YangchedouApplication.mLocationClient.isStarted());
    }

    @Test
    public void tabsShowTheNearbyShopsAndTheLoggedInUsersPage() throws Exception {
        TestSupport.logIn();
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();

        main.findViewById(R.id.faxian).performClick();
        final View find = tab(main, FindFragment.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the list's delayed first pull
        assertEquals("发现附近商家", ((TextView) find.findViewById(R.id.bar_title_text)).getText().toString());
        final ListView nearby = ((PullToRefreshListView) find.findViewById(R.id.listview)).getRefreshableView();
        // More than one row must arrive before a tap is tried.
        TestSupport.waitFor("nearby shops", () -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 1);

        // Position 0 opens the wash-shop detail screen.
        nearby.performItemClick(null, 0, 0);
        assertEquals(BusineDetailWashCarActivity.class.getName(), nextStarted(main));

        main.findViewById(R.id.wode).performClick();
        final View personal = tab(main, PersonalFragment.class);
        // The personal tab shows the logged-in user's nick once its data loads.
        TestSupport.waitFor("nick", () -> personal.findViewById(R.id.tv_name) != null
                && "车主小王".equals(((TextView) personal.findViewById(R.id.tv_name)).getText().toString()));
        GridView menu = (GridView) personal.findViewById(R.id.gridview);
        // Menu cell 5 opens the collection screen.
        menu.performItemClick(null, 5, 5);
        assertEquals(My_collectActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void homeDashboardListsRecommendedShopsAndOpensAShopKind() throws Exception {
        TestSupport.logIn();
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final View home = tab(main, HomeFragmentNew.class);

        // The list starts on wash shops, and upkeep_btn swaps in maintenance shops.
        TestSupport.waitFor("recommended wash shops", () -> rowText(home, "洁亮洗车"));
        home.findViewById(R.id.upkeep_btn).performClick();
        TestSupport.waitFor("recommended maintenance shops", () -> rowText(home, "和平养车中心"));

        GridView buttons = (GridView) home.findViewById(R.id.myGridView);
        // The first dashboard button opens the wash-shop screen.
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        assertEquals(HomeWashCarActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void bannersAndNoticesOpenTheScreensTheirCodesNameAndSwitchFindsTheLocatedCity() throws Exception {
        TestSupport.logIn();
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final View home = tab(main, HomeFragmentNew.class);
        // Waits for all 12 banners and 4 notices, the counts the loops below depend on.
        TestSupport.waitFor("banners and notices", () -> home.findViewById(R.id.banner_gallery) != null
                && ((Gallery) home.findViewById(R.id.banner_gallery)).getCount() == 12
                && ((ViewGroup) home.findViewById(R.id.marqueeView1)).getChildCount() == 4);
        // Drains whatever the start launched, so the banner checks see only their own launches.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }

        // in the order of the data's banners: XCHD5 asks first, its 取消 opens the packages
        Class<?>[] screens = {mainTianComboActivity.class, XCHD6Activity.class, ActiveActivity.class, ActiveActivity.class,
                My_laxinActivity.class, InsuranceActivity.class, Home_Maintain_HelperActivity.class,
                Gallery_SpreadOrderActivity.class, Gallery_GetTicketActivity.class, HolidayActivity.class,
                Home_GalleryActivity.class, OpenWebR.class};
        Gallery banners = (Gallery) home.findViewById(R.id.banner_gallery);
        // Banner i must open screens[i], and only banner 0 needs its dialog answered first.
        for (int i = 0; i < screens.length; i++) {
            banners.performItemClick(null, i, i);
            if (i == 0) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            TestSupport.waitFor("banner " + i, () -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("banner " + i, screens[i].getName(), nextStarted(main));
        }

        // each notice's id is the action it takes: 1 年卡, 2 洗车 (after a fresh AP001), 3 代金券, 4 推广
        final ViewGroup notices = (ViewGroup) home.findViewById(R.id.marqueeView1);
        Class<?>[] noticeScreens = {Home_NianKa_Activity.class, HomeWashCarActivity.class, My_VoucherActivity.class,
                Gallery_SpreadOrderActivity.class};
        // Notice i must open noticeScreens[i], each waited for because some start off the main
        // thread.
        for (int i = 0; i < noticeScreens.length; i++) {
            notices.getChildAt(i).performClick();
            TestSupport.waitFor("notice " + i, () -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("notice " + i, noticeScreens[i].getName(), nextStarted(main));
        }

        // 切换 finds the located city among the data's and asks for its home page, which shows the notices anew
        final View first = notices.getChildAt(0);
        home.findViewById(R.id.tv_city).performClick();
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cities.findViewById(R.id.ti_change_tv).performClick();
        assertNotEquals("当前城市暂未开通查询", ShadowToast.getTextOfLatestToast());
        assertEquals("沈阳市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        TestSupport.waitFor("the city's home page", () -> notices.getChildCount() == 4 && notices.getChildAt(0) != first);
    }

    @Test
    public void afterTheWashNoticeReloadsTheHomePageTheShopListShowsTheShopATapOpens() throws Exception {
        TestSupport.logIn();
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final View home = tab(main, HomeFragmentNew.class);
        TestSupport.waitFor("shops and notices", () -> rowText(home, "洁亮洗车")
                && ((ViewGroup) home.findViewById(R.id.marqueeView1)).getChildCount() == 4);
        // Drains earlier launches so the next check sees only the notice's launch.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        // a new wash shop where the user is, so it comes first
        Map<String, Object> shop = StandinServer.store().find("shops", "id", OtherShopKindsTest.seedShop("星海洗车", "洗车", "和平区", 0));
        shop.put("city", "沈阳市");
        // The new shop takes the very coordinates the application holds.
        shop.put("latitude", YangchedouApplication.latitude);
        shop.put("longitude", YangchedouApplication.longitude);

        ((ViewGroup) home.findViewById(R.id.marqueeView1)).getChildAt(1).performClick(); // id 2: a fresh AP001, then 洗车
        TestSupport.waitFor("the wash screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HomeWashCarActivity.class.getName(), nextStarted(main));
        // Runs queued main-thread work, which lets the reloaded shop list reach the home page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView shops = (ListView) home.findViewById(R.id.mlv_item_List_find);
        // The first row must be the new shop, and tapping it passes that shop's id as businessId.
        View first = shops.getChildAt(0);
        assertEquals("星海洗车", ((TextView) first.findViewById(R.id.item_bname)).getText().toString());
        shops.performItemClick(first, 0, 0);
        assertEquals(((Number) shop.get("id")).longValue(), shadowOf(main).getNextStartedActivity().getLongExtra("businessId", 0));
    }

    private static View tab(MainActivityNew main, Class<? extends Fragment> kind) throws Exception {
        // Runs pending main-thread work so fragment transactions commit, then returns the view of
        // the first fragment of that type, or fails the test if there is none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    private static String nextStarted(MainActivityNew main) {
        // Consumes the next started intent and returns its class name; a missing intent throws
        // NullPointerException.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean rowText(View home, String name) {
        // True if any row built from the shop list's adapter has that name, and false while the
        // list or its adapter is missing.
        ListView list = (ListView) home.findViewById(R.id.mlv_item_List_find);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.item_bname)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
