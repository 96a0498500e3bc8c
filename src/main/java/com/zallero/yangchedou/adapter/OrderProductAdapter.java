/*
 * Binds OrderProduct items to rows that show a logo image and a name. The logo address is the
 * http_path string resource with the item's getLogo value appended, and Universal Image Loader
 * loads it with one set of display options that the constructor builds and every row shares.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.OrderProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class OrderProductAdapter extends BaseAdapter {
	private ArrayList<OrderProduct> datalist = new ArrayList<OrderProduct>();
	private Context context;
	private DisplayImageOptions imgOptions;
	public OrderProductAdapter(ArrayList<OrderProduct> datalist,
			Context context) {
		super();
		this.datalist = datalist;
		this.context = context;
		
		// Built once and reused for each row: no_pic covers loading, an empty URI and failure,
		// RGB_565 stores 2 bytes per pixel, and EXACTLY_STRETCHED scales the bitmap to the exact
		// size of the target view.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.no_pic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.no_pic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_pic)// 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED)
				.build();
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
		ViewHolder viewHolder = null;
		// Rows are inflated only when there is no view to recycle, and the ViewHolder is kept in
		// the view tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_order_product_layout, null);
			viewHolder.item_maintain_logo_iv = (ImageView) view
					.findViewById(R.id.item_maintain_logo_iv);
			viewHolder.item_maintain_sname_tv = (TextView) view
					.findViewById(R.id.item_maintain_sname_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The address is a plain join with no separator added, so a base B and a logo L load from
		// B followed directly by L.
		ImageLoader.getInstance().displayImage(context.getString(
				R.string.http_path)
				+ datalist.get(position).getLogo(), viewHolder.item_maintain_logo_iv, imgOptions);
		
		viewHolder.item_maintain_sname_tv.setText(datalist.get(position).getSname());
		return view;
	}
	/**
	 * Caches the logo and name views of one row so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView item_maintain_logo_iv;
		TextView  item_maintain_sname_tv;
	}
}
