/*
 * Seeds extra brands into the live "brands" table and checks how the two brand pickers group and
 * index them. rows() waits until a picker's adapter holds the expected count. shown() flattens the
 * rows into one string, each as its letter title (if visible) plus the brand name. touch() sends a
 * single ACTION_DOWN to the middle of one slot of a side index. Brands are added before the
 * activity is built, so its first request already includes them.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** The brand pickers' letter grouping and side index (MY013 brands, in the server's order). */
@RunWith(RobolectricTestRunner.class)
public class BrandListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void brandsGroupUnderTheirLettersWithUnletteredOnesFirst() throws Exception {
        // Only five rows are expected, with the nameless "A" brand absent. 领克, which has an empty
        // letter, is expected under "#" at the top of the new picker.
        addBrand("奔驰", "B");
        addBrand("", "A");
        addBrand("领克", "");
        Activity picker = Robolectric.buildActivity(My_Car_Reset_BrandActivity_New.class).setup().get();
        ListView list = rows(picker, R.id.brand_list, 5);

        assertEquals("#领克 B宝马 奔驰 D大众 F丰田", shown(list, R.id.group_title, R.id.brand_name));
        // The index is treated as 27 equal slots, and slot 4 is touched. Position 3 in the
        // asserted order is D大众.
        touch(picker.findViewById(R.id.brand_bladeview), 4, 27);
        assertEquals(3, list.getSelectedItemPosition());
    }

    @Test
    public void failedBrandRequestClosesTheLoadingDialog() throws Exception {
        // Stopping the server before the picker starts makes its brand request fail. The test then
        // expects the failure toast and a loading dialog that is no longer showing.
        TestSupport.stopServer();
        Robolectric.buildActivity(My_Car_Reset_BrandActivity_New.class).setup();
        TestSupport.waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请求失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sortedBrandListPutsUnletteredOnesLast() throws Exception {
        addBrand("其他", "#");
        Activity picker = Robolectric.buildActivity(My_Car_Reset_BrandActivity.class).setup().get();
        // Four rows: the three seeded brands plus the added "#" brand, which this older picker
        // sorts after the lettered ones.
        ListView list = rows(picker, R.id.lv_list, 4);

        assertEquals("B宝马 D大众 F丰田 #其他", shown(list, R.id.catalog, R.id.title));
        // Slot 5 of 27 gives y = height × 5.5 / 27. The expected selection, position 2, is F丰田 in
        // the asserted order.
        touch(picker.findViewById(R.id.sidrbar), 5, 27);
        assertEquals(2, list.getSelectedItemPosition());
    }

    /**
     * The name is copied into fact and cate as well. The row is appended to the store's live table
     * list, so the server sees it on the next request.
     */
    private static void addBrand(String name, String letter) {
        Map<String, Object> brand = new HashMap<String, Object>();
        brand.put("name", name);
        brand.put("firstLetter", letter);
        brand.put("fact", name);
        brand.put("cate", name);
        StandinServer.store().table("brands").add(brand);
    }

    private static ListView rows(final Activity screen, final int id, final int count) throws Exception {
        TestSupport.waitFor(count + " brands", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = screen.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // The view is looked up again rather than captured from inside the condition. The wait has
        // already ensured it exists with the right count.
        return screen.findViewById(id);
    }

    /** Each row as its letter title (when shown) and brand name. */
    private static String shown(ListView list, int title, int name) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for every position, so rows
            // are read without the ListView being laid out or scrolled.
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = row.findViewById(title);
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "")
                    + ((TextView) row.findViewById(name)).getText());
        }
        return String.join(" ", rows);
    }

    /** Touches the side index at the given one of its letters. */
    private static void touch(View index, int letter, int letters) {
        // Aims at the vertical middle of the slot. For example, with a height of 270, letter 4 of
        // 27 gives y = 270 × 4.5 / 27 = 45. The x coordinate is fixed at 1.
        float y = index.getHeight() * (letter + 0.5f) / letters;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
    }
}
