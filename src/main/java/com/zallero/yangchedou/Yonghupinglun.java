/*
 * Lists the comments for the business whose id arrives in the intent extra "businessId". onCreate
 * shows a loading dialog and starts a thread that runs getdata, which requests the first page of
 * comments and copies twelve fields of each into datalist. A success code sent to handler makes
 * the main thread build the list from datalist, set the item listener and dismiss the dialog. On
 * failure, handler shows a toast with the server message instead. datalist is written by the
 * worker thread and read on the main thread only after that message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Yonghupinglun extends Activity{
	ImageView back;
	/**
	 * One row per comment, columns in order registerId, registerLogin, orderId, orderCode, date,
	 * scoreS, scoreP, scoreE, scoreQ, scoreR, commentMemo, isPublic.
	 */
	String[][] datalist;
	ProgressDialog dialog2;
	String businessId;
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;
	String message;
	// 显示所有评论的列表
	private ListView listv;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case HANDLE_TYPE:
				handle_data();
				break;
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * initlist must run before initclick, since initclick uses listv, which initlist assigns.
	 */
	private void handle_data() {
		initlist();
		initclick();
		dialog2.dismiss();
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(getdata()==1){
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_TYPE;
				handler.sendMessage(msg);
			}else{
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_ERROR;
				handler.sendMessage(msg);
			}
			
		}
	};

	// 接口请求
	private int getdata() {
		// Becomes 1 only when a non-empty response parses completely; an empty response or any
		// exception leaves 0.
		int result = 0;
		try {
			JSONObject jb = new JSONObject();
			// A null or non-numeric businessId throws here, and the catch below reports the fetch
			// as failed.
			jb.put("businessId", Long.parseLong(businessId.toString()));
			// Offset 0 and page size 8, so only the first page is requested.
			jb.put("queryStart", 0);
			jb.put("queryNumber", 8);
			// 发送获取评论请求
			String rev = PostNetData.postResultForHttpGet(this, "register",
					"HP006", "HP006", jb);
			if (!TextUtils.isEmpty(rev)) {
				jb = new JSONObject(rev);
				// Read before the list, so if commentList is missing and getJSONArray throws,
				// message is already set for the error toast.
				message=jb.getString("message");
				JSONArray firstList = jb.getJSONArray("commentList");
				int length = firstList.length();
				datalist = new String[length][];
				for (int row = 0; row < length; row++) {
					JSONObject oj = firstList.getJSONObject(row);
					// Row width follows the object's key count; each comment needs at least 12
					// keys, or the fixed indexes below throw and the whole fetch fails.
					int idlen = oj.length();
					datalist[row] = new String[idlen];
					datalist[row][0] = oj.getString("registerId").toString();
					datalist[row][1] = oj.getString("registerLogin").toString();
					datalist[row][2] = oj.getString("orderId").toString();
					datalist[row][3] = oj.getString("orderCode").toString();
					datalist[row][4] = oj.getString("date").toString();
					datalist[row][5] = oj.getString("scoreS").toString();
					datalist[row][6] = oj.getString("scoreP").toString();
					datalist[row][7] = oj.getString("scoreE").toString();
					datalist[row][8] = oj.getString("scoreQ").toString();
					datalist[row][9] = oj.getString("scoreR").toString();
					datalist[row][10] = oj.getString("commentMemo").toString();
					datalist[row][11] = oj.getString("isPublic").toString();
				}
				// Set only after every row is copied, so a bad row fails the whole fetch; an empty
				// commentList still succeeds with zero rows.
				result = 1;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yonghupinglun);
		Intent intent = getIntent();
		businessId = intent.getStringExtra("businessId");
		// 在得到数据之前，先显示一个加载数据的对话框
		dialog2 = new ProgressDialog(this);
		dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog2.setIcon(R.drawable.icon_yangchedou);
		dialog2.setTitle("提示");
		dialog2.setMessage("正在加载..");
		dialog2.setCancelable(true);
		dialog2.show();

		// getdata runs on this thread; handle_data or the toast runs later on the main thread
		// through handler.
		new Thread(runnable).start();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}


	private void initlist() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		int datalen = 0;
		// A null datalist gives an empty list instead of an exception.
		if (datalist != null) {
			datalen = datalist.length;
		}
		for (int i = 0; i < datalen; i++) {
			// A new map per row; reusing one map would make every row show the last comment.
			map = new HashMap<String, String>();
			// Only columns 1, 4 and 10 (login, date and memo) are displayed.
			map.put("name", datalist[i][1]);
			map.put("date", datalist[i][4]);
			map.put("content", datalist[i][10]);
			list.add(map);
		}
		// 生成适配器，from 的键与 to 的控件一一对应
		listv = (ListView) findViewById(R.id.list);
		String[] from = { "name", "date", "content"};
		int[] to = { R.id.name, R.id.date, R.id.content};
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.yonghupinglunlist, from, to);
		listv.setAdapter(adapter);
		
	}

	private void initclick() {
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Map<String,String> hashMap=new HashMap<String,String>();
			    
			    // SimpleAdapter returns the map built in initlist for that row, keyed name, date
			    // and content.
			    hashMap=(Map<String,String>)listv.getItemAtPosition(arg2);
			}
			
		});
	}
}
