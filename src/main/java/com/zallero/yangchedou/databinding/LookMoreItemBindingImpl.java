package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallero.yangchedou.R;

/**
 * Binding of layout look_more_item (written by hand for the committed DataBinderMapperImpl). The
 * layout has no variables, so there is nothing to rebind.
 */
public class LookMoreItemBindingImpl extends LookMoreItemBinding {

    public LookMoreItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (RecyclerView) root.findViewById(R.id.recyclerView));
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
