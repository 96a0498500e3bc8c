package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallero.yangchedou.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Small replacement for the BGA photo preview screen (the served 1.1.9 lacks the called members):
 * shows the photos one at a time, a tap moves to the next, 确定 closes.
 */
public class BGAPhotoPreviewActivity extends Activity {

	static final String EXTRA_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
	static final String EXTRA_POSITION = "EXTRA_CURRENT_POSITION";

	protected ArrayList<String> photos;
	protected int position;
	protected ImageView imageView;
	protected TextView textView;

	public static class IntentBuilder {

		private final Intent intent;

		public IntentBuilder(Context context) {
			intent = new Intent(context, BGAPhotoPreviewActivity.class);
		}

		/** the stand-in saves nothing */
		public IntentBuilder saveImgDir(File saveImgDir) {
			return this;
		}

		public IntentBuilder previewPhoto(String photo) {
			ArrayList<String> photos = new ArrayList<String>();
			photos.add(photo);
			return previewPhotos(photos);
		}

		public IntentBuilder previewPhotos(ArrayList<String> photos) {
			intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
			return this;
		}

		public IntentBuilder currentPosition(int position) {
			intent.putExtra(EXTRA_POSITION, position);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_picker_screen);
		photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		imageView = (ImageView) findViewById(R.id.photo_image);
		textView = (TextView) findViewById(R.id.photo_text);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap steps to the next photo and wraps from the last to the first, so the
				// position stays in range; the library pages by swiping instead.
				if (!photos.isEmpty()) {
					position = (position + 1) % photos.size();
					showCurrent();
				}
			}
		});
		findViewById(R.id.photo_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
		showCurrent();
	}

	protected void showCurrent() {
		if (position < photos.size()) {
			textView.setText((position + 1) + "/" + photos.size());
			showPhoto(imageView, photos.get(position));
		}
	}

	protected void onOk() {
		finish();
	}

	/** Loads a photo from a URL or a file path. */
	static void showPhoto(ImageView view, String photo) {
		Picasso.with(view.getContext()).load(photo.contains("://") ? photo : "file://" + photo).into(view);
	}
}
