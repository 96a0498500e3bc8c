/*
 * Binds BusineCommentActivity's back image and its AutoListView from source into the target's
 * fields; findRequiredView fails if either is missing. reset clears both fields again. The back
 * image is looked up by a literal numeric id rather than an R constant.
 */
package com.zallero.yangchedou;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.common.AutoListView;

// Generated code from Butter Knife. Do not modify!
public class BusineCommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.BusineCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296746, "field 'iv_back'");
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.alv_list, "field 'alv_list'");
    target.alv_list = (AutoListView) view;
  }

  public static void reset(com.zallero.yangchedou.BusineCommentActivity target) {
    target.iv_back = null;
    target.alv_list = null;
  }
}
