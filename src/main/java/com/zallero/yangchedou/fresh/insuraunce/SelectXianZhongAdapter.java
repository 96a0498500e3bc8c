/*
 * Binds the insurance types to list rows, each showing a name and a checkbox, and turns row taps
 * into selection changes. A type with no details toggles its checkbox and check flag directly; a
 * type with details opens a single-choice dialog of its details, preselected through the
 * activity's getDanXuanPos. Either path ends by calling yixuanInter with the changed bean, so the
 * activity can rebuild its summary from the beans' check flags.
 */
package com.zallero.yangchedou.fresh.insuraunce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.util.ArrayList;
import java.util.List;

public class SelectXianZhongAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<XianZhongEntity.InsurerBean> xianZhongEntities = new ArrayList<XianZhongEntity.InsurerBean>();
    private YixuanInter yixuanInter;
    SelectXianZhongActivity selectXianZhongActivity ;

    public SelectXianZhongAdapter(SelectXianZhongActivity selectXianZhongActivity1,Context context, List<XianZhongEntity.InsurerBean> xianZhongEntities, YixuanInter yixuanInter) {
        this.context = context;
        // Keeps the caller's list itself, so items the activity appends later show up after
        // notifyDataSetChanged.
        this.xianZhongEntities = xianZhongEntities;
        inflater = LayoutInflater.from(context);
        this.yixuanInter = yixuanInter;
        this.selectXianZhongActivity = selectXianZhongActivity1;
    }

    @Override
    public int getCount() {
        return xianZhongEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return xianZhongEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the holder once per new view; recycled views reuse it, so every view
        // field below must be set again for each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selectxianzhong, null);
            viewHolder = new ViewHolder();
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvSencond = (TextView) convertView.findViewById(R.id.tvSencond);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.tvTitle.setText(xianZhongEntities.get(position).getInsurer_type());
        // The listener is cleared before the bean's state is applied, so restoring a recycled
        // row's checkbox cannot fire a listener left on it.
        viewHolder.cb.setOnCheckedChangeListener(null);
        viewHolder.cb.setChecked(xianZhongEntities.get(position).isCheck());
        List<XianZhongEntity.DetailBean> detailBeenList = xianZhongEntities.get(position).getDetaillist();
        // The second text is shown only for types with details, marking rows that open the dialog
        // instead of toggling.
        if (detailBeenList == null || detailBeenList.size() == 0) {
            viewHolder.tvSencond.setVisibility(View.GONE);
        } else {
            viewHolder.tvSencond.setVisibility(View.VISIBLE);
        }
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout rl = (RelativeLayout) v;
                // Takes the checkbox as child index 2 of the tapped layout, so the item layout's
                // child order must keep it there.
                CheckBox cb = (CheckBox) rl.getChildAt(2);
                if (xianZhongEntities.get(position).getDetaillist() == null || xianZhongEntities.get(position).getDetaillist().size() == 0) {
                    // The view and the bean are flipped together, then the callback runs so the
                    // summary reads the bean's new flag.
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        xianZhongEntities.get(position).setCheck(false);
                    } else {
                        cb.setChecked(true);
                        xianZhongEntities.get(position).setCheck(true);
                    }
                    yixuanInter.yixuan(xianZhongEntities.get(position));

                } else {
                    onCreateDialog(xianZhongEntities.get(position), cb).show();
                }

            }
        });

        return convertView;
    }


    class ViewHolder {
        public RelativeLayout rl;
        public TextView tvSencond;
        public TextView tvTitle;
        public CheckBox cb;
    }

    public interface YixuanInter {
        public void yixuan(XianZhongEntity.InsurerBean insurerBean);

    }

    protected Dialog onCreateDialog(final XianZhongEntity.InsurerBean insurerBean, final CheckBox cb) {
        // Items are built in detail order, so the dialog's index which maps to the same index in
        // getDetaillist.
        final int size  = insurerBean.getDetaillist().size();
        final CharSequence[] items = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            items[i] = insurerBean.getDetaillist().get(i).getInsurer_type();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择险种");
        builder.setSingleChoiceItems(items,selectXianZhongActivity.getDanXuanPos(insurerBean), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing every detail and then checking only which keeps one detail per type;
                // this must happen before yixuan, which reads the detail flags for the summary.
                for(int i = 0 ; i<insurerBean.getDetaillist().size();i++){
                    insurerBean.getDetaillist().get(i).setCheck(false);
                }
                insurerBean.getDetaillist().get(which).setCheck(true);
                insurerBean.setCheck(true);
                yixuanInter.yixuan(insurerBean);
                // Only this handler changes the bean and checkbox, so dismissing the dialog
                // without a choice leaves both as they were.
                cb.setChecked(true);
                dialog.dismiss();

            }
        });
        return builder.create();
    }

}
