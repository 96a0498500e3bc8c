/*
 * Feeds a code to the scanner through the static InitElement.code. ScanCodeActivity then finishes
 * and starts PerferentialSaomaActivity, which the test builds from the recorded intent. Tests
 * change the StandinServer store to steer the card lookup and the add request: they remove a
 * card's name, mark a code used, hold the store's lock, or stop the server. The outcome is read
 * from the latest toast and the store. tearDown resets InitElement.code so a scanned code does not
 * leak into later tests.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sunlighttech.ihotel.qr.InitElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

/** Scanning a year card's code adds the card to my year cards. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        InitElement.code = null;
        TestSupport.stopServer();
    }

    /** Scans the code and opens the card screen the scanner starts. */
    private PerferentialSaomaActivity scan(String code) throws Exception {
        // Set before the scanner is built, since the scanner finishes on its own right after setup
        // here.
        InitElement.code = code;
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        TestSupport.waitFor("the scan", scanner::isFinishing);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        // Fails at once if the scanner started some other screen.
        assertEquals(PerferentialSaomaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PerferentialSaomaActivity.class, next).setup().get();
    }

    @Test
    public void scannedCardIsAddedToMyYearCards() throws Exception {
        final PerferentialSaomaActivity card = scan("YCD-CARD-0001");
        TestSupport.waitFor("the card", () -> "洗车年卡".equals(((TextView) card.findViewById(R.id.tv_name22)).getText().toString()));
        card.findViewById(R.id.btn_addlist).performClick();
        TestSupport.waitFor("the answer", card::isFinishing);
        assertEquals("添加年卡成功，请在年卡包界面查看或使用", ShadowToast.getTextOfLatestToast());

        final My_YearCodeActivity mine = Robolectric.buildActivity(My_YearCodeActivity.class).setup().get();
        TestSupport.waitFor("my year cards", () -> mine.findViewById(R.id.alv_list) != null);
        ListView list = (ListView) mine.findViewById(R.id.alv_list);
        // The row view is made straight from the adapter; the first card sits after any header
        // views, so its position equals the header count.
        TextView name = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_name);
        assertEquals("洗车年卡", name.getText().toString());
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        PerferentialSaomaActivity card = scan("NOT-A-CARD");
        TestSupport.waitFor("refusal", card::isFinishing);
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardThatComesWithoutItsNameIsAFailedLoad() throws Exception {
        // Dropping the name from card 1's row makes its answer lack the name, which the app
        // reports with the load-failure toast.
        StandinServer.store().find("cards", "id", 1L).remove("name");
        PerferentialSaomaActivity card = scan("YCD-CARD-0001");
        TestSupport.waitFor("the answer", card::isFinishing);
        assertEquals("网络加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardCodeAddsOnlyOnce() throws Exception {
        // Marking code 0002 as used makes the add request fail, and the userCards table must stay
        // empty.
        StandinServer.store().find("cardCodes", "qrCode", "YCD-CARD-0002").put("used", 1L);
        final PerferentialSaomaActivity card = scan("YCD-CARD-0002");
        TestSupport.waitFor("the card", () -> "保养卡".equals(((TextView) card.findViewById(R.id.tv_name22)).getText().toString()));
        card.findViewById(R.id.btn_addlist).performClick();
        TestSupport.waitFor("the answer", card::isFinishing);
        assertEquals("添加年卡失败，该卡已被使用过", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandinServer.store().table("userCards").size());
    }

    @Test
    public void aSlowRefusalIsNotShownAsSuccess() throws Exception {
        StandinServer.store().find("cardCodes", "qrCode", "YCD-CARD-0002").put("used", 1L);
        final PerferentialSaomaActivity card = scan("YCD-CARD-0002");
        TestSupport.waitFor("the card", () -> "保养卡".equals(((TextView) card.findViewById(R.id.tv_name22)).getText().toString()));
        // the stand-in answers only after the tap has been handled
        synchronized (StandinServer.store()) {
            card.findViewById(R.id.btn_addlist).performClick();
        }
        TestSupport.waitFor("the answer", card::isFinishing);
        // The late refusal must still be reported as the failure toast, not as success.
        assertEquals("添加年卡失败，该卡已被使用过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddThatGetsNoReplyIsAFailure() throws Exception {
        final PerferentialSaomaActivity card = scan("YCD-CARD-0001");
        TestSupport.waitFor("the card", () -> "洗车年卡".equals(((TextView) card.findViewById(R.id.tv_name22)).getText().toString()));
        // Stopping the server after the card has loaded leaves the add request with no reply; the
        // app then shows the same already-used failure toast.
        StandinServer.stop();
        card.findViewById(R.id.btn_addlist).performClick();
        TestSupport.waitFor("the answer", card::isFinishing);
        assertEquals("添加年卡失败，该卡已被使用过", ShadowToast.getTextOfLatestToast());
    }
}
