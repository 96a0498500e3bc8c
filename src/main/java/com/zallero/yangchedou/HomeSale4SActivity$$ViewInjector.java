/*
 * Binds HomeSale4SActivity's six view fields by resource id and clears them again.
 */
package com.zallero.yangchedou;

import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class HomeSale4SActivity$$ViewInjector {
  /**
   * Looks up each view in source through the finder and casts it to the field's type;
   * findRequiredView fails with the given description if a view is absent, so the activity's
   * layout must contain all six ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.HomeSale4SActivity target, Object source) {
    target.id_horizontalScrollView = (HorizontalScrollView) finder.findRequiredView(source, R.id.id_horizontalScrollView, "field 'id_horizontalScrollView'");
    target.mer_detial_back = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.no_data_iv = (ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.id_gview = (GridView) finder.findRequiredView(source, R.id.id_gview, "field 'id_gview'");
  }

  /**
   * Sets the same six fields to null, releasing the views held by target.
   */
  public static void reset(com.zallero.yangchedou.HomeSale4SActivity target) {
    target.id_horizontalScrollView = null;
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.listview = null;
    target.no_data_iv = null;
    target.id_gview = null;
  }
}
