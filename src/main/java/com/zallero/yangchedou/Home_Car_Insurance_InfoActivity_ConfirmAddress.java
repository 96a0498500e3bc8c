/*
 * Collects a recipient's name, phone, ID card number and four-part address for an insurance order,
 * and submits them with the quote details passed in by the previous screen. load copies the quote
 * extras from the launching Intent into fields, and createSuccessView inflates the form and wires
 * the back button, the confirm button and the keyboard-dismiss area to onClick. A confirm click
 * that passes the empty-field checks disables the button and starts runnable on a new thread.
 * getData sends the order through MY_Model.MY045 and parses the JSON reply. handler then runs on
 * the UI thread and either shows the failure message or opens Home_Car_InsuranceActivity.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 确认收件地址
 * @FileName: Home_Car_Insurance_InfoActivity_ConfirmAddress.java
 */
@SuppressLint("HandlerLeak")
public class Home_Car_Insurance_InfoActivity_ConfirmAddress extends BaseActivity
        implements View.OnClickListener {

    View inflate;
    ImageView iv_back;          //返回
    EditText et_name;           //收件人姓名
    EditText et_phone;          //收件人手机号码
    EditText et_idcard;         //收件人身份证
    EditText et_province;       //收件人省份
    EditText et_city;           //收件人城市
    EditText et_region;         //收件人所属区域
    EditText et_address;        //收件人详细地址
    Button btn_confirm;         //确认
    RelativeLayout rlayout_close;  //关闭软键盘

    String recipients;          //收件人名称
    String phone;               //收件人手机号码
    String idcard;              //收件人身份证
    String province;            //收件人省份
    String city;                //收件人城市
    String region;              //收件人所属区域
    String addressDetail;       //收件人详细地址
    /**
     * Built in getData from province, city, region and the detail address, joined with commas.
     */
    String address;             //整条收货信息


    ProgressDialog proDialog;//进度条
    JSONObject obj;
    String tn;
    String cname;               //保险公司名
    String cprice;              //实际价格
    String cprices;             //原价/直减
    String businessinsurance;    //商业险
    String businessprice;        //商业险价格
    ArrayList<String> list;     //参保的其他保险项目

    Boolean success;            //是否提交订单成功
    String message;             //后台请求信息反馈
    final int HANDLE_TYPE = 10;            //发送请求有成功返回状态码
    final int HANDLE_ERROR = 13;           //发送请求错误返回状态码
    /**
     * These five fields are filled from the launching Intent in load; any extra that is absent
     * stays null, since getStringExtra and getStringArrayListExtra return null for missing keys.
     */
    String company_name;        //公司名称
    String total_Price;         //实际售价
    String original_Price;      //原价
    String total_businessPrice; //商业险价格
    ArrayList<String> insurance_List;  //参保的其他保险项目内容

    Intent intent;                  //页面跳转传参

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_close:    //隐藏虚拟键盘
                hintKbTwo();
                break;

            case R.id.iv_back:        //返回
                finish();
                break;
            case R.id.btn_confirm:   //确认
                //获取文本框内容
                recipients = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                idcard = et_idcard.getText().toString().trim();
                province = et_province.getText().toString().trim();
                city = et_city.getText().toString().trim();
                region = et_region.getText().toString().trim();
                addressDetail = et_address.getText().toString().trim();
                // Checks run in form order and stop at the first empty field, so each click shows
                // at most one toast. Only emptiness is tested; phone and ID card text are passed
                // on as typed, apart from trimming.
                if (TextUtils.isEmpty(recipients)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u4eba\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idcard)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u9009\u62e9\u6536\u4ef6\u4eba\u8eab\u4efd\u8bc1\u53f7", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(province)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u7701\u4efd", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(city)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u57ce\u5e02", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(region)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u6240\u5c5e\u533a\u57df", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressDetail)) {
                    Toast.makeText(Home_Car_Insurance_InfoActivity_ConfirmAddress.this, "\u8bf7\u586b\u5199\u6536\u4ef6\u8be6\u7ec6\u5730\u5740", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling confirm before the thread starts keeps a second order from being
                    // submitted while the first is pending; handler enables it again for either
                    // outcome.
                    btn_confirm.setEnabled(false);
                    new Thread(runnable).start(); //提交订单

                }

                break;
            default:
                break;
        }
    }

    /**
     * @Description: 隐藏虚拟键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view has focus with a
        // window token; otherwise the click does nothing. HIDE_NOT_ALWAYS leaves a keyboard open
        // that was shown with SHOW_FORCED.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * @Description: 获取控件
     */
    @Override
    protected View createSuccessView() {
        // Inflates the form once and looks up every view inside that root; the root is returned to
        // the base class, and the listeners set below all route to onClick.
        inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_confirm_address);
        //获取控件
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        et_name = (EditText) ViewUtils.findViewById(inflate, R.id.et_name);
        et_phone = (EditText) ViewUtils.findViewById(inflate, R.id.et_phone);
        et_idcard = (EditText) ViewUtils.findViewById(inflate, R.id.et_idcard);
        et_province = (EditText) ViewUtils.findViewById(inflate, R.id.et_province);
        et_city = (EditText) ViewUtils.findViewById(inflate, R.id.et_city);
        et_region = (EditText) ViewUtils.findViewById(inflate, R.id.et_region);
        et_address = (EditText) ViewUtils.findViewById(inflate, R.id.et_address);

        btn_confirm = (Button) ViewUtils.findViewById(inflate, R.id.btn_confirm);

        rlayout_close = (RelativeLayout) ViewUtils.findViewById(inflate, R.id.rlayout_close);

        //事件监听
        iv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        rlayout_close.setOnClickListener(this);

        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // Reads the quote chosen on the previous screen and returns SUCCESS whether or not the
        // extras exist, so a missing extra surfaces later as a null argument in getData.
        Intent intent = getIntent();
        company_name = intent.getStringExtra("company_name");
        total_Price = intent.getStringExtra("total_Price");
        original_Price = intent.getStringExtra("original_Price");
        total_businessPrice = intent.getStringExtra("total_businessPrice");
        insurance_List = intent.getStringArrayListExtra("insurance_List");

        return LoadingPager.LoadResult.SUCCESS;
    }

    /**
     * @Description: 获取提交订单信息
     */
    private Boolean getData() {

        try {
            MY_Model model = new MY_Model(Home_Car_Insurance_InfoActivity_ConfirmAddress.this);
            // Copies the intent values into the names passed to MY045: cprice takes the actual
            // price and cprices the original price.
            cname = company_name;
            cprice = total_Price;
            cprices = original_Price;
            businessinsurance = "\u5546\u4e1a\u9669";
            // TextUtils.isEmpty treats null as empty, so an absent or empty business-insurance
            // price is sent as the string "0".
            if (TextUtils.isEmpty(total_businessPrice)) {
                businessprice = "" + 0;
            } else {
                businessprice = total_businessPrice;
            }
            list = insurance_List;
            // Joins the four trimmed parts with commas, so parts P, C, R and D become P,C,R,D; the
            // validation in onClick ensures none of them is empty.
            address = province + "," + city + "," + region + "," + addressDetail;
            // Runs on the worker thread started from onClick; the recipient fields it reads were
            // assigned on the UI thread before Thread.start, which makes them visible here.
            String result = model.MY045(cname, cprice, cprices,
                    businessinsurance, businessprice, list,
                    recipients,
                    address,
                    idcard,
                    phone
            );
            // An empty or null reply returns false before message is set, so the error toast shows
            // any message left from an earlier reply.
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject obj = new JSONObject(result);

            // message is read before success, so a reply that has a message but no success key
            // still updates the toast text, while getBoolean's JSONException makes the method
            // return false.
            message = obj.getString("message");
            success = obj.getBoolean("success");
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return false;
    }

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Re-enabling before the switch lets the button work again after either outcome, and
            // after any other message code as well.
            btn_confirm.setEnabled(true);
            switch (msg.what) {
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u83b7\u53d6\u5931\u8d25\n" + message,
                            Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_TYPE:
                    intent=new Intent();
                    intent.setClass(Home_Car_Insurance_InfoActivity_ConfirmAddress.this,Home_Car_InsuranceActivity.class);
                    // If Home_Car_InsuranceActivity is already in the task, CLEAR_TOP closes every
                    // activity above it, this one included, and brings that instance forward. If
                    // it is not in the task, a new instance starts and this screen stays beneath
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stores the boolean result in success, which getData has also just set, then maps
            // true to HANDLE_TYPE and false to HANDLE_ERROR for handler.
            success = getData();
            // 声明一个Message
            android.os.Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_TYPE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            // 通知主线程更新数据
            handler.sendMessage(msg);
        }
    };

}
