/*
 * Connects BusineDetailUpkeepActivity's fields to the views of its inflated layout for Butter
 * Knife. inject fetches each id with findRequiredView and casts the view to the type of the
 * matching target field. The views include the header bar, business info, address and phone rows,
 * product and ticket sections, order inputs, price and buy controls, and the scroll container.
 * reset undoes this by nulling each of the same fields. Only fields are bound here; no listener is
 * attached.
 */
package com.zallero.yangchedou;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.view.MyExpandableListView;
import com.zallero.yangchedou.view.SpringScrollV;

// Generated code from Butter Knife. Do not modify!
public class BusineDetailUpkeepActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.BusineDetailUpkeepActivity target, Object source) {
    // One local is reused for every lookup, and each view is assigned to its field right after it
    // is found.
    View view;
    // findRequiredView throws an error naming the quoted field when the id is absent from source,
    // so every id here must exist in the layout this activity inflates.
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    // Each cast must match the view's class in the layout, or a ClassCastException is thrown
    // during injection.
    target.mer_detial_back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'bar_title_right_iv'");
    target.bar_title_right_iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.business_info, "field 'business_info'");
    target.business_info = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.civ_portrait, "field 'civ_portrait'");
    // Project view classes such as CircleImageView, MyExpandableListView, MyListView and
    // SpringScrollV are cast the same way, so the layout must declare these classes or subclasses
    // of them.
    target.civ_portrait = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.b_name_tv, "field 'b_name_tv'");
    target.b_name_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.b_do_time, "field 'b_do_time'");
    target.b_do_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_tv1, "field 'sign_tv1'");
    target.sign_tv1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_tv2, "field 'sign_tv2'");
    target.sign_tv2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_tv3, "field 'sign_tv3'");
    target.sign_tv3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.business_address, "field 'business_address'");
    target.business_address = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_business_address, "field 'tv_business_address'");
    target.tv_business_address = (TextView) view;
    view = finder.findRequiredView(source, R.id.business_phone, "field 'business_phone'");
    target.business_phone = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_business_phone, "field 'tv_business_phone'");
    target.tv_business_phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_allproject, "field 'layout_allproject'");
    target.layout_allproject = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.comment_tv, "field 'comment_tv'");
    target.comment_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_tv, "field 'product_tv'");
    target.product_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.ticket_tv, "field 'ticket_tv'");
    target.ticket_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.online_product_part, "field 'online_product_part'");
    target.online_product_part = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ticket_part, "field 'ticket_part'");
    target.ticket_part = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.saobao_tv, "field 'saobao_tv'");
    target.saobao_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_list, "field 'product_list'");
    target.product_list = (MyExpandableListView) view;
    view = finder.findRequiredView(source, R.id.goto_pay_tv, "field 'goto_pay_tv'");
    target.goto_pay_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time_tv, "field 'order_time_tv'");
    target.order_time_tv = (TextView) view;
    // order_remark_et is bound as an EditText, the only input field in this set.
    view = finder.findRequiredView(source, R.id.order_remark_et, "field 'order_remark_et'");
    target.order_remark_et = (EditText) view;
    view = finder.findRequiredView(source, R.id.order_product_lv, "field 'order_product_lv'");
    target.order_product_lv = (MyListView) view;
    view = finder.findRequiredView(source, R.id.price_ll, "field 'price_ll'");
    target.price_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.price_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_hint_tv, "field 'order_hint_tv'");
    target.order_hint_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy_tv, "field 'buy_tv'");
    target.buy_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (SpringScrollV) view;
    view = finder.findRequiredView(source, R.id.ticket_upkeep, "field 'ticket_upkeep'");
    target.ticket_upkeep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line_5, "field 'line_5'");
    // line_5 is stored as a plain View with no cast, so any view type with that id is accepted.
    target.line_5 = view;
  }

  /**
   * Clears all 33 fields set by inject, in the same order. A binding added to inject needs a
   * matching null here, or the activity keeps a reference to that view after reset.
   */
  public static void reset(com.zallero.yangchedou.BusineDetailUpkeepActivity target) {
    target.mer_detial_back = null;
    target.bar_title_text = null;
    target.bar_title_right_iv = null;
    target.business_info = null;
    target.civ_portrait = null;
    target.b_name_tv = null;
    target.b_do_time = null;
    target.sign_tv1 = null;
    target.sign_tv2 = null;
    target.sign_tv3 = null;
    target.business_address = null;
    target.tv_business_address = null;
    target.business_phone = null;
    target.tv_business_phone = null;
    target.layout_allproject = null;
    target.comment_tv = null;
    target.product_tv = null;
    target.ticket_tv = null;
    target.online_product_part = null;
    target.ticket_part = null;
    target.saobao_tv = null;
    target.product_list = null;
    target.goto_pay_tv = null;
    target.order_time_tv = null;
    target.order_remark_et = null;
    target.order_product_lv = null;
    target.price_ll = null;
    target.price_tv = null;
    target.order_hint_tv = null;
    target.buy_tv = null;
    target.scrollView = null;
    target.ticket_upkeep = null;
    target.line_5 = null;
  }
}
