/*
 * Shows a list of Carinfo records as item_carinfo rows, each with the car's brand, model and plate
 * number. Views are recycled through a ViewHolder stored as the row's tag. The adapter reads
 * straight from the list passed to its constructor, so changes to that list appear once the
 * adapter is notified of a data change.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.Carinfo;

import java.util.ArrayList;
import java.util.List;

public class MyCarListAdapter extends BaseAdapter {
    private List<Carinfo> list_carinfo = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public MyCarListAdapter(Context context, List<Carinfo> list_carinfo) {
        this.context = context;
        this.list_carinfo = list_carinfo;
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_carinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return list_carinfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_carinfo, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_cx = (TextView) convertView.findViewById(R.id.carinfo_cx);
            viewHolder.tv_cxing = (TextView) convertView.findViewById(R.id.carinfo_cxing);
            viewHolder.tv_cph = (TextView) convertView.findViewById(R.id.carinf_cph);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already has its three text views looked up, so only their text is
            // replaced below.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Carinfo carinfo = list_carinfo.get(position);
        viewHolder.tv_cx.setText(carinfo.getCar_brand());
        viewHolder.tv_cxing.setText(carinfo.getCar_model());
        viewHolder.tv_cph.setText(carinfo.getCar_no());
        return convertView;
    }

    class ViewHolder {
        TextView tv_cx, tv_cxing, tv_cph;
    }
}
