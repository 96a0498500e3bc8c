/*
 * Shows one special-offer package and lets the user order it. load reads the package id from the
 * Intent and runs, in order, getCarId, payWay and getData, and only the result of getData picks
 * SUCCESS or ERROR. createSuccessView then builds the layout and calls handle_data, which fills it
 * from detailMap, serviceList and imgList. The submit button picks its path from attestation,
 * carIdS and the stored "sign" flag. Every request writes to the shared success and message
 * fields, so each call overwrites what the one before it left there.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.DownImage;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_suit_DetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 定义
	ArrayList<HashMap<String, String>> serviceList;
	/**
	 * Reused for each detailList row in getData. Every row gets a new map, so rows already added
	 * to serviceList keep their own values.
	 */
	HashMap<String, String> tempMap;
	/**
	 * Filled by getData and read later by handle_data, createSuccessView and onClick, so it must
	 * be loaded before the view is built.
	 */
	HashMap<String, String> detailMap;
	/**
	 * Holds only the last car's id, because getCarId replaces it on every pass of its loop.
	 */
	HashMap<String, String> carMap;
	SimpleAdapter adapter;

	ViewFlipper vf_flipper;
	TextView tv_goods_name, tv_goods_price, tv_price_original, tv_explain,
			tv_bus_name, tv_bus_address, tv_car_type, tv_sanbao, tv_state;
	Button btn_submit;
	MyListView lv_list;
	LinearLayout lv_busname, llayout_service;
	ImageView iv_back;
	View inflate;
	/**
	 * Passed unchanged to My_CarActivity under the key "coco".
	 */
	String coco = "1";

	// 服务器返回图片
	String[] imgList;

	// 获取服务信息成功，失败状态
	Boolean success;
	String message;

	// 特价商品id
	int packid;

	// 过程变量
	int lines;

	String linkPhone, carId, businessId, attestation, packIdString, carIdS;

	/**
	 * Wraps addData so the FA011 post can be handed to a thread. It runs on whatever thread calls
	 * run().
	 */
	Runnable add_runnable = new Runnable() {

		@Override
		public void run() {
			addData();
		}
	};// 添加业务员

	/**
	 * The Boolean from orderSubmitOnLine is dropped here. Callers see the outcome only through the
	 * success and message fields.
	 */
	Runnable submitOrderOnLine = new Runnable() {

		@Override
		public void run() {
			orderSubmitOnLine();
		}
	};// 提交订单

	/**
	 * Like submitOrderOnLine, but it calls HP010 through orderSubmit.
	 */
	Runnable submitOrder = new Runnable() {

		@Override
		public void run() {
			orderSubmit();
		}
	};

	/**
	 * Wraps payWay, whose only lasting effects are on attestation, success and message.
	 */
	Runnable runnable_payWay = new Runnable() {

		@Override
		public void run() {
			payWay();
		}
	};// 支付方式

	// 返回的信息
	String shangjiatitles, shangjiaadds;

	/**
	 * Needs getData to have filled detailMap, serviceList and imgList first, and touches views, so
	 * it runs from createSuccessView.
	 */
	private void handle_data() {
		// 赋值
		tv_goods_price.setText(detailMap.get("goods_price"));
		tv_car_type.setText(detailMap.get("car_type"));
		tv_explain.setText(detailMap.get("explain"));
		tv_bus_name.setText(detailMap.get("businessname"));
		tv_bus_address.setText(detailMap.get("businessaddress"));

		tv_price_original.setText(detailMap.get("originalPrice"));
		// setFlags replaces every paint flag with these two, so the original price is drawn struck
		// through and anti-aliased.
		tv_price_original.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// An empty detailList hides the whole service section instead of showing an empty list.
		if (serviceList.size() > 0) {
			// 数据绑定
			String[] from = { "name", "memo", "price" };
			int[] to = { R.id.name, R.id.memo, R.id.price };
			adapter = new SimpleAdapter(this, serviceList,
					R.layout.item_find_goods_detail, from, to);
			lv_list.setAdapter(adapter);
		} else
			llayout_service.setVisibility(View.GONE);

		initFlopper();
	}

	/**
	 * Each getString or getBoolean throws JSONException when its key is missing, and the catch
	 * turns that into false. Every listed key must therefore be present even when success is
	 * false.
	 */
	private Boolean getData() {
		try {
			String str = new HP_Model(this).HP053(packid);
			if (TextUtils.isEmpty(str))
				return false;
			JSONObject jsonMap = new JSONObject(str);
			// 请求结果
			message = jsonMap.getString("message");
			success = jsonMap.getBoolean("success");

			detailMap = new HashMap<String, String>();
			detailMap.put("newSanbaoMemo", jsonMap.getString("sanbaoMemo"));
			detailMap.put("newSanbao", jsonMap.getString("newSanbao"));
			detailMap.put("goods_name", jsonMap.getString("name"));
			detailMap.put("businessname", jsonMap.getString("businessname"));
			detailMap.put("businessaddress",
					jsonMap.getString("businessaddress"));
			detailMap.put("carId", jsonMap.getString("carId"));
			detailMap.put("businessId", jsonMap.getString("businessId"));
			// The order and car-adding screens get these with the package's id.
			businessId = detailMap.get("businessId");
			shangjiatitles = detailMap.get("businessname");
			shangjiaadds = detailMap.get("businessaddress");
			carId = detailMap.get("carId");
			// The raw price goes into the total_amount string resource through String.format. For
			// example, a price of "99" fills that resource's placeholder.
			detailMap.put("goods_price",
					String.format(getString(R.string.total_amount),
							jsonMap.getString("price")));
			detailMap.put("car_type", jsonMap.getString("bandList"));
			detailMap.put("explain", jsonMap.getString("memo"));
			detailMap.put("canbuy", jsonMap.getString("canbuy"));
			detailMap.put(
					"originalPrice",
					String.format(getString(R.string.total_amount),
							jsonMap.getString("originalPrice")));

			// 特价准备
			String picList = jsonMap.getString("picList");
			// The backslash escapes the regex pipe. "a.jpg|b.jpg" gives {"a.jpg","b.jpg"}, while
			// an empty picList gives {""}, which initFlopper checks for.
			imgList = picList.split("\\" + "|");

			serviceList = new ArrayList<HashMap<String, String>>();
			JSONArray tempList = jsonMap.getJSONArray("detailList");
			for (int j = 0; j < tempList.length(); j++) {
				JSONObject jsonObject2 = tempList.getJSONObject(j);

				tempMap = new HashMap<String, String>();
				tempMap.put("name", jsonObject2.getString("name"));
				tempMap.put("memo", jsonObject2.getString("memo"));
				tempMap.put(
						"price",
						String.format(getString(R.string.total_amount),
								jsonObject2.getString("price")));
				serviceList.add(tempMap);
			}
			// A false success still returns after everything is parsed, and load maps it to ERROR.
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends the package id through HP050 and keeps the server's success flag and message. An empty
	 * response or bad JSON gives false.
	 */
	private Boolean orderSubmitOnLine() {

		try {
			String str = new HP_Model(this).HP050(packid);
			if (TextUtils.isEmpty(str))
				return false;
			JSONObject jsonMap = new JSONObject(str);
			// 请求结果
			success = jsonMap.getBoolean("success");
			message = jsonMap.getString("message");
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 初始化flopper 返回的广告图片
	 */
	private void initFlopper() {

		// 如果 扩散店没有广告 下面的广告部分隐藏
		if (imgList.length <= 0 || TextUtils.isEmpty(imgList[0])) {
			// An empty picList splits into a single empty string, so the empty-first-entry check
			// is what hides the flipper when there are no pictures.
			vf_flipper.setVisibility(View.GONE);
			return;
		}

		// Every image, a lone one included, is added to the flipper before startFlipping below is
		// called.
		if (imgList.length >= 1) {

			vf_flipper.setBackgroundColor(getResources()
					.getColor(R.color.white));

			for (int i = 0; i < imgList.length; i++) {
				// Each image URL is the http_path string resource followed by the relative path
				// from picList.
				DownImage loader = new DownImage(getString(R.string.http_path)
						+ imgList[i]);
				loader.loadImage(new DownImage.ImageCallBack() {
					@Override
					public void getDrawable(Drawable drawable) {
						// Each drawable handed to the callback gets its own new ImageView,
						// appended as one more child of the flipper.
						vf_flipper.addView(addImageView(drawable));
					}
				});
			}
		}
		vf_flipper.startFlipping();
	}// End of initFlopper

	/**
	 * 添加图片到容器
	 * 
	 * @param src
	 */
	public View addImageView(Drawable src) {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(src);
		return imageView;
	}// End of addImage

	// 添加业务员 FA011
	private void addData() {

		// registerId comes from shared data with "" as the default, and businessId is set by
		// getData. Every exception from the post is swallowed, so a failed FA011 call leaves no
		// trace.
		JSONObject myJsonObject = new JSONObject();
		try {
			myJsonObject.put("registerId",
					GetSharedData.GetData(this, "registerId", ""));
			myJsonObject.put("businessId", businessId);
			myJsonObject.put("phone", linkPhone);
			PostNetData.postResultForHttpGet(this, "register", "FA011",
					"FA011", myJsonObject);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	// 返回用户的车牌号
	private Boolean getCarId() {
		// Reset first so that an empty response returns false and leaves no earlier success
		// behind.
		success = false;
		try {
			String str = new MY_Model(this).MY009();
			if (TextUtils.isEmpty(str))
				return success;

			JSONObject jsonMap = new JSONObject(str);
			// 请求结果
			message = jsonMap.getString("message");
			success = jsonMap.getBoolean("success");

			JSONArray temp = jsonMap.getJSONArray("carList");

			// isNull(0) is also true for an empty array, so a user with no cars gets "0".
			// Otherwise the loop keeps the last id: cars with ids 5 then 9 leave carIdS as "9".
			if (temp.isNull(0)) {
				carIdS = "0";
			} else {
				for (int j = 0; j < temp.length(); j++) {
					JSONObject jsonObject2 = temp.getJSONObject(j);
					carMap = new HashMap<String, String>();
					carMap.put("id", jsonObject2.getString("id"));
					carIdS = jsonObject2.getString("id");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error", e.getMessage());
			return false;
		}
		return success;
	}

	/**
	 * Any result, including a cancel, closes this screen. The only screen started for a result
	 * here is the order list, with request code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 其他情况
		finish();
	}

	// ------------------------------------------------------------------- 点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_busname:
			// 跳转到服务店详情页。根据当前车的型号查询服务店
			Intent intent = new Intent(this, Find_Coupon_maintain_BusinessActivity.class);
			Bundle bundle = new Bundle();
			// The shop screen gets the business and car ids parsed by getData.
			bundle.putString("businessId", detailMap.get("businessId"));
			bundle.putString("carId", detailMap.get("carId"));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_back_to_home:
			finish();
			break;
		case R.id.btn_submit:
			// A null attestation means payWay has not set it, so the HP010 submit runs and the
			// activity closes, once the submit has ended, without opening another screen.
			if (attestation == null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						submitOrder.run();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						});
					}
				}).start();
			} else {
				// 判断是否登录 未登录 去 登录
				if (GetSharedData.GetData(this, "sign", false)) {

					// A null carIdS means getCarId never reached its array. Both null and "0" send
					// the user to add a car before ordering.
					if (carIdS != null && !carIdS.equals("0")) {
						// 提交订单: the HP050 submit runs, and once it has ended, whatever its
						// outcome, the rest goes on on the UI thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								submitOrderOnLine.run();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// canbuy is compared as the string "true". Any other value
										// shows the one-purchase toast and closes the screen.
										if (detailMap.get("canbuy").equals("true")) {
											Intent int2 = new Intent(Gallery_suit_DetailActivity.this,
													My_OrderListActivity.class);
											Bundle bundle2 = new Bundle();
											bundle2.putInt("packid", packid);
											bundle2.putString("businessId", businessId);
											bundle2.putString("shangjiatitles", shangjiatitles);
											bundle2.putString("shangjiaadds", shangjiaadds);
											bundle2.putString("title", detailMap
													.get("goods_name"));
											bundle2.putString("price", detailMap
													.get("goods_price"));
											int2.putExtras(bundle2);
											startActivityForResult(int2, 1);
										} else {
											Toast.makeText(Gallery_suit_DetailActivity.this, "对不起，特价商品仅可购买一次。",
													Toast.LENGTH_SHORT).show();
											finish();
										}
									}
								});
							}
						}).start();

					} else {
						// 跳转到车辆添加活动
						Intent inten = new Intent(this, My_CarActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("xiadan", "xiadan");
						bundle1.putString("packId", packIdString);
						bundle1.putString("businessId", businessId);
						bundle1.putString("shangjiatitles", shangjiatitles);
						bundle1.putString("shangjiaadds", shangjiaadds);
						bundle1.putString("linkPhone", linkPhone);
						bundle1.putString("carId", carId);
						bundle1.putString("coco", coco);
						inten.putExtras(bundle1);
						startActivity(inten);
					}

				} else {
					// The "xiadan" extra goes to the login screen, and this screen is closed, so
					// it does not come back after login.
					Intent in = new Intent(this, User_LoginActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("xiadan", "xiadan");
					in.putExtras(bundle2);
					startActivity(in);
					finish();
				}
			}
			break;
		case R.id.tv_car_type:
			// Toggles the car-type text between one and four lines. createSuccessView starts lines
			// at 1.
			if (lines == 1) {
				tv_car_type.setLines(4);
				lines = 4;
			} else {
				tv_car_type.setLines(1);
				lines = 1;
			}
			break;
		case R.id.tv_state:
			Intent intent5 = new Intent(Gallery_suit_DetailActivity.this,
					Find_GoodsDetailActivity_State.class);
			startActivity(intent5);
			break;
		}
	}// End of onClick

	@Override
	protected View createSuccessView() {

		inflate = UIUtils.inflate(R.layout.activity_gallery_suit__detail);

		iv_back = (ImageView) ViewUtils.findViewById(inflate,
				R.id.btn_back_to_home);
		tv_state = (TextView) ViewUtils.findViewById(inflate, R.id.tv_state);
		lv_busname = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.lv_busname);
		vf_flipper = (ViewFlipper) ViewUtils
				.findViewById(inflate, R.id.vf_flipper);
		tv_goods_name = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_goods_name);
		tv_goods_price = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_goods_price);
		tv_car_type = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_car_type);
		tv_explain = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_explain);
		tv_bus_address = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_bus_address);
		tv_bus_name = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_bus_name);
		btn_submit = (Button) ViewUtils.findViewById(inflate, R.id.btn_submit);
		lv_list = (MyListView) ViewUtils.findViewById(inflate, R.id.lv_list);
		llayout_service = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_service);
		tv_sanbao = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sanbao);
		tv_price_original = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_price_original);

		// A newSanbao value of exactly "1" adds the three-guarantees label to the name. getData
		// always sets this key.
		if (!detailMap.get("newSanbao").equals("1")) {
			tv_goods_name.setText(detailMap.get("goods_name"));
		} else {
			tv_goods_name.setText(detailMap.get("goods_name") + "  (三包产品)");
		}
		// The images slide in from the right and out to the left while the flipper cycles.
		vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right));
		vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left));

		// 初始化变量
		lines = 1;
		lv_busname.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_state.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_car_type.setOnClickListener(this);
		// attestation is already set by payWay, which load runs before this view is created.
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// 获取Intent内容 为 packid号
		packIdString = getIntent().getStringExtra("packId");
		// Integer.parseInt throws NumberFormatException if the packId extra is missing or not
		// numeric, so the extra must be a decimal string.
		packid = Integer.parseInt(packIdString);

		// The results of getCarId and payWay are ignored here. getData runs last, so its value in
		// success decides the page state.
		getCarId();
		payWay();
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

	// 获取订单支付方式
	private Boolean payWay() {
		try {

			// HP008 returns the payment setting for this package. Its attestation decides which
			// submit path onClick takes.
			String str = new HP_Model(this).HP008(packid);
			if (TextUtils.isEmpty(str))
				return false;

			JSONObject jsonMap = new JSONObject(str);
			// 请求结果
			message = jsonMap.getString("message");
			success = jsonMap.getBoolean("success");
			// getString throws if the key is absent, so attestation then stays null and the button
			// runs the HP010 submit.
			attestation = jsonMap.getString("attestation");

			return success;

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 提交订单
	private Boolean orderSubmit() {
		try {

			// Sends the package id through HP010. Like the HP050 call, it reports only through its
			// return value and the success and message fields.
			String str = new HP_Model(this).HP010(packid);
			if (TextUtils.isEmpty(str))
				return false;

			JSONObject jsonMap = new JSONObject(str);
			// 请求结果
			success = jsonMap.getBoolean("success");
			message = jsonMap.getString("message");

			return success;

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

}// End of activity
