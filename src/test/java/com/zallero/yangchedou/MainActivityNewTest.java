package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import com.zallero.yangchedou.fragment.FindFragment;
import com.zallero.yangchedou.fragment.HomeFragmentNew;
import com.zallero.yangchedou.fragment.PersonalFragment;
import com.zallero.yangchedou.receiver.GrayService;
import com.zallero.yangchedou.sign.User_LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        TestSupport.waitFor("city", () -> main.findViewById(R.id.tv_city) != null
                && "沈阳市".equals(((TextView) main.findViewById(R.id.tv_city)).getText().toString()));
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(GrayService.class.getName(), service.getComponent().getClassName());
        TestSupport.waitFor("login screen", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && User_LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void olderHomePageOpensAndStartsTheLocationTheAppCreated() throws Exception {
        final Home_PageActivity page = Robolectric.buildActivity(Home_PageActivity.class).setup().get();
        TestSupport.waitFor("the page", () -> page.findViewById(R.id.tv_search) != null);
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
        TestSupport.waitFor("nearby shops", () -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 1);

        nearby.performItemClick(null, 0, 0);
        assertEquals(BusineDetailWashCarActivity.class.getName(), nextStarted(main));

        main.findViewById(R.id.wode).performClick();
        final View personal = tab(main, PersonalFragment.class);
        TestSupport.waitFor("nick", () -> personal.findViewById(R.id.tv_name) != null
                && "车主小王".equals(((TextView) personal.findViewById(R.id.tv_name)).getText().toString()));
        GridView menu = (GridView) personal.findViewById(R.id.gridview);
        menu.performItemClick(null, 5, 5);
        assertEquals(My_collectActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void homeDashboardListsRecommendedShopsAndOpensAShopKind() throws Exception {
        TestSupport.logIn();
        final MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final View home = tab(main, HomeFragmentNew.class);

        TestSupport.waitFor("recommended wash shops", () -> rowText(home, "洁亮洗车"));
        home.findViewById(R.id.upkeep_btn).performClick();
        TestSupport.waitFor("recommended maintenance shops", () -> rowText(home, "和平养车中心"));

        GridView buttons = (GridView) home.findViewById(R.id.myGridView);
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        assertEquals(HomeWashCarActivity.class.getName(), nextStarted(main));
    }

    private static View tab(MainActivityNew main, Class<? extends Fragment> kind) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    private static String nextStarted(MainActivityNew main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean rowText(View home, String name) {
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
