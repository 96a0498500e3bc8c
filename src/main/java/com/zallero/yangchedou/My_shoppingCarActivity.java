/*
 * Lists the signed-in user's unpaid orders, lets the user tick orders in the list, and hands the
 * ticked order codes and chosen vouchers on to the order detail screen. load() checks the login
 * flag and fills orderList through getData(), and createSuccessView() binds that list to
 * MyAdapter. Each order map carries an "ints" counter whose parity marks whether it is ticked.
 * Pressing tv_refer builds mergeOrderStr and allPrice, then fetches vouchers on a worker thread
 * with ticket_date(). It then calls refer() on the UI thread, which shows a voucher dialog,
 * applies the price rules and starts My_Order_PersonalListActivity.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_shoppingCarActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	/**
	 * Paging argument passed to MY055; it moves forward by 6 after each page is bound and goes
	 * back to 0 when a result returns.
	 */
	int plist = 0;
	/**
	 * Scratch copy of a row's "ints" counter; an odd value means the order is ticked and an even
	 * value means it is not.
	 */
	int ints;
	/**
	 * Sum of the ticked orders' prices, rebuilt on each tv_refer press and tested against the 10
	 * and 200 thresholds in refer().
	 */
	double allPrice = 0;
	double ticketPriceAll = 0; //优惠券的全部金额
	String ticketId;
	String ticketPrice; //优惠券面额
	double price = 0;
	/**
	 * Ticked order codes, each followed by a comma, as sent to HP051.
	 */
	String mergeOrderStr;
	/**
	 * Builder for mergeOrderStr; refer() also reads its length to tell whether any order is
	 * ticked, and trims its last comma before passing the codes on.
	 */
	StringBuffer sBuffer = new StringBuffer();
	ImageDownloader mDownloader;
	String message;
	Boolean success;
	final int HANDLE_ERROR = 13;
	JSONObject obj;
	Map<String, String> tempMap;
	/**
	 * One map per unpaid order, keyed by the JSON field names copied in getData().
	 */
	List<Map<String, String>> orderList = new ArrayList<Map<String,String>>();
	/**
	 * Vouchers returned by HP051 for the ticked orders; each map holds id, price and name.
	 */
	List<Map<String, String>> ticketList = new ArrayList<Map<String,String>>();
	
	
	MyAdapter adapter ;
	Dialog dialog;
	ListView listv;
	ImageView iv_back, iv_choose;
	TextView tv_refer, tv_order_num, tv_order_name, tv_order_date,
					tv_price, tv_bussiness_name;
	View inflate;
	
	/**
	 * For HANDLE_ERROR messages, shows a network failure toast followed by the last server
	 * message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(),
						"网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resetting the paging offset and emptying the list makes the next load start again from
		// the first page.
		plist=0; 
		orderList.clear();
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_shopping_car);
		
		listv = (ListView) ViewUtils.findViewById(inflate, R.id.lv_my_order_noPay);
		tv_refer = (TextView) ViewUtils.findViewById(inflate, R.id.tv_refer);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);

		 tv_refer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Vouchers, codes and total are reset so that repeated presses don't add to the
				// previous selection.
				ticketList.clear();
				sBuffer = new StringBuffer();
				allPrice = 0;
				// Collects every order whose "ints" counter is odd; e.g. counters 1, 2 and 3 on
				// orders A, B and C give "A,C," and an allPrice equal to the prices of A and C
				// added together.
				for (int i = 0; i < orderList.size(); i++) {
					Map<String, String> map = orderList.get(i);
					if (Integer.parseInt(map.get("ints")) % 2 != 0) {
					String mOrderCode = orderList.get(i).get("orderCode");
					sBuffer.append(mOrderCode);
					sBuffer.append(",");
					price = Double.parseDouble(map.get("orderPrice"));
					allPrice += price;
					}

				}
				sBuffer.delete(sBuffer.length(), sBuffer.length());
				// mergeOrderStr keeps the comma after the last code, e.g. "A,C,".
				mergeOrderStr = sBuffer.toString();

				// picktRunnable shows the voucher dialog once the voucher list has come.
				new Thread(picktRunnable).start();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		// handle_data() binds the adapter to listv, so listv must be looked up before this call.
		handle_data();
		return inflate;
	}
	/**
	 * Attaches a new adapter over orderList and moves plist on to the next page of 6.
	 */
	private void handle_data() {
		adapter = new MyAdapter();
		listv.setAdapter(adapter);
		
		plist += 6;

		
	}
	/**
	 * Redraws the list after more orders were appended and advances plist by another 6.
	 */
	private void handle_dataMore() {
		int remainder = orderList.size() % 6;
		
		adapter.notifyDataSetChanged();
		plist += 6;
	}

	
	/**
	 * Presents orderList rows; getItem and getItemId both return the position itself.
	 */
	private class MyAdapter extends BaseAdapter{

		public int getCount() {
			
			return orderList.size();
		}

		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * Inflates a fresh row on each call, fills its text from the order map and draws the tick
		 * image by the parity of "ints".
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = View.inflate(My_shoppingCarActivity.this, R.layout.item_my_order_all, null);
			
			iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
			tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
			tv_order_name = (TextView) view
					.findViewById(R.id.tv_order_name);
			tv_order_date = (TextView) view
					.findViewById(R.id.tv_order_date);
			tv_price = (TextView) view
					.findViewById(R.id.tv_price);
			tv_bussiness_name = (TextView) view
					.findViewById(R.id.tv_bussiness_name);
		
			Map<String, String> map = orderList.get(position);

			tv_order_num.setText(map.get("orderCode"));
			tv_order_name.setText(map.get("orderName"));
			tv_order_date.setText(map.get("createDate"));
			tv_bussiness_name.setText(map.get("businessName"));
			tv_price.setText(map.get("orderPrice"));
			// Tag used to find this row's tick image again inside the click handler.
			iv_choose.setTag("1");
			
			iv_choose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reads the counter from the map, because the ints and iv_choose fields are
					// shared by all rows and hold whichever row was bound or clicked last.
					ints = Integer.parseInt(orderList.get(position).get("ints"));
					ints++;
					 // Looks up the image in the row that owns this listener, since the iv_choose
					 // field may point at another row by now.
					 iv_choose = (ImageView) view.findViewWithTag("1");
					if(ints%2==0){
						iv_choose.setImageResource(R.drawable.unselected);
					}else{	
						iv_choose.setImageResource(R.drawable.selected);
					}
					// Storing the counter back keeps the choice when the row is redrawn and lets
					// the submit handler find it; e.g. "0" becomes "1" (ticked), and a second
					// click makes it "2" (unticked).
					orderList.get(position).put("ints", Integer.toString(ints));
				}
			});
			// Draws the tick state from the stored counter, so a redrawn row shows the choice
			// already made.
			ints = Integer.parseInt(orderList.get(position).get("ints"));
			 iv_choose = (ImageView) view.findViewWithTag("1");
			if(ints%2==0){
				iv_choose.setImageResource(R.drawable.unselected);
			}else{	
				iv_choose.setImageResource(R.drawable.selected);
			}
			return view;
		}}
	
	/**
	 * Without the stored sign flag, this opens the login screen, closes this one and returns null
	 * in place of a result. Otherwise it reloads orderList and reports SUCCESS or ERROR according
	 * to getData().
	 */
	protected LoadingPager.LoadResult load() {
		if (GetSharedData.GetData(this, "sign", false)) {
			orderList.clear();
			success = getData();
			if (success) {
				return LoadingPager.LoadResult.SUCCESS;
			} else {
				return LoadingPager.LoadResult.ERROR;
			}
		} else {
			startActivity(new Intent(this, User_LoginActivity.class));
			finish();
			return null;
		}

	}
	
	/**
	 * Requests the order page at offset plist and appends each entry as a map of strings. Returns
	 * false on an empty reply or a JSONException; a missing key throws part-way through, and maps
	 * already added stay in orderList. Otherwise it returns the server's success flag, and message
	 * keeps the server text.
	 */
	private Boolean getData() {
		try {
			String str = new MY_Model(this).MY055(plist);
			if (TextUtils.isEmpty(str)) {
				return false;
			} else {
				obj = new JSONObject(str);
				message = obj.getString("message");
				success = obj.getBoolean("success");
				JSONArray jsonArray = obj.getJSONArray("orderList");

				String items[] = new String[jsonArray.length()];
				for (int i = 0; i < items.length; i++) {
					JSONObject ob = (JSONObject) jsonArray.getJSONObject(i);
					tempMap = new HashMap<String, String>();
					tempMap.put("id", ob.getString("id"));
					tempMap.put("orderCode", ob.getString("orderCode"));
					tempMap.put("orderName", ob.getString("orderName"));
					tempMap.put("orderType", ob.getString("orderType"));
					tempMap.put("orderPrice", ob.getString("orderPrice"));
					tempMap.put("createDate", ob.getString("createDate"));
					tempMap.put("memo", ob.getString("memo"));
					tempMap.put("state", ob.getString("state"));
					tempMap.put("businessId", ob.getString("businessId"));
					tempMap.put("businessLogin", ob.getString("businessLogin"));
					tempMap.put("businessName", ob.getString("businessName"));
					tempMap.put("city", ob.getString("city"));
					tempMap.put("area", ob.getString("area"));
					tempMap.put("linkPhone", ob.getString("linkPhone"));
					tempMap.put("linkAddress", ob.getString("linkAddress"));
					tempMap.put("stateName", ob.getString("stateName"));
					tempMap.put("ints", ob.getString("ints"));
					orderList.add(tempMap);
				}
				return success;

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	@Override
	public void onRefresh() {
	
	}

	@Override
	public void onLoad() {
		
	}

	/**
	 * Runs the network lookup off the UI thread, then moves back to it because refer() builds and
	 * shows a dialog.
	 */
	Runnable picktRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			ticket_date();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// a screen closed meanwhile can no longer show the dialog
					if (!isFinishing()) {
						refer();
					}
				}
			});
		}
	};
	/**
	 * Resets ticketPriceAll, sends mergeOrderStr to HP051 and appends each returned voucher to
	 * ticketList. Returns false on an empty reply or a JSONException, and the server's success
	 * flag otherwise; picktRunnable calls refer() whatever the result.
	 */
	private boolean ticket_date() {
		
		
		try {
			ticketPriceAll = 0;
			String str = new HP_Model(My_shoppingCarActivity.this).HP051(mergeOrderStr);
			System.out.println(str+"222222222222222222222222222222222222222222222222222222222222222222");
			if (TextUtils.isEmpty(str)) {
				return false;
			} else {
				obj = new JSONObject(str);
				message = obj.getString("message");
				success = obj.getBoolean("success");
				JSONArray jsonArray = obj.getJSONArray("ticketList");

				String items[] = new String[jsonArray.length()];
				for (int i = 0; i < items.length; i++) {
					JSONObject ob = (JSONObject) jsonArray.getJSONObject(i);
					tempMap = new HashMap<String, String>();
					tempMap.put("id", ob.getString("id"));
					tempMap.put("price", ob.getString("price"));
					tempMap.put("name", ob.getString("name"));
					ticketList.add(tempMap);
				}
				return success;

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Shows the vouchers as an unticked multi-choice list. On confirm, it applies the order-total
	 * rules before opening My_Order_PersonalListActivity with ticketIdStr, mergeOrderStr and
	 * ticketPriceAll.
	 */
	private void refer() {

		String[] ticketListName = new String[ticketList.size()]; 
		final boolean[] arraySelected = new boolean[ticketList.size()]; //记录复选框的选中状态
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		for(int i = 0;i<ticketList.size();i++){
			Map<String, String> map = ticketList.get(i);
			ticketListName[i] = ticketList.get(i).get("name");
			arraySelected[i] = false;
		}
		final Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否使用优惠券？")
				.setMultiChoiceItems(ticketListName, arraySelected,
						new DialogInterface.OnMultiChoiceClickListener() {
							
							public void onClick(DialogInterface dialog, int which,
									boolean isChecked) {
								// Keeps the tick state that the confirm handler reads.
								arraySelected[which] = isChecked;
							}
						})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int i;
						StringBuffer  ticketId_buffer =new StringBuffer();
					 
						// Ticked voucher ids, each followed by a comma.
						for( i=0; i< arraySelected.length; i++){
							if(arraySelected[i] == true){
								ticketId_buffer.append(ticketList.get(i).get("id"));
								ticketId_buffer.append(",");
							}
						}
						// An empty sBuffer means no order was ticked, so nothing is submitted.
						if(sBuffer.length()==0){
							Toast.makeText(My_shoppingCarActivity.this, "请选择订单后提交", Toast.LENGTH_SHORT).show();
						}else if(ticketId_buffer.length() ==0)
						{
							// With no voucher ticked, ticketId is "0" and mergeOrderStr goes on
							// with its trailing comma, while ticketPriceAll is still 0 from
							// ticket_date().
							ticketId = "0";
							ticketPrice = "0";
							bundle.putString("ticketIdStr", ticketId);
							bundle.putString("mergeOrderStr", mergeOrderStr);
							bundle.putString("ticketPriceAll", String.valueOf(ticketPriceAll));
							intent.putExtras(bundle);
							intent.setClass(My_shoppingCarActivity.this, My_Order_PersonalListActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}else if(allPrice>=200)
						{
							// From 200 upward, every ticked voucher applies; e.g. vouchers of 20
							// and 40 give a ticketPriceAll of 60.
							for(i=0; i< arraySelected.length; i++){
								if(arraySelected[i] == true){
									ticketPrice = ticketList.get(i).get("price");
									ticketPriceAll = ticketPriceAll + Double.parseDouble(ticketPrice);
								}
							}
							// Trims the trailing comma from both lists; here each holds at least
							// one entry, so length-1 is never negative.
							ticketId_buffer.delete(ticketId_buffer.length()-1, ticketId_buffer.length());
							ticketId = ticketId_buffer.toString();
							sBuffer.delete(sBuffer.length()-1, sBuffer.length());
							String mergeOrder = sBuffer.toString();
							bundle.putString("ticketIdStr", ticketId);
							bundle.putString("mergeOrderStr", mergeOrder);
							bundle.putString("ticketPriceAll", String.valueOf(ticketPriceAll));
							intent.putExtras(bundle);
							intent.setClass(My_shoppingCarActivity.this, My_Order_PersonalListActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}else if(allPrice<200&&allPrice>=10){
							
							// Between 10 and 200, the ticked vouchers' prices are summed and only
							// a total of 10 or less is accepted. E.g. allPrice 150 with one
							// voucher of 5 goes ahead, while one voucher of 40 shows the warning
							// toast and opens no screen.
							for(i=0; i< arraySelected.length; i++){
								if(arraySelected[i] == true){
									ticketPrice = ticketList.get(i).get("price");
									ticketPriceAll = ticketPriceAll + Double.parseDouble(ticketPrice);
								}
							}
							if(ticketPriceAll>10){
								for(i=0; i< arraySelected.length; i++){
									if(arraySelected[i] == true){
										ticketPrice = ticketList.get(i).get("price");
										ticketId_buffer.append(ticketList.get(i).get("id"));
										ticketId_buffer.append(",");
										ticketPriceAll = ticketPriceAll + Double.parseDouble(ticketPrice);
									}
								}
								// The standard AlertDialog button handling closes the dialog, so
								// the user presses tv_refer again to choose other vouchers.
								Toast.makeText(My_shoppingCarActivity.this, "订单金额未满二百元，不能使用四十元代金卷", Toast.LENGTH_SHORT).show();
							}else{
							ticketId_buffer.delete(ticketId_buffer.length()-1, ticketId_buffer.length());
							ticketId = ticketId_buffer.toString();
							sBuffer.delete(sBuffer.length()-1, sBuffer.length());
							String mergeOrder = sBuffer.toString();
							bundle.putString("ticketIdStr", ticketId);
							bundle.putString("mergeOrderStr", mergeOrder);
							bundle.putString("ticketPriceAll", String.valueOf(ticketPriceAll));
							intent.putExtras(bundle);
							intent.setClass(My_shoppingCarActivity.this, My_Order_PersonalListActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
							}
						}else{
							// Below 10, no voucher can be used at all.
							Toast.makeText(My_shoppingCarActivity.this, "订单金额未满十元，不能使用优惠功能", Toast.LENGTH_SHORT).show();
						}
						
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}
}
