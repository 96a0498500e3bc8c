/*
 * Opens each web page activity and checks the address its WebView loads and the JavaScript bridge
 * it registers. It then calls bridge methods directly, as a page's script would, and checks the
 * orders they leave in StandinServer's store and the screens they start. open builds an activity
 * with setup, and web gives the Robolectric shadow of its WebView with id web. lastOrder returns
 * the newest row of the orders table, or null when it is empty.
 */
package com.zallero.yangchedou;

import static com.zallero.yangchedou.My_OrderListActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** The web pages, the address each loads and the JavaScript bridges their pages call. */
@RunWith(RobolectricTestRunner.class)
public class OpenWebTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static Activity open(Class<? extends Activity> page, Intent in) {
        return Robolectric.buildActivity(page, in).setup().get();
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web));
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = StandinServer.store().table("orders");
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> goods(Map<String, Object> o) {
        // Reads the first goods entry of an order, taking goods to be a list of maps.
        return ((List<Map<String, Object>>) o.get("goods")).get(0);
    }

    @Test
    public void pageOrdersAPackageThroughItsBridge() throws Exception {
        String about = serverUrl("upload/aboutus.action");
        Activity page = open(OpenWeb.class, new Intent().putExtra("url", about).putExtra("title", "关于我们"));
        // OpenWeb loads the url extra exactly as given.
        assertEquals(about, web(page).getLastLoadedUrl());

        JavaScriptinterface bridge = (JavaScriptinterface) web(page).getJavascriptInterface("android");
        // A count of 2 at 25.0 gives the order price 50, stored as a long.
        bridge.showInfoFromJsOrderUp("2", "25.0", "1", 0L);
        Map<String, Object> o = lastOrder();
        assertEquals(50L, o.get("price"));
        assertEquals("2", String.valueOf(goods(o).get("goods_count")));
        // getNextStartedActivity removes the intent it returns, so each check sees the next start
        // in order.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(mainTianComboOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is handed the new order by its orderCode.
        assertEquals(o.get("orderCode"), next.getStringExtra("orderCode"));
    }

    private static String serverUrl(String path) {
        // Prefixes the path with the app's http_path string resource.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.http_path) + path;
    }

    @Test
    public void eachPageLoadsItsAddressWithTheSessionAndRegistersItsBridge() {
        // Pages opened without a url extra add the user's id 1 and a registerToken parameter,
        // under registerIdMy or registerId; the token's value is not checked.
        String session = "registerId=1&registerToken=";
        Activity shop = open(OpenWeb.class, new Intent());
        assertTrue(web(shop).getLastLoadedUrl(), web(shop).getLastLoadedUrl().contains("/AppHTML/xiaoList.html?registerIdMy=1&registerToken="));

        // OpenWebHdA puts its activity code XCHD1 in the address as activily_code.
        Activity hd = open(OpenWebHdA.class, new Intent());
        assertTrue(web(hd).getLastLoadedUrl().contains("XCHD1.html?activily_code=XCHD1&registerIdMy=1&registerToken="));
        assertTrue(web(hd).getJavascriptInterface("android") instanceof JavaScriptinterfaceHd);

        Activity campaigns = open(OpenWebHouDong.class, new Intent());
        assertTrue(web(campaigns).getLastLoadedUrl().contains("my_order_houdong.html?" + session));
        assertTrue(web(campaigns).getJavascriptInterface("android") instanceof JavaScriptinterfaceHouDong);

        Activity orders = open(OpenWebTui.class, new Intent());
        assertTrue(web(orders).getLastLoadedUrl().contains("my_order.html?" + session));
        assertTrue(web(orders).getJavascriptInterface("android") instanceof JavaScriptinterfacetui);

        // The pickcode extra is sent as the packcode parameter, and bussinessId is passed through.
        Activity beauty = open(OpenWebXiaoView.class, new Intent().putExtra("pickcode", "P7").putExtra("bussinessId", "3"));
        assertTrue(web(beauty).getLastLoadedUrl().contains("tv_xiao_js.html?bussinessId=3&packcode=P7&" + session));
        assertTrue(web(beauty).getJavascriptInterface("android") instanceof JavaScriptinterfaceXiaoView);

        String banner = serverUrl("share/XCHD5");
        Activity r = open(OpenWebR.class, new Intent().putExtra("url", banner));
        assertEquals(banner, web(r).getLastLoadedUrl());
        Activity titled = open(OpenWeb_Title.class, new Intent().putExtra("url", banner));
        assertEquals(banner, web(titled).getLastLoadedUrl());
        // OpenWeb_Title registers two bridges, under goods and demo.
        assertTrue(web(titled).getJavascriptInterface("goods") != null && web(titled).getJavascriptInterface("demo") != null);
    }

    @Test
    public void campaignPageOrdersAPackageOfAThousandOrMore() throws Exception {
        Activity page = open(OpenWebHouDong.class, new Intent());
        JavaScriptinterfaceHouDong bridge = (JavaScriptinterfaceHouDong) web(page).getJavascriptInterface("android");
        // 2 x 600 gives 1200, and this order opens orderInfoActivity, while the 50 order in the
        // first test opens mainTianComboOrderInfoActivity.
        bridge.showInfoFromJsOrderUp("2", "600", "1", 0L);
        Map<String, Object> o = lastOrder();
        assertEquals(1200L, o.get("price"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(orderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.get("orderCode"), next.getStringExtra("orderCode"));
    }

    @Test
    public void campaignOrdersAreCancelledAndPaidUnpaid() throws Exception {
        // Both orders come from My_OrderListActivityTest's order helper and are read back through
        // the same maps.
        final Map<String, Object> cancelled = order(0, 60);
        final Map<String, Object> unpaid = order(0, 80);
        final Activity page = open(OpenWebHouDong.class, new Intent());
        JavaScriptinterfaceHouDong bridge = (JavaScriptinterfaceHouDong) web(page).getJavascriptInterface("android");

        bridge.showInfoFromJsQuXiaoDd(String.valueOf(cancelled.get("id")));
        TestSupport.waitFor("cancel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cancel bridge takes the order id as a string, and the wait ends when the
                // order's state is 3.
                return ((Number) cancelled.get("state")).intValue() == 3;
            }
        });

        bridge.showInfoFromJsFuKuan((String) unpaid.get("orderCode"));
        // The pay bridge offers its ways in a list dialog; item 1 is chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.waitFor("unpaid answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the failure toast and the page finishing.
                return "支付失败".equals(ShadowToast.getTextOfLatestToast()) && page.isFinishing();
            }
        });
        // The failed payment leaves the order unpaid at state 0.
        assertEquals(0, ((Number) unpaid.get("state")).intValue());
    }

    @Test
    public void bridgesOrderBeautyPackagesShareAndOpenNativeScreens() throws Exception {
        Activity beauty = open(OpenWebXiaoView.class, new Intent().putExtra("pickcode", "P7").putExtra("bussinessId", "3"));
        JavaScriptinterfaceXiaoView xiao = (JavaScriptinterfaceXiaoView) web(beauty).getJavascriptInterface("android");
        // The last argument sets the order's businessId: 3 makes a beauty order with businessId 3,
        // while 0 below makes a campaign order.
        xiao.showInfoFromJsOrderUp("1", "88", "2", "3");
        assertEquals("beauty", lastOrder().get("type"));
        assertEquals(3L, lastOrder().get("businessId"));
        Intent next = shadowOf(beauty).getNextStartedActivity();
        assertEquals(lastOrder().get("orderCode"), next.getStringExtra("orderCode"));
        xiao.showInfoFromJsOrderUp("1", "88", "2", "0");
        assertEquals("campaign", lastOrder().get("type"));

        Activity orders = open(OpenWebTui.class, new Intent());
        JavaScriptinterfacetui tui = (JavaScriptinterfacetui) web(orders).getJavascriptInterface("android");
        // The order id arrives as a string and is passed on as the int extra orderId.
        tui.showInfoFromJsFuKuan("5");
        next = shadowOf(orders).getNextStartedActivity();
        assertEquals(My_Order_DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("orderId", 0));
        tui.showInfoFromJsXiaoView("P9");
        // Viewing a package hands its code on as the pickcode extra.
        assertEquals("P9", shadowOf(orders).getNextStartedActivity().getStringExtra("pickcode"));

        Activity hd = open(OpenWebHdA.class, new Intent());
        ((JavaScriptinterfaceHd) web(hd).getJavascriptInterface("android"))
                .showInfoFromJs("img/hd5.png", "http://share.example/XCHD1", "洗车活动", "一起来洗车");
        // Sharing saves XCHD1 under share_active_code in the shared data.
        assertEquals("XCHD1", GetSharedData.GetData(hd, "share_active_code", ""));
        TestSupport.waitFor("share handed to WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The share counts as handed off once the latest dialog is no longer showing.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
