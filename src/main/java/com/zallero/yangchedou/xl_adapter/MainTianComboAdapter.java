/*
 * Binds a list of MainTianCombo items to rows built from item_tc. Each row shows a name, an image
 * loaded with Picasso from the http_path string plus the item's pic, a disabled price field, a
 * check box and a counter. Check state and counter values are kept in two sparse arrays keyed by
 * position rather than in the recycled views, so getView restores them on every bind. Clicks on
 * the check box, the plus and minus views and the info icon go to the listener set through
 * setOnSelectItemListener, which must be set before any row is clicked.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.MainTianCombo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for selectable combo items. Each row has a check box, a read-only price and a
 * quantity counter. Check state and count are kept per position and reported through selectItemListener.
 */
public class MainTianComboAdapter extends BaseAdapter {
    private Context context;
    private List<MainTianCombo> list_mainTianCombo = new ArrayList<>();
    private selectItemListener selectItemListener;
    private boolean priceIsChange = true;
    /**
     * Missing positions read as false, so a row stays unchecked until its box is toggled.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Holds a count only for positions whose counter was changed with plus or minus; every other
     * row falls back to defaultNum.
     */
    private SparseIntArray counts = new SparseIntArray();
    /**
     * Starting counter text for positions without an entry in counts. It must parse as an integer,
     * because the click handlers read the counter back with Integer.parseInt.
     */
    private String defaultNum;

    public void setOnSelectItemListener(selectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    /**
     * Every callback gets the row position, the price read back from the row and the current count.
     * The boolean in checkItem is the new checked state.
     */
    public interface selectItemListener {
        public void checkItem(int position, Double price, boolean isChecked, int number);

        public void toInfo(int pid, int position);

        public void priceChange(int position, Double price, int number);
    }

    public MainTianComboAdapter(Context context, List<MainTianCombo> mainTianCombo
    ) {
        this.context = context;
        this.list_mainTianCombo = mainTianCombo;
    }

    @Override
    public int getCount() {
        return list_mainTianCombo.size();
    }

    @Override
    public Object getItem(int position) {
        return list_mainTianCombo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final MainTianCombo mainTianCombo;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tc,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.ycdMealCheck = (CheckBox) convertView.findViewById(R.id.ycd_meal_check);
            viewHolder.ycdMealIv = (ImageView) convertView.findViewById(R.id.ycd_meal_iv);
            viewHolder.ycdMealName = (TextView) convertView.findViewById(R.id.ycd_meal_name);
            viewHolder.ycdMealPrice = (EditText) convertView.findViewById(R.id.ycd_meal_price);
            viewHolder.iv_toinfo = (ImageView) convertView.findViewById(R.id.ycd_meal_toinfo);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            viewHolder.tv_less = (TextView) convertView.findViewById(R.id.tv_less);
            convertView.setTag(viewHolder);
            // Captured once from a freshly inflated row, before any bind has written a count into
            // tv_num, so it holds the layout's own starting text.
            if (defaultNum == null) {
                defaultNum = viewHolder.tv_num.getText().toString();
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        mainTianCombo = list_mainTianCombo.get(position);
        viewHolder.ycdMealName.setText(mainTianCombo.getName());
        // The image is resized to 100 by 100 pixels and center-cropped, and no_pic is shown until
        // it loads.
        Picasso.with(context).load(context.getResources().getString(R.string.http_path) + mainTianCombo.getPic()).resize(100, 100).placeholder(R.drawable.no_pic).centerCrop().into(viewHolder.ycdMealIv);
        viewHolder.ycdMealPrice.setText(String.valueOf(mainTianCombo.getPrice()));
        // The price is shown but cannot be edited; the listeners below read it back from this
        // field, not from the item.
        viewHolder.ycdMealPrice.setEnabled(false);
        // The old listener is removed first. Otherwise setChecked on a recycled view would fire
        // the listener of the position the view showed before, writing that old position into
        // checkedStates and calling checkItem for it.
        viewHolder.ycdMealCheck.setOnCheckedChangeListener(null);
        viewHolder.ycdMealCheck.setChecked(checkedStates.get(position));
        // Uses indexOfKey rather than get alone, because SparseIntArray.get returns 0 for a
        // missing key and would show 0 instead of the default text.
        viewHolder.tv_num.setText(counts.indexOfKey(position) >= 0 ? counts.get(position) + "" : defaultNum);

        viewHolder.iv_toinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainTianCombo and position are captured on each bind, so a recycled view always
                // reports the item it currently shows.
                int pid = mainTianCombo.getPid();
                selectItemListener.toInfo(pid, position);
            }
        });
        viewHolder.ycdMealCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
                // The count comes from the on-screen counter, which mirrors counts or defaultNum
                // for this position.
                int number = Integer.parseInt(viewHolder.tv_num.getText().toString());
                Double moneyPrice;
                // Empty text or ".0" counts as a price of 0.0; any other text goes to
                // Double.parseDouble, so "25.0" gives 25.0.
                if (viewHolder.ycdMealPrice.getText().toString().equals("") || viewHolder.ycdMealPrice.getText().toString().equals(".0")) {
                    moneyPrice = 0.0;
                } else {
                    moneyPrice = Double.parseDouble(viewHolder.ycdMealPrice.getText().toString());
                }
                // Checking reports the selection and then the price with the current count.
                // Unchecking reports only checkItem with false, and no priceChange follows.
                if (isChecked) {
                    selectItemListener.checkItem(position, moneyPrice, true, number);
                    selectItemListener.priceChange(position, moneyPrice, number);
                } else {
                    selectItemListener.checkItem(position, moneyPrice, false, number);
                }
            }
        });
        viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: counter "2" becomes 3, is shown and stored in counts, and priceChange
                // receives 3 only if the row is checked.
                int number = Integer.parseInt(viewHolder.tv_num.getText().toString()) + 1;
                viewHolder.tv_num.setText(number + "");
                counts.put(position, number);
                Double moneyPrice;
                if (viewHolder.ycdMealPrice.getText().toString().equals("") || viewHolder.ycdMealPrice.getText().toString().equals(".0")) {
                    moneyPrice = 0.0;
                } else {
                    moneyPrice = Double.parseDouble(viewHolder.ycdMealPrice.getText().toString());
                }

                if (viewHolder.ycdMealCheck.isChecked()) {
                    selectItemListener.priceChange(position, moneyPrice, number);
                }
            }
        });
        viewHolder.tv_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.parseInt(viewHolder.tv_num.getText().toString());
                // The counter never goes below 1. At 1 nothing is stored and the text does not
                // change, but a checked row still gets priceChange with 1.
                if (number != 1) {
                    viewHolder.tv_num.setText((number - 1) + "");
                    number = number - 1;
                    counts.put(position, number);
                }
                Double moneyPrice;
                if (viewHolder.ycdMealPrice.getText().toString().equals("") || viewHolder.ycdMealPrice.getText().toString().equals(".0")) {
                    moneyPrice = 0.0;
                } else {
                    moneyPrice = Double.parseDouble(viewHolder.ycdMealPrice.getText().toString());
                }

                if (viewHolder.ycdMealCheck.isChecked()) {
                    selectItemListener.priceChange(position, moneyPrice, number);
                }
            }
        });
        priceIsChange = false;
        return convertView;
    }

    class ViewHolder {
        TextView ycdMealName;
        EditText ycdMealPrice;
        ImageView ycdMealIv;
        TextView tv_less, tv_add;
        TextView tv_num;
        LinearLayout ycdMealLl;
        LinearLayout ycdMealPart;
        public ImageView iv_toinfo;
        CheckBox ycdMealCheck;
    }
}
