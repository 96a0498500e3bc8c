/*
 * Fills a grid or list of home page buttons from two parallel arrays, one label and one image
 * resource per position, and reuses row views through a ViewHolder.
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

/**
 * 首页按钮：名字和图片两个数组一一对应。
 */
public class HomePageBtnAdapter extends BaseAdapter {

	private String[] text;
	private int[] Img;
	private Context context;

	public HomePageBtnAdapter(Context context, String[] text, int[] Img) {
		this.context = context;
		this.text = text;
		this.Img = Img;
	}

	@Override
	public int getCount() {
		// The count comes from the image array, so text must have at least as many entries or
		// getView and getItem fail past its end.
		return Img.length;
	}

	@Override
	public Object getItem(int position) {
		return text[position];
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
			// Inflated without a parent, so layout parameters on the root of the item layout are
			// not applied.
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
		holder.imageView.setImageResource(Img[position]);
		holder.item_person_tv.setText(text[position]);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView item_person_tv;
	}

}
