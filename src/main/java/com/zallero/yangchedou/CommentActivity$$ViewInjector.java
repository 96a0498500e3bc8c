/*
 * Binds the eight view fields of CommentActivity to views in its layout and clears them again.
 * inject looks up each view by id through the ButterKnife finder and casts it to the field's
 * widget type, while reset sets the same fields back to null.
 */
package com.zallero.yangchedou;

import butterknife.ButterKnife;

public class CommentActivity$$ViewInjector {
  /**
   * Every lookup is required: the finder fails, naming the quoted field, when source has no view
   * with that id, so a layout missing any one of these ids stops injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.CommentActivity target, Object source) {
    target.tv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.iv_back = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.packname = (android.widget.TextView) finder.findRequiredView(source, R.id.packname, "field 'packname'");
    target.bname = (android.widget.TextView) finder.findRequiredView(source, R.id.bname, "field 'bname'");
    target.date = (android.widget.TextView) finder.findRequiredView(source, R.id.date, "field 'date'");
    target.phone = (android.widget.TextView) finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.comment_content_et = (android.widget.EditText) finder.findRequiredView(source, R.id.comment_content_et, "field 'comment_content_et'");
    target.sure_btn_tv = (android.widget.TextView) finder.findRequiredView(source, R.id.sure_btn_tv, "field 'sure_btn_tv'");
  }

  public static void reset(com.zallero.yangchedou.CommentActivity target) {
    target.tv_title = null;
    target.iv_back = null;
    target.packname = null;
    target.bname = null;
    target.date = null;
    target.phone = null;
    target.comment_content_et = null;
    target.sure_btn_tv = null;
  }
}
