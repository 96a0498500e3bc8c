package com.zallero.yangchedou;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/** A maintenance record's detail, as the older record list opens it. */
@RunWith(RobolectricTestRunner.class)
public class My_MaintainRecord_DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The list (MY035, pic read as 'a|b' text) cannot parse the {pic} list MaintainRecordActivity reads from the same call; its detail opens with the "mdate" the list sends. */
    @Test
    public void recordDetailShowsThatDaysService() throws Exception {
        Map<String, Object> paid = My_OrderListActivityTest.order(1, 150);
        Bundle fromList = new Bundle();
        fromList.putString("mdate", (String) paid.get("createDate"));
        final Activity detail = Robolectric.buildActivity(My_MaintainRecord_DetailActivity.class,
                new Intent().putExtras(fromList)).setup().get();
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.tv_business_name) != null;
            }
        });
        assertEquals("和平养车中心", text(detail, R.id.tv_business_name));
        assertEquals("王经理", text(detail, R.id.tv_worker));
        assertEquals("小保养套餐", text(detail, R.id.tv_memo));
        assertEquals(paid.get("createDate"), text(detail, R.id.tv_mdate));
    }
}
