/*
 * Shows the details of one car insurance order, looked up by the "ordercode" extra of the starting
 * intent. load() fetches the order JSON through MY_Model.MY049 and parses it into shared fields:
 * companyMap, businessMap and infoLists. createSuccessView() then inflates the layout, binds its
 * widgets and calls getView(), which reads those fields. So getData() must have run and succeeded
 * first, or the maps are null. The back icon is the only control with a listener, and it closes
 * the screen.
 */
package com.zallero.yangchedou;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager.LoadResult;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Car_Insurance_InfoActivity_OrderDetails_info extends BaseActivity implements OnClickListener{
	Dialog alertDialog;
	/**
	 * Holds the server's "success" flag while parsing, then load() overwrites it with getData's
	 * overall result.
	 */
	Boolean success;
	String message;
	ArrayList<String> list;
	/**
	 * One map per "infoList" entry, with keys azero, sort, inname, fixed and non; getViewList
	 * picks rows by their "sort" value.
	 */
	ArrayList<HashMap<String, String>> infoLists;
	/**
	 * Reassigned to a fresh map on each loop pass, so entries already added to infoLists are not
	 * overwritten.
	 */
	HashMap<String, String> infoMap;
	/**
	 * Built from only the first element of "companyList" and "businessList" respectively.
	 */
	HashMap<String, String> companyMap,businessMap;
	View inflate;
	ImageView iv_back,im_cdw_1,im_cdw_2,im_cdw_3,im_cdw_4,im_cdw_5;
	TextView tv_price_one,tv_price_two,tv_price_original,tv_car_num,Insurance_Pacific,tv_Pacific_price,tv_title_one,tv_title_two,tv_price_1,tv_thousand_1,
		tv_price_2,tv_price_3,tv_price_4,tv_price_5,tv_price_6,tv_thousand_6,tv_price_7,tv_price_8,tv_thousand_8;
	LinearLayout llaiout_deliverstrong_Pacific,llaiout_bussiness_Pacific,llaiout_bussiness1,llaiout_bussiness2,llaiout_bussiness3,
		llaiout_bussiness4,llaiout_bussiness5,llaiout_bussiness6,llaiout_bussiness7,llaiout_bussiness8;
	Button btn_confirm_order;
	/**
	 * Copied from ordercodes inside getData just before the request is sent.
	 */
	String ordercode;
	String ordercodes;
	CheckBox cb_mark_Pacific;
	/**
	 * Returns SUCCESS only when getData returns true; an empty response, a JSON error or a server
	 * flag of false all give ERROR.
	 */
	@Override
	protected LoadResult load() {
		Intent intent=getIntent();
		ordercodes=intent.getStringExtra("ordercode");
		success=getData();
		if(success){
			return LoadResult.SUCCESS;
		}	
		return LoadResult.ERROR;
	}
	/**
	 * The result is false for an empty response or any JSONException, and otherwise the server's
	 * "success" flag. Every key read with getString, getBoolean or getJSONArray must exist, or the
	 * JSONException path returns false.
	 */
	private Boolean getData() {
		try {
			MY_Model MY_Model=new MY_Model(this);
			ordercode=ordercodes;
			 String infoJson=MY_Model.MY049(ordercode);
			if(TextUtils.isEmpty(infoJson)){  // 先判断有没有返回的数据
				return false;
			}
			 JSONObject  jsonObjects=new JSONObject(infoJson);
			 // Assigned before the arrays are parsed, so if a later key is missing this field
			 // keeps the server value even though the method returns false.
			 success=jsonObjects.getBoolean("success");
			 message=jsonObjects.getString("message");
			 JSONArray company=jsonObjects.getJSONArray("companyList");

			 // An empty companyList makes getJSONObject(0) throw JSONException, which ends in a
			 // false result. The same holds for businessList below.
			 JSONObject companyObject=company.getJSONObject(0);
			 companyMap=new HashMap<String, String>();
			 companyMap.put("cname", companyObject.getString("cname"));
			 companyMap.put("cprice", companyObject.getString("cprice"));
			 companyMap.put("cprices", companyObject.getString("cprices"));
			 JSONArray business=jsonObjects.getJSONArray("businessList");
			 JSONObject businessObject=business.getJSONObject(0);
			 businessMap=new HashMap<String, String>();
			 businessMap.put("businessinsurance", businessObject.getString("businessinsurance"));
			 businessMap.put("businessprice", businessObject.getString("businessprice"));
			 JSONArray infoList=jsonObjects.getJSONArray("infoList");
			 infoLists=new ArrayList<HashMap<String,String>>();
			 // Every entry is copied in array order; an empty infoList leaves infoLists empty, and
			 // then no insurance row is shown.
			 for (int i = 0; i <infoList.length(); i++) {
				 JSONObject jsonObject=infoList.getJSONObject(i);
				 infoMap=new HashMap<String, String>();
				 infoMap.put("azero", jsonObject.getString("azero"));
				 infoMap.put("sort", jsonObject.getString("sort"));
				 infoMap.put("inname", jsonObject.getString("inname"));
				 infoMap.put("fixed", jsonObject.getString("fixed"));
				 infoMap.put("non", jsonObject.getString("non"));
				 infoLists.add(infoMap);
			 }
			// Lists are parsed even when the server says false, so a false flag still fills the
			// maps if the keys are present.
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Fills the company name and both prices, then shows the priced rows. companyMap, businessMap
	 * and infoLists must be non-null here.
	 */
	private void getView() {
		Insurance_Pacific.setText(companyMap.get("cname"));
		tv_Pacific_price.setText(companyMap.get("cprice"));
		tv_price_original.setText(companyMap.get("cprices"));
		/* 添加删除线*/
		tv_price_original.getPaint().setFlags(tv_price_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Every section starts hidden, so after getViewList only sections that have a matching
		// row, or a non-zero business price, are visible.
		llaiout_deliverstrong_Pacific.setVisibility(View.GONE);
		llaiout_bussiness_Pacific.setVisibility(View.GONE);
		llaiout_bussiness1.setVisibility(View.GONE);
		llaiout_bussiness2.setVisibility(View.GONE);
		llaiout_bussiness3.setVisibility(View.GONE);
		llaiout_bussiness4.setVisibility(View.GONE);
		llaiout_bussiness5.setVisibility(View.GONE);
		llaiout_bussiness6.setVisibility(View.GONE);
		llaiout_bussiness7.setVisibility(View.GONE);
		llaiout_bussiness8.setVisibility(View.GONE);
		// Starts the step chain at 0. Each step calls the next step itself, so this one call walks
		// the whole sequence.
		getViewList(0);
	}
	/**
	 * Shows the insurance rows for the given step, then moves on to the next step
	 * (0, then 11 for the business section, then 1 to 8).
	 * @param i2 the step to show
	 */
	private void getViewList(int i2) {
		// The steps chain by direct recursion: 0 → 11 → 1 → 2 → … → 8. The depth is fixed at ten
		// calls, whatever the data.
		switch (i2) {
			case 0:
				for (int i = 0; i <infoLists.size(); i++) {
					// Rows are matched by string equality on "sort". If several rows share a
					// value, the last one's text remains, since each match overwrites the
					// previous.
					if(infoLists.get(i).get("sort").equals("0")){
						llaiout_deliverstrong_Pacific.setVisibility(View.VISIBLE);
						tv_price_one.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(11);
				break;
			case 11:
				// Compares the exact string "0.00". If the business price is "0.00", the chain
				// stops here and sections 1 to 8 stay hidden even when infoLists has rows for
				// them. A value such as "0" or "0.0" does not match, so the section is shown.
				if(!"0.00".equals(businessMap.get("businessprice"))){
					llaiout_bussiness_Pacific.setVisibility(View.VISIBLE);
					tv_price_two.setText(businessMap.get("businessprice"));
					try {
						getViewList(1);
					} finally {
					}
				}
				break;
			case 1:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("1")){
						llaiout_bussiness1.setVisibility(View.VISIBLE);
						// An empty "non" string hides the row's icon and any other value shows it.
						// The same rule applies in steps 2 to 5.
						if(infoLists.get(i).get("non").isEmpty()){
							im_cdw_1.setVisibility(View.GONE);
						}else{
							im_cdw_1.setVisibility(View.VISIBLE);
						}
						// In this step the "fixed" value goes to the thousand field and "azero" to
						// the price field; steps 6 and 8 do the same.
						tv_thousand_1.setText(infoLists.get(i).get("fixed"));
						tv_price_1.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(2);
				break;
		
			case 2:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("2")){
						llaiout_bussiness2.setVisibility(View.VISIBLE);
						if(infoLists.get(i).get("non").isEmpty()){
							im_cdw_2.setVisibility(View.GONE);
						}else{
							im_cdw_2.setVisibility(View.VISIBLE);
						}
						tv_price_2.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(3);
				break;
			case 3:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("3")){
						llaiout_bussiness3.setVisibility(View.VISIBLE);
						if(infoLists.get(i).get("non").isEmpty()){
							im_cdw_3.setVisibility(View.GONE);
							tv_price_3.setText(infoLists.get(i).get("azero"));
						}else{
							im_cdw_3.setVisibility(View.VISIBLE);
						}
						tv_price_3.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(4);
				break;
			case 4:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("4")){
						llaiout_bussiness4.setVisibility(View.VISIBLE);
						if(infoLists.get(i).get("non").isEmpty()){
							im_cdw_4.setVisibility(View.GONE);
						}else{
							im_cdw_4.setVisibility(View.VISIBLE);
						}
						tv_price_4.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(5);
				break;
			case 5:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("5")){
						llaiout_bussiness5.setVisibility(View.VISIBLE);
						if(infoLists.get(i).get("non").isEmpty()){
							im_cdw_5.setVisibility(View.GONE);
						}else{
							im_cdw_5.setVisibility(View.VISIBLE);
						}
						tv_price_5.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(6);
				break;
			// Steps 6 to 8 have no icon, so "non" is not read for these rows.
			case 6:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("6")){
						llaiout_bussiness6.setVisibility(View.VISIBLE);
						tv_thousand_6.setText(infoLists.get(i).get("fixed"));
						tv_price_6.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(7);
				break;
			case 7:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("7")){
						llaiout_bussiness7.setVisibility(View.VISIBLE);
						tv_price_7.setText(infoLists.get(i).get("azero"));
					}
				}
				getViewList(8);
				break;
			// The last step in the chain, so it makes no further recursive call.
			case 8:
				for (int i = 0; i <infoLists.size(); i++) {
					if(infoLists.get(i).get("sort").equals("8")){
						llaiout_bussiness8.setVisibility(View.VISIBLE);
						tv_thousand_8.setText(infoLists.get(i).get("fixed"));
						tv_price_8.setText(infoLists.get(i).get("azero"));
					}
				}
				break;
			// Not reached from getView, which only passes 0, 11 and the values 1 to 8 that the
			// cases hand on.
			default:
				break;
			}
	}
	@Override
	protected View createSuccessView() {
		// The layout is inflated fresh and each widget is looked up in it by id. All lookups must
		// finish before getView runs, since getView writes to these fields.
		inflate=UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_order_details_info);
		iv_back=(ImageView) ViewUtils.findViewById(inflate,R.id.iv_back);
		tv_car_num=(TextView) ViewUtils.findViewById(inflate,R.id.tv_car_num);
		btn_confirm_order=(Button) ViewUtils.findViewById(inflate,R.id.btn_confirm_order);
		Insurance_Pacific=(TextView) ViewUtils.findViewById(inflate,R.id.Insurance_Pacific);
		tv_Pacific_price=(TextView) ViewUtils.findViewById(inflate,R.id.tv_Pacific_price);
		cb_mark_Pacific=(CheckBox) ViewUtils.findViewById(inflate,R.id.cb_mark_Pacific);
		llaiout_deliverstrong_Pacific=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_deliverstrong_Pacific);
		tv_title_one=(TextView) ViewUtils.findViewById(inflate,R.id.tv_title_one);
		tv_price_one=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_one);
		llaiout_bussiness_Pacific=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness_Pacific);
		tv_title_two=(TextView) ViewUtils.findViewById(inflate,R.id.tv_title_two);
		tv_price_two=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_two);
		llaiout_bussiness1=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness1);
		im_cdw_1=(ImageView) ViewUtils.findViewById(inflate,R.id.im_cdw_1);
		tv_thousand_1=(TextView) ViewUtils.findViewById(inflate,R.id.tv_thousand_1);
		tv_price_1=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_1);
		llaiout_bussiness2=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness2);
		im_cdw_2=(ImageView) ViewUtils.findViewById(inflate,R.id.im_cdw_2);
		tv_price_2=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_2);
		llaiout_bussiness3=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness3);
		im_cdw_3=(ImageView) ViewUtils.findViewById(inflate,R.id.im_cdw_3);
		tv_price_3=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_3);
		llaiout_bussiness4=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness4);
		im_cdw_4=(ImageView) ViewUtils.findViewById(inflate,R.id.im_cdw_4);
		tv_price_4=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_4);
		llaiout_bussiness5=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness5);
		im_cdw_5=(ImageView) ViewUtils.findViewById(inflate,R.id.im_cdw_5);
		tv_price_5=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_5);
		llaiout_bussiness6=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness6);
		tv_thousand_6=(TextView) ViewUtils.findViewById(inflate,R.id.tv_thousand_6);
		tv_price_6=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_6);
		llaiout_bussiness7=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness7);
		tv_price_7=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_7);
		llaiout_bussiness8=(LinearLayout) ViewUtils.findViewById(inflate,R.id.llaiout_bussiness8);
		tv_thousand_8=(TextView) ViewUtils.findViewById(inflate,R.id.tv_thousand_8);
		tv_price_8=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_8);
		tv_price_original=(TextView) ViewUtils.findViewById(inflate,R.id.tv_price_original);

		// Only the back icon gets this listener, so onClick never sees any other view id from this
		// screen.
		iv_back.setOnClickListener(this);
		// Reads the parsed order fields, so this view is only valid after load() has returned
		// SUCCESS.
		getView();
		return inflate;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
