/*
 * Screen for placing an order on a service package: load() fetches the user, car and package
 * details for the packId extra into hMap, and createSuccessView() builds the form from that map,
 * choosing which payment options and whether the voucher row appear. The user picks a visit time
 * in a wheel dialog, which fills tv_date and date_sub, may pick a voucher in another activity, and
 * chooses online or offline payment. Submitting runs the order request on a worker thread and
 * posts the outcome to a main-thread handler. Offline orders end with the server message; online
 * ones hand the returned tn to the UnionPay plug-in, whose result comes back through
 * onActivityResult and is reported to the server with the saved orderCode.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.ArrayWheelAdapter;
import com.amo.demo.wheelview.NumericWheelAdapter;
import com.amo.demo.wheelview.OnWheelChangedListener;
import com.amo.demo.wheelview.WheelView;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单界面
 */
public class Order_SubmitActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView iv_back;
    TextView tv_user_name;
    TextView tv_user_phone;
    TextView tv_user_carmodel;
    TextView tv_user_carnum;
    TextView tv_date;
    TextView tv_product_name;
    TextView tv_product_oldprice;
    TextView tv_product_price;
    Button btn_submit;

    private Dialog dialog;
    View inflate;

    TextView tv_total_amount;

    RadioGroup radioGroup;
    RadioButton rbtn_online;
    RadioButton rbtn_offline;
    RelativeLayout rlayout_online;
    LinearLayout llayout_offline;
    LinearLayout llayout_date;

    // 服务端返回数据
    String message;
    /**
     * Shared by load(), getData(), orderSubmit() and the order thread; it holds the last parsed
     * success flag or the outcome just returned.
     */
    Boolean success;
    /**
     * Set by the order request and reused when the payment result is reported.
     */
    String orderCode;


    /**
     * Payment transaction number from the order response, handed to the UnionPay plug-in when
     * paying online.
     */
    String tn;
    /**
     * Payment outcome sent back with orderCode: 1 after a success result, 0 after fail or cancel;
     * any other result string leaves it unchanged.
     */
    int payState;

    /**
     * Package id read from the launching intent in load(), defaulting to 0; it goes to the detail
     * request, the order request and the voucher chooser.
     */
    int packId;

    /**
     * -1 means no voucher; it returns to -1 when the voucher choice is cleared or when an offline
     * order is confirmed.
     */
    int vouchersId = -1; // 优惠券id
    /**
     * Read only right after result code 63 sets it, to compute the discounted total.
     */
    Double vouchersPrice;// 优惠券金额
    TextView tv_vouchers;
    LinearLayout llayout_vouchers;

    /**
     * Visit time sent with the order; only the picker's confirm button writes it, at the same
     * moment as tv_date.
     */
    private String date_sub;
    /**
     * Current year, read each time the picker opens; used for February's length and for the year
     * in date_sub.
     */
    int year;
    EditText et_comment;

    /**
     * 0：线下支付  1：线上支付
     */
    int payWay;

    /**
     * String fields of the first item in the detail response, keyed by names such as
     * product_price, vouchers and payflag. getData fills it and setData, createSuccessView,
     * onClick and onActivityResult read it, so all of them need a successful load first.
     */
    HashMap<String, String> hMap;

    /**
     * Dispatches on resultCode alone, not requestCode: 63, 64 and 65 come back from voucher
     * selection, and any other code is treated as a payment result whose extras carry pay_result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        switch (resultCode) {
            case 63:
                // Result 63 applies a chosen voucher. The total is the price minus the voucher,
                // with 0.1 shown when the voucher covers the whole price; for example price 98 and
                // voucher 20 give 78.0, while a voucher of 100 gives 0.1.
                vouchersId = data.getIntExtra("vouchers_id", -1);

                vouchersPrice = data.getDoubleExtra("vouchers_price", 0);

                tv_vouchers.setText(String.format(getString(R.string.choose_vouchers), data.getStringExtra("vouchers_name")));

                Double price = Double.parseDouble(hMap.get("product_price"));
                if (price <= vouchersPrice) {
                    tv_total_amount.setText(String.format(getString(R.string.total_amount), 0.1));
                } else {
                    tv_total_amount.setText(String.format(getString(R.string.total_amount), price - vouchersPrice));
                }

                break;
            case 64:
                break;
            case 65:
                // Result 65 clears the voucher: the id goes back to -1, and the row and total
                // return to the voucher count and the full price.
                vouchersId = -1;
                tv_vouchers.setText(String.format(getString(R.string.vouchers), hMap.get("vouchers")));
                tv_total_amount.setText(String.format(getString(R.string.total_amount), Double.parseDouble(hMap.get("product_price"))));
                break;
            default:
                // Without an intent there is no pay_result to read, so nothing is shown or
                // reported.
                if (data == null) {
                    return;
                }
                String msg = "";
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                    payState = 1;
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    payState = 0;
                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    payState = 0;
                }

                // 发送支付结果
                new Thread(payRunnable).start();

                // The report runs on its own thread while this dialog is shown; confirming the
                // dialog closes the screen, so the order flow ends here whatever the result.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 关闭当前划界面
                                finish();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /**
     * 更新UI
     */
    final int HANDLE_TYPE = 10;
    /**
     * HANDLE_TYPE and HANDLE_ERROR are the two message codes the order thread posts to handler.
     */
    final int HANDLE_ERROR = 13;

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * the main thread; it carries order results from the worker thread back to the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TYPE:
                    handle_data();
                    break;
                case HANDLE_ERROR:
                    // On failure the toast appends message, which holds whatever the last parsed
                    // response set, and the submit button is re-enabled so the user can retry.
                    Toast.makeText(getApplicationContext(),
                            "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
                    btn_submit.setClickable(true);
                    break;
            }
        }
    };

    /**
     * 更新UI数据
     */
    private void handle_data() {
        // Offline orders are complete once the server accepts them: the server message is shown
        // and confirming it closes the screen.
        if (payWay == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            // Online orders start the UnionPay payment with the tn from the order response; its
            // outcome arrives in the default branch of onActivityResult.
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
        }
        btn_submit.setClickable(true);
    }

    /**
     * 执行提交订单
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Runs on the worker thread started from the confirm dialog, keeping the network call
            // off the main thread; the result reaches the views only through handler.
            success = orderSubmit();
            // 更新主线程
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
     * 网络获取订单提交接口
     */
    private Boolean orderSubmit() {
        // Sends payWay, packId, vouchersId, the comment text and date_sub, then parses the reply.
        // An empty reply or a missing or malformed field returns false; otherwise the server's
        // success flag is returned, and message, tn and orderCode are kept for the handler and
        // payment steps.
        HP_Model hpModel;
        try {
            hpModel = new HP_Model(this);
            String rev = hpModel.HP010(payWay, packId, vouchersId, et_comment.getText().toString(), date_sub);
            if (TextUtils.isEmpty(rev)) {
                return false;
            } else {
                JSONObject obj = new JSONObject(rev);
                success = obj.getBoolean("success");
                message = obj.getString("message");
                tn = obj.getString("tn");
                orderCode = obj.getString("orderCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    Runnable payRunnable = new Runnable() {
        public void run() {
            returnPayState();
        }
    };

    /**
     * 返回支付结果
     */
    private void returnPayState() {
        // Reports payState with the orderCode saved by orderSubmit; the reply is not read.
        HP_Model hpModel = new HP_Model(this);
        hpModel.HP0103(payState, orderCode);
    }

    /**
     * 网络获取数据
     */
    private Boolean getData() {
        // Requests the details for packId and copies the first element of list into hMap. An empty
        // reply returns false, and a missing key or an empty list throws JSONException and also
        // returns false, which load turns into an error page.
        HP_Model hpModel;
        try {
            hpModel = new HP_Model(this);
            String rev = hpModel.HP0101(packId);
            if (TextUtils.isEmpty(rev)) {
                return false;
            } else {
                JSONObject jobject;
                JSONObject obj = new JSONObject(rev);
                success = obj.getBoolean("success");
                message = obj.getString("message");
                JSONArray jarray = obj.getJSONArray("list");
                jobject = jarray.getJSONObject(0);

                hMap = new HashMap<String, String>();
                hMap.put("user_name", jobject.getString("nick"));
                hMap.put("user_phone", jobject.getString("phone"));
                hMap.put("user_carmodel", jobject.getString("carbrand"));
                hMap.put("user_carnum", jobject.getString("carno"));
                hMap.put("payflag", jobject.getString("payflag"));

                hMap.put("product_name", jobject.getString("pname"));
                hMap.put("product_oldprice",
                        jobject.getString("original_price"));
                hMap.put("product_price", jobject.getString("price"));
                hMap.put("product_icon", jobject.getString("icon"));

                hMap.put("vouchers", jobject.getString("ticketcnt"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The total starts at the full price because no voucher has been chosen yet.
        tv_user_name.setText(hMap.get("user_name"));
        tv_user_phone.setText(hMap.get("user_phone"));
        tv_user_carmodel.setText(hMap.get("user_carmodel"));
        tv_user_carnum.setText(hMap.get("user_carnum"));

        tv_product_name.setText(hMap.get("product_name"));
        tv_product_oldprice.setText(hMap.get("product_oldprice"));
        // The strike-through marks the original price as replaced by the current one.
        tv_product_oldprice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        tv_product_price.setText(hMap.get("product_price"));
        tv_total_amount
                .setText(
                        String.format(getString(R.string.total_amount), Double
                                .parseDouble(hMap.get("product_price")))
                );
    }

    /**
     * 设置时间选择函数
     */
    private void showDateTimePicker() {
        // Builds a new dialog on each call with month, day, hour and quarter-hour wheels, starting
        // at today and the current hour; the minute wheel offers only 00, 15, 30 and 45.
        final String[] minuteList = new String[]{"00", "15", "30", "45"};
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_little = {"4", "6", "9", "11"};
        // The month wheel offers the current month and the next one, both 1-based. For example,
        // Calendar.MONTH 4 gives {5, 6}, and December gives {12, 1}.
        final int[] monthList = new int[]{month + 1, (month + 1) % 12 + 1};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        dialog = new Dialog(this);
        dialog.setTitle("请选择到店时间");
        // 显示的是时间选择对话框
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_layout, null);
        final WheelView wv_month = (WheelView) view
                .findViewById(R.id.month);
        wv_month.setAdapter(new ArrayWheelAdapter<String>(new String[]{"" + monthList[0], "" + monthList[1]}));
        wv_month.setLabel("月");
        wv_month.setCurrentItem(0);

        final WheelView wv_day = (WheelView) view.findViewById(R.id.day);

        // On the current month the day wheel starts at today, so item i means day + i; on the next
        // month it starts at 1. For example, on 20 April the range is 20 to 30 and the third item
        // is 22.
        int beginDay = wv_month.getCurrentItem() == 0 ? day : 1;
        int endDay;
        // Month length comes from the 1-based month: 31 or 30 from the two lists, else February,
        // with 29 days when the year is divisible by 4 but not by 100, or by 400, and 28
        // otherwise.
        if (list_big.contains(String.valueOf((month + 1)))) {
            endDay = 31;
        } else if (list_little.contains(String.valueOf(month + 1))) {
            endDay = 30;
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                endDay = 29;
            } else {
                endDay = 28;
            }
        }

        wv_day.setAdapter(new NumericWheelAdapter(beginDay, endDay));
        wv_day.setLabel("日");
        if (wv_month.getCurrentItem() == 0)
            wv_day.setCurrentItem(0);
        else {
            wv_day.setCurrentItem(day - 1);
        }

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        // Hour items run from 0 to 23, so the item index equals the hour.
        wv_hours.setCurrentItem(hour);

        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
        wv_mins.setAdapter(new ArrayWheelAdapter<String>(minuteList));
        wv_mins.setCurrentItem(0);

        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A month change rebuilds the day range by the same rule, using
                // monthList[newValue] as the month, and resets the day to the first item.
                int bDay = newValue == 0 ? day : 1;
                int eDay;

                // 大
                if (list_big.contains(String.valueOf((monthList[newValue])))) {
                    eDay = 31;
                    // 小
                } else if (list_little.contains(String.valueOf(monthList[newValue]))) {
                    eDay = 30;
                } else {
                    // 闰年
                    if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        eDay = 29;
                    } else {
                        eDay = 28;
                    }
                }
                wv_day.setAdapter(new NumericWheelAdapter(bDay, eDay));
                wv_day.setCurrentItem(0);

            }
        };

        // 添加"月"监听，更新"日"的范围
        wv_month.addChangingListener(wheelListener_month);
        // 设置选择框字体大小
        int textSize = 35;
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        // 确定按钮
        Button btn_sure = (Button) view
                .findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view
                .findViewById(R.id.btn_datetime_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Two-digit padding keeps every field fixed width. The day is recovered from the
                // wheel index by the same rule as its range: day + index on the current month,
                // index + 1 on the next. For example, month 4, item 2 on the 20th, hour 9 and
                // minute item 2 show 04月22日09：30.
                String parten = "00";
                DecimalFormat decimal = new DecimalFormat(parten);
                String dayNum;
                if (wv_month.getCurrentItem() == 0) {
                    dayNum = decimal.format(day + wv_day.getCurrentItem());
                } else {
                    dayNum = decimal.format((wv_day.getCurrentItem() + 1));
                }

                tv_date.setText(decimal
                        .format((monthList[wv_month.getCurrentItem()]))
                        + "月"
                        + dayNum
                        + "日"
                        + decimal.format((wv_hours.getCurrentItem()))
                        + "："
                        + minuteList[wv_mins.getCurrentItem()]);

                // date_sub has the form yyyyMMddHHmm. For example, month 3, day 7, 09:30 gives the
                // year followed by "03070930". January picked in December falls in the next year.
                date_sub = (monthList[wv_month.getCurrentItem()] < monthList[0] ? year + 1 : year) +
                        decimal.format((monthList[wv_month.getCurrentItem()]))
                        + dayNum
                        + decimal.format((wv_hours.getCurrentItem()))
                        + minuteList[wv_mins.getCurrentItem()];

                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles every listener registered in createSuccessView plus the voucher row; each
        // payment row and its radio button set both buttons by hand.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_vouchers:
                Intent intent = new Intent();
                intent.setClass(this, Order_ChooseVouchersActivity.class);
                intent.putExtra("packId", packId);
                // The chooser answers through onActivityResult, which switches on result codes 63
                // and 65; the request code 0 is not checked there.
                startActivityForResult(intent, 0);
                break;
            case R.id.llayout_date:
                showDateTimePicker();
                break;
            case R.id.rlayout_online:
                rbtn_online.setChecked(true);
                rbtn_offline.setChecked(false);
                // 在线支付使用优惠券
                if (!hMap.get("vouchers").equals("0")) {
                    llayout_vouchers.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbtn_online:
                rbtn_online.setChecked(true);
                rbtn_offline.setChecked(false);
                // 在线支付使用优惠券
                if (!hMap.get("vouchers").equals("0")) {
                    llayout_vouchers.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llayout_offline:
                rbtn_online.setChecked(false);
                rbtn_offline.setChecked(true);
                // Offline payment hides the voucher row but leaves vouchersId and the shown total
                // as they are; the confirm step clears vouchersId instead.
                llayout_vouchers.setVisibility(View.GONE);
                break;
            case R.id.rbtn_offline:
                rbtn_online.setChecked(false);
                rbtn_offline.setChecked(true);
                // 线下支付不能使用优惠券
                llayout_vouchers.setVisibility(View.GONE);
                break;
            case R.id.btn_submit:
                // tv_date is filled only together with date_sub by the picker, so this check
                // ensures a visit time is sent.
                if (!TextUtils.isEmpty(tv_date.getText())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage("确定下单吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // payWay is fixed only at confirmation, from whichever radio
                                    // button is checked at that moment.
                                    if (rbtn_online.isChecked()) {
                                        payWay = 1;
                                    } else {
                                        payWay = 0;
                                        vouchersId = -1;
                                    }
                                    // Disabling the button blocks a second order while the request
                                    // is in flight. handle_data or the error case turns it back on.
                                    btn_submit.setClickable(false);
                                    new Thread(runnable).start();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "请设置到店日期.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createSuccessView() {
        // Inflates the order layout and fills it from hMap, so it depends on load having returned
        // SUCCESS.
        inflate = UIUtils.inflate(R.layout.activity_order_submit);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_user_name = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_user_name);
        tv_user_phone = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_user_phone);
        tv_user_carmodel = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_user_carmodel);
        tv_user_carnum = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_user_carnum);
        tv_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_date);
        tv_product_name = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_product_name);
        tv_product_oldprice = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_product_oldprice);
        tv_product_price = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_product_price);
        tv_vouchers = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_vouchers);
        tv_total_amount = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_total_amount);
        llayout_date = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llayout_date);
        llayout_vouchers = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llayout_vouchers);
        et_comment = (EditText) ViewUtils.findViewById(inflate, R.id.et_comment);
        btn_submit = (Button) ViewUtils
                .findViewById(inflate, R.id.btn_submit);

        radioGroup = (RadioGroup) ViewUtils.findViewById(inflate, R.id.radioGroup);
        rbtn_online = (RadioButton) ViewUtils.findViewById(inflate, R.id.rbtn_online);
        rbtn_offline = (RadioButton) ViewUtils.findViewById(inflate, R.id.rbtn_offline);
        llayout_offline = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llayout_offline);
        rlayout_online = (RelativeLayout) ViewUtils.findViewById(inflate, R.id.rlayout_online);

        setData();

        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        llayout_date.setOnClickListener(this);
        rlayout_online.setOnClickListener(this);
        llayout_offline.setOnClickListener(this);
        rbtn_online.setOnClickListener(this);
        rbtn_offline.setOnClickListener(this);

        // 判断是否能够使用优惠券
        if (hMap.get("payflag").equals("0") || hMap.get("vouchers").equals("0")) {
            llayout_vouchers.setVisibility(View.GONE);
        } else {
            tv_vouchers.setText(String.format(getString(R.string.vouchers), hMap.get("vouchers")));
            tv_vouchers.setOnClickListener(this);
        }

        // payflag picks the payment choices: 0 hides the radio group and forces offline, 1 hides
        // the offline button and forces online, and 2 keeps both with online checked. Any other
        // value leaves neither checked, which submit treats as offline.
        switch (Integer.parseInt(hMap.get("payflag"))) {
            case 0:// 线下支付
                radioGroup.setVisibility(View.GONE);
                rbtn_offline.setChecked(true);
                break;
            case 1:// 线上支付
                rbtn_offline.setVisibility(View.GONE);
                rbtn_online.setChecked(true);
                break;
            case 2:
                if (!hMap.get("vouchers").equals("0")) {
                    llayout_vouchers.setVisibility(View.VISIBLE);
                }
                rbtn_online.setChecked(true);
                break;
            default:
                break;
        }

        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // packId is 0 when the extra is missing; the returned result decides whether the success
        // view is built.
        packId = getIntent().getIntExtra("packId", 0);
        success = getData();
        return success ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
    }
}
