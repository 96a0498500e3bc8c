/*
 * Pages through a fixed list of views supplied by the caller, where each page's key object is the
 * view itself. instantiateItem adds the page's view to the pager, and destroyItem removes the view
 * at the same position.
 */
package com.zallero.yangchedou.xl_adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<View> list_view = new ArrayList<>();

    public MyPagerAdapter(List list_view) {
        this.list_view = list_view;
    }

    @Override
    public int getCount() {
        return list_view.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view as its key
        // object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(list_view.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(list_view.get(position), 0);

        // The same view is returned as the key that isViewFromObject compares against.
        return list_view.get(position);
    }

}
