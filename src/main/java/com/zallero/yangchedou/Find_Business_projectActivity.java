/*
 * Lets the user pick one or more service items of a business and passes their names to the next
 * screen. onCreate() shows a blocking progress dialog and starts a thread that fetches the item
 * list through HP063 into projectList. The handler then attaches MyAdapter, toasts the error, or
 * on code 111 logs the user out. Each row's number field counts taps on its check icon, and an odd
 * count means the item is selected. The confirm button joins the selected names with commas and
 * opens either the coupon screen or, when an activity extra was given, the upkeep detail screen.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处的数据，使用SimpleAdapter
 */
public class Find_Business_projectActivity extends Activity {
	
	ImageView iv_back;
	TextView tv_yes;

	/**
	 * Shared scratch map: getData() builds each row in it, and getView() points it at the row
	 * being bound.
	 */
	HashMap<String, String> tempMap;

	String message;
	
	/**
	 * Rows holding jId, pic, mName and the tap counter number; getData() replaces the list, and
	 * icon clicks change the counters.
	 */
	ArrayList<HashMap<String, String>> projectList;

	/**
	 * Created on the first getView() and then shared by all rows.
	 */
	ImageDownloader mDownloader;

	ListView list_find_project;
	
	boolean success;//数据返回成功与否的状态
	
	String nameStr = "";// 定义字符串，用以获取被点亮的商品名称

	String businessId;
	ProgressDialog dialog2;
	// 定义默认获取网络数据失败的常量
	final int HANDLE_TYPE = 10;//成功时自动调用handler
	final int HANDLE_ERROR = 13;//失败时自动调用handler


	//判断是否从详情界面的更多中进来的
	private String activity = "";


	/**
	 * @Fields handler : 界面处理消息类
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TYPE:
				handle_data();
				break;
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			// Code 111 clears the saved login flag and the application state, tells the home
			// screen by broadcast to log out, then opens the login screen and closes this one.
			case 111:// 登录失效
				SaveSharedData.SaveData(Find_Business_projectActivity.this, "sign", false);
				YangchedouApplication.getInstance().clear();
				ToastUtil.showShortToast(Find_Business_projectActivity.this, "登录已失效，请重新登录");

				// 发送广播，通知首页注销
				Intent intent = new Intent("com.zallero.yangchedou.home_refresh");
				intent.putExtra("state", "logout");
				sendBroadcast(intent);

				// 跳转到登陆界面
				Intent intent1 = new Intent(Find_Business_projectActivity.this, User_LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			default:
				break;
			}
		};

		// Runs on the UI thread after a successful fetch; SimpleAdapter binds only mName, while
		// the picture and the check icon are set in MyAdapter.getView().
		private void handle_data() {
			
			// 注意定义的这些字符串数组与下面的int数组一定要对应起来
			String[] from_list = { "mName" };// 展示商品名称
			int[] to_list = { R.id.tv_jid };
			MyAdapter adapter = new MyAdapter(Find_Business_projectActivity.this,
					projectList, R.layout.item_find_business_project, from_list,
					to_list);
			list_find_project.setAdapter(adapter);

		
		}
		
		
	};
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread; the dialog is dismissed whether or not the fetch succeeded,
			// and then the outcome goes to the handler.
			success = getData();
			dialog2.dismiss();//关闭进度条
			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = HANDLE_TYPE;
			} else {
				msg.what = HANDLE_ERROR;
			}	
			handler.sendMessage(msg);
		}

		/**
		 * 连接网络，获取数据
		 */
		private boolean getData() {
			 // A fresh list is made before the request, so after a failure projectList is empty
			 // rather than null.
			 projectList = new ArrayList<HashMap<String, String>>();
			 try {
				 HP_Model model = new HP_Model(Find_Business_projectActivity.this);
				 String json = model.HP063(businessId);
				 System.out.println( json+"@@@@@@@");
				 
				 if (TextUtils.isEmpty(json)) {
					return false;
				} else {

					JSONObject jo_contents = new JSONObject(json);
					
					message =  jo_contents.getString("message");
					success = jo_contents.getBoolean("success");
										
				JSONArray jsonArray = jo_contents.getJSONArray("list");
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						tempMap = new HashMap<String, String>();
						tempMap.put("jId", object.getString("jId"));
						tempMap.put("pic", object.getString("pic"));				
						// mName uses optString, so a row without it gets an empty name; a missing
						// jId or pic throws JSONException, and the whole fetch returns false.
						tempMap.put("mName", object.optString("mName"));
						// Every item starts with 0 taps, which means unselected.
						tempMap.put("number", "0");
						projectList.add(tempMap);
					}
			}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			} 
			return success;
		}
	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find__business_project);

		Intent intent = getIntent();
		businessId = intent.getStringExtra("businessId");
		// A missing extra is kept as an empty string, and an empty value later selects the coupon
		// screen.
		if (intent.getStringExtra("activity") != null) {
			activity = intent.getStringExtra("activity");
		} else {
			activity = "";
		}

		tv_yes = (TextView) findViewById(R.id.tv_yes);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_find_project = (ListView) findViewById(R.id.list_find_project);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Find_Business_projectActivity.this.finish();
			}
		});

		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the names whose tap count is odd. For example, items A, B and C tapped
				// 1, 2 and 3 times select A and C, giving "A,C," before the trailing comma is
				// removed.
				for (int i = 0; i < projectList.size(); i++) {
					if (Integer.parseInt((projectList.get(i).get("number"))) % 2 != 0) {
						nameStr = nameStr + (String) projectList.get(i).get("mName") + ",";

					}
				}

				if (nameStr.equals("")) {
					Toast.makeText(Find_Business_projectActivity.this, "你还未选择商品", Toast.LENGTH_SHORT).show();
				} else {
					StringBuffer sb = new StringBuffer(nameStr);
					// Drops the final comma, so "A,C," becomes "A,C".
					sb.delete(sb.length() - 1, sb.length());
					nameStr = sb.toString();
					Intent intent = new Intent();
					// An empty activity value leads to the coupon screen. Otherwise a broadcast
					// asks the upkeep detail screen to finish, and a new one is started.
					if (activity.equals("")) {
						intent.setClass(Find_Business_projectActivity.this, Find_Coupon_maintain_BusinessActivity.class);
					} else {
						Intent intent1 = new Intent("BusineDetailUpkeepActivity_finish");
						sendBroadcast(intent1);
						intent.setClass(Find_Business_projectActivity.this, BusineDetailUpkeepActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putString("nameStr", nameStr);

					// The two targets take businessId in different types: a String for the coupon
					// screen and a long for the upkeep screen, where Long.valueOf throws on a
					// non-numeric id.
					if (activity.equals("")) {
						 bundle.putString("businessId", businessId);
					} else {
						bundle.putLong("businessId", Long.valueOf(businessId));
					}
					intent.putExtras(bundle);
					startActivity(intent);
					Find_Business_projectActivity.this.finish();
				}
			}
		});

		/**
		 * 1 调用初始化数据的方法(从网络获取数据) (子线程)
		 */

		dialog2 = new ProgressDialog(Find_Business_projectActivity.this);

		dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog2.setIcon(R.drawable.icon_yangchedou);// 设置提示的title的图标，默认是没有的
		dialog2.setTitle("提示");
		dialog2.setMessage("正在加载..");
		// With both of these settings the user cannot dismiss the dialog, so the screen stays
		// blocked until the fetch thread dismisses it.
		dialog2.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
		dialog2.setCancelable(false);
		dialog2.show();// 让ProgressDialog显示

		new Thread(runnable).start();

	}

	public class MyAdapter extends SimpleAdapter {

		private ViewHolder mHolder;

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final View itemView = super.getView(position, convertView, parent);
			tempMap = projectList.get(position);
			if (itemView.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.img_introduce = (ImageView) itemView.findViewById(R.id.img_introduc);
				mHolder.img_choose = (ImageView) itemView.findViewById(R.id.caonima);
				itemView.setTag(mHolder);
			} else {//getTag（）获取设置了的tag对象
				mHolder = (ViewHolder) itemView.getTag();
			}

			// Stores the row position on the icon, so the click listener can find its row even
			// after the view has been recycled for another position.
			mHolder.img_choose.setTag(position);
			// An even tap count shows the grey icon and an odd one the blue icon; recycled views
			// are repainted from the data each time.
			if (Integer.parseInt(tempMap.get("number")) % 2 == 0) {
				mHolder.img_choose.setImageResource(R.drawable.grey_true);
			} else {
				mHolder.img_choose.setImageResource(R.drawable.blue_true);
			}

			mHolder.img_choose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					 //重新定义
                    ImageView img_choose = (ImageView) view;

					// Counts taps rather than flipping a flag: 0 becomes 1 (blue, selected), then
					// 1 becomes 2 (grey, unselected).
					int number = Integer.parseInt(projectList.get(position).get("number")) + 1;
					if (number % 2 == 0) {
						img_choose.setImageResource(R.drawable.grey_true);
					} else {
						img_choose.setImageResource(R.drawable.blue_true);
					}
					projectList.get(position).put("number", Integer.toString(number));

				}
			});

			// The tag records which URL this image view currently wants; a recycled row gets a new
			// tag, so an older download for it no longer matches.
			final String picUrl = getString(R.string.http_path) + tempMap.get("pic");
			mHolder.img_introduce.setTag(picUrl);
			if (null == mDownloader) {
				mDownloader = new ImageDownloader();
			}
			// Placeholder shown until the download callback replaces it.
			mHolder.img_introduce.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(picUrl, mHolder.img_introduce, getString(R.string.sdcard_path),
					Find_Business_projectActivity.this, new OnImageDownload() {
						
				//按tag查找，解决listview图片加载错乱的问题
				@Override
						public void onDownloadSucc(Bitmap bitmap, String imagePath, ImageView imageView) {
							// After setting the bitmap the tag is cleared, so a second callback
							// with the same path does not find this view again.
							ImageView iv = (ImageView) list_find_project.findViewWithTag(imagePath);
							if (null != iv) {
								iv.setImageBitmap(bitmap);
								iv.setTag("");
							}

						}
					});

			return itemView;

		}

		private class ViewHolder {
			ImageView img_introduce;
			ImageView img_choose;
		}

	}

}
