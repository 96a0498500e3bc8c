/*
 * Robolectric tests of the order screens and the cart checkout, each with a fresh server start and
 * a login, and with PayTask.answer put back in tearDown. order and voucher write rows straight
 * into StandinServer's store. The activities load those rows, and the tests read the same maps
 * back to see what the screens changed: state, cancelReason, used and comments. find walks a view
 * tree for visible text, waitText polls it through TestSupport.waitFor, and details opens an
 * order's detail page and waits for its orderCode. Dialogs are driven through Robolectric's
 * latest-dialog shadows, so each step must act on the dialog the previous step opened.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.model.FA_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** My orders (list, detail, cancel, pay, review) and the shopping cart's checkout. */
@RunWith(RobolectricTestRunner.class)
public class My_OrderListActivityTest {

    /**
     * Read when the test instance is made, before any test changes the static field, so tearDown
     * can restore it for the next test.
     */
    private final String unpaidAnswer = PayTask.answer;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        PayTask.answer = unpaidAnswer;
        TestSupport.stopServer();
    }

    /** An order of the seeded user at shop 3, in the stand-in's store: state 0 待付款, 1 已付款, 2 已完成. */
    public static Map<String, Object> order(long state, long price) {
        List<Map<String, Object>> orders = StandinServer.store().table("orders");
        // The id is the row count plus one, so the first order gets 1 and orderCode "YCD9001".
        // createDate puts that id after a fixed prefix as a single day digit, which keeps its form
        // only while ids stay below 10.
        long id = orders.size() + 1;
        Map<String, Object> goods = new LinkedHashMap<String, Object>();
        goods.put("goods_id", 5L);
        goods.put("goods_name", "小保养套餐");
        goods.put("goods_count", 1L);
        goods.put("goods_price", price);
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("id", id);
        o.put("orderCode", "YCD" + (9000 + id));
        o.put("registerId", 1L);
        o.put("businessId", 3L);
        o.put("name", "小保养套餐");
        o.put("price", price);
        o.put("type", "goods");
        o.put("state", state);
        o.put("createDate", "2026-01-0" + id + " 10:00:00");
        o.put("goods", new ArrayList<Object>(Arrays.asList(goods)));
        o.put("commented", 0L);
        o.put("memo", "");
        orders.add(o);
        return o;
    }

    /** The first visible TextView under root whose text contains part, or null. */
    public static TextView find(View root, String part) {
        // A view counts only if isShown, so text in a hidden panel is skipped; the root is tested
        // before its children, depth first.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static void waitText(final Activity a, final String part) throws Exception {
        TestSupport.waitFor("\"" + part + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches from the decor view, so text anywhere in the window counts, not just
                // text in one container.
                return find(a.getWindow().getDecorView(), part) != null;
            }
        });
    }

    private static long state(Map<String, Object> o) {
        // Reads through Number so the check works whichever numeric type the store holds for
        // state.
        return ((Number) o.get("state")).longValue();
    }

    private Activity details(Map<String, Object> o) throws Exception {
        // The detail page takes orderId as an int extra, hence intValue on the store's id.
        Intent in = new Intent().putExtra("orderId", ((Number) o.get("id")).intValue());
        Activity d = Robolectric.buildActivity(My_Order_DetailsActivity.class, in).setup().get();
        waitText(d, (String) o.get("orderCode"));
        return d;
    }

    @Test
    public void listOpensAnOrderThatIsCancelledWithAReason() throws Exception {
        final Map<String, Object> o = order(0, 150);
        Activity list = Robolectric.buildActivity(My_OrderListActivity.class).setup().get();
        waitText(list, (String) o.get("orderCode"));
        assertNotNull(find(list.getWindow().getDecorView(), "待付款"));

        ListView lv = (ListView) list.findViewById(R.id.alv_list);
        // Clicks position 1 using the child at index 1; the intent this starts is opened below as
        // the detail page.
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(My_Order_DetailsActivity.class.getName(), next.getComponent().getClassName());

        Activity d = Robolectric.buildActivity(My_Order_DetailsActivity.class, next).setup().get();
        waitText(d, "和平养车中心");
        // Cancel opens a reason box, and submit asks for confirmation. Only the positive button
        // sends the cancel, after which the order's state becomes 3 and its cancelReason holds the
        // typed text.
        d.findViewById(R.id.btn_order_cancel).performClick();
        ((EditText) d.findViewById(R.id.et_comment)).setText("行程有变");
        d.findViewById(R.id.btn_comment_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("cancel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state(o) == 3;
            }
        });
        assertEquals("行程有变", o.get("cancelReason"));

        // A fresh list is needed to see the new state, since the first list loaded before the
        // cancel.
        Activity again = Robolectric.buildActivity(My_OrderListActivity.class).setup().get();
        waitText(again, "已取消");
    }

    /** Picks a row of the vouchers 立即付款 offers and waits for the payment choice that follows. */
    private static void pickVoucher(int row) throws Exception {
        // Kept so the new payment choice can be told apart from whatever alert dialog was already
        // the latest.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list)).performItemClick(null, row, row);
        TestSupport.waitFor("payment choice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
    }

    /** The seeded user's 50 voucher, 满100元可用. */
    private static Map<String, Object> voucher() {
        // With needPrice 100, it applies to the 150 orders these tests build, leaving 100 to pay.
        Map<String, Object> voucher = new LinkedHashMap<String, Object>();
        voucher.put("id", 7L);
        voucher.put("registerId", 1L);
        voucher.put("name", "保养代金券");
        voucher.put("price", 50L);
        voucher.put("needPrice", 100L);
        voucher.put("used", 0L);
        voucher.put("startDate", "2026-01-01");
        voucher.put("endDate", "2026-12-31");
        voucher.put("createDate", "2026-01-01 10:00:00");
        StandinServer.store().table("userTickets").add(voucher);
        return voucher;
    }

    private static String nowPrice(Activity d) {
        return ((TextView) d.findViewById(R.id.tv_now_price)).getText().toString();
    }

    @Test
    public void voucherIsSetOnTheOrderAndRefusedUnderItsNeedPrice() throws Exception {
        Map<String, Object> o = order(0, 150);
        // the XCHD5 claim of the home pop-up: 小保养套餐66元优惠券, 满199元可用
        new FA_Model(RuntimeEnvironment.getApplication()).FA029("XCHD5");
        Map<String, Object> voucher = voucher();
        Activity d = details(o);
        d.findViewById(R.id.btn_payment_new).performClick();
        // Runs the main looper's pending work so the voucher dialog is shown before its text is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1, clicked next, is the 66 coupon claimed above; its 199 need is over the 150 price,
        // so a toast refuses it and no payment choice follows.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小保养套餐66元优惠券"));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list)).performItemClick(null, 1, 1);
        assertEquals("此券满199.0元可用~", ShadowToast.getTextOfLatestToast());
        // the same voucher picked twice on one screen is taken off once
        pickVoucher(2);
        d.findViewById(R.id.btn_payment_new).performClick();
        pickVoucher(2);
        // Reopening shows 150 minus 50 taken once, that is 100.0, even though the voucher was
        // picked on both taps.
        d = details(o);
        assertEquals("100.0", nowPrice(d));
        // 不使用优惠劵 frees it: the full price again
        d.findViewById(R.id.btn_payment_new).performClick();
        // Row 0 is the no-voucher entry; afterwards the voucher's used flag is still 0.
        pickVoucher(0);
        assertEquals("150.0", nowPrice(details(o)));
        assertEquals(0L, ((Number) voucher.get("used")).longValue());
    }

    @Test
    public void paymentAnswersUnpaidUnlessAlipayPays() throws Exception {
        final Map<String, Object> o = order(0, 150);
        voucher();
        Activity d = details(o);
        d.findViewById(R.id.btn_payment_new).performClick();
        pickVoucher(0); // 不使用优惠劵
        // Item 0 of the payment choice; with PayTask.answer at its starting value, the order stays
        // at state 0 and a 支付失败 toast shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor("unpaid answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, state(o));

        // With this answer the same path pays: state becomes 1 and 支付成功 shows.
        PayTask.answer = "resultStatus={9000};memo={};result={}";
        d = details(o);
        d.findViewById(R.id.btn_payment_new).performClick();
        // Without the FA029 claim in this test, row 1 is the 50 voucher.
        pickVoucher(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor("paid order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state(o) == 1;
            }
        });
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 150 with the voucher's 50 off
        assertEquals("100.0", nowPrice(details(o)));
    }

    @Test
    public void finishedOrderIsReviewedOnce() throws Exception {
        Map<String, Object> unpaid = order(0, 80);
        // An unpaid order has no review button.
        assertEquals(View.GONE, details(unpaid).findViewById(R.id.btn_order_evaluation).getVisibility());

        final Map<String, Object> done = order(2, 150);
        Activity d = details(done);
        // A finished order can no longer be cancelled but can be reviewed.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_order_cancel).getVisibility());
        d.findViewById(R.id.btn_order_evaluation).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        Activity c = Robolectric.buildActivity(UserCommentActivity.class, next).setup().get();
        ((android.widget.RatingBar) c.findViewById(R.id.rb_score)).setRating(4);
        ((EditText) c.findViewById(R.id.et_comment)).setText("保养很仔细");
        c.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor("review", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("评论成功");
            }
        });
        // The review lands in the comments table keyed by orderId; score is compared as text, so
        // any stored numeric type passes.
        Map<String, Object> review = StandinServer.store().find("comments", "orderId", done.get("id"));
        assertEquals("保养很仔细", review.get("commentMemo"));
        assertEquals("4", String.valueOf(review.get("score")));
        // Once reviewed, the button is gone on a reopened detail page.
        assertEquals(View.GONE, details(done).findViewById(R.id.btn_order_evaluation).getVisibility());
    }

    @Test
    public void cartChecksOutTheTickedOrders() throws Exception {
        Map<String, Object> a = order(0, 120);
        Map<String, Object> b = order(0, 30);
        Activity cart = Robolectric.buildActivity(My_shoppingCarActivity.class).setup().get();
        waitText(cart, (String) a.get("orderCode"));
        ListView lv = (ListView) cart.findViewById(R.id.lv_my_order_noPay);
        // Ticks every row the ListView has laid out, here both orders.
        for (int i = 0; i < lv.getChildCount(); i++) {
            lv.getChildAt(i).findViewById(R.id.iv_choose).performClick();
        }
        cart.findViewById(R.id.tv_refer).performClick();
        TestSupport.waitFor("coupon question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the activity started after the positive answer is
        // queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(My_Order_PersonalListActivity.class.getName(), next.getComponent().getClassName());

        Activity pay = Robolectric.buildActivity(My_Order_PersonalListActivity.class, next).setup().get();
        waitText(pay, (String) b.get("orderCode"));
        // Both ticked orders are listed, and the total is 120 plus 30, shown as 150.0元.
        assertEquals(2, ((ListView) pay.findViewById(R.id.lv_order)).getAdapter().getCount());
        assertEquals("150.0元", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor("unpaid answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The unpaid answer leaves both orders at state 0.
        assertEquals(0, state(a));
        assertEquals(0, state(b));
    }

    @Test
    public void cartOffersTheVouchersOfASlowAnswer() throws Exception {
        Map<String, Object> a = order(0, 120);
        voucher();
        Activity cart = Robolectric.buildActivity(My_shoppingCarActivity.class).setup().get();
        waitText(cart, (String) a.get("orderCode"));
        // the stand-in answers only after the tap has been handled
        synchronized (StandinServer.store()) {
            cart.findViewById(R.id.tv_refer).performClick();
        }
        TestSupport.waitFor("coupon question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The coupon question lists only the one voucher, by name, once the late answer comes in.
        assertEquals(Arrays.asList("保养代金券"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }
}
