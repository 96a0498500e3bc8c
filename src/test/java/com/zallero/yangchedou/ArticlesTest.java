/*
 * Checks the article and notice screens against the records in StandinServer.store(). Tests either
 * open a list and follow a row into its detail or web page, or seed extra articles and page
 * through them. Waiting and clicking go through OtherShopKindsTest's helpers (waitFor, shows, tap,
 * next). text() supplies the exact-text conditions those waits poll. Each test starts the server
 * in setUp and stops it in tearDown.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Car-care articles and notices; the traffic-violation and audio web pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Builds a polling condition that is true only once the view with this id exists and its text
     * equals value exactly. A missing view counts as false rather than throwing, so polling can
     * start before the layout is inflated. An id that names a non-TextView view throws
     * ClassCastException.
     */
    static Callable<Boolean> text(final Activity a, final int id, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView t = (TextView) a.findViewById(id);
                return t != null && value.equals(t.getText().toString());
            }
        };
    }

    @Test
    public void masterTechnicianArticlesListAndOpen() throws Exception {
        final Activity a = Robolectric.buildActivity(Home_Maintain_HelperActivity.class,
                new Intent().putExtra("cateId", 3)).setup().get();
        OtherShopKindsTest.waitFor("articles", OtherShopKindsTest.shows(a, R.id.alv_list, 0));
        OtherShopKindsTest.waitFor("title", text(a, R.id.tv_title, "金牌技师"));
        ListView list = (ListView) a.findViewById(R.id.alv_list);
        // The adapter carries two entries beyond the article rows, so subtracting 2 leaves the
        // data rows. Category 3 is expected to hold exactly two articles here.
        assertEquals(2, list.getAdapter().getCount() - 2);

        OtherShopKindsTest.tap(list, 2);
        // The detail is checked against whatever record the started intent's newsId names. The
        // test therefore does not depend on which article sits at adapter position 2.
        Intent in = OtherShopKindsTest.next(a, Zixunxiangqing.class);
        final Activity detail = Robolectric.buildActivity(Zixunxiangqing.class, in).setup().get();
        // The lookup key is the intent's string extra, while the seeded ids are numbers. The
        // store's find must therefore match the two by value.
        Map<String, Object> article = StandinServer.store().find("articles", "id", in.getStringExtra("newsId"));
        OtherShopKindsTest.waitFor("article", text(detail, R.id.tv_title, (String) article.get("title")));
        assertEquals(article.get("memo"), ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void noticesListAndOpenTheirPage() throws Exception {
        final Activity a = Robolectric.buildActivity(Home_NoticeActivity.class).setup().get();
        OtherShopKindsTest.waitFor("notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = (ListView) a.findViewById(R.id.lv_list);
                // The wait ends only when the adapter count is exactly 2 and the names helper
                // reports nothing. A list that is still empty, or that holds more entries, keeps
                // the condition false.
                return l != null && OtherShopKindsTest.names(l).isEmpty() && l.getAdapter().getCount() == 2;
            }
        });
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // A fresh row is built with a null convertView, so its title can be read without the list
        // being laid out. That title is then the key for finding the notice record, whose memo
        // must equal the URL handed to OpenWeb.
        String title = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString();
        OtherShopKindsTest.tap(list, 1);
        String url = OtherShopKindsTest.next(a, OpenWeb.class).getStringExtra("url");
        assertEquals(StandinServer.store().find("articles", "title", title).get("memo"), url);
        assertEquals(true, url.startsWith("http"));
    }

    @Test
    public void articlesPageBySix() throws Exception {
        // Five category-3 articles are appended to the live table before the screen is built, so
        // its first request already sees them. Together with the two from the seed that makes
        // seven: the first page shows 6, the second shows the remaining 1 (7 in all), and the
        // footer then reports that everything is loaded.
        List<Map<String, Object>> articles = StandinServer.store().table("articles");
        for (int i = 0; i < 5; i++) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("id", 20 + i);
            r.put("type", 1);
            r.put("cateId", 3);
            r.put("title", "金牌技师: 第" + i + "讲");
            r.put("icon", "img/news.png");
            r.put("date", "2024-04-0" + (i + 1));
            r.put("memo", "内容" + i);
            articles.add(r);
        }
        final Home_Maintain_HelperActivity a = Robolectric.buildActivity(Home_Maintain_HelperActivity.class,
                new Intent().putExtra("cateId", 3)).setup().get();
        final Callable<Integer> rows = new Callable<Integer>() {
            @Override
            public Integer call() {
                ListView l = (ListView) a.findViewById(R.id.alv_list);
                // Returns -1 while the list or its adapter is missing, so the page conditions stay
                // false instead of throwing. Subtracting 2 removes the two non-article entries.
                return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 2;
            }
        };
        OtherShopKindsTest.waitFor("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows.call() == 6;
            }
        });
        // Calls the screen's load-more handler directly rather than scrolling, asking for the page
        // after the first six.
        a.onLoad();
        OtherShopKindsTest.waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows.call() == 7;
            }
        });
        OtherShopKindsTest.waitFor("all loaded", text(a, R.id.alv_footer_tip, "已加载全部"));
    }

    @Test
    public void trafficViolationsAndAudioOpenTheirPagesWithTheirTitles() throws Exception {
        // Each case holds the intent's "from" value, the title the screen must show and the URL
        // its WebView must load last.
        for (String[] c : Arrays.asList(new String[] {"weizhang", "违章查询", "http://liaoning.weizhangwang.com/"},
                new String[] {"ting", "喜马拉雅", "http://m.ximalaya.com"})) {
            Activity a = Robolectric.buildActivity(Home_Query_TrafficViolations.class,
                    new Intent().putExtra("from", c[0])).setup().get();
            assertEquals(c[1], ((TextView) a.findViewById(R.id.fuwuxuanze)).getText().toString());
            assertEquals(c[2], shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
        }
    }
}
