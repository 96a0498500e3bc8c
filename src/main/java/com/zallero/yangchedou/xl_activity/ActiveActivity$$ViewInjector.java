/*
 * Binds each widget field of ActiveActivity to its view in the inflated layout and later clears
 * those bindings. inject looks up every listed id through the ButterKnife finder and casts it to
 * the field's declared type. reset sets the same fields back to null. The two methods must cover
 * the same fields, or the activity keeps a reference to a view after it is reset.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.weight.sudokuLayout;

public class ActiveActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout without one of these ids makes binding fail
   * instead of leaving the field null; the quoted field name is the label that lookup reports.
   * Each cast must match the view class declared in the layout, otherwise it throws
   * ClassCastException. The source is whatever the finder searches, such as the activity itself
   * when ButterKnife.inject(this) runs in onCreate.
   */
  public static void inject(ButterKnife.Finder finder, final ActiveActivity target, Object source) {
    target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.activeSelectShop = (TextView) finder.findRequiredView(source, R.id.active_select_shop, "field 'activeSelectShop'");
    target.activeSelectTime = (TextView) finder.findRequiredView(source, R.id.active_select_time, "field 'activeSelectTime'");
    target.activeSelectCar = (TextView) finder.findRequiredView(source, R.id.active_select_car, "field 'activeSelectCar'");
    target.activeYqm = (EditText) finder.findRequiredView(source, R.id.active_yqm, "field 'activeYqm'");
    target.activeShare = (TextView) finder.findRequiredView(source, R.id.active_share, "field 'activeShare'");
    target.listview = (MyListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.activeLogo = (ImageView) finder.findRequiredView(source, R.id.active_logo, "field 'activeLogo'");
    target.activeSv = (ScrollView) finder.findRequiredView(source, R.id.active_sv, "field 'activeSv'");
    target.activeRv = (RelativeLayout) finder.findRequiredView(source, R.id.active_rv, "field 'activeRv'");
    target.activeYylZp = (ImageView) finder.findRequiredView(source, R.id.active_yyl_zp, "field 'activeYylZp'");
    target.activeYylCj = (ImageView) finder.findRequiredView(source, R.id.active_yyl_cj, "field 'activeYylCj'");
    target.activeFl = (FrameLayout) finder.findRequiredView(source, R.id.active_fl, "field 'activeFl'");
    target.activeLl = (LinearLayout) finder.findRequiredView(source, R.id.active_ll, "field 'activeLl'");
    target.activeCjCount = (TextView) finder.findRequiredView(source, R.id.active_cj_count, "field 'activeCjCount'");
    // The field spelled sudokuVIew reads the id active_sudokuVIew; both spellings must stay
    // matched with the @InjectView annotation on the activity field.
    target.sudokuVIew = (sudokuLayout) finder.findRequiredView(source, R.id.active_sudokuVIew, "field 'sudokuVIew'");
    target.activeTvRecode = (TextView) finder.findRequiredView(source, R.id.active_tv_recode, "field 'activeTvRecode'");
    target.activeLvRecode = (MyListView) finder.findRequiredView(source, R.id.active_lv_recode, "field 'activeLvRecode'");
    target.activeLlRecode = (LinearLayout) finder.findRequiredView(source, R.id.active_ll_recode, "field 'activeLlRecode'");
    target.lv_jizan = (LinearLayout) finder.findRequiredView(source, R.id.lv_jizan, "field 'lv_jizan'");
    target.active_jizan = (EditText) finder.findRequiredView(source, R.id.active_jizan, "field 'active_jizan'");
  }

  /**
   * Nulls the same 24 fields that inject assigns, so the activity stops referring to its views. A
   * field added to inject but not here keeps its view reachable after reset.
   */
  public static void reset(ActiveActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.activeSelectShop = null;
    target.activeSelectTime = null;
    target.activeSelectCar = null;
    target.activeYqm = null;
    target.activeShare = null;
    target.listview = null;
    target.activeLogo = null;
    target.activeSv = null;
    target.activeRv = null;
    target.activeYylZp = null;
    target.activeYylCj = null;
    target.activeFl = null;
    target.activeLl = null;
    target.activeCjCount = null;
    target.sudokuVIew = null;
    target.activeTvRecode = null;
    target.activeLvRecode = null;
    target.activeLlRecode = null;
    target.lv_jizan = null;
    target.active_jizan = null;
  }
}
