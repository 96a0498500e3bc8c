/*
 * Shows two kinds of records in one list: the maintenance entries first, then the insurer record
 * entries, each kind with its own layout and holder class. getCount, getItem and getView all split
 * the position at the size of the maintenance list, so both lists have to stay unchanged between
 * these calls. Because the adapter reports a single view type, a recycled row can come from the
 * other kind, so getView checks the holder class in the tag and inflates a fresh row when it does
 * not match. Maintenance pictures go through ImageLoader and insurer thumbnails through Picasso.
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
import com.zallero.yangchedou.entity.xl_MY035;
import com.zallero.yangchedou.xl_activity.LookMoreActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保养记录和保养接口匹配
 */
public class InsurerrecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Both lists are replaced by the constructor arguments and must be non-null, since getCount
     * calls size on each.
     */
    private List<xl_MY035.InsurerrecordlistBean> insurerrecordlist = new ArrayList<>();
    private List<xl_MY035.MaintenanceListBean> maintenancelist = new ArrayList<>();

    public InsurerrecordAdapter(Context context, List<xl_MY035.InsurerrecordlistBean> result_list, List<xl_MY035.MaintenanceListBean> result_list2) {
        this.context = context;
        this.insurerrecordlist = result_list;
        this.maintenancelist = result_list2;
    }

    @Override
    public int getCount() {
        // Example: 2 maintenance entries and 3 insurer entries give 5 rows.
        return maintenancelist.size() + insurerrecordlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions below the maintenance size index that list and the rest are shifted down by
        // it, so with 2 maintenance entries position 3 returns insurer entry 1.
        if (position < maintenancelist.size()) {
            return maintenancelist.get(position);
        } else {
            return insurerrecordlist.get(position - maintenancelist.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (position < maintenancelist.size()) {
            ViewHolder_M holder;
            // A fresh row and a row recycled from an insurer entry both leave the holder null,
            // which forces a maintenance layout to be inflated.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder_M)) {
                holder = null;
            } else {
                holder = (ViewHolder_M) convertView.getTag();
            }
            if (holder == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_maintenance, null);
                holder = new ViewHolder_M();

                holder.tv_main_project = (TextView) convertView.findViewById(R.id.maintenance_main_project);
                holder.tv_insurer_company = (TextView) convertView.findViewById(R.id.maintenance_insurer_company);
                holder.tv_business_name = (TextView) convertView.findViewById(R.id.maintenance_business_name);
                holder.tv_business_phone = (TextView) convertView.findViewById(R.id.maintenance_business_phone);
                holder.tv_business_date = (TextView) convertView.findViewById(R.id.maintenance_business_date);
                holder.tv_business_pic_date = (TextView) convertView.findViewById(R.id.maintenance_business_pic_date);
                holder.tv_business_mainmemo = (TextView) convertView.findViewById(R.id.maintenance_business_mainmemo);
                holder.tv_state = (TextView) convertView.findViewById(R.id.maintenance_state);
                holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.maintenance_pic1);
                holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.maintenance_pic2);
                holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.maintenance_pic3);
                holder.iv_pic4 = (ImageView) convertView.findViewById(R.id.maintenance_pic4);
                holder.tvLookMore = (TextView) convertView.findViewById(R.id.tvLookMore);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_M) convertView.getTag();
            }
            // Declared final so the "look more" listener can capture the record of this bind.
            final xl_MY035.MaintenanceListBean maintenanceListBean = maintenancelist.get(position);

            holder.tv_main_project.setText("维修项目：" + maintenanceListBean.getMain_project());
            holder.tv_insurer_company.setText("保险公司：" + maintenanceListBean.getInsurer_company());
            holder.tv_business_name.setText("商家名称：" + maintenanceListBean.getBusiness_name());
            holder.tv_business_phone.setText("商家电话：" + maintenanceListBean.getBusiness_phone());
            holder.tv_business_date.setText("接单日期：" + maintenanceListBean.getBusiness_date());
            holder.tv_business_pic_date.setText("修竣日期：" + maintenanceListBean.getPic_date());
            holder.tv_business_mainmemo.setText("商家维修说明：" + maintenanceListBean.getBusiness_mainmemo());
            // Only states 1, 2 and 3 have labels; any other value shows the prefix followed by an
            // empty status.
            String state = "";
            if (maintenanceListBean.getState() == 1) {
                state = "未接单";
            } else if (maintenanceListBean.getState() == 2) {
                state = "已接单";
            } else if (maintenanceListBean.getState() == 3) {
                state = "已完成";
            }
            holder.tv_state.setText("订单状态：" + state);
            // At most four pictures are shown. A null or shorter list loads only the pictures that
            // exist and clears the other views, and entries past the fourth are ignored.
            List<xl_MY035.PicInfoBean> pic = maintenanceListBean.pic;
            if (pic != null && pic.size() >= 1) {
                ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + pic.get(0).pic, holder.iv_pic1);
            } else {
                // Cancelling the pending load before clearing keeps an earlier request for this
                // recycled view from filling it afterwards.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic1);
                holder.iv_pic1.setImageDrawable(null);
            }
            if (pic != null && pic.size() >= 2) {
                ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + pic.get(1).pic, holder.iv_pic2);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic2);
                holder.iv_pic2.setImageDrawable(null);
            }
            if (pic != null && pic.size() >= 3) {
                ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + pic.get(2).pic, holder.iv_pic3);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic3);
                holder.iv_pic3.setImageDrawable(null);
            }
            if (pic != null && pic.size() >= 4) {
                ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + pic.get(3).pic, holder.iv_pic4);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic4);
                holder.iv_pic4.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so a recycled row always opens the detail
            // screen with the id of the record it now shows.
            holder.tvLookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LookMoreActivity.Companion.startActivity(context, maintenanceListBean.getId());
                }
            });
        } else {
            ViewHolder_I holder;
            // Same recycling check as for maintenance rows: a fresh view or one holding a
            // ViewHolder_M gets a newly inflated insurer layout.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder_I)) {
                holder = null;
            } else {
                holder = (ViewHolder_I) convertView.getTag();
            }
            if (holder == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_maintainrecord, null);
                holder = new ViewHolder_I();
                holder.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
                holder.img_tupian1 = (ImageView) convertView.findViewById(R.id.img_tupian_1);
                holder.img_tupian2 = (ImageView) convertView.findViewById(R.id.img_tupian_2);
                holder.img_tupian3 = (ImageView) convertView.findViewById(R.id.img_tupian_3);
                holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_business_phone);
                holder.tv_cateName = (TextView) convertView.findViewById(R.id.tv_cateName);
                holder.tv_service_item = (TextView) convertView.findViewById(R.id.tv_cateName);
                holder.tv_maintain_date = (TextView) convertView.findViewById(R.id.tv_maintain_date);
                holder.tv_mile_age = (TextView) convertView.findViewById(R.id.tv_mile_age_item);
                holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_I) convertView.getTag();
            }
            // Subtracting the maintenance size turns the list position into an index in the
            // insurer list.
            xl_MY035.InsurerrecordlistBean item = insurerrecordlist.get(position - maintenancelist.size());
            holder.tv_business_name.setText(item.getBusinessName());
            holder.tv_phone.setText(item.getBusinessPhone());
            holder.tv_mile_age.setText(String.valueOf(item.getMileage()));
            holder.tv_maintain_date.setText(item.getSupplementaryDate());
            holder.tv_memo.setText(item.getMemo());
            holder.tv_service_item.setText(item.getCardName());
            // The picture field holds relative paths separated by "|", escaped because split takes
            // a regular expression; for "a.jpg|b.jpg" two thumbnails load and the third view is
            // cleared.
            String[] urls = item.getPic().split("\\|");
            if (urls.length >= 1) {
                // Each thumbnail is scaled and cropped to 80 by 80 pixels, and its relative path
                // is kept in the view's tag.
                Picasso.with(context).load(context.getString(R.string.http_path) + urls[0]).resize(80, 80).centerCrop().into(holder.img_tupian1);
                holder.img_tupian1.setTag(urls[0]);
            }
            if (urls.length >= 2) {
                Picasso.with(context).load(context.getString(R.string.http_path) + urls[1]).resize(80, 80).centerCrop().into(holder.img_tupian2);
                holder.img_tupian2.setTag(urls[1]);
            } else {
                // Cancelling the request and clearing image and tag stops a recycled row from
                // showing, or later receiving, the previous record's picture.
                Picasso.with(context).cancelRequest(holder.img_tupian2);
                holder.img_tupian2.setImageDrawable(null);
                holder.img_tupian2.setTag(null);
            }
            if (urls.length >= 3) {
                Picasso.with(context).load(context.getString(R.string.http_path) + urls[2]).resize(80, 80).centerCrop().into(holder.img_tupian3);
                holder.img_tupian3.setTag(urls[2]);
            } else {
                Picasso.with(context).cancelRequest(holder.img_tupian3);
                holder.img_tupian3.setImageDrawable(null);
                holder.img_tupian3.setTag(null);
            }
        }

        return convertView;
    }

    /**
     * Caches the views of a maintenance row; its presence in a tag marks the view as reusable for
     * maintenance positions.
     */
    static class ViewHolder_M {
        TextView tv_main_project;
        TextView tv_insurer_company;
        TextView tv_business_name;
        TextView tv_business_phone;
        TextView tv_business_date;
        TextView tv_business_pic_date;
        TextView tv_business_mainmemo;
        TextView tv_state;
        ImageView iv_pic1;
        ImageView iv_pic2;
        ImageView iv_pic3;
        ImageView iv_pic4;
        TextView tvLookMore;
    }

    /**
     * Caches the views of an insurer record row; getView reuses a view only when its tag is of
     * this class.
     */
    static class ViewHolder_I {
        LinearLayout layout_img;
        ImageView img_tupian1;
        ImageView img_tupian2;
        ImageView img_tupian3;
        TextView tv_cateName;
        TextView tv_memo;
        TextView tv_business_name;
        TextView tv_phone;
        TextView tv_mile_age;
        TextView tv_maintain_date;
        TextView tv_service_item;
    }

    public static String stringToUnicode(String strText)

    {

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < strText.length(); i++)

        {

            // The %04x pattern zero-pads to four digits, so char 0x41 prints as 0041 after the
            // literal backslash-u.
            buffer.append(String.format("\\u%04x", (int) strText.charAt(i)));

        }

        return buffer.toString();

    }

}
