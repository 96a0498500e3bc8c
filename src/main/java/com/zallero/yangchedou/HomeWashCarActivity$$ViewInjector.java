/*
 * Binds the view fields of HomeWashCarActivity to views found by resource id, and clears them
 * again. inject looks up each id in source through the Finder and casts the result to the field's
 * type. ti_line_0 is the exception and is stored as a plain View. reset sets all ten fields back
 * to null. inject has to run before the activity reads any of these fields.
 */
package com.zallero.yangchedou;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

public class HomeWashCarActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.HomeWashCarActivity target, Object source) {
    // findRequiredView fails rather than returning null when an id is absent from source, and the
    // quoted text names the field in that failure.
    target.mer_detial_back = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.ti_section1 = (TextView) finder.findRequiredView(source, R.id.ti_section1, "field 'ti_section1'");
    target.ti_section2 = (TextView) finder.findRequiredView(source, R.id.ti_section2, "field 'ti_section2'");
    target.mark1 = (ImageView) finder.findRequiredView(source, R.id.mark1, "field 'mark1'");
    target.mark2 = (ImageView) finder.findRequiredView(source, R.id.mark2, "field 'mark2'");
    target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.no_data_iv = (ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
    target.ti_line_0 = finder.findRequiredView(source, R.id.ti_line_0, "field 'ti_line_0'");
    target.num_tv = (TextView) finder.findRequiredView(source, R.id.num_tv, "field 'num_tv'");
  }

  public static void reset(com.zallero.yangchedou.HomeWashCarActivity target) {
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.ti_section1 = null;
    target.ti_section2 = null;
    target.mark1 = null;
    target.mark2 = null;
    target.listview = null;
    target.no_data_iv = null;
    target.ti_line_0 = null;
    target.num_tv = null;
  }
}
