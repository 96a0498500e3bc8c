/*
 * Binds the views of the car-wash merchant detail screen to the matching fields of
 * BusineDetailWashCarActivity, and later clears them. inject looks up each view by resource ID
 * through a ButterKnife Finder on the given source and casts it to the field's declared type.
 * reset sets those same fields back to null. inject has to run before the activity touches any of
 * these fields, and after reset every one of them is null again.
 */
package com.zallero.yangchedou;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.view.MyExpandableListView;
import com.zallero.yangchedou.view.SpringScrollV;

public class BusineDetailWashCarActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these IDs makes injection
   * fail instead of leaving a field null. The quoted description names the field in that failure.
   * Each cast follows the field's declared type, so a view whose class in the layout no longer
   * matches makes the cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.BusineDetailWashCarActivity target, Object source) {
    target.mer_detial_back = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
    target.bar_title_text = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
    target.bar_title_right_iv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'bar_title_right_iv'");
    target.business_info = (LinearLayout) finder.findRequiredView(source, R.id.business_info, "field 'business_info'");
    target.civ_portrait = (CircleImageView) finder.findRequiredView(source, R.id.civ_portrait, "field 'civ_portrait'");
    target.b_name_tv = (TextView) finder.findRequiredView(source, R.id.b_name_tv, "field 'b_name_tv'");
    target.b_do_time = (TextView) finder.findRequiredView(source, R.id.b_do_time, "field 'b_do_time'");
    target.sign_tv1 = (TextView) finder.findRequiredView(source, R.id.sign_tv1, "field 'sign_tv1'");
    target.sign_tv2 = (TextView) finder.findRequiredView(source, R.id.sign_tv2, "field 'sign_tv2'");
    target.sign_tv3 = (TextView) finder.findRequiredView(source, R.id.sign_tv3, "field 'sign_tv3'");
    target.business_address = (RelativeLayout) finder.findRequiredView(source, R.id.business_address, "field 'business_address'");
    target.tv_business_address = (TextView) finder.findRequiredView(source, R.id.tv_business_address, "field 'tv_business_address'");
    target.business_phone = (RelativeLayout) finder.findRequiredView(source, R.id.business_phone, "field 'business_phone'");
    target.tv_business_phone = (TextView) finder.findRequiredView(source, R.id.tv_business_phone, "field 'tv_business_phone'");
    target.comment_tv = (TextView) finder.findRequiredView(source, R.id.comment_tv, "field 'comment_tv'");
    target.product_tv = (TextView) finder.findRequiredView(source, R.id.product_tv, "field 'product_tv'");
    target.ticket_tv = (TextView) finder.findRequiredView(source, R.id.ticket_tv, "field 'ticket_tv'");
    target.online_product_part = (LinearLayout) finder.findRequiredView(source, R.id.online_product_part, "field 'online_product_part'");
    target.price_tv = (TextView) finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.old_price_tv = (TextView) finder.findRequiredView(source, R.id.old_price_tv, "field 'old_price_tv'");
    target.buy_tv = (TextView) finder.findRequiredView(source, R.id.buy_tv, "field 'buy_tv'");
    // product_list and scrollView are the app's own view subclasses, so the layout must declare
    // those exact classes for these casts to succeed.
    target.product_list = (MyExpandableListView) finder.findRequiredView(source, R.id.product_list, "field 'product_list'");
    target.jd_card_check = (CheckBox) finder.findRequiredView(source, R.id.jd_card_check, "field 'jd_card_check'");
    target.jd_card_iv = (ImageView) finder.findRequiredView(source, R.id.jd_card_iv, "field 'jd_card_iv'");
    target.jd_card_name = (TextView) finder.findRequiredView(source, R.id.jd_card_name, "field 'jd_card_name'");
    target.jd_card_price = (TextView) finder.findRequiredView(source, R.id.jd_card_price, "field 'jd_card_price'");
    target.jd_card_part = (LinearLayout) finder.findRequiredView(source, R.id.jd_card_part, "field 'jd_card_part'");
    target.year_card_wash = (LinearLayout) finder.findRequiredView(source, R.id.year_card_wash, "field 'year_card_wash'");
    target.ticket_wash = (LinearLayout) finder.findRequiredView(source, R.id.ticket_wash, "field 'ticket_wash'");
    target.ticket_part = (LinearLayout) finder.findRequiredView(source, R.id.ticket_part, "field 'ticket_part'");
    target.jd_card_ll = (LinearLayout) finder.findRequiredView(source, R.id.jd_card_ll, "field 'jd_card_ll'");
    target.scrollView = (SpringScrollV) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.bottom = (LinearLayout) finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    // line_bottom1 and line6 are plain View fields, so no cast is done and any widget type with
    // these IDs is accepted.
    target.line_bottom1 = finder.findRequiredView(source, R.id.line_bottom1, "field 'line_bottom1'");
    target.line6 = finder.findRequiredView(source, R.id.line6, "field 'line6'");
    // The field name is camel case while the resource ID is tv_toUpkeep, and likewise for sign_tv4
    // and signTv4, so the two must be kept in step by hand when either is renamed.
    target.tvToUpkeep = (TextView) finder.findRequiredView(source, R.id.tv_toUpkeep, "field 'tvToUpkeep'");
    target.signTv4 = (TextView) finder.findRequiredView(source, R.id.sign_tv4, "field 'signTv4'");
    target.btn1 = (TextView) finder.findRequiredView(source, R.id.btn1, "field 'btn1'");
    target.btn2 = (TextView) finder.findRequiredView(source, R.id.btn2, "field 'btn2'");
  }

  /**
   * Clears exactly the fields that inject sets, in the same order. Any field added to inject needs
   * a matching line here, or the activity keeps its reference to that view after reset.
   */
  public static void reset(com.zallero.yangchedou.BusineDetailWashCarActivity target) {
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
    target.comment_tv = null;
    target.product_tv = null;
    target.ticket_tv = null;
    target.online_product_part = null;
    target.price_tv = null;
    target.old_price_tv = null;
    target.buy_tv = null;
    target.product_list = null;
    target.jd_card_check = null;
    target.jd_card_iv = null;
    target.jd_card_name = null;
    target.jd_card_price = null;
    target.jd_card_part = null;
    target.year_card_wash = null;
    target.ticket_wash = null;
    target.ticket_part = null;
    target.jd_card_ll = null;
    target.scrollView = null;
    target.bottom = null;
    target.line_bottom1 = null;
    target.line6 = null;
    target.tvToUpkeep = null;
    target.signTv4 = null;
    target.btn1 = null;
    target.btn2 = null;
  }
}
