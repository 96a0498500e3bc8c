/*
 * Lists the goods of an order, each item_orderinfo row showing a goods name and its count followed
 * by a unit suffix. getView reuses the tagged viewHolder for recycled rows, then looks up both
 * text views again on every call and fills them from the entry at that position.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_HP083_order;

import java.util.ArrayList;
import java.util.List;

public class orderInfoAdapter extends BaseAdapter {
    private List<xl_HP083_order.OrderinfoListBean> list = new ArrayList<>();

    private Context context;

    public orderInfoAdapter(Context context, List<xl_HP083_order.OrderinfoListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        viewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_orderinfo, null);
            holder = new viewHolder();
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        // Looked up on every bind, so the holder's fields always point at the current row's views.
        holder.tv_name = (TextView) view.findViewById(R.id.tv_goods_name);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_goods_num);

        holder.tv_name.setText(list.get(i).getGoods_name().toString());
        // Example: a goods count of 3 is shown as "3个".
        holder.tv_num.setText(list.get(i).getGoods_count() + "个");


        return view;
    }

    class viewHolder {
        TextView tv_name;
        TextView tv_num;
    }
}
