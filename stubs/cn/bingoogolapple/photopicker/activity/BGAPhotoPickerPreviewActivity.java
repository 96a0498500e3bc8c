package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zallero.yangchedou.R;

import java.util.ArrayList;

/**
 * Small replacement for the BGA picker's preview screen (the served 1.1.9 lacks the called
 * members): shows the photos, the check box selects or drops the current one, and the selection
 * goes back to the caller whether it closes with 确定 (RESULT_OK) or Back.
 */
public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {

	private static final String EXTRA_SELECTED = "EXTRA_SELECTED_PHOTOS";
	private static final String EXTRA_MAX = "EXTRA_MAX_CHOOSE_COUNT";

	private ArrayList<String> selected;
	private int maxChooseCount;
	private CheckBox checkBox;

	public static class IntentBuilder {

		private final Intent intent;

		public IntentBuilder(Context context) {
			intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
		}

		public IntentBuilder previewPhotos(ArrayList<String> photos) {
			intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
			return this;
		}

		public IntentBuilder selectedPhotos(ArrayList<String> photos) {
			intent.putStringArrayListExtra(EXTRA_SELECTED, photos);
			return this;
		}

		public IntentBuilder maxChooseCount(int count) {
			intent.putExtra(EXTRA_MAX, count);
			return this;
		}

		public IntentBuilder currentPosition(int position) {
			intent.putExtra(EXTRA_POSITION, position);
			return this;
		}

		/** the stand-in takes no photos */
		public IntentBuilder isFromTakePhoto(boolean fromTakePhoto) {
			return this;
		}

		public Intent build() {
			return intent;
		}
	}

	public static ArrayList<String> getSelectedPhotos(Intent intent) {
		return intent.getStringArrayListExtra(EXTRA_SELECTED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
		selected = given != null ? new ArrayList<String>(given) : new ArrayList<String>();
		maxChooseCount = getIntent().getIntExtra(EXTRA_MAX, 1);
		super.onCreate(savedInstanceState);
		checkBox = (CheckBox) findViewById(R.id.photo_check);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photos.isEmpty()) {
					return;
				}
				String photo = photos.get(position);
				if (selected.contains(photo)) {
					selected.remove(photo);
				} else if (selected.size() < maxChooseCount) {
					selected.add(photo);
				}
				showCurrent();
			}
		});
		showCurrent();
	}

	@Override
	protected void showCurrent() {
		super.showCurrent();
		if (checkBox != null && position < photos.size()) {
			checkBox.setChecked(selected.contains(photos.get(position)));
		}
		setResult(RESULT_CANCELED, new Intent().putStringArrayListExtra(EXTRA_SELECTED, selected));
	}

	@Override
	protected void onOk() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, selected));
		finish();
	}
}
