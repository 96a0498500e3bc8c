/*
 * Fetches the user's coupons in the background, lists them, and returns the id of the tapped
 * coupon once the user confirms. getData shows a loading dialog and queues the HP088 request on a
 * thread pool. The reply is posted to handler as message 0, which dismisses the dialog, parses the
 * "orderList" array into Ticket objects and binds them to the list. Tapping a row stores the
 * coupon's name and id. The confirm button returns that id to the caller with result code 50.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.Ticket;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_adapter.TicketAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//选择优惠券
public class selectTicketActivity extends AllBaseActivity implements View.OnClickListener {

    @InjectView(R.id.lv_select_ticket)
    MyListView lv_ticket;
    @InjectView(R.id.tv_qrkq)
    TextView tv_qrkq;
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.tv_selected_name)
    TextView tvSelectedName;

    private Activity oThis;
    /**
     * Result code the caller receives when a coupon is confirmed.
     */
    private final int SELECT_TICKET_SUCCESS = 50;
    /**
     * Null until a row is tapped. Confirming is refused while it is empty.
     */
    private String ticketId;
    private TicketAdapter ticketAdapter;
    private List<Ticket> list_ticket = new ArrayList<>();
    private int lastSelected = -1;
    private Boolean currentHasSelected = false;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        barTitleText.setText(getResources().getString(R.string.xzyykq));
        setListener();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mer_detial_back:  //后退
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);
                break;
            case R.id.tv_qrkq:  //确认选择优惠券
                Log.i("xl", "ticketId:" + ticketId);
                // TextUtils.isEmpty treats both null and "" as empty, so confirming before any tap
                // only shows a toast.
                if (TextUtils.isEmpty(ticketId)) {
                    ToastUtil.showShortToast(oThis, getString(R.string.qxzkq));
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the id back from the key "ticketId" in the extras.
                bundle.putString("ticketId", ticketId);
                intent.putExtras(bundle);
                setResult(SELECT_TICKET_SUCCESS, intent);
                finish();
                break;
        }
    }

    private void setListener() {
        merDetialBack.setOnClickListener(this);
        tv_qrkq.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_selectticket;
    }

    private void getData() {
        // The dialog stays up until handleMessage dismisses it, whether parsing succeeds or fails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        // The HP088 request runs on a pool thread. Its raw result string is handed to handler so
        // that views are only touched on the thread that owns handler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result_hp088 = new HP_Model(oThis).HP088();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result_hp088;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * A Handler built without a Looper attaches to the thread that constructs it, here the thread
     * creating the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 0:
                    String result_hp088 = msg.obj.toString();
                    Log.i("xl", "result_hp088:" + result_hp088);
                    try {
                        // The reply must be a JSON object with a string field "orderList". If it
                        // is not, JSONException is raised, caught below and shown as a failure
                        // toast.
                        JSONObject jsonObject = new JSONObject(result_hp088);
                        String ticketList = jsonObject.getString("orderList");
                        list_ticket = new Gson().fromJson(ticketList, new TypeToken<ArrayList<Ticket>>() {}.getType());
                        Log.i("xl", "ticketList:" + list_ticket.toString());
                        // The first reply creates the adapter over the parsed list.
                        if (ticketAdapter == null) {
                            ticketAdapter = new TicketAdapter(oThis, list_ticket);
                        } else {
                            ticketAdapter.notifyDataSetChanged();
                        }
                        lv_ticket.setAdapter(ticketAdapter);
                        lv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Shows the tapped coupon's name and keeps its id as text. The ""
                                // + converts whatever getTicketId returns, so an id of 12 becomes
                                // "12".
                                tvSelectedName.setText(list_ticket.get(i).getTicket_name());
                                ticketId = "" + list_ticket.get(i).getTicketId();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(oThis, "获取优惠券失败");
                    }
                    break;
            }
        }
    };
}
