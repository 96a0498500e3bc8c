/*
 * Lists xl_FA026.PrizeList records, each row showing the creation date, the prize name and an
 * action label chosen from the record's pay state and jump code. A pay state of 1 sends the prize
 * code to the toPayListener. A pay state of 0 opens XCHD6Activity or ActiveActivity for a matching
 * jump code, passing the businessId given to the constructor. Rows are recycled through a tagged
 * ViewHolder, so every branch sets both the label text and the click listener.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_FA026;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;

import java.util.ArrayList;
import java.util.List;

public class ZJRecodeAdapter extends BaseAdapter {
    private List<xl_FA026.PrizeList> list_prize = new ArrayList<>();
    private Context context;
    /**
     * Fixed at construction and forwarded unchanged to whichever activity a purchase label opens.
     */
    private long businessId;
    private toPayListener listener;

    public ZJRecodeAdapter(Context context, List<xl_FA026.PrizeList> list_prize, long businessId) {
        this.context = context;
        this.list_prize = list_prize;
        this.businessId = businessId;
    }

    public void setToPayListener(toPayListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list_prize == null ? 0 : list_prize.size();
    }

    @Override
    public Object getItem(int position) {
        return list_prize.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zjrecode, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.zj_recode_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.zj_recode_name);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.zj_recode_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture this record.
        final xl_FA026.PrizeList prize = list_prize.get(position);

        holder.tv_time.setText(prize.getCreate_date());
        holder.tv_name.setText(prize.getPrize_name());
        if (prize.getPay_state() == 1) {
            holder.tv_pay.setText("去支付");
            // setToPayListener must have been called before a pay label is tapped, since the
            // listener is called directly.
            holder.tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.toPay(prize.getPrize_code());
                }
            });
        } else if (prize.getPay_state() == 0) {
            // The constant is the receiver of equals, so a null jump code falls through to the
            // last branch instead of throwing.
            if ("XCHD6".equals(prize.getJump_activilycode())) {
                holder.tv_pay.setText("去购买");
                holder.tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: jump code "XCHD6" with businessId 42 calls
                        // XCHD6Activity.startActivity(context, "XCHD6", 42); "XCHD1" goes to
                        // ActiveActivity in the same way.
                        XCHD6Activity.startActivity(context, "XCHD6", businessId);
                    }
                });
            } else if ("XCHD1".equals(prize.getJump_activilycode())) {
                holder.tv_pay.setText("去购买");
                holder.tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActiveActivity.startActivity(context, "XCHD1", businessId);
                    }
                });
            } else {
                // Clearing both text and listener stops a recycled row from keeping the label or
                // action of the record it showed before.
                holder.tv_pay.setText("");
                holder.tv_pay.setOnClickListener(null);
            }
        } else {
            // Any pay state other than 0 or 1 shows a short toast on every bind and clears the action
            // text.
            ToastUtil.showShortToast(context, "未知状态");
            holder.tv_pay.setText("");
            holder.tv_pay.setOnClickListener(null);
        }


        return convertView;
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_pay;
    }

    public interface toPayListener {
        void toPay(String code);
    }
}
