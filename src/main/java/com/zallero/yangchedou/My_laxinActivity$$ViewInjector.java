/*
 * Fills the four view fields of a My_laxinActivity by looking each one up by id in the source.
 * reset sets the same four fields back to null.
 */
package com.zallero.yangchedou;

import butterknife.ButterKnife;

public class My_laxinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.My_laxinActivity target, Object source) {
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that failure; the cast then sets the field's type.
    target.merDetialBack = (android.widget.ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.tv_all_num = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_all_num, "field 'tv_all_num'");
    target.tv_ps = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ps, "field 'tv_ps'");
    target.lv_laxin = (com.zallero.yangchedou.base.MyListView) finder.findRequiredView(source, R.id.lv_laxin, "field 'lv_laxin'");
  }

  public static void reset(com.zallero.yangchedou.My_laxinActivity target) {
    target.merDetialBack = null;
    target.tv_all_num = null;
    target.tv_ps = null;
    target.lv_laxin = null;
  }
}
