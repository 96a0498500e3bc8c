/*
 * Shows one order, lets the user complete delivery or shop-appointment details, uploads them, and
 * then starts a payment. `init` reads `orderCode`, `businessId` and `total_price` from the
 * launching intent and runs `HP083` on a thread pool. Every background task posts a `Message` to
 * the single `handler`, which first dismisses the loading dialog and then branches on `what`.
 * Submitting runs `MY004_3` through `runnable_updata`. The dialog that follows sends the user to
 * WeChat through `PayUtil` or to the Alipay chain: `HP047`, then `alipayRunnable`, then the
 * `HP0105` status report. Picker and photo results come back through `onActivityResult`, which
 * fills fields such as `carId` and `hasDphPIc` that the submit step reads later.
 */
package com.zallero.yangchedou.xl_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.My_OrderListActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.xl_HP083;
import com.zallero.yangchedou.entity.xl_HP083_order;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.BitmapUtil;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.FileProviderHelper;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.SDCardUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.WechatUtil;
import com.zallero.yangchedou.view.Date_Time_PickerView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_adapter.orderInfoAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.zallero.yangchedou.xl_util.XlDialog_List;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Routes the clicks of every clickable view to `onClick` through `setListener`, and the background
 * results to `handler`.
 */
public class orderInfoActivity extends AllBaseActivity implements View.OnClickListener {


    /**
     * Filled by `orderInfoActivity$$ViewInjector.inject`, which assigns the field directly, so the
     * field must stay package-visible.
     */
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;


    @InjectView(R.id.orderinfo_tv_count)
    TextView orderinfoTvCount;
    @InjectView(R.id.orderinfo_tv_price)
    TextView orderinfoTvPrice;
    @InjectView(R.id.orderinfo_lv)
    MyListView orderinfoLv;
    @InjectView(R.id.rb_custom)
    CheckBox rbCustom;
    @InjectView(R.id.et_lxr)
    EditText etLxr;
    @InjectView(R.id.et_lxdh)
    EditText etLxdh;
    @InjectView(R.id.tv_psdz)
    TextView tvPsdz;
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.et_xxdz)
    EditText etXxdz;
    @InjectView(R.id.rb_exist)
    CheckBox rbExist;
    @InjectView(R.id.exist_company_name)
    TextView existCompanyName;
    @InjectView(R.id.exist_company_address)
    TextView existCompanyAddress;
    @InjectView(R.id.convention_time)
    TextView conventionTime;
    @InjectView(R.id.orderinfo_et_dph)
    EditText orderinfoEtDph;
    @InjectView(R.id.orderinfo_iv_dph)
    ImageView orderinfoIvDph;
    @InjectView(R.id.orderinfo_btn_ljzf)
    Button orderinfoBtnLjzf;
    @InjectView(R.id.scrollView)
    SpringScrollV scrollView;
    @InjectView(R.id.select_car)
    TextView selectCar;


    /**
     * The activity itself, kept so that anonymous listeners and runnables can use it as their
     * Context.
     */
    private Activity oThis;

    /**
     * The index order must match the `showDialog` switch: 0 opens the gallery and 1 opens the
     * camera.
     */
    private String[] items = {"选择本地图片", "拍照"};
    /**
     * Codes for the photo flow: gallery, camera, then crop, whose result `getImageToView` reads.
     * The area and car pickers share request code 1000 instead and are told apart by result code.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int REQUEST_CAMERA = 12;
    /**
     * The camera writes `imageDph.jpg` into DCIM. The cropped bitmap is saved as `Dphimg.jpg`,
     * which `imgUpdata` looks for in DCIM first.
     */
    private static final String IMAGE_FILE_NAME = "imageDph.jpg";
    private static final String DPH_IMAGE_FILE_NAME = "Dphimg.jpg";
    /**
     * Passed to `requestPermissions` when the camera or storage permission is missing.
     */
    public static final int REQUEST_CODE_ASK_TAKEPHOTO = 121;
    public static final int REQUEST_CODE_ASK_PHOTO = 122;

    /**
     * Set to 0 for delivery or 1 for a shop appointment just before `runnable_updata` starts; the
     * same goes for the delivery fields and `orderDate` below.
     */
    private int isOrder;
    /**
     * Replaced in `init` by the intent extra, so it is null when the launcher sent no "orderCode".
     */
    private String orderCode = "";
    private String orderDate;
    private String registerChassis;
    private String deliveryPhone;
    private String deliveryName;
    private String deliveryAddress;

    /**
     * Stays empty until a shop is chosen in the `exist_company_name` dialog. `intent_businessId`
     * is the id sent to `HP083` instead.
     */
    private String businessId = "";
    private String resultStr;
    private String total_price = "";
    private Point mSize;
    private String intent_businessId = "";
    /**
     * Set true only after a cropped or camera bitmap has been shown and saved. It decides whether
     * `imgUpdata` attaches a file.
     */
    private boolean hasDphPIc = false;
    private orderInfoAdapter orderInfoAdapter;
    /**
     * `list_xl_hp083` and the three string lists are filled together in handler case 1, so one
     * dialog position indexes all four.
     */
    private List<xl_HP083> list_xl_hp083 = new ArrayList<>();
    private List<String> list_shopName = new ArrayList<>();
    private List<String> list_shopAddress = new ArrayList<>();
    private List<String> list_shopArea = new ArrayList<>();
    private List<xl_HP083_order.OrderinfoListBean> list_order_info  = new ArrayList<>();


    //支付相关
    String wechat_order_name="";
    /**
     * Static and also copied into the application object in handler case 18, so code outside this
     * activity can read the WeChat order id.
     */
    public static String wechat_order_id;
    String wechat_order_price="";
    String alipay_order_id;
    String alipay_order_name;
    String alipay_order_price;
    String alipay_order_memo="";
    public static String isTens;

    /**
     * Index 0 goes to `PayUtil` and index 1 goes to `AliPay` in the handler case 2 dialog.
     */
    String[] pay_way = {"微信","支付宝"};

    /*微信相关*/
    private PayReq req = new PayReq();
    private IWXAPI api;
    private StringBuffer sb;

    /**
     * Set by `GetPrepayIdTask.onPostExecute` from the parsed unified-order reply.
     */
    Map<String, String> resultunifiedorder;
    /**
     * The seconds timestamp that `genProductArgs` uses as `out_trade_no`; `sendcode` sends it to
     * `HP0108` as well.
     */
    String codesla;
    String pid;
    /**
     * The price in hundredths, computed in handler case 18; for example "12.34" becomes "1234".
     */
    String wechat_price;
    private YangchedouApplication app;

    /*支付宝相关*/
    String tn;
    Long isTen;

    /**
     * `what` codes for `handler`: 12 starts UnionPay, 15 carries the `HP047` reply, 14 carries the
     * Alipay result and 18 carries the `HP048` reply. Codes 1, 2 and 3 are written as literals.
     */
    final int HANDLE_ERROR = 13;
    final int HANDLE_PAY = 12;
    final int HANDLE_TOALIPAY = 15;
    final int HANDLE_ALIPAY = 14;
    final int HANDLE_TOWECHATPAY = 18;

    //支付相关*end


    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        orderCode = getIntent().getStringExtra("orderCode");
        intent_businessId = getIntent().getStringExtra("businessId");
        total_price = getIntent().getStringExtra("total_price");
        // Starts the scroll view at the top when the screen opens.
        scrollView.smoothScrollTo(0, 0);
        barTitleText.setText(getResources().getString(R.string.ddxq));
        barTitleRightIv.setVisibility(View.GONE);
        Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        mSize = new Point();
        // Only `mSize.x` is read later, and it serves as both decode bounds in the
        // `REQUEST_CAMERA` branch.
        d.getSize(mSize);
        setListener();
        // Listeners are attached first, so the views respond while `HP083` is still loading.
        requsetData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pickers return under request code 1000. Result 1001 carries an area string and
        // result 1002 carries car data.
        if ((requestCode == 1000) & (resultCode == 1001)) {
            String area = data.getStringExtra("area");
            if (area != null) {
                tvPsdz.setText(area);
            }
        }

        if ((requestCode == 1000) & (resultCode == 1002)) {
            String car_cph = data.getStringExtra("car_cph");
            String car_cxing = data.getStringExtra("car_cxing");
            String car_cxi = data.getStringExtra("car_cxi");
            String car_id = data.getStringExtra("car_id");
            // Joins series and model, then two spaces, then the plate.
            selectCar.setText(car_cxi + car_cxing + "  " + car_cph);
            // A non-empty `carId` is the first thing the submit button checks.
            carId = car_id;
            new AlertDialog.Builder(oThis).setTitle(oThis.getResources().getString(R.string.wljzppjylxqtjclxgxx)+"。")
                    .setIcon(R.drawable.logo)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }


        // Runs for every non-cancelled result. Request code 1000 matches no case here, so picker
        // results pass through untouched.
        if (resultCode != RESULT_CANCELED)
            switch (requestCode) {

                // Sends the gallery's content Uri straight to the crop step.
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The camera was given `DCIM/imageDph.jpg` as its output in `showDialog`,
                        // so the same path is rebuilt here instead of being read from `data`.
                        File tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        Uri uri = FileProviderHelper.getUriForFile(this, new File(tempFile, IMAGE_FILE_NAME));
                        startPhotoZoom(uri);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        // Crop was started with "return-data" true, so its bitmap arrives in the
                        // result extras.
                        getImageToView(data);
                    }
                    break;
                case REQUEST_CAMERA:
                    // -1 is `Activity.RESULT_OK`. The image path comes from the returned Uri, and
                    // the decoded bitmap is saved under the same name as a cropped one.
                    if (resultCode == -1) {
                        String imagePath = data.getData().getPath();
                        Bitmap bitmap = SDCardUtil.decodeSampledBitmapFromPath(imagePath, mSize.x, mSize.x); // 根据屏幕宽高即默认加载大小，进行适当压缩加载
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        orderinfoIvDph.setImageDrawable(drawable);
                        new BitmapUtil().saveBitmap2file(bitmap, DPH_IMAGE_FILE_NAME);
                        hasDphPIc = true;
                    }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                // Closes the screen with the slide-back animation pair.
                oThis.finish();
                oThis.overridePendingTransition(R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_from_right);
                break;

            // `rbCustom` and `rbExist` act as one exclusive pair: a click on either sets the other
            // to the opposite state, so after any click exactly one is checked.
            case R.id.rb_custom:
                if (rbCustom.isChecked()) {
                    rbExist.setChecked(false);
                } else {
                    rbExist.setChecked(true);
                }
                break;

            case R.id.rb_exist:
                if (rbExist.isChecked()) {
                    rbCustom.setChecked(false);
                } else {
                    rbCustom.setChecked(true);
                }
                break;

            case R.id.tv_psdz:
                // The area picker answers with result code 1001, which fills `tvPsdz`.
                Intent wzdy = new Intent(oThis, selectAreaActivity.class);
                startActivityForResult(wzdy, 1000);
                overridePendingTransition(R.anim.fragment_slide_in_from_right,
                        R.anim.fragment_slide_out_from_left);
                break;

            case R.id.convention_time:
                // Opens the two-step date and time picker that writes into `conventionTime`.
                getDateInfo(conventionTime);
                break;

            case R.id.exist_company_name:
               // Lists the shops from the parallel lists. The chosen position selects the name,
               // the address and the numeric id, which is turned into the `businessId` string.
               final XlDialog_List xlDialog = new XlDialog_List(oThis,list_shopName,list_shopAddress,list_shopArea,getResources().getString(R.string.qxzsd));
               xlDialog.setOnItemClickListener(new XlDialog_List.OnItemClickListener() {
                   @Override
                   public void ClickItem(int position) {

                       existCompanyName.setText(list_shopName.get(position));
                       existCompanyAddress.setText(list_shopAddress.get(position));
                       businessId = list_xl_hp083.get(position).getId()+"";

                       xlDialog.dismiss();

                   }
               });
                xlDialog.show();
                break;

            case R.id.orderinfo_iv_dph:
                showDialog();
                break;

            case R.id.orderinfo_btn_ljzf:

                // Each failed check shows one toast and leaves the switch, so only the first
                // problem found is reported and nothing is sent.
                if(TextUtils.isEmpty(carId)){
                    ToastUtil.showShortToast(oThis,getResources().getString(R.string.qxzcl));
                    break;
                }
                if (rbCustom.isChecked()) {
                    if (TextUtils.isEmpty(etLxr.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qtxlxrxm));
                        break;
                    }

                    if (TextUtils.isEmpty(etLxdh.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qtxlxdh));
                        break;
                    }

                    // The phone number must also pass `MyUtil.isMobileNum` after trimming.
                    if (!MyUtil.getIntance().isMobileNum(etLxdh.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qsrzqdsjh));
                        break;
                    }

                    if (TextUtils.isEmpty(tvPsdz.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qtxszdq));
                        break;
                    }

                    if (TextUtils.isEmpty(etXxdz.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qtxxxdz));
                        break;
                    }

                    isOrder = 0;
                    deliveryName = etLxr.getText().toString().trim();
                    // Area and detail are joined with no separator; for example area "A" and
                    // detail "B" become "AB".
                    deliveryAddress = tvPsdz.getText().toString().trim() + etXxdz.getText().toString().trim();
                    deliveryPhone = etLxdh.getText().toString().trim();
                    // Uploads on a plain thread. `handler` dismisses the loading dialog when case
                    // 2 or 3 arrives.
                    new Thread(runnable_updata).start();
                    ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);

                } else {
                    if (TextUtils.isEmpty(existCompanyName.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qxzsd));
                        break;
                    }

                    if (TextUtils.isEmpty(conventionTime.getText().toString().trim())) {
                        ToastUtil.showShortToast(oThis, getResources().getString(R.string.qyysj));
                        break;
                    }

                    // Submits only when `verifyDate` accepts a time at least seven whole days
                    // ahead. The text is stored untrimmed.
                    if (verifyDate(conventionTime.getText().toString().trim())) {
                        isOrder = 1;
                        orderDate = conventionTime.getText().toString();
                        new Thread(runnable_updata).start();
                        ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
                    }
                }



                break;
            case R.id.select_car:
                Intent intent = new Intent();
                intent.setClass(oThis, MyCarListActivity.class);
                // The "from"="selectcar" extra is passed to `MyCarListActivity`. The car comes
                // back with result code 1002.
                intent.putExtra("from", "selectcar");
                startActivityForResult(intent, 1000);
                MyUtil.getIntance().ActivityStartAmni(oThis);
                break;
        }
    }

    private void setListener() {
        // Registers this activity for every view that `onClick` switches on; a view left out here
        // would never reach that switch.
        merDetialBack.setOnClickListener(this);

        tvPsdz.setOnClickListener(this);
        rbCustom.setOnClickListener(this);
        rbExist.setOnClickListener(this);
        orderinfoBtnLjzf.setOnClickListener(this);
        conventionTime.setOnClickListener(this);
        orderinfoIvDph.setOnClickListener(this);
        existCompanyName.setOnClickListener(this);
        selectCar.setOnClickListener(this);


        // The scroll callback is attached with an empty body.
        scrollView.setOnScrollListener(new SpringScrollV.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

            }
        });
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Background work posts here so that the UI is touched only from that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            switch (msg.what) {

                /*联网获取数据*/
                case 1:
                    // Without the order data the screen has nothing to show, so a null reply
                    // closes it.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        finish();
                        return;
                    }

                   String json =  msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String message = jsonObject.getString("message");

                        // Success is detected only by an exact match on the "message" text. Any
                        // other text, or a missing key, which throws `JSONException`, toasts and
                        // closes.
                        if(message.equals("查询成功")){
                            String resultList = jsonObject.getString("resultList");
                            String orderList = jsonObject.getString("orderList");
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<ArrayList<xl_HP083>>() {}.getType();
                            list_xl_hp083 = gson.fromJson(resultList, jsonType);

                            // Builds the parallel name, address and area lists that the shop
                            // dialog reads by position.
                            for (xl_HP083 hP083:list_xl_hp083){
                                list_shopName.add(hP083.getName());
                                list_shopAddress.add(hP083.getAddress());
                                list_shopArea.add(hP083.getArea());
                            }
                            // `orderList` is a JSON array holding one object. Dropping its first
                            // and last characters turns "[{...}]" into "{...}" for Gson.
                            String omstrmmp = orderList.substring(1,orderList.length()-1);

                            xl_HP083_order xl_HP083_order = gson.fromJson(omstrmmp,new TypeToken<xl_HP083_order>() {}.getType());
                            list_order_info= xl_HP083_order.getOrderinfoList();
                            Log.i("xl","list_order_info:"+list_order_info);

                            // The adapter is created on the first load only; a later load only
                            // calls `notifyDataSetChanged` on it.
                            if (null == orderInfoAdapter) {
                                orderInfoAdapter = new orderInfoAdapter(getApplicationContext(), list_order_info);
                                orderinfoLv.setAdapter(orderInfoAdapter);
                            } else {
                                orderInfoAdapter.notifyDataSetChanged();
                            }
                            orderinfoTvCount.setText(xl_HP083_order.getOrder_name());
                            Log.i("xl", "总价：" + total_price);
                            // The total comes from the launching intent, not from the `HP083`
                            // reply.
                            orderinfoTvPrice.setText("共计 ￥："+total_price+"元");
                        }else{

                            ToastUtil.showShortToast(oThis, "请求失败");
                            finish();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(oThis, "请求失败");
                        finish();
                    }

                    break;

                /*提交订单成功*/
                case 2:
                    Log.i("xl", "订单提交成功");

                    // Shown only after `MY004_3` reports success; cancelling leaves the order
                    // submitted but unpaid.
                    new AlertDialog.Builder(oThis).setTitle("请选择支付方式")
                            .setIcon(R.drawable.logo)
                            .setItems(pay_way, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            // WeChat payment is delegated to `PayUtil` with the
                                            // order code. `WXPay` below is not on this path.
                                            PayUtil.getIntance(getApplicationContext()).ToPay(oThis,orderCode);

                                            break;
                                        case 1:
                                            AliPay();
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                    break;
                case 3:
                    Log.i("xl", "订单提交失败");
                    ToastUtil.showShortToast(oThis, getResources().getString(R.string.ddtjsb));
                    break;

                case HANDLE_PAY:
                    // Starts UnionPay with the current `tn`.
                    handle_Pay();
                    break;

                case 15:
                    // Reply to `HP047`. On success the Alipay fields are filled before
                    // `alipayRunnable` starts, because that runnable reads them.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    String getResult = msg.obj.toString();
                    LogCatUtil.e("HP076/HP047", "/" + getResult);

                    if(TextUtils.isEmpty(getResult)){
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    PayOrderResult result_15 = JsonUtil.json2T(getResult, PayOrderResult.class);
                    if (result_15.isSuccess()){
                        alipay_order_id = result_15.getOrderCode();
                        alipay_order_name = result_15.getPackname();
                        alipay_order_price = result_15.getSprice();
                        alipay_order_memo = result_15.getMessage();
                        isTen = result_15.getIsTen();
                        new Thread(alipayRunnable).start();
                    }else{
                        ToastUtil.showShortToast(oThis, result_15.getMessage());
                    }
                    break;
                case 14:
                    // Parses the raw string that `PayTask.pay` returned.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {


                        ToastUtil.showShortToast(oThis, "支付成功");

                        // Tells the server the order was paid (`HP0105` status 1) on a separate
                        // thread.
                        new Thread(payRunnable_9000).start();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        ToastUtil.showShortToast(oThis, "支付失败");
                        // Reports status 0 through `HP0105`; that runnable then opens the order
                        // list.
                        new Thread(payRunnable_6000).start();
                    }
                    // Closes the screen whatever the outcome. The reporting thread keeps running
                    // after `finish`.
                    finish();
                    break;
                case 18:
                    // Reply to `HP048`, reached through `WXPay`.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    String getResult_18 = msg.obj.toString();
                    LogCatUtil.e("/HP048", "/" + getResult_18);

                    if(TextUtils.isEmpty(getResult_18)){
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }

                    PayOrderResult result = JsonUtil.json2T(getResult_18, PayOrderResult.class);
                    if (result.isSuccess()){
                        wechat_order_id = result.getOrderCode();
                        wechat_order_name = result.getPackname();
                        wechat_order_price = result.getSprice();
                        // Converts yuan to hundredths with rounding; for example "0.29" gives
                        // 28.999… and rounds to 29. A null or non-numeric price throws here,
                        // outside any try block.
                        wechat_price = String.valueOf(Math.round(Float.valueOf(wechat_order_price) * 100));
                        isTens = String.valueOf(result.getIsTen());
                        // Stores the order id and `isTens` in the application object, where later
                        // steps can read them.
                        app = (YangchedouApplication)getApplication();
                        app.setWechat_order_id(wechat_order_id);
                        app.setWechat_isTens(isTens);
                        // Continues on an `AsyncTask` because the unified-order request is network
                        // I/O.
                        new GetPrepayIdTask().execute();
                    }else{
                        ToastUtil.showShortToast(oThis, result.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*后台交互*******************begin******************************/
    private void requsetData() {
        // `runOnUiThread` runs the block at once when called from the UI thread, so the dialog
        // appears before the request is queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // A null result is passed on unchanged; handler case 1 treats it as a failure and
                // closes the screen.
                String json = new HP_Model(oThis).HP083(intent_businessId,orderCode);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads the fields `onClick` set just before starting this thread, and reports through `what`
     * 2 on success or 3 on failure.
     */
    Runnable runnable_updata = new Runnable() {
        @Override
        public void run() {
            Boolean isSuccess = imgUpdata(orderCode,isOrder,deliveryAddress,deliveryName,deliveryPhone,orderDate,businessId,hasDphPIc ,carId);
            Message message = handler.obtainMessage();
            if (isSuccess){
                message.what =2;
            }else{
                message.what =3;
            }
            handler.sendMessage(message);
        }
    };

    /**
     * Null until a car is picked; `onClick` refuses to submit while it is empty.
     */
    private String carId;

    /**
     * Picks the photo file, calls `MY004_3`, and reads "success" from its JSON reply. An empty
     * reply, a missing "message" or "success" key, or unparsable JSON all return false. When
     * `hasDphPIc` is false, a null file is passed.
     */
    private Boolean imgUpdata(String orderCode, int isOrder, String deliveryAddress, String deliveryName, String deliveryPhone, String orderDate,String businessId, boolean hasDphPIc, String carId) {
        boolean isSuccess = false;
        try {
            File imgFile = null;
            File dphImgFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); // 通过Environment获取根目录
            if (hasDphPIc){
                Log.i("xl", "图片存在");
                imgFile = new File(dphImgFile, DPH_IMAGE_FILE_NAME);
                // Falls back to the camera's `imageDph.jpg` when the saved crop is not in DCIM.
                // The fallback is not checked for existence.
                if(!imgFile .exists()){
                    imgFile = new File(dphImgFile, IMAGE_FILE_NAME);
                }
            }else{
                Log.i("xl", "图片不存在");
            }

            registerChassis = orderinfoEtDph.getText().toString();
            String result = new MY_Model(oThis).MY004_3(imgFile, orderCode, businessId, isOrder, deliveryAddress, deliveryName, deliveryPhone, orderDate, registerChassis,hasDphPIc,carId);
            Log.i("xl", "orderCode:"+orderCode+"--businessId:"+businessId+"--isOrder:"+isOrder+"--deliveryAddress:"+deliveryAddress+"--deliveryName:"+deliveryName+"--deliveryPhone:"+deliveryPhone+"--orderDate:"+orderDate+"--registerChassis:"+registerChassis+"--hasDphPIc:"+hasDphPIc);
            LogCatUtil.e("xl", "MY004_3----------/" + result);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject jsonObject = null;

            jsonObject = new JSONObject(result);
            // The value is discarded, but the call still throws when "message" is missing, which
            // makes the result false.
            jsonObject.getString("message");
            isSuccess = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * The date listener fires first and stores the padded date in `resultStr`; the time listener
     * then appends to it. Both write into `dateTv`, so the time step replaces the date-only text.
     */
    private void getDateInfo(final TextView dateTv) {
        final Calendar c = Calendar.getInstance();
        Date_Time_PickerView alertDialog = new Date_Time_PickerView(this, 0, new Date_Time_PickerView.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                  int day) {
                resultStr = "";
                // `DatePicker` months start at 0, hence the +1. Month index 2 with day 5 yields
                // the suffix "-03-05" after padding.
                String dateStr = String.format("%d-%d-%d", year, month + 1, day);
                String[] date = dateStr.split("-");
                String nianStr = date[0];
                if (Integer.parseInt(date[1]) < 10) {
                    date[1] = "0" + date[1];
                }
                String yueStr = date[1];
                if (Integer.parseInt(date[2]) < 10) {
                    date[2] = "0" + date[2];
                }
                String riStr = date[2];
                resultStr = nianStr + "-" + yueStr + "-" + riStr;
                dateTv.setText(resultStr);
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), true, new Date_Time_PickerView.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Hour and minute are not zero-padded; 9:05 becomes "9:5:00". `SimpleDateFormat`'s
                // default parsing in `verifyDate` still reads single digits between the colons.
                String timeStr = resultStr + " " + hourOfDay + ":" + minute + ":" + "00";

                dateTv.setText(timeStr);

            }
        });
        alertDialog.show();
    }

    private boolean verifyDate(String date) {

        //创建DateFormat对象
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // `DateUtils.getCurrentTime()` must use the same "yyyy-MM-dd HH:mm:ss" pattern, or parsing
        // throws and the date is rejected.
        String date1 = DateUtils.getCurrentTime();
        try {

            Date d1 = df.parse(date); //规定日期(Date类型)
            Date d2 = df.parse(date1);  //系统时间(Date类型)

            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Integer division truncates toward zero: 6 days 23 hours gives 6 and is rejected, and
            // any past time gives zero or less and is rejected too.
            long days = diff / (1000 * 60 * 60 * 24);//计算距离开始时间天数
            if (days < 7) {
                ToastUtil.showShortToast(this, "请选择7天之后的日期进行预约");
                return false;
            }
        } catch (ParseException e) {

            e.printStackTrace();
            ToastUtil.showShortToast(this, getResources().getString(R.string.qyysj));
            return false;
        }
        return true;
    }

    /*后台交互*******************over******************************/


    private void showDialog() {
        // After a missing permission is requested, the chosen action is dropped, so the user has
        // to pick it again once access is granted.
        new AlertDialog.Builder(this)
                .setTitle("上传底牌照片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (!onTestPermission1()) {
                                    return;
                                }
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                // The camera path needs both the camera and storage permissions;
                                // they are checked in that order.
                                if (!onTestPermission()) {
                                    return;
                                }

                                if (!onTestPermission1()) {
                                    return;
                                }
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    File tmpFile = new File(tempFile, IMAGE_FILE_NAME);
                                    // A content Uri from `FileProviderHelper` is given to the
                                    // camera app instead of a file path.
                                    Uri uri = FileProviderHelper.getUriForFile(orderInfoActivity.this, tmpFile);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }

                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    private boolean onTestPermission() {
        // Below API 23 permissions are granted at install time, so the check passes without
        // prompting.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_TAKEPHOTO);
                return false;
            }
        }
        return true;
    }

    private boolean onTestPermission1() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PHOTO);
                return false;
            }
        }
        return true;
    }

    // 裁剪图片方法实现
    public void startPhotoZoom(Uri uri) {
        // Uses the system crop action with a 1:1 ratio and a 340×340 output. "return-data" puts
        // the bitmap into the result extras, which `getImageToView` reads.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the content Uri needs an explicit read grant for the cropping app to
            // open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        // With no extras nothing is shown or saved, and `hasDphPIc` keeps its previous value.
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            orderinfoIvDph.setImageDrawable(drawable);
            new BitmapUtil().saveBitmap2file(bitmap, DPH_IMAGE_FILE_NAME);
            hasDphPIc = true;
        }
    }


    /*支付相关***********************begin***********************/


    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        String content = "";
        @Override
        protected void onPostExecute(Map<String, String> result) {
            // Records the map only when the HTTP body was non-empty. `sb` is the buffer created in
            // `WXPay`.
            if (!TextUtils.isEmpty(content)) {
                sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
                resultunifiedorder = result;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... voids) {

            byte[] buf = WechatUtil.httpPost(getString(R.string.wx_unifiedorder), genProductArgs());
            if (buf != null) {
                content = new String(buf);
            }
            Log.i("xl","下单返回："+content.toString());
            // Turns the flat XML reply into a tag-to-text map; `prepay_id` is one of its keys.
            Map<String, String> xml = decodeXml(content);
            Log.i("xl","下单返回解析后："+xml.toString());
            pid = xml.get("prepay_id");
            genPayReq();

            sendPayReq();

            return xml;
        }
    }

    private void WXPay(){
        // Creates the buffer that `GetPrepayIdTask.onPostExecute` appends to, so it must exist
        // before the task runs. The order data then comes back as `what` 18.
        sb = new StringBuffer();
        /*获取订单信息*--------------------begin---------------*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
            }
         });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String json = new HP_Model(oThis).HP048(orderCode);
                Log.i("xl", "HP048 result:" + json);
                Message msg = new Message();
                msg.obj = json;
                msg.what = HANDLE_TOWECHATPAY;
                handler.sendMessage(msg);
            }
        });
        /*获取订单信息*--------------------over-------------*/
    }

    private String genNonceStr() {
        Random random = new Random();
        // Hashes a decimal number from 0 to 9999, so at most 10000 different nonces are possible.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        // Whole seconds since the epoch, also used as `codesla`.
        return System.currentTimeMillis() / 1000;
    }



    private String genOutTradNo() {
        Random random = new Random();
        // Hashes the current milliseconds concatenated with a random long.
        return MD5.getMessageDigest((String.valueOf(System.currentTimeMillis()) + random.nextLong()).getBytes());
    }

    private void genPayReq() {
        req.appId = "WX_APP_ID_PLACEHOLDER";
        req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";
        req.prepayId = pid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The six pairs are added in ascending key order because `genAppSign` joins them as given
        // without sorting.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

    }

    private void sendPayReq() {

        Log.i("xl", "req.appId:"+req.appId);
        Log.i("xl", "req.partnerId:"+req.partnerId);
        Log.i("xl", "req.prepayId:"+req.prepayId);
        Log.i("xl", "req.packageValue:"+req.packageValue);
        Log.i("xl", "req.nonceStr:"+req.nonceStr);
        Log.i("xl", "req.timeStamp:"+req.timeStamp);
        Log.i("xl", "req.sign:"+req.sign);

        api = WXAPIFactory.createWXAPI(oThis, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // Returns whether the request was handed to the WeChat API, not whether payment succeeded.
        // `sendcode` runs right after either way.
        boolean sendReq = api.sendReq(req);
        Log.i("xl", "----------sendReq:"+sendReq);

        sendcode();
    }

    private void sendcode(){
        // Sends the order id and the `out_trade_no` timestamp to `HP0108` on the calling thread
        // and only logs the reply.
        String result = new HP_Model(oThis).HP0108(wechat_order_id,codesla);
        Log.i("xl", "HP0108 result:"+result);
    }

   private String genProductArgs() {
       StringBuffer xml = new StringBuffer();
       try {
           String nonceStr = genNonceStr();
           // Sets `codesla` as a side effect; `sendcode` later reports the same value.
           codesla = genTimeStamp() +"";

           xml.append("</xml>");
           // Keys are added in ascending order, which the signature string keeps. `sign` is
           // appended only after signing, so it is not part of its own input.
           List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
           packageParams.add(new BasicNameValuePair("appid", "WX_APP_ID_PLACEHOLDER"));
           packageParams.add(new BasicNameValuePair("body", wechat_order_name));
           packageParams.add(new BasicNameValuePair("mch_id", "WX_PARTNER_ID_PLACEHOLDER"));
           packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
           packageParams.add(new BasicNameValuePair("notify_url", getString(R.string.http_path) + "chat/chatTrade.action"));
           packageParams.add(new BasicNameValuePair("out_trade_no", codesla));
           packageParams.add(new BasicNameValuePair("spbill_create_ip", "192.168.1.1"));
           packageParams.add(new BasicNameValuePair("total_fee", wechat_price));
           packageParams.add(new BasicNameValuePair("trade_type", "APP"));

           String sign = genPackageSign(packageParams);
           packageParams.add(new BasicNameValuePair("sign", sign));


           String xmlstring =toXml(packageParams);

           // Each byte of the default-charset encoding becomes one character, so encoding the
           // string back as ISO8859-1 reproduces those bytes exactly.
           return new String(xmlstring.toString().getBytes(), "ISO8859-1");

       } catch (Exception e) {

           // Any failure, including signing or encoding, returns null instead of an XML body.
           return null;
       }

   }

    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            // Names and values are written verbatim; for example the pair (body, X) becomes
            // `<body>X</body>`.
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        Log.e("orion",sb.toString());
        return sb.toString();
    }

    /**
     * Maps each child element of the root to its text; for example
     * `<xml><prepay_id>P</prepay_id></xml>` gives {prepay_id=P}. A repeated tag keeps its last
     * value. Any parse error, including nested child elements, which `nextText` rejects, returns
     * null.
     */
    public Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:            break;
                    case XmlPullParser.START_TAG:
                        if ("xml".equals(nodeName) == false) {
                            xml.put(nodeName, parser.nextText());}
                        break;
                    case XmlPullParser.END_TAG:                break;
                } event = parser.next();}
            return xml;

        } catch (Exception e) {
            Log.e("orion_catch1",e.toString());
        }
        return null;
    }

   private String genAppSign(List<NameValuePair> params) {
       // Builds "k1=v1&k2=v2&…&key=…" from the list in its given order, then hashes it. The digest
       // is returned in whatever case `MD5.getMessageDigest` produces.
       StringBuilder sb = new StringBuilder();
       for (int i = 0; i < params.size(); i++) {
           sb.append(params.get(i).getName());
           sb.append('=');
           sb.append(params.get(i).getValue());
           sb.append('&');}
       sb.append("key=");
       sb.append("WX_API_KEY_PLACEHOLDER");
       String appSign = MD5.getMessageDigest(sb.toString().getBytes());
       Log.e("orion3",appSign);
       return appSign;
   }

   private String genPackageSign(List<NameValuePair> params) {
       Log.i("xl", "params:"+params.toString());
       StringBuilder sb = new StringBuilder();
       for (int i = 0; i < params.size(); i++) {
           sb.append(params.get(i).getName());
           sb.append('=');
           sb.append(params.get(i).getValue());
           sb.append('&');
       }
       // logged before the key is appended so the key stays out of the log
       Log.i("xl", "QueryString:"+sb.toString());
       sb.append("key=");
       sb.append("WX_API_KEY_PLACEHOLDER");
       // Same joining as `genAppSign`, but the digest is uppercased.
       String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
       Log.e("orion",packageSign);
       return packageSign;
   }

    private void AliPay(){
        /*获取服务端交易编号---------------------------begin------------------------------*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis,"请稍候",R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Asks `HP047` for the Alipay trade data with two empty extra arguments; the reply
                // comes back as `what` 15.
                String json = new HP_Model(oThis).HP047(orderCode, "", "");
                Message msg = new Message();
                msg.obj = json;
                msg.what = HANDLE_TOALIPAY;
                handler.sendMessage(msg);
            }
        });
        /*获取服务端交易编号---------------------------over------------------------------*/
    }

    /**
     * Runs on its own thread because `PayTask.pay` blocks until the Alipay flow ends. The raw
     * result string is posted as `what` 14.
     */
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask aliPay = new PayTask(oThis);
            // 调用支付接口，获取支付结果
            String result = aliPay.pay(
                    new AliUtils().getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
            LogCatUtil.e("支付包支付结果","/"+result);

                Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
                handler.sendMessage(msg);
        }
    };

    Runnable payRunnable_9000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_9000();
        }
    };

    private void returnPayState_9000(){
        // Reports status 1 for the Alipay order id and only logs the reply.
        String result =  new HP_Model(oThis).HP0105(1,alipay_order_id);
        LogCatUtil.e("HP0105","/"+result);
        isTen.longValue();
    }

    Runnable payRunnable_6000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_6000();
        }
    };

    private void returnPayState_6000(){
        // Reports status 0, then opens the order list from this background thread through the
        // activity context.
        String result =  new HP_Model(oThis).HP0105(0,alipay_order_id);
        LogCatUtil.e("HP0105","/"+result);
        Intent intent = new Intent();
        intent.setClass(oThis, My_OrderListActivity.class);
        startActivity(intent);
    }

    /*支付相关*******************over*****************************/

    private void handle_Pay() {

        // Starts the UnionPay flow with the `tn` field and mode "00".
        UPPayAssistEx.startPayByJAR(oThis, PayActivity.class, null, null,
                tn, "00");

    }

    @Override
    protected int getLayoutResId() {
        // Every id that `orderInfoActivity$$ViewInjector` looks up must exist in this layout, or
        // `findRequiredView` throws.
        return R.layout.activity_orderinfo;
    }
}
