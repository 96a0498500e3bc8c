/*
 * Lists combo packages fetched from the server, lets the user tick packages and change their
 * price, keeps a running total, and submits the ticked ones as an order. Network calls run as
 * ThreadPoolManager tasks and post their raw reply to handler: what 0 carries the package list and
 * what 1 the order reply. Per-package state lives in parallel lists indexed by list position,
 * while map_selected_production holds one request entry per ticked pid. The adapter's listener
 * callbacks update that state and call getTotalPrice; onClick sends the resulting total with the
 * order, and handler forwards it to the order info screen.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.Find_GoodsDetailActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.MainTianCombo;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_adapter.MainTianComboAdapter;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class mainTianComboActivity extends AllBaseActivity implements View.OnClickListener{
    private Activity oThis;

    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.listview)
    MyListView listview;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.buy_tv)
    TextView buyTv;

    /**
     * Replaced wholesale by the parsed reply in handler; its positions index the four lists below.
     */
    private List<MainTianCombo> list_MainTianCombo =new ArrayList<MainTianCombo>();

    private List<Boolean> list_isSelect = new ArrayList<Boolean>();//判断保养项目是否被选中的list
    /**
     * Per-row subtotal, unit price times quantity; getTotalPrice adds only the rows whose
     * list_isSelect flag is true.
     */
    private List<Double> list_small_total = new ArrayList<Double>();
    private List<Double> list_less_price = new ArrayList<Double>();//保存保养项目最低价格信息的集合
    private List<Double> list_current_price = new ArrayList<Double>();//这个当前最终价格的集合

    /**
     * Each value holds the keys number, pid and price, and onClick sends the values as the order
     * lines; a pid ticked twice overwrites its entry rather than adding one.
     */
    private Map<Integer,Map<String,Object>> map_selected_production = new HashMap<Integer, Map<String,Object>>();//被选中的项目集合,以pid为键
    private MainTianComboAdapter mainTianComboAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        barTitleText.setText(getResources().getString(R.string.baoyangtaocan));
        oThis = this;
        initView();
        setListener();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and no-title feature are applied before super.onCreate, since Android accepts a
        // window feature request only before content is added.
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_maintiancombo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buy_tv:
                canToOrderInfo= true;//判断单选是否能够进入到下一界面,初始认为为真,直到出现假就终止
                hasSelected = false;
                // Stops at the first true flag; with no packages loaded or none ticked,
                // hasSelected stays false and the toast below ends the click.
                for (Boolean temp:list_isSelect){
                    if (temp){
                        hasSelected = true;
                        break;
                    }
                }
                if (!hasSelected){
                    ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.qxzsp));
                    return;
                }
                if (!canToOrderInfo){
                    ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.qsrzqjg));
                    return;
                }
                // Copied on the UI thread before the task starts; rows come out in HashMap key
                // order, not in list order.
                final List<Map<String,Object>> list_production = new ArrayList<>();//被选中项目信息的列表
                for (int temp:map_selected_production.keySet()){
                    list_production.add(map_selected_production.get(temp));
                }
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        HP_Model hp_model = new HP_Model(oThis);
                        // totalPrice is read when the task runs and turned into text by
                        // concatenation, so 25.0 goes out as "25.0"; the reply comes back to
                        // handler as what 1.
                        String result = hp_model.HP086(""+ totalPrice,list_production,0);
                        Message msg1 = handler.obtainMessage();
                        msg1.what = 1;
                        msg1.obj= result;
                        handler.sendMessage(msg1);
                    }
                });
                break;
            case R.id.mer_detial_back:
                oThis.finish();
                MyUtil.getIntance().ActivityStopAmni(oThis);
                break;
        }
    }

    private void setListener() {
        merDetialBack.setOnClickListener(this);
        buyTv.setOnClickListener(this);
    }

    private void getData() {//获取保养套餐列表
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FA_Model fa_model = new FA_Model(oThis);
                String result = fa_model.FA025();
                Message msg = new Message();
                msg.what=0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    private void initView() {

    }

    /**
     * Written by getTotalPrice on the UI thread and read by the order task and by the what 1
     * branch.
     */
    Double totalPrice =.0;
    private boolean canToOrderInfo=true;
    private boolean hasSelected=false;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs on that thread and may update views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String result = msg.obj.toString();
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString throws JSONException when packList is missing, and the catch
                        // below then skips the list and adapter setup entirely.
                        String packList = object.getString("packList");
                        Gson gs = new Gson();
                        list_MainTianCombo = gs.fromJson(packList,new TypeToken<List<MainTianCombo>>(){}.getType());
                        // One entry is appended to each parallel list per package, so every list
                        // lines up with list_MainTianCombo's positions: unticked, zero subtotal
                        // and zero current price.
                        for (MainTianCombo temp:list_MainTianCombo){
                            list_isSelect.add(false);
                            list_less_price.add(temp.getPrice());
                            list_small_total.add(0.0);
                            list_current_price.add(.0);
                        }
                        if (mainTianComboAdapter!=null){
                            mainTianComboAdapter.notifyDataSetChanged();
                        }else {
                            mainTianComboAdapter=new MainTianComboAdapter(oThis, list_MainTianCombo);
                            listview.setAdapter(mainTianComboAdapter);
                        }
                        // The listener is installed after the adapter exists, on every what 0
                        // reply.
                        mainTianComboAdapter.setOnSelectItemListener(new MainTianComboAdapter.selectItemListener() {
                            @Override
                            public void checkItem(int positionNow,Double currentClick, boolean isChecked, int number) {
                                // Ticking stores subtotal = unit price times quantity, e.g. 12.5
                                // and 2 give 25.0, and puts the pid's order entry; unticking
                                // zeroes the subtotal and drops the entry.
                                if(isChecked) {
                                    list_isSelect.set(positionNow, true);
                                    list_small_total.set(positionNow, currentClick*number);
                                    Map<String,Object> tempMap = new HashMap<>();
                                    tempMap.put("number",number);
                                    tempMap.put("pid",list_MainTianCombo.get(positionNow).getPid());
                                    tempMap.put("price",currentClick);//这个点击单价应该是选中时的价格
                                    map_selected_production.put(list_MainTianCombo.get(positionNow).getPid(),tempMap);
                                }else {
                                    list_isSelect.set(positionNow, false);
                                    list_small_total.set(positionNow, .0);
                                    map_selected_production.remove(list_MainTianCombo.get(positionNow).getPid());
                                }
                                getTotalPrice();
                            }

                            @Override
                            public void priceChange(int position, Double newPrice, int number) {
                                // The subtotal is updated even for an unticked row, but
                                // getTotalPrice ignores it until that row is ticked.
                                list_current_price.set(position, newPrice);
                                list_small_total.set(position,newPrice*number);
                                // Keeps the order entry's price in step with the edited price, so
                                // onClick sends the latest value.
                                map_selected_production.get(list_MainTianCombo.get(position).getPid()).put("price",newPrice);//当选中的项目价格变化了的时候，可以更新主信息。
                                getTotalPrice();
                            }

                            @Override
                            public void toInfo(int pid, int position) {
                                Intent intent = new Intent(oThis, Find_GoodsDetailActivity.class);
                                // The pid travels as a string extra under packId.
                                intent.putExtra("packId",pid+"");
                                startActivity(intent);
                                MyUtil.getIntance().ActivityStartAmni(oThis);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    String orderCode = "";
                    Boolean success=false;
                    String error_message="";
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // success is read first. Any parse failure before it leaves success false,
                        // so the toast branch runs. A reply without "message" leaves error_message
                        // empty and orderCode is still read.
                        success = object.getBoolean("success");
                        error_message = object.optString("message");
                        orderCode = object.getString("orderCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the order code and the displayed total, as text, go to the order
                    // info screen; otherwise the server's message is shown, which is empty when
                    // the reply had none.
                    if (success){//下单成功,进入下一个界面
                        Intent intent = new Intent();
                        intent.setClass(oThis,mainTianComboOrderInfoActivity.class);
                        intent.putExtra("orderCode",orderCode);
                        intent.putExtra("total_price",""+totalPrice);//发送上一界面总支付金额；
                        startActivity(intent);
                        MyUtil.getIntance().ActivityStartAmni(oThis);
                    }else {//下订单失败
                        ToastUtil.showShortToast(oThis,error_message);

                    }
                    break;
            }
        }
    };

    /**
     * Rebuilt from scratch on each call: e.g. a ticked 25.0 and an unticked 40.0 give 25.0, shown
     * as "25.0".
     */
    private void getTotalPrice() {
        totalPrice=.0;
        for (int i=0;i<list_small_total.size();i++){
            if (list_isSelect.get(i)){
                totalPrice += list_small_total.get(i);
            }
        }
        tvPrice.setText(totalPrice+"");
    }
}
