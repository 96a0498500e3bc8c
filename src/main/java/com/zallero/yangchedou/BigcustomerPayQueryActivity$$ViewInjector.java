/*
 * Binds the pay-record screen for Butter Knife. inject finds each required view in source by id,
 * casts it into the matching field of the target activity, and makes the back button's clicks call
 * target.onclick. reset nulls the three view fields and leaves the listener in place.
 */
package com.zallero.yangchedou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class BigcustomerPayQueryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.BigcustomerPayQueryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.no_data_iv = (ImageView) view;
    // The back button is looked up only to attach a listener, so no field holds it and reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.mer_detial_back, "method 'onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
  }

  public static void reset(com.zallero.yangchedou.BigcustomerPayQueryActivity target) {
    target.bar_title_text = null;
    target.listview = null;
    target.no_data_iv = null;
  }
}
