package com.zallero.yangchedou.xl_activity;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.My_OrderListActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Confirming a service order (delivery or shop appointment) and paying it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderPayTest {

    /**
     * Set in setUp from HP084's JSON reply. JUnit creates a new instance for each test, so every
     * test has its own order.
     */
    private String orderCode;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        // the goods order the maintenance shop's page places (HP084) before it opens the confirmation
        Map<String, Object> item = new HashMap<String, Object>();
        // One item of product 4, quantity 1, for business "3" at total "299".
        item.put("pid", 4);
        item.put("count", 1);
        Application app = RuntimeEnvironment.getApplication();
        // HP084 is called directly on the test thread, and its reply string is parsed for
        // orderCode.
        orderCode = new JSONObject(new HP_Model(app).HP084("3", "299", Arrays.asList(item))).getString("orderCode");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private Activity openConfirmation() throws Exception {
        final Activity screen = Robolectric.buildActivity(orderInfoActivity.class, new Intent()
                .putExtra("businessId", "3").putExtra("orderCode", orderCode).putExtra("total_price", "299")).setup().get();
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty count field shows that the order details have loaded.
                return text(screen, R.id.orderinfo_tv_count).length() > 0;
            }
        });
        // the car, picked on the car list
        screen.findViewById(R.id.select_car).performClick();
        // pick builds the car list without consuming the for-result intent. returnTo consumes it
        // later, when the result goes back.
        final Activity cars = pick(screen);
        waitFor("the cars", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) cars.findViewById(R.id.lv_car);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        click((ListView) cars.findViewById(R.id.lv_car), 0);
        returnTo(screen, cars);
        return screen;
    }

    @Test
    public void deliveryOrderPaidByAlipayStaysUnpaid() throws Exception {
        Activity screen = openConfirmation();
        ((EditText) screen.findViewById(R.id.et_lxr)).setText("王先生");
        ((EditText) screen.findViewById(R.id.et_lxdh)).setText("13800000000");
        screen.findViewById(R.id.tv_psdz).performClick();
        Activity area = pick(screen);
        // Province row 2, then city row 0, then district row 0. The stored address
        // "辽宁省--沈阳市--和平区三好街5号" joins the three with "--" and puts the typed street directly after
        // them.
        click((ListView) area.findViewById(R.id.selectarea_lv_area_sheng), 2);
        click((ListView) area.findViewById(R.id.selectarea_lv_area_shi), 0);
        click((ListView) area.findViewById(R.id.selectarea_lv_area_qu), 0);
        returnTo(screen, area);
        ((EditText) screen.findViewById(R.id.et_xxdz)).setText("三好街5号");
        screen.findViewById(R.id.orderinfo_btn_ljzf).performClick();

        // A one-element array lets the anonymous Callable keep the dialog it finds.
        final android.app.AlertDialog[] choice = new android.app.AlertDialog[1];
        waitFor("the payment choice", new Callable<Boolean>() {
            public Boolean call() {
                choice[0] = ShadowAlertDialog.getLatestAlertDialog();
                // Waits until the dialog is both showing and has a list view of payment choices.
                return choice[0] != null && choice[0].isShowing() && choice[0].getListView() != null;
            }
        });
        // The delivery address and name are already stored when the payment choice appears, before
        // any method is picked.
        final Map<String, Object> order = StandinServer.store().find("orders", "orderCode", orderCode);
        assertEquals("辽宁省--沈阳市--和平区三好街5号", order.get("deliveryAddress"));
        assertEquals("王先生", order.get("deliveryName"));
        // Item 1 leads to the 支付失败 toast, and the order's state is left at 0.
        shadowOf(choice[0]).clickOnItem(1);
        waitFor("the Alipay answer", new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0L, ((Number) order.get("state")).longValue());
        // the failed payment then opens the order list
        String next = "";
        // For up to 5 s, idles the main looper to run posted work and reads the next started
        // screen, sleeping 50 ms when there is none. Any screen started other than the order list
        // is consumed and skipped.
        for (long end = System.currentTimeMillis() + 5000; !next.equals(My_OrderListActivity.class.getName())
                && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            next = started == null ? "" : started.getComponent().getClassName();
            Thread.sleep(started == null ? 50 : 0);
        }
        assertEquals(My_OrderListActivity.class.getName(), next);
    }

    @Test
    public void shopAppointmentNeedsADateAWeekAhead() throws Exception {
        Activity screen = openConfirmation();
        // rb_exist switches to an appointment at an existing shop, which then takes a shop and a
        // date.
        screen.findViewById(R.id.rb_exist).performClick();
        screen.findViewById(R.id.exist_company_name).performClick();
        Dialog shops = ShadowDialog.getLatestDialog();
        // Row 2 of the shop dialog is 和平养车中心.
        click((ListView) shops.findViewById(R.id.lv_dialog_list), 2);
        assertEquals("和平养车中心", text(screen, R.id.exist_company_name));

        TextView time = (TextView) screen.findViewById(R.id.convention_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 86400000 ms is one day, so this sets the field to now plus three days.
        time.setText(format.format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        screen.findViewById(R.id.orderinfo_btn_ljzf).performClick();
        assertEquals("请选择7天之后的日期进行预约", ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to reach the server, so a null orderDate shows that
        // nothing was stored.
        Thread.sleep(300);
        final Map<String, Object> order = StandinServer.store().find("orders", "orderCode", orderCode);
        assertNull(order.get("orderDate"));

        // Eight days ahead passes the check, and the exact formatted string is what gets stored as
        // orderDate.
        final String date = format.format(new Date(System.currentTimeMillis() + 8 * 86400000L));
        time.setText(date);
        screen.findViewById(R.id.orderinfo_btn_ljzf).performClick();
        waitFor("the appointment", new Callable<Boolean>() {
            public Boolean call() {
                return date.equals(order.get("orderDate"));
            }
        });
        assertEquals("3", order.get("businessId").toString());
    }

    @Test
    public void weChatAnswerDecidesTheOrderState() throws Exception {
        YangchedouApplication app = YangchedouApplication.getInstance();
        // The order code and isTens flag are set on the application object before the answer is
        // delivered.
        app.setWechat_order_id(orderCode);
        app.setWechat_isTens("0");
        Map<String, Object> order = StandinServer.store().find("orders", "orderCode", orderCode);

        PayResp cancelled = new PayResp();
        // -2 is the WeChat SDK's user-cancel code. It gives the 取消支付 toast, and the state is still
        // 0 after 500 ms.
        cancelled.errCode = -2;
        answerWeChat(cancelled);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(0L, ((Number) order.get("state")).longValue());

        // only a test can make the payment succeed
        PayResp paid = new PayResp();
        // 0 is the SDK's success code. The loop below polls for up to 5 s until the state leaves
        // 0, then expects it to be 1.
        paid.errCode = 0;
        answerWeChat(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        for (long end = System.currentTimeMillis() + 5000; ((Number) order.get("state")).longValue() == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(1L, ((Number) order.get("state")).longValue());
    }

    @Test
    public void couponPickerAsksForOneThenReturnsIt() throws Exception {
        Map<String, Object> ticket = new HashMap<String, Object>();
        ticket.put("id", 7);
        ticket.put("registerId", 1);
        ticket.put("name", "保养代金券");
        ticket.put("price", 50);
        ticket.put("used", 0);
        StandinServer.store().table("userTickets").add(ticket);

        final Activity picker = Robolectric.buildActivity(selectTicketActivity.class).setup().get();
        waitFor("the coupons", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) picker.findViewById(R.id.lv_select_ticket);
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // Confirming with nothing selected leaves the picker open.
        picker.findViewById(R.id.tv_qrkq).performClick();
        assertFalse(picker.isFinishing());
        click((ListView) picker.findViewById(R.id.lv_select_ticket), 0);
        picker.findViewById(R.id.tv_qrkq).performClick();
        // Once the coupon is picked, confirming sets result code 50 and passes the coupon id as
        // the string "7".
        assertEquals(50, shadowOf(picker).getResultCode());
        assertEquals("7", shadowOf(picker).getResultIntent().getStringExtra("ticketId"));
    }

    private static void answerWeChat(PayResp resp) {
        // Builds the WeChat entry screen with an empty intent, calls onResp directly, then idles
        // the looper so the work it posts runs.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        entry.onResp(resp);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Builds the screen the caller started for a result. */
    private static Activity pick(Activity caller) {
        // Peeks without consuming, and loads the target class by its component name.
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        try {
            return Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the picked screen's result back to its caller. */
    private static void returnTo(Activity caller, Activity picked) {
        // Consumes the for-result intent and delivers the picked screen's result code and data
        // against it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    private static void click(ListView list, int position) {
        // Measuring with a 0 spec (unspecified) and laying out at 720 by 4000 px makes the list
        // create row views. getChildAt(position) then returns the clicked row only while rows fit
        // in that height with no scroll offset.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
}
