/*
 * Shows one coupon offer and lets the user claim it. load calls getData, which reads the first
 * entry of FA006's "List" into hMap and user_pic and reports success. createSuccessView then
 * builds the page, and getView fills it from those fields. Tapping the receive button runs get on
 * a fresh thread, which sends hMap's code to HP060. message and success are shared by both
 * requests, so each one overwrites the last.
 */
package com.zallero.yangchedou;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领券页
 *
 */
public class Gallery_GetTicketActivity extends BaseActivity {
	CircleImageView civ_buss_logo;//领券商家的logo
	/**
	 * Offer fields keyed by code, name, business_name, business_address, business_logo,
	 * business_phone, end_date and memo; only getData fills it.
	 */
	HashMap<String, String> hMap;
	View inflate;
	ImageView iv_back;//领券页的返回键
	
	String message,user_pic;
	Boolean success;
	TextView tv_name,//商家的名字
	tv_address,//商家的地址
	tv_phone,//商家的联系方式
	tv_goods,//品牌商家提供的产品
	tv_receive,//领取优惠券的button
	tv_time,//领取优惠券的截至时间
	tv_remark;//商家的备注

	/**
	 * Sends hMap's "code" to HP060 and overwrites message and success, then toasts message on the
	 * UI thread. hMap must already be filled by getData. On a JSON error, both keep their earlier
	 * values.
	 */
	Thread get=new Thread(new Runnable() {
         
		@Override
		public void run() {
			HP_Model hp=new HP_Model(Gallery_GetTicketActivity.this);
			String result=hp.HP060(hMap.get("code"));
			System.out.println(result+"@@@@@@@@@@@@@@@@@");
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				message=obj.getString("message");
				success=obj.getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(Gallery_GetTicketActivity.this, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	});

	@Override
	protected View createSuccessView() {
		inflate=UIUtils.inflate(R.layout.activity_gallery__get_ticket);
		iv_back=(ImageView) ViewUtils.findViewById(inflate,R.id.iv_back);
		civ_buss_logo=(CircleImageView) ViewUtils.findViewById(inflate, R.id.civ_buss_logo);
		tv_name=(TextView) ViewUtils.findViewById(inflate, R.id.tv_name);
		tv_address=(TextView) ViewUtils.findViewById(inflate, R.id.tv_address);
		tv_phone=(TextView) ViewUtils.findViewById(inflate, R.id.tv_phone);
		tv_goods=(TextView) ViewUtils.findViewById(inflate, R.id.tv_goods);
		tv_receive=(TextView) ViewUtils.findViewById(inflate, R.id.tv_receive);
		tv_time=(TextView) ViewUtils.findViewById(inflate, R.id.tv_time);
		tv_remark=(TextView) ViewUtils.findViewById(inflate, R.id.tv_remark);
		iv_back.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The tap wraps get in a new Thread so its run method executes on every tap, since a
		// Thread object itself can be started only once.
		tv_receive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 点击优惠券之后的一系列变化，最主要的是请求网络信息
				 */
				// get shows the request's message once the request has ended.
				new Thread(get).start();
			}
		});
		
		// Must follow the view lookups above, since getView writes into those TextViews.
		getView();
		return inflate;
	}

	/**
	 * Reads hMap and user_pic, so it relies on getData having already filled them.
	 */
	private void getView() {
		tv_name.setText(hMap.get("business_name"));
		tv_address.setText("地址："+hMap.get("business_address"));
		tv_phone.setText("电话："+hMap.get("business_phone"));
		tv_goods.setText(hMap.get("name"));
		tv_time.setText("截止日期："+hMap.get("end_date"));
		tv_remark.setText(hMap.get("memo"));
		ImageDownloader downloader=new ImageDownloader();
		// The tag marks which URL this view is waiting for; the callback clears it once the bitmap
		// is set.
		civ_buss_logo.setTag(user_pic);
		downloader.imageDownload(user_pic, civ_buss_logo, getString(R.string.sdcard_path), this, new OnImageDownload() {
			
			@Override
			public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
				iv.setImageBitmap(bitmap);
				iv.setTag("");
			}
		});
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The server's success flag decides between the content page and the error page.
		success=getData();
		if(success){
			return LoadingPager.LoadResult.SUCCESS;
		}else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

	/**
	 * Returns false on an empty reply or a JSON error, else the server's success flag; hMap is
	 * still filled when that flag is false. Only the first element of "List" is read, and an empty
	 * array throws and gives false.
	 */
	private Boolean getData() {
		FA_Model fa=new FA_Model(this);
		String result=fa.FA006();
		System.out.println(result);
		if(TextUtils.isEmpty(result)){
			return false;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			message=obj.getString("message");
			success=obj.getBoolean("success");
			JSONArray arr=obj.getJSONArray("List");
			JSONObject j_obj=arr.getJSONObject(0);
			hMap=new HashMap<String, String>();
			// The offer's freeCode is stored under "code", the key that get sends to HP060.
			hMap.put("code", j_obj.getString("freeCode"));
			hMap.put("name",j_obj.getString("name"));
			hMap.put("business_name", j_obj.getString("business_name"));
			hMap.put("business_address", j_obj.getString("business_address"));
			user_pic=j_obj.getString("business_logo");
			hMap.put("business_logo", j_obj.getString("business_logo"));
			hMap.put("business_phone", j_obj.getString("business_phone"));
			hMap.put("end_date", j_obj.getString("end_date"));
			hMap.put("memo", j_obj.getString("memo"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error",e.getMessage());
			return false;
		}
		return success;
	}

}
