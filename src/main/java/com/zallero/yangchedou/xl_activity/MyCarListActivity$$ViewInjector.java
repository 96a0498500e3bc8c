/*
 * Binds the title-bar views and the car list of MyCarListActivity by id from the given source, and
 * nulls them all on reset.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class MyCarListActivity$$ViewInjector{
  /**
   * Every lookup is required, so the layout must provide all five ids; ButterKnife reports a
   * missing one with the quoted field description.
   */
  public static void inject(ButterKnife.Finder finder, final MyCarListActivity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.lvCar = (MyListView) finder.findRequiredView(source, R.id.lv_car, "field 'lvCar'");
  }

  /**
   * Dropping the references lets the views be released with the layout.
   */
  public static void reset(MyCarListActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.lvCar = null;
  }
}
