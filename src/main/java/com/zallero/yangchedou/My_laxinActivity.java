/*
 * Shows a list of LaXinBean records with a total and a remark line, all loaded from the server. On
 * each resume it clears the shared list, shows a loading dialog and runs MY_Model.MY084 on a pool
 * thread. The result string goes to a main-thread Handler, which closes the dialog, parses the
 * JSON with org.json and Gson, adds the items and fills the text views. The adapter is created
 * once, on the first successful response, and holds list_laxin itself. init must run before
 * getData, because both the background work and the handler use oThis.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.adapter.MyLaXinAdapter;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.LaXinBean;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class My_laxinActivity extends AllBaseActivity implements View.OnClickListener{
    /**
     * Set in init; the runnables and the handler call through it, so it is null until init has
     * run.
     */
    private Activity oThis;
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.tv_all_num)
    TextView tv_all_num; //总数
    @InjectView(R.id.tv_ps)
    TextView tv_ps; //备注
    @InjectView(R.id.lv_laxin)
    MyListView lv_laxin;
    private MyLaXinAdapter adapter;
    /**
     * The adapter receives this same list, so clearing it or adding to it changes the rows once
     * notifyDataSetChanged is called.
     */
    private List<LaXinBean> list_laxin=new ArrayList<LaXinBean>();
    /**
     * Stays empty unless one of the three named activity classes is among the activities the
     * application tracks.
     */
    private String from ="";
    @Override
    protected void init(Bundle savedInstanceState) {
        List allActivity=YangchedouApplication.getInstance().getAllActivity();
        // Class.toString gives "class " followed by the full name, which is why each compared
        // string keeps that prefix; a tracked entry that is not a FragmentActivity makes the cast
        // throw.
        for (int i=0;i<allActivity.size();i++){
            Log.i("xl","i="+i+"packageName:"+((FragmentActivity) allActivity.get(i)).getClass().toString());
            if (((FragmentActivity) allActivity.get(i)).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.orderInfoActivity")){
                from="selectcar";
            }
            if (((FragmentActivity) allActivity.get(i)).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.ActiveActivity")){
                from="selectcar";
            }
            if (((FragmentActivity) allActivity.get(i)).getClass().toString().equals("class com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity")){
                from="selectcar";
            }
        }
        oThis=this;
        setListener();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The handler only adds items, so clearing first keeps a second resume from showing every
        // row twice.
        if (list_laxin!=null){
            list_laxin.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        getData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_laxin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);
                break;
        }
    }

    private void setListener() {
        merDetialBack.setOnClickListener(this);
    }

    private void getData() {
        // The loading dialog is shown before the request; the handler closes it whatever the
        // outcome.
        oThis.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showDialog(oThis,"", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                // The blocking call runs on a pool thread; msg.what 0 is the case the handler
                // reads.
                String result = new MY_Model(oThis).MY084();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }








    /**
     * Created in a field initializer during construction on the main thread, so handleMessage runs
     * there and may touch the views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 0: {
                    Boolean isSuccess = false;
                    String error;
                    String message="";
                    // A null result here would throw before the try block is reached.
                    String otherData = msg.obj.toString();
                    Log.i("xl","carlist result:"+otherData.toString());
                    JSONObject json1;
                    try {
                        json1 = new JSONObject(otherData);
                        // A missing "success" or "message" key throws JSONException, which skips
                        // the rest, so the views keep their old text.
                        isSuccess=json1.getBoolean("success");
                        error = json1.getString("message");

                        Gson gson=new Gson();
                        // The TypeToken keeps the List<LaXinBean> element type; "resultList" must
                        // hold a JSON array in text form.
                        List<LaXinBean> newlist=gson.fromJson(json1.getString("resultList"),new TypeToken<List<LaXinBean>>(){}.getType());
                        // Items are appended before success is checked and an existing adapter is
                        // notified; only the views and adapter creation react to success.
                        for (LaXinBean laXinBean:newlist){
                            list_laxin.add(laXinBean);
                        }
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        Log.i("xl","车辆列表："+list_laxin.toString());
                        if (isSuccess){
                            // "memo" and "pullzong" are read only on success, so a failed response
                            // does not need them.
                            message=json1.getString("memo");
                            String pullzong=json1.getString("pullzong");
                            tv_all_num.setText("拉新总数：" +pullzong);
                            Log.i("xl","carlist result:"+pullzong);
                            tv_ps.setText(message);
                            Log.i("xl","carlist result:"+message);

                            // On the first success the adapter is built and bound to the list;
                            // later responses only notify it.
                            if (adapter==null){
                                adapter=new MyLaXinAdapter(oThis,list_laxin,oThis);
                                lv_laxin.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // On failure the server's "message" text is shown as a toast.
                            ToastUtil.showShortToast(oThis, error);
                        }



                    } catch (JSONException e) {
                        // A parse failure is only printed; the dialog is already closed and the
                        // list stays as it was.
                        e.printStackTrace();
                    }


                }
            }
        }
    };

}
