/*
 * Fills ListView rows from a list of Ticket objects, using the same item_ticket layout, image
 * options and fields as the RecyclerView ticket adapter but with no click handling. getView
 * inflates a row only when no recycled view is given and caches its views in a ViewHolder stored
 * as the view's tag. It then sets the image, name and dates from the ticket at that position, so a
 * recycled row shows none of its earlier ticket's text.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.Ticket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor's list, which must not be null since getCount reads its size
     * directly.
     */
    private List<Ticket> list_ticket= new ArrayList<>();
    private Context context;
    private DisplayImageOptions imgOptions;

    public TicketAdapter(Context context, List<Ticket> list_ticket) {
        this.context = context;
        this.list_ticket = list_ticket;
        imgOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.no_pic)
                .showImageForEmptyUri(R.drawable.no_pic)
                .showImageOnFail(R.drawable.no_pic)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return list_ticket.size();
    }

    @Override
    public Object getItem(int i) {
        return list_ticket.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing to recycle; otherwise the holder from the tag is reused, so
        // findViewById runs only once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_erweima1 = (ImageView) view.findViewById(R.id.erweima1);
            holder.tv_create_date = (TextView) view.findViewById(R.id.tv_create_date);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.bg = (LinearLayout) view.findViewById(R.id.bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Ticket ticket = list_ticket.get(i);
        // Loading runs through the shared options, so no_pic stays in place until the image
        // arrives and also when the address is empty or the load fails.
        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path)+ticket.getQr_address(), holder.iv_erweima1, imgOptions);
        holder.tv_name.setText(ticket.getTicket_name());
        holder.tv_create_date.setText(ticket.getStart_date());
        holder.tv_time.setText(ticket.getEnd_date());

        return view;
    }

    class ViewHolder{
        LinearLayout bg;
        ImageView iv_erweima1;
        TextView tv_name;
        TextView tv_create_date;
        TextView tv_time;
    }
}
