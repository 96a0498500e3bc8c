package com.zallero.yangchedou.adapter;

import android.databinding.ViewDataBinding;

/**
 * MultiTypeAdapter 的列表项: 子类给出布局 (getLayout) 并在 onBinding 中填充该布局的 binding。
 */
public abstract class BaseItem implements MultiTypeAdapter.IItem {

    @Override
    public abstract int getLayout();

    @Override
    public void onBinding(ViewDataBinding binding) {
    }
}
