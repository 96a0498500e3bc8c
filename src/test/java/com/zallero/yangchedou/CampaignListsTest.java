/*
 * Logged-in tests for the campaign screens, with expected values taken from the store's campaigns
 * and shops tables. The first test checks the campaign spinner and a popup where picking an area
 * fills the shop list. The second opens a shop from the campaign shop list and checks the
 * businessId handed on. The third marks every shop as a campaign shop, forces a second page and
 * checks that the row count does not grow. setUp logs in after starting the server, so each
 * screen's requests carry a session.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandinServer;

/** The new-user activity's shops by area, and the campaign's shop list. */
@RunWith(RobolectricTestRunner.class)
public class CampaignListsTest {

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
    public void newUserActivityListsTheShopsOfThePickedArea() throws Exception {
        final HomeEvenActivity screen = Robolectric.buildActivity(HomeEvenActivity.class).setup().get();
        final Spinner activities = (Spinner) screen.findViewById(R.id.spinner1);
        TestSupport.waitFor("the activities", () -> activities.getAdapter() != null);
        assertEquals("请选择活动", activities.getAdapter().getItem(0));
        // Position 0 holds a fixed prompt, so campaign names start at position 1, in the table's
        // order.
        assertEquals(StandinServer.store().table("campaigns").get(0).get("name"), activities.getAdapter().getItem(1));

        screen.findViewById(R.id.business_tv).performClick();
        // getLatestPopupWindow returns the popup most recently shown, here the one opened by the
        // business_tv click.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView areas = (ListView) pop.getContentView().findViewById(R.id.area_lv);
        ListView shops = (ListView) pop.getContentView().findViewById(R.id.business_lv);
        assertEquals("默认", areas.getAdapter().getItem(0));
        // The shop list starts empty and only fills once an area is picked.
        assertEquals(0, shops.getAdapter().getCount());

        // Picking area position 1 is expected to show the area of the first shop. The shop list
        // should then hold every shop in the store with that area.
        areas.performItemClick(null, 1, 1);
        Map<String, Object> first = StandinServer.store().table("shops").get(0);
        assertEquals(first.get("area"), areas.getAdapter().getItem(1));
        assertEquals(StandinServer.store().findAll("shops", "area", first.get("area")).size(), shops.getAdapter().getCount());
        View row = shops.getAdapter().getView(0, null, shops);
        assertEquals(first.get("name"), ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());
    }

    @Test
    public void campaignShopRowOpensThatShop() throws Exception {
        final Home_Gallery_ListActivity screen = Robolectric.buildActivity(Home_Gallery_ListActivity.class).setup().get();
        TestSupport.waitFor("the shops", () -> {
            View list = screen.findViewById(R.id.alv_list);
            return list != null && list.isShown();
        });
        ListView list = (ListView) screen.findViewById(R.id.alv_list);
        // Subtracting the two extra adapter entries leaves the shop rows, which must equal the
        // number of shops with picc set to 1.
        assertEquals(StandinServer.store().findAll("shops", "picc", 1).size(), list.getAdapter().getCount() - 2);
        View row = list.getAdapter().getView(1, null, list);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();

        list.performItemClick(row, 1, 1);
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(Find_Coupon_maintain_BusinessActivity.class.getName(), shop.getComponent().getClassName());
        // The shown name is the key for looking up the shop, and its id, as a string, must match
        // the started intent's businessId extra.
        assertEquals(String.valueOf(StandinServer.store().find("shops", "name", name).get("id")), shop.getStringExtra("businessId"));
    }

    @Test
    public void loadMoreKeepsEachCampaignShopOnce() throws Exception {
        for (Map<String, Object> shop : StandinServer.store().table("shops")) {
            // The value is stored as a Long 1L, so every shop is treated as a campaign shop and
            // the first page is full.
            shop.put("picc", 1L);
        }
        final Home_Gallery_ListActivity screen = Robolectric.buildActivity(Home_Gallery_ListActivity.class).setup().get();
        // startNum reaching 6 marks a completed first page of six. Reaching 12 after onLoad marks
        // the second request's answer.
        TestSupport.waitFor("the shops", () -> screen.startNum == 6);
        final ListView list = (ListView) screen.findViewById(R.id.alv_list);
        int shown = list.getAdapter().getCount();
        // a full first page: the list asks for more, and HP035 answers the whole list again
        screen.onLoad();
        TestSupport.waitFor("the next page", () -> screen.startNum == 12);
        // The count stays the same even though the second answer repeats the whole list, so shops
        // already shown are not appended again.
        assertEquals(shown, list.getAdapter().getCount());
    }
}
