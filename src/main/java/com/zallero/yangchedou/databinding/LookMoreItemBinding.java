package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Binding of layout look_more_item (written by hand: no data-binding compiler is served).
 */
public abstract class LookMoreItemBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected LookMoreItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
