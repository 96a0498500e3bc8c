/*
 * Checks the points and balance ledgers and the points mall with Robolectric against
 * StandinServer's store. Each test starts the server and logs in, and setUp then adds two points
 * rows for registerId 1; tearDown stops the server. open launches the ledger screen with its node
 * and sum extras, waits for the list, checks the sum header, and inflates every data row through
 * the adapter. The tests then read each row's text by view id.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandinServer;

/** My points and balance with their ledgers, and the points mall. */
@RunWith(RobolectricTestRunner.class)
public class My_Point_PriceActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        // Both values are stored positive, yet the test expects -100 and +1, so the sign shown
        // does not come from the stored value.
        entry("points", "签到奖励", 1);
        entry("points", "积分商城消费", 100);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static void entry(String ledger, String title, long value) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("registerId", 1L);
        row.put("title", title);
        row.put("value", value);
        row.put("date", "2024-03-01 10:00:00");
        StandinServer.store().table(ledger).add(row);
    }

    /** Starts the ledger as MyActivity does and returns its rows' views. */
    private View[] open(String node, String sum) throws Exception {
        final My_Point_PriceActivity screen = Robolectric.buildActivity(My_Point_PriceActivity.class,
                new Intent().putExtra("node", node).putExtra("sum", sum)).setup().get();
        TestSupport.waitFor("the ledger", () -> screen.findViewById(R.id.alv_plist) != null);
        assertEquals(sum, ((TextView) screen.findViewById(R.id.tv_sum)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.alv_plist);
        // Headers and footers share the adapter with the data rows: an adapter count of 3 with one
        // header and no footer gives 2 rows.
        View[] rows = new View[list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        for (int i = 0; i < rows.length; i++) {
            // Positions are shifted past the headers, and a null convertView makes the adapter
            // build a fresh view for each row.
            rows[i] = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myPointsShowTheirLedgerWithSpendingMinus() throws Exception {
        View[] rows = open("MY032", "20");

        assertEquals(2, rows.length);
        assertEquals("积分商城消费", text(rows[0], R.id.tv_title));
        // Row 0 is the spending added second in setUp, so the ledger lists the latest entry first.
        assertEquals("-100", text(rows[0], R.id.tv_value));
        assertEquals("+1", text(rows[1], R.id.tv_value));
    }

    @Test
    public void myBalanceShowsTheBalanceLedgerNotThePoints() throws Exception {
        // MY033 selects the balance ledger, so the two points rows added in setUp are not among
        // these rows.
        View[] rows = open("MY033", "120");

        // the seeded user's two spendings, the latest first
        assertEquals(2, rows.length);
        assertEquals("补胎消费", text(rows[0], R.id.tv_title));
        assertEquals("-30", text(rows[0], R.id.tv_value));
    }

    @Test
    public void mallListsItsGoodsWithTheirPoints() throws Exception {
        final My_Integral_MallActivity mall = Robolectric.buildActivity(My_Integral_MallActivity.class).setup().get();
        TestSupport.waitFor("the goods", () -> mall.findViewById(R.id.alv_list) != null);
        ListView list = (ListView) mall.findViewById(R.id.alv_list);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("车载香薰", text(first, R.id.tv_title));
        assertEquals("300", text(first, R.id.tv_integral));
    }
}
