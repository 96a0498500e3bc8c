/*
 * Lists PayPrice tickets with a creation date, a ticket name and a marker image, with at most one
 * row highlighted. The highlighted row is the position in select, given at construction and
 * changed through seclected, which redraws the list.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.PayPrice;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	private ArrayList<PayPrice> datalist = new ArrayList<PayPrice>();
	private Context context;
	/**
	 * A row position; any value outside 0 to getCount() - 1, such as -1, highlights no row.
	 */
	private int select;

	public ProductListAdapter(Context context, ArrayList<PayPrice> datalist,
			int select) {
		this.context = context;
		this.datalist = datalist;
		this.select = select;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_product_list_layout, null);
			holder = new ViewHolder();
			holder.item_creat_date = (TextView) view
					.findViewById(R.id.item_creat_date);
			holder.item_name = (TextView) view.findViewById(R.id.item_name);

			holder.item_img = (ImageView) view.findViewById(R.id.item_img);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.item_creat_date.setText("创建日期：" + datalist.get(position).getCreate_date());
		holder.item_name.setText(datalist.get(position).getTicket_name());

		// Both branches set both text colors and the image, so a recycled row never keeps the look
		// of the row it showed before.
		if (select == position) {
			holder.item_creat_date.setTextColor(context.getResources().getColor(R.color.bl));
			holder.item_name.setTextColor(context.getResources().getColor(R.color.bl));
			holder.item_img.setImageResource(R.drawable.payyes);
		} else {
			holder.item_creat_date.setTextColor(context.getResources().getColor(R.color.black));
			holder.item_name.setTextColor(context.getResources().getColor(R.color.black));
			holder.item_img.setImageResource(R.drawable.paynormal);
		}

		return view;
	}
	/**
	 * Moves the highlight to a new position and calls notifyDataSetChanged so that visible rows
	 * rebind with the new choice.
	 */
	public void seclected(int select) {
		this.select = select;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView item_creat_date;
		private TextView item_name;// 卡券名称
		private ImageView item_img;
	}

}
