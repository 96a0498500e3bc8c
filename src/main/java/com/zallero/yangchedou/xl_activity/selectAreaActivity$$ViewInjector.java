/*
 * Binds the eight views of the area-picker screen onto fields of selectAreaActivity and clears
 * them again. inject must run before the activity uses any of these fields, and reset undoes it.
 */
package com.zallero.yangchedou.xl_activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;

public class selectAreaActivity$$ViewInjector {
  /**
   * Each view is looked up by resource id in source through the ButterKnife finder, then cast to
   * the type of its field. The quoted text names that field in the error raised when a required id
   * is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final selectAreaActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
    target.merDetialBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
    target.barTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
    target.barTitleRightBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
    target.barTitleRightIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selectarea_tv_area, "field 'selectareaTvArea'");
    target.selectareaTvArea = (TextView) view;
    view = finder.findRequiredView(source, R.id.selectarea_lv_area_sheng, "field 'selectareaLvAreaSheng'");
    target.selectareaLvAreaSheng = (ListView) view;
    view = finder.findRequiredView(source, R.id.selectarea_lv_area_shi, "field 'selectareaLvAreaShi'");
    target.selectareaLvAreaShi = (ListView) view;
    view = finder.findRequiredView(source, R.id.selectarea_lv_area_qu, "field 'selectareaLvAreaQu'");
    target.selectareaLvAreaQu = (ListView) view;
  }

  /**
   * Sets every field filled by inject back to null, so the activity stops holding the views.
   */
  public static void reset(selectAreaActivity target) {
    target.merDetialBack = null;
    target.barTitleText = null;
    target.barTitleRightBtn = null;
    target.barTitleRightIv = null;
    target.selectareaTvArea = null;
    target.selectareaLvAreaSheng = null;
    target.selectareaLvAreaShi = null;
    target.selectareaLvAreaQu = null;
  }
}
