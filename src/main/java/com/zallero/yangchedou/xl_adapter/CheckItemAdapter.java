/*
 * Backs a list whose rows each show a text from list_item, plus a checked or unchecked icon and
 * text colour chosen from list_state at the same position. The caller owns both lists and the
 * adapter only reads them, so changes appear after notifyDataSetChanged.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.util.List;

/**
 * 单选列表: 每行一个文字和一个选中标记. 选中状态读 list_state (与 list_item 同位置),
 * 调用者改完状态后 notifyDataSetChanged.
 */
public class CheckItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> list_item;
    private List<Boolean> list_state;

    /**
     * @param selected 调用者当前选中的位置, 它的状态已在 list_state 里
     */
    public CheckItemAdapter(Context context, List<String> list_item, int selected, List<Boolean> list_state) {
        this.context = context;
        this.list_item = list_item;
        this.list_state = list_state;
    }

    @Override
    public int getCount() {
        // A null list gives no rows; getItem and getView assume the list is non-null.
        return list_item == null ? 0 : list_item.size();
    }

    @Override
    public Object getItem(int position) {
        return list_item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are reused through the ViewHolder tag, so every field is set again below for
            // the new position.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_check_tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.item_check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(list_item.get(position));
        // Positions beyond the end of list_state count as unchecked instead of throwing.
        boolean checked = position < list_state.size() && list_state.get(position);
        holder.tv.setTextColor(context.getResources().getColor(checked ? R.color.bl : R.color.black));
        holder.iv.setImageResource(checked ? R.drawable.payyes : R.drawable.paynormal);
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
