/*
 * Shows xl_HP074.PackList2Bean entries as selectable rows, each with a checkbox, picture, name,
 * editable price and a quantity with add and less buttons. Check changes are reported through
 * selectItemListener along with the row's price and quantity; quantity and price changes reach it
 * only for checked rows, and the adapter keeps no selection or total of its own. The price
 * TextWatcher is attached once per inflated row while the other listeners are replaced on every
 * bind, which is why the holder records the position it was last bound to.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.zallero.yangchedou.entity.xl_HP074;
import com.zallero.yangchedou.xl_util.CashierInputFilter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class tcAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor's list, which must not be null since getCount reads its size
     * directly.
     */
    private List<xl_HP074.PackList2Bean> list_packlist2= new ArrayList<>();
    private Context context;
    private selectItemListener selectItemListener;
    /**
     * Starts true, is set false at the end of the first getView and is never set back, so the
     * price watcher ignores edits until at least one row has been bound and acts on every edit
     * afterwards.
     */
    private boolean priceIsChange=true;
    private DisplayImageOptions imgOptions;

    public tcAdapter(Context context, List<xl_HP074.PackList2Bean> list_packlist2) {
        this.context = context;
        this.list_packlist2 = list_packlist2;
        imgOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.no_pic)
                .showImageForEmptyUri(R.drawable.no_pic)
                .showImageOnFail(R.drawable.no_pic)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }



    public void setOnSelectItemListener(selectItemListener selectItemListener){
        this.selectItemListener=selectItemListener;
    }

    @Override
    public int getCount() {
        return list_packlist2.size();
    }

    @Override
    public Object getItem(int i) {
        return list_packlist2.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            // Only a freshly inflated row gets the TextWatcher; adding it on recycled rows as well
            // would stack another watcher on every bind, each firing on every edit.
            view=LayoutInflater.from(context).inflate(R.layout.item_tc,null);
            holder=new ViewHolder();
            holder.ycdMealCheck= (CheckBox) view.findViewById(R.id.ycd_meal_check);
            holder.ycdMealIv= (ImageView) view.findViewById(R.id.ycd_meal_iv);
            holder.ycdMealName= (TextView) view.findViewById(R.id.ycd_meal_name);
            holder.ycdMealPrice= (EditText) view.findViewById(R.id.ycd_meal_price);
            holder.iv_toinfo=(ImageView) view.findViewById(R.id.ycd_meal_toinfo);
            holder.tv_num= (TextView) view.findViewById(R.id.tv_num);
            holder.tv_add= (TextView) view.findViewById(R.id.tv_add);
            holder.tv_less= (TextView) view.findViewById(R.id.tv_less);

            //edittext改变价格后，重新计算价格
            holder.ycdMealPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if(!priceIsChange) {
                        // The quantity is read back from the row's number text, the only place the
                        // adapter keeps it.
                        int num = Integer.parseInt(holder.tv_num.getText().toString());
                        Double dprice;
                        // Empty text and ".0" are both taken as a price of zero without parsing.
                        if (holder.ycdMealPrice.getText().toString().equals("") || holder.ycdMealPrice.getText().toString().equals(".0")) {
                            dprice = 0.0;
                        } else {
                            // Example: "12.5" parses to 12.5, while text that fails to parse, such
                            // as "abc", is caught and replaced by "0.00", so the finally block
                            // parses that and dprice becomes 0.0.
                            String price = "0.00";
                            try{
                                price=holder.ycdMealPrice.getText().toString();
                                Double.valueOf(Double.parseDouble(price));
                            }catch(NumberFormatException   nfe){
                                price = "0.00";
                            }finally{
                                dprice = Double.valueOf(Double.parseDouble(price));
                            }
                        }
                        // Price changes reach the listener only for checked rows. holder.position
                        // is the position this row was last bound to.
                        if (holder.ycdMealCheck.isChecked()) {
                            selectItemListener.priceChange(holder.position, dprice, num);
                        }
                    }

                }
            });

            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        xl_HP074.PackList2Bean packList2Bean = list_packlist2.get(i);
        // Updated on every bind, including recycled rows, so the watcher created once at inflation
        // reports the row currently shown rather than the one it was created for.
        holder.position = i;
        holder.ycdMealName.setText(packList2Bean.getPName());
        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path)+packList2Bean.getPic(), holder.ycdMealIv, imgOptions);
        // A new filter array is set on every bind, replacing any filters the field had, so each
        // row's price input goes through CashierInputFilter.
        InputFilter[] filters={new CashierInputFilter()};
        holder.ycdMealPrice.setFilters(filters);

        // This listener and the ones below capture this bind's position i and entry, so they are
        // replaced on every bind to keep a recycled row reporting its current entry.
        holder.iv_toinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int packId = packList2Bean.getPid();
                selectItemListener.toInfo(packId,i);
            }
        });

        // Checking reports checkItem with true and then priceChange with the current price and
        // quantity; unchecking reports only checkItem with false.
        holder.ycdMealCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int num = Integer.parseInt(holder.tv_num.getText().toString());
                Double dprice;
                // This parse has no NumberFormatException fallback, so the price text must be
                // empty, ".0" or a number when the box is toggled.
                if (holder.ycdMealPrice.getText().toString().equals("") || holder.ycdMealPrice.getText().toString().equals(".0")) {
                    dprice = 0.0;
                } else {
                    dprice = Double.parseDouble(holder.ycdMealPrice.getText().toString());
                }
                if (b) {
                    selectItemListener.checkItem(i, dprice,true,num);
                    selectItemListener.priceChange(i, dprice, num);
                } else {
                    selectItemListener.checkItem(i, dprice,false,num);
                }
            }
        });

        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: quantity text "2" becomes "3", and a checked row with price "10" then
                // reports priceChange(i, 10.0, 3); an unchecked row only updates the text.
                int num = Integer.parseInt(holder.tv_num.getText().toString());
                num += 1;
                holder.tv_num.setText("" + num);
                Double dprice;
                if (holder.ycdMealPrice.getText().toString().equals("") || holder.ycdMealPrice.getText().toString().equals(".0")) {
                    dprice = 0.0;
                } else {
                    dprice = Double.valueOf(Double.parseDouble(holder.ycdMealPrice.getText().toString()));
                }
                if (holder.ycdMealCheck.isChecked()) {
                    selectItemListener.priceChange(i, dprice, num);
                }
            }
        });
        holder.tv_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(holder.tv_num.getText().toString());
                // At 1 the quantity stays 1 and any other value is lowered by one; either way a
                // checked row still reports priceChange with the resulting quantity.
                if (num != 1) {
                    num -= 1;
                    holder.tv_num.setText("" + num);
                }
                Double dprice;
                if (holder.ycdMealPrice.getText().toString().equals("") || holder.ycdMealPrice.getText().toString().equals(".0")) {
                    dprice = 0.0;
                } else {
                    dprice = Double.valueOf(Double.parseDouble(holder.ycdMealPrice.getText().toString()));
                }
                if (holder.ycdMealCheck.isChecked()) {
                    selectItemListener.priceChange(i, dprice, num);
                }
            }
        });

        priceIsChange=false;
        return view;
    }

    class ViewHolder {
        /**
         * Position last bound, read by the price watcher, which cannot capture i because it is
         * created only once per row view.
         */
        int position;
        CheckBox ycdMealCheck;
        ImageView ycdMealIv;
        TextView ycdMealName;
        EditText ycdMealPrice;
        ImageView iv_toinfo;
        LinearLayout ycdMealLl;
        TextView tv_num;
        TextView tv_add;
        TextView tv_less;
        LinearLayout ycdMealPart;
    }

    /**
     * setOnSelectItemListener must be called before rows are touched, since every callback is made
     * without a check; positions are adapter positions and the last int argument is the row's
     * quantity.
     */
    public interface selectItemListener{
        void checkItem(int position,Double dprice,boolean ischeck,int peopleNum);
        void priceChange(int position,Double dprice,int peopleNum);
        void toInfo(int packid,int position);
    }
}
