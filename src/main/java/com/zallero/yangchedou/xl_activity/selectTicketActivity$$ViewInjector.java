/*
 * Binds the seven views of the coupon-selection screen onto fields of selectTicketActivity and
 * clears them again. inject must run before the activity reads these fields, and reset sets them
 * back to null.
 */
package com.zallero.yangchedou.xl_activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class selectTicketActivity$$ViewInjector {
  /**
   * Each view is found by resource id in source and cast to the type of its field, such as
   * MyListView for the coupon list. The quoted text names the field in the error raised when the
   * id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final selectTicketActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_select_ticket, "field 'lv_ticket'");
    target.lv_ticket = (MyListView) view;
    view = finder.findRequiredView(source, R.id.tv_qrkq, "field 'tv_qrkq'");
    target.tv_qrkq = (TextView) view;
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.merDetialBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.barTitleRightIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_selected_name, "field 'tvSelectedName'");
    target.tvSelectedName = (TextView) view;
  }

  /**
   * Nulls every field that inject assigned.
   */
  public static void reset(selectTicketActivity target) {
    target.lv_ticket = null;
    target.tv_qrkq = null;
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.tvSelectedName = null;
  }
}
