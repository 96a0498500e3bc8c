/*
 * Shows a titled dialog, closed by touching outside it, that lists names with optional second and
 * third lines per row taken from parallel lists, and reports the tapped row's position to a
 * listener. The lists are kept by reference and ItemAdapter reads them for each row, hiding any
 * line with no text.
 */
package com.zallero.yangchedou.xl_util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.util.List;

/**
 * 列表选择对话框：每行一个名称，下面可有两行说明（同一位置的第二、三个列表项，没有就不显示）。
 */
public class XlDialog_List extends Dialog {

	public interface OnItemClickListener {
		void ClickItem(int position);
	}

	private List<String> names;
	private List<String> seconds;
	private List<String> thirds;
	private OnItemClickListener onItemClickListener;

	public XlDialog_List(Context context, List<String> names, List<String> seconds,
			List<String> thirds, String title) {
		super(context, R.style.XlDialog);
		this.names = names;
		this.seconds = seconds;
		this.thirds = thirds;
		setContentView(R.layout.xl_dialog_list);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener may be set after construction; taps before that are ignored.
				if (onItemClickListener != null) {
					onItemClickListener.ClickItem(position);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	private static String at(List<String> list, int position) {
		// Gives null for a missing list or a position past its end, so the extra lists may be
		// shorter than names.
		return list != null && position < list.size() ? list.get(position) : null;
	}

	private static void bind(TextView tv, String text) {
		tv.setText(text);
		// Visibility is set both ways because row views are reused; null or empty text is hidden.
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null names list shows no rows.
			return names == null ? 0 : names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.xl_dialog_list_item, parent, false);
			}
			bind((TextView) convertView.findViewById(R.id.tv_item_name), names.get(position));
			bind((TextView) convertView.findViewById(R.id.tv_item_second), at(seconds, position));
			bind((TextView) convertView.findViewById(R.id.tv_item_third), at(thirds, position));
			return convertView;
		}
	}
}
