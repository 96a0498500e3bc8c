/*
 * Robolectric tests of My_CarActivity, each run against a server started in setUp and stopped in
 * tearDown, with a user logged in. open builds the activity from the given intent and waits until
 * fl_add can be found, then returns it. With a car id in "coco", the page shows series, type and
 * plate, hides the add panel, and passes the id to both the editor and the back target. With the
 * cars table cleared and an empty "coco", only the add panel shows and the editor gets no carId.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandinServer;

/** The bound-car page: the car and its way to the editor, or only the add panel. */
@RunWith(RobolectricTestRunner.class)
public class My_CarActivityTest {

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
    public void showsTheCarAndHandsItsIdOn() throws Exception {
        Activity page = open(new Intent().putExtra("coco", "1").putExtra("packId", "3"));

        assertEquals("大众 速腾 1.4T 舒适型 辽A12345", text(page, R.id.tv_car_series) + " "
                + text(page, R.id.tv_car_type) + " " + text(page, R.id.tv_car_num));
        assertEquals(View.GONE, page.findViewById(R.id.fl_add).getVisibility());
        page.findViewById(R.id.btn_reset).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the call below sees
        // only the one the back button starts.
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("carId"));
        page.findViewById(R.id.iv_back).performClick();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(Find_GoodsDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("carId"));
    }

    @Test
    public void withoutACarOnlyTheAddPanelShows() throws Exception {
        // Empties the server's cars table so the page has no car to load.
        StandinServer.store().table("cars").clear();
        Activity page = open(new Intent().putExtra("coco", ""));

        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_add).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llayout_detail).getVisibility());
        page.findViewById(R.id.tv_add_car).performClick();
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(My_Car_ResetActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getStringExtra("carId"));
    }

    /**
     * The wait only checks that fl_add exists, not which panel is visible, so each test asserts
     * visibility itself.
     */
    private static Activity open(Intent intent) throws Exception {
        final Activity page = Robolectric.buildActivity(My_CarActivity.class, intent).setup().get();
        TestSupport.waitFor("the car page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.fl_add) != null;
            }
        });
        return page;
    }
}
