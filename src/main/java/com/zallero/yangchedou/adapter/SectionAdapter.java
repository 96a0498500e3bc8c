/*
 * Shows a list of strings in which the row at position selectId gets a visible check image and the
 * bl text color. selectId is fixed at construction, and no method here changes it.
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

import java.util.ArrayList;

public class SectionAdapter extends BaseAdapter {

	private ArrayList<String> itemList;
	private Context context;
	/**
	 * A row position compared with each bound position; a value outside the list marks no row.
	 */
	private int selectId;

	public SectionAdapter(Context context, ArrayList<String> itemList,int selectId) {
		this.context = context;
		this.itemList = itemList;
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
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
					R.layout.item_section_layout, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.checkimg);
			holder.mText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		 
		holder.mText.setText(itemList.get(position));
		
		//改变选择条目的样式
		if(selectId == position){
			// A recycled row may arrive with its check hidden, so the selected row sets it visible
			// again.
			holder.mImage.setVisibility(View.VISIBLE);
			holder.mText.setTextColor(context.getResources().getColor(R.color.bl));
		}else {
			holder.mImage.setVisibility(View.INVISIBLE);
			// Only unselected rows have their background set to white here; the selected row keeps
			// the background from its layout or the recycled view.
			convertView.setBackgroundResource(R.color.white);
			holder.mText.setTextColor(context.getResources().getColor(R.color.light_black));
		}
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView mImage;
		public TextView mText;
	}

}
