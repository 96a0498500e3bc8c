package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the BGA nine-photo grid (the served 1.1.9 lacks the called members): shows
 * up to nine photos three to a row and tells its delegate which one was tapped.
 */
public class BGANinePhotoLayout extends GridLayout {

	public interface Delegate {
		void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model,
				List<String> models);
	}

	private final ArrayList<String> data = new ArrayList<String>();
	private Delegate delegate;
	private int currentClickItemPosition;

	public BGANinePhotoLayout(Context context) {
		this(context, null);
	}

	public BGANinePhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public ArrayList<String> getData() {
		return data;
	}

	public void setData(ArrayList<String> photos) {
		data.clear();
		if (photos != null) {
			data.addAll(photos.subList(0, Math.min(9, photos.size())));
		}
		removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			final int position = i;
			final View item = photoView(getContext(), data.get(i));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentClickItemPosition = position;
					if (delegate != null) {
						delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, item, position, data.get(position), data);
					}
				}
			});
			addView(item);
		}
	}

	public int getItemCount() {
		return data.size();
	}

	public String getCurrentClickItem() {
		return data.get(currentClickItemPosition);
	}

	public int getCurrentClickItemPosition() {
		return currentClickItemPosition;
	}

	/** One square photo tile, loaded from a URL or a file path. */
	static ImageView photoView(Context context, String photo) {
		// Every photo, even a single one, gets the same 80 dp square tile here; the library shows
		// a lone photo as one larger image.
		int size = (int) (80 * context.getResources().getDisplayMetrics().density);
		ImageView view = new ImageView(context);
		view.setLayoutParams(new LayoutParams(new ViewGroup.LayoutParams(size, size)));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundColor(0xFFDDDDDD);
		Picasso.with(context).load(photo.contains("://") ? photo : "file://" + photo).into(view);
		return view;
	}
}
