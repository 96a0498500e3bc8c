/*
 * Binds MaintainRecordActivity's back icon and record list by id from the given source, and nulls
 * both on reset; a missing id makes the required lookup fail with the field description.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.AutoListView;

public class MaintainRecordActivity$$ViewInjector{
  public static void inject(ButterKnife.Finder finder, final MaintainRecordActivity target, Object source) {
    target.ivBack = (ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.lvSecureList = (AutoListView) finder.findRequiredView(source, R.id.lv_secure_list, "field 'lvSecureList'");
  }

  public static void reset(MaintainRecordActivity target) {
    target.ivBack = null;
    target.lvSecureList = null;
  }
}
