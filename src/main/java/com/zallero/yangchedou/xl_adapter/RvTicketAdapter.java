/*
 * Binds a list of Ticket objects into RecyclerView rows built from the item_ticket layout, showing
 * a remote image, the name and the start and end dates of each ticket. The constructor stores the
 * caller's list and builds one set of image options that every bind reuses. onCreateViewHolder
 * inflates a row and its ViewHolder looks up the four views once; onBindViewHolder then fills them
 * from the ticket at the given position. Row taps are passed out by position through the
 * OnItemClckListener set with setOnClickListener.
 */
package com.zallero.yangchedou.xl_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.Ticket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class RvTicketAdapter extends RecyclerView.Adapter<RvTicketAdapter.ViewHolder>{
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly and
     * shows its later changes once the adapter is notified.
     */
    private List<Ticket> list_ticket= new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClckListener onItemClckListener;
    private DisplayImageOptions imgOptions;

    public RvTicketAdapter(Context context, List<Ticket> list_ticket) {
        this.context = context;
        this.list_ticket = list_ticket;
        // Built once and shared by all binds: images are cached in memory and on disk, decoded as
        // RGB_565 at two bytes per pixel and stretched to the view, with no_pic shown while
        // loading, for an empty URI and on failure.
        imgOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.no_pic)
                .showImageForEmptyUri(R.drawable.no_pic)
                .showImageOnFail(R.drawable.no_pic)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        inflater=LayoutInflater.from(context);
    }

    public void setOnClickListener(OnItemClckListener onItemClckListener){
        this.onItemClckListener=onItemClckListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies layout params for the root.
        View view = inflater.inflate(R.layout.item_ticket, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Ticket ticket = list_ticket.get(position);
        // The URL is the http_path string resource with the ticket's QR address appended, so that
        // address is read as relative to the base.
        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path)+ticket.getQr_address(), holder.iv_erweima1, imgOptions);
        holder.tv_name.setText(ticket.getTicket_name());
        holder.tv_create_date.setText(ticket.getStart_date());
        holder.tv_time.setText(ticket.getEnd_date());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener capturing this bind's position is set on every bind;
                // setOnClickListener must have been called before a row is tapped.
                onItemClckListener.OnItemClck(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_ticket.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_erweima1;
        TextView tv_name;
        TextView tv_create_date;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_erweima1 = (ImageView) itemView.findViewById(R.id.erweima1);
            tv_create_date = (TextView) itemView.findViewById(R.id.tv_create_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClckListener{
        void OnItemClck(int position);
    }
}
