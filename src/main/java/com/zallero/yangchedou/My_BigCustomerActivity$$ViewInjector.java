/*
 * Binds My_BigCustomerActivity's annotated members. inject looks up bar_title_text and four
 * clickable views inside source through the finder, and gives each view a listener that forwards
 * the click to target.onclick, which then branches on the view id. reset clears only the bound
 * field; the listeners stay attached.
 */
package com.zallero.yangchedou;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class My_BigCustomerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.My_BigCustomerActivity target, Object source) {
    View view;
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    // findRequiredView fails with the given description when the id is absent, so every one of
    // these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.customer_pay, "method 'onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onclick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.customer_query, "method 'onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onclick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mer_detial_back, "method 'onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onclick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.supplement_pay, "method 'onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onclick(v);
        }
      });
  }

  public static void reset(com.zallero.yangchedou.My_BigCustomerActivity target) {
    target.bar_title_text = null;
  }
}
