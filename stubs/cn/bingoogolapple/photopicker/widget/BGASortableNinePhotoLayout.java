package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Small replacement for the BGA editable nine-photo grid (the served 1.1.9 lacks the called
 * members): shows the photos three to a row, each with a delete mark, and an add tile while fewer
 * than maxItemCount photos are held; taps go to the delegate. Photos are not reordered by drag.
 */
public class BGASortableNinePhotoLayout extends GridLayout {

	public interface Delegate {
		void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				ArrayList<String> models);

		void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				String model, ArrayList<String> models);

		void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
				String model, ArrayList<String> models);

		/**
		 * This stub never calls this method, because it has no drag.
		 */
		void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition,
				int toPosition, ArrayList<String> models);
	}

	private final ArrayList<String> data = new ArrayList<String>();
	/**
	 * The limit is fixed at 9 here, with no setter, while the library lets layout attributes or
	 * code set it.
	 */
	private final int maxItemCount = 9;
	private Delegate delegate;

	public BGASortableNinePhotoLayout(Context context) {
		this(context, null);
	}

	public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
		refresh();
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public int getMaxItemCount() {
		return maxItemCount;
	}

	public int getItemCount() {
		return data.size();
	}

	public ArrayList<String> getData() {
		return data;
	}

	public void setData(ArrayList<String> photos) {
		data.clear();
		if (photos != null) {
			data.addAll(photos);
		}
		refresh();
	}

	public void addMoreData(ArrayList<String> photos) {
		if (photos != null) {
			data.addAll(photos);
		}
		refresh();
	}

	public void removeItem(int position) {
		data.remove(position);
		refresh();
	}

	private void refresh() {
		removeAllViews();
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < data.size(); i++) {
			final int position = i;
			final FrameLayout item = new FrameLayout(getContext());
			item.addView(BGANinePhotoLayout.photoView(getContext(), data.get(i)));
			TextView delete = new TextView(getContext());
			delete.setText("×");
			delete.setTextColor(0xFFFFFFFF);
			delete.setBackgroundColor(0xFFE0413A);
			delete.setGravity(Gravity.CENTER);
			item.addView(delete, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, item, position, data.get(position), data);
					}
				}
			});
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, item, position, data.get(position), data);
					}
				}
			});
			addView(item);
		}
		if (data.size() < maxItemCount) {
			final TextView add = new TextView(getContext());
			add.setText("+");
			add.setTextSize(32);
			add.setTextColor(0xFF666666);
			add.setBackgroundColor(0xFFEEEEEE);
			add.setGravity(Gravity.CENTER);
			add.setLayoutParams(new LayoutParams(new ViewGroup.LayoutParams(size, size)));
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, add, data.size(), data);
					}
				}
			});
			addView(add);
		}
	}
}
