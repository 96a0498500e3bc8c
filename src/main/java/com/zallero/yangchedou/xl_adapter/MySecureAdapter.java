/*
 * Renders policy records from the xl_MY077 result as item_my_secure rows. Each row shows the
 * policy holder, vehicle, dates, coverage values and amounts. A nested list driven by SYXAdapter
 * lists the row's detail entries by name and price. Amount fields are hidden when their value is
 * not above zero. A pay button appears only when the adapter was built with canPay true, and it
 * reports the row position to the OnPayListener set through setOnPayListener.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.entity.xl_MY077;

import java.util.ArrayList;
import java.util.List;

public class MySecureAdapter extends BaseAdapter {
    private Context context;
    private List<xl_MY077.ResultListBean> resultList = new ArrayList<>();
    /**
     * Fixed at construction and applied to every row alike, so either all rows show the pay button
     * or none do.
     */
    private boolean canPay;
    private OnPayListener onPayListener;

    public MySecureAdapter(Context context, List<xl_MY077.ResultListBean> resultList, boolean canPay) {
        this.context = context;
        this.resultList = resultList;
        this.canPay = canPay;
    }

    /**
     * Receives only the row position, which indexes the list passed to the constructor.
     */
    public interface OnPayListener {

        public void pay(int position);
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        xl_MY077.ResultListBean resultListBean;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_secure, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_xm = (TextView) convertView.findViewById(R.id.item_secure_xm);
            viewHolder.tv_dh = (TextView) convertView.findViewById(R.id.item_secure_dh);
            viewHolder.tv_tbsj = (TextView) convertView.findViewById(R.id.item_secure_tbsj);
            viewHolder.tv_sjdh = (TextView) convertView.findViewById(R.id.item_secure_sjdh);
            viewHolder.tv_cph = (TextView) convertView.findViewById(R.id.item_secure_cph);
            viewHolder.tv_ppxh = (TextView) convertView.findViewById(R.id.item_secure_ppxh);
            viewHolder.tv_clsbdh = (TextView) convertView.findViewById(R.id.item_secure_cpsbdh);
            viewHolder.tv_fdjhm = (TextView) convertView.findViewById(R.id.item_secure_fdjhm);
            viewHolder.tv_zcrq = (TextView) convertView.findViewById(R.id.item_secure_zcrq);
            viewHolder.tv_fzrq = (TextView) convertView.findViewById(R.id.item_secure_fzrq);
            viewHolder.tv_qbsj = (TextView) convertView.findViewById(R.id.item_secure_qbsj);
            viewHolder.tv_zbsj = (TextView) convertView.findViewById(R.id.item_secure_zbsj);
            viewHolder.tv_bxgs = (TextView) convertView.findViewById(R.id.item_secure_bxgs);
            viewHolder.tv_cjsj = (TextView) convertView.findViewById(R.id.item_secure_cjsj);
            viewHolder.tv_jqx = (TextView) convertView.findViewById(R.id.item_secure_jqx);
            viewHolder.tv_ccs = (TextView) convertView.findViewById(R.id.item_secure_ccs);
            viewHolder.tv_syxzbf = (TextView) convertView.findViewById(R.id.item_secure_syxzbf);
            viewHolder.tv_bjmptyx = (TextView) convertView.findViewById(R.id.item_secure_bjmptyx);
            viewHolder.tv_zbf = (TextView) convertView.findViewById(R.id.item_secure_zbf);
            viewHolder.lv_syx = (MyListView) convertView.findViewById(R.id.item_secure_syxzbf_lv);
            viewHolder.tv_szbe = (TextView) convertView.findViewById(R.id.item_secure_szbe);
            viewHolder.tv_sjbe = (TextView) convertView.findViewById(R.id.item_secure_sjbe);
            viewHolder.tv_ckbe = (TextView) convertView.findViewById(R.id.item_secure_ckbe);
            viewHolder.tv_bl = (TextView) convertView.findViewById(R.id.item_secure_bl);
            viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.item_secure_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every text field is set from the bean on each bind, because a recycled row still holds
        // the previous record's values.
        resultListBean = resultList.get(position);
        viewHolder.tv_xm.setText(resultListBean.getName());
        viewHolder.tv_dh.setText(resultListBean.getPhone());
        viewHolder.tv_tbsj.setText(resultListBean.getBusiness_name());
        viewHolder.tv_sjdh.setText(resultListBean.getBusiness_phone());
        viewHolder.tv_cph.setText(resultListBean.getCar_no());
        viewHolder.tv_ppxh.setText(resultListBean.getCar_brand());
        viewHolder.tv_clsbdh.setText(resultListBean.getVin_no());
        viewHolder.tv_fdjhm.setText(resultListBean.getCar_engine());
        viewHolder.tv_zcrq.setText(resultListBean.getRigister_date());
        viewHolder.tv_fzrq.setText(resultListBean.getPaper_date());
        viewHolder.tv_qbsj.setText(resultListBean.getStart_date());
        viewHolder.tv_zbsj.setText(resultListBean.getEnd_date());
        viewHolder.tv_bxgs.setText(resultListBean.getInsurer_company());
        viewHolder.tv_cjsj.setText(resultListBean.getCreat_date());
        viewHolder.tv_szbe.setText(resultListBean.getThird_coverage());
        viewHolder.tv_sjbe.setText(resultListBean.getDriver_coverage());
        viewHolder.tv_ckbe.setText(resultListBean.getPassenger_coverage());
        viewHolder.tv_bl.setText(resultListBean.getGlass());
        // Each optional amount follows the same rule. Above zero, the field is shown with the
        // value as String.valueOf prints it, followed by 元; zero or below hides the field.
        if (resultListBean.getJiao_qiang() > 0) {
            viewHolder.tv_jqx.setVisibility(View.VISIBLE);
            viewHolder.tv_jqx.setText(String.valueOf(resultListBean.getJiao_qiang()) + "元");
        } else {
            viewHolder.tv_jqx.setVisibility(View.GONE);
        }
        if (resultListBean.getChe_chuan() > 0) {
            viewHolder.tv_ccs.setVisibility(View.VISIBLE);
            viewHolder.tv_ccs.setText(String.valueOf(resultListBean.getChe_chuan()) + "元");
        } else {
            viewHolder.tv_ccs.setVisibility(View.GONE);
        }
        // The trade_tprice amount also controls the nested detail list, so the details are hidden
        // whenever that amount is not above zero.
        if (resultListBean.getTrade_tprice() > 0) {
            viewHolder.tv_syxzbf.setVisibility(View.VISIBLE);
            viewHolder.lv_syx.setVisibility(View.VISIBLE);
            viewHolder.tv_syxzbf.setText(String.valueOf(resultListBean.getTrade_tprice()) + "元");
        } else {
            viewHolder.tv_syxzbf.setVisibility(View.GONE);
            viewHolder.lv_syx.setVisibility(View.GONE);
        }
        if (resultListBean.getTotal_price() > 0) {
            viewHolder.tv_zbf.setVisibility(View.VISIBLE);
            viewHolder.tv_zbf.setText(String.valueOf(resultListBean.getTotal_price()) + "元");
        } else {
            viewHolder.tv_zbf.setVisibility(View.GONE);
        }

        // A new SYXAdapter is built on each bind, so the nested list shows this position's detail
        // entries and not those of the row the view was recycled from.
        SYXAdapter syxAdapter = new SYXAdapter(context, resultListBean.getDetailList());
        viewHolder.lv_syx.setAdapter(syxAdapter);
        // Visibility depends only on canPay, never on the record itself.
        if (canPay) {
            viewHolder.tv_pay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_pay.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is hidden, and a click needs
        // setOnPayListener to have been called first.
        viewHolder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayListener.pay(position);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the outer adapter. Each inflated row gets one
     * holder, which is found again through the view tag.
     */
    static class ViewHolder {
        /*
         * 投保信息
         */
        TextView tv_xm;
        TextView tv_dh;
        TextView tv_tbsj;
        TextView tv_sjdh;
                /*
         * 车辆信息
         */
        TextView tv_cph;
        TextView tv_ppxh;
        TextView tv_clsbdh;
        TextView tv_fdjhm;
        TextView tv_zcrq;
        TextView tv_fzrq;
                /*
         * 保险信息
         */

        TextView tv_qbsj;
        TextView tv_zbsj;
        TextView tv_bxgs;
        TextView tv_cjsj;
        TextView tv_szbe;
        TextView tv_sjbe;
        TextView tv_ckbe;
        TextView tv_bl;
                /*
         * 险种信息
         */
        TextView tv_jqx;
        TextView tv_ccs;
        TextView tv_syxzbf;
        TextView tv_zbf;
        TextView tv_pay;
        TextView tv_bjmptyx;
        /**
         * The nested list that a fresh SYXAdapter fills on each bind.
         */
        MyListView lv_syx;
    }


    /**
     * Adapter for the nested list inside one record's row. It reads straight from the detail list
     * it is given and keeps no other state.
     */
    static class SYXAdapter extends BaseAdapter {
        private Context context;
        private List<xl_MY077.ResultListBean.DetailListBean> detailList = new ArrayList<>();

        SYXAdapter(Context context, List<xl_MY077.ResultListBean.DetailListBean> detailList) {
            this.context = context;
            this.detailList = detailList;
        }


        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses rows through the view tag, as the outer adapter does, but with its own
            // ViewHolder type.
            ViewHolder viewHolder;
            xl_MY077.ResultListBean.DetailListBean dBean;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_syx, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_syx_tv_name);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.item_syx_tv_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            dBean = detailList.get(position);
            viewHolder.tv_name.setText(dBean.getTrade_name());
            // Each detail price is printed with String.valueOf and the 元 suffix, in the same style
            // as the amount fields of the outer row.
            viewHolder.tv_price.setText(String.valueOf(dBean.getTrade_price()) + "元");
            return convertView;
        }

        static class ViewHolder {
            TextView tv_name, tv_price;
        }
    }
}
