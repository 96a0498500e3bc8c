/*
 * Binds the five view fields of HolidayActivity to views found by id in the given source, and sets
 * them back to null so the activity no longer holds them.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;

public class HolidayActivity$$ViewInjector{
  /**
   * Each lookup is required: ButterKnife fails with the quoted field description when an id is
   * missing from source, so the layout must contain all five ids.
   */
  public static void inject(ButterKnife.Finder finder, final HolidayActivity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.holidayIv = (ImageView) finder.findRequiredView(source, R.id.holiday_iv, "field 'holidayIv'");
  }

  public static void reset(HolidayActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.holidayIv = null;
  }
}
