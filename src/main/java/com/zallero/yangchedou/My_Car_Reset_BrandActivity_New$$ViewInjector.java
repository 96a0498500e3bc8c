/*
 * Connects the brand activity's view fields to its layout. inject looks up each view by id in
 * source through the finder and casts it to the field's declared type. reset sets the same five
 * fields back to null. inject has to run after the layout is in place, because findRequiredView
 * treats an absent view as an error and names the field in its message.
 */
package com.zallero.yangchedou;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zallero.yangchedou.view.BladeView;
import com.zallero.yangchedou.view.PinnedHeaderListView;

public class My_Car_Reset_BrandActivity_New$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final My_Car_Reset_BrandActivity_New target, Object source) {
    target.brand_bladeview = (BladeView) finder.findRequiredView(
        source, R.id.brand_bladeview, "field 'brand_bladeview'");
    target.brand_content_container = (RelativeLayout) finder.findRequiredView(
        source, R.id.brand_content_container, "field 'brand_content_container'");
    target.brand_list = (PinnedHeaderListView) finder.findRequiredView(
        source, R.id.brand_list, "field 'brand_list'");
    target.iv_back = (ImageView) finder.findRequiredView(
        source, 2131296746, "field 'iv_back'");
    target.brand_list_empty = (LinearLayout) finder.findRequiredView(
        source, R.id.brand_list_empty, "field 'brand_list_empty'");
  }

  public static void reset(My_Car_Reset_BrandActivity_New target) {
    target.brand_bladeview = null;
    target.brand_content_container = null;
    target.brand_list = null;
    target.iv_back = null;
    target.brand_list_empty = null;
  }
}
