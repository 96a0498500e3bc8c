/*
 * Lets the user change their nickname and send it to the server, returning the new nickname to the
 * calling screen on success. A tap on save reads the text field into nichengs and starts a thread
 * running runnable. That thread calls getdata, which posts the registerId from shared data, the
 * nickname, sex 0 and an empty birthday. It then hands a success or error code to handler on the
 * main thread, which either finishes with the result or shows a toast with the server's message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class Xiugaixinxi extends Activity{
	ImageView back;
	String nicheng;
	String registerId;
	TextView baocun;
	EditText nichengtx;
	String[][] datalist;
	String message;
	String phones;
	String nichengs;
	/**
	 * Codes the worker thread posts to handler; they only need to differ from each other.
	 */
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;
	/**
	 * Created with the activity on the main thread, so this Handler runs the UI steps for results
	 * sent from the worker thread.
	 */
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
	 * Puts the submitted nickname under key "nicheng" and closes with result code 0x71, so the
	 * starting activity reads it in its result callback.
	 */
	private void handle_data(){
			Intent intent = new Intent();
			intent.putExtra("nicheng", nichengs);
			Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				setResult(0x71,intent);
				finish();
	}
	/**
	 * Runs off the main thread because getdata does network I/O; it only posts a code and leaves
	 * all UI work to handler.
	 */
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
//接口请求
	private int getdata() {
		// Stays 0 on an empty response, a false success flag or any thrown exception, so every
		// failure ends in the error toast.
		int result = 0;
		try {
			JSONObject jb = new JSONObject();	
			// A non-numeric registerId makes parseInt throw, which the catch below turns into
			// result 0.
			jb.put("registerId", Integer.parseInt(registerId));
			jb.put("nick", nichengs);
			jb.put("sex", 0);
			jb.put("birthday", "");
			// 发送修改信息请求
			String rev = PostNetData.postResultForHttpGet(this, "register",
					"MY003", "MY003", jb);
			if (!TextUtils.isEmpty(rev)) {
				jb = new JSONObject(rev);
				// 获取验证是否成功
				boolean ifsuccess = jb.getBoolean("success");
				// Read before the success check, so the error toast can show the server's text
				// when success is false.
				message = jb.getString("message");
				if (ifsuccess) {
					result = 1;
				} else {
					result = 0;
				}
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
		setContentView(R.layout.xiugaixinxi);
		registerId = GetSharedData.GetData(this, "registerId", "");
		initlist();
		initclick();
	}
	private void initlist() {
		
	}
	private void initclick() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		nichengtx = (EditText) findViewById(R.id.nichengtx);
		nichengs = nichengtx.getText().toString();
		baocun = (TextView) findViewById(R.id.baocun);
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-read on each click, because the value taken at creation does not include
				// later edits.
				nichengs=nichengtx.getText().toString();
				// Each click starts a new thread, so repeated clicks send repeated requests.
				new Thread(runnable).start();
			}
		});

	}
}
