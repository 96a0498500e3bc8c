/*
 * Collects the car's usage duration and purchase price, checks that neither is empty, and opens
 * Home_Car_Insurance_InfoActivity with them as the longevitys and prices extras. The confirm
 * button becomes unclickable while that screen opens and clickable again in onResume.
 * handle_data() can instead return the same two values to a caller as an OK result.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallero.yangchedou.common.GetSharedData;

public class Home_Car_Insurance_InfoActivity_LongevityPrice
  extends Activity
  implements View.OnClickListener
{
  Button btn_check;
  EditText ed_car_longevity;
  EditText ed_car_price;
  ImageView iv_back;
  String longevitys;
  String message;
  String prices;
  String registerId;
  Boolean success;
  final int HANDLE_TYPE = 10;
  final int HANDLE_ERROR = 13;
  /**
   * On code 10 it shows a success toast and returns the values through handle_data(); on code 13
   * it shows a toast with message.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default: 
        return;
      case 10: 
        Toast.makeText(Home_Car_Insurance_InfoActivity_LongevityPrice.this.getApplicationContext(), "修改成功", 0).show();
        Home_Car_Insurance_InfoActivity_LongevityPrice.this.handle_data();
        return;
      case 13: 
        Toast.makeText(Home_Car_Insurance_InfoActivity_LongevityPrice.this.getApplicationContext(), "网络获取失败\n" + message, 0).show();
        return;
      }
    }
  };
  
  /**
   * Sends the entered values back with RESULT_OK (-1) and closes this screen.
   */
  private void handle_data()
  {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("longevitys", this.longevitys);
    resultIntent.putExtra("prices", this.prices);
    setResult(-1, resultIntent);
    finish();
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
      break;
    }
    // Only the confirm button reaches this point; the back case and any other id return above.
    this.longevitys = this.ed_car_longevity.getText().toString();
    this.prices = this.ed_car_price.getText().toString();
    if (TextUtils.isEmpty(this.longevitys))
    {
      Toast.makeText(getApplicationContext(), "请填写车辆使用时长", 0).show();
      return;
    }
    if (TextUtils.isEmpty(this.prices))
    {
      Toast.makeText(getApplicationContext(), "请填写车辆购买价格", 0).show();
      return;
    }
    // Blocks repeat taps until onResume runs again on return.
    this.btn_check.setClickable(false);
    Intent nextIntent = new Intent();
    nextIntent.setClass(this, Home_Car_Insurance_InfoActivity.class);
    nextIntent.putExtra("longevitys", this.longevitys);
    nextIntent.putExtra("prices", this.prices);
    startActivity(nextIntent);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.activity_home_car_insurance_info_activity_longevity_price);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    this.ed_car_longevity = ((EditText)findViewById(R.id.ed_car_longevity));
    this.ed_car_price = ((EditText)findViewById(R.id.ed_car_price));
    this.btn_check = ((Button)findViewById(R.id.btn_check));
    // Falls back to an empty string when no value is stored.
    this.registerId = GetSharedData.GetData(this, "registerId", "");
    this.iv_back.setOnClickListener(this);
    this.btn_check.setOnClickListener(this);
  }
  
  // Back from the next screen makes the button usable again.
  protected void onResume()
  {
    super.onResume();
    this.btn_check.setClickable(true);
  }
}
