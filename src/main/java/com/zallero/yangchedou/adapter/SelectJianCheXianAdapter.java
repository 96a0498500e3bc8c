/*
 * Lists inspection stations from JianCheXianEntity with a name, an address, a phone and a distance
 * in km, each row having a radio button. The choice lives in the public states map keyed by
 * position. Tapping either the radio button or the whole row marks that row alone as true and
 * redraws, and getView sets each radio's checked state from the map, so the caller reads states to
 * find the chosen row.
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
import com.zallero.yangchedou.fresh.JianCheXianEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectJianCheXianAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<JianCheXianEntity> jianCheXianEntities = new ArrayList<JianCheXianEntity>();

	public SelectJianCheXianAdapter(Context context, List<JianCheXianEntity> jianCheXianEntities) {

		this.context = context;
		this.jianCheXianEntities = jianCheXianEntities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jianCheXianEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return jianCheXianEntities.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_address;
		TextView tv_distance;
		TextView tv_phone;
		RadioButton isSelect;
		LinearLayout ll_big;
	}

	/**
	 * Positions with no key count as unselected; after the first tap every position from 0 to
	 * getCount() - 1 has a key and exactly one is true. Keys are positions, not entities, so a
	 * changed list keeps the old marks on new rows.
	 */
	public HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_selectjianchexian, null);

			holder = new ViewHolder();
			holder.tv_name = ((TextView) convertView
					.findViewById(R.id.tv_name));
			holder.tv_address = ((TextView) convertView
					.findViewById(R.id.tv_address));
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.isSelect = (RadioButton) convertView.findViewById(R.id.isSelect);
			holder.ll_big = (LinearLayout) convertView.findViewById(R.id.ll_big);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JianCheXianEntity bean = jianCheXianEntities.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_address.setText(bean.getAddress());
		holder.tv_phone.setText(bean.getPhone());
		// getDistance must be a numeric string and is divided by 1000, so "1534" becomes 1.534 and
		// "#.0" shows "1.5km"; the pattern puts no digit before the point, so "300" shows ".3km".
		double distance = Double.parseDouble(bean.getDistance())/1000;
		DecimalFormat df   = new DecimalFormat(  "#.0");
		String strCode;
		strCode = df.format(distance);
		holder.tv_distance.setText(strCode+"km");

		// Listeners are replaced on every bind, so a recycled row's listeners always capture the
		// position it now shows.
		holder.isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every position is reset to false before the tapped one is set true, which keeps
				// the selection single.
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
		// The null check covers positions not yet in the map, so nothing is unboxed from a missing
		// value, and both outcomes set the radio explicitly so recycled rows never keep a stale
		// check.
		if (states.get(position) == null || states.get(position) == false) {
			holder.isSelect.setChecked(false);
		} else {
			holder.isSelect.setChecked(true);
		}
		return convertView;

	}
}
