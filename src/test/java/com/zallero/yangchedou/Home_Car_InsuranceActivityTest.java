/*
 * Drives the car-insurance screens end to end in Robolectric, with StandinServer tables that the
 * tests seed and then read back. Each test builds a screen and waits with loaded until the real
 * view is in place. It then acts on the screen, and either starts the next screen from the intent
 * it fired or hands a result back with receiveResult. Screens started from a pool thread are found
 * by polling in nextWhenStarted, and the rest are read at once by next. Order states are set and
 * checked on the policy maps the store holds, so a change the app makes shows up in the map the
 * test keeps.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zallero.yangchedou.application.YangchedouApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Car insurance, the Java flow, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class Home_Car_InsuranceActivityTest {

    /**
     * Starts the server and then logs in, so every test here runs as the logged-in user whose
     * registerId 1 the added rows use.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    /**
     * Stops the server after each test, so the next test's setUp starts it again.
     */
    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void datesPhotosQuoteOrderAddressPayAndTrack() throws Exception {
        // btn_compute only exists once the LoadingPager has put the loaded content in place, so
        // waiting for it means the home data has arrived.
        Activity home = loaded(Robolectric.buildActivity(Home_Car_InsuranceActivity.class).setup().get(), R.id.btn_compute);
        // tv_alter starts the update screen at once, and its intent is kept because the result
        // must later be delivered against that same intent.
        home.findViewById(R.id.tv_alter).performClick();
        Intent toUpdate = shadowOf(home).getNextStartedActivity();
        Activity update = loaded(start(toUpdate), R.id.tv_save);

        // pickDate splits "2030-06-30" into year "2030", month "06" and day "30", the two-digit
        // form the second test shows the picker requires.
        pickDate(update, R.id.rlayout_car_t_time, R.id.et_t_year, R.id.et_t_month, R.id.et_t_day, "2030-06-30");
        pickDate(update, R.id.rlayout_car_b_time, R.id.et_b_year, R.id.et_b_month, R.id.et_b_day, "2030-07-15");
        // Each photo goes through the gallery, then crop, then upload, and each call waits for its
        // own upload toast.
        uploadPhoto(update, R.id.rlayout_car_front);
        uploadPhoto(update, R.id.rlayout_car_back);
        update.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Home gets the update screen's result code with no data; the dates change only when the
        // reload this triggers lands, hence the wait on tv_end_data.
        shadowOf(home).receiveResult(toUpdate, shadowOf(update).getResultCode(), null);
        waitFor("reloaded dates", textIs(home, R.id.tv_end_data, "2030-06-30"));
        assertEquals("2030-07-15", text(home, R.id.tv_start_data));

        // quote: 3 years, 15万, 交强险 + 第三者 100万 (with 不计免赔) + 车损
        home.findViewById(R.id.btn_compute).performClick();
        // The longevity screen is started off the main thread, so it is polled for, and its two
        // fields take the years and the price as plain digits.
        Activity longevity = start(nextWhenStarted(home));
        ((EditText) longevity.findViewById(R.id.ed_car_longevity)).setText("3");
        ((EditText) longevity.findViewById(R.id.ed_car_price)).setText("15");
        // btn_check starts the cover screen at once; the third test sends the same two values as
        // the extras longevitys and prices.
        longevity.findViewById(R.id.btn_check).performClick();
        Activity covers = loaded(start(next(longevity)), R.id.btn_submit);
        ((CheckBox) covers.findViewById(R.id.v_mark_one)).setChecked(true);
        ((CheckBox) covers.findViewById(R.id.cb_item_mark_1)).setChecked(true);
        ((CheckBox) covers.findViewById(R.id.cb_item_mark_2)).setChecked(true);
        // tv_thousand_1 opens the amount dialog for cover 1; item 6 is picked there, which the
        // compare screen later shows as 100万.
        covers.findViewById(R.id.tv_thousand_1).performClick();
        chooseInDialog(6);
        covers.findViewById(R.id.btn_submit).performClick();

        // compare: the lower quote, 平安保险's 1084 + 913 + 1369 on 15万 less three years' 21.6%
        Activity parity = loaded(start(next(covers)), R.id.btn_confirm_order);
        // 3366.0 is 1084 + 913 + 1369 = 3366, shown with one decimal.
        assertEquals("平安保险", text(parity, R.id.Insurance_Pacific));
        assertEquals("3366.0", text(parity, R.id.tv_Pacific_price));
        assertEquals("100万", text(parity, R.id.tv_thousand_1));
        ((CheckBox) parity.findViewById(R.id.cb_mark_Pacific)).setChecked(true);
        // Ticking the insurer first is required, as the compare test shows when it is left
        // unticked.
        parity.findViewById(R.id.btn_confirm_order).performClick();

        // The confirmation screen carries the tv_car_t_date saved earlier in the update step.
        final Activity confirm = loaded(start(next(parity)), R.id.btn_check);
        assertEquals("2030-06-30", text(confirm, R.id.tv_car_t_date));
        confirm.findViewById(R.id.btn_check).performClick();
        Activity address = loaded(start(nextWhenStarted(confirm)), R.id.btn_confirm);
        // fill takes ids and texts in pairs: the recipient's name, phone and id card, then the
        // four address parts.
        fill(address, R.id.et_name, "王先生", R.id.et_phone, "13800000000", R.id.et_idcard, "210100199001011234",
                R.id.et_province, "辽宁", R.id.et_city, "沈阳", R.id.et_region, "铁西区", R.id.et_address, "兴华街1号");
        // Confirming the address sends the order and returns to the home screen, which is started
        // off the main thread.
        address.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Home_Car_InsuranceActivity.class.getName(), nextWhenStarted(address).getComponent().getClassName());
        // The order is the only row in policies. businessprice 2282.0 is 913 + 1369, the quote
        // less the 1084 cover, address joins the four parts with commas, and rows holds one entry
        // per chosen cover, three here.
        List<Map<String, Object>> policies = StandinServer.store().table("policies");
        assertEquals(1, policies.size());
        Map<String, Object> policy = policies.get(0);
        assertEquals("平安保险", policy.get("cname"));
        assertEquals("3366.0", policy.get("cprice"));
        assertEquals("2282.0", policy.get("businessprice"));
        assertEquals("辽宁,沈阳,铁西区,兴华街1号", policy.get("address"));
        assertEquals(3, ((List<?>) policy.get("rows")).size());
        Activity mine = loaded(Robolectric.buildActivity(My_Secure_OrderActivity.class).setup().get(), R.id.lv_list);
        // Row 0 is built straight from the adapter, without any layout pass.
        View row = ((ListView) mine.findViewById(R.id.lv_list)).getAdapter().getView(0, null, null);
        assertEquals("平安保险", ((TextView) row.findViewById(R.id.insurer_company)).getText().toString());
        assertEquals("暂未生效", ((TextView) row.findViewById(R.id.begin_date)).getText().toString()); // still in check

        // the insurer has checked it and asks for payment; Alipay answers unpaid
        policy.put("state", 2);
        // Putting state 2 into the held map changes what the server returns, so a newly built home
        // screen shows the pay text on btn_compute.
        home = loaded(Robolectric.buildActivity(Home_Car_InsuranceActivity.class).setup().get(), R.id.btn_compute);
        assertEquals("点击支付", text(home, R.id.btn_compute));
        home.findViewById(R.id.btn_compute).performClick();
        final Activity details = loaded(start(nextWhenStarted(home)), R.id.btn_confirm);
        assertEquals("请确认订单并支付!", text(details, R.id.tv_order_state));
        assertEquals("辽宁,沈阳,铁西区,兴华街1号", text(details, R.id.tv_address));
        // The order info reached from the details shows the same quote, and tv_price_2 shows the
        // 1369 cover.
        details.findViewById(R.id.rlayout_order_info).performClick();
        Activity info = loaded(start(next(details)), R.id.btn_confirm_order);
        assertEquals("3366.0", text(info, R.id.tv_Pacific_price));
        assertEquals("1369", text(info, R.id.tv_price_2));

        // Pay offers a list of methods; item 1 is picked, and its failed answer closes the details
        // screen.
        details.findViewById(R.id.btn_confirm).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("payment answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Read through Number so the check holds whether the map holds the Integer put above or a
        // Long; a failed payment leaves state at 2.
        assertEquals(2L, ((Number) policy.get("state")).longValue());
    }

    @Test
    public void aDateNeedsFourDigitYearAndTwoDigitMonthAndDay() throws Exception {
        Activity strong = Robolectric.buildActivity(Home_Car_InsuranceActivity_UpdateInsuranceStrongDate.class).setup().get();
        // Month "6" has one digit, so save stops at the month check with a toast, the screen stays
        // open and the first car row gets no strongDate.
        fill(strong, R.id.et_t_year, "2030", R.id.et_t_month, "6", R.id.et_t_day, "30");
        strong.findViewById(R.id.tv_save).performClick();

        assertEquals("请填写交强险到期月份", ShadowToast.getTextOfLatestToast());
        assertFalse(strong.isFinishing());
        assertFalse(StandinServer.store().table("cars").get(0).containsKey("strongDate"));

        // With no expiry date picked, the update screen refuses to save and stays open.
        Activity update = loaded(Robolectric.buildActivity(Home_Car_InsuranceActivity_Update.class).setup().get(), R.id.tv_save);
        update.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写交强险到期时间", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }

    @Test
    public void coverChoicesFollowTheirNoDeductibleBoxAndNeedOneCover() throws Exception {
        // The extras carry, as strings, the values the longevity screen passes on.
        Intent in = new Intent().putExtra("longevitys", "3").putExtra("prices", "15");
        Activity covers = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity.class, in).setup().get(), R.id.btn_submit);
        // Submitting with no cover ticked shows an alert and starts nothing.
        covers.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先选择险种", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(covers).getNextStartedActivity());

        CheckBox cdw3 = (CheckBox) covers.findViewById(R.id.cb_cdw_3);
        CheckBox item3 = (CheckBox) covers.findViewById(R.id.cb_item_mark_3);
        CheckBox item5 = (CheckBox) covers.findViewById(R.id.cb_item_mark_5);
        // Ticking a cover's cdw box ticks the cover itself too.
        cdw3.setChecked(true);
        assertTrue(item3.isChecked());
        // Unticking a cover clears its cdw box as well.
        item5.setChecked(true);
        item5.setChecked(false);
        assertFalse(((CheckBox) covers.findViewById(R.id.cb_cdw_5)).isChecked());
        ((CheckBox) covers.findViewById(R.id.cb_item_mark_8)).setChecked(true);
        // Option 0 of cover 8's amount dialog is sent as fixed "2000".
        covers.findViewById(R.id.tv_thousand_8).performClick();
        chooseInDialog(0);
        covers.findViewById(R.id.btn_submit).performClick();

        // coverageList holds one JSON string per ticked cover, here sort 3 with non 1 from its cdw
        // box, then sort 8.
        List<String> sent = next(covers).getStringArrayListExtra("coverageList");
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"sort\":\"3\"") && sent.get(0).contains("\"non\":\"1\""));
        assertTrue(sent.get(1), sent.get(1).contains("\"sort\":\"8\"") && sent.get(1).contains("\"fixed\":\"2000\""));
    }

    @Test
    public void compareAddsBusinessCoversApartAndNeedsTheInsurerTicked() throws Exception {
        ArrayList<String> chosen = new ArrayList<String>();
        // Each entry is one cover's choice: sort names the cover, fixed its chosen option or a
        // blank, and non the cdw flag.
        chosen.add("{\"sort\":\"0\",\"fixed\":\" \",\"non\":\"0\"}");
        chosen.add("{\"sort\":\"6\",\"fixed\":\"国产\",\"non\":\"0\"}");
        chosen.add("{\"sort\":\"7\",\"fixed\":\" \",\"non\":\"0\"}");
        Intent in = new Intent().putExtra("longevitys", "2").putExtra("prices", "20").putStringArrayListExtra("coverageList", chosen);
        Activity parity = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_Parity1.class, in).setup().get(),
                R.id.btn_confirm_order);

        // 交强险 1578, 玻璃 332, 自燃 249 (平安保险, on 20万 less two years' 14.4%)
        assertEquals("2159.0", text(parity, R.id.tv_Pacific_price));
        // 2159.0 is 1578 + 332 + 249 = 2159, and tv_price_two sums only the two later covers, 332
        // + 249 = 581.
        assertEquals("581.0", text(parity, R.id.tv_price_two));
        // The test expects the business block for 6 to show and the block for 1 to stay hidden,
        // matching the sorts sent.
        assertEquals(View.GONE, parity.findViewById(R.id.llaiout_bussiness1).getVisibility());
        assertEquals(View.VISIBLE, parity.findViewById(R.id.llaiout_bussiness6).getVisibility());

        // With no insurer ticked, confirming shows an alert and starts nothing.
        parity.findViewById(R.id.btn_confirm_order).performClick();
        assertEquals("请先选择保险公司", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(parity).getNextStartedActivity());
    }

    @Test
    public void formPurchaseReachesUnpaidPaymentAndWaitsInTheUnpaidList() throws Exception {
        // type secure shows the purchase form with btn_pay while there is no order; built again
        // after the order, it shows lv_secure_list.
        Intent secure = new Intent().putExtra("type", "secure");
        Activity buy = loaded(Robolectric.buildActivity(MY_Secure_BuyActivity.class, secure).setup().get(), R.id.btn_pay);
        // An empty form is refused with an alert.
        buy.findViewById(R.id.btn_pay).performClick();
        assertEquals("请填写全部信息后，点击保单购买", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A second car of user 1 whose car_no is the one typed below; the unpaid list later shows
        // its brand.
        Map<String, Object> second = new HashMap<String, Object>();
        second.put("id", 2L);
        second.put("registerId", 1L);
        second.put("car_no", "辽B88888");
        second.put("car_brand", "丰田");
        StandinServer.store().table("cars").add(second);
        fill(buy, R.id.ev_name, "王先生", R.id.ev_people_id, "210100199001011234", R.id.ev_car_id, "辽B88888");
        buy.findViewById(R.id.btn_pay).performClick();
        Activity pay = start(next(buy));
        fill(pay, R.id.et_company, "人保财险", R.id.et_commercial, "3000", R.id.et_strong, "950", R.id.et_vehicle, "300.5",
                R.id.et_recipient, "王先生", R.id.et_phone, "13800000000", R.id.et_address, "沈阳市铁西区兴华街1号");
        // tv_total is 3000 + 950 + 300.5 = 4250.5, with 元 appended.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("4250.5元", text(pay, R.id.tv_total));
        // Paying creates a WeChat order whose id the application keeps, and the test polls until
        // that id begins with BX.
        waitFor("WeChat order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YangchedouApplication.getInstance().getWechat_order_id().startsWith("BX");
            }
        });
        // The saved policy keeps the form's name and total, with state 0.
        Map<String, Object> policy = StandinServer.store().table("policies").get(0);
        assertEquals("王先生", policy.get("insurerName"));
        assertEquals("4250.5", policy.get("cprice"));
        assertEquals(0L, ((Number) policy.get("state")).longValue());

        final Activity list = loaded(Robolectric.buildActivity(MY_Secure_BuyActivity.class, secure).setup().get(), R.id.lv_secure_list);
        ListView rows = (ListView) list.findViewById(R.id.lv_secure_list);
        // The adapter count includes header and footer views, so both are taken off to leave
        // exactly one order.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first data row.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("4250.5元", ((TextView) row.findViewById(R.id.item_secure_zbf)).getText().toString());
        assertEquals("王先生", ((TextView) row.findViewById(R.id.item_secure_xm)).getText().toString());
        assertEquals("丰田", ((TextView) row.findViewById(R.id.item_secure_ppxh)).getText().toString()); // the car of the form
        // The row's own pay button opens the method list, and item 1 answers unpaid, so state
        // stays 0.
        row.findViewById(R.id.item_secure_pay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("Alipay answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Number) policy.get("state")).longValue());
    }

    @Test
    public void orderDetailsCancelWhileCheckingAndConfirmReceiptOnceSent() throws Exception {
        // State 1 is an order still under check.
        Map<String, Object> policy = addPolicy(1);

        Activity checking = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_OrderDetails.class).setup().get(), R.id.btn_confirm);
        assertEquals("等待核保中......", text(checking, R.id.tv_order_state));
        // Cancel needs the dialog's positive button; once its toast shows, the held map reads
        // state 5.
        checking.findViewById(R.id.tv_cancle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("cancelled", toastStarts("取消订单成功"));
        assertEquals(5L, ((Number) policy.get("state")).longValue());

        // At state 3 cancel is hidden and btn_confirm turns into receipt confirmation, which sets
        // state 4.
        policy.put("state", 3);
        Activity sent = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_OrderDetails.class).setup().get(), R.id.btn_confirm);
        assertEquals(View.GONE, sent.findViewById(R.id.tv_cancle).getVisibility());
        assertEquals("确认收货", text(sent, R.id.btn_confirm));
        sent.findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("received", toastStarts("确认收货成功"));
        assertEquals(4L, ((Number) policy.get("state")).longValue());
    }

    @Test
    public void orderDetailsUnionPayAnswersCancelledAndTheOrderStaysUnpaid() throws Exception {
        // State 2 is an order waiting for payment.
        Map<String, Object> policy = addPolicy(2);
        final Activity details = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_OrderDetails.class).setup().get(), R.id.btn_confirm);
        details.findViewById(R.id.btn_confirm).performClick();
        // Item 0 is UnionPay; its start carries tn "TNBX1", which ends with the orderCode BX1 that
        // addPolicy sets.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent toUnionPay = nextWhenStarted(details);
        assertEquals("TNBX1", toUnionPay.getStringExtra("tn"));
        Activity unionPay = start(toUnionPay);
        // The UnionPay screen's own result code and intent are passed back to details, which then
        // reports that the user cancelled.
        shadowOf(details).receiveResult(toUnionPay, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户取消了支付", shadowOf(answer).getMessage());
        // The negative button, after queued main-thread work runs, closes details, and state stays
        // 2.
        answer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.isFinishing());
        assertEquals(2L, ((Number) policy.get("state")).longValue());
    }

    @Test
    public void waitingOrderShowsItsCarAndOnlyConfirmsTheCancelOnScreen() throws Exception {
        // With no policy, the waiting screen ends on the error page with retry shown and never
        // inflates tv_car_num.
        final Activity none = Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_WaitOrder.class).setup().get();
        waitFor("error page with no waiting order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.loadpage_retry).isShown();
            }
        });
        assertNull(none.findViewById(R.id.tv_car_num));

        // State 0 is an order waiting in the queue.
        Map<String, Object> policy = addPolicy(0);
        Activity wait = loaded(Robolectric.buildActivity(Home_Car_Insurance_InfoActivity_WaitOrder.class).setup().get(), R.id.tv_cancle);
        assertEquals("辽A12345", text(wait, R.id.tv_car_num));
        // Confirming cancel shows 订单已取消 on screen, yet the store still holds state 0.
        wait.findViewById(R.id.tv_cancle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单已取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0L, ((Number) policy.get("state")).longValue());
    }

    // ------------------------------------------------------------------ steps

    /** A car-insurance order of the seeded user in the given state, as the insurer's side sets it. */
    private static Map<String, Object> addPolicy(int state) {
        // Fixed id 1, registerId 1 and orderCode BX1; the four recipient and address fields are
        // each just "x".
        Map<String, Object> policy = new HashMap<String, Object>();
        policy.put("id", 1);
        policy.put("registerId", 1);
        policy.put("orderCode", "BX1");
        policy.put("cname", "人保财险");
        policy.put("cprice", "1425.0");
        policy.put("state", state);
        for (String key : new String[] {"recipients", "idcard", "address", "phone"}) {
            policy.put(key, "x");
        }
        // Added to the store's table itself, so the app reads and writes this same map.
        StandinServer.store().table("policies").add(policy);
        return policy;
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class the intent's component names and builds it with that intent, so its
        // extras reach the screen; an intent without a component throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Takes and removes the next intent started from the screen, or returns null if there is
        // none.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next screen a pool thread starts. */
    private static Intent nextWhenStarted(final Activity from) throws Exception {
        // The one-element array lets the callback hand the intent out; since
        // getNextStartedActivity removes what it reads, the first non-null read is kept.
        final Intent[] found = new Intent[1];
        waitFor("next screen of " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the LoadingPager shows the screen's own view. */
    private static Activity loaded(final Activity a, final int id) throws Exception {
        waitFor(a.getClass().getSimpleName() + " loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(id) != null;
            }
        });
        return a;
    }

    private static void pickDate(Activity update, int row, int year, int month, int day, String date) throws Exception {
        // Clicks the date row, fills the picker's three fields from date split at "-", saves and
        // waits for the picker to finish. It then returns the picker's result against the intent
        // that started it. date needs exactly three parts.
        update.findViewById(row).performClick();
        Intent toDate = next(update);
        final Activity picker = start(toDate);
        String[] parts = date.split("-");
        fill(picker, year, parts[0], month, parts[1], day, parts[2]);
        picker.findViewById(R.id.tv_save).performClick();
        waitFor("date saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        shadowOf(update).receiveResult(toDate, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a local picture, and the crop screen answers with the cropped bitmap. */
    private static void uploadPhoto(Activity update, int row) throws Exception {
        // Clears earlier toasts, so the wait below sees only this upload's toast.
        ShadowToast.reset();
        update.findViewById(row).performClick();
        // Item 0 of the source dialog is the local gallery, which fires ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = next(update);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answering the gallery with a content URI makes the screen start the crop step.
        shadowOf(update).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = next(update);
        Bitmap cropped = Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888);
        // The crop answer carries the bitmap in the data extra, which the screen uploads.
        shadowOf(update).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor("photo upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("照片上传成功"));
    }

    private static void chooseInDialog(int which) {
        // Picks the item, confirms with the positive button, then runs queued main-thread work so
        // the screen's update lands before the next step.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        // Steps through pairs of view id and text; an odd count throws on the missing text, and
        // every id must name an EditText.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * A waitFor condition that turns true once the latest toast begins with want; it stays false
     * while no toast exists.
     */
    private static Callable<Boolean> toastStarts(final String want) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = ShadowToast.getTextOfLatestToast();
                return shown != null && shown.startsWith(want);
            }
        };
    }

    /**
     * A waitFor condition that compares the view's text, read through TestSupport.text, with want.
     */
    private static Callable<Boolean> textIs(final Activity a, final int id, final String want) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(text(a, id));
            }
        };
    }
}
