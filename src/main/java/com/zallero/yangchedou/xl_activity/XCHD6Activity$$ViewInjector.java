/*
 * Binds the activity's view fields to their layout views and releases them again. inject looks up
 * each required view by resource id in the source, casts it to the field's type and assigns it,
 * and the description string names the field if the view is absent. reset nulls the same fields,
 * so it belongs after the views are no longer used.
 */
package com.zallero.yangchedou.xl_activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class XCHD6Activity$$ViewInjector {
  /**
   * Each lookup is required to succeed, and a view whose type differs from the field's type fails
   * at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.XCHD6Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xchd6_iv_pic1, "field 'xchd6IvPic1'");
    target.xchd6IvPic1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'xchd6List'");
    target.xchd6List = (MyListView) view;
    view = finder.findRequiredView(source, R.id.xchd6_iv_pic2, "field 'xchd6IvPic2'");
    target.xchd6IvPic2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.merDetialBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.barTitleRightIv = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject set, dropping the references to the views.
   */
  public static void reset(com.zallero.yangchedou.xl_activity.XCHD6Activity target) {
    target.xchd6IvPic1 = null;
    target.xchd6List = null;
    target.xchd6IvPic2 = null;
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
  }
}
