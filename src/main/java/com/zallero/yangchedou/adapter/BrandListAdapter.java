/*
 * Backs a grouped brand list whose group header stays pinned at the top. Rows are laid out group
 * by group in sections order, and positions holds each group's first row. A row's brand is found
 * from its group and its offset from that group's start inside map. getView shows the group letter
 * only on a group's first row, while getPinnedHeaderState and configurePinnedHeader tell
 * PinnedHeaderListView which letter to pin and when the next group pushes it up.
 */
package com.zallero.yangchedou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.BrandBean;
import com.zallero.yangchedou.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按首字母分组的品牌列表 (My_Car_Reset_BrandActivity_New)。行按 sections 的顺序排列，每组的品牌取自 map，
 * positions 是每组第一行的位置。每组第一行上方显示字母，列表顶部的悬停标题显示当前组的字母。
 */
public class BrandListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private LayoutInflater inflater;
	/**
	 * Only its size is used, so it must hold as many entries as all groups in map together.
	 */
	private ArrayList<BrandBean> list;
	private Map<String, ArrayList<BrandBean>> map;
	private List<String> sections;
	/**
	 * Must be ascending and line up index by index with sections.
	 */
	private List<Integer> positions;

	public BrandListAdapter(Context context, ArrayList<BrandBean> list, Map<String, ArrayList<BrandBean>> map,
			List<String> sections, List<Integer> positions) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.map = map;
		this.sections = sections;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BrandBean getItem(int position) {
		int section = getSectionForPosition(position);
		// Example: positions [0, 3, 7] and position 5 give section 1, so the brand is entry 5 - 3
		// = 2 of that group's list.
		return map.get(sections.get(section)).get(position - positions.get(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 某行所在组的下标：起始位置不大于该行的最后一组
	 */
	public int getSectionForPosition(int position) {
		// Scans every group without stopping early, so the last match wins; with positions [0, 3,
		// 7], rows 3 to 6 give 1, and a row below 0 stays at 0.
		int section = 0;
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_brand_list, parent, false);
			holder = new ViewHolder();
			holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// A row equal to its group's start is the first of the group and shows the letter; reused
		// rows must hide it again.
		if (positions.get(section) == position) {
			holder.group_title.setVisibility(View.VISIBLE);
			holder.group_title.setText(sections.get(section));
		} else {
			holder.group_title.setVisibility(View.GONE);
		}
		holder.brand_name.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView group_title, brand_name;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}
		// 本组最后一行时，下一组的标题把悬停标题顶上去
		int section = getSectionForPosition(position);
		// Example: with positions [0, 3, 7], row 6 is 7 - 1, so the header is pushed up; the last
		// group never is.
		if (section + 1 < positions.size() && position == positions.get(section + 1) - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(R.id.group_title)).setText(sections.get(getSectionForPosition(position)));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 悬停标题由 PinnedHeaderListView 自己在滚动时更新
	}
}
