/*
 * Binds and unbinds the order-detail activity's view fields for the ButterKnife library. inject
 * looks up each view by resource id through the finder and casts it into the matching field of the
 * target activity. reset sets the same twelve fields back to null, so the activity stops
 * referencing its views once it is called.
 */
package com.zallero.yangchedou.xl_activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;

public class mainTianComboOrderInfoActivity$$ViewInjector {
    /**
     * findRequiredView raises an error naming the quoted field when the id is absent from the
     * inflated layout, so every one of these twelve ids must exist in the layout before inject
     * runs; the cast must also match the field's declared widget type.
     */
    public static void inject(ButterKnife.Finder finder, final mainTianComboOrderInfoActivity target, Object source) {
        target.merDetialBack = (ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'merDetialBack'");
        target.barTitleText = (TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'barTitleText'");
        target.barTitleRightBtn = (TextView) finder.findRequiredView(source, R.id.bar_title_right_btn, "field 'barTitleRightBtn'");
        target.barTitleRightIv = (ImageView) finder.findRequiredView(source, R.id.bar_title_right_iv, "field 'barTitleRightIv'");
        target.orderinfoTvCount = (TextView) finder.findRequiredView(source, R.id.orderinfo_tv_count, "field 'orderinfoTvCount'");
        target.orderinfoTvPrice = (TextView) finder.findRequiredView(source, R.id.orderinfo_tv_price, "field 'orderinfoTvPrice'");
        target.orderinfoLv = (MyListView) finder.findRequiredView(source, R.id.orderinfo_lv, "field 'orderinfoLv'");
        target.tvSelectBigCustomer = (TextView) finder.findRequiredView(source, R.id.tv_select_bigCustomer, "field 'tvSelectBigCustomer'");
        target.orderinfoEtDph = (EditText) finder.findRequiredView(source, R.id.orderinfo_et_dph, "field 'orderinfoEtDph'");
        target.orderinfoIvDph = (ImageView) finder.findRequiredView(source, R.id.orderinfo_iv_dph, "field 'orderinfoIvDph'");
        target.orderinfoBtnLjzf = (Button) finder.findRequiredView(source, R.id.orderinfo_btn_ljzf, "field 'orderinfoBtnLjzf'");
        target.selectCar = (TextView) finder.findRequiredView(source, R.id.select_car, "field 'selectCar'");
    }

    /**
     * Must mirror inject field for field: a field added to inject but not cleared here keeps its
     * view reference after reset.
     */
    public static void reset(mainTianComboOrderInfoActivity target) {
        target.merDetialBack = null;
        target.barTitleText = null;
        target.barTitleRightBtn = null;
        target.barTitleRightIv = null;
        target.orderinfoTvCount = null;
        target.orderinfoTvPrice = null;
        target.orderinfoLv = null;
        target.tvSelectBigCustomer = null;
        target.orderinfoEtDph = null;
        target.orderinfoIvDph = null;
        target.orderinfoBtnLjzf = null;
        target.selectCar = null;
    }
}
