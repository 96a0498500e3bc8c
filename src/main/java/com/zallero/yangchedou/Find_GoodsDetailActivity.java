/*
 * Shows the detail screen for one goods package and lets the user call its business or order it.
 * load() reads the package and business extras from the Intent, fetches the user's car list
 * (MY009) and the package detail (HP008) into shared fields, and reports success or error to the
 * loading pager. createSuccessView() binds the views, then a worker thread repeats HP008 to read
 * attestation and posts to the handler, whose message 0 fills the texts, the 5:2 image pager with
 * its dots, and the image flipper. Taps on submit branch on attestation, login state and carIdS,
 * leading to an HP010 or HP050 request or to the car, login or order screens, while a
 * CountDownTimer advances the pager every five seconds.
 */
package com.zallero.yangchedou;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.DownImage;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.MarqueeView;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.xl_adapter.MyPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现->商品详情
 */
public class Find_GoodsDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Scrolling text view; createSuccessView starts it with a one-item list holding the package id
     * as text.
     */
    MarqueeView marqueeView1;// 广播
    ImageView iv_back;// 返回按钮
    ViewFlipper vf_flipper;// viewflopper;
    TextView tv_goods_name, tv_goods_price, tv_sanbaoexplain,
            tv_explain, tv_time, tv_count, tv_bus_address,
            tv_bus_name;// 商品详情，服务项目，商家详情
    MyListView lv_list;
    LinearLayout llayout_service;
    TextView tv_sanbaoexplain1;
    TextView tv_sanbao;
    /**
     * Written from the reply's message field by each JSON request method; payWay hands it to the
     * handler as the toast text for message 1.
     */
    String message;
    /**
     * Outcome flag of the latest request. getCarId, getData, payWay and both submit methods all
     * overwrite it, and several of them run on worker threads, so it holds whichever result was
     * stored last.
     */
    Boolean success;
    /**
     * Picture names from the reply's picList, split on '|'; initFlopper downloads them, and the
     * same names are also copied into list_pic_url for the pager.
     */
    String[] imgList;
    /**
     * One map per detailList entry, keyed name, memo and price to match the SimpleAdapter
     * from-array in handle_data.
     */
    ArrayList<HashMap<String, String>> serviceList;
    SimpleAdapter adapter;
    /**
     * Filled by getData; read by createSuccessView (newSanbao, goods_name), handle_data (the
     * display texts) and the submit click (canbuy, goods_name, goods_price).
     */
    HashMap<String, String> detailMap;
    HashMap<String, String> tempMap;
    Button btn_phone;
    /**
     * Starts as the linkPhone extra in load and is then replaced by businessPhone from HP008; an
     * empty value makes the phone button show a toast instead of the dial dialog.
     */
    String linkPhone;// 商家电话
    /**
     * Parsed from the packId extra; Integer.parseInt throws if that extra is missing or not a
     * decimal integer, so the caller must supply it.
     */
    int packid;
    HashMap<String, String> carMap;
    String businessId;
    String carId;
    String shangjiatitles;
    String shangjiaadds;
    String packIdString;
    /**
     * Fixed value "1"; used only as the coco extra for My_CarActivity.
     */
    String coco = "1";
    View inflate;
    /**
     * Null until payWay stores it. JSONObject.getString never returns null, so it stays null only
     * while payWay is still running or when its reply was empty, unparsable or lacked a key. A
     * null value sends submit down the HP010 path.
     */
    String attestation;
    /**
     * "0" when the car list is empty, otherwise the id of the last car listed, and null if MY009
     * failed before that point; submit checks this to decide between ordering and the car screen.
     */
    String carIdS;
    int lines;
    /**
     * Set in createSuccessView; SetViewPager uses it as the context and window source, so
     * SetViewPager must run after createSuccessView.
     */
    private Activity oThis;

    /**
     * viewPager(5:2)
     */
    private ViewPager vp;
    private LinearLayout layout_viewpager;
    private MyPagerAdapter mypageradapter;
    /**
     * Pager pages, one FrameLayout per picture, built in SetViewPager and handed to
     * MyPagerAdapter.
     */
    private List<View> list_view = new ArrayList<View>();
    /**
     * Appended by getData and never cleared, so each call of getData adds its names again.
     */
    private List<String> list_pic_url = new ArrayList<String>();
    /**
     * Indicator dots, index-aligned with list_view, so a page position also selects its dot.
     */
    private List<View> list_dot = new ArrayList<View>();
    /**
     * Index of the dot currently drawn with the selected background; onPageSelected resets that
     * dot before moving the mark.
     */
    private int currentDot_index = 0;
    /**
     * Page the timer treats as current; onPageSelected keeps it in step with manual swipes.
     */
    private int count = 0;

    /**
     * handler用于数据展示和提示
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what 0 comes from payWay when HP008 succeeded, and what 1 when it failed, with
            // msg.obj carrying the server message. The handler is created with the activity, so
            // these run on the main thread.
            switch (msg.what) {
                case 0:
                    handle_data();
                    break;
                case 1:
                    ToastUtil.showShortToast(Find_GoodsDetailActivity.this.getApplication(), msg.obj.toString());
                    break;
            }
        }

        ;
    };

    /**
     * Runs from the handler on the main thread. It needs getData to have filled detailMap,
     * serviceList, imgList and list_pic_url, and createSuccessView to have bound the views and set
     * oThis.
     */
    private void handle_data() {

        SetViewPager();
        tv_count.setText(detailMap.get("cnt"));
        tv_time.setText(detailMap.get("validity"));
        tv_bus_address.setText(detailMap.get("businessaddress"));
        tv_bus_name.setText(detailMap.get("businessName"));
        tv_goods_price.setText(detailMap.get("goods_price"));
        tv_explain.setText(detailMap.get("explain"));
        tv_sanbaoexplain.setText(detailMap.get("newSanbaoMemo"));
        // An empty detail list hides the whole service section rather than showing an empty list.
        if (serviceList.size() > 0) {
            // Keys map to view ids by position: name to R.id.name, memo to R.id.memo and price to
            // R.id.price in each item_find_goods_detail row.
            String[] from = {"name", "memo", "price"};
            int[] to = {R.id.name, R.id.memo, R.id.price};
            adapter = new SimpleAdapter(Find_GoodsDetailActivity.this,
                    serviceList, R.layout.item_find_goods_detail, from, to);
            lv_list.setAdapter(adapter);
        } else {
            llayout_service.setVisibility(View.GONE);
        }

        initFlopper();
    }

    /**
     * Parses the HP008 reply into detailMap, linkPhone, imgList, list_pic_url and serviceList. Any
     * missing key throws JSONException, so the method returns false and load reports ERROR.
     * Otherwise it returns the server's success flag.
     */
    private Boolean getData() {
        try {
            String str = new HP_Model(this).HP008(packid);
            LogCatUtil.e("HP008","/"+str);
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(str);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");

            detailMap = new HashMap<String, String>();
            detailMap.put("newSanbaoMemo", jsonObject.getString("sanbaoMemo"));
// 是否是三包产品
            detailMap.put("newSanbao", jsonObject.getString("newSanbao"));
            detailMap
                    .put("businessName", jsonObject.getString("businessName"));
            linkPhone = jsonObject.getString("businessPhone");
            detailMap.put("businessaddress",
                    jsonObject.getString("businessaddress"));
            detailMap.put("cnt", (jsonObject.getString("cnt")));
            detailMap.put("validity", jsonObject.getString("validity"));
            detailMap.put("hours", jsonObject.getString("hours"));
            detailMap.put("goods_name", jsonObject.getString("name"));
            // String.format inserts the raw price text into the R.string.total_amount template;
            // originalPrice and each service price are formatted with the same template.
            detailMap.put("goods_price", String.format(getString(R.string.total_amount), jsonObject.getString("price")));
            detailMap.put("car_type", jsonObject.getString("bandList"));//车型列表
            System.out.println(jsonObject.getString("bandList"));
            System.out.println(detailMap.get("car_type"));
            detailMap.put("explain", jsonObject.getString("memo"));
            detailMap.put("canbuy", jsonObject.getString("canbuy"));
            detailMap.put("originalPrice", String.format(getString(R.string.total_amount), jsonObject.getString("originalPrice")));

            // The pipe is escaped because split takes a regex. For example, "a.jpg|b.jpg" gives
            // two names, text without '|' gives one, and "" gives a single empty name, which
            // initFlopper treats as having no pictures.
            imgList = jsonObject
                    .getString("picList").split("\\|");
            for (int i = 0; i < imgList.length; i++) {
                list_pic_url.add(imgList[i]);
            }

            serviceList = new ArrayList<HashMap<String, String>>();
            JSONArray jsonArray = jsonObject.getJSONArray("detailList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                tempMap = new HashMap<String, String>();
                tempMap.put("name", j.getString("name"));
                tempMap.put("memo", j.getString("memo"));
                tempMap.put("price", String.format(getString(R.string.total_amount), j.getString("price")));
                serviceList.add(tempMap);
            }

            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提交订单，请求网络
     */
    Runnable submitOrderOnLine = new Runnable() {

        @Override
        public void run() {

            orderSubmitOnLine();
        }

    };
    Runnable submitOrder = new Runnable() {

        @Override
        public void run() {

            orderSubmit();
        }

    };

    /**
     * Sends HP050 for packid and stores the reply's success and message. It returns false for an
     * empty reply or unparsable JSON.
     */
    private Boolean orderSubmitOnLine() {
        try {
            String str = new HP_Model(this).HP050(packid);
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(str);
            success = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as orderSubmitOnLine, but sends HP010.
     */
    private Boolean orderSubmit() {
        try {
            String str = new HP_Model(this).HP010(packid);
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(str);
            success = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 轮播图
     */
    private void initFlopper() {

        // Either no names or an empty first name hides the flipper, which then never starts
        // flipping.
        if ((imgList.length <= 0) || TextUtils.isEmpty(imgList[0])) {
            vf_flipper.setVisibility(View.GONE);
        } else {
            // Images are downloaded into the flipper when there is at least one, before flipping
            // starts.
            if (imgList.length > 0) {
                vf_flipper
                        .setBackgroundColor(getResources().getColor(R.color.white));
                // Each name gets its own DownImage built on R.string.http_path plus the name.
                for (int i = 0; i < imgList.length; i++) {
                    DownImage downImage = new DownImage(getString(R.string.http_path)
                            + imgList[i]);

                    downImage.loadImage(new DownImage.ImageCallBack() {

                        @Override
                        public void getDrawable(Drawable drawable) {
                            // Each drawable is appended when its callback fires, so the flipper's
                            // children follow callback order, not list order.
                            vf_flipper.addView(addImageView(drawable));
                        }
                    });

                }
            }
            // Flipping starts right away; images that arrive later join the rotation as they are
            // added.
            vf_flipper.startFlipping();
        }
    }

    /**
     * Wraps a downloaded drawable in a plain ImageView with default layout params for the flipper.
     */
    public View addImageView(Drawable drawable) {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    /**
     * 按钮监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_phone:
                // 调用系统拨号
                if (TextUtils.isEmpty(linkPhone)) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(Find_GoodsDetailActivity.this, "该商家暂无电话。", 0).show();
                } else {
                    new AlertDialog.Builder(Find_GoodsDetailActivity.this)// 弹出Dialog
                            .setTitle("拨打商家电话").setMessage(linkPhone)
                            .setIcon(R.drawable.icon_yangchedou)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Reports the call to the server on a worker thread before
                                    // dialling, whether or not the permission check below lets the
                                    // call start.
                                    new Thread(add_runnable).start();
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL, Uri
                                            .parse("tel:" + linkPhone));
                                    // Without the permission, onTestPermission requests it and
                                    // returns false, so this tap places no call; the user must
                                    // confirm again after granting.
                                    if (onTestPermission()) {
                                        startActivity(intent);
                                    }
                                }

                                ;
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).create().show();
                }
                break;
            case R.id.btn_submit:
                if (attestation == null) {
                    // the screen closes once the HP010 submit has ended
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            submitOrder.run();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }).start();
                    break;
                } else {
                    // The "sign" preference defaults to false, so a user with no stored login is
                    // sent to the login screen.
                    if (GetSharedData.GetData(this, "sign", false)) {
                        // A non-null carIdS other than "0" means MY009 listed at least one car;
                        // otherwise the car screen opens with the package and business extras.
                        if (carIdS != null && !carIdS.equals("0")) {
                            // once the HP050 submit has ended, whatever its outcome, the rest goes
                            // on on the UI thread
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    submitOrderOnLine.run();
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            //特价商品,只能购买一次判断
                                            if (detailMap.get("canbuy").equals("true")) {
                                                // Opened for result with request code 1;
                                                // onActivityResult closes this screen whatever the
                                                // order list returns.
                                                Intent intent = new Intent(Find_GoodsDetailActivity.this, My_OrderListActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("packid", packid);
                                                bundle.putString("businessId", businessId);
                                                bundle.putString("shangjiatitles", shangjiatitles);
                                                bundle.putString("shangjiaadds", shangjiaadds);
                                                bundle.putString("title", detailMap.get("goods_name"));
                                                bundle.putString("price", detailMap.get("goods_price"));
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, 1);

                                            } else {
                                                // A canbuy value other than the exact text "true"
                                                // ends here: the once-only notice is shown and the
                                                // screen closes.
                                                Toast.makeText(Find_GoodsDetailActivity.this, "对不起，特价商品仅可购买一次。", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).start();

                        } else {
                            // Receives the same package and business extras this screen got, plus
                            // the xiadan marker and coco.
                            Intent intent = new Intent(this, My_CarActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("xiadan", "xiadan");
                            bundle.putString("packId", packIdString);
                            bundle.putString("businessId", businessId);
                            bundle.putString("shangjiatitles", shangjiatitles);
                            bundle.putString("shangjiaadds", shangjiaadds);
                            bundle.putString("linkPhone", linkPhone);
                            bundle.putString("carId", carId);
                            bundle.putString("coco", coco);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } else {
                        // Only the xiadan marker is passed to the login screen.
                        Intent intent = new Intent(this, User_LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xiadan", "xiadan");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                }

                break;
        }
    }

    /**
     * 检查拨打电话权限，未授权时发起申请
     *
     * @return 已有权限时为true
     */
    private boolean onTestPermission() {
        //系统版本大于等于23时需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果当前申请的权限已经被允许，返回值将会是PackageManager.PERMISSION_GRANTED,否则是PackageManager.PERMISSION_DENIED;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //这里申请动态权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        10);
                //方法接收三个参数，1：Activity，2：String数组类型的将要申请的权限，3：回调的识别码10
                return false;
            }
        }
        // Below API 23, CALL_PHONE is granted at install time, so no runtime check is needed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 matches the one used in onTestPermission.
        switch (requestCode) {
            case 10:
                //这里就是申请之后的结果回调
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults array, as when the request is cancelled, also counts
                    // as denied.
                    ToastUtil.showShortToast(this, "未获取打电话权限");
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 添加拨打商家电话的用户到后台
    // 需要3个参数：用户Id（sp），商家Id，商家电话
    Runnable add_runnable = new Runnable() {

        @Override
        public void run() {

            addData();
        }
    };

    /**
     * Builds the FA011 JSON from registerId in shared preferences (empty string if absent),
     * businessId and linkPhone, then sends it through PostNetData. All exceptions are caught and
     * dropped, so the dialling flow is unaffected.
     */
    private void addData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registerId",
                    GetSharedData.GetData(this, "registerId", ""));
            jsonObject.put("businessId", businessId);
            jsonObject.put("phone", this.linkPhone);
            PostNetData
                    .postResultForHttpGet(this, "register", "FA011",
                            "FA011", jsonObject);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes for every requestCode and resultCode; the only startActivityForResult call here
        // is the order list.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from touching the pager after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 获取我的车辆id
     */
    private Boolean getCarId() {
        // Reset first so an empty reply returns false instead of a stale flag.
        success = false;
        try {
            String str = new MY_Model(this).MY009();
            if (TextUtils.isEmpty(str))
                return success;
            JSONObject jsonObject = new JSONObject(str);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");
            JSONArray jsonArray = jsonObject.getJSONArray("carList");
            // isNull(0) is true both for an empty array (index out of range) and for a JSON null
            // first element, and both give "0".
            if (jsonArray.isNull(0)) {
                carIdS = "0";
            } else {
                // Each pass overwrites carMap and carIdS, so the last car wins; for example, ids 7
                // then 9 leave carIdS as "9".
                for (int i = 0; i < (jsonArray.length()); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    carMap = new HashMap<String, String>();
                    carMap.put("id", j.getString("id"));
                    carIdS = j.getString("id");
                }
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return false;

    }// END getCarId

    @Override
    protected View createSuccessView() {
        // Reads detailMap's newSanbao below, so getData must have filled detailMap before this
        // runs.
        inflate = UIUtils.inflate(R.layout.activity_find_goods_detail);
        oThis = this;
        vp = (ViewPager) ViewUtils.findViewById(inflate,
                R.id.fragment_firstpage_viewPage);
        layout_viewpager = (LinearLayout) ViewUtils.findViewById(
                inflate, R.id.firstpage_layout_viewpager);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        marqueeView1 = (MarqueeView) ViewUtils.findViewById(inflate,
                R.id.marqueeView1);
        vf_flipper = (ViewFlipper) ViewUtils.findViewById(inflate, R.id.vf_flipper);
        tv_goods_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_goods_name);
        tv_goods_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_goods_price);
        tv_explain = (TextView) ViewUtils.findViewById(inflate, R.id.tv_explain);
        tv_sanbaoexplain = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sanbaoexplain);
        tv_time = (TextView) ViewUtils.findViewById(inflate, R.id.tv_time);
        tv_count = (TextView) ViewUtils.findViewById(inflate, R.id.tv_count);
        tv_bus_address = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_bus_address);
        tv_bus_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_bus_name);
        btn_phone = (Button) ViewUtils.findViewById(inflate, R.id.btn_phone);
        lv_list = (MyListView) ViewUtils.findViewById(inflate, R.id.lv_list);
        llayout_service = (LinearLayout) ViewUtils.findViewById(
                inflate, R.id.llayout_service);
        tv_sanbao = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sanbao);
        tv_sanbaoexplain1 = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sanbaoexplain1);
        // newSanbao "1" marks a 三包 product: it shows the tag and both explanation texts and
        // appends the suffix to the name. Any other value hides them.
        if (!detailMap.get("newSanbao").equals("1")) {
            tv_sanbao.setVisibility(View.GONE);
            tv_goods_name.setText(detailMap.get("goods_name"));
            tv_sanbaoexplain.setVisibility(View.GONE);
            tv_sanbaoexplain1.setVisibility(View.GONE);
        } else {
            tv_sanbao.setVisibility(View.VISIBLE);
            tv_goods_name.setText(detailMap.get("goods_name") + "  (三包产品)");
            tv_sanbaoexplain.setVisibility(View.VISIBLE);
            tv_sanbaoexplain1.setVisibility(View.VISIBLE);
        }
        vf_flipper.setInAnimation(AnimationUtils.loadAnimation(
                Find_GoodsDetailActivity.this, R.anim.slide_in_right));
        // 载入淡出动画
        vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(
                Find_GoodsDetailActivity.this, R.anim.slide_out_left));
        lines = 1;

        iv_back.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        ViewUtils.findViewById(inflate, R.id.btn_submit).setOnClickListener(this);

        // payWay's handler message later fills the remaining texts, the pager and the flipper;
        // until then only the name and 三包 views set here are populated.
        new Thread(runnable_payWay).start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<String> mStringList = new ArrayList<String>();

        // The single marquee entry is packid as text; for example, 42 gives "42".
        mStringList.add(getString());
        marqueeView1.startWithList(mStringList);

        return inflate;
    }

    /**
     * This no-argument overload is separate from Activity.getString(int), which the rest of the
     * class uses for resources.
     */
    private String getString() {
        String s1 = "" + packid;
        return s1;
    }

    /**
     * 参数获取
     */
    @Override
    protected LoadingPager.LoadResult load() {
        Intent intent = getIntent();
        packIdString = intent.getStringExtra("packId");
        // packIdString keeps the raw extra for My_CarActivity, while packid holds the parsed
        // number used by every request.
        packid = Integer.parseInt(intent.getStringExtra("packId"));
        businessId = intent.getStringExtra("businessId");
        shangjiatitles = intent.getStringExtra("shangjiatitles");
        shangjiaadds = intent.getStringExtra("shangjiaadds");
        linkPhone = intent.getStringExtra("linkPhone");
        carId = intent.getStringExtra("carId");

        // getCarId's return value is ignored; its effect is carIdS. Only getData's result decides
        // between SUCCESS and ERROR.
        getCarId();
        success = getData();
        if (success) {
            return LoadingPager.LoadResult.SUCCESS;
        }
        return LoadingPager.LoadResult.ERROR;
    }

    Runnable runnable_payWay = new Runnable() {

        @Override
        public void run() {

            payWay();
        }

    };

    /**
     * Repeats HP008 to read attestation and tells the handler whether to fill the screen or show
     * the message. If any key is missing, JSONException skips the send, so handle_data does not
     * run.
     */
    private Boolean payWay() {
        try {
            String str = new HP_Model(this).HP008(packid);
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(str);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");
            attestation = jsonObject.getString("attestation");
            Message msg = new Message();
            msg.obj = message;
            if (success) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置目标布局(5：2)
     */
    private void SetViewPager() {

        // The cast requires the pager's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vp
                .getLayoutParams();
        //手机屏幕宽度：
        DisplayMetrics dm = new DisplayMetrics();
        oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Height is 2/5 of the screen width, which gives the 5:2 ratio. Multiplying before
        // dividing keeps precision: 1080 * 2 / 5 = 432 px.
        params.height = dm.widthPixels * 2 / 5;
        vp.setLayoutParams(params);
        FrameLayout.LayoutParams params_lin = (FrameLayout.LayoutParams) layout_viewpager
                .getLayoutParams();
        layout_viewpager.setLayoutParams(params_lin);
        // 给布局填充界面
        for (int i = 0; i < list_pic_url.size(); i++) {
            // One page and one dot are added per picture name at the same index, which lets
            // onPageSelected map a position straight to its dot.
            FrameLayout frameLayout = new FrameLayout(oThis);// 创建一个FrameLayout
            FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            // ImageLoader fetches R.string.http_path plus the trimmed name into this view.
            ImageView imageview = new ImageView(oThis);// 初始化图片控件

            //使用ImageLoader设置正常的URL
            ImageLoader.getInstance().displayImage(getResources().getString(R.string.http_path) + list_pic_url.get(i).trim(), imageview);
            Log.i("xl", "轮播图url:" + getResources().getString(R.string.http_path) + list_pic_url.get(i).trim());
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            frameLayout.addView(imageview, frameParam);// 这个布局填充图片
            list_view.add(frameLayout);

            TextView textview = new TextView(oThis);// 初始化文本框
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    20, 20);
            params3.setMargins(5, 5, 5, 5);
            // The first dot starts with the selected background, matching currentDot_index 0.
            if (i == 0) {
                textview.setBackgroundResource(R.drawable.red_dot_night);
            } else {
                textview.setBackgroundResource(R.drawable.red_dot);
            }
            textview.setLayoutParams(params3);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            layout_viewpager.addView(textview);
            list_dot.add(textview);
        }
        mypageradapter = new MyPagerAdapter(list_view);
        vp.setAdapter(mypageradapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Any scroll, including one caused by the timer's own setCurrentItem, restarts the
                // full 5 s countdown. The countdown is not running until the pager first reports a
                // scroll or selection.
                timer.cancel();
                timer.start();

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("xl", "onPageSelected:" + position);
                // Keeps the timer's page index in step with manual swipes.
                count = position;
                //设置底部小点选中状态
                list_dot.get(position).setBackgroundResource(R.drawable.red_dot_night);
                // Clears the previously selected dot after marking the new one; when both are the
                // same index, the clear wins.
                list_dot.get(currentDot_index).setBackgroundResource(R.drawable.red_dot);
                currentDot_index = position;
                // 重新计时
                timer.cancel();
                timer.start();
            }

        });
    }

    // 计时器
    private CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
        // Counts down 5000 ms with 1000 ms ticks; only onFinish acts.
        @Override
        public void onFinish() {
            // On the last page it wraps to page 0. For example, with 3 pages and count 2, dot 0 is
            // marked, dot 2 is cleared, and the pager jumps to 0 without animation.
            if (count == list_view.size() - 1) {
                list_dot.get(0).setBackgroundResource(R.drawable.red_dot_night);
                list_dot.get(list_view.size() - 1).setBackgroundResource(R.drawable.red_dot);
                // Set to the last index so the onPageSelected(0) that follows clears the last dot
                // and moves the mark to 0.
                currentDot_index = list_view.size() - 1;
                //设置第0项
                vp.setCurrentItem(0, false);
                // Reset directly because onPageSelected may not fire when the pager is already on
                // page 0.
                count = 0;
            } else {
                //设置下一页
                vp.setCurrentItem(++count);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

}
