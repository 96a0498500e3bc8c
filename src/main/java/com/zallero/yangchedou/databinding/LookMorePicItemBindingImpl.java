package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.widget.ImageView;
import android.view.View;

import com.zallero.yangchedou.R;

/**
 * Binding of layout look_more_pic_item (written by hand for the committed DataBinderMapperImpl).
 * The layout has no variables, so there is nothing to rebind.
 */
public class LookMorePicItemBindingImpl extends LookMorePicItemBinding {

    public LookMorePicItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (ImageView) root.findViewById(R.id.imageView));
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
