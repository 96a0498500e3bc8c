package com.zallero.yangchedou.xl_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.My_Car_ResetActivity;
import com.zallero.yangchedou.My_Car_Reset_BrandActivity_New;
import com.zallero.yangchedou.My_Car_Reset_SeriesActivity;
import com.zallero.yangchedou.My_Car_Reset_TypeActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** My cars, from the list through the editor and its brand, series and type pickers. */
@RunWith(RobolectricTestRunner.class)
public class MyCarListActivityTest {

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
    public void addedCarShowsInTheListAndItsChangeIsSaved() throws Exception {
        // The list is started with an empty coco extra. The controller is kept so the list can
        // later be paused and resumed.
        ActivityController<MyCarListActivity> controller = Robolectric.buildActivity(MyCarListActivity.class,
                new Intent().putExtra("coco", "")).setup();
        final MyCarListActivity list = controller.get();
        final ListView cars = list.findViewById(R.id.lv_car);
        waitForRows(cars, 1);

        list.findViewById(R.id.bar_title_right_iv).performClick();
        My_Car_ResetActivity add = loaded(My_Car_ResetActivity.class, shadowOf(list).getNextStartedActivity());
        add.findViewById(R.id.tv_shengfen).performClick();
        // Picks item 1 of the province dialog, then item 1 of the letter dialog. The stored plate
        // 京BK6789 joins those two picks with the typed k6789, with the k stored in upper case.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.tv_zimu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) add.findViewById(R.id.et_car_num)).setText("k6789");
        add.findViewById(R.id.rlayout_car_series).performClick();
        Activity brands = Robolectric.buildActivity(My_Car_Reset_BrandActivity_New.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ListView brandList = brands.findViewById(R.id.brand_list);
        waitForRows(brandList, 3);
        // rowOf gives the position by text, so the test does not depend on the order the server
        // lists brands in.
        brandList.performItemClick(null, rowOf(brandList, "大众"), 0);
        Activity series = loaded(My_Car_Reset_SeriesActivity.class, shadowOf(brands).getNextStartedActivity());
        ListView seriesList = series.findViewById(R.id.lv_list);
        seriesList.performItemClick(null, rowOf(seriesList, "速腾"), 0);
        // The series result goes to brands first, and then brands' own result goes to the editor.
        // Brands' result is only read after it has received the series result.
        pass(series, brands);
        pass(brands, add);
        add.findViewById(R.id.rlayout_car_type).performClick();
        Activity types = loaded(My_Car_Reset_TypeActivity.class, shadowOf(add).getNextStartedActivity());
        ListView typeList = types.findViewById(R.id.lv_list);
        // Takes the first type, which is stored as car_model "2019 1.4T".
        typeList.performItemClick(null, 0, 0);
        pass(types, add);
        save(add);

        // The row is looked up by its formatted plate. The later assertion on added after the edit
        // shows this map is the live row.
        Map<String, Object> added = StandinServer.store().find("cars", "car_no", "京BK6789");
        assertEquals("速腾", added.get("car_brand"));
        assertEquals("2019 1.4T", added.get("car_model"));
        // Pausing and resuming the list makes it reload, which the wait for two rows confirms.
        controller.pause().resume();
        waitForRows(cars, 2);

        cars.performItemClick(null, rowOf(cars, "京BK6789"), 0);
        My_Car_ResetActivity edit = loaded(My_Car_ResetActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("速腾", ((TextView) edit.findViewById(R.id.tv_car_series)).getText().toString());
        assertEquals("京BK6789", ((TextView) edit.findViewById(R.id.tv_shengfen)).getText().toString()
                + ((TextView) edit.findViewById(R.id.tv_zimu)).getText() + ((EditText) edit.findViewById(R.id.et_car_num)).getText());
        ((EditText) edit.findViewById(R.id.et_car_num)).setText("C1234");
        save(edit);

        // The edit changed the same row rather than adding one, and the list still holds two rows.
        assertEquals("京BC1234", added.get("car_no"));
        controller.pause().resume();
        waitForRows(cars, 2);
        // rowOf throws an AssertionError when no row shows the text, so this call is the check.
        rowOf(cars, "京BC1234");
    }

    /** Starts a loading-page screen and waits for its content. */
    private static <T extends Activity> T loaded(Class<T> type, Intent intent) throws Exception {
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // iv_back being findable is taken as the sign that the loading page has been
                // replaced by the screen's content.
                return activity.findViewById(R.id.iv_back) != null;
            }
        });
        return activity;
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        TestSupport.waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly the given count, not at least that many.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /** The row that shows the text. */
    private static int rowOf(ListView list, String text) {
        // Each row view is freshly inflated with getView, so rows that are not laid out on screen
        // are also searched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * A depth-first search that matches only a TextView whose whole text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void pass(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // The finished screen's own starting intent is what receiveResult uses to match the
        // request. Its result code and data are then delivered to the starting screen.
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void save(final Activity editor) throws Exception {
        editor.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
    }
}
