/*
 * Binds the detail screen's nine view fields to their views by resource id, and clears them again;
 * inject needs the layout to already exist in source, and reset drops every reference it set.
 */
package com.zallero.yangchedou;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderRecordDetailActivity$$ViewInjector
{
  /**
   * Each lookup searches source for the id and casts the view to the field's type; the quoted text
   * names the field in ButterKnife's error when the view is absent, so a layout missing any of
   * these ids fails here.
   */
  public static void inject(ButterKnife.Finder finder, OrderRecordDetailActivity activity, Object source)
  {
    activity.bar_title_text = ((TextView)finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'"));
    activity.mer_detial_back = ((ImageButton)finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'"));
    activity.name = ((TextView)finder.findRequiredView(source, R.id.name, "field 'name'"));
    activity.date = ((TextView)finder.findRequiredView(source, R.id.date, "field 'date'"));
    activity.code = ((TextView)finder.findRequiredView(source, R.id.code, "field 'code'"));
    activity.bname = ((TextView)finder.findRequiredView(source, R.id.bname, "field 'bname'"));
    activity.bphone = ((TextView)finder.findRequiredView(source, R.id.bphone, "field 'bphone'"));
    activity.sure_btn_tv = ((TextView)finder.findRequiredView(source, R.id.sure_btn_tv, "field 'sure_btn_tv'"));
    activity.content_et = ((EditText)finder.findRequiredView(source, R.id.content_et, "field 'content_et'"));
  }

  /**
   * Sets the same nine fields back to null, field for field with inject.
   */
  public static void reset(OrderRecordDetailActivity activity)
  {
    activity.bar_title_text = null;
    activity.mer_detial_back = null;
    activity.name = null;
    activity.date = null;
    activity.code = null;
    activity.bname = null;
    activity.bphone = null;
    activity.sure_btn_tv = null;
    activity.content_et = null;
  }
}
