/*
 * Runs one promotional campaign screen whose layout and behaviour depend on the campaign code
 * passed in the intent: package purchase (XCHD1, XCHD2, XCHD8), a spinning prize wheel (XCHD3) or
 * a nine-cell grid draw (XCHD4). init shows the sections for that code and calls requsetData.
 * Every network call runs on ThreadPoolManager and reports back to the shared handler with a
 * message code, and all UI work happens in that handler on the main thread. Share state, the
 * remaining draw count and the selected card live in fields and in shared preferences, which
 * onResume re-reads when the user returns from sharing. Orders and prize payments end in
 * showPayDialog, which hands off to WeChat pay or to Alipay.
 */
package com.zallero.yangchedou.xl_activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.PayOrderResult;
import com.zallero.yangchedou.entity.xl_FA026;
import com.zallero.yangchedou.entity.xl_HP091;
import com.zallero.yangchedou.entity.xl_HP096;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.weight.sudokuLayout;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.wxapi.WXShare;
import com.zallero.yangchedou.xl_adapter.CheckItemAdapter;
import com.zallero.yangchedou.xl_adapter.ZJRecodeAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends AllBaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so anonymous listeners, runnables and background tasks can pass it as a
     * Context or Activity without qualifying this.
     */
    private Activity oThis;

    @InjectView(R.id.active_yyl_zp)
    ImageView activeYylZp;
    @InjectView(R.id.active_yyl_cj)
    ImageView activeYylCj;
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.active_select_shop)
    TextView activeSelectShop;
    @InjectView(R.id.active_select_time)
    TextView activeSelectTime;
    @InjectView(R.id.active_select_car)
    TextView activeSelectCar;
    @InjectView(R.id.active_yqm)
    EditText activeYqm;
    @InjectView(R.id.active_share)
    TextView activeShare;
    @InjectView(R.id.listview)
    MyListView listview;
    @InjectView(R.id.active_logo)
    ImageView activeLogo;
    @InjectView(R.id.active_sv)
    ScrollView activeSv;
    @InjectView(R.id.active_rv)
    RelativeLayout activeRv;
    @InjectView(R.id.active_fl)
    FrameLayout activeFl;
    @InjectView(R.id.active_ll)
    LinearLayout activeLl;
    @InjectView(R.id.active_cj_count)
    TextView activeCjCount;
    @InjectView(R.id.active_sudokuVIew)
    sudokuLayout sudokuVIew;
    @InjectView(R.id.active_tv_recode)
    TextView activeTvRecode;
    @InjectView(R.id.active_lv_recode)
    MyListView activeLvRecode;
    @InjectView(R.id.active_ll_recode)
    LinearLayout activeLlRecode;
    @InjectView(R.id.lv_jizan)
    LinearLayout lv_jizan;
    @InjectView(R.id.active_jizan)
    EditText active_jizan;
    /**
     * Parsed FA032 campaign response, set in handler case 1; later read for the out-of-draws
     * message when the wheel button is tapped.
     */
    private xl_FA026 xl_fa026;
    private String active_name;
    private String share_pic_url;
    private String share_url;
    private xl_HP091 xl_hp091;
    /**
     * Becomes true when the user counts as having shared: a non-zero sharecount in the campaign
     * data, or a stored share date equal to today in onResume. It gates ordering for XCHD1, and it
     * hides the share button for XCHD3, XCHD4 and XCHD8.
     */
    private boolean shared = false;
    /**
     * Sent with the order in placeOrder. It is set from the car picker result, or forced to "0"
     * when the campaign hides car selection, so the non-empty check in onClick still passes.
     */
    private String car_id;
    /**
     * Entry order matches the which index handled in showPayDialog: index 0 goes to WeChat pay and
     * index 1 to Alipay.
     */
    String[] pay_way = new String[]{"微信", "支付宝"};
    /**
     * Order being paid. It is set from the HP103 response in handler case 2, or from a prize code
     * passed to showPayDialog, and AliPay reads it when it requests payment data.
     */
    private String orderCode;
    private String tn;
    /**
     * Trimmed text of active_jizan, sent with the order; an empty field is sent as an empty
     * string.
     */
    private String zanStr = "";
    private String activily_code;
    /**
     * Read from the intent in onCreate, with -1 when the extra is absent; passed to HP103 and to
     * the prize record adapter.
     */
    private long businessId;
    /**
     * Id of the card chosen in the list, copied from list_card at currentSelected just before
     * placeOrder.
     */
    private long cardVolumeId;
    private List<String> list_cityName = new ArrayList<>();
    private List<String> list_cityCOde = new ArrayList<>();
    /**
     * list_card, list_goodinfo and list_selected are filled together in handler case 1, so the
     * same index refers to the same card in all three.
     */
    private List<xl_FA026.CardListBean> list_card = new ArrayList<>();
    private List<String> list_goodinfo = new ArrayList<>();
    private List<xl_FA026.PrizeList> list_prize = new ArrayList<>();
    private CheckItemAdapter adapter;
    private int currentActive_Type = 0;//1：XCHD1 0：XCHD2 3：XCHD3/XCHD4 999：XCHD8
    /**
     * Index of the chosen card. It starts at 0, matching the single true entry that case 1 gives
     * the first card.
     */
    private int currentSelected = 0;
    /**
     * One flag per card. The item click handler clears the old index and sets the new one, so at
     * most one entry is true when the list is first filled.
     */
    private List<Boolean> list_selected = new ArrayList<>();
    private String share_dec;
    private ZJRecodeAdapter recode_adapter;
    private int recommend;


    /**
     * Builds the intent with the two extras this activity reads: activily_code in init and
     * businessId in onCreate.
     */
    public static void startActivity(Context context, String active_code, long businessId) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra("activily_code", active_code);
        intent.putExtra("businessId", businessId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        // Every comparison below calls equals on this value, so the intent must carry
        // activily_code; a code outside the five listed leaves each view at its layout visibility.
        activily_code = getIntent().getStringExtra("activily_code");
        // Each branch picks a background and the visible sections. XCHD1 shows the card list and
        // the like box. XCHD2 shows the card list and the invitation code field. XCHD3 shows the
        // wheel frame and the prize record. XCHD4 shows the grid and the prize record. XCHD8 shows
        // the card list plus the shop and time pickers.
        if (activily_code.equals("XCHD1")) {
            activeRv.setBackgroundResource(R.drawable.active1_bg);
            listview.setVisibility(View.VISIBLE);
            lv_jizan.setVisibility(View.VISIBLE);
            activeYqm.setVisibility(View.GONE);
            activeFl.setVisibility(View.GONE);
            activeCjCount.setVisibility(View.GONE);
            sudokuVIew.setVisibility(View.GONE);
            activeLlRecode.setVisibility(View.GONE);
            activeSelectShop.setVisibility(View.GONE);
            activeSelectTime.setVisibility(View.GONE);
        } else if (activily_code.equals("XCHD2")) {
            activeRv.setBackgroundResource(R.drawable.active2_bg);
            listview.setVisibility(View.VISIBLE);
            lv_jizan.setVisibility(View.GONE);
            activeYqm.setVisibility(View.VISIBLE);
            activeFl.setVisibility(View.GONE);
            activeCjCount.setVisibility(View.GONE);
            sudokuVIew.setVisibility(View.GONE);
            activeLlRecode.setVisibility(View.GONE);
            activeSelectShop.setVisibility(View.GONE);
            activeSelectTime.setVisibility(View.GONE);
        } else if (activily_code.equals("XCHD3")) {
            activeRv.setBackgroundResource(R.drawable.active1_bg);
            listview.setVisibility(View.GONE);
            lv_jizan.setVisibility(View.GONE);
            activeYqm.setVisibility(View.GONE);
            activeSelectCar.setVisibility(View.GONE);
            activeFl.setVisibility(View.VISIBLE);
            sudokuVIew.setVisibility(View.GONE);
            activeLlRecode.setVisibility(View.VISIBLE);
            activeSelectShop.setVisibility(View.GONE);
            activeSelectTime.setVisibility(View.GONE);
        } else if (activily_code.equals("XCHD4")) {
            activeRv.setBackgroundResource(R.drawable.active1_bg);
            listview.setVisibility(View.GONE);
            lv_jizan.setVisibility(View.GONE);
            activeYqm.setVisibility(View.GONE);
            activeSelectCar.setVisibility(View.GONE);
            activeFl.setVisibility(View.GONE);
            sudokuVIew.setVisibility(View.VISIBLE);
            activeLlRecode.setVisibility(View.VISIBLE);
            activeSelectShop.setVisibility(View.GONE);
            activeSelectTime.setVisibility(View.GONE);
        } else if (activily_code.equals("XCHD8")) {
            activeRv.setBackgroundResource(R.drawable.active1_bg);
            listview.setVisibility(View.VISIBLE);
            lv_jizan.setVisibility(View.GONE);
            activeYqm.setVisibility(View.GONE);
            activeFl.setVisibility(View.GONE);
            activeCjCount.setVisibility(View.GONE);
            sudokuVIew.setVisibility(View.GONE);
            activeLlRecode.setVisibility(View.GONE);
            activeSelectShop.setVisibility(View.VISIBLE);
            activeSelectTime.setVisibility(View.VISIBLE);
        }

        merDetialBack.setOnClickListener(this);
        activeSelectCar.setOnClickListener(this);
        activeSelectShop.setOnClickListener(this);
        activeSelectTime.setOnClickListener(this);
        activeShare.setOnClickListener(this);
        activeLogo.setOnClickListener(this);
        activeYylCj.setOnClickListener(this);
        // The grid start button refuses a new draw while the grid animation is running or when no
        // draws remain; otherwise it asks the server for the result, and handler case 4 starts the
        // animation.
        sudokuVIew.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animator_sudoku != null && animator_sudoku.isRunning()) {
                    ToastUtil.showShortToast(oThis, "正在抽奖，请稍等...");
                    return;
                }
                if (cj_count < 1) {
                    ToastUtil.showShortToast(getApplication(), "请分享活动（每日仅可抽奖一次）");
                    return;
                }
                getCjResult();
            }
        });
        // Loads the campaign data, which fills titles, images, card list, draw count and share
        // state in handler case 1.
        requsetData();
    }

    private void requsetData() {
        // Posted through runOnUiThread, so the dialog call works whichever thread invokes
        // requsetData; when the caller is already on the main thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Network call on a pool thread. A null result becomes code -1, which shows a
                // network error and closes the screen; any other result goes to case 1 for
                // parsing.
                String xl_FA026_result = new FA_Model(oThis).FA032(activily_code);
                Message msg = Message.obtain();
                if (xl_FA026_result == null) {
                    msg.what = -1;
                    msg.obj = xl_FA026_result;
                } else {
                    msg.what = 1;
                    msg.obj = xl_FA026_result;
                }
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @InjectView fields through ActiveActivity$$ViewInjector; init and the handler
        // dereference those fields, so they must be bound before either one touches a view.
        ButterKnife.inject(this);
        // Stored for order placement and the prize record adapter; -1 means the launcher did not
        // supply it.
        businessId = this.getIntent().getLongExtra("businessId", -1);
        ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the loading dialog whenever the screen becomes visible again, for example after
        // returning from the car picker or a share.
        ToastUtil.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String shareSuccessTime;
        Date currentTime = new Date();
        // Dates are compared as yyyy-MM-dd strings, so a share stored at any time earlier today
        // matches, and a share from yesterday does not.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        shareSuccessTime = GetSharedData.GetData(getApplicationContext(), "shareSuccessTime", "");
        // For XCHD1 (type 1), a share today unlocks buying: the button switches to the qg text and
        // grows, and the page scrolls toward it.
        if (formatter.format(currentTime).toString().equals(shareSuccessTime)
                && currentActive_Type == 1
                ) {
            shared = true;
            activeShare.setText(getResources().getString(R.string.qg));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activeShare.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Grows the button by half only while it is at most one sixth of the screen height.
            // Example: on a 1920-pixel screen the limit is 320, so a 200-pixel button becomes 300,
            // and repeat resumes stop once it passes 320.
            if (lp.height <= dm.heightPixels / 6) {
                lp.height = Math.round(lp.height * 1.5f);
            }

            activeShare.setTextSize(20);
            activeShare.setLayoutParams(lp);
            // Scroll is delayed one second through the handler, so it runs after this resume pass
            // has applied the new button size.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            activeSv.scrollTo(0, 3000);
                        }
                    }, 1000);
        } else if (formatter.format(currentTime).toString().equals(shareSuccessTime)
                && currentActive_Type == 3
                ) {
            // For the draw campaigns (type 3), a share today grants one extra draw. The shared
            // flag makes the increment happen once per instance, not on every resume.
            if (!shared) {
                cj_count = GetSharedData.GetData(getApplicationContext(), "cj_count", 0);
                cj_count++;
                SaveSharedData.SaveData(getApplicationContext(), "cj_count", cj_count);
            }
            shared = true;
            // Reloads the campaign. Handler case 1 then replaces cj_count with the server's
            // opportunity value and saves it again, so the local increment lasts only until that
            // response arrives.
            requsetData();
            // Returns early, so the common count refresh and the share button visibility below are
            // skipped; case 1 sets them instead.
            return;
        }
        try {
            Thread.sleep(500);
            // Re-reads the draw count from preferences, where the draw animations and handler case
            // 1 save it. The label is updated but stays hidden.
            cj_count = GetSharedData.GetData(getApplicationContext(), "cj_count", 0);
            Log.i("xl", "onResume:" + cj_count);
            activeCjCount.setText("剩余抽奖次数：" + cj_count);
            activeCjCount.setVisibility(View.GONE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // For XCHD8 (type 999), a share today only marks the user as shared, which hides the share
        // button just below.
        if (formatter.format(currentTime).toString().equals(shareSuccessTime)
                && currentActive_Type == 999
                ) {
            shared = true;
        }
        // Draw and XCHD8 campaigns hide the share button once shared. XCHD1 and XCHD2 always keep
        // it, because for them it is also the buy button.
        if ((activily_code.equals("XCHD3") || activily_code.equals("XCHD4") || activily_code.equals("XCHD8")) && shared) {
            activeShare.setVisibility(View.GONE);
        } else {
            activeShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored share date, so a later instance of this screen does not count today's
        // share until a new date is saved.
        SaveSharedData.SaveData(getApplicationContext(), "shareSuccessTime", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen and plays the exit animation from MyUtil.
            case R.id.mer_detial_back:
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);
                break;
            case R.id.active_select_car:
                // The "sign" preference acts as the logged-in flag; without it the user is sent to
                // the login screen instead of the car picker.
                if (GetSharedData.GetData(this, "sign", false)) {
                    Intent intent = new Intent();
                    intent.setClass(oThis, MyCarListActivity.class);
                    intent.putExtra("from", "selectcar");
                    // Request code 1000 is matched in onActivityResult, which also requires result
                    // code 1002 before it reads the chosen car.
                    startActivityForResult(intent, 1000);
                    MyUtil.getIntance().ActivityStartAmni(oThis);
                } else {
                    startActivity(new Intent(this, User_LoginActivity.class));
                }
                break;
            case R.id.active_select_shop:
                Log.i("xl", "点击选择商家");
                break;
            case R.id.active_select_time:
                Log.i("xl", "点击选择预约时间");
                break;
            case R.id.active_share:
                // The share dialog appears only while the button shows the fxhjkqg text. The first
                // scroll is immediately replaced by the second, so the page ends at 1500.
                if (activeShare.getText().toString().equals(getResources().getString(R.string.fxhjkqg))) {
                    if (currentActive_Type == 1) {
                        activeSv.scrollTo(0, 1000);
                    }
                    activeSv.scrollTo(0, 1500);
                    final CharSequence[] items = {"分享到微信好友", "分享到微信朋友圈 "};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("请选择分享方式");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item) {
                            switch (item) {
                                case 0:
                                    toShare(0);
                                    break;
                                case 1:
                                    toShare(1);
                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                // XCHD1 purchase path: the user must be logged in, must have shared, and must have
                // a car (or car_id "0" when cars are hidden) before the selected card is ordered
                // with the like text.
                if (activily_code.equals("XCHD1")) {
                    if (GetSharedData.GetData(this, "sign", false)) {
                        if (!shared) {
                            ToastUtil.showShortToast(getApplication(), getResources().getString(R.string.fxhjkqg));
                            return;
                        }
                        if (car_id == null || car_id.trim().equals("")) {
                            ToastUtil.showShortToast(getApplication(), "请选择车辆");
                            return;
                        }
                        zanStr = active_jizan.getText().toString().trim();
                        if (zanStr == null || zanStr.trim().equals("")) {
                            zanStr = "";
                        }
                        // Uses the card marked by currentSelected; list_card must have been filled
                        // by handler case 1, otherwise get throws.
                        cardVolumeId = list_card.get(currentSelected).getId();
                        placeOrder();
                    } else {

                        startActivity(new Intent(this, User_LoginActivity.class));
                    }
                }
                // XCHD2 orders without a login or share check. The invitation code is upper-cased
                // and trimmed before it is stored in recommed for HP103.
                if (activily_code.equals("XCHD2")) {
                    if (car_id == null || car_id.trim().equals("")) {
                        ToastUtil.showShortToast(getApplication(), "请选择车辆");
                        activeSv.scrollTo(0, 2500);
                        return;
                    }
                    cardVolumeId = list_card.get(currentSelected).getId();
                    recommed = activeYqm.getText().toString().toUpperCase().trim();
                    placeOrder();
                }
                // The draw campaigns use this button only to share, and only for logged-in users;
                // the extra draw is granted later in onResume.
                if (activily_code.equals("XCHD3") || activily_code.equals("XCHD4")) {
                    if (GetSharedData.GetData(this, "sign", false)) {
                        activeSv.scrollTo(0, 1500);
                        final CharSequence[] items = {"分享到微信好友", "分享到微信朋友圈 "};
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle("请选择分享方式");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int item) {
                                switch (item) {
                                    case 0:
                                        toShare(0);
                                        break;
                                    case 1:
                                        toShare(1);
                                        break;
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    } else {
                        startActivity(new Intent(this, User_LoginActivity.class));
                    }
                }
                break;
            // Tapping the banner image opens the same share choice for XCHD1 and XCHD4; the other
            // codes ignore the tap.
            case R.id.active_logo:
                if (activily_code.equals("XCHD1")) {
                    activeSv.scrollTo(0, 1500);
                    final CharSequence[] items = {"分享到微信好友", "分享到微信朋友圈 "};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("请选择分享方式");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item) {
                            switch (item) {
                                case 0:
                                    toShare(0);
                                    break;
                                case 1:
                                    toShare(1);
                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                if (activily_code.equals("XCHD4")) {
                    activeSv.scrollTo(0, 1500);
                    final CharSequence[] items = {"分享到微信好友", "分享到微信朋友圈 "};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("请选择分享方式");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item) {
                            switch (item) {
                                case 0:
                                    toShare(0);
                                    break;
                                case 1:
                                    toShare(1);
                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                break;
            case R.id.active_yyl_cj:
                // Blocks a second wheel draw while the rotation from ZP_start is still running.
                if (animation != null && animation.isRunning()) {
                    ToastUtil.showShortToast(oThis, "正在抽奖，请稍等...");
                    return;
                }
                if (cj_count < 1) {
                    // With no draws left, shows the campaign's own message from the FA032 response
                    // instead of a fixed text.
                    ToastUtil.showShortToast(this, xl_fa026.getStropportunity());
                    return;
                }

                getCjResult();

                break;
        }
    }

    private ObjectAnimator animation;
    private ObjectAnimator animator_sudoku;

    /**
     * Plays the grid draw for the result in CJ_result, then shows the prize dialog. The labels are
     * taken from draw_list_zp, which handler case 4 sorts just before calling this method.
     */
    private void Sudoku_start(final boolean is_Pay, final String Red_OrderCode, final double pay_price) {
        Log.i("xl", "Redult=" + CJ_result);


        // Sets the grid's which property to the result first, so the animation below starts there.
        sudokuVIew.setWhich(CJ_result);
        int angle = 15 + CJ_result;
        // Animates which from CJ_result up to CJ_result + 15 over 3.5 seconds. Example: result 4
        // steps the property from 4 to 19.
        animator_sudoku = ObjectAnimator.ofInt(sudokuVIew, "which", angle);
        animator_sudoku.setDuration(3500);
        animator_sudoku.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The draw is charged only when the animation ends, and the new count is saved so
                // onResume reads the same value.
                cj_count--;
                SaveSharedData.SaveData(getApplicationContext(), "cj_count", cj_count);
                activeCjCount.setText("剩余抽奖次数：" + cj_count);
                activeCjCount.setVisibility(View.GONE);
                // Draw name 谢谢参与 shows that text alone. A paid prize with a price above zero adds
                // a prompt to pay that price. Any other prize gives a plain congratulation. Index
                // CJ_result - 1 assumes a 1-based result.
                String red_result =
                        draw_list_zp.get(CJ_result - 1).getDraw_name().trim().equals("谢谢参与") ?
                                "谢谢参与" :
                                is_Pay && pay_price > 0 ?
                                        "恭喜您获得" + draw_list_zp.get(CJ_result - 1).getDraw_name() + ",再支付" + pay_price + "元即可获得价值25洗车券一张。" :
                                        "恭喜您获得" + draw_list_zp.get(CJ_result - 1).getDraw_name() + "。";
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(oThis);
                builder.setMessage(red_result);
                // For a paid prize the button opens payment for the prize code as a draw order
                // (isCj true); otherwise it only closes the dialog.
                builder.setNegativeButton(is_Pay ? "去支付" : "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (is_Pay) {
                            showPayDialog(Red_OrderCode, true);
                        }
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
        // A freshly created animator is not running yet, so in practice this starts it; the busy
        // case is caught earlier by the start listener.
        if (animator_sudoku.isRunning()) {
            ToastUtil.showShortToast(oThis, "正在抽奖，请稍等...");
        } else {
            animator_sudoku.start();
        }
    }

    /**
     * Draws left, mirrored in the "cj_count" preference. Handler case 1 sets it from the server,
     * onResume may add one, and each finished animation subtracts one.
     */
    private int cj_count = 0;
    private String zp_pic_url = "";
    private String cj_pic_url = "";
    private int Optional_angle = 0;
    /**
     * Prize list from the HP096 draw response. Case 4 sorts it by draw_id, and both animations
     * index it with CJ_result - 1.
     */
    private List<xl_HP096.DrawlistBean> draw_list_zp = new ArrayList<>();
    /**
     * Grid images from the FA032 response, sorted by draw_id in case 1 so index 0 is the centre
     * cell.
     */
    private List<xl_FA026.DrawList> draw_list_soduku = new ArrayList<>();
    /**
     * One-based position of the won prize, from HP096 in case 4.
     */
    private int CJ_result = 1;

    private void ZP_start(final boolean is_Pay, final String Red_OrderCode, final double pay_price) {
        // Finds the centre angle of the won sector in integer degrees. Example: 8 prizes and
        // result 3 give 2*360/8 = 90 plus 360/8/2 = 22, so 112. An empty draw list would divide by
        // zero.
        Optional_angle = (CJ_result - 1) * 360 / draw_list_zp.size() + 360 / draw_list_zp.size() / 2;//如果奖品数是一个10个那么就设置为360/10/2
        // Rotates from 0 to 1440 minus that angle: four full turns, then backs off to the sector,
        // slowing toward the end. Example: 1440 - 112 = 1328 degrees.
        animation = ObjectAnimator.ofFloat(activeYylZp, "rotation", 0, 1440 - Optional_angle);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(3500);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // As in the grid draw, the count drops and is saved only when the spin finishes.
                cj_count--;
                SaveSharedData.SaveData(getApplicationContext(), "cj_count", cj_count);
                activeCjCount.setText("剩余抽奖次数：" + cj_count);
                activeCjCount.setVisibility(View.GONE);
                String red_result =
                        draw_list_zp.get(CJ_result - 1).getDraw_name().trim().equals("谢谢参与") ?
                                "谢谢参与" :
                                is_Pay && pay_price > 0 ?
                                        "恭喜您获得" + draw_list_zp.get(CJ_result - 1).getDraw_name() + ",再支付" + pay_price + "元即可获得价值25洗车券一张。" :
                                        "恭喜您获得" + draw_list_zp.get(CJ_result - 1).getDraw_name() + "。";
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(oThis);
                builder.setMessage(red_result);
                // A prize linked to XCHD1 opens a new XCHD1 screen on top of this one. A prize
                // linked to XCHD6 opens XCHD6Activity and closes this screen. Other prizes use the
                // plain confirm or pay button.
                if ("XCHD1".equals(draw_list_zp.get(CJ_result - 1).getJump_activilycode())) {
                    builder.setNegativeButton(is_Pay ? "去支付" : "去使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent_xl = new Intent();
                            intent_xl.setClass(oThis, ActiveActivity.class);
                            intent_xl.putExtra("activily_code", "XCHD1");
                            startActivity(intent_xl);
                            MyUtil.getIntance().ActivityStartAmni(oThis);
                        }
                    });
                } else if ("XCHD6".equals(draw_list_zp.get(CJ_result - 1).getJump_activilycode())) {
                    builder.setNegativeButton(is_Pay ? "去支付" : "去购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent_xl = new Intent();
                            intent_xl.setClass(oThis, XCHD6Activity.class);
                            intent_xl.putExtra("activily_code", "XCHD6");
                            startActivity(intent_xl);
                            MyUtil.getIntance().ActivityStartAmni(oThis);
                            finish();
                        }
                    });
                } else {
                    builder.setNegativeButton(is_Pay ? "去支付" : "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (is_Pay) {
                                showPayDialog(Red_OrderCode, true);
                            }
                        }
                    });
                }
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Called from inside the end callback, after the dialog is shown.
                animation.cancel();
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        if (animation.isRunning()) {
            ToastUtil.showShortToast(oThis, "正在抽奖，请稍等...");
        } else {
            animation.start();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the loading dialog first, whichever request it answers.
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case -1:
                    // Failure of the campaign load or of order placement: shows a network error
                    // and closes the screen.
                    ToastUtil.showShortToast(oThis, getResources().getString(R.string.pull_to_refresh_network_error));
                    finish();
                    break;
                case 1:

                    String xl_fa0262 = msg.obj.toString();
                    Gson gson = new Gson();
                    Type xl_fa026_type = new TypeToken<xl_FA026>() {
                    }.getType();
                    // A response that Gson maps to null stops processing here, so the screen keeps
                    // its initial state.
                    ActiveActivity.this.xl_fa026 = gson.fromJson(xl_fa0262, xl_fa026_type);
                    if (ActiveActivity.this.xl_fa026 == null) return;
                    //判断返回结果
                    if (xl_fa026 != null) {
                        if (!ActiveActivity.this.xl_fa026.isSuccess()) {
                            ToastUtil.showShortToast(getApplicationContext(), xl_fa026.getMessage());
                            oThis.finish();
                            return;
                        }
                        // A successful response whose message equals 活动暂未开放 is still treated as
                        // closed: the message is shown and the screen finishes.
                        if (ActiveActivity.this.xl_fa026.getMessage().equals("活动暂未开放")) {
                            ToastUtil.showShortToast(getApplicationContext(), xl_fa026.getMessage());
                            oThis.finish();
                            return;
                        }

                        // Campaigns that hide car selection get car_id "0", which satisfies the
                        // car checks before ordering.
                        if (ActiveActivity.this.xl_fa026.getIsdisplaycar() == 0) {
                            activeSelectCar.setVisibility(View.GONE);
                            car_id = "0";
                        }

                        if (xl_fa026.getIsdisplayrecommend() == 0) {
                            active_jizan.setVisibility(View.GONE);
                            lv_jizan.setVisibility(View.GONE);
                        }

                        list_cityName.clear();
                        list_cityCOde.clear();
                        // Adds to the card lists without clearing them first, so a reload from
                        // onResume appends the cards again. Only the first card starts selected.
                        for (int i = 0; i < xl_fa026.getCardList().size(); i++) {
                            xl_FA026.CardListBean cardListBean = xl_fa026.getCardList().get(i);
                            list_card.add(cardListBean);
                            list_goodinfo.add(cardListBean.getName());
                            if (i == 0 ) {
                                list_selected.add(true);
                            } else {
                                list_selected.add(false);
                            }
                        }
                        if (ActiveActivity.this.xl_fa026 == null) return;
                        int voucherList_length = ActiveActivity.this.xl_fa026.getVoucherList().size();
                        // When vouchers are offered, only the first one is offered in a claim
                        // dialog; claiming calls getTicket, which answers with case 3.
                        if (voucherList_length > 0) {
                            ShowDialog(ActiveActivity.this.xl_fa026.getVoucherList().get(0));
                        }
                        // Reads the first share entry, so the response must contain at least one.
                        // Its pic_name becomes the title, while share_name later replaces
                        // active_name for sharing.
                        xl_FA026.ShareListBean shareListBean = ActiveActivity.this.xl_fa026.getShareList().get(0);
                        active_name = shareListBean.getPic_name();
                        share_pic_url = getString(R.string.http_path) + shareListBean.getShare_pic();
                        share_dec = shareListBean.getShare_name();
                        barTitleText.setText(active_name);
                        share_url = shareListBean.getShare_url();
                        if (!TextUtils.isEmpty(shareListBean.getPic1())) {
                            ImageView iv_footer = (ImageView) findViewById(R.id.iv_footer);
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            String url = getString(R.string.http_path) + shareListBean.getPic1();
                            imageLoader.displayImage(url, iv_footer);
                        }
                        active_name = shareListBean.getShare_name();
                        // Draw entries with major 1 supply the wheel image and entries with major
                        // 0 supply the draw button image; any other major closes the screen after
                        // a toast.
                        for (xl_FA026.DrawList drawList : ActiveActivity.this.xl_fa026.getDrawList()) {
                            if (drawList.getMajor() == 1) {
                                zp_pic_url = getString(R.string.http_path) + drawList.getDraw_pic();
                            } else if (drawList.getMajor() == 0) {
                                cj_pic_url = getString(R.string.http_path) + drawList.getDraw_pic();
                            } else {
                                ToastUtil.showShortToast(oThis, "未知活动类型");
                                finish();
                            }
                        }

                        // The server's draw count replaces the local one and is saved, so this
                        // value wins over any earlier local change.
                        cj_count = ActiveActivity.this.xl_fa026.getOpportunity();
                        SaveSharedData.SaveData(getApplicationContext(), "cj_count", cj_count);
                        // Loading, empty-URI and failure states all show no_pic; images are cached
                        // on disk only and decoded as RGB_565.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.no_pic)
                                .showImageForEmptyUri(R.drawable.no_pic)
                                .showImageOnFail(R.drawable.no_pic)
                                .cacheInMemory(false)
                                .cacheOnDisk(true)//如果需要保存硬盘
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();

                        String url = getString(R.string.http_path) + shareListBean.getPic();
                        Log.i("xl", "URL:" + url);
                        ImageLoader.getInstance().displayImage(url, activeLogo, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Stretches the banner to full screen width and keeps its aspect
                                // ratio. Example: a 750x300 image on a 1080-pixel screen gets
                                // height 300/750*1080 = 432.
                                ToastUtil.dismissDialog();
                                float w = loadedImage.getWidth();
                                float h = loadedImage.getHeight();
                                Log.i("xl", "w&h:" + w + "---" + h);
                                Log.i("xl", "onLoadingComplete:" + imageUri);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activeLogo.getLayoutParams();
                                DisplayMetrics dm = new DisplayMetrics();
                                oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
                                layoutParams.width = dm.widthPixels;
                                layoutParams.height = Math.round(h / w * dm.widthPixels);
                                LogCatUtil.i("xl", "height：" + layoutParams.height + "---dm.density：" + dm.density);
                                activeLogo.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                        //填充adapter的条目列表

                        adapter = new CheckItemAdapter(getApplicationContext(), list_goodinfo, currentSelected, list_selected);
                        // The adapter gets the same list_selected list that the click handler
                        // below changes, so notifyDataSetChanged redraws the new choice.
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Moves the single selection: clears the old index, stores the
                                // tapped position, and marks it.
                                list_selected.set(currentSelected, false);
                                currentSelected = position;
                                list_selected.set(currentSelected, true);
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Each code sets currentActive_Type, which onResume compares. A non-zero
                        // server sharecount marks the user as shared, and the button text and
                        // visibility follow from it.
                        if (activily_code.equals("XCHD1")) {
                            currentActive_Type = 1;
                            if (xl_fa026.getSharecount() != 0) {
                                shared = true;
                            }
                            if (shared) {
                                activeShare.setText(getResources().getString(R.string.qg));
                            } else {
                                activeShare.setText(getResources().getString(R.string.fxhjkqg));
                            }
                        } else if (activily_code.equals("XCHD2")) {
                            currentActive_Type = 0;
                            activeShare.setText(getResources().getString(R.string.ljzf));
                        } else if (activily_code.equals("XCHD3")) {
                            currentActive_Type = 3;
                            if (xl_fa026.getSharecount() != 0) {
                                shared = true;
                            }
                            if (shared) {
                                activeShare.setText(getResources().getString(R.string.fxhjkyj));
                                activeShare.setVisibility(View.GONE);
                            } else {
                                activeShare.setText(getResources().getString(R.string.fxhjkyj));
                                activeShare.setVisibility(View.VISIBLE);
                            }

                            // A negative server count is shown as 0, although cj_count itself
                            // keeps the negative value.
                            if (cj_count < 0) {
                                activeCjCount.setText("剩余抽奖次数：0");
                            } else {
                                activeCjCount.setText("剩余抽奖次数：" + cj_count);
                            }
                            activeCjCount.setVisibility(View.GONE);
                            DisplayMetrics dm = new DisplayMetrics();
                            ActiveActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activeYylZp.getLayoutParams();
                            // The wheel view takes two thirds of the screen width and height;
                            // Picasso then loads both wheel images into a square three quarters of
                            // the screen width.
                            layoutParams.width = dm.widthPixels * 2 / 3;
                            layoutParams.height = dm.heightPixels * 2 / 3;
                            activeYylZp.setLayoutParams(layoutParams);

                            Picasso.with(getApplicationContext()).load(zp_pic_url).resize(dm.widthPixels * 3 / 4, dm.widthPixels * 3 / 4).centerInside().into(activeYylZp);
                            Picasso.with(getApplicationContext()).load(cj_pic_url).resize(dm.widthPixels * 3 / 4, dm.widthPixels * 3 / 4).into(activeYylCj);
                            // This list object is handed to the record adapter, and case 4 later
                            // clears and refills the same object, so the adapter's notify shows
                            // new records.
                            list_prize = xl_fa026.getPrizeList();
                            recode_adapter = new ZJRecodeAdapter(ActiveActivity.this, list_prize, businessId);
                            recode_adapter.setToPayListener(new ZJRecodeAdapter.toPayListener() {
                                @Override
                                public void toPay(String RedOrderCode) {
                                    showPayDialog(RedOrderCode, true);
                                }
                            });
                            activeLvRecode.setAdapter(recode_adapter);
                        } else if (activily_code.equals("XCHD4")) {
                            currentActive_Type = 3;
                            if (xl_fa026.getSharecount() != 0) {
                                shared = true;
                            }
                            if (shared) {
                                activeShare.setText(getResources().getString(R.string.fxhjkyj));
                                activeShare.setVisibility(View.GONE);
                            } else {
                                activeShare.setText(getResources().getString(R.string.fxhjkyj));
                                activeShare.setVisibility(View.VISIBLE);
                            }

                            if (cj_count < 0) {
                                activeCjCount.setText("剩余抽奖次数：0");
                            } else {
                                activeCjCount.setText("剩余抽奖次数：" + cj_count);
                            }
                            activeCjCount.setVisibility(View.GONE);

                            draw_list_soduku = xl_fa026.getDrawList();
                            // Sorts by draw_id ascending. Position 0 becomes the centre image and
                            // positions 1 to 8 the ring, so the list needs at least nine entries.
                            Collections.sort(draw_list_soduku, new Comparator<xl_FA026.DrawList>() {
                                @Override
                                public int compare(xl_FA026.DrawList drawlist1, xl_FA026.DrawList drawlist2) {
                                    int flag = 0;
                                    if (drawlist1.getDraw_id() > drawlist2.getDraw_id()) {
                                        flag = 1; //大于
                                    } else if (drawlist1.getDraw_id() < drawlist2.getDraw_id()) {
                                        flag = -1; //小于
                                    } else if (drawlist1.getDraw_id() == drawlist2.getDraw_id()) {
                                        flag = 0;
                                    }
                                    return flag;
                                }
                            });
                            Log.i("xl", "对应九宫格：" + draw_list_soduku.toString());
                            sudokuVIew.setPic(getString(R.string.http_path) + draw_list_soduku.get(1).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(2).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(3).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(4).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(5).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(6).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(7).getDraw_pic(),
                                    getString(R.string.http_path) + draw_list_soduku.get(8).getDraw_pic()
                            );
                            sudokuVIew.setCenterPic(getString(R.string.http_path) + draw_list_soduku.get(0).getDraw_pic());
                            list_prize = xl_fa026.getPrizeList();
                            recode_adapter = new ZJRecodeAdapter(ActiveActivity.this, list_prize, businessId);
                            recode_adapter.setToPayListener(new ZJRecodeAdapter.toPayListener() {
                                @Override
                                public void toPay(String RedOrderCode) {
                                    showPayDialog(RedOrderCode, true);
                                }
                            });
                            activeLvRecode.setAdapter(recode_adapter);
                        } else if (activily_code.equals("XCHD8")) {
                            // XCHD8 only toggles the share button. Its card list was already
                            // filled above, and ordering uses the same share button.
                            currentActive_Type = 999;
                            if (xl_fa026.getSharecount() != 0) {
                                shared = true;
                            }
                            if (shared) {
                                activeShare.setVisibility(View.GONE);
                            } else {
                                activeShare.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtil.showShortToast(getApplicationContext(), "不存在的活动类型");
                        }
                    }

                    break;
                case 2:
                    String xl_HP091 = msg.obj.toString();
                    Gson gson1 = new Gson();
                    Type xl_hp091_type = new TypeToken<xl_HP091>() {
                    }.getType();
                    // Order placement response from HP103. On success its order number becomes
                    // orderCode, and payment opens as a normal order (isCj false), which later
                    // selects HP092 in AliPay.
                    ActiveActivity.this.xl_hp091 = gson1.fromJson(xl_HP091, xl_hp091_type);
                    if (ActiveActivity.this.xl_hp091 == null) return;
                    if (!ActiveActivity.this.xl_hp091.isSuccess()) {
                        ToastUtil.showShortToast(getApplicationContext(), ActiveActivity.this.xl_hp091.getMessage());
                        return;
                    }
                    orderCode = ActiveActivity.this.xl_hp091.getOrder() + "";
                    ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.xdcg));
                    showPayDialog(orderCode, false);
                    break;
                case 3:
                    // Voucher claim response from FA029; only its message field is shown, whether
                    // the claim succeeded or not.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    String xl_hp029 = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(xl_hp029);
                        ToastUtil.showShortToast(oThis, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 4:
                    // Draw response from HP096. It refreshes prize images, result, records and
                    // price, then starts the animation that matches the campaign.
                    if (msg.obj == null) return;
                    String xl_HP096 = msg.obj.toString();

                    xl_HP096 _xl_HP096 = JsonUtil.json2T(xl_HP096, com.zallero.yangchedou.entity.xl_HP096.class);
                    if (_xl_HP096 == null) return;
                    if (!_xl_HP096.isSuccess()) {
                        ToastUtil.showShortToast(oThis, _xl_HP096.getMessage());
                        return;
                    }

                    draw_list_zp = _xl_HP096.getDrawlist();
                    // Sorting by draw_id lets the 1-based result from the server index the list as
                    // CJ_result - 1.
                    Collections.sort(draw_list_zp, new Comparator<xl_HP096.DrawlistBean>() {
                        @Override
                        public int compare(xl_HP096.DrawlistBean drawlist1, xl_HP096.DrawlistBean drawlist2) {
                            int flag = 0;
                            if (drawlist1.getDraw_id() > drawlist2.getDraw_id()) {
                                flag = 1; //大于
                            } else if (drawlist1.getDraw_id() < drawlist2.getDraw_id()) {
                                flag = -1; //小于
                            } else if (drawlist1.getDraw_id() == drawlist2.getDraw_id()) {
                                flag = 0;
                            }
                            return flag;
                        }
                    });
                    Log.i("xl", "对应转盘：" + draw_list_zp.toString());
                    CJ_result = _xl_HP096.getResult();
                    // Rebuilds the record list in place from the new prizelist, converting each
                    // entry to the FA026 record type that the adapter expects.
                    list_prize.clear();
                    List<xl_FA026.PrizeList> prizeLists = new ArrayList<>();
                    for (xl_HP096.PrizelistBean prizelistBean : _xl_HP096.getPrizelist()) {
                        prizeLists.add(new xl_FA026.PrizeList(prizelistBean.getId(), prizelistBean.getCreate_date(), prizelistBean.getPrize_code(), prizelistBean.getPrize_name(), prizelistBean.getPay_state(), prizelistBean.getJump_activilycode()));
                    }
                    list_prize.addAll(prizeLists);
                    prizeLists.clear();
                    if (recode_adapter != null) {
                        recode_adapter.notifyDataSetChanged();
                    }
                    // Payment need and price are read for the won prize before the animation,
                    // which then shows a pay button and the price in its dialog.
                    boolean is_Pay = draw_list_zp.get(CJ_result - 1).getIs_pay() == 1;
                    double pay_price = draw_list_zp.get(CJ_result - 1).getPay_price();
                    String Red_OrderCode = _xl_HP096.getPrizeCode();
                    // XCHD3 spins the wheel and XCHD4 runs the grid; other codes have no draw
                    // view, so they get only the record refresh.
                    if (activily_code.equals("XCHD3")) {
                        ZP_start(is_Pay, Red_OrderCode, pay_price);
                    } else if (activily_code.equals("XCHD4")) {
                        Sudoku_start(is_Pay, Red_OrderCode, pay_price);
                    }
                    break;
                case 12:
                    // Code 12 (HANDLE_PAY) starts UnionPay with the stored tn.
                    handle_Pay();
                    break;

                case 14:
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Both outcomes report the payment state in a new thread, because HP0105
                        // is a network call; the screen closes afterwards either way.
                        new Thread(payRunnable_9000).start();
                        ToastUtil.showShortToast(oThis, "支付成功,请到我的卡券中查看");
                    } else {
                        ToastUtil.showShortToast(oThis, "支付失败");
                        new Thread(payRunnable_6000).start();
                    }
                    finish();
                    break;
                case 15: {
                    // Code 15 (HANDLE_TOALIPAY) carries the HP092 or HP097 response from AliPay,
                    // which holds the order fields for the Alipay request.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    String result = msg.obj.toString();
                    LogCatUtil.e("HP092", "/" + result);
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showShortToast(oThis, "请求失败");
                        return;
                    }
                    PayOrderResult alipay = JsonUtil.json2T(result, PayOrderResult.class);
                    if (!alipay.isSuccess()) {
                        ToastUtil.showShortToast(oThis, alipay.getMessage());
                        return;
                    }
                    // These fields are read by alipayRunnable and by returnPayState_6000 and
                    // returnPayState_9000, so they must be set before that thread starts.
                    alipay_order_id = alipay.getOrderCode();
                    alipay_order_name = alipay.getPackname();
                    alipay_order_price = alipay.getSprice();
                    alipay_order_memo = alipay.getMessage();
                    isTen = alipay.getIsTen();
                    //当前为支付宝支付
                    new Thread(alipayRunnable).start();
                }
                break;
            }
        }
    };
    String alipay_order_id;
    String alipay_order_name;
    String alipay_order_price;
    String alipay_order_memo = "";
    String recommed = "";
    private Long isTen;
    /**
     * Builds the signed order string with AliUtils, runs the Alipay payment, and sends the raw
     * result string back as HANDLE_ALIPAY (14) for case 14 to parse.
     */
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            AliUtils alipay = new AliUtils();
            PayTask aliPay = new PayTask(oThis);
            String result = aliPay.pay(alipay.getOrderInfo(alipay_order_id, alipay_order_name, alipay_order_memo, alipay_order_price));
            LogCatUtil.e("支付包支付结果", "/" + result);
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    public static String wechat_order_id;

    /**
     * Report the payment outcome to the server through HP0105 with state 1 on success or 0 on
     * failure, using alipay_order_id.
     */
    Runnable payRunnable_9000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_9000();
        }
    };
    Runnable payRunnable_6000 = new Runnable() {
        @Override
        public void run() {
            returnPayState_6000();
        }
    };


    /**
     * Message codes that the handler's switch matches for payment steps; the plain numbers -1 and
     * 1 to 4 cover campaign, order, voucher and draw responses.
     */
    final int HANDLE_PAY = 12;//银联支付
    final int HANDLE_TOALIPAY = 15;//准备支付宝支付
    final int HANDLE_ALIPAY = 14;//支付宝支付结果


    final int HANDLE_TOWECHATPAY = 18;//准备微信支付

    public static String isTens;

    private void showPayDialog(final String RedOrderCode, final boolean isCj) {
        // Stores the code in orderCode, which the WeChat call and AliPay both read.
        orderCode = RedOrderCode;
        new android.app.AlertDialog.Builder(oThis)
                .setTitle("请选择支付方式")
                .setIcon(R.drawable.logo)
                .setItems(pay_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0://微信
                                // WeChat pay is handled entirely by PayUtil, passing isCj so it
                                // can treat draw prizes apart from normal orders.
                                PayUtil.getIntance(getApplicationContext()).ToPay_QG(oThis, orderCode, isCj);
                                break;
                            case 1://支付宝
                                AliPay(isCj);
                                break;
                        }
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Offers one voucher by name. Claim requests it through getTicket before closing; tapping
     * outside does not dismiss it.
     */
    private void ShowDialog(xl_FA026.VoucherListBean voucherListBean) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(oThis);
        builder.setMessage(voucherListBean.getVoucher_name());
        builder.setNegativeButton("领取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getTicket();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void getTicket() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // FA029 claims the campaign voucher off the main thread; case 3 shows the server
                // message, or a failure toast when the result is null.
                String reslut = new FA_Model(oThis).FA029(activily_code);
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = reslut;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 支付宝
     */
    private void AliPay(final boolean isCjOrder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "请稍候", R.layout.mydialog_network_load);
            }
        });
        // A draw prize is prepared with HP097 and a normal order with HP092, both using orderCode;
        // the response goes to case 15.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HP_Model model = new HP_Model(oThis);
                String result;
                if (isCjOrder) {
                    result = model.HP097(orderCode);
                } else {
                    result = model.HP092(orderCode);
                }
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLE_TOALIPAY;
                handler.sendMessage(msg);
            }
        });
    }

    private void returnPayState_6000() {
        LogCatUtil.e("HP0105", "/" + new HP_Model(oThis).HP0105(0, alipay_order_id));
    }

    private void returnPayState_9000() {
        LogCatUtil.e("HP0105", "/" + new HP_Model(oThis).HP0105(1, alipay_order_id));
        // Dereferences isTen, which case 15 copied from the payment response before the Alipay
        // thread started.
        isTen.longValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the car picker opened with request code 1000 and finished with result 1002;
        // any other result leaves the chosen car unchanged.
        if (requestCode == 1000 & resultCode == 1002) {
            String car_cphm = data.getStringExtra("car_cph");//获取车牌号码
            String car_cxing = data.getStringExtra("car_cxing");//获取车型
            String car_cxi = data.getStringExtra("car_cxi");//获取车系
            car_id = data.getStringExtra("car_id");

            // Shows series, model, two spaces, then the plate number.
            activeSelectCar.setText(car_cxi + car_cxing + "  " + car_cphm);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void toShare(final int scene) {
        // Stores the campaign code under share_active_code for code that runs after the WeChat
        // share returns.
        SaveSharedData.SaveData(oThis.getApplicationContext(), "share_active_code", activily_code);
        ToastUtil.showDialog(oThis, "跳转微信中...", R.layout.loadpage_loading);
        Log.i("xl", "微信分享小图标:" + share_pic_url);

        // Loads the share thumbnail asynchronously. Each outcome dismisses the loading dialog, and
        // both failure and success call WXShare with the same link, title, description and scene.
        ImageLoader.getInstance().loadImage(share_pic_url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // If the image cannot load, the app logo is used as the thumbnail, so the share
                // still goes out.
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                WXShare.getIntance(getApplicationContext()).ShareWeb(share_url, thumb, active_name, share_dec, scene);
                ToastUtil.dismissDialog();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ToastUtil.dismissDialog();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First decode reads only the size from the compressed bytes, which sets the
                // sample factor for the real decode.
                options.inJustDecodeBounds = true;
                byte[] bitmap_array = WXShare.getIntance(getApplicationContext()).bitmap2Array(loadedImage);
                BitmapFactory.decodeByteArray(bitmap_array, 0, bitmap_array.length, options);
                int thumbHeight = options.outHeight;
                int thumbWidth = options.outWidth;
                int min = Math.min(thumbHeight, thumbWidth);
                // Shrinks by about the smaller side divided by 100, or by 2 for small images.
                // Example: 640x480 gives min 480 and a factor of 4, so the thumbnail is about
                // 160x120.
                int inSampleSize = min > 100 ? (int) (min / Float.valueOf("100")) : 2;
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                loadedImage = BitmapFactory.decodeByteArray(bitmap_array, 0, bitmap_array.length, options);

                WXShare.getIntance(getApplicationContext()).ShareWeb(share_url, loadedImage, active_name, share_dec, scene);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.i("xl", "onLoadingCancelled：" + imageUri);
                ToastUtil.dismissDialog();
            }
        });
    }


    //获取中奖结果
    private void getCjResult() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HP_Model model = new HP_Model(oThis);
                String result = model.HP096(activily_code);
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
    }

    private void placeOrder() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // HP103 places the order with the chosen card, invitation code, car, like text and
                // business id; a null result is reported as -1, which closes the screen.
                String xl_HP091 = new HP_Model(oThis).HP103(cardVolumeId, recommed, car_id, zanStr, businessId);
                Message msg = Message.obtain();
                if (xl_HP091 == null) {
                    msg.what = -1;
                } else {
                    LogCatUtil.i("reslut_hp091——" + xl_HP091);
                    msg.what = 2;
                    msg.obj = xl_HP091;
                }
                handler.sendMessage(msg);
            }
        });
    }


    private void handle_Pay() {
        // Opens UnionPay with the transaction number held in tn and the mode string "00".
        UPPayAssistEx.startPayByJAR(oThis, PayActivity.class, null, null, tn, "00");

    }
}
