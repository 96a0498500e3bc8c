/*
 * Shows an order's detail and takes the user through submitting and paying for it. On start, HP093
 * runs on a pool thread and its JSON comes back to the main-thread handler, which fills the
 * voucher list, the order-line adapter and the summary texts. The user picks a car from
 * MyCarListActivity, may pick a voucher and may attach a chassis photo from the gallery or camera,
 * which is cropped and saved to a DCIM file. The pay button uploads all of this through MY004_4 on
 * a new thread; on success the handler offers WeChat or Alipay. The Alipay chain runs through
 * handler codes 15 and then 14, ending with a status report to the server. Every worker result is
 * funnelled through the single handler, and the fields the workers read (orderCode, carId,
 * voucherId and the payment fields) must be set before the worker that uses them starts.
 */
package com.zallero.yangchedou.xl_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.My_OrderListActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.Voucher;
import com.zallero.yangchedou.entity.xl_HP083_order;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.BitmapUtil;
import com.zallero.yangchedou.util.FileProviderHelper;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.SDCardUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_adapter.orderInfoAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.zallero.yangchedou.xl_util.XlDialog_List;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class mainTianComboOrderInfoActivity extends AllBaseActivity implements View.OnClickListener {
	/**
	 * Activity reference used as Context and dialog owner inside anonymous listeners and worker
	 * runnables; it is assigned first in init, before any of those can run.
	 */
	private Activity oThis;
	@InjectView(R.id.mer_detial_back) ImageButton merDetialBack;
	@InjectView(R.id.bar_title_text) TextView barTitleText;
	@InjectView(R.id.bar_title_right_btn) TextView barTitleRightBtn;
	@InjectView(R.id.bar_title_right_iv) ImageView barTitleRightIv;
	@InjectView(R.id.orderinfo_tv_count) TextView orderinfoTvCount;
	@InjectView(R.id.orderinfo_tv_price) TextView orderinfoTvPrice;
	@InjectView(R.id.orderinfo_lv) MyListView orderinfoLv;
	@InjectView(R.id.tv_select_bigCustomer) TextView tvSelectBigCustomer;
	@InjectView(R.id.orderinfo_et_dph) EditText orderinfoEtDph;
	@InjectView(R.id.orderinfo_iv_dph) ImageView orderinfoIvDph;
	@InjectView(R.id.orderinfo_btn_ljzf) Button orderinfoBtnLjzf;
	@InjectView(R.id.select_car)TextView selectCar;

	/**
	 * Replaced wholesale by the Gson result in handler case 0.
	 */
	private List<xl_HP083_order.OrderinfoListBean> list_order_info = new ArrayList<xl_HP083_order.OrderinfoListBean>();
	/**
	 * Replaced by the parsed resultList; its indexes line up with the rows built for the voucher
	 * dialog, so a dialog position maps straight back here.
	 */
	private List<Voucher> list_voucher  = new ArrayList<Voucher>();
	private orderInfoAdapter orderInfoAdapter;
	private Point mSize;
	/**
	 * Stays null until a voucher is chosen or the pay click sets it to 0; imgUpdata dereferences
	 * it, so one of those must happen before upload.
	 */
	private Long voucherId;
	/**
	 * Set only from the car picker result; the pay click refuses to proceed while it is empty.
	 */
	private String carId;
	private String orderCode="";
	/**
	 * Kept as text and parsed with Double.valueOf when a voucher is tapped; a non-numeric extra
	 * there would throw NumberFormatException.
	 */
	private String total_price ="";
	/**
	 * Written in handler case 18 and also copied into the application object, so other screens can
	 * read it after the WeChat flow.
	 */
	public static String isTens;
	/**
	 * Filled from the Alipay order response in case 15 and read at the end of returnPayState_9000.
	 */
	private Long isTen;
	private String registerChassis;
	private YangchedouApplication app;
	/**
	 * Index 0 leads to the WeChat path and index 1 to AliPay in handler case 2.
	 */
	String[] pay_way = { "微信", "支付宝" };


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_maintiancomboorderinfo;
	}

	@Override
	protected void init(Bundle savedInstanceState) {


		oThis = this;

		Intent intent = getIntent();
		orderCode = intent.getStringExtra("orderCode");
		total_price = intent.getStringExtra("total_price");
		barTitleText.setText(getString(R.string.ddxq));
		// mSize.x (screen width) is later used as both target bounds when decoding the camera
		// bitmap in onActivityResult.
		Display display = getWindowManager().getDefaultDisplay();
		mSize = new Point();
		display.getSize(mSize);
		setListener();
		// Listeners are set before the fetch starts, and the fetch result arrives later as handler
		// message 0.
		getData();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mer_detial_back:
				oThis.finish();
				// 退出动画
				MyUtil.getIntance().ActivityStopAmni(oThis);
				break;
			case R.id.orderinfo_btn_ljzf:
				//判断优惠卷是否选择
				if (tvSelectBigCustomer.getText()==null || tvSelectBigCustomer.getText().toString().equals("")){
					voucherId=0l;
				}
				// Returns before any thread or loading dialog is started, so nothing is uploaded
				// without a car.
				if (TextUtils.isEmpty(carId)){
				   ToastUtil.showShortToast(oThis,getResources().getString(R.string.qxzcl));
					return;
				}

				new Thread(runnable_updata).start();
				// The worker is started before the loading dialog is shown; the handler dismisses
				// the dialog at the start of every message, including the 2 or 3 that this upload
				// posts.
				ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
				break;
			case R.id.orderinfo_iv_dph:
				showDialog();
				break;
			//选择车辆
			case R.id.select_car:
				Intent intent1 = new Intent();
				intent1.setClass(oThis, MyCarListActivity.class);
				intent1.putExtra("from", "selectcar");
				// Request code 1000 is the one onActivityResult matches to read the chosen car
				// back.
				startActivityForResult(intent1, 1000);// 跳转到选择车辆界面
				// 开启动画
				MyUtil.getIntance().ActivityStartAmni(oThis);
				break;

			case R.id.tv_select_bigCustomer:

					final List<String> list_voucher_name  = new ArrayList<String>();
					List<String> list_voucher_time  = new ArrayList<String>();
					List<String> list_voucher_price  = new ArrayList<String>();
				// Builds three lists in the same order as list_voucher, so ClickItem's position
				// indexes all of them consistently.
				for (int i=0; i<list_voucher.size();i++){
					list_voucher_name.add(list_voucher.get(i).getTicket_type_name());
					list_voucher_time.add("有效期："+list_voucher.get(i).getStart_date() + " ~ " +list_voucher.get(i).getEnd_date());
					list_voucher_price.add("满"+list_voucher.get(i).getNeed_price()+"元可用");
				}
				final XlDialog_List xlDialog = new XlDialog_List(oThis,list_voucher_name,list_voucher_time,list_voucher_price,getResources().getString(R.string.qxzyhj));

				xlDialog.setOnItemClickListener(new XlDialog_List.OnItemClickListener() {
					@Override
					public void ClickItem(int position) {
						double needPrice = list_voucher.get(position).getNeed_price();  //需要金额大小

						// The voucher is accepted only when the order total reaches its need
						// price. Example: need 100, price 50, total "80": 80 >= 100 fails and 80 <
						// 50 fails, so the toast reads 满100.0元可用~ and the dialog stays open.
						if (Double.valueOf(total_price)>=list_voucher.get(position).getNeed_price()){
							tvSelectBigCustomer.setText(list_voucher_name.get(position));
							voucherId= Long.valueOf(list_voucher.get(position).getId());
							xlDialog.dismiss();
						}
						else if (Double.valueOf(total_price)<list_voucher.get(position).getPrice()){
							ToastUtil.showShortToast(getApplicationContext(), "此券不可用~");
						}else {
							ToastUtil.showShortToast(getApplicationContext(), "此券满"+needPrice+"元可用~");
						}

					}
				});
				xlDialog.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes are ints, so the non-short-circuit & evaluates both and behaves like &&; data
		// is read without a null check on this branch.
		if (requestCode == 1000 & resultCode == 1002) {
			String car_cph = data.getStringExtra("car_cph");
			String car_cxing = data.getStringExtra("car_cxing");
			String car_cxi = data.getStringExtra("car_cxi");
			String car_id = data.getStringExtra("car_id");
			// Shows car_cxi, car_cxing, two spaces, then car_cph, and keeps car_id for the upload.
			selectCar.setText(car_cxi+car_cxing+"  "+car_cph);
			carId = car_id ;
		}
		if (resultCode != RESULT_CANCELED) {

			// 拍照
			if (requestCode == CAMERA_REQUEST_CODE) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sdcardTempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(sdcardTempFile, IMAGE_FILE_NAME);
					startPhotoZoom(FileProviderHelper.getUriForFile(this, tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == IMAGE_REQUEST_CODE) {
				// Gallery results are cropped straight from the returned content URI.
				startPhotoZoom(data.getData());
			} else if (requestCode == RESULT_REQUEST_CODE) {
				// 有可能点击舍弃
				if (data != null) {
					// 拿到剪切数据
					getImageToView(data);
				}
			}else if (requestCode==REQUEST_CAMERA){
				if (resultCode==RESULT_OK){
					// Decodes the photo at the returned path, sampled toward screen-width bounds,
					// shows it, saves it under DPH_IMAGE_FILE_NAME and marks the photo as present.
					Bitmap bmp = SDCardUtil.decodeSampledBitmapFromPath(data.getData().getPath(), mSize.x, mSize.x);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
					orderinfoIvDph.setImageDrawable(drawable);
					new BitmapUtil().saveBitmap2file(bmp, DPH_IMAGE_FILE_NAME);

					hasDphPIc=true;
				}
			}
		}
		// The base class receives every result after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	//设置监听
	private void setListener() {
		merDetialBack.setOnClickListener(this);
		tvSelectBigCustomer.setOnClickListener(this);
		orderinfoIvDph.setOnClickListener(this);
		orderinfoBtnLjzf.setOnClickListener(this);
		selectCar.setOnClickListener(this);
	}

	private void getData() {
		// HP093 is a network call, so it runs on the pool, and the raw string is handed to the
		// handler as message 0 for parsing on the main thread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String result= new HP_Model(oThis).HP093(orderCode);
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				handler.sendMessage(message);
			}
		});
	}

	// 选择照片
	private String[] items = { "选择本地图片", "拍照" };
	// 拍照
	private static final int CAMERA_REQUEST_CODE = 1;
	// 图库
	private static final int IMAGE_REQUEST_CODE = 0;
	// 结果
	private static final int RESULT_REQUEST_CODE = 2;
	// 临时图片文件名
	private static final String IMAGE_FILE_NAME = "BC_imageDph.jpg";
	/**
	 * Cropped or decoded photos are saved under this name; imgUpdata looks for it first and falls
	 * back to IMAGE_FILE_NAME when it is missing.
	 */
	private static final String DPH_IMAGE_FILE_NAME = "BC_Dphimg.jpg";
	/**
	 * Set only after a photo has reached the image view; while false, imgUpdata sends a null file.
	 */
	private boolean hasDphPIc = false; //判断是否拍照了底盘照片

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 opens the gallery and item 1 opens the camera, matching the order of items.
		builder.setTitle("上传底牌照片").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					//点击选择本地图片
					case 0:
						// When the storage permission is missing, the check only fires the request
						// and returns, so nothing is launched from this tap.
						if(!onTestPermission1()) return;
						Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
						// 设置文件类型
						intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
						break;
					//点击拍照
					case 1:
						// The camera needs both CAMERA and storage permissions; they are checked
						// one after the other, so a single tap issues at most one request.
						if(!onTestPermission())return;
						if(!onTestPermission1()) return;
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断存储卡是否可用，存储照片文件
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File sdcardTempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

							File tempFile = new File(sdcardTempFile, IMAGE_FILE_NAME);
							Uri uri = FileProviderHelper.getUriForFile(oThis, tempFile);
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						}
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private final static int REQUEST_CAMERA=12;
	public static final int REQUEST_CODE_ASK_TAKEPHOTO = 121;
	public static final int REQUEST_CODE_ASK_PHOTO = 122;
	/**
	 * Below API 23 permissions are granted at install, so this returns true; otherwise it returns
	 * true only when CAMERA is already granted, and a false result means a request with code 121
	 * was just made.
	 */
	private boolean onTestPermission(){
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_TAKEPHOTO);
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	/**
	 * Same pattern as onTestPermission, but for WRITE_EXTERNAL_STORAGE with request code 122.
	 */
	private boolean onTestPermission1() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PHOTO);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	/**
	 * 裁剪图片方法实现
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1, 340x340 crop; return-data makes the bitmap come back in
		// the "data" extra, which getImageToView reads under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 24 the file is shared as a content URI, so the crop app needs an explicit read
		// grant.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// If the crop returned no extras, nothing is shown or saved and hasDphPIc keeps its
		// previous value.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(this.getResources(), photo);

			orderinfoIvDph.setImageDrawable(drawable);

			// 底牌照片保存本地
			new BitmapUtil().saveBitmap2file(photo, DPH_IMAGE_FILE_NAME);

			hasDphPIc=true;
		}
	}

	/**
	 * These values match the literal case labels in the handler (12, 14, 15, 18), so a change here
	 * must be repeated there.
	 */
	final int HANDLE_ERROR = 13;
	final int HANDLE_PAY = 12;
	final int HANDLE_TOALIPAY = 15;
	final int HANDLE_ALIPAY = 14;
	final int HANDLE_TOWECHATPAY = 18;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * every case runs on the main thread; each message first dismisses any loading dialog.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			ToastUtil.dismissDialog();

			switch (msg.what) {
				case 0:
					String response = msg.obj.toString();
					JSONObject jsb = null;
					try {
						jsb = new JSONObject(response);
						// Case 0 proceeds only when message equals the expected text; it then
						// reads resultList as a voucher array and orderList as an array holding
						// the order.
						if (jsb.getString("message").equals("查询成功")){
							String resultList = jsb.getString("resultList");
							String orderinfo = jsb.getString("orderList");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Voucher>>(){}.getType();



							list_voucher= gson.fromJson(resultList, type);

							//order 实体  去除中括号 进行转换
							String skqstr = orderinfo.substring(1,orderinfo.length()-1);
							Gson gson_order = new Gson();
							Type type_order1 = new TypeToken<xl_HP083_order>(){}.getType();
							xl_HP083_order xl_hp083_order = gson_order.fromJson(skqstr, type_order1);
							list_order_info = xl_hp083_order.getOrderinfoList();

							//设置list
							if (orderInfoAdapter==null){
								orderInfoAdapter = new orderInfoAdapter(getApplicationContext(),list_order_info);
								orderinfoLv.setAdapter(orderInfoAdapter);
							}else {
								orderInfoAdapter.notifyDataSetChanged();
							}
							//显示订单名称
							orderinfoTvCount.setText(xl_hp083_order.getOrder_name());
							orderinfoTvPrice.setText("共计 ￥："+total_price+"元");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// 选择支付方式
					new AlertDialog.Builder(oThis).setTitle("请选择支付方式").setIcon(R.drawable.logo).setItems(pay_way, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which==0){
								PayUtil.getIntance(getApplicationContext()).ToPay(oThis,orderCode);
							}else if (which==1){
								AliPay();
							}
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}).show();
					break;
				case 3:
					ToastUtil.showShortToast(oThis, getResources().getString(R.string.ddtjsb));
					break;
				case 12:
					handle_Pay();
					break;
				// Case 18 carries the HP048 order response; a null or empty body ends here with a
				// toast.
				case 18:   //判断是否有数据data
					if (msg.obj == null) {
						ToastUtil.showShortToast(oThis, "请求失败");
						return;
					}

					String response1 = msg.obj.toString();
					LogCatUtil.e("/HP048", "/" + response1);

					if (TextUtils.isEmpty(response1)) {//判断是否有数据data
						ToastUtil.showShortToast(oThis, "请求失败");
						return;
					}
					PayOrderResult payOrderResult = JsonUtil.json2T(response1, PayOrderResult.class);//转类
					if (payOrderResult.isSuccess()) {

						wechat_order_id = payOrderResult.getOrderCode();
						wechat_order_name = payOrderResult.getPackname();
						wechat_order_price = payOrderResult.getSprice();
						// Converts the yuan price to integer fen, for example "12.34" becomes
						// 1234, which is later sent as total_fee.
						wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price)* 100));
						isTens = String.valueOf(payOrderResult.getIsTen());
						//存入全局变量
						app = (YangchedouApplication) getApplication();
						app.setWechat_order_id(wechat_order_id);
						app.setWechat_isTens(isTens);
						// The prepay task runs the whole WeChat request chain off the main thread.
						new GetPrepayIdTask().execute();
					} else {
						ToastUtil.showShortToast(oThis,payOrderResult.getMessage());
					}
				break;
				// Case 15 carries the HP047 response; on success its fields are copied into the
				// alipay fields that alipayRunnable reads.
				case 15:   //判断是否有数据data
					if (msg.obj == null) {
						ToastUtil.showShortToast(oThis, "请求失败");
						return;
					}

					String response11 = msg.obj.toString();
					LogCatUtil.e("HP076/HP047", "/" + response11);

					if (TextUtils.isEmpty(response11)) {//判断是否有数据data
						ToastUtil.showShortToast(oThis, "请求失败");
						return;
					}
					PayOrderResult payOrderResult1 = JsonUtil.json2T(response11, PayOrderResult.class);//转类
					if (payOrderResult1.isSuccess()) {

						alipay_order_id = payOrderResult1.getOrderCode();
						alipay_order_name = payOrderResult1.getPackname();
						alipay_order_price = payOrderResult1.getSprice();
						alipay_order_memo = payOrderResult1.getMessage();
						isTen = payOrderResult1.getIsTen();

						// PayTask.pay blocks until the Alipay flow ends, so it runs on its own
						// thread and posts message 14 when done.
						new Thread(alipayRunnable).start();
					} else {
						ToastUtil.showShortToast(oThis,payOrderResult1.getMessage());
					}
				break;
				// The outcome is reported to the server on a background thread, and the activity
				// finishes straight away whether payment succeeded or not.
				case 14:
					PayResult payResult = new PayResult((String) msg.obj);

					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtil.showShortToast(oThis, "支付成功");
						new Thread(payRunnable_9000).start();
					} else {
						ToastUtil.showShortToast(oThis, "支付失败");
						new Thread(payRunnable_6000).start();
					}
					finish();
				break;
			}
		}
	};

	public static String wechat_order_id;
	/**
	 * Holds the parsed unified-order reply, stored by onPostExecute only when a reply body was
	 * received.
	 */
	Map<String,String> resultunifiedorder;
	StringBuffer sb;
	/**
	 * Created once at construction with the application context; sendPayReq sends through this
	 * instance.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(YangchedouApplication.getInstance(), null);
	private IWXAPI api;
	String wechat_order_name = "";
	String wechat_order_price = "";
	String wechat_price;

	// 上传订单信息
	Runnable runnable_updata = new Runnable() {

		@Override
		public void run() {
			Boolean result = imgUpdata();
			Message message = handler.obtainMessage();
			if (result) {
				message.what = 2;
			} else {
				message.what = 3;
			}
			handler.sendMessage(message);
		}
	};

	// 上传数据
	private Boolean imgUpdata() {
		Boolean result = false;
		try {
			File dphImg = null;
			File sdcardTempFile = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (hasDphPIc) {
				dphImg = new File(sdcardTempFile, DPH_IMAGE_FILE_NAME);
				if (!dphImg.exists()) {
					dphImg = new File(sdcardTempFile, IMAGE_FILE_NAME);
				}
			}

			registerChassis =orderinfoEtDph.getText().toString();  //底盘号
			MY_Model mY_Model = new MY_Model(oThis);
			Log.i("xl obj:",voucherId.longValue()+"--"+registerChassis+"--"+orderCode+"--"+carId);
			// The file is null when no photo was taken, and the chassis text is read from the
			// EditText at call time.
			String MY004Result = mY_Model.MY004_4(dphImg,voucherId,registerChassis,orderCode,carId);
			if (TextUtils.isEmpty(MY004Result)) {
				return result;
			}
			JSONObject jb = new JSONObject(MY004Result);
			String message = jb.getString("message");
			boolean success = jb.getBoolean("success");
			if (success) {

				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wraps the success report so its network call runs off the main thread.
	 */
	Runnable payRunnable_9000 = new Runnable() {
		@Override
		public void run() {
			returnPayState_9000();
		}
	};
	/**
	 * Wraps the failure report for the same reason.
	 */
	Runnable payRunnable_6000 = new Runnable() {
		@Override
		public void run() {
			returnPayState_6000();
		}
	};
	//跳转微信支付
	private void WXPay() {
		api = WXAPIFactory.createWXAPI(oThis, "YOUR_WECHAT_APP_ID");
		sb = new StringBuffer();

		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
			}
		});
		// 获取微信支付订单
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String data = new HP_Model(oThis).HP048(orderCode);
				Message message = new Message();
				message.obj = data;
				message.what = 18;
				handler.sendMessage(message);
			}
		});
	}
	//生成随机数
	private String genNonceStr() {
		// Hashes a random int from 0 to 9999, so at most 10000 distinct nonces can be produced.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
	// 生成时间戳
	private long genTimeStamp() {
		// Seconds since the epoch, not milliseconds.
		return System.currentTimeMillis() / 1000;
	}
	//  生成out_trade_no
	private String genOutTradNo() {
		// An MD5 of a random UUID; genProductArgs stores it in codesla as out_trade_no, and
		// sendcode later reports it to the server.
		return MD5.getMessageDigest(UUID.randomUUID().toString().getBytes());
	}

	String codesla;
	PayReq req = new PayReq();
	/**
	 * Needs pid from the prepay reply; the six pairs are added in alphabetical key order because
	 * genAppSign joins them in list order.
	 */
	private void genPayReq() {

		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_MCH_ID";
		req.prepayId = pid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			req.sign = genAppSign(signParams);
	}
	//发送微信支付
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
		sendcode();
	}
	//发送支付code
	private void sendcode() {
		String result = new HP_Model(oThis).HP0108(wechat_order_id, codesla);
		Log.i("xl","HP0108 result:"+result);
	}
	String pid;
	// 获取预支付订单
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		String content="";

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (!TextUtils.isEmpty(content)) {
				sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");
				resultunifiedorder=result;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		//启动异步
		@Override
		protected Map<String,String> doInBackground(Void... params) {
			String url = getString(R.string.wx_unifiedorder);
			String entity = genProductArgs();
			Log.e("orion1",entity);
			byte[] buf = WechatUtil.httpPost(url, entity);
			// A null byte array from httpPost leaves content empty, and that empty text is still
			// passed to decodeXml.
			if (buf != null) {
				content = new String(buf);
			}
			Log.e("orion2",content);
			Map<String,String> xml=decodeXml(content);
			Log.i("xl","优畅下单返回："+xml.toString());
			pid= xml.get("prepay_id");
			genPayReq();
			sendPayReq();
			return xml;
		}
	}

	// 生成统一下单参数
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();
		try {
			String	nonceStr = genNonceStr();
			codesla=genOutTradNo();         //生产订单号
			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", wechat_order_name));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WECHAT_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", getString(R.string.http_path) + "chat/chatTrade.action"));
			packageParams.add(new BasicNameValuePair("out_trade_no", codesla));
			packageParams.add(new BasicNameValuePair("spbill_create_ip","192.168.1.1"));
			// wechat_price is the fen value computed in handler case 18.
			packageParams.add(new BasicNameValuePair("total_fee", wechat_price));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlstring =toXml(packageParams);
			return new String(xmlstring.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
			return null;
		}
	}
	//获取XML格式参数
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");
		Log.e("orion",sb.toString());
		return sb.toString();
	}
	// 解析xml格式参数
	public Map<String,String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if ("xml".equals(nodeName) == false) {
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e("orion_catch1", e.toString());
		}
		return null;

	}


	//获取app产品签名标准参数
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("orion3",appSign);
		return appSign;
	}

	/**
	 * Same join as genAppSign, but the digest is uppercased before it is added as the sign pair.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		Log.i("xl","QueryString:"+sb.toString());
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",packageSign);
		return packageSign;
	}


	String alipay_order_id,alipay_order_name,alipay_order_price;
	String alipay_order_memo = "";
	/**
	 * The loading dialog must be shown on the UI thread; HP047 then runs on the pool and posts
	 * message 15.
	 */
	private void AliPay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
			}
		});
		// 获取支付宝支付订单
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String data = new HP_Model(oThis).HP047(orderCode,"","");
				Message message = new Message();
				message.obj = data;
				message.what = 15;
				handler.sendMessage(message);
			}
		});
	}


	Runnable alipayRunnable = new Runnable() {

		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(oThis);
			// 调用支付接口，获取支付结果
			String	result = alipay.pay(new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
			LogCatUtil.e("支付包支付结果","/"+result);
			Message msg = handler.obtainMessage();
			msg.what = 14;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Reports status 1 for alipay_order_id; when the reply has a non-blank yibaiyuanquanPic it is
	 * saved under xchd6_pay_success, while a missing key throws JSONException and nothing is
	 * saved.
	 */
	private void returnPayState_9000() {
		////获取支付宝返回参数，并返回服务器，修改支付状态
		HP_Model hpModel = new HP_Model(oThis);
		String result_notify=hpModel.HP0105(1,alipay_order_id);
		LogCatUtil.e("HP0105","/"+result_notify);
		try {

			JSONObject jb = new JSONObject(result_notify);
			if (jb.getString("yibaiyuanquanPic")!=null && !jb.getString("yibaiyuanquanPic").trim().equals("")){
				String yibaiyuanquanPic = jb.getString("yibaiyuanquanPic");
				SaveSharedData.SaveData(getApplicationContext(),"xchd6_pay_success",yibaiyuanquanPic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		finish();

		isTen.longValue();
	}
	/**
	 * Reports status 0 for the order and then opens My_OrderListActivity.
	 */
	private void returnPayState_6000() {
		////获取支付宝返回参数，并返回服务器，修改支付状态
		HP_Model hpModel = new HP_Model(oThis);
		String result_notify=hpModel.HP0105(0,alipay_order_id);
		LogCatUtil.e("HP0105","/"+result_notify);
		Intent intent = new Intent();
		intent.setClass(oThis,My_OrderListActivity.class);
		startActivity(intent);
	}

	// 银联支付
	private String tn;
	/**
	 * Starts the UnionPay plugin with the tn field and mode "00"; handler case 12 is what calls
	 * it.
	 */
	private void handle_Pay() {
		UPPayAssistEx.startPayByJAR(oThis, PayActivity.class, null, null, tn, "00");
	}

}
