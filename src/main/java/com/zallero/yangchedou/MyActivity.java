/*
 * Shows the account home screen. The base class calls load(), which runs getData to fetch the
 * user's profile through MY_Model.MY001 and stores nick, phone, icon, points, voucher count,
 * balance and invitation code in fields. createSuccessView then builds the layout and fills it
 * through handle_data. handle_data reads the "sign" shared preference: when it is true the
 * signed-in section is shown, otherwise the counters read "0". Later refreshes run getData on a
 * new thread and post HANDLE_TYPE or HANDLE_ERROR to the handler, which updates the views back on
 * the activity's thread. While signed out, any tapped row opens the login screen.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.CoBaseActivity;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends CoBaseActivity implements View.OnClickListener {


    /**
     * Codes for handler messages. HANDLE_TYPE redraws the screen from the fields getData filled,
     * and HANDLE_ERROR shows a toast with the server message.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_ERROR = 13;


    // 我的 首页
    LinearLayout llayout_login;
    // 已登录的部分
    LinearLayout llayout_is_login;
    // 设置
    LinearLayout llayout_set_up;
    // 积分
    LinearLayout llayout_integral;
    //抵用券
    LinearLayout llayout_vouchers;
    //余额
    LinearLayout llayout_balance;
    // 我的车
    LinearLayout llayout_mycar;
    // 保养记录
    LinearLayout llayout_my_maintain;
    // 服务计划
    LinearLayout llayout_my_service_plan;
    // 积分商城
    LinearLayout llayout_integral_mall;
    // 我的订单(商品订单)
    LinearLayout llayout_my_order;
    // 购物车
    LinearLayout llayout_my_shopping;
    // 保险订单
    LinearLayout llayout_my_insurance_order;
    // 邀请好友
    LinearLayout llayout_invite;

    CircleImageView civ_portrait;
    TextView tv_name;
    TextView tv_phone;
    TextView tv_not_login;
    TextView tv_integral;
    TextView tv_vouchers;
    TextView tv_balance;

    View inflate;
    /**
     * Result of the last getData call, written by load() and by both refresh runnables.
     */
    Boolean success;

    /**
     * Server "message" from the last parsed response. The error toast appends it, so after an
     * empty response the toast still shows the previous text, or null if no response has been
     * parsed yet.
     */
    String message;

    /**
     * Profile values copied from the response list. They stay null until a parse succeeds, and
     * handle_data shows them unchanged.
     */
    String user_phone, user_name, user_pic, integral, vouchers, balance;

    ProgressDialog dialog;
    /**
     * Set by getData and passed to the invite screen. It is null if the profile never loaded.
     */
    String myInvitationCode;

    /**
     * Passed unchanged as the "coco" extra to My_CarActivity.
     */
    String coco = "0";

    /**
     * Created on the activity's thread when the activity is constructed, so handleMessage runs on
     * that thread and can touch views the worker threads must not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TYPE:
                    handle_data();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(),
                            "网络获取失败\n" + message, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * Refresh used after result code 123. It closes the progress dialog that onActivityResult
     * opened and then reports the outcome to the handler, so dialog must be assigned before this
     * starts.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            success = getData();
            dialog.dismiss();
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
     * Quiet refresh used when the vouchers screen (request 122) returns. It works like runnable
     * but opens and closes no dialog.
     */
    Runnable runnable_re = new Runnable() {

        @Override
        public void run() {
            success = getData();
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
     * Must run on the UI thread, and only after createSuccessView has looked up the text views and
     * llayout_is_login.
     */
    private void handle_data() {
        if (GetSharedData.GetData(this, "sign", false)) {
            llayout_is_login.setVisibility(View.VISIBLE);
            tv_not_login.setVisibility(View.GONE);
            tv_name.setText(user_name);
            tv_phone.setText(user_phone);
            tv_integral.setText(integral);
            tv_vouchers.setText(vouchers);
            tv_balance.setText(balance);

            ImageDownloader mDownloader = new ImageDownloader();
            // The view is tagged with the URL before the download starts. The success callback
            // sets the bitmap and then resets the tag to an empty string.
            civ_portrait.setTag(user_pic);
            mDownloader.imageDownload(user_pic, civ_portrait, getString(R.string.sdcard_path), this, new OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
                    mimageView.setImageBitmap(bitmap);
                    mimageView.setTag("");
                }
            });
        } else {

            // Resetting the counters to "0" keeps values from an earlier signed-in render off the
            // screen, because the views keep their old text.
            tv_integral.setText("0");
            tv_vouchers.setText("0");
            tv_balance.setText("0");

            tv_not_login.setVisibility(View.VISIBLE);
            llayout_is_login.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the response's own success flag. It returns false for an empty response or any
     * JSONException, such as a missing key, a wrong type or malformed JSON. Each element of "list"
     * overwrites the same fields, so with two entries the second entry's values remain. With an
     * empty list the fields keep whatever they held before.
     */
    private Boolean getData() {
        try {
            MY_Model my_Model = new MY_Model(this);
            String rev = my_Model.MY001();

            if (!TextUtils.isEmpty(rev)) {
                JSONObject obj = new JSONObject(rev);
                // message and success are parsed before "list". A response without "list" still
                // updates both fields, but the method then returns false from the catch.
                message = obj.getString("message");
                success = obj.getBoolean("success");
                JSONArray jsonList = obj.getJSONArray("list");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject js = jsonList.getJSONObject(i);
                    user_name = js.getString("nick");
                    user_phone = js.getString("phone");
                    user_pic = js.getString("icon");
                    integral = js.getString("points");
                    vouchers = js.getString("ticketcnt");
                    balance = js.getString("balance");
                    myInvitationCode = js.getString("myInvitationCode");
                }

                // A relative icon such as "a.png" becomes http_path + "a.png". An empty or
                // still-null icon gets no prefix.
                if (!TextUtils.isEmpty(user_pic)) {
                    user_pic = getString(R.string.http_path) + user_pic;
                }


                return success;
            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
            return false;
        }

    }

    /**
     * requestCode and resultCode are checked separately. Returning from the vouchers screen
     * (request 122) always starts a quiet refresh. A result of 123 also shows a dialog and starts
     * a second refresh, so both can run for a single return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (122 == requestCode) {
            new Thread(runnable_re).start();
        }

        switch (resultCode) {

            // Result 122 only redraws from the current fields and does not fetch.
            case 122:

                handle_data();

                break;
            case 123:
                // This non-cancelable spinner stays on screen until runnable dismisses it after
                // getData finishes.
                dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setIcon(R.drawable.icon_yangchedou);
                dialog.setTitle("提示");
                dialog.setMessage("正在加载..");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                new Thread(runnable).start();
                break;

            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the positive button finishes the activity; the
        // negative button just closes the dialog.
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("退出养车豆")
                .setMessage("您确定退出么？")
                .setIcon(R.drawable.icon_yangchedou)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Every row needs the "sign" flag. When it is false, a click on any view opens the login
        // screen with request code 1.
        if (GetSharedData.GetData(this, "sign", false)) {

            Intent intent = null;
            switch (v.getId()) {


                case R.id.llayout_login:
                    //完善资料
                    intent = new Intent(this, Gerenxinxi.class);
                    // Opened with request code 2, like the settings screen. onActivityResult here
                    // acts only on request code 122 and result codes 122 and 123.
                    startActivityForResult(intent, 2);
                    break;
                case R.id.llayout_integral:
                    //积分
                    intent = new Intent(this, My_Point_PriceActivity.class);
                    intent.putExtra("node", getString(R.string.MY032));
                    // "sum" carries the value currently held in the field; nothing is fetched
                    // again here.
                    intent.putExtra("sum", integral);
                    startActivity(intent);
                    break;
                case R.id.llayout_vouchers:
                    //抵用券
                    intent = new Intent(this, My_VoucherActivity.class);
                    intent.putExtra("State", "no");
                    // Request code 122 makes onActivityResult start runnable_re on return, so the
                    // voucher count is fetched again.
                    startActivityForResult(intent, 122);
                    break;
                case R.id.llayout_balance:
                    //余额
                    intent = new Intent(this, My_Point_PriceActivity.class);
                    intent.putExtra("node", getString(R.string.MY033));
                    intent.putExtra("sum", balance);
                    startActivity(intent);
                    break;
                case R.id.llayout_mycar:
                    //我的车
                    intent = new Intent(this, My_CarActivity.class);
                    intent.putExtra("coco", coco);
                    startActivity(intent);
                    break;
                case R.id.llayout_my_maintain:
                    //保养记录
                    intent = new Intent(this, My_MaintainRecord_ListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.llayout_my_service_plan:
                    //服务计划
                    intent = new Intent(this, My_ServicePlanActivity.class);
                    startActivity(intent);
                    break;
                case R.id.llayout_integral_mall:
                    //积分商城
                    intent = new Intent(this, My_Integral_MallActivity.class);
                    startActivity(intent);

                    break;

                case R.id.llayout_my_order:
                    //我的订单
                    intent = new Intent(this, My_OrderListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.llayout_my_shopping:
                    //购物车
                    intent = new Intent(this, My_shoppingCarActivity.class);
                    startActivity(intent);
                    break;
                case R.id.llayout_invite:
                    intent = new Intent(this, My_Invite_Friends.class);
                    intent.putExtra("myInvitationCode", myInvitationCode);
                    startActivity(intent);
                    break;

                case R.id.llayout_set_up:
                    //设置
                    intent = new Intent(this, My_SetupActivity.class);
                    startActivityForResult(intent, 2);
                    break;
                default:
                    break;
            }

        } else {
            Intent intent = new Intent(this, User_LoginActivity.class);
            intent.putExtra("xiadan", "zhongxin");
            startActivityForResult(intent, 1);

        }

    }

    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my);
        civ_portrait = ViewUtils.findViewById(inflate, R.id.civ_portrait);
        tv_name = ViewUtils.findViewById(inflate, R.id.tv_name);
        tv_phone = ViewUtils.findViewById(inflate, R.id.tv_phone);
        tv_integral = ViewUtils.findViewById(inflate, R.id.tv_integral);
        tv_vouchers = ViewUtils.findViewById(inflate, R.id.tv_vouchers);
        tv_balance = ViewUtils.findViewById(inflate, R.id.tv_balance);
        tv_not_login = ViewUtils.findViewById(inflate, R.id.tv_not_login);

        llayout_is_login = ViewUtils.findViewById(inflate, R.id.llayout_is_login);
        llayout_login = ViewUtils.findViewById(inflate, R.id.llayout_login);
        llayout_integral = ViewUtils.findViewById(inflate, R.id.llayout_integral);
        llayout_vouchers = ViewUtils.findViewById(inflate, R.id.llayout_vouchers);
        llayout_balance = ViewUtils.findViewById(inflate, R.id.llayout_balance);
        llayout_mycar = ViewUtils.findViewById(inflate, R.id.llayout_mycar);
        llayout_my_maintain = ViewUtils.findViewById(inflate, R.id.llayout_my_maintain);
        llayout_my_service_plan = ViewUtils.findViewById(inflate, R.id.llayout_my_service_plan);
        llayout_integral_mall = ViewUtils.findViewById(inflate, R.id.llayout_integral_mall);
        llayout_my_order = ViewUtils.findViewById(inflate, R.id.llayout_my_order);
        llayout_set_up = ViewUtils.findViewById(inflate, R.id.llayout_set_up);
        llayout_my_insurance_order = ViewUtils.findViewById(inflate, R.id.llayout_my_insurance_order);
        llayout_invite = ViewUtils.findViewById(inflate, R.id.llayout_invite);

        // Must come after the text views and llayout_is_login above are assigned, because
        // handle_data writes to them. llayout_my_shopping is not used by handle_data, so looking
        // it up afterwards is harmless.
        handle_data();


        llayout_my_shopping = ViewUtils.findViewById(inflate, R.id.llayout_my_shopping);


        // Every row routes to onClick, which branches on the view id.
        llayout_integral.setOnClickListener(this);
        llayout_vouchers.setOnClickListener(this);
        llayout_balance.setOnClickListener(this);
        llayout_my_shopping.setOnClickListener(this);
        llayout_login.setOnClickListener(this);
        llayout_mycar.setOnClickListener(this);
        llayout_my_maintain.setOnClickListener(this);
        llayout_my_service_plan.setOnClickListener(this);
        llayout_integral_mall.setOnClickListener(this);
        llayout_my_order.setOnClickListener(this);
        llayout_set_up.setOnClickListener(this);
        llayout_my_insurance_order.setOnClickListener(this);
        llayout_invite.setOnClickListener(this);
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // Maps getData's result to the loading pager's SUCCESS or ERROR.
        success = getData();
        return success ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
    }


}
