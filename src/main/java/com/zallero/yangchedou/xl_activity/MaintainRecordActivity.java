/*
 * Shows insurance and maintenance records in one pull-to-refresh list. requestData shows a loading
 * dialog, calls MY035 on a pool thread, parses the JSON into xl_MY035 and, on the UI thread,
 * refills the two lists the adapter shares; a message 1 to MyHandler then dismisses the dialog and
 * redraws the list. A refresh repeats the whole request, while a load-more gesture only ends its
 * indicator.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.xl_MY035;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_adapter.InsurerrecordAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MaintainRecordActivity extends AllBaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.lv_secure_list)
    AutoListView lvSecureList;
    /**
     * The adapter keeps references to both lists below, so they are cleared and refilled in place,
     * never reassigned.
     */
    private InsurerrecordAdapter adapter;
    private MyHandler myHandler;
    private List<xl_MY035.InsurerrecordlistBean> insurerrecordlist = new ArrayList<>();
    private List<xl_MY035.MaintenanceListBean> maintenanceList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_maintain_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBack.setOnClickListener(this);
        lvSecureList.setOnLoadListener(this);
        lvSecureList.setOnRefreshListener(this);
        // Must exist before requestData runs, since the pool task posts to it.
        myHandler = new MyHandler(this);

        adapter = new InsurerrecordAdapter(this, insurerrecordlist, maintenanceList);
        lvSecureList.setAdapter(adapter);

        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_back){
            finish();
            MyUtil.getIntance().ActivityStopAmni(this);
        }
    }

    private void requestData(){
        ToastUtil.showDialog(this, "", R.layout.loadpage_loading);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MY_Model my_model = new MY_Model(MaintainRecordActivity.this);
                String json = my_model.MY035(0);
                // With an empty response nothing is parsed; the handler is still told so the
                // dialog and indicators are cleared.
                if(TextUtils.isEmpty(json)){
                    myHandler.obtainMessage(1).sendToTarget();
                    return;
                }
                final xl_MY035 my035 = JsonUtil.json2T(json, xl_MY035.class);
                // The toast and the adapter's lists belong to the UI thread (ListView throws otherwise).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // A failure flag only adds a toast; the list updates below still run.
                if(!my035.isSuccess()){
                    ToastUtil.showShortToast(MaintainRecordActivity.this, "网络异常或数据加载失败！");
                }
                // A list is replaced only when the response holds at least one entry, so an empty
                // or missing list leaves the previous rows on screen.
                if(my035.getInsurerrecordlist() != null && my035.getInsurerrecordlist().size() > 0){
                    MaintainRecordActivity.this.insurerrecordlist.clear();
                    MaintainRecordActivity.this.insurerrecordlist.addAll(my035.getInsurerrecordlist());
                }
                if(my035.getMaintenanceList() != null && my035.getMaintenanceList().size() > 0){
                    MaintainRecordActivity.this.maintenanceList.clear();
                    MaintainRecordActivity.this.maintenanceList.addAll(my035.getMaintenanceList());
                }
                // Sent after both lists are updated, so the handler's redraw sees the new rows.
                myHandler.obtainMessage(1).sendToTarget();
                    }
                });
            }
        });
    }

    private void refreshView(){
        // Runs on the UI thread through MyHandler; ends both the refresh and the load indicators
        // whichever gesture started the request.
        adapter.notifyDataSetChanged();
        lvSecureList.setResultSize(2);
        lvSecureList.onRefreshComplete();
        lvSecureList.onLoadComplete();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished activity reachable.
         */
        private WeakReference<Activity> reference;
        private MyHandler(Activity activity){
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message, including the one sent for an empty
            // response.
            ToastUtil.dismissDialog();
            if(msg.what == 1){
                ((MaintainRecordActivity)reference.get()).refreshView();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from the start; the returned lists replace the shared ones.
        requestData();
    }

    @Override
    public void onLoad() {
        // No paging request is made; the load indicator is closed at once.
        lvSecureList.onLoadComplete();
    }
}
