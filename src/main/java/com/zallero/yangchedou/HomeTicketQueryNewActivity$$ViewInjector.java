/*
 * Binds the eight view fields of HomeTicketQueryNewActivity to views in a layout and clears them
 * again. inject resolves each id through the ButterKnife finder and casts the view to the field's
 * type, and reset sets the same fields back to null.
 */
package com.zallero.yangchedou;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.PagerSlidingTabStrip;

public class HomeTicketQueryNewActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout that lacks one of these ids makes the finder fail and
   * report the quoted field name. A view of another class fails at the cast. The activity's init
   * dereferences these fields, so inject has to run before it.
   */
  public static void inject(ButterKnife.Finder finder, final HomeTicketQueryNewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
    target.tab = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.mer_detial_back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_baoyang, "field 'tv_baoyang'");
    target.tv_baoyang = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_xiche, "field 'tv_xiche'");
    target.tv_xiche = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_banpen, "field 'tv_banpen'");
    target.tv_banpen = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_jianchexian, "field 'tv_jianchexian'");
    target.tv_jianchexian = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject set, so the activity stops holding on to its views.
   */
  public static void reset(HomeTicketQueryNewActivity target) {
    target.tab = null;
    target.pager = null;
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.tv_baoyang = null;
    target.tv_xiche = null;
    target.tv_banpen = null;
    target.tv_jianchexian = null;
  }
}
