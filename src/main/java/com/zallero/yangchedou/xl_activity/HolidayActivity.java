/*
 * Shows a single image whose address comes from the launching intent's "url" extra, under a fixed
 * title with a back button. init shows a loading toast, hands the address to the shared
 * ImageLoader with caching and a placeholder, then sets the title and wires the back button to
 * close the screen with an exit animation.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HolidayActivity extends AllBaseActivity {

	/**
	 * Holds this activity, set in init, for calls that need an Activity or Context.
	 */
	Activity oThis;
	@InjectView(R.id.mer_detial_back)
	ImageButton merDetialBack;
	@InjectView(R.id.bar_title_text)
	TextView barTitleText;
	@InjectView(R.id.bar_title_right_btn)
	TextView barTitleRightBtn;
	@InjectView(R.id.bar_title_right_iv)
	ImageView barTitleRightIv;
	@InjectView(R.id.holiday_iv)
	ImageView holidayIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_holiday;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		oThis = this;

		String url = getIntent().getStringExtra("url");
		ToastUtil.showShortToast(oThis.getApplicationContext(),"加载中...");
		// Caching in memory and on disk lets a repeated address display without another download;
		// no_pic shows until the image arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.no_pic)
				.build();
		ImageLoader.getInstance().displayImage(url, holidayIv, options);

		barTitleText.setText("放假详情");
		merDetialBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				MyUtil.getIntance().ActivityStopAmni(HolidayActivity.this);
			}
		});
	}

}
