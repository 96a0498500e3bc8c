/*
 * Robolectric tests for the maintenance year cards filtered by oil capacity, and for passing a
 * scanned security code to the query screen. The server is started and a user is logged in before
 * each test.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sunlighttech.ihotel.qr.InitElement;
import com.zallero.yangchedou.xl_activity.securityQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The maintenance year cards filtered by engine and oil, and a scanned security code. */
@RunWith(RobolectricTestRunner.class)
public class Perferential_BaoyongActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        // InitElement.code is a static field, so it is cleared here to stop a code set in one test
        // from being seen by the scanner in the next.
        InitElement.code = null;
        TestSupport.stopServer();
    }

    @Test
    public void pickedFilterListsTheMaintenanceCardsAndATapReachesItsPayment() throws Exception {
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        // Year card 7 on the offers screen opens the card list, which is built from the intent
        // that the tap started.
        offers.findViewById(R.id.year_card7).performClick();
        final Perferential_BaoyongActivity cards = Robolectric.buildActivity(Perferential_BaoyongActivity.class,
                shadowOf(offers).getNextStartedActivity()).setup().get();
        // The filters arrive with the server's answer, so the test waits until the oil group holds
        // its two buttons.
        TestSupport.waitFor("the filters", () -> cards.findViewById(R.id.rg_oil_capacity) != null
                && ((RadioGroup) cards.findViewById(R.id.rg_oil_capacity)).getChildCount() == 2);
        final ListView list = (ListView) cards.findViewById(R.id.alv_list);
        ((RadioButton) ((RadioGroup) cards.findViewById(R.id.rg_oil_capacity)).getChildAt(0)).setChecked(true);
        // The first capacity shows no cards at all, and the wait ends only once the list is empty.
        TestSupport.waitFor("no card for 4L", () -> My_VoucherActivityTest.rows(list) == 0);
        RadioButton fiveLitres = (RadioButton) ((RadioGroup) cards.findViewById(R.id.rg_oil_capacity)).getChildAt(1);
        assertEquals("5L", fiveLitres.getText().toString());
        fiveLitres.setChecked(true);

        TestSupport.waitFor("the cards", () -> My_VoucherActivityTest.rows(list) == 1);
        // The checked 5L button uses the blue_white text color.
        assertEquals(cards.getResources().getColor(R.color.blue_white), fiveLitres.getCurrentTextColor());
        // The first data row sits after the header rows, so its position is offset by
        // getHeaderViewsCount().
        assertEquals("保养卡", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_name)).getText().toString());
        // The item click passes a null view and targets the first card's adapter position; the
        // payment intent must carry the card's code NK-BY.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent pay = shadowOf(cards).getNextStartedActivity();
        assertEquals(Preferential_PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("NK-BY", pay.getStringExtra("code"));
    }

    @Test
    public void scannedSecurityCodeIsShownForTheQuery() throws Exception {
        // The code is set before the scanner starts; the scanner then starts the query screen and
        // finishes itself.
        InitElement.code = "8672400001";
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        TestSupport.waitFor("the scan", scanner::isFinishing);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(securityQueryActivity.class.getName(), next.getComponent().getClassName());
        securityQueryActivity query = Robolectric.buildActivity(securityQueryActivity.class, next).setup().get();
        // The query screen shows the scanned code unchanged, under the title 详情.
        assertEquals("8672400001", ((TextView) query.findViewById(R.id.tv_fwm)).getText().toString());
        assertEquals("详情", ((TextView) query.findViewById(R.id.bar_title_text)).getText().toString());
    }
}
