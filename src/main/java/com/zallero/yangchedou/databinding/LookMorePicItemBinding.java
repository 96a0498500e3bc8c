package com.zallero.yangchedou.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding of layout look_more_pic_item (written by hand: no data-binding compiler is served).
 */
public abstract class LookMorePicItemBinding extends ViewDataBinding {
    public final ImageView imageView;

    protected LookMorePicItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
    }
}
