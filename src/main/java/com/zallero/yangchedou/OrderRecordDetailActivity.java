/*
 * Shows one appointment record, fetched by the id passed in the launching intent, and lets the
 * user cancel that appointment with an optional note. init reads the id and starts the MY069
 * fetch. onClick opens a confirmation dialog whose positive button calls submit, which sends
 * MY070. Both network calls run on the shared thread pool and post their raw string result to
 * handler, tagged 1 or 2, where it is parsed and applied to the views. The field id is shared
 * state: init sets it and the submit task reads it.
 */
package com.zallero.yangchedou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.CommonInfoBean;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.AlertDialog;

public class OrderRecordDetailActivity extends AllBaseActivity implements View.OnClickListener {

    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;

    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;

    @InjectView(R.id.name)
    TextView name;

    @InjectView(R.id.date)
    TextView date;

    @InjectView(R.id.code)
    TextView code;

    @InjectView(R.id.bname)
    TextView bname;

    @InjectView(R.id.bphone)
    TextView bphone;

    @InjectView(R.id.sure_btn_tv)
    TextView sure_btn_tv;

    @InjectView(R.id.content_et)
    EditText content_et;

    /**
     * Record id from the intent; 0 means none was supplied, and then the cancel button is never
     * wired.
     */
    private long id = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_record_detail_layout;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        bar_title_text.setText("记录详情");

        id = getIntent().getLongExtra("id", 0);
        mer_detial_back.setOnClickListener(this);

        // Only a nonzero id gets a working cancel button; with 0 the fetch below still runs, but
        // the button stays inert.
        if (id != 0) {
            sure_btn_tv.setOnClickListener(this);
        }

        requestData(id);
    }

    private void requestData(final long id) {
        // The loading dialog is shown through runOnUiThread so this method can be called from any
        // thread; handleMessage dismisses it for both outcomes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(OrderRecordDetailActivity.this, "请稍候",
                        R.layout.mydialog_network_load);
            }
        });
        // The model call blocks, so it runs on the pool; what = 1 routes the result to the detail
        // branch of handler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model model = new MY_Model(OrderRecordDetailActivity.this);
                String result = model.MY069(id);
                Message message = new Message();
                message.obj = result;
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;

            case R.id.sure_btn_tv:
                // Nothing is sent until the user confirms; the negative button only closes the
                // dialog.
                new AlertDialog(OrderRecordDetailActivity.this).builder()
                        .setTitle("确认取消已预约的商家")
                        .setMsg("确认取消已预约的商家")
                        .setPositiveButton("确定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        submit();
                                    }
                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                break;
        }
    }

    private void submit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(OrderRecordDetailActivity.this, "请稍候",
                        R.layout.mydialog_network_load);
            }
        });
        // Sends the cancel request with the current note text and the id set in init; what = 2
        // routes the reply to the cancel branch.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String content = content_et.getText().toString();
                MY_Model model = new MY_Model(OrderRecordDetailActivity.this);
                String result = model.MY070(id, content);
                Message message = new Message();
                message.obj = result;
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that creates the activity, normally the main thread; that is what lets
     * the branches below update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dismissed first so the spinner closes even when a branch returns early.
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 1:
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, "请求失败");
                        return;
                    }
                    String datastr = msg.obj.toString();
                    LogCatUtil.e("MY069", "/" + datastr);
                    if (TextUtils.isEmpty(datastr)) {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, "请求失败");
                        return;
                    }

                    CommonInfoBean bean = JsonUtil.json2T(datastr, CommonInfoBean.class);

                    // Only the first element of the result list is shown; for example, a list of
                    // three records fills the five labels from index 0 and ignores the rest.
                    if (bean.isSuccess() && bean.getResultList() != null
                            && !bean.getResultList().isEmpty()) {
                        name.setText("套餐名称：" + bean.getResultList().get(0).getTicket_name());
                        date.setText("预约日期：" + bean.getResultList().get(0).getOrder_date());
                        code.setText("编号：" + bean.getResultList().get(0).getOrder_code());

                        bname.setText("商家名称：" + bean.getResultList().get(0).getBusiness_name());
                        bphone.setText("商家电话：" + bean.getResultList().get(0).getBusiness_phone());
                    } else {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, bean.getMessage());
                        // On a failed or empty lookup the confirm listener is removed, so a record
                        // that could not be loaded cannot be cancelled.
                        sure_btn_tv.setOnClickListener(null);
                    }
                    break;

                case 2:
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, "请求失败");
                        return;
                    }
                    String datastr1 = msg.obj.toString();
                    LogCatUtil.e("MY070", "/" + datastr1);
                    CommonInfoBean bean1 = JsonUtil.json2T(datastr1, CommonInfoBean.class);

                    // Success closes the screen; failure leaves it open with the same note, so the
                    // user can try again.
                    if (bean1.isSuccess()) {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, bean1.getMessage());
                        finish();
                    } else {
                        ToastUtil.showShortToast(OrderRecordDetailActivity.this, bean1.getMessage());
                    }
                    break;
            }
        }
    };
}
