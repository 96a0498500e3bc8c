/*
 * Checks the nearby-shop list and the map of the same shops. setUp fixes the static latitude and
 * longitude on YangchedouApplication, so the nearby request is made from one known position. The
 * list must fill past its two extra entries. Its map button must start Find_BusinessMapActivity,
 * and a separately built map activity must end up with markers. Those markers are read by
 * reflection from a private "markers" field of BaiduMap.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zallero.yangchedou.application.YangchedouApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Find_BusinessListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        YangchedouApplication.latitude = 41.8057;
        YangchedouApplication.longitude = 123.4315;
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void nearbyShopsShowAsAListAndAsMarkersOnTheMap() throws Exception {
        final Find_BusinessListActivity list = Robolectric.buildActivity(Find_BusinessListActivity.class).setup().get();
        // More than 2 entries means at least one shop row beyond the two extra adapter entries.
        TestSupport.waitFor("list", () -> list.findViewById(R.id.alv_list) != null
                && ((ListView) list.findViewById(R.id.alv_list)).getCount() > 2);

        list.findViewById(R.id.tv_map).performClick();
        assertEquals(Find_BusinessMapActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Find_BusinessMapActivity map = Robolectric.buildActivity(Find_BusinessMapActivity.class).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // getDeclaredField throws NoSuchFieldException if the BaiduMap class on the test classpath
        // has no such field. setAccessible is needed because the field is not public.
        Field markers = BaiduMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        TestSupport.waitFor("markers", () -> !((List<?>) markers.get(baiduMap)).isEmpty());
    }
}
