/*
 * Lists PhoneEntity records, each row showing a policy phone, a car number and a radio button,
 * with a single choice kept in the public states map keyed by position. Tapping the radio button
 * or the whole row sets that position true and all the others false, then redraws; getView checks
 * each radio from the map, so the caller reads states to find the chosen phone.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.fresh.insuraunce.PhoneEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPhoneAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<PhoneEntity> phoneEntities = new ArrayList<PhoneEntity>();

	public SelectPhoneAdapter(Context context, List<PhoneEntity> phoneEntities) {

		this.context = context;
		this.phoneEntities = phoneEntities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return phoneEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneEntities.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_name;//车主电话
		TextView tv_address;//车主车牌
		RadioButton isSelect;
		LinearLayout ll_big;
	}

	/**
	 * A missing key counts as unselected; after any tap every position from 0 to getCount() - 1 is
	 * present and exactly one is true. The marks follow positions, so changing the list moves them
	 * onto other entities.
	 */
	public HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_selectphone, null);

			holder = new ViewHolder();
			holder.tv_name = ((TextView) convertView
					.findViewById(R.id.tv_name));
			holder.tv_address = ((TextView) convertView
					.findViewById(R.id.tv_address));
			holder.isSelect = (RadioButton) convertView.findViewById(R.id.isSelect);
			holder.ll_big = (LinearLayout) convertView.findViewById(R.id.ll_big);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder fields named tv_name and tv_address receive the policy phone and the car
		// number.
		PhoneEntity bean = phoneEntities.get(position);
		holder.tv_name.setText(bean.getPolicy_phone());
		holder.tv_address.setText(bean.getCar_no());

		// New listeners are set on each bind so that a recycled row acts on the position it
		// currently shows.
		holder.isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<getCount(); i++) {
					states.put(i, false);
				}
				states.put(position, true);
				notifyDataSetChanged();
			}
		});
		holder.ll_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<getCount(); i++) {
					states.put(i, false);
				}
				states.put(position, true);
				notifyDataSetChanged();
			}
		});
		// Positions missing from the map and those set to false both end up unchecked, and each
		// outcome sets the radio explicitly so a recycled row keeps no earlier check.
		if (states.get(position) == null || states.get(position) == false) {
			holder.isSelect.setChecked(false);
		} else {
			holder.isSelect.setChecked(true);
		}
		return convertView;

	}
}
