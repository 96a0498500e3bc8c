/*
 * Binds the five view fields of securityQueryActivity, including the tvFwm text view, to views
 * found by id in a source, and reset nulls them again. Each lookup fails with the quoted field
 * name if its id is missing from source, so inject must run before the activity reads the fields.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;

public class securityQueryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.securityQueryActivity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.tvFwm = (TextView) finder.findRequiredView(source, R.id.tv_fwm, "field 'tvFwm'");
  }

  public static void reset(com.zallero.yangchedou.xl_activity.securityQueryActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.tvFwm = null;
  }
}
