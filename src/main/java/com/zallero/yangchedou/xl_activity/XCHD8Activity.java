/*
 * Runs the XCHD8 promotion screen. It loads its data in the background, lets the user pick a card,
 * a shop and an appointment time, and submits the booking. Network calls run on ThreadPoolManager
 * tasks that post a Message to handler, and handler updates the UI on the main thread. A what of 1
 * carries the activity data, 2 the booking reply, 3 the voucher reply and -1 a failed call.
 * Booking through the get button needs three things in order: a share recorded today (read in
 * onResume), a time at least seven days ahead, and a chosen shop.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.xl_FA026;
import com.zallero.yangchedou.entity.xl_HP091;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.Date_Time_PickerView;
import com.zallero.yangchedou.wxapi.WXShare;
import com.zallero.yangchedou.xl_adapter.CheckItemAdapter;
import com.zallero.yangchedou.xl_adapter.ZJRecodeAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.zallero.yangchedou.xl_util.XlDialog_List;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XCHD8Activity extends AllBaseActivity implements View.OnClickListener {

    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.xchd8_select_shop)
    TextView xchd8SelectShop;
    @InjectView(R.id.xchd8_select_time)
    TextView xchd8SelectTime;
    @InjectView(R.id.xchd8_get)
    TextView xchd8get;
    @InjectView(R.id.listview)
    MyListView listview;
    @InjectView(R.id.xchd8_logo)
    ImageView xchd8Logo;
    @InjectView(R.id.xchd8_sv)
    ScrollView xchd8Sv;
    @InjectView(R.id.xchd8_rv)
    RelativeLayout xchd8eRv;
    @InjectView(R.id.xchd8_ll)
    LinearLayout xchd8Ll;

    /**
     * Becomes true in onResume when the stored share date equals today. While it is false, the get
     * button only asks the user to share first.
     */
    private boolean shared = false;
    String[] pay_way = {"微信", "支付宝"};

    private String activily_code;   // 编号
    private String car_id;
    private String tn;
    private long cardVolumeId;
    private xl_FA026 xl_fa026;
    private xl_HP091 xl_hp091;
    private String orderCode;
    /**
     * The appointment date and time as built by the picker callbacks: first "yyyy-MM-dd", then
     * with " H:m:00" appended once a time is set. It stays null until a date is picked.
     */
    private String resultStr;
    private String result_busin;    // 商家id
    public static String isTens;
    public static String wechat_order_id;
    private Long isTen;
    private List<String> list_cityName = new ArrayList<>();
    private List<String> list_cityCOde = new ArrayList<>();
    /**
     * Cards are appended from each activity response. currentSelected indexes into this list, into
     * list_goodinfo and into list_selected at the same position.
     */
    private List<xl_FA026.CardListBean> list_card = new ArrayList<>();
    private List<String> list_goodinfo = new ArrayList<>();
    /**
     * Filled from the same business list, in the same order, as list_business_name, so a dialog
     * index picks the matching shop id here.
     */
    private List<xl_FA026.businessList> list_bus = new ArrayList<>();
    /**
     * Stays null until a response with a business list arrives. Only then are the three lists
     * passed to the shop dialog created.
     */
    private List<String> list_business_name = null;
    private List<String> list_null1 = null;
    private List<String> list_null2 = null;

    private ZJRecodeAdapter recode_adapter;

    private CheckItemAdapter adapter;
    private int currentSelected = 0; // 当前选中项
    /**
     * Holds one flag per card in list_card. Exactly one flag is true, the one at currentSelected.
     */
    private List<Boolean> list_selected = new ArrayList<>();

    private String share_pic_url;
    private String share_url;
    private String share_dec;
    private String active_name;

    /**
     * Holds the activity itself, so the anonymous listeners and Runnables can use it as a Context
     * and call finish on it.
     */
    private Activity oThis;

    /**
     * Sets the activity code that the FA026 and FA029 requests and the share code all use, wires
     * the click targets, then starts the first data load.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        oThis = this;

        activily_code = "XCHD8";                            // 活动编号

        merDetialBack.setOnClickListener(this);
        xchd8SelectShop.setOnClickListener(this);
        xchd8SelectTime.setOnClickListener(this);
        xchd8Logo.setOnClickListener(this);
        xchd8get.setOnClickListener(this);

        requsetData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xchd8;
    }

    /**
     * Compares today's "yyyy-MM-dd" with the date stored under shareSuccessTime. Returning from a
     * share on the same day therefore unlocks the get button.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 今天已分享成功过，则允许领取
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(date).toString();
        String shareSuccessTime = GetSharedData.GetData(getApplicationContext(), "shareSuccessTime", "");

        if (today.equals(shareSuccessTime)) {
            shared = true;
        }

    }

    /**
     * Every background task posts its result here, so the response code always runs on the main
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Closes the loading dialog that requsetData, get or getTicket opened, whichever
            // message arrives.
            ToastUtil.dismissDialog();

            switch (msg.what) {
                case 1:

                    String result = msg.obj.toString();

                    Gson gson = new Gson();
                    Type type = new TypeToken<xl_FA026>() {
                    }.getType();

                    // Parses the FA026 response into xl_fa026. If parsing yields null, the handler
                    // returns and leaves the screen unfilled.
                    xl_fa026 = gson.fromJson(result, type);

                    if(xl_fa026 == null ) return;

                    if (!xl_fa026.isSuccess()) {
                        ToastUtil.showShortToast(getApplicationContext(), xl_fa026.getMessage());
                        oThis.finish();
                        return;
                    }

                    // Even a successful response closes the screen when its message is this
                    // not-open text.
                    if(xl_fa026.getMessage().equals("活动暂未开放")){
                        ToastUtil.showShortToast(getApplicationContext(), xl_fa026.getMessage());
                        oThis.finish();
                        return;
                    }

                    list_cityName.clear();
                    list_cityCOde.clear();

                    // 卡券列表，默认选中第一项
                    for (int i = 0; i < xl_fa026.getCardList().size(); i++) {

                        xl_FA026.CardListBean carBean = xl_fa026.getCardList().get(i);

                        list_card.add(carBean);

                        list_goodinfo.add(carBean.getName());

                        // Marks only the first card as selected, matching currentSelected's
                        // initial value of 0.
                        if (i == 0) {
                            list_selected.add(true);
                        } else {
                            list_selected.add(false);
                        }
                    }


                    if(xl_fa026 == null) return;

                    // 商家列表
                    if (xl_fa026.getBusinessList() != null) {
                        list_bus.clear();
                        list_bus.addAll(xl_fa026.getBusinessList());

                        // The lists are created here on the first response and cleared afterward,
                        // so the names always mirror list_bus. list_null1 and list_null2 stay
                        // empty.
                        if (list_business_name == null) {
                            list_business_name = new ArrayList<String>();
                        }

                        if (list_null1 == null) {
                            list_null1 = new ArrayList<String>();
                        }

                        if (list_null2 == null) {
                            list_null2 = new ArrayList<String>();
                        }

                        list_business_name.clear();

                        for (xl_FA026.businessList bus : xl_fa026.getBusinessList())
                            list_business_name.add(bus.getName());
                    }

                    // 代金券
                    if (xl_fa026.getVoucherList().size() > 0) {
                        // Only the first voucher is offered, in a dialog whose confirm button
                        // calls getTicket.
                        ShowDialog(xl_fa026.getVoucherList().get(0));
                    }

                    // 活动 分享数据
                    xl_FA026.ShareListBean shareList = xl_fa026.getShareList().get(0);

                    /**
                     * 分享数据
                     * PIC_NAME      活动名称
                     * PIC           活动图
                     * SHARE_PIC     分享小图标
                     * SHARE_NAME    分享描述
                     */

                    Log.i("xl", "--" + shareList.toString());

                    active_name = shareList.getPic_name();
                    // The share icon path is relative, so the base URL from R.string.http_path is
                    // prefixed. toShare loads this full URL.
                    share_pic_url = getString(R.string.http_path) + shareList.getShare_pic();
                    share_dec = shareList.getShare_name();
                    barTitleText.setText(active_name);

                    share_url = shareList.getShare_url();

                    // Shows no_pic while loading, on an empty URL and on failure. Results are
                    // cached on disk only, and RGB_565 uses two bytes per pixel.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.no_pic)
                            .showImageForEmptyUri(R.drawable.no_pic)
                            .showImageOnFail(R.drawable.no_pic)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    Log.i("xl", "URL:" + getString(R.string.http_path) + shareList.getPic());
                    /**
                     * 活动logo
                     */
                    ImageLoader.getInstance().displayImage(getString(R.string.http_path) + shareList.getPic(), xchd8Logo, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            ToastUtil.dismissDialog();

                            // Uses floats so that h / w keeps the fraction when the logo is
                            // scaled.
                            float w = loadedImage.getWidth();
                            float h = loadedImage.getHeight();

                            Log.i("xl", "w&h:" + w + "---" + h);
                            Log.i("xl", "onLoadingComplete:" + imageUri);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) xchd8Logo.getLayoutParams();

                            DisplayMetrics dm = new DisplayMetrics();
                            oThis.getWindowManager().getDefaultDisplay().getMetrics(dm);

                            lp.width = dm.widthPixels;   // 图片宽度 = 手机宽度
                            // The logo is stretched to the screen width and keeps its aspect
                            // ratio. For example, a 750×300 image on a 1080-pixel-wide screen
                            // gives height round(300 / 750 × 1080) = 432.
                            lp.height = Math.round(h / w * dm.widthPixels);// 图片高度，等比缩放

                            LogCatUtil.i("xl", "height：" + lp.height + "---dm.density：" + dm.density);
                            xchd8Logo.setLayoutParams(lp);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });


                    // The adapter shares list_selected with this class, so the click listener only
                    // has to flip two flags and notify it.
                    adapter = new CheckItemAdapter(getApplicationContext(), list_goodinfo, currentSelected, list_selected);
                    listview.setAdapter(adapter);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Clears the old selection before moving currentSelected, so the list
                            // behaves as single-choice.
                            list_selected.set(currentSelected, false);
                            currentSelected = position;
                            list_selected.set(currentSelected, true);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    break;

                case 2:
                    String result2 = msg.obj.toString();
                    try {

                        JSONObject jsonObject = new JSONObject(result2);

                        // Booking reply: shows the server's "message" text. If that key is
                        // missing, the JSONException is only printed.
                        ToastUtil.showShortToast(oThis, jsonObject.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    String resultGetTicket = msg.obj.toString();
                    try {
                        JSONObject jObject = new JSONObject(resultGetTicket);
                        ToastUtil.showShortToast(oThis, jObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                // A null network result from any of the three requests ends up here as a generic
                // network error toast.
                case -1:
                    ToastUtil.showShortToast(oThis, getResources().getString(R.string.pull_to_refresh_network_error));
                    break;
            }

        }
    };


    /**
     * Shows the loading dialog, then fetches FA026 on a pool thread. The handler closes the dialog
     * when the what 1 or -1 message arrives.
     */
    private void requsetData() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A null result is sent as what -1 so the handler shows
                // the network error.
                String FA026_result = new FA_Model(oThis).FA026(activily_code);

                Message msg = Message.obtain();
                if (FA026_result == null) {
                    msg.what = -1;
                } else {
                    msg.what = 1;
                }
                msg.obj = FA026_result;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Offers the voucher by name. Choosing the confirm button requests it through getTicket, and
     * the neutral button only closes the dialog.
     */
    private void ShowDialog(xl_FA026.VoucherListBean voucherListBean) {

        AlertDialog.Builder builder = new AlertDialog.Builder(oThis);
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

        AlertDialog alertDialog = builder.create();
        // Only a button can close the dialog, so the user must answer the offer explicitly.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Handles the back button, a tap on the logo to share, the get button, and the shop and time
     * pickers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mer_detial_back:
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);
                break;
            case R.id.xchd8_logo:           //  转发
                toShare();
                break;
            case R.id.xchd8_get:            //  领取

                // Each failed check shows a toast and returns before the booking request is sent.
                if (shared) {

                    if (TextUtils.isEmpty(resultStr)) {
                        ToastUtil.showShortToast(oThis, "请选择预约时间");
                        return;
                    }

                    // verifyDate shows its own toast when it rejects the time, so this line only
                    // returns.
                    if (!verifyDate(resultStr, 7)) return;

                    if (TextUtils.isEmpty(result_busin)) {
                        ToastUtil.showShortToast(oThis, "请选择预约商家");
                        return;
                    }

                    Log.i("xl", "get info :" + resultStr + "--" + result_busin);
                    get();

                } else {
                    ToastUtil.showShortToast(oThis, "请分享后领取");
                }


                break;

            case R.id.xchd8_select_shop:  // 选择商家
                showSelectBusiness();
                break;
            case R.id.xchd8_select_time:  // 选择时间 调起时间选择器
                getDateInfo();
                break;

            default:
                break;
        }
    }

    // 提交预约并领取
    private void get() {

        // Same pattern as requsetData: the loading dialog first, then the HP099 call on a pool
        // thread, replying with what 2 or -1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Sends the id of the ticked list_card entry, the chosen business id and resultStr.
                // Throws if list_card is empty.
                String HP099_result = new HP_Model(oThis).HP099(String.valueOf(list_card.get(currentSelected).getId()), result_busin, resultStr);

                Message msg = Message.obtain();
                if (HP099_result == null) {
                    msg.what = -1;
                } else {
                    msg.what = 2;
                }
                msg.obj = HP099_result;
                handler.sendMessage(msg);
            }
        });

    }


    /**
     * Records which activity is being shared, then loads the share icon and opens the web share.
     * The icon result decides which thumbnail is sent.
     */
    private void toShare() {

        // Saves the activity code under share_active_code before leaving for the share.
        SaveSharedData.SaveData(oThis.getApplicationContext(), "share_active_code", activily_code);

        // 活动分享
        ToastUtil.showDialog(oThis, "跳转微信中...", R.layout.loadpage_loading);

        Log.i("xl", "微信分享小图标:" + share_pic_url);
        ImageLoader.getInstance().loadImage(share_pic_url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

                // If the icon fails to load, the app logo is used as the thumbnail, so the share
                // still goes out.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                WXShare.getIntance(getApplicationContext()).ShareWeb(share_url, bitmap, share_dec, share_dec, 1);
                ToastUtil.dismissDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                ToastUtil.dismissDialog();

                // Decodes the bounds only, to read the size of the compressed icon without
                // building a second bitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;

                byte[] thumb_byte = WXShare.getIntance(getApplicationContext()).bitmap2Array(bitmap);

                BitmapFactory.decodeByteArray(thumb_byte, 0, thumb_byte.length, opts);
                int imgHeight = opts.outHeight; // 此处得到高度
                int imgWidth = opts.outWidth; // 此处得到宽度
                // The sample size comes from the shorter side. For example, a 450×300 icon gives
                // 300 and a sample of 3, and 150×120 gives 1.5, truncated to 1. A side of 100 or
                // less keeps the default of 2.
                int dimension = Math.min(imgHeight, imgWidth);
                int sample = 2;

                if (dimension > 100) {
                    sample = (int) (dimension / 100.0f);
                }

                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sample;
                bitmap = BitmapFactory.decodeByteArray(thumb_byte, 0, thumb_byte.length, opts);

                WXShare.getIntance(getApplicationContext()).ShareWeb(share_url, bitmap, share_dec, share_dec, 1);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.i("xl", "onLoadingCancelled：" + s);

                ToastUtil.dismissDialog();
            }
        });

    }

    // 选择时间 调起时间选择器

    private void getDateInfo() {
        // The picker opens on today's date, and its two callbacks build resultStr together: the
        // date first, then the time.
        Calendar c = Calendar.getInstance();
        Date_Time_PickerView dialog = new Date_Time_PickerView(XCHD8Activity.this, 0,
                new Date_Time_PickerView.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                                          int startMonthOfYear, int startDayOfMonth) {
                        // Resetting here means picking a new date drops any earlier time, until
                        // onTimeSet appends one again.
                        resultStr = "";

                        // DatePicker months start at 0, hence the +1.
                        String date = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        String[] date_array = date.split("-");
                        String month = "";
                        String day = "";

                        // Pads the month and day to two digits. For example, month index 2 and day
                        // 5 become "-03-05".
                        if (Integer.parseInt(date_array[1]) < 10) {
                            month = "0" + date_array[1];
                        } else {
                            month = date_array[1];
                        }

                        if (Integer.parseInt(date_array[2]) < 10) {
                            day = "0" + date_array[2];
                        } else {
                            day = date_array[2];
                        }

                        resultStr = startYear + "-" + month + "-" + day;
                        xchd8SelectTime.setText(resultStr);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), true,
                new Date_Time_PickerView.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour,
                                          int minute) {

                        // The hour and minute are appended unpadded, for example "9:5:00".
                        // verifyDate parses this with the full date-time pattern.
                        resultStr = resultStr + " " + hour + ":" + minute + ":00";
                        xchd8SelectTime.setText(resultStr);
                    }

                });

        dialog.show();

    }

    /**
     * Requests the offered voucher through FA029 for this activity's code. The reply arrives as
     * what 3, or as -1 on failure.
     */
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
                String FA029_result = new FA_Model(oThis).FA029(activily_code);

                Message msg = handler.obtainMessage();
                if (FA029_result == null) {
                    msg.what = -1;
                } else {
                    msg.what = 3;
                }
                msg.obj = FA029_result;
                handler.sendMessage(msg);
            }
        });

    }

    // 请选择商家弹出框
    private void showSelectBusiness() {

        // Passes whatever list_business_name holds at this moment. Before the first response it is
        // still null.
        final XlDialog_List xlDialog = new XlDialog_List(oThis, list_business_name, list_null1, list_null2,
                getResources().getString(R.string.qxzsj));
        xlDialog.show();

        xlDialog.setOnItemClickListener(new XlDialog_List.OnItemClickListener() {
            @Override
            public void ClickItem(int index) {

                // Ignores clicks while no shop names are loaded.
                if (list_business_name == null || list_business_name.size() < 1)
                    return;

                xchd8SelectShop.setText(list_business_name.get(index));
                // Stores the id from list_bus at the same index, relying on list_bus and
                // list_business_name being filled in the same order.
                result_busin = String.valueOf(list_bus.get(index).getId()); // 商家id赋值

                Log.i("xl", "选择的商家：" + list_business_name.get(index) + "---" + result_busin);
                xlDialog.dismiss();
            }
        });

    }


    // 判断预约日期是否在当前时间的指定天数之后
    private boolean verifyDate(String pickedDate, int pickedNum) {

        Log.i("xl", "date str :" + pickedDate);

        // pickedDate must contain a time part. A date-only resultStr fails this pattern and falls
        // into the catch branch.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The current time must come back in the same "yyyy-MM-dd HH:mm:ss" form for the parse
        // below to succeed.
        String currentDate = DateUtils.getCurrentTime();

        try {
            Date dt1 = df.parse(pickedDate);
            Date dt2 = df.parse(currentDate);

            // Adds one minute because the picked time always has 00 seconds. A pick exactly seven
            // days ahead, in the current minute, would otherwise come out a few seconds short of
            // seven days.
            long after = dt1.getTime() + 60 * 1000;
            long diff = after - dt2.getTime();
            // Whole days, truncated. For example, 6 days 23 hours gives 6, which is below 7 and
            // rejected, while 7 days and 1 minute gives 7, which passes.
            long days = diff / (1000 * 60 * 60 * 24);

            if (days < pickedNum) {
                ToastUtil.showShortToast(oThis, "请选择" + pickedNum + "天之后的日期进行预约");
                return false;
            }

        } catch (ParseException e) {
            // A time that fails to parse is treated like a missing one: the user is asked to pick
            // the time again.
            e.printStackTrace();
            ToastUtil.showShortToast(oThis, "请选择预约时间");
            return false;
        }

        return true;

    }

}
