/*
 * Binds the twelve view fields of ProductListActivity to their views in the layout, and clears
 * them again. inject runs after the layout is set. reset sets the same fields back to null, so the
 * activity stops holding its views.
 */
package com.zallero.yangchedou;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.view.SpringScrollV;

public class ProductListActivity$$ViewInjector {
  /**
   * Looks up each view by its id in source through the finder and casts it to the field's type.
   * The quoted description names the field and is used in the finder's error when a required view
   * is absent. A new injected field needs a matching line here and in reset.
   */
  public static void inject(ButterKnife.Finder finder, final ProductListActivity target, Object source) {
    target.iv_back = (ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.myScrollView = (SpringScrollV) finder.findRequiredView(source, R.id.myScrollView, "field 'myScrollView'");
    target.rg_oil = (RadioGroup) finder.findRequiredView(source, R.id.rg_oil, "field 'rg_oil'");
    target.rb_oil_1 = (RadioButton) finder.findRequiredView(source, R.id.rb_oil_1, "field 'rb_oil_1'");
    target.rb_oil_2 = (RadioButton) finder.findRequiredView(source, R.id.rb_oil_2, "field 'rb_oil_2'");
    target.rb_oil_3 = (RadioButton) finder.findRequiredView(source, R.id.rb_oil_3, "field 'rb_oil_3'");
    target.mylist = (MyListView) finder.findRequiredView(source, R.id.mylist, "field 'mylist'");
    target.oil_num_tv = (TextView) finder.findRequiredView(source, R.id.oil_num_tv, "field 'oil_num_tv'");
    target.acount_tv = (TextView) finder.findRequiredView(source, R.id.acount_tv, "field 'acount_tv'");
    target.pay_tv = (TextView) finder.findRequiredView(source, R.id.pay_tv, "field 'pay_tv'");
    target.choose_tab = (TableRow) finder.findRequiredView(source, R.id.choose_tab, "field 'choose_tab'");
    target.root_view = (RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
  }

  /**
   * Nulls every field that inject sets, in the same order, so the two lists must be kept in step
   * when fields are added or removed.
   */
  public static void reset(ProductListActivity target) {
    target.iv_back = null;
    target.myScrollView = null;
    target.rg_oil = null;
    target.rb_oil_1 = null;
    target.rb_oil_2 = null;
    target.rb_oil_3 = null;
    target.mylist = null;
    target.oil_num_tv = null;
    target.acount_tv = null;
    target.pay_tv = null;
    target.choose_tab = null;
    target.root_view = null;
  }
}
