/*
 * Shows a list of vehicle inspection bookings, one MyJianCheEntity per row, with each field
 * written into its own TextView behind a fixed label. Rows are reused through a ViewHolder kept in
 * the view tag. The list passed in is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.fresh.MyJianCheEntity;

import java.util.List;

/**
 * 我的检车预约列表 (MY100 resultList)。
 */
public class MyJianCheAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * getCount and getView read it directly, so it must not be null.
	 */
	private List<MyJianCheEntity> list;

	public MyJianCheAdapter(Context context, List<MyJianCheEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	/**
	 * Caches the eight TextViews found once per inflated row, so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_ticketName, tv_orderCode, tv_orderbuyDate, tv_jianCheName,
				tv_jianCheDate, tv_businessName, tv_jianChePhone, tv_registerPhone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root layout parameters of the item layout are
			// dropped.
			convertView = inflater.inflate(R.layout.item_myjianche, null);
			holder = new ViewHolder();
			holder.tv_ticketName = (TextView) convertView.findViewById(R.id.tv_ticketName);
			holder.tv_orderCode = (TextView) convertView.findViewById(R.id.tv_orderCode);
			holder.tv_orderbuyDate = (TextView) convertView.findViewById(R.id.tv_orderbuyDate);
			holder.tv_jianCheName = (TextView) convertView.findViewById(R.id.tv_jianCheName);
			holder.tv_jianCheDate = (TextView) convertView.findViewById(R.id.tv_jianCheDate);
			holder.tv_businessName = (TextView) convertView.findViewById(R.id.tv_businessName);
			holder.tv_jianChePhone = (TextView) convertView.findViewById(R.id.tv_jianChePhone);
			holder.tv_registerPhone = (TextView) convertView.findViewById(R.id.tv_registerPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a reused row still carries the previous
		// booking's text.
		MyJianCheEntity bean = list.get(position);
		holder.tv_ticketName.setText(bean.getTicketName());
		holder.tv_orderCode.setText("·订单号:" + bean.getOrderCode());
		holder.tv_orderbuyDate.setText("·购买时间:" + bean.getOrderbuyDate());
		holder.tv_jianCheName.setText("·检车线名:" + bean.getJianCheName());
		holder.tv_jianCheDate.setText("·预约时间:" + bean.getJianCheDate());
		holder.tv_businessName.setText("·商家:" + bean.getBusinessName());
		holder.tv_jianChePhone.setText("·检车线电话:" + bean.getJianChePhone());
		holder.tv_registerPhone.setText("·预约手机:" + bean.getRegisterPhone());
		return convertView;
	}
}
