package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.entity.WashCardBean;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandinServer;

/** J09: maintenance shops, from the home list to the booked items' order. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepShopTest {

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
    public void pickedItemCountsReachTheOrder() throws Exception {
        final HomeUpkeepActivity list = Robolectric.buildActivity(HomeUpkeepActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS); // the list's delayed first pull
        waitFor("shops", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        int upkeepShop = 0;
        while (((WashCardBean) rows.getAdapter().getItem(upkeepShop)).getId() != 3) {
            upkeepShop++;
        }
        rows.performItemClick(null, upkeepShop, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();

        final BusineDetailUpkeepActivity shop = Robolectric.buildActivity(BusineDetailUpkeepActivity.class, detail).setup().get();
        final ExpandableListView products = (ExpandableListView) shop.findViewById(R.id.product_list);
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                return products.getExpandableListAdapter() != null && products.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        products.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View firstItem = products.getChildAt(1);
        firstItem.findViewById(R.id.tv_child_add).performClick();
        firstItem.findViewById(R.id.tv_child_add).performClick();
        firstItem.findViewById(R.id.tv_child_less).performClick();
        assertEquals("1", ((TextView) firstItem.findViewById(R.id.tv_child_num)).getText().toString());
        assertEquals("299.00", ((TextView) shop.findViewById(R.id.price_tv)).getText().toString());

        shop.findViewById(R.id.buy_tv).performClick();
        waitFor("order confirmation", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(shop).peekNextStartedActivity() != null;
            }
        });
        Intent confirm = shadowOf(shop).getNextStartedActivity();
        assertEquals(orderInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("299.00", confirm.getStringExtra("total_price"));
        Map<String, Object> order = StandinServer.store().table("orders").get(0);
        assertEquals(confirm.getStringExtra("orderCode"), order.get("orderCode"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> goods = (List<Map<String, Object>>) order.get("goods");
        assertEquals(1, goods.size());
        assertEquals(1L, ((Number) goods.get(0).get("goods_count")).longValue());
    }
}
