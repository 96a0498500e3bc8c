package com.zallero.yangchedou.xl_activity;

import static com.zallero.yangchedou.My_OrderListActivityTest.find;
import static com.zallero.yangchedou.My_OrderListActivityTest.order;
import static com.zallero.yangchedou.My_OrderListActivityTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.zallero.yangchedou.CommentActivity;
import com.zallero.yangchedou.My_Maintain_PhotoActivity;
import com.zallero.yangchedou.My_ServicePlanActivity;
import com.zallero.yangchedou.My_ServicePlan_DetailActivity;
import com.zallero.yangchedou.OrderRecordActivity;
import com.zallero.yangchedou.OrderRecordDetailActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Maintenance and repair records, their pictures and comments, reservations, the service plan. */
@RunWith(RobolectricTestRunner.class)
public class MaintainRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Takes and consumes the intent that from started most recently, asserts its target class, and
     * runs that screen through setup. If nothing was started, the intent is null and getComponent
     * throws.
     */
    private static Activity next(Activity from, Class<?> expected) {
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), in).setup().get();
    }

    @Test
    public void repairRecordOpensItsPictures() throws Exception {
        // the seeded user's finished maintenance
        Activity list = Robolectric.buildActivity(MaintainRecordActivity.class).setup().get();
        waitText(list, "商家名称：和平养车中心");
        waitText(list, "订单状态：已完成");
        waitText(list, "查看更多");
        find(list.getWindow().getDecorView(), "查看更多").performClick();

        final Activity more = next(list, LookMoreActivity.class);
        final RecyclerView rv = (RecyclerView) more.findViewById(R.id.recyclerView);
        // Waits until the outer list has one record and has laid out one child. Only then can that
        // child's inner RecyclerView be read for its single picture.
        TestSupport.waitFor("pictures", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1;
            }
        });
        RecyclerView pics = (RecyclerView) rv.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(1, pics.getAdapter().getItemCount());
    }

    @Test
    public void photoRecordCommentShowsOnReturn() throws Exception {
        Activity photos = Robolectric.buildActivity(My_Maintain_PhotoActivity.class).setup().get();
        waitText(photos, "等待评价");
        android.view.View row = find(photos.getWindow().getDecorView(), "等待评价");
        // Climbs from the found text view to the enclosing linear_ll row, so the click goes to
        // that row rather than to the text.
        while (row.getId() != R.id.linear_ll) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();

        // The screen was started for a result. Its intent is kept to identify the request when the
        // result is returned below.
        Intent in = shadowOf(photos).getNextStartedActivityForResult().intent;
        final Activity comment = Robolectric.buildActivity(CommentActivity.class, in).setup().get();
        assertNotNull(find(comment.getWindow().getDecorView(), "商家名称：和平养车中心"));
        ((EditText) comment.findViewById(R.id.comment_content_et)).setText("技师 很专业");
        comment.findViewById(R.id.sure_btn_tv).performClick();
        // The comment screen finishing is taken as the sign that the comment was sent.
        TestSupport.waitFor("comment sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comment.isFinishing();
            }
        });
        // Even a RESULT_CANCELED result with no data is enough for the photo list to show the new
        // comment, as the wait on the next line asserts.
        shadowOf(photos).receiveResult(in, Activity.RESULT_CANCELED, null);
        waitText(photos, "技师 很专业");
    }

    @Test
    public void servicePlanTableFollowsTheMileage() throws Exception {
        Activity plan = Robolectric.buildActivity(My_ServicePlanActivity.class).setup().get();
        ((EditText) plan.findViewById(R.id.et_mileage)).setText("12000");
        ((EditText) plan.findViewById(R.id.et_car_type)).setText("速腾");
        // Mileage 12000 and type 速腾 are queried. The detail table must then show the maintenance
        // item and the value 15000.
        plan.findViewById(R.id.btn_query).performClick();
        Activity table = next(plan, My_ServicePlan_DetailActivity.class);
        waitText(table, "更换机油机滤");
        waitText(table, "15000");
    }

    @Test
    public void reservationIsCancelledFromItsDetail() throws Exception {
        // The test later polls this map until state becomes 3, so it relies on the map being the
        // stored row itself.
        final Map<String, Object> o = order(1, 299);
        Activity list = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        // Advances the main looper's clock by 300 ms so that delayed work scheduled by the screen
        // can run before the text wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitText(list, "订单状态：已预约");
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // Position 1 is used because the seeded finished maintenance takes position 0.
        // getChildAt(1) supplies that row's view.
        lv.performItemClick(lv.getChildAt(1), 1, 1); // after the seeded finished maintenance
        Activity detail = next(list, OrderRecordDetailActivity.class);
        waitText(detail, "编号：" + o.get("orderCode"));
        detail.findViewById(R.id.sure_btn_tv).performClick();
        // btn_pos is the confirming button of the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestSupport.waitFor("cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Number) o.get("state")).intValue() == 3;
            }
        });
        // A new list screen is built after the cancel so the list is loaded fresh and shows 已取消.
        list = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitText(list, "订单状态：已取消");
    }
}
