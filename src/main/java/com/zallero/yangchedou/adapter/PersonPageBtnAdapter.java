/*
 * Fills a fixed menu of sixteen entries from two parallel arrays, pairing icon i with label i for
 * each row position.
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

public class PersonPageBtnAdapter extends BaseAdapter {

	/**
	 * getCount uses Img.length and getView indexes text by the same position, so both arrays must
	 * stay the same length and in the same order; today each has 16 entries.
	 */
	private int[] Img = { R.drawable.my_car, R.drawable.my_weixiu,
			R.drawable.my_baoyang, R.drawable.my_order, R.drawable.my_setting,
			R.drawable.my_collect, R.drawable.my_friend,
			R.drawable.my_secure_order, R.drawable.my_secure,
			R.drawable.my_card_commment, R.drawable.my_order_record,
			R.drawable.my_bigcustomer,R.drawable.active,R.drawable.singin,R.drawable.my_laxin,
			R.drawable.jianche_bg1
	};

	private String[] text = { "我的车辆", "维修记录", "保养计划", "我的订单", "设置", "我的收藏",
			"邀请好友", "我的保单", "我的保险", "卡券使用记录及评价", "预约保养商家记录", "大客户入口","活动","签到","我的推荐","我的检车记录"
			};

	private Context context;

	public PersonPageBtnAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {
		return Img.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; click handlers must work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_personal_btn_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_person_img);
			holder.item_person_tv = (TextView) convertView
					.findViewById(R.id.item_person_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A resource id of 0 means the entry has no icon; INVISIBLE hides it but keeps its space,
		// so the label stays aligned with the others.
		if (Img[position] != 0)
			holder.imageView.setImageResource(Img[position]);

		else {

			holder.imageView.setVisibility(View.INVISIBLE);
		}
		holder.item_person_tv.setText(text[position]);

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView item_person_tv;
	}

}
