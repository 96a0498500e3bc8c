/*
 * Shows one car-wash business's details page: its name, portrait, hours, address, phone, bookable
 * packages, comment count and a marked map position. Normally a background thread loads the data
 * through HP004A into businessMap and orderProductArrayList, then posts HANDLE_TYPE so handle_data
 * fills the views on the main thread. When the intent carries "flag", the data comes from shared
 * GoodsUtils state instead and no request is made. The submit button fetches a picture through
 * HP066 and opens it in ImagePagerActivity. The phone row records the call through FA011 on
 * another thread, then dials once CALL_PHONE is granted.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zallero.yangchedou.adapter.OrderProductAdapter;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.OrderProduct;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.GoodsUtils;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.SpringScrollV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several of the listener callbacks implemented here have empty bodies; search results and scroll
 * events are received but change nothing on screen.
 */
public class Find_Coupon_Wash_BusinessActivity extends FragmentActivity implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
        View.OnClickListener,SpringScrollV.OnScrollListener {

    Intent intent;
    TextView btn_submit;
    PoiSearch mPoiSearch;
    String businessId;
    String carId;
    JSONObject obj;
    String orderCode;
    String tn;
    int plist = 0;
    private LinearLayout comment_ll;
    Boolean success;
    private MyListView order_product_lv;
    ProgressDialog dialog2, proDialog;
    String message;
    /* 商家运营信息 */
    ImageView iv_back;
    TextView tv_business_name, tv_business_hours, tv_business_address,
            tv_business_phone;
    CircleImageView civ_portrait;
    private SuggestionSearch mSuggestionSearch = null;
    BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * Codes for handler messages sent by runnable: HANDLE_TYPE means the data loaded and can be
     * shown, HANDLE_ERROR means it failed. The HP066 result uses the literal code 55.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_ERROR = 13;
    RelativeLayout rlayout_business, rlayout_business_address,
            rlayout_business_phone, rlayout_map;
    ArrayList<String> imageList;
    ArrayList<HashMap<String, String>> childList, ticketList;
    ArrayList<HashMap<String, Object>> groupList;
    HashMap<String, String> businessMap;
    HashMap<String, Object> tempMap;
    /**
     * Comment count taken from "commentCnt". It stays 0 on the flag path, and while it is 0 the
     * comment row ignores taps.
     */
    private int num = 0;
    private ArrayList<OrderProduct> orderProductArrayList = new ArrayList<OrderProduct>();
    private String picStr = "";
    private OrderProductAdapter orderProductAdapter;
    String goodsFlag, goodsName, goodsPrice, goodsPic,goodsId;
    /**
     * Stays "" until getData reads "appointment". Only the exact string "0" blocks submit, so an
     * empty or any other value lets the request go ahead.
     */
    private String orderAbility="";//预约权限，0为没有
    private LinearLayout bottom_ll;
    private SpringScrollV myScrollView;
    TextView comment_tv;
    ImageDownloader mDownloader;
    /**
     * Created on the main thread during construction, so it is bound to the main looper and every
     * case runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading dialog that ToastUtil.showDialog opens before request(), whatever
            // message arrives.
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case HANDLE_TYPE:
                    handle_data();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    break;
                // Result of HP066. The JSON must hold "success", "message" and "pic", or the
                // JSONException is only printed. A "success" of "true" opens the picture; anything
                // else toasts the server message.
                case 55:
                    String obj= msg.obj.toString();
                    try {
                        JSONObject json = new JSONObject(obj);
                        String success=json.getString("success");
                        String msg1=json.getString("message");
                        picStr=json.getString("pic");
                        if (success.equals("true")) {
                            String[] urls=new String[]{picStr};
                            // Passes a one-element URL array together with index 1 to imageBrower.
                            imageBrower(1, urls);
                        } else {
                            ToastUtil.showShortToast(Find_Coupon_Wash_BusinessActivity.this,""+msg1);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Runs getData off the main thread, since it makes a network call. It then hides the loading
     * dialog and reports the outcome through the handler as HANDLE_TYPE or HANDLE_ERROR.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // On HANDLE_ERROR the toast shows the field message. getData sets it only after the
            // response parses, so it is empty or stale when the result was empty.
            success = getData();
            dialog2.dismiss();
            Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_TYPE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Runs the FA011 call record off the main thread; it is started from the phone dialog's
     * confirm button.
     */
    Runnable add_runnable = new Runnable() {
        @Override
        public void run() {
            addData();
        }
    };

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find__coupon_wash__business);

        /* 商家运营信息 */
        civ_portrait = (CircleImageView) findViewById(R.id.civ_portrait);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_business_hours = (TextView) findViewById(R.id.tv_business_hours);
        tv_business_address = (TextView) findViewById(R.id.tv_business_address);
        tv_business_phone = (TextView) findViewById(R.id.tv_business_phone);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        order_product_lv= (MyListView) findViewById(R.id.order_product_lv);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        myScrollView = (SpringScrollV) findViewById(R.id.myScrollView);
        comment_tv= (TextView) findViewById(R.id.comment_tv);
        comment_ll= (LinearLayout) findViewById(R.id.comment_ll);
        rlayout_business = (RelativeLayout) findViewById(R.id.rlayout_business);
        rlayout_business_address = (RelativeLayout) findViewById(R.id.rlayout_business_address);
        rlayout_map = (RelativeLayout) findViewById(R.id.rlayout_map);
        rlayout_business_phone = (RelativeLayout) findViewById(R.id.rlayout_business_phone);
        // The adapter wraps orderProductArrayList itself, so getData's later addAll shows up after
        // notifyDataSetChanged without rebuilding the adapter.
        orderProductAdapter = new OrderProductAdapter(orderProductArrayList, Find_Coupon_Wash_BusinessActivity.this);
        order_product_lv.setAdapter(orderProductAdapter );
        // The map used for the marker comes from the SupportMapFragment, while the lifecycle
        // forwarding in onResume, onPause and onDestroy goes to the separate bmapView.
        mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
        mMapView = (MapView) findViewById(R.id.bmapView);
        btn_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rlayout_business.setOnClickListener(this);
        rlayout_business_address.setOnClickListener(this);
        rlayout_business_phone.setOnClickListener(this);
        myScrollView.setOnScrollListener(this);
        comment_ll.setOnClickListener(this);
        Intent i = getIntent();
        businessId = i.getStringExtra("businessId");
        goodsFlag = i.getStringExtra("flag");
        // nameStr defaults to "" when the extra is absent, so it is never null after onCreate.
        if (i.getStringExtra("nameStr")!=null){
            nameStr=i.getStringExtra("nameStr");
        }else{
            nameStr="";
        }
        /* 加载数据对话框 */
        dialog2 = new ProgressDialog(this);
        dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog2.setIcon(R.drawable.icon_yangchedou);
        dialog2.setTitle("提示");
        dialog2.setMessage("正在加载..");
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setCancelable(false);
        dialog2.show();
        // A non-null "flag" means the caller already chose a product. The page is then built from
        // GoodsUtils data without any request to the server.
        if (goodsFlag != null) {
            goodsId = i.getStringExtra("id");
            goodsName = i.getStringExtra("name");
            goodsPrice = i.getStringExtra("price");
            goodsPic = i.getStringExtra("pic");
            groupList = new ArrayList<HashMap<String, Object>>();
            childList = new ArrayList<HashMap<String, String>>();
            businessMap = new HashMap<String, String>();
            ticketList = new ArrayList<HashMap<String, String>>();
            // These replace the empty collections just created. groupList, ticketList and
            // businessMap now refer to whatever GoodsUtils holds, so the writes below change that
            // shared state.
            groupList = GoodsUtils.getGroupListUtil();
            ticketList = GoodsUtils.getTicketList();
            businessMap = GoodsUtils.getBusinessMap();
            childList = (ArrayList<HashMap<String, String>>) groupList.get(
                    GoodsUtils.getGroupP()).get("childList");
            // Writes the chosen goods into the child entry at GoodsUtils.getGroupP()/getChildP()
            // with a quantity of "1". The group entry's "childList" must hold an ArrayList, or the
            // cast fails.
            childList.get(GoodsUtils.getChildP()).put("pid", goodsId);
            childList.get(GoodsUtils.getChildP()).put("pName", goodsName);
            childList.get(GoodsUtils.getChildP()).put("price", goodsPrice);
            childList.get(GoodsUtils.getChildP()).put("pic", goodsPic);
            childList.get(GoodsUtils.getChildP()).put("number", "1");
            dialog2.dismiss();
            // Goes straight to handle_data. On this path num stays 0 and orderAbility stays "",
            // and businessMap must already hold "pic0", "latitude" and "longitude" for handle_data
            // to work.
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_TYPE;
            handler.sendMessage(msg);
        } else {
            new Thread(runnable).start();
        }
    }

    /**
     * Opens ImagePagerActivity with the URLs under "image_urls" and the start position under
     * "image_index".
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }


    /* 处理数据显示 */
    private void handle_data() {
        // Fills every view from businessMap and num, then sets up the searches and the map. It
        // assumes businessMap is non-null, which holds only after getData succeeded or on the flag
        // path.
        order_product_lv.setAdapter(orderProductAdapter);
        orderProductAdapter.notifyDataSetChanged();
        comment_tv.setText("客户评价共计"+num+"次，点击查看");
        tv_business_name.setText(businessMap.get("name"));
        // The portrait path "pic0" is relative. It is prefixed with the http_path string resource
        // to form the full URL.
        String imageUrl = getString(R.string.http_path)
                + businessMap.get("pic0");
        ImageDownloader downloader = new ImageDownloader();
        // The URL is stored as the view's tag before the download starts, and the tag is reset to
        // "" once the bitmap is set.
        civ_portrait.setTag(imageUrl);
        downloader.imageDownload(imageUrl, civ_portrait,
                getString(R.string.sdcard_path),
                Find_Coupon_Wash_BusinessActivity.this, new OnImageDownload() {
                    @Override
                    public void onDownloadSucc(Bitmap bitmap, String url,
                                               ImageView imageView) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setTag("");
                    }
                });
        // The business_hours string resource is a format pattern that receives the "hours" value.
        tv_business_hours.setText(String
                .format(getString(R.string.business_hours),
                        businessMap.get("hours")));
        tv_business_address.setText(businessMap.get("linkAddress"));
        tv_business_phone.setText(businessMap.get("linkPhone"));
        /* 检索实例 */
        mSuggestionSearch = SuggestionSearch.newInstance();
        /* 注册检索事件监听器 */
        mSuggestionSearch
                .setOnGetSuggestionResultListener(Find_Coupon_Wash_BusinessActivity.this);
        /* 检索实例 */
        mPoiSearch = PoiSearch.newInstance();
        /* 设置检索监听器 */
        mPoiSearch.setOnGetPoiSearchResultListener(Find_Coupon_Wash_BusinessActivity.this);

        /* 定位黄页地址 */
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption()
                .city("沈阳市").keyword("").pageNum(1);
                /* 搜索 */
        mPoiSearch.searchInCity(citySearchOption);
        // getData replaces an empty coordinate with "0", so parseDouble gets a number. A missing
        // key, as can happen on the flag path, still gives null here.
        LatLng la = new LatLng(Double.parseDouble(businessMap.get("latitude")),
                Double.parseDouble(businessMap.get("longitude")));
        /* 构建Marker图标 */
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.location);
        /* 构建MarkerOption，用于在地图上添加Marker */
        OverlayOptions option = new MarkerOptions().position(la).icon(bitmap);
        /* 在地图上添加Marker，并显示 */
        mBaiduMap.addOverlay(option);
        // Centres the map on the business marker at zoom level 15.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(la).zoom(15).build());
        mBaiduMap.setMapStatus(status);

    }
    /**
     * Runs HP066 on the shared thread pool and hands the raw result to the handler as message 55.
     * JSON parsing and the dialog dismissal then happen on the main thread.
     */
    private void request() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HP_Model model = new HP_Model(Find_Coupon_Wash_BusinessActivity.this);
                // HP066 takes no arguments; the request does not include businessId.
                String result = model.HP066();
                LogCatUtil.e("result", "/" + result);
                Message msg = new Message();
                msg.what = 55;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Returns the server's "success" flag. It returns false when the result is empty or when any
     * expected key is missing or has the wrong type, because every get* call throws JSONException.
     */
    private Boolean getData() {
        HP_Model model = new HP_Model(Find_Coupon_Wash_BusinessActivity.this);
        try {
            String result = model.HP004A(businessId);
            Log.e("HP004A", "/" + result);
            // An empty or null response returns false before anything is parsed, so message is not
            // updated.
            if (TextUtils.isEmpty(result))
                return false;
            JSONObject jsonObject = new JSONObject(result);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");
            // "appointment" decides whether the submit button may make its request; see
            // orderAbility.
            orderAbility=jsonObject.getString("appointment");
            num=jsonObject.getInt("commentCnt");
            // Each packList entry must have "id", "logo" and "sname". Any missing field aborts the
            // whole load through the catch below.
            JSONArray array=jsonObject.getJSONArray("packList");
            int count=array.length();
            final ArrayList<OrderProduct> products = new ArrayList<OrderProduct>();
            for (int i = 0; i <count ; i++) {
                JSONObject obj=array.getJSONObject(i);
                String id=obj.getString("id");
                String logo=obj.getString("logo");
                String sname=obj.getString("sname");
                OrderProduct orderProduct=new OrderProduct(id,logo,sname);
                products.add(orderProduct);
            }
            // The list is handed to the main thread because the adapter's data must change there.
            // The post is queued before runnable sends its message, so the products are in place
            // when handle_data runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    orderProductArrayList.addAll(products);
                    orderProductAdapter.notifyDataSetChanged();
                }
            });
            // businessMap is replaced with a new map here and filled step by step. A click handler
            // that sees it non-null between these steps may find keys still missing.
            JSONObject commnetDetail = jsonObject
                    .getJSONObject("businessDetail");
            businessMap = new HashMap<String, String>();
            imageList = new ArrayList<String>();
            String longitude = commnetDetail.getString("longitude");
            String latitude = commnetDetail.getString("latitude");
            // An empty coordinate becomes "0", so handle_data parses a valid double and places the
            // marker at 0,0 instead of failing.
            if (TextUtils.isEmpty(longitude)) {
                longitude = "0";
            }
            if (TextUtils.isEmpty(latitude)) {
                latitude = "0";
            }
            /* 遍历商家详细信息 */
            businessMap.put("maintaincard",
                    commnetDetail.getString("maintaincard"));
            businessMap.put("washcard", commnetDetail.getString("washcard"));

            businessMap.put("longitude", longitude);
            businessMap.put("latitude", latitude);
            businessMap.put("linkPhone",
                    commnetDetail.getString("link_phone"));
            businessMap.put("name", commnetDetail.getString("name"));
            businessMap.put("linkAddress",
                    commnetDetail.getString("link_address"));
            businessMap.put("hours", commnetDetail.getString("hours"));
            businessMap.put("level", commnetDetail.getString("level"));
            businessMap.put("picc", commnetDetail.getString("picc"));
            businessMap.put("id", commnetDetail.getString("id"));
            businessMap.put("pic0", commnetDetail.getString("pic0"));
            businessMap.put("commentCount",
                    commnetDetail.getString("commentCount"));
            // Data is kept in businessMap even when success is false. runnable then reports
            // HANDLE_ERROR and handle_data never runs.
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 关闭百度地图开关
    @Override
    protected void onDestroy() {
        // The map view must be destroyed with the activity.
        super.onDestroy();
        mMapView.onDestroy();
        // Both searches are created only in handle_data, so they are null when loading failed and
        // need the null checks.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    // 开启百度地图开关
    @Override
    protected void onResume() {
        // The map view has to follow the activity's resume and pause so it starts and stops
        // rendering with it.
        super.onResume();
        mMapView.onResume();
    }

    // 暂停百度地图开关
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    /**
     * The city search started in handle_data reports here, but its result is not used.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {

    }

    /**
     * Shows the POI's name and address, or a not-found message when the search reports an error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(Find_Coupon_Wash_BusinessActivity.this, "抱歉，未找到结果",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Find_Coupon_Wash_BusinessActivity.this,
                    result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early on an empty result; otherwise nothing is done with the suggestions either.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        /* 获取在线建议检索结果 */
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
    }

    /**
     * Reports the call to the server through FA011 with the stored registerId, the business and
     * its phone. Any exception is caught and ignored, so the dial step goes ahead whatever happens
     * here.
     */
    private void addData() {
        try {
            JSONObject json = new JSONObject();
            // Falls back to "" when no registerId is stored.
            json.put("registerId",
                    GetSharedData.GetData(this, "registerId", ""));
            json.put("businessId", businessId);
            json.put("phone", businessMap.get("linkPhone"));
            // Runs on add_runnable's thread, so this network call stays off the main thread.
            PostNetData.postResultForHttpGet(Find_Coupon_Wash_BusinessActivity.this,
                    "register", "FA011", "FA011", json);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }
    /**
     * Copied from the "nameStr" intent extra in onCreate; never null after that.
     */
    String nameStr;

    /**
     * Dispatches taps on the views registered in onCreate. The bundle carries businessId for the
     * screens that take it via putExtras.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("businessId", businessId);
        switch (v.getId()) {
            case R.id.btn_submit:
                // "0" means no booking right, so the user is told to contact the business instead
                // of making the request.
                if (orderAbility.equals("0")) {
                    ToastUtil.showShortToast(Find_Coupon_Wash_BusinessActivity.this,
                            "您尚未拥有免费洗车券，请联系商家进行续保");
                } else {
                    // onClick already runs on the UI thread, so this shows the loading dialog at
                    // once. The handler's dismissDialog hides it when message 55 arrives.
                    Find_Coupon_Wash_BusinessActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showDialog(Find_Coupon_Wash_BusinessActivity.this,
                                    "加载中..", R.layout.mydialog_network_load);
                        }
                    });
                    request();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlayout_business_phone:
                // businessMap is null until getData has started filling it, so the tap is ignored
                // until then.
                if (businessMap == null) {
                    break;
                }
                new AlertDialog.Builder(this)
                        .setTitle("拨打商家电话")
                        .setMessage(businessMap.get("linkPhone"))
                        .setIcon(R.drawable.icon_yangchedou)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The FA011 record is sent even when the call itself then waits
                                // for permission.
                                new Thread(add_runnable).start();
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:"
                                                + businessMap.get("linkPhone")));
                                // Without CALL_PHONE the call is not placed. onTestPermission
                                // requests the permission, and the user has to confirm the dialog
                                // again after granting it.
                                if (onTestPermission()) {
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            // Opens the recommendation screen for this business via the shared bundle.
            case R.id.rlayout_business:
                intent=new Intent(this,Find_BusinessRecommendActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Passes the coordinates as the strings stored in businessMap, which may be "0".
            case R.id.rlayout_business_address:
                if (businessMap == null) {
                    break;
                }
                intent = new Intent();
                intent.setClass(this,
                        Find_Map_Location.class);
                intent.putExtra("lon", businessMap.get("longitude"));
                intent.putExtra("lat", businessMap.get("latitude"));
                startActivity(intent);
                break;
            case R.id.tv_sanbao:
                intent=new Intent(this,Sanbao.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.comment_ll:
                // With no comments, the tap does nothing. Otherwise the comment list opens with
                // type "wash".
                if (num==0){
                    return;
                }
                intent=new Intent(this,BusineCommentActivity.class);
                intent.putExtra("businessId", businessId);
                intent.putExtra("type","wash");
                startActivity(intent);
                break;
        }
    }


    /**
     * Returns true when calling is allowed. Before API 23 that is always the case.
     */
    @SuppressLint("NewApi") private boolean onTestPermission(){
        //判断版本进行判断权限开关
        if (Build.VERSION.SDK_INT>=23){
            // On API 23 and later a missing CALL_PHONE grant starts an asynchronous request with
            // code 10 and returns false. The answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(Find_Coupon_Wash_BusinessActivity.this,android.Manifest.permission.CALL_PHONE)!=
                    PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CALL_PHONE},10);
                return false;// 没权限
            }else{
                return true;
            }
        }
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        return true;
    }
    /**
     * Handles the answer to the CALL_PHONE request made with code 10. Granting does not place the
     * pending call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 10:
                // 仅在未授予时提示
                if (grantResults == null || grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults counts as a denial, which covers an interrupted
                    // request.
                    ToastUtil.showShortToast(this,"未获取打电话权限");
                }
                break;
            default:
                // Other request codes go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }

    }

    /**
     * Scroll positions from the SpringScrollV are received but not used.
     */
    @Override
    public void onScroll(int y) {

    }
}
