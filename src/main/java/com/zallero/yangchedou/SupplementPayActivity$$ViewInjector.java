/*
 * Binds the SupplementPayActivity views by id for ButterKnife. inject looks up the title text, the
 * pull-to-refresh list and the empty-state image, failing with the quoted description if one is
 * missing, and routes clicks on the back button to target.onclick. reset sets the three fields
 * back to null.
 */
package com.zallero.yangchedou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class SupplementPayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.SupplementPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.no_data_iv = (ImageView) view;
    // The back button is not kept in a field; only its listener is set.
    view = finder.findRequiredView(source, R.id.mer_detial_back, "method 'onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
  }

  public static void reset(com.zallero.yangchedou.SupplementPayActivity target) {
    target.bar_title_text = null;
    target.listview = null;
    target.no_data_iv = null;
  }
}
