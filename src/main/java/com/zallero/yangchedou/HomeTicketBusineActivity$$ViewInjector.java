/*
 * Binds the seven view fields of HomeTicketBusineActivity through ButterKnife. inject looks up
 * each required view by its resource id in the given source and casts it to the field's type.
 * reset sets the same fields back to null.
 */
package com.zallero.yangchedou;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class HomeTicketBusineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.HomeTicketBusineActivity target, Object source) {
    // The field description passed with each id names the field if the view is missing, and each
    // cast must match the view type in the layout.
    target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.no_data_iv = (ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.mer_detial_back = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.tv_xiche = (TextView) finder.findRequiredView(source, R.id.tv_xiche, "field 'tv_xiche'");
    target.tv_baoyang = (TextView) finder.findRequiredView(source, R.id.tv_baoyang, "field 'tv_baoyang'");
    target.num_tv = (TextView) finder.findRequiredView(source, R.id.num_tv, "field 'num_tv'");
  }

  /**
   * Mirrors inject field for field, so a view added to inject needs a matching null assignment
   * here.
   */
  public static void reset(com.zallero.yangchedou.HomeTicketBusineActivity target) {
    target.listview = null;
    target.no_data_iv = null;
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.tv_xiche = null;
    target.tv_baoyang = null;
    target.num_tv = null;
  }
}
