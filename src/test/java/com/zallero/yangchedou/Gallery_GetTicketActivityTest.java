/*
 * Logged-in tests of claiming the free offer. open() builds the offer screen and waits for its
 * claim button. claim() taps it and returns the text of the toast that answers. Results are
 * checked on screen and in the store's freeTickets table: the claimed ticket shows in the user's
 * free tickets with a QR picture carrying its code, a second claim is refused, and a slow answer
 * still shows success.
 */
package com.zallero.yangchedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

/** Claiming the free offer and finding it among my free tickets. */
@RunWith(RobolectricTestRunner.class)
public class Gallery_GetTicketActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static Gallery_GetTicketActivity open() throws Exception {
        final Gallery_GetTicketActivity offer = Robolectric.buildActivity(Gallery_GetTicketActivity.class).setup().get();
        TestSupport.waitFor("the offer", () -> offer.findViewById(R.id.tv_receive) != null);
        return offer;
    }

    /** Taps 领取 and waits for the toast of its answer. */
    private static String claim(Gallery_GetTicketActivity offer) throws Exception {
        // Counting toasts before the tap means an earlier toast, such as the first claim's answer,
        // is not mistaken for this one.
        final int shown = ShadowToast.shownToastCount();
        offer.findViewById(R.id.tv_receive).performClick();
        TestSupport.waitFor("the claim's answer", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void claimedFreeTicketIsAmongMine() throws Exception {
        Gallery_GetTicketActivity offer = open();
        assertEquals("免费洗车一次", ((TextView) offer.findViewById(R.id.tv_goods)).getText().toString());
        assertEquals("领取成功", claim(offer));

        final My_freeTicketActivity mine = Robolectric.buildActivity(My_freeTicketActivity.class).setup().get();
        TestSupport.waitFor("my free tickets", () -> mine.findViewById(R.id.alv_list) != null);
        ListView list = (ListView) mine.findViewById(R.id.alv_list);
        // Reads the first data row, after the header views, of the user's free ticket list.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("免费洗车一次", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // its QR code opens in the viewer: the picture of this ticket
        row.findViewById(R.id.iv_image).performClick();
        String[] pictures = shadowOf(mine).getNextStartedActivity().getStringArrayExtra("image_urls");
        // The first picture URL must contain the code stored on the only claimed ticket, so the
        // viewer shows this ticket's own QR code.
        assertTrue(pictures[0].contains((String) StandinServer.store().table("freeTickets").get(0).get("code")));
    }

    @Test
    public void secondClaimIsRefused() throws Exception {
        Gallery_GetTicketActivity offer = open();
        claim(offer);

        assertEquals("已领取", claim(offer));
        // The refused second claim leaves exactly one row in freeTickets.
        assertEquals(1, StandinServer.store().table("freeTickets").size());
    }

    @Test
    public void slowClaimShowsItsOwnAnswer() throws Exception {
        Gallery_GetTicketActivity offer = open();
        final int shown = ShadowToast.shownToastCount();
        // the stand-in answers only after the tap has been handled
        synchronized (StandinServer.store()) {
            offer.findViewById(R.id.tv_receive).performClick();
        }
        TestSupport.waitFor("the claim's answer", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }
}
