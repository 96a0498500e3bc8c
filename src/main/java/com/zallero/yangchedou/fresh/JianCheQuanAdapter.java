/*
 * Renders inspection coupon rows from a list of JianChenQuanEntity and turns taps into calls on an
 * OrderJianChe callback supplied by the host. getView first applies orderState to the booking
 * labels and the tv_yy button text, then applies state, which can overwrite those texts and
 * decides which rows get click handlers. Only state 0 rows get handlers for choosing a line,
 * choosing a time, and booking or cancelling. setOrderJianChe must be called before any of these
 * are tapped, because every handler calls orderJianChe directly. Tapping the code image of a state
 * 0 row opens ImagePagerActivity with that row's picture.
 */
package com.zallero.yangchedou.fresh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.ImagePagerActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JianCheQuanAdapter extends BaseAdapter {

	Context context;
	List<JianChenQuanEntity> list;
	/**
	 * Host callback; it must be set through setOrderJianChe before any row handler fires, because
	 * the handlers call it directly.
	 */
	private OrderJianChe orderJianChe;
	
	public JianCheQuanAdapter(Context context, List<JianChenQuanEntity> list) {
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
		// Ids are list positions, not entity ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row and looks up its child views only when no recycled row is offered; a
		// recycled row reuses the ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_jianchequan, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.erweima1 = (ImageView) convertView.findViewById(R.id.erweima1);
			holder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);
			holder.layout_business = (LinearLayout) convertView.findViewById(R.id.layout_business);//检车点地址
			holder.layout_yysj = (LinearLayout) convertView.findViewById(R.id.layout_yysj);
			holder.layout_sjdz = (LinearLayout) convertView.findViewById(R.id.layout_sjdz);//受检地址
			holder.layout_sjdh = (LinearLayout) convertView.findViewById(R.id.layout_sjdh);//受检电话
			holder.tv_yysj =  (TextView) convertView.findViewById(R.id.tv_yysj);
			holder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jianCheName = (TextView) convertView.findViewById(R.id.tv_jianCheName);
			holder.tv_start_date = (TextView) convertView.findViewById(R.id.bp_tv_start_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final JianChenQuanEntity entity = list.get(position);
		
		// orderState 0 shows the 预约 action and prints the hint text in blue when the date or the
		// line name is null or empty. orderState 1 prints both values in black and switches the
		// button to 取消预约.
		switch (entity.getOrderState()) {
		case 0:
			holder.tv_yy.setVisibility(View.VISIBLE);
			holder.layout_sjdz.setVisibility(View.VISIBLE);
			holder.layout_sjdh.setVisibility(View.VISIBLE);
			holder.tv_yy.setText("预约");
			if (entity.getOrderDate()==null||entity.getOrderDate().equals("")) {
				holder.tv_yysj.setText("--请选择预约时间--");
				holder.tv_yysj.setTextColor(Color.BLUE);
			} else {
				holder.tv_yysj.setText("·预约时间:" + entity.getOrderDate());
				holder.tv_yysj.setTextColor(Color.BLACK);
			}
			if (entity.getJianCheName()==null||entity.getJianCheName().equals("")) {
				holder.tv_jianCheName.setText("--请选择检车线--");
				holder.tv_jianCheName.setTextColor(Color.BLUE);
			} else {
				holder.tv_jianCheName.setText("·检车线名:" + entity.getJianCheName());
				holder.tv_jianCheName.setTextColor(Color.BLACK);
			}
			
			break;
		case 1:
			holder.tv_yy.setVisibility(View.VISIBLE);
			holder.layout_sjdz.setVisibility(View.VISIBLE);
			holder.layout_sjdh.setVisibility(View.VISIBLE);
			holder.tv_jianCheName.setText("·检车线名:" + entity.getJianCheName());
			holder.tv_jianCheName.setTextColor(Color.BLACK);
			holder.tv_yysj.setText("·预约时间:" + entity.getOrderDate());
			holder.tv_yysj.setTextColor(Color.BLACK);
			holder.tv_yy.setText("取消预约");
			
			break;

		}
		
		// Reads list.get(position) at tap time rather than the captured entity. A state 0 row with
		// an empty or null pic shows a toast instead, and rows in other states do nothing.
		holder.erweima1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (list.get(position).getState()==0) {
					if (list.get(position).getPic()==null||list.get(position).getPic().equals("")) {
						ToastUtil.showShortToast(context, "暂无图片");
					} else {
						String[] pic = { list.get(position).getPic() };
						imageBrower(1, pic);
					}
				}
				
			}
		});
		
		holder.tv_name.setText(entity.getTicketName());
		holder.tv_start_date.setText(entity.getStart_date()+"至"+entity.getEnd_date());
		holder.tv_createDate.setText(entity.getCreateDate());
		// The image URL is the http_path string resource followed by pic; no_pic shows until
		// Picasso finishes loading.
		Picasso.with(context)
		.load(context.getString(R.string.http_path)+entity.getPic())
		.placeholder(context.getResources().getDrawable(R.drawable.no_pic))
		.into(holder.erweima1);
		
		// Clears handlers left on a recycled state 0 row, so state 1 and 2 rows don't respond to
		// taps. tv_yy needs no reset because those states hide it.
		holder.tv_jianCheName.setOnClickListener(null);
		holder.tv_yysj.setOnClickListener(null);
		// state is applied after orderState and wins. For example, a row with orderState 0 and
		// state 1 first gets the blue prompts, which are then replaced by the line name and the
		// use time (qrDate) in black.
		if (entity.getState()==0) {
			holder.iv_logo.setVisibility(View.GONE);
			holder.tv_yy.setVisibility(View.VISIBLE);
			holder.tv_jianCheName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					orderJianChe.selectJianCheXian(position);
				}
			});
			
			
			holder.tv_yysj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					orderJianChe.selectTime(position);
				}
			});
			
			// Final copy so the anonymous listener can reach the holder and read the button text
			// at tap time.
			final ViewHolder viewHolder = holder;
			holder.tv_yy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Dispatch follows the text the orderState switch set: 预约 books by position,
					// and 取消预约 cancels by the row's insurerticketId.
					if (viewHolder.tv_yy.getText().toString().trim().equals("预约")) {
						orderJianChe.orderJianChe(position);
					} else if(viewHolder.tv_yy.getText().toString().trim().equals("取消预约")){
						orderJianChe.cancelOrder(list.get(position).getInsurerticketId());
					}
				}
			});
		} else if (entity.getState()==1) {
			holder.iv_logo.setVisibility(View.VISIBLE);
			holder.iv_logo.setBackgroundResource(R.drawable.used_ico);
			holder.tv_yy.setVisibility(View.GONE);
			holder.tv_jianCheName.setText("·检车线名:" + entity.getJianCheName());
			holder.tv_yysj.setText("·使用时间:" + entity.getQrDate());
			holder.tv_jianCheName.setTextColor(Color.BLACK);
			holder.tv_yysj.setTextColor(Color.BLACK);
		} else if (entity.getState()==2) {
			// State 2 shows only the bare prefixes, dropping any stored date or line name.
			holder.iv_logo.setVisibility(View.VISIBLE);
			holder.iv_logo.setBackgroundResource(R.drawable.losed_ico);
			holder.tv_yy.setVisibility(View.GONE);
			holder.tv_yysj.setText("·预约时间:");
			holder.tv_jianCheName.setText("·检车线名:");
			holder.tv_jianCheName.setTextColor(Color.BLACK);
			holder.tv_yysj.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	
	/**
	 * Passes the URL array under image_urls and the index under image_index, and starts the
	 * activity through the adapter's context.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Per-row cache of child views, kept as the row's tag so findViewById runs once per inflated
	 * row.
	 */
	static class ViewHolder {
		ImageView erweima1;
		ImageView iv_logo;
		LinearLayout layout_business,layout_yysj,layout_sjdz,layout_sjdh;
		TextView tv_yy;
		TextView  tv_yysj,tv_createDate,tv_name,tv_jianCheName,tv_start_date;
	}
	
	public void setOrderJianChe(OrderJianChe orderJianChe) {
		this.orderJianChe = orderJianChe;
	}

	/**
	 * Host-side actions. The int arguments are positions in the adapter's list, while cancelOrder
	 * receives the entity's insurerticketId. This adapter ignores the boolean returned by
	 * selectJianCheXian.
	 */
	public interface OrderJianChe {
		
		public boolean selectJianCheXian(int position);
		public void selectTime(int position);
		public void orderJianChe(int position);
		public void cancelOrder(long insurerticketId);
	}
}
