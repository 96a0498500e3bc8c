/*
 * Binds the four views of HomeQuickServiceActivity from its layout into the activity's fields: the
 * back button, the title, the pull-to-refresh list and the empty-state image. inject requires each
 * id to be present, and reset sets all four fields back to null.
 */
package com.zallero.yangchedou;

public class HomeQuickServiceActivity$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.zallero.yangchedou.HomeQuickServiceActivity target, Object source) {
    // No click is wired here; the activity sets the back listener itself in init.
    target.mer_detial_back = ((android.widget.ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'"));
    target.bar_title_text = ((android.widget.TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'"));
    target.listview = ((com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'"));
    target.no_data_iv = ((android.widget.ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'"));
  }

  public static void reset(com.zallero.yangchedou.HomeQuickServiceActivity target) {
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.listview = null;
    target.no_data_iv = null;
  }
}
