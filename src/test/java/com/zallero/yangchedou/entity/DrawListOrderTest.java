/*
 * Parses a drawlist answer with Gson into xl_HP096 and checks that its DrawlistBean entries have a
 * natural order by draw_id ascending. Ids 7, 2 and 5 come out as 2, 5, 7, and a bean compares
 * equal to itself.
 */
package com.zallero.yangchedou.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawListOrderTest {

    @Test
    public void prizesOfADrawSortByDrawIdAscending() {
        xl_HP096 answer = new Gson().fromJson("{\"success\":true,\"drawlist\":["
                + "{\"draw_id\":7,\"draw_name\":\"洗车券\"},"
                + "{\"draw_id\":2,\"draw_name\":\"积分\"},"
                + "{\"draw_id\":5,\"draw_name\":\"保养券\"}]}", xl_HP096.class);
        List<xl_HP096.DrawlistBean> draws = answer.getDrawlist();

        // Collections.sort uses compareTo, so DrawlistBean must be Comparable; no comparator is
        // given.
        Collections.sort(draws);

        assertEquals("积分", draws.get(0).getDraw_name());
        assertEquals("保养券", draws.get(1).getDraw_name());
        assertEquals("洗车券", draws.get(2).getDraw_name());
        assertEquals(0, draws.get(0).compareTo(draws.get(0)));
    }
}
