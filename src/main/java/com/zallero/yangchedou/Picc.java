/*
 * Shows an introduction text fetched for a fixed name. load calls getData, which asks HP044 for
 * the text and returns the reply's success flag, so load returns SUCCESS only when that flag is
 * true. createSuccessView then puts introduce into tv_shuoming, and the back icon closes the
 * screen.
 */
package com.zallero.yangchedou;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Picc extends BaseActivity{
	
	 
	View inflate;
	ImageView iv_back;
	TextView tv_shuoming;
	String name;
	Boolean success;
	String introduce;
	String message;
	
	private Boolean getData() {
		// Reset first so that an empty reply returns false.
		success = false;
		name = "人保";
		try {
			String introduceJson = new HP_Model(this).HP044(name);
			if (TextUtils.isEmpty(introduceJson)) {
				return success;
			}
			JSONObject object = new JSONObject(introduceJson);
			message = object.getString("message");
			success = object.getBoolean("success");
			// A reply without introduce throws here and ends as ERROR even when success was true.
			introduce = object.getString("introduce");
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error",e.getMessage());
		}
		return false;

	}
	
	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_picc);
		iv_back=(ImageView)ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_shuoming=(TextView)ViewUtils.findViewById(inflate, R.id.tv_shuoming);
		// Relies on getData having set introduce; the three leading spaces indent the text.
		tv_shuoming.setText("   "+introduce);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Picc.this.finish();
			}
		});
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {

		success = getData();
		if(success){
			return LoadingPager.LoadResult.SUCCESS;
			
		}
		return LoadingPager.LoadResult.ERROR;
	}

}
