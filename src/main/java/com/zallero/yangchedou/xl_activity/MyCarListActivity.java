/*
 * Lists the user's cars and, depending on how it was reached, either opens a tapped car for
 * editing or returns it to the caller. init decides the mode: any of four listed activities in the
 * application's activity list, or a "from" extra of "selectcar", switches to selection. Each
 * onResume empties the list and calls MY0091 on a pool thread; the raw reply goes to the handler,
 * which dismisses the dialog, parses it with org.json and Gson, appends the cars and creates the
 * adapter and item listener on the first successful reply.
 */
package com.zallero.yangchedou.xl_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.My_Car_ResetActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.Carinfo;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_adapter.MyCarListAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆列表
 */
public class MyCarListActivity extends AllBaseActivity implements View.OnClickListener {


    /**
     * This activity, set in init and used as the Activity and Context for dialogs, intents and
     * animations.
     */
    private Activity oThis;
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;

    @InjectView(R.id.lv_car)
    MyListView lvCar;

    /**
     * Shared with the adapter, so it is emptied and filled in place rather than replaced.
     */
    private List<Carinfo> list_car = new ArrayList<Carinfo>();
    private MyCarListAdapter adapter;
    /**
     * Stays empty for edit mode; "selectcar" makes a tapped item return its car instead of opening
     * the editor.
     */
    private String from = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        List<FragmentActivity> aa = YangchedouApplication.getInstance().getAllActivity();
        // getClass().toString() yields "class " followed by the fully qualified name, hence the
        // prefix in each comparison; a match anywhere in the list sets selection mode, e.g. an
        // open ActiveActivity gives from = "selectcar".
        for(int i = 0; i < aa.size(); i++){
            Log.i("xl","i="+i+"packageName:"+aa.get(i).getClass().toString());
            if(aa.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.orderInfoActivity"))from = "selectcar";
            if(aa.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.ActiveActivity"))from = "selectcar";
            if(aa.get(i).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity"))from = "selectcar";
            if(aa.get(i).getClass().toString().equals("class com.zallero.yangchedou.fresh.BuyJianChe"))from = "selectcar";
        }
        // The extra can only turn selection mode on; nothing here sets from back to empty.
        if ("selectcar".equals(getIntent().getStringExtra("from"))) from = "selectcar";

        barTitleText.setText(getString(R.string.wdcl));
        if(!from.equals("selectcar")){
            barTitleRightIv.setVisibility(View.VISIBLE);
        }else{
            barTitleRightIv.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_car, barTitleRightIv);

        oThis = this;
        setListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mycar_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler appends to list_car, so clearing it first keeps each resume from duplicating
        // rows; notifying right away keeps the adapter's count in step with the empty list.
        if(list_car != null)list_car.clear();
        if(adapter != null) adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mer_detial_back:
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);

                break;
            case R.id.bar_title_right_iv:
                // Adding a car opens the editor without a carId, unlike the item click below.
                Intent intent = new Intent(oThis, My_Car_ResetActivity.class);
                intent.putExtra("coco", "");
                oThis.startActivity(intent);
                MyUtil.getIntance().ActivityStartAmni(oThis);
                break;
        }
    }

    private void setListener() {
        merDetialBack.setOnClickListener(this);
        barTitleRightIv.setOnClickListener(this);
    }

    private void getData() {
        // The dialog is shown through runOnUiThread, which runs it at once when getData is already
        // on the UI thread, as from onResume.
        oThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model my_model = new MY_Model(oThis);
                String result = my_model.MY0091();
                // what 0 is the only case the handler processes; the reply is passed unparsed.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 0:
                    Boolean is = false;
                    String result = msg.obj.toString();
                    Log.i("xl", "carlist result:" + result.toString());
                    try {
                        JSONObject jo = new JSONObject(result);
                        // A missing success, message or carList key throws JSONException, caught
                        // below, so the list stays as onResume left it.
                        Boolean success = jo.getBoolean("success");
                        String massage = jo.getString("message");
                        Gson gs = new Gson();
                        List<Carinfo> list = gs.fromJson(jo.getString("carList"), new TypeToken<List<Carinfo>>() {
                        }.getType());
                        for (Carinfo car_list : list) {
                            list_car.add(car_list);
                        }
                        Log.i("xl", "车辆列表：" + list_car.toString());


                        if(success) {
                            // The adapter and item listener are set up once; later replies only
                            // notify, since the adapter already holds list_car.
                            if(adapter == null) {
                                adapter = new MyCarListAdapter(oThis, list_car);
                                lvCar.setAdapter(adapter);
                                lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        // Edit mode opens the editor for the tapped car; selection
                                        // mode returns result code 1002 with its car_no,
                                        // car_model, car_brand and id as extras, e.g. a car with
                                        // id 7 gives car_id "7", and closes.
                                        if(!from.equals("selectcar")){
                                            Intent it = new Intent(oThis, My_Car_ResetActivity.class);
                                            it.putExtra("coco", "");
                                            it.putExtra("carId", "" + list_car.get(i).getId());
                                            it.putExtra("from", "carlist");
                                            startActivity(it);
                                        }else{
                                            Intent it = new Intent();
                                            it.putExtra("car_cph", list_car.get(i).getCar_no());
                                            it.putExtra("car_cxing", list_car.get(i).getCar_model());
                                            it.putExtra("car_cxi", list_car.get(i).getCar_brand());
                                            it.putExtra("car_id", (list_car.get(i).getId())+"");
                                            setResult(1002, it);
                                            finish();
                                        }
                                        // The start animation runs in both branches, also after
                                        // finish() in selection mode.
                                        MyUtil.getIntance().ActivityStartAmni(oThis);

                                    }
                                });
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // A reply with success false shows the server's message text.
                            ToastUtil.showShortToast(oThis,massage);
                            if(adapter != null) adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged; the dialog is already gone and the
                        // list keeps whatever was added before the exception.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
