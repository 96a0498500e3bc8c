/*
 * Binds the order-detail screen's view fields by resource id and clears them again. `inject` asks
 * the ButterKnife `Finder` for each required view in `source` and casts it to the type of the
 * matching field on the target. `reset` sets the same fields back to null. `inject` has to run
 * after the layout holding these ids exists, and `reset` only after the views are no longer used.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.view.SpringScrollV;

/**
 * Holds no state; both methods are static and write straight into the package-visible fields of
 * `orderInfoActivity`, so those fields cannot be made private.
 */
public class orderInfoActivity$$ViewInjector {

    /**
     * `findRequiredView` throws when an id is missing from `source`, and the quoted field name
     * goes into its message. A view whose class does not match the field's declared type fails at
     * the cast with a `ClassCastException`. The lookups run in the same order as the field
     * declarations.
     */
    public static void inject(ButterKnife.Finder finder, final com.zallero.yangchedou.xl_activity.orderInfoActivity target, Object source) {
        target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
        target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
        target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
        target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
        target.orderinfoTvCount = (TextView) finder.findRequiredView(source, R.id.orderinfo_tv_count, "field 'orderinfoTvCount'");
        target.orderinfoTvPrice = (TextView) finder.findRequiredView(source, R.id.orderinfo_tv_price, "field 'orderinfoTvPrice'");
        target.orderinfoLv = (MyListView) finder.findRequiredView(source, R.id.orderinfo_lv, "field 'orderinfoLv'");
        target.rbCustom = (CheckBox) finder.findRequiredView(source, R.id.rb_custom, "field 'rbCustom'");
        target.etLxr = (EditText) finder.findRequiredView(source, R.id.et_lxr, "field 'etLxr'");
        target.etLxdh = (EditText) finder.findRequiredView(source, R.id.et_lxdh, "field 'etLxdh'");
        target.tvPsdz = (TextView) finder.findRequiredView(source, R.id.tv_psdz, "field 'tvPsdz'");
        target.textView = (TextView) finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.etXxdz = (EditText) finder.findRequiredView(source, R.id.et_xxdz, "field 'etXxdz'");
        target.rbExist = (CheckBox) finder.findRequiredView(source, R.id.rb_exist, "field 'rbExist'");
        target.existCompanyName = (TextView) finder.findRequiredView(source, R.id.exist_company_name, "field 'existCompanyName'");
        target.existCompanyAddress = (TextView) finder.findRequiredView(source, R.id.exist_company_address, "field 'existCompanyAddress'");
        target.conventionTime = (TextView) finder.findRequiredView(source, R.id.convention_time, "field 'conventionTime'");
        target.orderinfoEtDph = (EditText) finder.findRequiredView(source, R.id.orderinfo_et_dph, "field 'orderinfoEtDph'");
        target.orderinfoIvDph = (ImageView) finder.findRequiredView(source, R.id.orderinfo_iv_dph, "field 'orderinfoIvDph'");
        target.orderinfoBtnLjzf = (Button) finder.findRequiredView(source, R.id.orderinfo_btn_ljzf, "field 'orderinfoBtnLjzf'");
        target.scrollView = (SpringScrollV) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.selectCar = (TextView) finder.findRequiredView(source, R.id.select_car, "field 'selectCar'");
    }

    /**
     * Nulls the same fields that `inject` set, so the activity stops holding view references after
     * its views are released.
     */
    public static void reset(com.zallero.yangchedou.xl_activity.orderInfoActivity target) {
        target.merDetialBack = null;
        target.barTitleText = null;
        target.barTitleRightBtn = null;
        target.barTitleRightIv = null;
        target.orderinfoTvCount = null;
        target.orderinfoTvPrice = null;
        target.orderinfoLv = null;
        target.rbCustom = null;
        target.etLxr = null;
        target.etLxdh = null;
        target.tvPsdz = null;
        target.textView = null;
        target.etXxdz = null;
        target.rbExist = null;
        target.existCompanyName = null;
        target.existCompanyAddress = null;
        target.conventionTime = null;
        target.orderinfoEtDph = null;
        target.orderinfoIvDph = null;
        target.orderinfoBtnLjzf = null;
        target.scrollView = null;
        target.selectCar = null;
    }
}
