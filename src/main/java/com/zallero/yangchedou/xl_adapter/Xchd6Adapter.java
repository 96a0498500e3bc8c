/*
 * Shows xl_FA026.packList entries in a ListView, one item_xchd6 row each with a picture, a name,
 * the original and current prices and a button. getView recycles rows through a tagged ViewHolder
 * and rebinds all five views on each call, including a fresh click listener on the button. A tap
 * passes the row position to the ClickLjxdListener when the shared-preferences flag "sign" is
 * true, and opens User_LoginActivity instead when it is false or absent.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.entity.xl_FA026;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Xchd6Adapter extends BaseAdapter{
    private List<xl_FA026.packList> packlist= new ArrayList<>();
    private Context context;
    private ClickLjxdListener ljxdListener;

    public Xchd6Adapter(Context context, List<xl_FA026.packList> packlist) {
        this.context = context;
        this.packlist = packlist;
    }

    public void setLjxdListener(ClickLjxdListener ljxdListener){
        this.ljxdListener=ljxdListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows and never asks getItem or
        // getView for a position.
        return packlist==null?0:packlist.size();
    }

    @Override
    public Object getItem(int i) {
        return packlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_xchd6, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) view.findViewById(R.id.item_xch6_iv);
            holder.btn_ljxd= (Button) view.findViewById(R.id.item_xch6_btn);
            holder.tv_name= (TextView) view.findViewById(R.id.item_xch6_tv_name);
            holder.tv_yj= (TextView) view.findViewById(R.id.item_xch6_tv_yj);
            holder.tv_xj= (TextView) view.findViewById(R.id.item_xch6_tv_xj);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        xl_FA026.packList list = packlist.get(i);
        // Picasso loads from the http_path base plus the entry's picture path; no placeholder or
        // error image is set here.
        Picasso.with(context).load(context.getString(R.string.http_path)+list.getPic()).into(holder.iv_pic);
        holder.tv_name.setText(list.getName());
        holder.tv_yj.setText("原价:"+list.getOriginal_price());
        holder.tv_xj.setText("现价:"+list.getPrice());

        // Replaced on each bind so a recycled button reports this row's position i rather than the
        // row it showed before.
        holder.btn_ljxd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //判断是否登陆
          if(GetSharedData.GetData(context, "sign", false)){
                ljxdListener.ClickLjxd(i);
            }else{
                Intent intent=new Intent(context, User_LoginActivity.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so whichever context the constructor received can open
                // the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            }
        });

        return view;
    }

    class ViewHolder{
        ImageView iv_pic;
        Button btn_ljxd;
        TextView tv_name;
        TextView tv_yj;
        TextView tv_xj;
    }

    public interface ClickLjxdListener{
        void ClickLjxd(int position);
    }
}
