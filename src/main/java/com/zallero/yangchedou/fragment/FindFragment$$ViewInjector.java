/*
 * Binds seven views of FindFragment's layout to its fields and later clears them. inject looks up
 * each view id in the source through the ButterKnife finder, casts the view to the field's type
 * and stores it on the target. reset sets the same seven fields back to null. FindFragment calls
 * ButterKnife.inject right after inflating its layout, so inject must run before any of these
 * fields is used.
 */
package com.zallero.yangchedou.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class FindFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from the source, naming the quoted field in its
   * message, so a layout missing any of these ids stops injection instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.fragment.FindFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.mer_detial_back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_looked_business, "field 'tv_looked_business'");
    target.tv_looked_business = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_find_business, "field 'tv_find_business'");
    target.tv_find_business = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.no_data_iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line_flag, "field 'line_flag'");
    target.line_flag = (View) view;
  }

  public static void reset(com.zallero.yangchedou.fragment.FindFragment target) {
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.tv_looked_business = null;
    target.tv_find_business = null;
    target.listview = null;
    target.no_data_iv = null;
    target.line_flag = null;
  }
}
