package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.entity.WashCardBean;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandinServer;

/** J08: car-wash shops, from the home list to an unpaid payment. */
@RunWith(RobolectricTestRunner.class)
public class WashShopTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        StandinServer.stop();
    }

    @Test
    public void listedShopSellsPickedProductsAndPaymentStaysUnpaid() throws Exception {
        final HomeWashCarActivity list = Robolectric.buildActivity(HomeWashCarActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS); // the list's delayed first pull
        waitFor("shops", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        assertEquals(StandinServer.store().table("shops").size(), rows.getAdapter().getCount());
        int washShop = 0;
        while (((WashCardBean) rows.getAdapter().getItem(washShop)).getId() != 1) {
            washShop++;
        }
        rows.performItemClick(null, washShop, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(1L, detail.getLongExtra("businessId", 0));

        final BusineDetailWashCarActivity shop = Robolectric.buildActivity(BusineDetailWashCarActivity.class, detail).setup().get();
        final ExpandableListView products = (ExpandableListView) shop.findViewById(R.id.product_list);
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                return products.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        assertEquals("洁亮洗车", ((TextView) shop.findViewById(R.id.b_name_tv)).getText().toString());
        products.performItemClick(null, 0, 0);
        TextView total = (TextView) shop.findViewById(R.id.price_tv);
        assertEquals(70.0, Double.parseDouble(total.getText().toString()), 0.001);

        shop.findViewById(R.id.buy_tv).performClick();
        waitFor("payment choice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        Map<String, Object> order = StandinServer.store().table("orders").get(0);
        assertEquals(70.0, ((Number) order.get("price")).doubleValue(), 0.001);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        waitFor("Alipay answer", new Callable<Boolean>() {
            public Boolean call() {
                return shop.isFinishing();
            }
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Number) order.get("state")).longValue());
    }
}
