/*
 * Shows a list of service categories for the "cate" extra and opens Home_Minor_Repair for the
 * tapped row. onCreate starts a worker thread whose runnable calls getdata, which fills datalist
 * from the HP002 reply, then posts HANDLE_TYPE or HANDLE_ERROR to handler. On HANDLE_TYPE the
 * handler builds the list from datalist and only then attaches the click listeners. Because both
 * steps read the same array, row positions match its indexes.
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

public class Fuwuxuanze extends Activity{
	private ListView listv;
	String stype,cate;
	String [][]datalist;
	/**
	 * Server text from the last parsed reply. It is kept even when success is false, so the error
	 * toast can show it, and it stays null if the request never reached parsing.
	 */
	String message;

	final int HANDLE_TYPE=10;
	final int HANDLE_ERROR=13;

	/**
	 * Created as a field, so it is bound to the thread that builds the activity and runs
	 * handle_data there, where the views may be touched.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLE_TYPE:
				handle_data();
				break;
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(),"网络获取失败"+(message==null?"":"\n"+message) ,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void handle_data() {
		initlist();
		initclick();
	} 

	/**
	 * Returns 1 when datalist was filled, and 0 on an empty reply, a false success flag or any
	 * exception. Each cateList entry becomes a row holding id, code, cateBName, cateMName,
	 * cateSName and name at indexes 0 to 5. If a key is missing, the lookup throws and the whole
	 * call gives 0.
	 */
	private int getdata(){
		
		try {
			JSONObject data = new JSONObject();
			// Asks for up to 100 entries starting at the first, filtered by the category name
			// passed in.
			data.put("queryStart", 0);
			data.put("queryNumber", 100);
			data.put("cateBName", cate);	
			String res=PostNetData.postResultForHttpGet(this, "register", "HP002", "HP002", data );
			if(TextUtils.isEmpty(res)){
				return 0;
			}
			JSONObject obj=new JSONObject(res);
			// A false value gives 0, and a missing "success" key throws and gives
			// 0.
			boolean success=obj.getBoolean("success");
			message =obj.getString("message");
			if(!success){
				return 0;
			}
			JSONArray arr=(JSONArray)obj.getJSONArray("cateList");
			int len=arr.length();
			datalist=new String[len][];
			for(int i=0;i<len;i++){
				JSONObject j_o=arr.getJSONObject(i);
				int size=j_o.length();
				datalist[i]=new String[size];
				
				datalist[i][0]=j_o.getString("id").toString();
				datalist[i][1]=j_o.getString("code").toString();
				datalist[i][2]=j_o.getString("cateBName").toString();
				datalist[i][3]=j_o.getString("cateMName").toString();
				datalist[i][4]=j_o.getString("cateSName").toString();
				datalist[i][5]=j_o.getString("name").toString();
			}
			return 1;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent=this.getIntent();
		cate=intent.getStringExtra("cate");
		stype=intent.getStringExtra("stype");
		setContentView(R.layout.fuwuxuanze);
			
        Thread thread=new Thread(runnable);
        thread.start();
	}
	
	Runnable runnable =new Runnable() {
		
		public void run() {
			Message m;
			// getdata blocks on network I/O, so it runs here and not in onCreate.
			if(getdata()==1){ 
				 m= handler.obtainMessage();
				 m.what=HANDLE_TYPE;
			}else{ 
				 m= handler.obtainMessage();
				 m.what=HANDLE_ERROR;
			} 
			handler.sendMessage(m); 
		}
	};
	
	/**
	 * With datalist null the list gets an empty adapter; otherwise each row shows only the name at
	 * index 5, in datalist order.
	 */
	private void initlist() {
		List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
		Map<String,Object> map=new HashMap<String, Object>();
		int size=0;
		if(datalist!=null){
			size=datalist.length;
		}
		for(int i=0;i<size;i++){
			map=new HashMap<String, Object>();
			map.put("name", datalist[i][5]);
			list.add(map);
		}
		listv=(ListView)findViewById(R.id.list);
		String[]from={"name"};
		int []to={R.id.name};
		SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.fuwuxuanzelist, from, to);
		listv.setAdapter(adapter);
	}
	
	ImageView back;
	private void initclick() {
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int id,
					long arg3) {
				Map<String, Object> hashMap = new HashMap<String, Object>();
				hashMap = (Map<String, Object>) listv.getItemAtPosition(id);
				Intent chart = new Intent(Fuwuxuanze.this, Home_Minor_Repair.class);
				Bundle bundle = new Bundle();
				// id is the row position, which equals the datalist index because initlist adds
				// rows in array order. For example, tapping the third row sends datalist[2][0] as
				// cateId.
				bundle.putString("cateId", datalist[id][0]);
				bundle.putString("name", datalist[id][5]);
				bundle.putString("cate", cate);
				bundle.putString("stype", stype);
				chart.putExtras(bundle);
				startActivityForResult(chart, 10);
			}
			 
		});
	}
	
	

}
