package com.zallero.yangchedou.xl_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A holiday-notice banner opens its picture. */
@RunWith(RobolectricTestRunner.class)
public class HolidayActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void noticeShowsTheBannersPicture() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.http_path) + "upload/adp/holiday.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolidayActivity.class).putExtra("url", url);
        HolidayActivity screen = Robolectric.buildActivity(HolidayActivity.class, intent).setup().get();
        final ImageView picture = (ImageView) screen.findViewById(R.id.holiday_iv);
        // The placeholder can be shown first, so the wait ends only when the drawable was not
        // created from no_pic, meaning the fetched picture has been set.
        TestSupport.waitFor("the picture", () -> {
            Drawable shown = picture.getDrawable();
            return shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.no_pic;
        });
        assertEquals("放假详情", ((TextView) screen.findViewById(R.id.bar_title_text)).getText().toString());
    }
}
