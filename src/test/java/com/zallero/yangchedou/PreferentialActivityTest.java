/*
 * Drives a year-card purchase from the offers screen through the payment screen against the
 * StandinServer store. Each test starts the server and logs in first, and stops the server
 * afterwards. The payment outcome is steered through the static PayTask.answer. The purchase test
 * swaps it for a status-9000 answer and restores it in a finally block, so later tests see the
 * unpaid default again.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

/** Picking a year card and paying for it: an unpaid answer adds no card, a paid one adds it. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialActivityTest {

    /**
     * Keeps the default answer read when the test object is created, so it can be put back after
     * the test overrides the shared static.
     */
    private final String unpaid = PayTask.answer;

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
    public void pickedYearCardIsAddedOnlyWhenItsOrderIsPaid() throws Exception {
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        offers.findViewById(R.id.year_card2).performClick();
        // The click only records the started payment screen, so the test builds
        // Preferential_PayActivity itself from the captured intent; its code extra identifies the
        // second card.
        Intent pay = shadowOf(offers).getNextStartedActivity();
        assertEquals("XC002", pay.getStringExtra("code"));

        final Preferential_PayActivity payment = Robolectric.buildActivity(Preferential_PayActivity.class, pay).setup().get();
        // The price is filled in asynchronously, so the test polls until it shows before reading
        // the name.
        TestSupport.waitFor("the card", () -> "￥168".equals(((TextView) payment.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("洗车半年卡", ((TextView) payment.findViewById(R.id.tv_name)).getText().toString());
        payment.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // With the default answer the payment fails and the userCards table stays empty.
        assertTrue(StandinServer.store().table("userCards").isEmpty());

        // A resultStatus of 9000 is the answer the success toast awaited next shows to be treated
        // as paid.
        PayTask.answer = "resultStatus={9000};memo={};result={}";
        try {
            payment.findViewById(R.id.btn_pay).performClick();
            TestSupport.waitFor("the paid answer", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the wait times out, since PayTask.answer is static and shared by
            // every later test.
            PayTask.answer = unpaid;
        }
        assertEquals("洗车半年卡", StandinServer.store().find("userCards", "registerId", 1).get("name"));
        // Exactly one row shows the earlier failed attempt left nothing behind.
        assertEquals(1, StandinServer.store().table("userCards").size());
    }

    @Test
    public void unknownCardCodeIsRefusedAndThePaymentCloses() throws Exception {
        final Preferential_PayActivity payment = Robolectric.buildActivity(Preferential_PayActivity.class,
                new Intent().putExtra("code", "XC999")).setup().get();
        // An unknown code ends the screen on its own; waiting on isFinishing avoids racing the
        // card lookup.
        TestSupport.waitFor("refusal", payment::isFinishing);
        assertEquals("年卡不存在", ShadowToast.getTextOfLatestToast());
    }
}
