/*
 * Binds the widgets of the XCHD8Activity layout to that activity's fields and clears them again.
 * inject looks up twelve view ids in source through the finder and casts each result to the widget
 * type of the field it fills. reset sets those same twelve fields back to null, undoing inject.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class XCHD8Activity$$ViewInjector {
  /**
   * Each id is looked up as a required view, and the text passed with it names the field, so a
   * missing view can be reported by field name. Each cast must match the widget class used in the
   * layout, or the assignment fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.XCHD8Activity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.xchd8SelectShop = (TextView) finder.findRequiredView(source, R.id.xchd8_select_shop, "field 'xchd8SelectShop'");
    target.xchd8SelectTime = (TextView) finder.findRequiredView(source, R.id.xchd8_select_time, "field 'xchd8SelectTime'");
    target.xchd8get = (TextView) finder.findRequiredView(source, R.id.xchd8_get, "field 'xchd8get'");
    // The view under R.id.listview must be a MyListView in the layout, not a plain ListView, for
    // this cast to succeed.
    target.listview = (MyListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.xchd8Logo = (ImageView) finder.findRequiredView(source, R.id.xchd8_logo, "field 'xchd8Logo'");
    target.xchd8Sv = (ScrollView) finder.findRequiredView(source, R.id.xchd8_sv, "field 'xchd8Sv'");
    target.xchd8eRv = (RelativeLayout) finder.findRequiredView(source, R.id.xchd8_rv, "field 'xchd8eRv'");
    target.xchd8Ll = (LinearLayout) finder.findRequiredView(source, R.id.xchd8_ll, "field 'xchd8Ll'");
  }

  /**
   * Nulls exactly the fields inject assigned, so after this call the activity holds no references
   * to those views.
   */
  public static void reset(com.zallero.yangchedou.xl_activity.XCHD8Activity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.xchd8SelectShop = null;
    target.xchd8SelectTime = null;
    target.xchd8get = null;
    target.listview = null;
    target.xchd8Logo = null;
    target.xchd8Sv = null;
    target.xchd8eRv = null;
    target.xchd8Ll = null;
  }
}
