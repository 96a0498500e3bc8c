/*
 * Gives one voucher to another user, identified by a phone number. load() reads the voucher id and
 * name from the launching Intent. The gift button checks the phone field and asks for
 * confirmation, and a confirmed request runs on a worker thread through runnable_present.
 * voucherPresent() sends HP037 and stores the server's success flag and message; the Handler shows
 * the message as a toast and closes the screen only on success.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class My_VoucherActivity_Present extends BaseActivity implements View.OnClickListener {

    Intent intent;//意图
    Button btn_present;// 赠送按钮
    EditText et_phone_num;// 手机号码
    ImageView iv_back;// 返回键
    String phone;// 手机号码
    View inflate;// view
    Boolean success;//是否成功
    String message;// json返回信息
    /**
     * Parsed from the ticketId string extra in load(), then sent with phone to HP037.
     */
    Long ticketId; //优惠券ID
    String ticketName; //优惠券名称

    /* 请求码 */
    final int HANDLE_PRESENT = 12;// 成功
    final int HANDLE_ERROR = 13;// 错误

    @SuppressWarnings("deprecation")
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my_voucher_activity_present);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        et_phone_num = (EditText) ViewUtils.findViewById(inflate, R.id.et_phone_num);
        btn_present = (Button) ViewUtils.findViewById(inflate, R.id.btn_present);
        iv_back.setOnClickListener(this);
        btn_present.setOnClickListener(this);
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        Intent intent = this.getIntent();
        // The list screen passes ticketId as a String, so it is parsed here. A missing or
        // non-numeric extra makes Long.valueOf() throw NumberFormatException.
        ticketId = Long.valueOf(intent.getStringExtra("ticketId"));
        ticketName = intent.getStringExtra("name");
        return LoadingPager.LoadResult.SUCCESS;
    }

    /*
     * handler 接收消息
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both cases toast the message set by voucherPresent(). Only success finishes the
            // screen, so after an error the user can edit the number and retry.
            switch (msg.what) {
                case HANDLE_PRESENT:
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 赠送优惠券
     */
    private Boolean voucherPresent() {
        try {
            // phone is read here on the worker thread, after onClick() stored it on the UI thread.
            String json = new HP_Model(this).HP037(ticketId, phone);
            // An empty response counts as failure and sets a generic failure message for the
            // error toast.
            if (TextUtils.isEmpty(json)) {
                message = "赠送失败，请稍后重试";
                return false;
            } else {
                JSONObject jo = new JSONObject(json);
                success = jo.getBoolean("success");
                // The server's message becomes the toast for either outcome.
                message = jo.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = "赠送失败，请稍后重试";
            return false;
        }
        // This is the server's flag, so a parsed response with success false still routes to
        // HANDLE_ERROR.
        return success;
    }
    Runnable runnable_present = new Runnable() {
        @Override
        public void run() {
            // Runs on the thread started from the confirm button; the result reaches the UI only
            // through the Handler.
            success = voucherPresent();
            Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_PRESENT;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击赠送
            case R.id.btn_present:
                // Trimmed, so a number made only of spaces counts as empty and no request is made.
                phone = et_phone_num.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请填写赠送人手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The confirmation names the voucher from the name extra; only the positive button
                // starts the request.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("养车豆")
                        .setMessage("确定赠送" + ticketName + "？")
                        .setIcon(R.drawable.icon_yangchedou)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each confirmation starts a new thread, so confirming twice sends
                                // two requests.
                                new Thread(runnable_present).start();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
                break;
            // 点击返回
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
