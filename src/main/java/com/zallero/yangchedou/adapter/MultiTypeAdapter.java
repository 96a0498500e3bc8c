/*
 * Displays a mixed list where each item supplies its own layout and binding code. The layout
 * resource id doubles as the view type. onCreateViewHolder inflates that layout through data
 * binding, and onBindViewHolder hands the binding back to the item at that position.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型 RecyclerView 适配器: 每项的布局即其 view type, 由 data binding 生成视图并交给该项绑定。
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeAdapter.ItemViewHolder> {

    public interface IItem {
        int getLayout();

        void onBinding(ViewDataBinding binding);
    }

    private final LayoutInflater inflater;
    /**
     * setItems replaces this reference without a notify call, so the RecyclerView shows the new
     * list only after the caller notifies it.
     */
    private List<IItem> items = new ArrayList<>();

    public MultiTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<IItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that return the same layout share view holders, so onBinding must set every field
        // it uses.
        return items.get(position).getLayout();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        items.get(position).onBinding(holder.binding);
        // Applies the bindings now instead of on the next frame, so the row has its content before
        // RecyclerView measures it.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ItemViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
