/*
 * Shows a confirmation screen for a car insurance order and decides which screen comes next.
 * load() copies the order values from the starting intent into fields and calls getData().
 * getData() fetches the user's car record through MY_Model.MY044() and parses the first car into
 * hMap, front and reverses. createSuccessView() then binds the views, and getView() fills them
 * from those fields. Tapping the confirm button runs getData() again on a new thread and posts the
 * outcome to handler, which shows an error toast or calls alertDialog() on the main thread.
 * success, message, front and reverses are written on that worker thread and read on the main
 * thread.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" }) public class Home_Car_Insurance_InfoActivity_ConfirmOrder
  extends BaseActivity
  implements View.OnClickListener
{
  Button btn_check;
  CheckBox cb_mark;
  String companyName;
  String company_name;
  // Full image URL: the http_path string resource followed by the server's front value. It stays
  // null until a response carries a non-empty value; reverses works the same way.
  String front;
  // Display values taken from the first car in the response, keyed registerCarId, car_num,
  // businessInsuranceDate, insuranceStrongDate, front and reverses. Each getData() call builds a
  // new map.
  HashMap<String, String> hMap;
  View inflate;
  ArrayList<String> insuranceList;
  ArrayList<String> insurance_List;
  Intent intent;
  ImageView iv_back;
  ArrayList<String> list;
  // Text of the message field from the last parsed response, appended to the failure toast.
  String message;
  String originalPrice;
  String original_Price;
  String registerCarId;
  String reverses;
  // Outcome of the most recent getData() call, written by load() and by runnable.
  Boolean success;
  String totalPrice;
  String total_Price;
  String total_businessPrice;
  String totalbusinessPrice;
  TextView tv_car_b_date;
  TextView tv_car_city;
  TextView tv_car_num;
  TextView tv_car_parity;
  TextView tv_car_price;
  TextView tv_car_t_date;
  TextView tv_service_terms;
  // The message codes that runnable sends and handler switches on, matching its case labels 10 and
  // 13.
  final int HANDLE_TYPE = 10;
  final int HANDLE_ERROR = 13;
  Dialog alertDialog;
  @SuppressLint({"HandlerLeak"})
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // Re-enables the button that onClick disabled, whichever code arrives, so a failed attempt
      // can be retried.
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.btn_check.setEnabled(true);
      switch (msg.what)
      {
      default: 
        return;
      case 10: 
        Home_Car_Insurance_InfoActivity_ConfirmOrder.this.alertDialog();
        return;
      case 13: 
        // An empty fetch does not update message, so the toast shows the value left by an earlier
        // call.
        Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmOrder.this.getApplicationContext(), "网络获取失败\n" + message, 0).show();
        return;
      }
    }
  };
  Runnable runnable = new Runnable()
  {
    public void run()
    {
      // Runs on the worker thread started by onClick; only the Message crosses to the main thread,
      // where handler acts on it.
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.success = Home_Car_Insurance_InfoActivity_ConfirmOrder.this.getData();
      Message resultMessage = Home_Car_Insurance_InfoActivity_ConfirmOrder.this.handler.obtainMessage();
      if (Home_Car_Insurance_InfoActivity_ConfirmOrder.this.success.booleanValue())
      {
        resultMessage.what = 10;
        Home_Car_Insurance_InfoActivity_ConfirmOrder.this.handler.sendMessage(resultMessage);
        return;
      }
      resultMessage.what = 13;
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.handler.sendMessage(resultMessage);
    }
  };
  
  // Continues the order only when both image URLs front and reverses are set. If either is empty,
  // it shows a dialog whose button opens Home_Car_InsuranceActivity_Update instead.
  private void alertDialog()
  {
    if (!TextUtils.isEmpty(this.front))
    {
      if (TextUtils.isEmpty(this.reverses))
      {
        this.alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请先到(我的修改)上传行车证件照").setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent = new Intent();
            Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent.setClass(Home_Car_Insurance_InfoActivity_ConfirmOrder.this, Home_Car_InsuranceActivity_Update.class);
            Home_Car_Insurance_InfoActivity_ConfirmOrder.this.startActivity(Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent);
            dialog.dismiss();
          }
        }).create();
        this.alertDialog.show();
        return;
      }
    }
    else
    {
      this.alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请先到(我的修改)上传行车证件照").setPositiveButton("确认", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent = new Intent();
          Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent.setClass(Home_Car_Insurance_InfoActivity_ConfirmOrder.this, Home_Car_InsuranceActivity_Update.class);
          Home_Car_Insurance_InfoActivity_ConfirmOrder.this.startActivity(Home_Car_Insurance_InfoActivity_ConfirmOrder.this.intent);
          dialog.dismiss();
        }
      }).create();
      this.alertDialog.show();
      return;
    }
    // Reached only when front and reverses are both non-empty; passes the order values that
    // getData() copied.
    this.intent = new Intent();
    this.intent.setClass(this, Home_Car_Insurance_InfoActivity_ConfirmAddress.class);
    this.intent.putExtra("company_name", this.company_name);
    this.intent.putExtra("total_Price", this.total_Price);
    this.intent.putExtra("original_Price", this.original_Price);
    this.intent.putExtra("total_businessPrice", this.total_businessPrice);
    this.intent.putExtra("insurance_List", this.insurance_List);
    startActivity(this.intent);
  }
  
  // Returns false when the fetch gives an empty string or when org.json throws JSONException, for
  // example for a missing key, a non-boolean success value or an empty carList. Otherwise it
  // returns the response's own success flag, so a well-formed response with success false also
  // fails.
  private Boolean getData()
  {
    try
    {
      MY_Model model = new MY_Model(this);
      // The order values are copied before the network call, so they are set even when the fetch
      // fails.
      this.company_name = this.companyName;
      this.total_Price = this.totalPrice;
      this.original_Price = this.originalPrice;
      this.total_businessPrice = this.totalbusinessPrice;
      this.insurance_List = this.insuranceList;
      String result = model.MY044();
      if (TextUtils.isEmpty(result))
      {
        return Boolean.valueOf(false);
      }
      JSONObject object = new JSONObject(result);
      this.message = object.getString("message");
      this.success = Boolean.valueOf(object.getBoolean("success"));
      // Only the first car in carList is used.
      JSONObject car = object.getJSONArray("carList").getJSONObject(0);
      this.hMap = new HashMap<String, String>();
      this.hMap.put("registerCarId", car.getString("id"));
      this.hMap.put("car_num", car.getString("carNo"));
      // dates are shown as their first 10 characters (yyyy-MM-dd); a shorter value is stored as null
      if ((car.getString("businessDate") == null) || (car.getString("businessDate").equals("")) || (car.getString("businessDate").length() < 10)) {
        this.hMap.put("businessInsuranceDate", null);
      } else {
        this.hMap.put("businessInsuranceDate", car.getString("businessDate").substring(0, 10));
      }
      if ((car.getString("strongDate") == null) || (car.getString("strongDate").equals("")) || (car.getString("strongDate").length() < 10)) {
        this.hMap.put("insuranceStrongDate", null);
      } else {
        this.hMap.put("insuranceStrongDate", car.getString("strongDate").substring(0, 10));
      }
      // front and reverses are assigned only for non-empty values and never cleared here, so a
      // later response with an empty value keeps the URL from an earlier call.
      if (!TextUtils.isEmpty(car.getString("front")))
      {
        this.hMap.put("front", car.getString("front"));
        this.front = (getString(R.string.http_path) + car.getString("front"));
      }
      else
      {
        this.hMap.put("front", "");
      }
      if (!TextUtils.isEmpty(car.getString("reverses")))
      {
        this.hMap.put("reverses", car.getString("reverses"));
        this.reverses = (getString(R.string.http_path) + car.getString("reverses"));
      }
      else
      {
        this.hMap.put("reverses", "");
      }
      // This is the server's flag, already stored in the field above.
      return this.success;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      Log.e("error", e.getMessage());
    }
    return Boolean.valueOf(false);
  }
  
  // Fills the views from hMap and the order fields. It relies on a successful getData(), because
  // load() only reports SUCCESS after hMap has been built.
  private void getView()
  {
    this.registerCarId = ((String)this.hMap.get("registerCarId"));
    this.cb_mark.setChecked(true);
    this.tv_car_num.setText((CharSequence)this.hMap.get("car_num"));
    this.tv_car_parity.setText(this.company_name);
    this.tv_car_t_date.setText((CharSequence)this.hMap.get("insuranceStrongDate"));
    this.tv_car_b_date.setText((CharSequence)this.hMap.get("businessInsuranceDate"));
    this.tv_car_price.setText(this.total_Price);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.iv_back: 
      finish();
      return;
    case R.id.btn_check: 
      // Each tap starts a new thread that fetches the data again before deciding which screen to
      // show. The button stays disabled until handler receives that thread's result.
      view.setEnabled(false);
      new Thread(this.runnable).start();
      return;
    case R.id.tv_service_terms: 
      this.intent = new Intent();
      this.intent.setClass(this, Home_Car_Insurance_Service_Terms.class);
      startActivity(this.intent);
      return;
    }
  }
  
  // Inflates the layout, finds each view, and attaches the click listener to the back icon, the
  // confirm button and the terms text.
  protected View createSuccessView()
  {
    this.inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_confirm_order);
    this.iv_back = ((ImageView)ViewUtils.findViewById(this.inflate, R.id.iv_back));
    this.tv_car_num = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_car_num));
    this.tv_car_parity = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_car_parity));
    this.tv_car_t_date = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_car_t_date));
    this.tv_car_b_date = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_car_b_date));
    this.tv_car_price = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_car_price));
    this.btn_check = ((Button)ViewUtils.findViewById(this.inflate, R.id.btn_check));
    this.cb_mark = ((CheckBox)ViewUtils.findViewById(this.inflate, R.id.cb_mark));
    this.tv_service_terms = ((TextView)ViewUtils.findViewById(this.inflate, R.id.tv_service_terms));
    this.iv_back.setOnClickListener(this);
    this.btn_check.setOnClickListener(this);
    this.tv_service_terms.setOnClickListener(this);
    this.cb_mark.setOnCheckedChangeListener(this.onCheck);
    // Runs after onCheck is attached, so if checking cb_mark changes its state, the listener also
    // colours btn_check and makes it clickable.
    getView();
    return this.inflate;
  }
  
  // Reads the order extras under the caller's keys, for example totalPrice into totalPrice, which
  // getData() later copies to total_Price. Reports SUCCESS only when getData() returns true.
  protected LoadingPager.LoadResult load()
  {
    Intent startIntent = getIntent();
    this.companyName = startIntent.getStringExtra("company_name");
    this.totalPrice = startIntent.getStringExtra("totalPrice");
    this.originalPrice = startIntent.getStringExtra("originalPrice");
    this.totalbusinessPrice = startIntent.getStringExtra("totalbusinessPrice");
    this.insuranceList = startIntent.getStringArrayListExtra("insuranceList_lists");
    this.success = getData();
    if (this.success.booleanValue()) {
      return LoadingPager.LoadResult.SUCCESS;
    }
    return LoadingPager.LoadResult.ERROR;
  }
  
  // the confirm button is only usable while the terms checkbox is checked
  public CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener()
  {
    // Ignores any view other than cb_mark. CompoundButton only notifies when the state changes, so
    // the setChecked calls below do not fire this listener again.
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
      if (button.getId() != R.id.cb_mark) {
        return;
      }
      if (isChecked)
      {
        Home_Car_Insurance_InfoActivity_ConfirmOrder.this.cb_mark.setChecked(true);
        // When checked, the button gets the deep_orange background and becomes clickable; when
        // unchecked, it gets lbz and is not clickable.
        Home_Car_Insurance_InfoActivity_ConfirmOrder.this.btn_check.setBackgroundDrawable(Home_Car_Insurance_InfoActivity_ConfirmOrder.this.getResources().getDrawable(R.color.deep_orange));
        Home_Car_Insurance_InfoActivity_ConfirmOrder.this.btn_check.setClickable(true);
        return;
      }
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.cb_mark.setChecked(false);
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.btn_check.setBackgroundDrawable(Home_Car_Insurance_InfoActivity_ConfirmOrder.this.getResources().getDrawable(R.color.lbz));
      Home_Car_Insurance_InfoActivity_ConfirmOrder.this.btn_check.setClickable(false);
    }
  };
}
