package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zallero.yangchedou.R;

/**
 * Binding of layout insurance_item (written by hand for the committed DataBinderMapperImpl). The
 * layout has no variables, so there is nothing to rebind.
 */
public class InsuranceItemBindingImpl extends InsuranceItemBinding {

    public InsuranceItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.tvCarNo),
                (TextView) root.findViewById(R.id.tvDate),
                (TextView) root.findViewById(R.id.tvInsurerType),
                (TextView) root.findViewById(R.id.tvMark),
                (TextView) root.findViewById(R.id.tvOrderCode));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
