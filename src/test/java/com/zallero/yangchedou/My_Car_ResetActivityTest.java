/*
 * Robolectric tests of My_Car_ResetActivity, opened with an empty "coco" after a server start and
 * a login. saveWith types a plate into et_car_num, taps save and returns the latest toast. pick
 * taps a row and feeds the next started intent back as a result with the given code. The first
 * test walks the checks in order (plate format, then series, then type) and shows that none of the
 * rejected saves adds a row. The second lets a complete form reach the server and waits for its
 * refusal.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandinServer;

/** The car editor's checks before it saves, and a save the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class My_Car_ResetActivityTest {

    private static final String BAD_PLATE = "车牌格式有误，请确认后提交";

    private My_Car_ResetActivity editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        editor = Robolectric.buildActivity(My_Car_ResetActivity.class, new Intent().putExtra("coco", "")).setup().get();
        TestSupport.waitFor("the form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.findViewById(R.id.et_car_num) != null;
            }
        });
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void plateSeriesAndTypeAreCheckedBeforeSaving() {
        // The checks run in order: "京1234" fails the plate format first, while "12345" passes it
        // and then fails on the missing series.
        assertEquals(BAD_PLATE, saveWith("京1234"));
        assertEquals("请选择车系", saveWith("12345"));
        editor.findViewById(R.id.rlayout_car_type).performClick();
        assertEquals("请先选择车系", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Result codes 111 and 112 carry the series "name" and the type "chexing" back from the
        // pickers.
        pick(R.id.rlayout_car_series, 111, new Intent().putExtra("name", "速腾"));
        pick(R.id.rlayout_car_type, 112, new Intent().putExtra("chexing", "2019 1.4T"));
        assertEquals(BAD_PLATE, saveWith("1234"));
        // Picking a new series drops the chosen type, so the same valid plate now fails on the
        // missing type.
        pick(R.id.rlayout_car_series, 111, new Intent().putExtra("name", "迈腾"));
        assertEquals("请选择车型", saveWith("12345"));

        assertEquals(1, StandinServer.store().table("cars").size());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void plateTheServerRefusesKeepsTheFormOpen() throws Exception {
        pick(R.id.rlayout_car_series, 111, new Intent().putExtra("name", "速腾"));
        pick(R.id.rlayout_car_type, 112, new Intent().putExtra("chexing", "2019 1.4T"));
        // The toast saveWith returns is ignored here; the refusal arrives later, so the test waits
        // for it instead.
        saveWith("12345");
        TestSupport.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("保存失败\n该车牌号已添加").equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(editor.isFinishing());
        assertEquals(1, StandinServer.store().table("cars").size());
    }

    private String saveWith(String number) {
        ((EditText) editor.findViewById(R.id.et_car_num)).setText(number);
        editor.findViewById(R.id.tv_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a picker and hands back the answer it gives. */
    private void pick(int row, int resultCode, Intent answer) {
        editor.findViewById(row).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), resultCode, answer);
    }
}
