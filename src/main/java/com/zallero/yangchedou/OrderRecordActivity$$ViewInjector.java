/*
 * Binds OrderRecordActivity's four view fields by resource id and clears them again, in the form
 * Butter Knife uses for its generated injectors.
 */
package com.zallero.yangchedou;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class OrderRecordActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, so the layout must contain all four
   * views.
   */
  public static void inject(ButterKnife.Finder finder, OrderRecordActivity target, Object source) {
    target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.no_data_iv = (ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.mer_detial_back = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
  }

  /**
   * Nulls the same four fields so the activity stops holding the views.
   */
  public static void reset(OrderRecordActivity target) {
    target.listview = null;
    target.no_data_iv = null;
    target.mer_detial_back = null;
    target.bar_title_text = null;
  }
}
