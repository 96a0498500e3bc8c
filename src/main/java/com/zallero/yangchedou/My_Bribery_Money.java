/*
 * Loads a gift-coupon summary and shows it with links to up to four businesses. load() recreates
 * both lists and calls getData, which parses the HP040 response into string fields and the two
 * lists. createSuccessView then binds the views and calls getView, which hides all business views
 * before getViewList reveals as many as countsList needs. onClick reads the same lists by index to
 * build each navigation intent, so the list order set in getData must hold through both methods.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Bribery_Money extends BaseActivity implements View.OnClickListener {
	TextPaint tp;
	View inflate;
	/**
	 * Each coupon entry holds "name" and "ticketId", and each business entry holds "bname" and
	 * "bid"; load() creates both lists fresh before getData fills them.
	 */
	ArrayList<HashMap<String, String>> counsList;// 优惠券
	ArrayList<HashMap<String, String>> countsList;// 四店
	Button btn_share, btn_seen;
	ImageView iv_back;
	TextView tv_bribery_explain, tv_str_4s, tv_4s1, tv_4s2, tv_4s3,tv_4s4, tv_bribery_share;
	View view_4s_line, View_4s1, View_4s2, View_4s3;
	/**
	 * counts and couns keep the server's strings; when either equals "0", the matching array is
	 * not read.
	 */
	String counts,couns,str_4s;
	String str_bribery;
	String message;
	String picture;
	Boolean success;
	HashMap<String, String> hMap;
	Intent intent;// 页面跳转intent

	/**
	 * Returns false on an empty response or on any JSONException, including a missing key;
	 * otherwise it returns the response's own success value. Example: counts "2" with two
	 * businessList objects adds two maps to countsList.
	 */
	private Boolean getData() {
		try {
			HP_Model hp_Model = new HP_Model(this);
			String HP040_result = hp_Model.HP040();
			if (TextUtils.isEmpty(HP040_result)) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(HP040_result);

			message = jsonObject.getString("message");
			success = jsonObject.getBoolean("success");
			picture = jsonObject.getString("picture");

			counts = jsonObject.getString("counts");
			if (!counts.equals("0")) {
				str_4s = jsonObject.getString("str");
				final JSONArray JSONBusinessList = jsonObject.getJSONArray("businessList");
				for (int i = 0; i < JSONBusinessList.length(); i++) {
					hMap = new HashMap<String, String>();
					JSONObject object = JSONBusinessList.getJSONObject(i);
					hMap.put("bname", object.getString("bname"));
					hMap.put("bid", object.getString("bid"));
					countsList.add(hMap);
				}

			}

			couns = jsonObject.getString("couns");
			if (!couns.equals("0")) {
				final JSONArray JSONTicketList = jsonObject.getJSONArray("ticketList");
				for (int i = 0; i < JSONTicketList.length(); i++) {
					hMap = new HashMap<String, String>();
					JSONObject object = JSONTicketList.getJSONObject(i);
					hMap.put("name", object.getString("name"));
					hMap.put("ticketId", object.getString("ticketId"));
					counsList.add(hMap);
				}

			}

			// str3 is read last, so if this key is missing the parse fails after both lists have
			// already been filled.
			str_bribery = jsonObject.getString("str3");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error", e.getMessage());
			return false;
		}

		return success;
	}

	/**
	 * Hides every business view first, so getViewList only has to reveal what the current count
	 * needs.
	 */
	private void getView() {
		tv_bribery_share.setText(str_bribery);
		view_4s_line.setVisibility(View.GONE);
		tv_str_4s.setVisibility(View.GONE);
		tv_4s1.setVisibility(View.GONE);
		tv_4s2.setVisibility(View.GONE);
		tv_4s3.setVisibility(View.GONE);
		tv_4s4.setVisibility(View.GONE);
		View_4s1.setVisibility(View.GONE);
		View_4s2.setVisibility(View.GONE);
		View_4s3.setVisibility(View.GONE);
		getViewList();
	}

	/**
	 * Chooses the layout by countsList size: 1 shows one name, 2 shows two names with one divider,
	 * 3 shows three names with two dividers, and any other size shows four names with three
	 * dividers. Example: size 2 reveals tv_4s1, View_4s1 and tv_4s2, while tv_4s3 and tv_4s4 stay
	 * hidden from getView. Each revealed name is drawn in fake bold, and its clicks go to onClick.
	 */
	private void getViewList() {
			if (!counts.equals("0")) {
				view_4s_line.setVisibility(View.VISIBLE);
				tv_str_4s.setVisibility(View.VISIBLE);
				tv_str_4s.setText(str_4s);
				if (countsList.size() == 1) {
					tv_4s1.setVisibility(View.VISIBLE);
					tv_4s1.setText(countsList.get(0).get("bname"));
					tv_4s1.setOnClickListener(this);
					tp = tv_4s1.getPaint();
					tp.setFakeBoldText(true);
				} else if (countsList.size() == 2) {
					tv_4s1.setVisibility(View.VISIBLE);
					View_4s1.setVisibility(View.VISIBLE);
					tv_4s1.setText(countsList.get(0).get("bname"));
					tv_4s1.setOnClickListener(this);
					tp = tv_4s1.getPaint();
					tp.setFakeBoldText(true);

					tv_4s2.setVisibility(View.VISIBLE);
					tv_4s2.setText(countsList.get(1).get("bname"));
					tv_4s2.setOnClickListener(this);
					tp = tv_4s2.getPaint();
					tp.setFakeBoldText(true);
				} else if(countsList.size() == 3){
					tv_4s1.setVisibility(View.VISIBLE);
					View_4s1.setVisibility(View.VISIBLE);
					tv_4s1.setText(countsList.get(0).get("bname"));
					tv_4s1.setOnClickListener(this);
					tp = tv_4s1.getPaint();
					tp.setFakeBoldText(true);

					tv_4s2.setVisibility(View.VISIBLE);
					View_4s2.setVisibility(View.VISIBLE);
					tv_4s2.setText(countsList.get(1).get("bname"));
					tv_4s2.setOnClickListener(this);
					tp = tv_4s2.getPaint();
					tp.setFakeBoldText(true);

					tv_4s3.setVisibility(View.VISIBLE);
					tv_4s3.setText(countsList.get(2).get("bname"));
					tv_4s3.setOnClickListener(this);
					tp = tv_4s3.getPaint();
					tp.setFakeBoldText(true);
				}else{
					tv_4s1.setVisibility(View.VISIBLE);
					View_4s1.setVisibility(View.VISIBLE);
					tv_4s1.setText(countsList.get(0).get("bname"));
					tv_4s1.setOnClickListener(this);
					tp = tv_4s1.getPaint();
					tp.setFakeBoldText(true);

					tv_4s2.setVisibility(View.VISIBLE);
					View_4s2.setVisibility(View.VISIBLE);
					tv_4s2.setText(countsList.get(1).get("bname"));
					tv_4s2.setOnClickListener(this);
					tp = tv_4s2.getPaint();
					tp.setFakeBoldText(true);

					tv_4s3.setVisibility(View.VISIBLE);
					View_4s3.setVisibility(View.VISIBLE);
					tv_4s3.setText(countsList.get(2).get("bname"));
					tv_4s3.setOnClickListener(this);
					tp = tv_4s3.getPaint();
					tp.setFakeBoldText(true);


					tv_4s4.setVisibility(View.VISIBLE);
					tv_4s4.setText(countsList.get(3).get("bname"));
					tv_4s4.setOnClickListener(this);
					tp = tv_4s4.getPaint();
					tp.setFakeBoldText(true);
				}
			}
	}

	/**
	 * One shared intent field is reused for every navigation. Each business label passes the bid
	 * at its own index (tv_4s1 → 0, tv_4s4 → 3) as businessId, matching the order getViewList
	 * used.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_bribery_explain:// 赠送说明
			intent = new Intent(My_Bribery_Money.this, My_Bribery_Money_illustrate.class);
			startActivity(intent);
			break;
		case R.id.btn_share:// 赠送
			intent = new Intent(My_Bribery_Money.this, My_VoucherActivity_Present.class);
			// Only the first coupon's ticketId and name are passed. This listener is attached only when
			// couns is not "0".
			intent.putExtra("ticketId", counsList.get(0).get("ticketId"));
			intent.putExtra("name", counsList.get(0).get("name"));
			startActivity(intent);
			break;
		case R.id.btn_seen:
			intent = new Intent(My_Bribery_Money.this, My_VoucherActivity.class);
			// btn_seen opens the voucher list with a fixed State extra.
			intent.putExtra("State", "lalala");
			startActivity(intent);
			break;
		case R.id.tv_4s1:// 四个商家
			intent = new Intent(My_Bribery_Money.this, Find_Coupon_maintain_BusinessActivity.class);
			intent.putExtra("businessId", countsList.get(0).get("bid"));
			startActivity(intent);
			break;
		case R.id.tv_4s2:
			intent = new Intent(My_Bribery_Money.this, Find_Coupon_maintain_BusinessActivity.class);
			intent.putExtra("businessId", countsList.get(1).get("bid")); 
			startActivity(intent);
			break;
		case R.id.tv_4s3:
			intent = new Intent(My_Bribery_Money.this, Find_Coupon_maintain_BusinessActivity.class);
			intent.putExtra("businessId", countsList.get(2).get("bid"));
			startActivity(intent);
			break;
		case R.id.tv_4s4:
			intent = new Intent(My_Bribery_Money.this, Find_Coupon_maintain_BusinessActivity.class);
			intent.putExtra("businessId", countsList.get(3).get("bid"));
			startActivity(intent);
			break;
		}

	}

	/**
	 * Looks up and bolds the views and wires the click handlers, then calls getView. getView reads
	 * the fields load() set, so this method relies on load() having run first.
	 */
	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_bribery_money);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_bribery_explain = (TextView) ViewUtils.findViewById(inflate, R.id.tv_bribery_explain);
		tp = tv_bribery_explain.getPaint();
		tp.setFakeBoldText(true);
		btn_share = (Button) ViewUtils.findViewById(inflate, R.id.btn_share);
		tp = btn_share.getPaint();
		tp.setFakeBoldText(true);
		btn_seen = (Button) ViewUtils.findViewById(inflate, R.id.btn_seen);
		tp = btn_seen.getPaint();
		tp.setFakeBoldText(true);
		view_4s_line = ViewUtils.findViewById(inflate, R.id.view_4s_line);
		tv_str_4s = (TextView) ViewUtils.findViewById(inflate, R.id.tv_str_4s);
		tv_4s1 = (TextView) ViewUtils.findViewById(inflate, R.id.tv_4s1);
		tv_4s2 = (TextView) ViewUtils.findViewById(inflate, R.id.tv_4s2);
		tv_4s3 = (TextView) ViewUtils.findViewById(inflate, R.id.tv_4s3);
		tv_4s4 = (TextView) ViewUtils.findViewById(inflate, R.id.tv_4s4);
		View_4s1 = ViewUtils.findViewById(inflate, R.id.View_4s1);
		View_4s2 = ViewUtils.findViewById(inflate, R.id.View_4s2);
		View_4s3 = ViewUtils.findViewById(inflate, R.id.View_4s3);
		tv_bribery_share = (TextView) ViewUtils.findViewById(inflate, R.id.tv_bribery_share);
		iv_back.setOnClickListener(this);
		tv_bribery_explain.setOnClickListener(this);
			// Sharing is wired only when couns is not "0". Otherwise a modal dialog is shown while
			// the view is still being built, and its OK button finishes the activity; btn_seen and
			// the rest of the page are still set up below.
			if (!"0".equals(couns)) {
				btn_share.setOnClickListener(this);
			}else{
				
					new AlertDialog.Builder(this).setTitle("养车豆").setMessage("对不起，您没有可进行赠送的优惠券。")
					.setIcon(R.drawable.icon_yangchedou)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
				}
			
		btn_seen.setOnClickListener(this);

		getView();
		return inflate;
	}

	/**
	 * Both lists are created fresh on every load, so a repeated load does not append to old
	 * entries; getData's result is then mapped to SUCCESS or ERROR.
	 */
	@Override
	protected LoadingPager.LoadResult load() {
		countsList = new ArrayList<HashMap<String, String>>();
		counsList = new ArrayList<HashMap<String, String>>(); // 优惠券
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}
}
