/*
 * Shows SortModel names in list order, with a letter header on the first row of each group. Groups
 * are found by the first character of the upper-cased sort letters. The list must already be
 * sorted, for example with PinyinComparator, for each letter to form one run.
 */
package com.zallero.yangchedou.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.util.List;

/**
 * 按首字母分组的品牌列表，每组第一行上方显示该组的字母。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_brand, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel mContent = list.get(position);
		// 本组第一行显示字母标题
		int section = getSectionForPosition(position);
		// A row shows the header only when it is the first row with its first character. Example:
		// rows A, A, B show headers on rows 0 and 2.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters().toUpperCase());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 某行所在组的首字母 (char 值)
	 */
	public int getSectionForPosition(int position) {
		// The section is the char code itself, for example 65 for 'A', not an index into
		// getSections.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 首字母第一次出现的行，没有则 -1
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan on each call, and getView calls it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
