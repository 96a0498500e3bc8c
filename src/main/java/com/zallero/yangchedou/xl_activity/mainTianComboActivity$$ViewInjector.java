/*
 * Binds the seven view fields of mainTianComboActivity to views found by id in a given source, and
 * clears them again. inject must run before the activity touches any of these fields, and reset
 * nulls all seven so the views are no longer referenced from the activity.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class mainTianComboActivity$$ViewInjector {
  /**
   * findRequiredView throws if an id is absent from source, and the quoted field name goes into
   * that error. Each result is cast to its field's type, so a layout view of another class fails
   * here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.mainTianComboActivity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.listview = (MyListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.tvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.buyTv = (TextView) finder.findRequiredView(source, R.id.buy_tv, "field 'buyTv'");
  }

  public static void reset(com.zallero.yangchedou.xl_activity.mainTianComboActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.listview = null;
    target.tvPrice = null;
    target.buyTv = null;
  }
}
