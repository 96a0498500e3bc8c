/*
 * Tests the cateId 3 article list of Home_Maintain_HelperActivity against StandinServer: paging
 * through the footer, pull-to-refresh through touches on the list, and the error page with retry
 * while the server is down. open builds the screen into screen, and waitForList polls until the
 * list view is shown. Adapter counts take off 2, for the header at position 0 and the footer at
 * the last position.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallero.yangchedou.common.AutoListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/**
 * The loading pager and the refresh/load-more list as a list screen drives them: the
 * 金牌技师 article list (cateId 3), opened the way the home page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingListTest {

    /**
     * Set by open and read by waitForList and the error test.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilItIsShort() throws Exception {
        // Five more articles in cateId 3; with the two that the third test finds when nothing is
        // added, that makes 7 rows.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> article = new HashMap<String, Object>();
            article.put("id", 100 + i);
            article.put("type", 1);
            article.put("cateId", 3);
            article.put("title", "技师问答" + i);
            article.put("icon", "");
            article.put("date", "2024-04-0" + (i + 1));
            article.put("memo", "");
            StandinServer.store().table("articles").add(article);
        }
        open();
        final AutoListView list = waitForList();
        // The first page holds 6 of the 7, so the footer still offers more.
        assertEquals(6, list.getAdapter().getCount() - 2);
        assertEquals("加载更多", footerTip(list));

        footer(list).performClick();

        TestSupport.waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second page adds the one remaining row, and being short it ends the loading.
                return list.getAdapter().getCount() - 2 == 7;
            }
        });
        assertEquals("已加载全部", footerTip(list));
    }

    @Test
    public void pullDownRefreshesAndTheScreenEndsIt() throws Exception {
        open();
        AutoListView list = waitForList();
        final TextView tip = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alv_header_tip);

        // Pressing at y 0, dragging to 1000 and releasing pulls the header down far enough to
        // start a refresh.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 1000);
        touch(list, MotionEvent.ACTION_UP, 1000);

        // The tip changes at release and goes back only when the screen's own load ends.
        assertEquals("正在刷新...", tip.getText().toString());
        TestSupport.waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下拉刷新".equals(tip.getText().toString());
            }
        });
    }

    @Test
    public void failedLoadShowsTheErrorPageAndRetryLoads() throws Exception {
        // Stopped before open, so the first load fails.
        TestSupport.stopServer();
        open();
        final View retry = screen.findViewById(R.id.loadpage_retry);
        TestSupport.waitFor("the error page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.isShown();
            }
        });

        // Restarted before retry is clicked, so the retry's load finds the two articles.
        TestSupport.startServer();
        retry.performClick();

        assertEquals(2, waitForList().getAdapter().getCount() - 2);
        // The retry view's parent, the error page, ends up hidden.
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_Maintain_HelperActivity.class);
        intent.putExtra("cateId", 3);
        screen = Robolectric.buildActivity(Home_Maintain_HelperActivity.class, intent).setup().get();
    }

    private AutoListView waitForList() throws Exception {
        TestSupport.waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = screen.findViewById(R.id.alv_list);
                return list != null && list.isShown();
            }
        });
        return (AutoListView) screen.findViewById(R.id.alv_list);
    }

    private static View footer(AutoListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static String footerTip(AutoListView list) {
        return ((TextView) footer(list).findViewById(R.id.alv_footer_tip)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 10 and only y varies, and each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
