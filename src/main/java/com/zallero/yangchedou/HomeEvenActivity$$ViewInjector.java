/*
 * Binds the views of HomeEvenActivity from its layout and wires its clicks. inject looks up each
 * required id through the finder and stores the view in the activity's fields, and reset sets
 * those fields back to null.
 */
package com.zallero.yangchedou;

import android.view.View;

public class HomeEvenActivity$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.zallero.yangchedou.HomeEvenActivity target, Object source) {
    target.spinner1 = ((android.widget.Spinner) finder.findRequiredView(source, R.id.spinner1, "field 'spinner1'"));
    target.bar_title_text = ((android.widget.TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'"));
    View view;
    // business_tv is both stored and given a listener, so one lookup serves the field and the
    // click.
    view = finder.findRequiredView(source, R.id.business_tv, "field 'business_tv' and method 'onclick'");
    target.business_tv = ((android.widget.TextView) view);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    // The back button only forwards its click to onclick and keeps no field.
    view = finder.findRequiredView(source, R.id.mer_detial_back, "method 'onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
  }

  public static void reset(com.zallero.yangchedou.HomeEvenActivity target) {
    target.spinner1 = null;
    target.bar_title_text = null;
    target.business_tv = null;
  }
}
