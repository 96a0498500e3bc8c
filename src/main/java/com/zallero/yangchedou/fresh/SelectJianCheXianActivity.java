/*
 * Lets the user pick one inspection line for a business and returns it to the caller. onCreate
 * reads jianCheId and businessId from the Intent, binds SelectJianCheXianAdapter to list and loads
 * HP106 for businessId on a worker thread. The handler appends the rows and marks as checked, in
 * the adapter's states map, every row whose id equals the incoming jianCheId. Submitting scans
 * states and finishes with result code 1000, carrying jianCheId and name. Back finishes without
 * setting a result.
 */
package com.zallero.yangchedou.fresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.adapter.SelectJianCheXianAdapter;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectJianCheXianActivity extends Activity{
	
	/**
	 * Replaced in onCreate by the businessId extra before the request starts.
	 */
	private String businessId = "0";
	ListView lv_data;
	ImageView iv_back;
	Button btnSubmit;
	List<JianCheXianEntity> list = new ArrayList<JianCheXianEntity>();
	HashMap<String, String> resultMap;
	SelectJianCheXianAdapter selectJianCheXianAdapter;
	String jianCheId = "";
	String name = "";
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(SelectJianCheXianActivity.this, "请求数据错误，稍后重试！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(SelectJianCheXianActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				list.addAll((List<JianCheXianEntity>) msg.obj);
				// Preselection example: opened with jianCheId "12", and with rows whose ids are
				// "5" and "12", states gets 1 -> true.
				if (SelectJianCheXianActivity.this.jianCheId!=null&&!SelectJianCheXianActivity.this.jianCheId.equals("")) {
					for (int i = 0; i <SelectJianCheXianActivity. this.list.size(); i++) {
						if (SelectJianCheXianActivity.this.list.get(i).getJianCheId().equals(SelectJianCheXianActivity.this.jianCheId)) {
							SelectJianCheXianActivity.this.selectJianCheXianAdapter.states.put(i, true);
						} 
						
					}
				}
				
				selectJianCheXianAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectjianchexian);
		jianCheId = this.getIntent().getStringExtra("jianCheId");
		lv_data = (ListView) findViewById(R.id.lv_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		selectJianCheXianAdapter = new SelectJianCheXianAdapter(this, list);
		lv_data.setAdapter(selectJianCheXianAdapter);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Takes the id and name of a row whose state is true; if several are true, the
				// last one in the map's iteration order wins. If none is true, jianCheId keeps the
				// incoming extra and name stays empty.
				for (Map.Entry<Integer,Boolean> entry : selectJianCheXianAdapter.states.entrySet()) {
					int position = entry.getKey();
					boolean value = entry.getValue();
		            if (value) {
		            	jianCheId = list.get(position).getJianCheId();
						name = list.get(position).getName();
					} 
		        }
				// Submission is blocked with a toast only when the id is null or empty.
				if (jianCheId == null || jianCheId.equals("")) {
					Toast.makeText(SelectJianCheXianActivity.this, "请选择检车线！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("jianCheId", jianCheId);
					intent.putExtra("name", name);
					// The caller must check for result code 1000 to read jianCheId and name from
					// the data Intent.
					SelectJianCheXianActivity.this.setResult(1000, intent);
					finish();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		businessId = getIntent().getStringExtra("businessId");
		new Thread() {
			public void run() {
				super.run();
				getData();
			}
		}.start();
		
	}
	/**
	 * An empty reply sends message 0, and success false sends message 1 with the server text.
	 * Otherwise the rows parsed from jianchebusinesslist go out as message 2, and JSON errors end
	 * as message 0.
	 */
	private void getData() {
		String result = new HP_Model(this).HP106(businessId);
		LogCatUtil.e("HP106", "/" + result);
		if (TextUtils.isEmpty(result)) {
			handler.sendEmptyMessage(0);
			return;
		}
		resultMap = new HashMap<String, String>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String msg = jsonObject.getString("message");
			if (jsonObject.getBoolean("success")) {
				String jsonString = jsonObject.getString("jianchebusinesslist");

				List<JianCheXianEntity> resultList = JSONArray.parseArray(jsonString,
						JianCheXianEntity.class);
				// obtainMessage takes a pooled Message with what set to 2 and the list as obj.
				handler.sendMessage(handler.obtainMessage(2, resultList));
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
