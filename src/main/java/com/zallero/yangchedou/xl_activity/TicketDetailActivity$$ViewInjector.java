/*
 * Binds the four title-bar views of TicketDetailActivity. inject looks up each view by id in
 * source through the Finder and casts it into the matching field. reset sets the same fields back
 * to null so the activity drops its view references.
 */
package com.zallero.yangchedou.xl_activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;

public class TicketDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.TicketDetailActivity target, Object source) {
    View view;
    // The quoted description names the field in the error that findRequiredView raises when the id
    // is absent.
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.merDetialBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.barTitleRightIv = (ImageView) view;
  }

  public static void reset(com.zallero.yangchedou.xl_activity.TicketDetailActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
  }
}
