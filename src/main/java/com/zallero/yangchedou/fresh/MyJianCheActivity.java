/*
 * Lists the user's inspection orders in a ListView backed by MyJianCheAdapter. onCreate binds the
 * adapter to the shared list, then starts a thread that calls getData. getData fetches MY100
 * through HP_Model, parses the reply and posts the outcome to handler. The handler is the only
 * place that changes list and refreshes the adapter, on the UI thread. Data loads once per
 * onCreate, with no retry.
 */
package com.zallero.yangchedou.fresh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.adapter.MyJianCheAdapter;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJianCheActivity extends Activity{
	
	ListView lv_data;
	ImageView iv_back;
	
	/**
	 * Same instance the adapter holds, so it is changed only on the UI thread, through message 2.
	 */
	List<MyJianCheEntity> list = new ArrayList<MyJianCheEntity>();
	HashMap<String, String> resultMap;
	MyJianCheAdapter myJianCheAdapter;
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread.
	 * what 0 means a request or parse failure, 1 carries the server message in obj, and 2 carries
	 * the parsed rows in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyJianCheActivity.this, "请求数据错误，稍后重试！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(MyJianCheActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				list.addAll((List<MyJianCheEntity>) msg.obj);
				myJianCheAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjianche);
		lv_data = (ListView) findViewById(R.id.lv_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		myJianCheAdapter = new MyJianCheAdapter(this, list);
		lv_data.setAdapter(myJianCheAdapter);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The network call runs off the main thread, and results come back through handler.
		new Thread() {
			public void run() {
				super.run();
				getData();
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread. A null or empty reply sends message 0; otherwise the reply must
	 * be a JSON object carrying message and success.
	 */
	private void getData() {
		String result = new HP_Model(this).MY100();
		LogCatUtil.e("MY100", "/" + result);
		if (TextUtils.isEmpty(result)) {
			handler.sendEmptyMessage(0);
			return;
		}
		resultMap = new HashMap<String, String>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// message is read before success is checked, so a reply without it throws and ends as
			// message 0 even when success is true.
			String msg = jsonObject.getString("message");
			if (jsonObject.getBoolean("success")) {
				String jsonString = jsonObject.getString("resultList");

				// fastjson maps each element of resultList onto MyJianCheEntity by property name,
				// through its setters.
				List<MyJianCheEntity> resultList = JSONArray
						.parseArray(jsonString, MyJianCheEntity.class);
				// Rows are handed to message 2, which appends them to the adapter's list and
				// refreshes the ListView on the UI thread.
				Message msg3 = new Message();
				msg3.obj = resultList;
				msg3.what = 2;
				handler.sendMessage(msg3);
			} else {
				Message msg2 = new Message();
				msg2.obj = msg;
				msg2.what = 1;
				handler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}

	}
}
