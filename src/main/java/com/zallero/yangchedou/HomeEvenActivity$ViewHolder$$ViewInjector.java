/*
 * Fills the area row holder of HomeEvenActivity: inject stores the row's item_area_tv that the
 * finder requires, and reset clears it.
 */
package com.zallero.yangchedou;

public class HomeEvenActivity$ViewHolder$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.zallero.yangchedou.HomeEvenActivity.ViewHolder target, Object source) {
    target.item_area_tv = ((android.widget.TextView) finder.findRequiredView(source, R.id.item_area_tv, "field 'item_area_tv'"));
  }

  public static void reset(com.zallero.yangchedou.HomeEvenActivity.ViewHolder target) {
    target.item_area_tv = null;
  }
}
