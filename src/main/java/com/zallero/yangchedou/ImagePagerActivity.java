/*
 * Shows a swipeable pager of images whose relative paths come in the EXTRA_IMAGE_URLS array. Each
 * page is an ImageDetailFragment for http_path plus the path. A text indicator shows the current
 * page and total. The start page comes from EXTRA_IMAGE_INDEX, but a position saved across
 * recreation overrides it.
 */
package com.zallero.yangchedou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.zallero.yangchedou.fragment.ImageDetailFragment;
import com.zallero.yangchedou.view.ViewPagerFixed;

/**
 * Image detail pager with a page indicator.
 */

public class ImagePagerActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String STATE_POSITION = "STATE_POSITION";
    private ViewPagerFixed mPager;
    private TextView indicator;
    private int pagerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_pager_layout);

        mPager = (ViewPagerFixed) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String[] files = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), files);
        mPager.setAdapter(mAdapter);

        // The indicator starts at "1 of total"; onPageSelected rewrites it whenever the selected
        // page changes.
        indicator.setText(getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount()));

        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText(getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount()));
            }
        });
        // After recreation, the saved position wins over the intent index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing array gives an empty pager rather than a NullPointerException.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Paths are relative; the server base from http_path is prefixed here for each page.
            String url = getString(R.string.http_path) + fileList[position];
            return ImageDetailFragment.newInstance(url);
        }

    }

    @Override
    protected void onDestroy() {
        //通知垃圾回收器立即回收
        System.gc();
        super.onDestroy();
    }
}
