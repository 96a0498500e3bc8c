package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of layout insurance_item (written by hand: no data-binding compiler is served).
 */
public abstract class InsuranceItemBinding extends ViewDataBinding {
    public final TextView tvCarNo;
    public final TextView tvDate;
    public final TextView tvInsurerType;
    public final TextView tvMark;
    public final TextView tvOrderCode;

    protected InsuranceItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView tvCarNo, TextView tvDate, TextView tvInsurerType, TextView tvMark, TextView tvOrderCode) {
        super(bindingComponent, root, localFieldCount);
        this.tvCarNo = tvCarNo;
        this.tvDate = tvDate;
        this.tvInsurerType = tvInsurerType;
        this.tvMark = tvMark;
        this.tvOrderCode = tvOrderCode;
    }
}
