package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Small replacement for the BGA photo picker screen (the served 1.1.9 lacks the called members).
 * There is no gallery or camera here: it offers the one file in {@link #pickedFile}, which a test
 * or a run sets; 确定 adds it to the selection and returns it (RESULT_OK), Back returns nothing.
 */
public class BGAPhotoPickerActivity extends Activity {

	/** the photo the picker offers (a file path); null offers none */
	public static String pickedFile;

	private static final String EXTRA_SELECTED = "EXTRA_SELECTED_PHOTOS";
	private static final String EXTRA_MAX = "EXTRA_MAX_CHOOSE_COUNT";

	public static class IntentBuilder {

		private final Intent intent;

		public IntentBuilder(Context context) {
			intent = new Intent(context, BGAPhotoPickerActivity.class);
		}

		/** the stand-in takes no photos */
		public IntentBuilder cameraFileDir(File cameraFileDir) {
			return this;
		}

		public IntentBuilder maxChooseCount(int count) {
			intent.putExtra(EXTRA_MAX, count);
			return this;
		}

		public IntentBuilder selectedPhotos(ArrayList<String> photos) {
			intent.putStringArrayListExtra(EXTRA_SELECTED, photos);
			return this;
		}

		/** the stand-in has no list to scroll */
		public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_picker_screen);
		final String photo = pickedFile;
		final boolean offered = photo != null && new File(photo).isFile() && getIntent().getIntExtra(EXTRA_MAX, 1) > 0;
		TextView textView = (TextView) findViewById(R.id.photo_text);
		if (offered) {
			textView.setText(new File(photo).getName());
			BGAPhotoPreviewActivity.showPhoto((ImageView) findViewById(R.id.photo_image), photo);
		} else {
			textView.setText("没有可选的照片");
		}
		findViewById(R.id.photo_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (offered) {
					ArrayList<String> selected = new ArrayList<String>();
					ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
					if (given != null) {
						selected.addAll(given);
					}
					if (!selected.contains(photo)) {
						selected.add(photo);
					}
					setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, selected));
				}
				finish();
			}
		});
	}
}
