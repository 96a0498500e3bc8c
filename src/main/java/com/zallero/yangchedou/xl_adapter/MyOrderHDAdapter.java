/*
 * Lists orders from the xl_MY075 result as item_my_order_hd rows. Each row shows the order's card
 * name, order code, creation date, price and payment state. The pay and cancel buttons in each row
 * call back through the changeOrderState listener with the row position. That listener must be
 * registered with setChangeOrderStateListener before any button is clicked, and the position
 * indexes the list given to the constructor.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_MY075;

import java.util.ArrayList;
import java.util.List;

public class MyOrderHDAdapter extends BaseAdapter {
    private Context context;
    private List<xl_MY075.ResultListBean> list = new ArrayList<>();
    private changeOrderState changeOrderState;

    public void setChangeOrderStateListener(changeOrderState changeOrderState) {
        this.changeOrderState = changeOrderState;
    }

    public interface changeOrderState {
        public void toCancel(int position);

        public void toPay(int position);
    }

    public MyOrderHDAdapter(Context context, List<xl_MY075.ResultListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell orders apart; only the position
        // identifies a row.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order_hd, null);
            viewHolder = new viewHolder();
            viewHolder.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
            viewHolder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_service_state);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_ljzf = (TextView) convertView.findViewById(R.id.tv_ljzf);
            viewHolder.tv_qxdd = (TextView) convertView.findViewById(R.id.tv_qxdd);
            viewHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.option_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        xl_MY075.ResultListBean listBean = list.get(position);
        viewHolder.tv_order_name.setText(listBean.getCard_name());
        viewHolder.tv_order_code.setText(listBean.getOrder_code());
        viewHolder.tv_order_date.setText(listBean.getCreate_date());
        // State "0" shows the unpaid text and reveals the option layout that holds the pay and
        // cancel buttons. State "1" shows the paid text and removes that layout. Any other value
        // changes neither, so a recycled row keeps the text and visibility of the order it showed
        // before.
        if (listBean.getState().equals("0")) {
            viewHolder.tv_order_state.setText("未支付");
            viewHolder.rl.setVisibility(View.VISIBLE);
        } else if (listBean.getState().equals("1")) {
            viewHolder.tv_order_state.setText("已支付");
            viewHolder.rl.setVisibility(View.GONE);
        }
        viewHolder.tv_price.setText(String.valueOf(listBean.getPrice()));
        // Both click listeners are replaced on each bind, so the captured position matches the
        // order now shown in this row.
        viewHolder.tv_ljzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderState.toPay(position);
            }
        });
        viewHolder.tv_qxdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderState.toCancel(position);
            }
        });

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; the fields are filled once when a row
     * is inflated.
     */
    static class viewHolder {
        TextView tv_order_name, tv_order_code, tv_order_date, tv_order_state, tv_ljzf, tv_qxdd;
        RelativeLayout rl;
        TextView tv_price;
    }
}
