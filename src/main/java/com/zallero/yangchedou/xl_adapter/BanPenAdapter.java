/*
 * Builds one row per reservation record and sets each row's action text, icons and contact lines
 * from the record's integer state, handling states 0 to 3. Row clicks are not handled here:
 * choosing a business, choosing a time, reserving and cancelling are forwarded with the row
 * position to an OrderBanPen callback registered through setOrderBanpen. View lookups happen once
 * per inflated row and are cached in a ViewHolder stored as the view's tag, so every bind has to
 * reset any visibility or listener that depends on the record.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_FA027;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BanPenAdapter extends BaseAdapter {

    /**
     * Receives every row click; it has to be set before a row is clicked, because the listeners
     * call it without a null check.
     */
    private OrderBanPen orderBanPen;
    private Context context;
    private List<xl_FA027.MainlistBean> list_main = null;


    public BanPenAdapter(List<xl_FA027.MainlistBean> result_list, Context context) {
        this.list_main = result_list;
        this.context = context;
    }

    /**
     * The listeners read this field at click time, so the most recently set callback is the one
     * used, even for rows bound earlier.
     */
    public void setOrderBanpen(OrderBanPen orderBanPen1) {
        this.orderBanPen = orderBanPen1;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows.
        return list_main.size();
    }

    @Override
    public Object getItem(int position) {
        return list_main.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up only when a row is inflated; recycled rows reuse the references
            // cached in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_banpen, null);
            holder = new ViewHolder();
            holder.iv_yy = (ImageView) convertView.findViewById(R.id.yy_iv);
            holder.iv_xj = (ImageView) convertView.findViewById(R.id.xj_iv);
            holder.iv_jd = (ImageView) convertView.findViewById(R.id.jd_iv);
            holder.iv_erweima1 = (ImageView) convertView.findViewById(R.id.erweima1);
            holder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);
            holder.layout_business = (LinearLayout) convertView.findViewById(R.id.layout_business);
            holder.layout_yysj = (LinearLayout) convertView.findViewById(R.id.layout_yysj);
            holder.layout_sjdz = (LinearLayout) convertView.findViewById(R.id.layout_sjdz);
            holder.layout_sjdh = (LinearLayout) convertView.findViewById(R.id.layout_sjdh);
            holder.tv_business = (TextView) convertView.findViewById(R.id.tv_business);
            holder.tv_yysj = (TextView) convertView.findViewById(R.id.tv_yysj);
            holder.tv_sjdz = (TextView) convertView.findViewById(R.id.tv_sjdz);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sjdh = (TextView) convertView.findViewById(R.id.tv_sjdh);
            holder.tv_start_date = (TextView) convertView.findViewById(R.id.bp_tv_start_date);
            holder.tv_end_date = (TextView) convertView.findViewById(R.id.bp_tv_end_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        xl_FA027.MainlistBean mainlistBean = list_main.get(position);
        // Each state sets the whole group of visibility flags, because a recycled view may still
        // carry another state's settings; a state outside 0 to 3 matches no case and leaves them
        // as they were.
        switch (mainlistBean.getState()) {
            case 0:
                holder.tv_yy.setVisibility(View.VISIBLE);
                holder.iv_yy.setVisibility(View.GONE);
                holder.iv_xj.setVisibility(View.GONE);
                holder.iv_jd.setVisibility(View.GONE);
                holder.layout_sjdz.setVisibility(View.GONE);
                holder.layout_sjdh.setVisibility(View.GONE);
                holder.tv_yy.setText("预约");
                // A null or empty business name or date shows a prompt instead, and in state 0
                // tapping that line asks the callback to choose one.
                if (mainlistBean.getBusiness_name() != null && !mainlistBean.getBusiness_name().equals("")) {
                    holder.tv_business.setText("·预约商家:" + mainlistBean.getBusiness_name());
                } else {
                    holder.tv_business.setText("--请选择商家--");
                }
                if (mainlistBean.getOrder_date() != null && !mainlistBean.getOrder_date().equals("")) {
                    holder.tv_yysj.setText("·预约时间:" + mainlistBean.getOrder_date());
                } else {
                    holder.tv_yysj.setText("--请选择预约时间--");
                }
                break;
            case 1:
                // State 1 shows the reservation icon, the address and phone lines, and switches
                // the action text to "取消预约" so the next click cancels.
                holder.tv_yy.setVisibility(View.VISIBLE);
                holder.iv_yy.setVisibility(View.VISIBLE);
                holder.iv_xj.setVisibility(View.GONE);
                holder.iv_jd.setVisibility(View.GONE);
                holder.layout_sjdz.setVisibility(View.VISIBLE);
                holder.layout_sjdh.setVisibility(View.VISIBLE);
                holder.tv_sjdh.setText(mainlistBean.getBusiness_phone());
                holder.tv_sjdz.setText(mainlistBean.getAddress());
                holder.tv_business.setText("·预约商家:" + mainlistBean.getBusiness_name());
                holder.tv_yysj.setText("·预约时间:" + mainlistBean.getOrder_date());
                holder.tv_yy.setText("取消预约");
                break;
            case 2:
                // States 2 and 3 hide the action text and differ only in which of the two icons is
                // shown.
                holder.tv_yy.setVisibility(View.GONE);
                holder.iv_yy.setVisibility(View.GONE);
                holder.iv_xj.setVisibility(View.GONE);
                holder.iv_jd.setVisibility(View.VISIBLE);
                holder.layout_sjdz.setVisibility(View.VISIBLE);
                holder.layout_sjdh.setVisibility(View.VISIBLE);
                holder.tv_sjdz.setText(mainlistBean.getAddress());
                holder.tv_business.setText("·预约商家:" + mainlistBean.getBusiness_name());
                holder.tv_yysj.setText("·预约时间:" + mainlistBean.getOrder_date());
                holder.tv_sjdh.setText(mainlistBean.getBusiness_phone());
                break;
            case 3:
                holder.tv_yy.setVisibility(View.GONE);
                holder.iv_yy.setVisibility(View.GONE);
                holder.iv_xj.setVisibility(View.VISIBLE);
                holder.iv_jd.setVisibility(View.GONE);
                holder.layout_sjdz.setVisibility(View.VISIBLE);
                holder.layout_sjdh.setVisibility(View.VISIBLE);
                holder.tv_sjdz.setText(mainlistBean.getAddress());
                holder.tv_business.setText("·预约商家:" + mainlistBean.getBusiness_name());
                holder.tv_yysj.setText("·预约时间:" + mainlistBean.getOrder_date());
                holder.tv_sjdh.setText(mainlistBean.getBusiness_phone());
                break;
        }
        holder.tv_name.setText(mainlistBean.getMain_project());
        holder.tv_start_date.setText(mainlistBean.getStart_date());
        holder.tv_end_date.setText(mainlistBean.getEnd_date());
        // The picture URL is the http_path string resource followed by the record's relative path,
        // with no_pic shown until it loads.
        Picasso.with(context).load(context.getString(R.string.http_path) + mainlistBean.getMain_pic())
                .placeholder(context.getResources().getDrawable(R.drawable.no_pic)).into(holder.iv_erweima1);
        // Only state 0 lets the business and time lines be tapped; other states remove these
        // listeners so a recycled row cannot report another record's position.
        if (mainlistBean.getState() == 0) {
            holder.tv_business.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderBanPen.selectBusiness(position);
                }
            });
            holder.tv_yysj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderBanPen.selectTime(position);
                }
            });
        } else {
            holder.tv_business.setOnClickListener(null);
            holder.tv_yysj.setOnClickListener(null);
        }
        // The listener chooses the action from the button's current text rather than the state, so
        // one listener serves both reserving and cancelling; for example state 1 set the text to
        // "取消预约", so a click calls cancelOrder(position).
        if (mainlistBean.getState() == 0 || mainlistBean.getState() == 1) {
            holder.tv_yy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tv_yy.getText().toString().trim().equals("预约")) {
                        orderBanPen.orderBanPen(position);
                    } else if (holder.tv_yy.getText().toString().trim().equals("取消预约")) {
                        orderBanPen.cancelOrder(position);
                    }
                }
            });
        }


        return convertView;
    }

    static class ViewHolder {
        ImageView iv_erweima1;
        ImageView iv_yy;
        ImageView iv_xj;
        ImageView iv_jd;
        TextView tv_yy;
        TextView tv_start_date;
        TextView tv_end_date;
        LinearLayout layout_business;
        LinearLayout layout_yysj;
        LinearLayout layout_sjdz;
        LinearLayout layout_sjdh;
        TextView tv_business;
        TextView tv_yysj;
        TextView tv_sjdz;
        TextView tv_name;
        TextView tv_sjdh;
    }

    /**
     * Handlers supplied by the host for row actions; each receives the adapter position of the
     * row, and the boolean returned by selectBusiness is not used by this adapter.
     */
    public interface OrderBanPen {
        boolean selectBusiness(int position);

        void selectTime(int position);

        void orderBanPen(int position);

        void cancelOrder(int position);
    }
}
