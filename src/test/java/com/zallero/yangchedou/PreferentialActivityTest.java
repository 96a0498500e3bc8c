package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

/** J18: picking a year card and reaching its payment, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialActivityTest {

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
    public void pickedYearCardReachesItsPaymentWhichStaysUnpaid() throws Exception {
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        offers.findViewById(R.id.year_card2).performClick();
        Intent pay = shadowOf(offers).getNextStartedActivity();
        assertEquals("XC002", pay.getStringExtra("code"));

        final Preferential_PayActivity payment = Robolectric.buildActivity(Preferential_PayActivity.class, pay).setup().get();
        TestSupport.waitFor("the card", () -> "￥168".equals(((TextView) payment.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("洗车半年卡", ((TextView) payment.findViewById(R.id.tv_name)).getText().toString());
        payment.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandinServer.store().table("userCards").isEmpty());
    }

    @Test
    public void unknownCardCodeIsRefusedAndThePaymentCloses() throws Exception {
        final Preferential_PayActivity payment = Robolectric.buildActivity(Preferential_PayActivity.class,
                new Intent().putExtra("code", "XC999")).setup().get();
        TestSupport.waitFor("refusal", payment::isFinishing);
        assertEquals("年卡不存在", ShadowToast.getTextOfLatestToast());
    }
}
