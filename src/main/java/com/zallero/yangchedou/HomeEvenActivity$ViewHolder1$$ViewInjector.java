/*
 * Fills the business row holder of HomeEvenActivity: inject stores the name and address text views
 * that the finder requires from the row view, and reset sets both fields back to null.
 */
package com.zallero.yangchedou;

public class HomeEvenActivity$ViewHolder1$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.zallero.yangchedou.HomeEvenActivity.ViewHolder1 target, Object source) {
    target.item_address_tv = ((android.widget.TextView) finder.findRequiredView(source, R.id.item_address_tv, "field 'item_address_tv'"));
    target.item_name_tv = ((android.widget.TextView) finder.findRequiredView(source, R.id.item_name_tv, "field 'item_name_tv'"));
  }

  public static void reset(com.zallero.yangchedou.HomeEvenActivity.ViewHolder1 target) {
    target.item_address_tv = null;
    target.item_name_tv = null;
  }
}
