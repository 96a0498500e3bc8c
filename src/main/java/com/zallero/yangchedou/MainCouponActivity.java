/*
 * Shows a fixed coupon page: load() reports SUCCESS without fetching anything, and
 * createSuccessView inflates the layout and makes the back icon finish the activity.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

public class MainCouponActivity extends BaseActivity implements View.OnClickListener{
	
	
	private Activity oThis;
	View inflate;
	private ImageView iv_back;
	private TextView textView1;


	@Override
	protected View createSuccessView() {
		
		inflate = UIUtils.inflate(R.layout.actiivty_main_coupon);
		
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		textView1 = (TextView) ViewUtils.findViewById(inflate, R.id.textView1);
		// The back icon has its own listener, so its clicks do not pass through the activity's
		// onClick.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		
		return LoadingPager.LoadResult.SUCCESS;
	}

	@Override
	public void onClick(View v) {

		
	}

}
