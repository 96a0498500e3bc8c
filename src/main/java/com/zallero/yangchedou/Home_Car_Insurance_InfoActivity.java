/*
 * Lets the user pick car insurance coverages and forwards the picks to
 * Home_Car_Insurance_InfoActivity_Parity1. createSuccessView inflates the layout, binds the
 * checkboxes and amount labels, and creates one map per coverage, while load copies the longevitys
 * and prices extras from the starting intent. The shared onCheck listener fills a coverage's map
 * with sort, fixed and non entries when its box is checked and clears the map when the box is
 * unchecked. controlCheckView and controlUncheckView keep each item box paired with its cdw box.
 * AlertDialog lets the user change the amount for coverages 1, 6 and 8. On submit, getAddList
 * turns each non-empty map into a JSON string through HashmapToJson, and that list travels in the
 * next activity's intent.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;

public class Home_Car_Insurance_InfoActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_back;
	TextView tv_description;
	TextView tv_title_one;
	CheckBox v_mark_one;
	TextView tv_title_two;
	TextView tv_title_1;
	TextView tv_thousand_1;
	CheckBox cb_cdw_1;
	CheckBox cb_item_mark_1;
	LinearLayout llaiout_bussiness1;
	TextView tv_title_2;
	CheckBox cb_cdw_2;
	CheckBox cb_item_mark_2;
	LinearLayout llaiout_bussiness2;
	TextView tv_title_3;
	CheckBox cb_cdw_3;
	TextView	tv_thousand_3;
	CheckBox cb_item_mark_3;
	LinearLayout llaiout_bussiness3;
	TextView tv_title_4;
	CheckBox cb_cdw_4;
	TextView	tv_thousand_4;
	CheckBox cb_item_mark_4;
	LinearLayout llaiout_bussiness4;
	TextView tv_title_5;
	CheckBox cb_cdw_5;
	CheckBox cb_item_mark_5;
	LinearLayout llaiout_bussiness5;
	TextView tv_title_6;
	TextView	tv_thousand_6;
	CheckBox cb_item_mark_6;
	LinearLayout llaiout_bussiness6;
	TextView tv_title_7;
	CheckBox cb_item_mark_7;
	LinearLayout llaiout_bussiness7;
	TextView tv_title_8;
	TextView	tv_thousand_8;
	CheckBox cb_item_mark_8;
	LinearLayout llaiout_bussiness8;
	Button btn_submit;
	int longevity	;
	int price		;
	String longevitys;
	String prices;
	Boolean success;
	String message;
	String totalbusinessPrice;
	String totalPrice;
	String newName_1;
	String newName_6;
	String newName_8;
	
	View inflate;
	
	final int HANDLE_TYPE = 18;
	final int HANDLE_ERROR = 13;
	
	Dialog alertDialog;
	float businessPrice = 0;
	float allPrice = 0;
	
	
	/**
	 * One map per coverage, numbered 0 to 8 to match the sort value onCheck writes into it; an
	 * empty map means the coverage is not selected, and getAddList skips it.
	 */
	HashMap<String, String> coveragelist_0;
	HashMap<String, String> coveragelist_1;
	HashMap<String, String> coveragelist_2;
	HashMap<String, String> coveragelist_3;
	HashMap<String, String> coveragelist_4;
	HashMap<String, String> coveragelist_5;
	HashMap<String, String> coveragelist_6;
	HashMap<String, String> coveragelist_7;
	HashMap<String, String> coveragelist_8;
	
	/**
	 * Rebuilt by getAddList on each submit, holding one JSON object string per selected coverage.
	 */
	ArrayList<String> coverageList;
	
	// 获取当前选项
	private int selectedPriceIndex = 0;
	
	
	
	
	/**
	 * Builds a fresh coverageList from maps 0 to 8 in that order, so the list follows the sort
	 * numbers and holds only coverages whose maps onCheck has filled. The Boolean result is always
	 * null; onClick reads coverageList instead.
	 */
	protected Boolean getAddList() {
		
		coverageList = new ArrayList<String>();
		
		if(!coveragelist_0.isEmpty())
		{
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_0).toString());
		}
		
		if(!coveragelist_1.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_1).toString());
		}

		if(!coveragelist_2.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_2).toString());
		}

		if(!coveragelist_3.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_3).toString());
		}

		if(!coveragelist_4.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_4).toString());
		}

		if(!coveragelist_5.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_5).toString());
		}

		if(!coveragelist_6.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_6).toString());
		}

		if(!coveragelist_7.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_7).toString());
		}

		if(!coveragelist_8.isEmpty()){
			coverageList.add(HashmapToJson.hashMapToJson(coveragelist_8).toString());
		}
		
		return null;
	}
	
	
	/**
	 * Turns String maps, and lists of them, into JSON text by string concatenation.
	 */
	public static class HashmapToJson {
		/**
		 * hashMap 转 JSON
		 *
		 * @param hashMap
		 * @return
		 */
		public static String hashMapToJson(HashMap<String, String> hashMap) {
			// Each entry is written as "key":"value" followed by a comma, in HashMap iteration
			// order. For example, a map holding sort=2, fixed=" " and non=1 gives
			// {"sort":"2","fixed":" ","non":"1"}, with the pairs in whatever order the map
			// iterates.
			String json = "{";
			Set<?> keySet = hashMap.entrySet();
			for (java.util.Iterator<?> iterator = keySet.iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				json += "\"" + entry.getKey() + "\"";
				json += ":";
				json += "\"" + entry.getValue() + "\"";
				json += ",";
			}
			// Cuts the trailing comma. The map must not be empty: with no comma, lastIndexOf
			// returns -1 and substring throws, which is why getAddList checks isEmpty first.
			json = json.substring(0, json.lastIndexOf(","));
			return json += "}";//结尾少加一个"}"
		}

		/**
		 * 输出JSON
		 *
		 * @param response
		 * @param json
		 */
		public void outJson(HttpResponse response, String json) {
			//设置不缓存
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache, must-revalidate");
			response.setHeader("Pragma", "no-cache");

		}

		/**
		 * LIST 转JSON数据
		 * @param list 传进来的数组列表
		 * @param httpServletResponse
		 */
		public void toJson(List<?> list, HttpResponse httpServletResponse) {
			HashmapToJson classunity = new HashmapToJson();
			// Joins the JSON object of each list element with commas between them, so a two-map
			// list gives [{...},{...}] and an empty list gives []. Each element is cast to
			// HashMap<String, String> and must be non-empty, as hashMapToJson requires.
			String json = "[";
			for(int i = 0; i < list.size(); i++) {
				if(i != 0) {//此处少加一个","号
					json += ",";
				}
				HashMap<String, String> hashMap = (HashMap<String, String>) list.get(i);
				//自动在循环中拼接
				json += HashmapToJson.hashMapToJson(hashMap);
			}
			json += "]";//结尾少加一个"]"号
			classunity.outJson(httpServletResponse, json);
		}

	}

	/**
	 * Checks the partner box of a coverage. Values 1 to 5 check cdw box 1 to 5, values 11 to 55
	 * check item box 1 to 5, and other values do nothing. setChecked fires onCheck only when the
	 * state changes, so the two handlers calling each other stop after one round. For example,
	 * checking item 1 checks cdw 1, whose handler calls controlCheckView(11) on an item box that
	 * is already checked, and the chain ends there.
	 */
	public void controlCheckView(int index) {
		switch (index) {
			case 11:
				cb_item_mark_1.setChecked(true);//商业险_第三方责任险
				break;
			case 22:
				cb_item_mark_2.setChecked(true);
				break;
			case 33:
				cb_item_mark_3.setChecked(true);
				break;
			case 44:
				cb_item_mark_4.setChecked(true);
				break;
			case 55:
				cb_item_mark_5.setChecked(true);
				break;
			case 1:
				cb_cdw_1.setChecked(true);//商业险_第三方责任险
				break;
			case 2:
				cb_cdw_2.setChecked(true);
				break;
			case 3:
				cb_cdw_3.setChecked(true);
				break;
			case 4:
				cb_cdw_4.setChecked(true);
				break;
			case 5:
				cb_cdw_5.setChecked(true);
				break;

			default:
				break;
		}

	}
	
	/**
	 * Unchecks a cdw box: both 1 to 5 and 11 to 55 target cdw box 1 to 5. Unchecking a cdw box
	 * therefore never unchecks its item box, while unchecking an item box also clears its cdw box.
	 * Other values do nothing.
	 */
	public void controlUncheckView(int index) {
		switch (index) {
			case 11:
				cb_cdw_1.setChecked(false);//商业险_第三方责任险
				break;
			case 22:
				cb_cdw_2.setChecked(false);
				break;
			case 33:
				cb_cdw_3.setChecked(false);
				break;
			case 44:
				cb_cdw_4.setChecked(false);
				break;
			case 55:
				cb_cdw_5.setChecked(false);
				break;
			case 1:
				cb_cdw_1.setChecked(false);//商业险_第三方责任险
				break;
			case 2:
				cb_cdw_2.setChecked(false);
				break;
			case 3:
				cb_cdw_3.setChecked(false);
				break;
			case 4:
				cb_cdw_4.setChecked(false);
				break;
			case 5:
				cb_cdw_5.setChecked(false);
				break;

			default:
				break;
		}

	}
	
	/*
	 * 点击选框，激活保险
	 */
	public CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Dispatches on the id of the box that changed. Item boxes own their coverage map:
			// checking writes sort and fixed, plus non=0 for coverages 0 and 6 to 8, and
			// unchecking clears the map. Cdw boxes 1 to 5 write only the non entry, "1" or "0",
			// into the matching map.
			switch (buttonView.getId()) {
				
				case R.id.v_mark_one:
					if (isChecked) {
						coveragelist_0.put("sort", "0");
						coveragelist_0.put("fixed", " ");
						coveragelist_0.put("non", "0");
					}else{
						coveragelist_0.clear();
					}
				break;
				
				case R.id.cb_item_mark_1:
					if (isChecked) {
						// This also checks cdw 1, whose handler puts non=1 into this map before
						// sort and fixed are added below, so a freshly checked item 1 ends with
						// sort=1, fixed and non=1.
						controlCheckView(1);
						coveragelist_1.put("sort", "1");
						// Uses the default 50万 while the label still shows it; otherwise uses
						// newName_1, the last amount confirmed in AlertDialog(1).
						if (tv_thousand_1.getText().equals("50万")) {
							coveragelist_1.put("fixed", "50万");
						}else {
							coveragelist_1.put("fixed", newName_1);
						}
						
					}else{
						// Unchecking cdw 1 here fires its handler, which writes non=0. The clear
						// that follows runs after that, so the map ends empty and getAddList skips
						// it.
						controlUncheckView(1);
						coveragelist_1.clear();
					}
				break;
				
				case R.id.cb_item_mark_2:
					if (isChecked) {
						controlCheckView(2);
						coveragelist_2.put("sort", "2");
						coveragelist_2.put("fixed", " ");
					}else{
						controlUncheckView(2);
						coveragelist_2.clear();
					}
				break;
				
				case R.id.cb_item_mark_3:
					if (isChecked) {
						controlCheckView(3);

						coveragelist_3.put("sort", "3");
						coveragelist_3.put("fixed", " ");
					}else{
						controlUncheckView(3);
						coveragelist_3.clear();
					}
				break;
				
				case R.id.cb_item_mark_4:
					if (isChecked) {
						controlCheckView(4);

						coveragelist_4.put("sort", "4");
						coveragelist_4.put("fixed", " ");
					}else{
						controlUncheckView(4);
						coveragelist_4.clear();
					}
				break;
				
				case R.id.cb_item_mark_5:
					if (isChecked) {
						controlCheckView(5);

						coveragelist_5.put("sort", "5");
						coveragelist_5.put("fixed", " ");
					}else{
						controlUncheckView(5);
						coveragelist_5.clear();
					}
				break;
				
				case R.id.cb_item_mark_6:
					if (isChecked) {				
						coveragelist_6.put("sort", "6");
						coveragelist_6.put("non", "0");
						// 国产 is the default label set in createSuccessView; any other text means
						// AlertDialog(6) was confirmed and newName_6 holds the choice.
						if (tv_thousand_6.getText().equals("国产")) {	
							coveragelist_6.put("fixed", "国产");
						}else {
							coveragelist_6.put("fixed", newName_6);
						}
						
					}else{
						coveragelist_6.clear();
					}
				break;
				
				case R.id.cb_item_mark_7:
					if (isChecked) {				
						coveragelist_7.put("sort", "7");
						coveragelist_7.put("non", "0");
						coveragelist_7.put("fixed", " ");
					}else{
						coveragelist_7.clear();
					}
				break;
				
				case R.id.cb_item_mark_8:
					if (isChecked) {				
						coveragelist_8.put("sort", "8");
						coveragelist_8.put("non", "0");
						// Same rule as coverage 6, with 1万 as the default and newName_8 as the
						// confirmed choice.
						if (tv_thousand_8.getText().equals("1万")) {	
							coveragelist_8.put("fixed", "1万");
						}else {
							coveragelist_8.put("fixed", newName_8);
						}
						
					}else{
						coveragelist_8.clear();
					}
				break;
				
				case R.id.cb_cdw_1:
					if (isChecked) {
						controlCheckView(11);
						// If item 1 was off, controlCheckView(11) checks it first, and its handler
						// fills sort and fixed before this line adds non=1.
						coveragelist_1.put("non", "1");
					}else{
						controlUncheckView(11);
						// The item stays checked and keeps its other entries, with non reset to 0.
						// When the item itself is being unchecked, its handler clears the map
						// right after this.
						coveragelist_1.put("non", "0");
					}
				break;
				
				case R.id.cb_cdw_2:
					if (isChecked) {
						controlCheckView(22);
						coveragelist_2.put("non", "1");
					}else{
						controlUncheckView(22);
						coveragelist_2.put("non", "0");
					}
				break;
				
				case R.id.cb_cdw_3:
					if (isChecked) {
						controlCheckView(33);
						coveragelist_3.put("non", "1");
					}else{
						controlUncheckView(33);
						coveragelist_3.put("non", "0");
					}
				break;
				
				case R.id.cb_cdw_4:
					if (isChecked) {
						controlCheckView(44);
						coveragelist_4.put("non", "1");
					}else{
						controlUncheckView(44);
						coveragelist_4.put("non", "0");
					}
				break;
				
				case R.id.cb_cdw_5:
					if (isChecked) {
						controlCheckView(55);
						coveragelist_5.put("non", "1");
					}else{
						controlUncheckView(55);
						coveragelist_5.put("non", "0");
					}
				break;

				default:
				break;
			}
			
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Submitting needs at least one item box or v_mark_one checked. The cdw boxes aren't
			// tested on their own, but checking one also checks its item box.
			if (!v_mark_one.isChecked() && !cb_item_mark_1.isChecked() && !cb_item_mark_2.isChecked()
					&& !cb_item_mark_3.isChecked() && !cb_item_mark_4.isChecked() && !cb_item_mark_5.isChecked()
					&& !cb_item_mark_6.isChecked() && !cb_item_mark_7.isChecked() && !cb_item_mark_8.isChecked())
			{
				alertDialog = new AlertDialog.Builder(this)  
				.setTitle("提示")  
				.setMessage("请先选择险种")  
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}  
				})//设置确定按钮  
				.create(); //创建对话框 
				alertDialog.show(); //显示对话框 
				
			}
			
			else{
				
				Intent intent = new Intent();
				intent.setClass(this, Home_Car_Insurance_InfoActivity_Parity1.class);
			
				// The longevitys and prices values read in load are passed on unchanged.
				intent.putExtra("longevitys", longevitys);
				intent.putExtra("prices", prices);
				// Must run before the next line, because it replaces coverageList with a list
				// built from the maps' current contents.
				getAddList();
				intent.putExtra("coverageList", coverageList);			

				startActivity(intent);			
			}
			
	
			break;
		case R.id.tv_thousand_1:
			AlertDialog(1);
			break;
		case R.id.tv_thousand_6:
			AlertDialog(6);
			break;
		case R.id.tv_thousand_8:
			AlertDialog(8);
			break;
		case R.id.iv_back:				
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a single-choice dialog for the amount of coverage 1, 6 or 8; any other index shows
	 * nothing. The list opens with its first entry selected, so selectedPriceIndex is reset to 0
	 * to match. Confirming without tapping an entry therefore picks arrayPrice[0], for example 5万
	 * for coverage 1, even when the label showed 50万.
	 */
	public void AlertDialog(int index) {
		// 每个对话框默认选中第一项
		selectedPriceIndex = 0;
		//第三者责任险
		if (index ==1 ) {
			final String arrayPrice[] = {"5万", "10万", "15万", "20万", "30万", "50万", "100万"};
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("第三方责任险")
			.setSingleChoiceItems(arrayPrice, 0, new DialogInterface.OnClickListener()		
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
					// Tapping an entry only records its index; nothing else changes until the user
					// confirms.
					selectedPriceIndex = which;					
				}
				
			})
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming always updates newName_1 and the label, but updates the fixed
					// entry only when item 1 is already checked. If item 1 is checked later,
					// onCheck picks up newName_1 because the label no longer reads 50万, unless 50万
					// itself was chosen, which gives the same value.
					newName_1 = arrayPrice[selectedPriceIndex];		

					tv_thousand_1.setText(newName_1);
					if (coveragelist_1.containsKey("fixed")) {
						coveragelist_1.remove("fixed");
						coveragelist_1.put("fixed", newName_1);
					}
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).create();
			alertDialog.show();
		}
		
		//风挡玻璃
		if (index == 6) {
			final String arrayPrice[] = {"国产","进口"};
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("玻璃单独险")
			.setSingleChoiceItems(arrayPrice, 0, new DialogInterface.OnClickListener()		
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{					
					selectedPriceIndex = which;		

				}
			})
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same flow as coverage 1: newName_6 and the label always change, and the map
					// changes only if item 6 is checked.
					newName_6 = arrayPrice[selectedPriceIndex];
					tv_thousand_6.setText(newName_6);	
					if (coveragelist_6.containsKey("fixed")) {
						coveragelist_6.remove("fixed");
						coveragelist_6.put("fixed", newName_6);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).create();
			alertDialog.show();
		}
		
		if (index == 8) {
			// The label's default of 1万 is the third entry, but the list still opens with 2000
			// selected.
			final String arrayPrice[] = {"2000","5000","1万", "2万"};
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("车身划痕险")
			.setSingleChoiceItems(arrayPrice, 0, new DialogInterface.OnClickListener()		
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					selectedPriceIndex = which;		

				}
			})
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same flow as coverages 1 and 6, keyed on item 8.
					newName_8 = arrayPrice[selectedPriceIndex];
					tv_thousand_8.setText(newName_8);
					if (coveragelist_8.containsKey("fixed")) {
						coveragelist_8.remove("fixed");
						coveragelist_8.put("fixed", newName_8);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).create();
			alertDialog.show();
		}
		
	}

	@Override
	protected View createSuccessView() {
		
		// Each view is looked up in the inflated layout through ViewUtils and kept in a field for
		// the listeners to use.
		inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info);
		iv_back = (ImageView)ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_description = (TextView)ViewUtils.findViewById(inflate, R.id.tv_description);
		tv_title_one = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_one);
		v_mark_one = (CheckBox)ViewUtils.findViewById(inflate, R.id.v_mark_one);

		tv_title_two = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_two);
		tv_title_1 = (TextView)ViewUtils.findViewById(inflate, R.id.cb_cdw_1);
		cb_cdw_1 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_cdw_1);
		tv_thousand_1 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_thousand_1);
		cb_item_mark_1 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_1);
		llaiout_bussiness1 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness1);

		tv_title_2 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_2);
		cb_cdw_2 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_cdw_2);
		cb_item_mark_2 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_2);
		llaiout_bussiness2 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness2);

		tv_title_3 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_3);
		cb_cdw_3 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_cdw_3);
		cb_item_mark_3 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_3);
		llaiout_bussiness3 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness3);

		tv_title_4 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_4);
		cb_cdw_4 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_cdw_4);
		cb_item_mark_4 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_4);
		llaiout_bussiness4 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness4);

		tv_title_5 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_5);
		cb_cdw_5 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_cdw_5);
		cb_item_mark_5 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_5);
		llaiout_bussiness5 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness5);

		tv_title_6 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_6);
		tv_thousand_6 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_thousand_6);
		cb_item_mark_6 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_6);
		llaiout_bussiness6 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness6);

		tv_title_7 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_7);
		cb_item_mark_7 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_7);
		llaiout_bussiness7 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness7);

		tv_title_8 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_title_8);
		tv_thousand_8 = (TextView)ViewUtils.findViewById(inflate, R.id.tv_thousand_8);
		cb_item_mark_8 = (CheckBox)ViewUtils.findViewById(inflate, R.id.cb_item_mark_8);
		llaiout_bussiness8 = (LinearLayout)ViewUtils.findViewById(inflate, R.id.llaiout_bussiness8);
		btn_submit = (Button)ViewUtils.findViewById(inflate, R.id.btn_submit);
		
		// The activity handles clicks on back, submit and the three amount labels, while all
		// fourteen checkboxes share the single onCheck listener.
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_thousand_1.setOnClickListener(this);
		tv_thousand_6.setOnClickListener(this);
		tv_thousand_8.setOnClickListener(this);		
		v_mark_one.setOnCheckedChangeListener(onCheck);
		cb_cdw_1.setOnCheckedChangeListener(onCheck);
		cb_cdw_2.setOnCheckedChangeListener(onCheck);
		cb_cdw_3.setOnCheckedChangeListener(onCheck);
		cb_cdw_4.setOnCheckedChangeListener(onCheck);
		cb_cdw_5.setOnCheckedChangeListener(onCheck);
		
		cb_item_mark_1.setOnCheckedChangeListener(onCheck);
		cb_item_mark_2.setOnCheckedChangeListener(onCheck);
		cb_item_mark_3.setOnCheckedChangeListener(onCheck);
		cb_item_mark_4.setOnCheckedChangeListener(onCheck);
		cb_item_mark_5.setOnCheckedChangeListener(onCheck);
		cb_item_mark_6.setOnCheckedChangeListener(onCheck);
		cb_item_mark_7.setOnCheckedChangeListener(onCheck);
		cb_item_mark_8.setOnCheckedChangeListener(onCheck);	
		
		// These defaults are the texts onCheck compares against to choose between the default
		// amount and newName_1, newName_6 or newName_8.
		tv_thousand_1.setText("50万");
		tv_thousand_6.setText("国产");
		tv_thousand_8.setText("1万");
		
		// onCheck writes into these maps with no null check, so they must exist before the user
		// toggles any box.
		coveragelist_0  = new HashMap<String,String>();
		coveragelist_1  = new HashMap<String,String>();
		coveragelist_2  = new HashMap<String,String>();
		coveragelist_3  = new HashMap<String,String>();
		coveragelist_4  = new HashMap<String,String>();
		coveragelist_5  = new HashMap<String,String>();
		coveragelist_6  = new HashMap<String,String>();
		coveragelist_7  = new HashMap<String,String>();
		coveragelist_8  = new HashMap<String,String>();
		
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// Reads the longevitys and prices extras for onClick to forward. A missing extra leaves
		// its field null, and the result is always SUCCESS.
		Intent intent = getIntent();
		longevitys = intent.getStringExtra("longevitys");
		prices = intent.getStringExtra("prices");

		return LoadingPager.LoadResult.SUCCESS;
	}
	
}
