/*
 * Runs engine-oil top-up, the upgrade price difference and the big-customer package and supplement
 * screens with Robolectric against StandinServer's store, paying through the WeChat and Alipay
 * paths. Each test drives taps, then polls with waitFor until the screen or the store reflects the
 * answer, and reads orders back from the store to check prices and states. Lists are laid out by
 * hand at 720 by 4000 before their children are clicked. Dialog buttons are found by their text
 * with a depth-first search. Alipay's outcome comes from the static PayTask.answer, which the
 * supplement test sets and then resets in a finally block.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amo.demo.wheelview.WheelView;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.zallero.yangchedou.xl_activity.PaymentDifferenceActivity;
import com.zallero.yangchedou.xl_activity.mainTianComboActivity;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import standin.StandinServer;

/** Engine-oil top-up, the price difference of an oil upgrade, and the big customer's packages. */
@RunWith(RobolectricTestRunner.class)
public class OilTopUpTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // the seeded user's finished maintenance with semi-synthetic oil is the record the top-up and the difference refer to
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void topUpOilByQuantityAndPayByWeChatOrAlipayStaysUnpaid() throws Exception {
        // businessId 3 is passed as a string extra; the oil radio buttons become visible only once
        // the screen has loaded its data.
        final Activity screen = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("businessId", "3")).setup().get();
        waitFor("the oils", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.rb_oil_3).getVisibility() == View.VISIBLE;
            }
        });
        ((android.widget.RadioButton) screen.findViewById(R.id.rb_oil_2)).setChecked(true);
        // Picks the first product row before choosing the quantity.
        click((ListView) screen.findViewById(R.id.mylist), 0);
        screen.findViewById(R.id.choose_tab).performClick();
        // The quantity picker is a dialog with two wheels; items 5 and 3 give 5.3, and 5.3 x 45 =
        // 238.5.
        Dialog amount = ShadowDialog.getLatestDialog();
        ((WheelView) amount.findViewById(R.id.options1)).setCurrentItem(5);
        ((WheelView) amount.findViewById(R.id.options2)).setCurrentItem(3);
        button(amount, "确定").performClick();
        // 5.3 litres of semi-synthetic oil at 45 a litre
        assertEquals("合计：￥238.5", text(screen, R.id.acount_tv));

        // WeChat: the order, then WeChat's own order call, whose pay request the screen hands to WeChat
        screen.findViewById(R.id.pay_tv).performClick();
        // The payment choices appear in a popup window, and the same window serves both taps
        // below.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.wx_pay_tv).performClick();
        // The WeChat path is done once the store's first oil order has an outTradeNo.
        waitFor("the WeChat payment reported", new Callable<Boolean>() {
            public Boolean call() {
                List<Map<String, Object>> oil = StandinServer.store().findAll("orders", "type", "oil");
                return !oil.isEmpty() && oil.get(0).get("outTradeNo") != null;
            }
        });
        Map<String, Object> weChat = StandinServer.store().findAll("orders", "type", "oil").get(0);
        assertEquals(238.5, ((Number) weChat.get("price")).doubleValue(), 0.001);

        // Tapping Alipay creates a second oil order, read below at index 1.
        pay.getContentView().findViewById(R.id.zfb_pay_tv).performClick();
        waitFor("the Alipay answer", new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Map<String, Object> order = StandinServer.store().findAll("orders", "type", "oil").get(1);
        // The pause lets any update after the Alipay answer land before state is checked; 0 means
        // the order stays unpaid, and the screen finishes.
        Thread.sleep(300);
        assertEquals(0L, ((Number) order.get("state")).longValue());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void priceDifferenceCoversTheUpgradeAndEachExtraLitre() throws Exception {
        final Activity screen = Robolectric.buildActivity(PaymentDifferenceActivity.class,
                new Intent().putExtra("businessId", "3")).setup().get();
        // Waits for exactly one record, the seeded user's finished maintenance.
        waitFor("the records", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.list_djj);
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        click((ListView) screen.findViewById(R.id.list_djj), 0);
        // the same oil in the same four litres is no difference to pay
        click((ListView) screen.findViewById(R.id.list_jyzl), 1);
        // Tapping pay with the same oil and litres as the record is refused with a toast instead
        // of an order.
        screen.findViewById(R.id.pay_tv).performClick();
        assertEquals(screen.getString(R.string.qsjjyhbcjyss), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_reduce).performClick();
        assertEquals("4", text(screen, R.id.tv_count));

        // semi-synthetic (45) to fully synthetic (75): 4 x 30 for the upgrade, 75 for the fifth litre
        click((ListView) screen.findViewById(R.id.list_jyzl), 2);
        // One add takes the count from 4 to 5: 4 x (75 - 45) = 120, plus 75 = 195.
        screen.findViewById(R.id.tv_add).performClick();
        assertEquals("合计：￥195.0元", text(screen, R.id.acount_tv));
        screen.findViewById(R.id.pay_tv).performClick();
        waitFor("the difference order", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        // Only the difference order exists, so the refused tap above made no order.
        List<Map<String, Object>> orders = StandinServer.store().findAll("orders", "type", "oil");
        assertEquals(1, orders.size());
        assertEquals(195L, ((Number) orders.get(0).get("price")).longValue());
    }

    @Test
    public void bigCustomerPackageNeedsAVoucherItsTotalReaches() throws Exception {
        // This voucher's numbers are Integers, unlike the long values seeded elsewhere; needPrice
        // 100 is the threshold tested below.
        Map<String, Object> big = new HashMap<String, Object>();
        big.put("id", 8);
        big.put("registerId", 1);
        big.put("name", "满100减20");
        big.put("price", 20);
        big.put("needPrice", 100);
        big.put("used", 0);
        StandinServer.store().table("userTickets").add(big);

        Activity menu = Robolectric.buildActivity(My_BigCustomerActivity.class).setup().get();
        menu.findViewById(R.id.customer_pay).performClick();
        // The package screen is built from the intent the menu tap produced.
        final Activity packs = Robolectric.buildActivity(mainTianComboActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        waitFor("the packages", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) packs.findViewById(R.id.listview);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView list = (ListView) packs.findViewById(R.id.listview);
        // Rows exist as children only after a layout pass.
        layout(list);
        View row = list.getChildAt(0);
        ((android.widget.CheckBox) row.findViewById(R.id.ycd_meal_check)).setChecked(true);
        // Checking the first package and tapping add makes two: 2 x 15.0 = 30.0.
        row.findViewById(R.id.tv_add).performClick();
        // two of the 15.0 wash: below the voucher's 100
        assertEquals("30.0", text(packs, R.id.tv_price));
        packs.findViewById(R.id.buy_tv).performClick();
        // Buying is done once the screen has started its next activity; peek leaves that intent
        // for getNextStartedActivity below.
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(packs).peekNextStartedActivity() != null;
            }
        });
        final Activity confirm = Robolectric.buildActivity(mainTianComboOrderInfoActivity.class,
                shadowOf(packs).getNextStartedActivity()).setup().get();
        // The order screen has loaded once its count text is non-empty.
        waitFor("the vouchers", new Callable<Boolean>() {
            public Boolean call() {
                return text(confirm, R.id.orderinfo_tv_count).length() > 0;
            }
        });
        confirm.findViewById(R.id.tv_select_bigCustomer).performClick();
        Dialog vouchers = ShadowDialog.getLatestDialog();
        click((ListView) vouchers.findViewById(R.id.lv_dialog_list), 0);
        // 30.0 is below 100.0, so the voucher is refused with a toast and nothing is shown as
        // selected.
        assertEquals("此券满100.0元可用~", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(confirm, R.id.tv_select_bigCustomer));
    }

    @Test
    public void supplementPaidByAlipayShowsInThePaymentRecords() throws Exception {
        // An unpaid oil order, state 0, priced 75, for the supplement list to offer.
        Map<String, Object> unpaid = new HashMap<String, Object>();
        unpaid.put("id", 60);
        unpaid.put("orderCode", "YCD60");
        unpaid.put("registerId", 1);
        unpaid.put("name", "全合成机油");
        unpaid.put("price", 75);
        unpaid.put("type", "oil");
        unpaid.put("state", 0);
        unpaid.put("createDate", "2024-05-02 10:00:00");
        StandinServer.store().table("orders").add(unpaid);

        Activity menu = Robolectric.buildActivity(My_BigCustomerActivity.class).setup().get();
        menu.findViewById(R.id.supplement_pay).performClick();
        final Activity supplements = Robolectric.buildActivity(SupplementPayActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The refresh widget wraps the ListView, whose adapter holds the rows.
        final ListView list = ((PullToRefreshListView) supplements.findViewById(R.id.listview)).getRefreshableView();
        // the list refreshes itself 200 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the unpaid top-ups", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        click(list, 0);
        Activity pay = Robolectric.buildActivity(SupplementPayActivity1.class,
                shadowOf(supplements).getNextStartedActivity()).setup().get();
        // The pay screen shows the 75 of the chosen order.
        assertEquals("合计：￥75", text(pay, R.id.acount_tv));
        // The Alipay answer is set before the tap and read by PayTask; with this answer, the test
        // waits for the order's state to become 1.
        PayTask.answer = "resultStatus={9000};memo={};result={}";
        try {
            pay.findViewById(R.id.zfb_pay_tv).performClick();
            waitFor("the payment", new Callable<Boolean>() {
                public Boolean call() {
                    return ((Number) StandinServer.store().find("orders", "orderCode", "YCD60").get("state")).longValue() == 1;
                }
            });
        } finally {
            // Reset in finally, so a failed wait does not leave this answer set for later tests.
            PayTask.answer = "resultStatus={6001};memo={用户中途取消};result={}";
        }

        menu.findViewById(R.id.customer_query).performClick();
        final Activity records = Robolectric.buildActivity(BigcustomerPayQueryActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The records list also loads on a delayed refresh, so the looper is advanced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Two payment records are awaited once the supplement is paid.
        waitFor("the payment records", new Callable<Boolean>() {
            public Boolean call() {
                ListView rows = ((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView();
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 2;
            }
        });
    }

    /**
     * Searches the dialog's whole view tree for the view whose text is the label.
     */
    private static View button(Dialog dialog, String label) {
        return find(dialog.getWindow().getDecorView(), label);
    }

    private static View find(View view, String label) {
        // contentEquals compares against any CharSequence, so styled text matches too; the first
        // match in depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in the subtree has the label.
        return null;
    }

    private static void layout(ListView list) {
        // Unspecified measure specs let the list size itself before the fixed 720 by 4000 layout,
        // which makes the visible rows its children.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
    }

    private static void click(ListView list, int position) {
        layout(list);
        // The child index is taken as the adapter position, which holds while the list is laid out
        // from its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
}
