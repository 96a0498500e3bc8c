/*
 * Feeds an Android list with one row per entry of a name list, optionally adding an area in
 * parentheses and an address line taken from parallel lists at the same index. The row count comes
 * from the name list alone, so any area or address list that is non-empty must be at least as long
 * as it.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty initial lists are overwritten by the constructors with the caller's lists, which
     * may be null.
     */
    private List<String> list_name = new ArrayList<>();
    private List<String> list_address = new ArrayList<>();
    private List<String> list_area = new ArrayList<>();

    public AreaAdapter(Context context, List<String> list) {
        this.context = context;
        this.list_name = list;
        this.list_address = list_address;
    }

    public AreaAdapter(Context context, List<String> list, List<String> list_address) {
        this.context = context;
        this.list_name = list;
        this.list_address = list_address;
    }

    public AreaAdapter(Context context, List<String> list, List<String> list_address, List<String> list_area) {
        this.context = context;
        this.list_name = list;
        this.list_address = list_address;
        this.list_area = list_area;
    }

    @Override
    public int getCount() {
        // A null name list yields zero rows instead of a crash.
        return list_name == null ? 0 : list_name.size();
    }

    @Override
    public Object getItem(int position) {
        return list_name.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is cached in the view's tag, but its two text views are looked up again on
        // every bind below.
        viewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, null);
            holder = new viewHolder();
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv = (TextView) convertView.findViewById(R.id.item_area_tv);
        holder.tv_address = (TextView) convertView.findViewById(R.id.item_area_tv_address);

        // With no area list the name is shown bare; otherwise an empty area string also drops the
        // parentheses, so name "East" with area "A1" shows "East(A1)".
        if (list_area == null || list_area.size() == 0) {
            holder.tv.setText(list_name.get(position));
        } else {
            if (!list_area.get(position).equals("")) {
                holder.tv.setText(list_name.get(position) + "(" + list_area.get(position) + ")");
            } else {
                holder.tv.setText(list_name.get(position));
            }
        }

        // The address view is only ever made visible here, so without an address list each row
        // keeps the visibility its layout or recycled view already had.
        if (list_address != null && list_address.size() != 0) {
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(list_address.get(position));
        }


        return convertView;
    }

    static class viewHolder {
        TextView tv;
        TextView tv_address;
    }
}
