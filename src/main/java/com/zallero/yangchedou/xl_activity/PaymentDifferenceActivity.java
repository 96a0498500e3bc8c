/*
 * Lets the user pay a price difference between the pack matched to a chosen record and a newly
 * chosen pack, plus a charge for extra litres. HP089 supplies the pack and record lists, HP090
 * creates the order, and the order is paid through Alipay or WeChat. Network calls run on
 * ThreadPoolManager or on plain threads and send their results to the handler by message code, so
 * list and view updates happen on the main thread. The click listeners and setDetailInfo write
 * beford_price, after_price and total_price. The pay button, getOrderCode and both payment paths
 * read them.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.xl_HP089;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.PayUtil;
import com.zallero.yangchedou.xl_adapter.CheckItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDifferenceActivity extends AllBaseActivity implements View.OnClickListener {

    /**
     * Message code for an Alipay result; 0x1 and 0x2 carry the HP089 and HP090 responses.
     */
    private static final int HANDLE_ALIPAY = 20;
    /**
     * Created by showPayPop once an order exists; holds the Alipay and WeChat buttons.
     */
    private PopupWindow popupWindow;

    private Activity oThis;

    private String businessId;

    /*
    控件
     */
    private MyListView lv_jyzl,lv_record;
    /**
     * Rebuilt on every HP089 response, each wrapping its display list and its selection-flag list.
     */
    private CheckItemAdapter adapter_pack,adapter_record;
    private TextView tv_add,tv_reduce,tv_count,tv_total,tv_pay;
    private TextView tv_sjh_jy,tv_sjh_sl,tv_sjh_yy_cj,tv_sjh_bc_cj;
    private ImageView iv_back;

    /**
     * Parsed HP089 response; list_pack and list_record are replaced by its lists each time it
     * arrives.
     */
    private xl_HP089 xl_hp089;
    private List<xl_HP089.PacklistBean> list_pack = new ArrayList<>();
    private List<xl_HP089.RecordlistBean> list_record = new ArrayList<>();

    /*
    json中的数据获取后的集合
     */
    private List<String> list_packStr = new ArrayList<>();
    private List<String> list_recordStr = new ArrayList<>();

    /*
    详单中的item状态选择集合
     */
    private List<Boolean> list_pack_selectState = new ArrayList<>();
    /**
     * One flag per row, index-aligned with the matching display list; the click listeners clear
     * the old position before setting the new one, so at most one flag is true.
     */
    private List<Boolean> list_record_selectState = new ArrayList<>();

    /*
    详单中被选的item位置
     */
    private int selectedPosition_pack=0;
    /**
     * Last clicked rows, starting at 0; getOrderCode sends the id of the record at
     * selectedPosition_reocrd.
     */
    private int selectedPosition_reocrd=0;

    /**
     * Parallel lists: the same index gives a pack's name and its price per litre.
     */
    private List<String> v_jylx=new ArrayList<>();
    private List<Double> v_price=new ArrayList<>();
    private int current_count;
    /**
     * beford_price is the price of the pack matched to the chosen record, and after_price is the
     * price of the chosen pack; 0.0 means that choice hasn't been made yet, which the pay button
     * checks.
     */
    private Double beford_price=0.0,after_price=0.0,total_price=0.0;
    private String before_oilName="",after_oilName="";

    /**
     * Filled from a successful HP090 response and used by both payment paths.
     */
    private String orderCode="",orderName="",orderPrice="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_different;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis=this;
        // Sent to HP089 to pick which lists are loaded.
        businessId=getIntent().getStringExtra("businessId");
        lv_jyzl= (MyListView) findViewById(R.id.list_jyzl);
        lv_record= (MyListView) findViewById(R.id.list_djj);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total = (TextView) findViewById(R.id.acount_tv);
        tv_pay = (TextView) findViewById(R.id.pay_tv);

        tv_sjh_jy = (TextView) findViewById(R.id.tv_sjh_lx);
        tv_sjh_sl = (TextView) findViewById(R.id.tv_sjh_sl);
        tv_sjh_yy_cj = (TextView) findViewById(R.id.tv_sjh_cj1);
        tv_sjh_bc_cj = (TextView) findViewById(R.id.tv_sjh_cj2);
        iv_back= (ImageView) findViewById(R.id.mer_detial_back);

        tv_pay.setOnClickListener(this);
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads both lists.
        requsetData();
    }

    private void requsetData() {
        // HP089 is a blocking call, so it runs on the pool and passes the trimmed response to the
        // handler as message 0x1.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String HP089= new HP_Model(oThis).HP089(businessId);
                Log.i("xl", "HP089:" + HP089);

                //刷新UI
                Message msg = new Message();
                msg.what = 0x1;
                msg.obj = HP089.trim();
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                //返回
                finish();
                // Must follow finish() for the slide-out animation to replace the default
                // transition.
                oThis.overridePendingTransition(R.anim.fragment_slide_in_from_left,
                        R.anim.fragment_slide_out_from_right);
                break;
            // These two ids belong to the popup buttons, which showPayPop wires to this listener.
            case R.id.zfb_pay_tv:
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread.
                new Thread(alipayRunnable).start();
                break;
            case R.id.wx_pay_tv:
                // Pays the same order through WeChat, sending total_price as text.
                PayUtil.getIntance(getApplicationContext()).ToPay_CJ(orderCode,orderName,""+total_price);
                break;
            case R.id.tv_add:
                // tv_count is where the litre count lives; it is read back on each click.
                current_count=Integer.parseInt(tv_count.getText().toString());
                // Increments only when the count is above 3; setDetailInfo recomputes the totals
                // either way.
                if (current_count>3){
                    current_count+=1;
                    tv_count.setText(""+current_count);
                    tv_sjh_sl.setText(current_count+"升");
                }
                setDetailInfo();
                break;
            case R.id.tv_reduce:
                current_count=Integer.parseInt(tv_count.getText().toString());
                // Keeps the count at 4 or more: 5 becomes 4, while at 4 a toast is shown and the
                // count stays.
                if (current_count>4){
                    current_count-=1;
                    tv_count.setText(""+current_count);
                    tv_sjh_sl.setText(current_count+"升");
                }else{
                    ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.slbndyyyjyss));
                }
                setDetailInfo();
                break;
            case R.id.pay_tv:
                // No record matched yet blocks the order, as does no pack chosen yet. A pricier
                // pack orders at any count, and an equal price orders only above 4 litres. A
                // cheaper pack gets the same toast as an equal price at 4 litres.
                if (beford_price==0){
                    ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.qxzdjq));
                    return;
                }else if (after_price==0){
                    ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.qxzsjhjylx));
                    return;
                }else if (after_price>beford_price&&beford_price>0){
                    getOrderCode();
                }else if (after_price.doubleValue()==beford_price.doubleValue()) {
                    if (current_count>4){
                        getOrderCode();
                    }else {
                        ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.qsjjyhbcjyss));
                    }
                }else {
                    ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.qsjjyhbcjyss));
                }
                break;
        }
    }

    /**
     * Built without a Looper, so it binds to the thread that creates the activity, the main
     * thread, and handleMessage may touch views.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0x1:
                    //HP089返回的数据
                    String jsonString = msg.obj.toString();
                    xl_hp089= JsonUtil.json2T(jsonString,xl_HP089.class);
                    list_pack=xl_hp089.getPacklist();
                    list_record=xl_hp089.getRecordlist();
                    // All derived lists are cleared so a repeated onStart replaces rows instead of
                    // appending duplicates.
                    list_packStr.clear();
                    list_pack_selectState.clear();
                    v_jylx.clear();
                    v_price.clear();
                    list_recordStr.clear();
                    list_record_selectState.clear();
                    for (int i=0;i<list_pack.size();i++){
                        // Row text is the pack name, eight spaces, its price and the per-litre
                        // unit.
                        list_packStr.add(list_pack.get(i).getSname()+"        "+list_pack.get(i).getPrice()+"(元/升)");
                        list_pack_selectState.add(false);
                        v_jylx.add(list_pack.get(i).getSname());
                        v_price.add(Double.valueOf(list_pack.get(i).getPrice()));//存储价格方便计算差价
                    }
                    for (int i=0;i<list_record.size();i++){
                        list_recordStr.add(list_record.get(i).getTicket_name()+"\n"+list_record.get(i).getCreate_date());
                        list_record_selectState.add(false);
                    }
                    adapter_pack=new CheckItemAdapter(getApplicationContext(),list_packStr,selectedPosition_pack,list_pack_selectState);
                    lv_jyzl.setAdapter(adapter_pack);
                    lv_jyzl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The previous row is unflagged first, so only the new row shows as
                            // selected.
                            list_pack_selectState.set(selectedPosition_pack,false);
                            list_pack_selectState.set(position,true);
                            selectedPosition_pack = position;
                            adapter_pack.notifyDataSetChanged();
                            tv_sjh_jy.setText(list_packStr.get(position));
                            // The clicked pack becomes the target price and name for the
                            // difference and the HP090 order name.
                            after_price=v_price.get(position);
                            after_oilName=v_jylx.get(position);
                            setDetailInfo();
                        }
                    });

                    adapter_record=new CheckItemAdapter(getApplicationContext(),list_recordStr,selectedPosition_reocrd,list_record_selectState);
                    lv_record.setAdapter(adapter_record);
                    lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            list_record_selectState.set(selectedPosition_reocrd,false);
                            list_record_selectState.set(position,true);
                            selectedPosition_reocrd = position;
                            adapter_record.notifyDataSetChanged();

                            // Finds the first pack, in list order, whose name is contained in the
                            // clicked record's ticket name.
                            int index=0;
                            while (index<v_jylx.size()){
                                if (list_record.get(position).getTicket_name().contains(v_jylx.get(index))){
                                    break;
                                }
                                index++;
                            }
                            // With no match the row stays flagged, but beford_price and
                            // before_oilName keep their earlier values, or 0.0 and "" if none.
                            if (index>=v_jylx.size()){
                                return;
                            }

                            beford_price=v_price.get(index);//存储价格方便计算差价
                            before_oilName=v_jylx.get(index);
                            setDetailInfo();
                        }
                    });
                    break;

                case 0x2:
                    String data=msg.obj.toString();
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(data);
                        // A missing field throws JSONException, which lands in the catch and shows
                        // the same failure toast.
                        Boolean success=jsonObject.getBoolean("success");
                        if (success){
                            orderCode=jsonObject.getString("orderCode");
                            orderName=jsonObject.getString("packname");
                            orderPrice=jsonObject.getString("sprice");
                            // The popup opens only after orderCode is set, so either payment
                            // button has an order to pay.
                            showPayPop();
                        }else {
                            ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.ddtjsb));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(getApplicationContext(),getResources().getString(R.string.ddtjsb));
                    }
                    break;

                case HANDLE_ALIPAY:
                    String payResult=(String) msg.obj;
                    PayResult payResult_alipay=new PayResult(payResult);
                    String resultStatus = payResult_alipay.getResultStatus();
                    // "9000" is the Alipay SDK success status; every other status is shown as
                    // failure and reported to HP0105 with 0.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShortToast(oThis,"支付成功！");
                        new Thread(payRunnable_9000).start();
                    }else{
                        ToastUtil.showShortToast(oThis,"支付失败！");
                        new Thread(payRunnable_6000).start();
                    }
                    // The screen closes after either outcome; the reporting thread keeps running
                    // on its own.
                    oThis.finish();
                    break;
            }
        }
    };

    /*---------------------------------------------------支付宝支付 开始----------------------------------------------------*/
    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            String result = new PayTask(oThis).pay(new AliUtils().getOrderInfo(orderCode,orderName,"mome",total_price+""));
            Message msg=handler.obtainMessage();
            msg.what=HANDLE_ALIPAY;
            msg.obj=result;
            handler.sendMessage(msg);
        }
    };

    /**
     * Both runnables exist so the HP0105 report runs off the main thread.
     */
    Runnable payRunnable_9000=new Runnable() {
        @Override
        public void run() {
            returnPayState_9000();
        }
    };

    Runnable payRunnable_6000=new Runnable() {
        @Override
        public void run() {
            returnPayState_6000();
        }
    };
    /*---------------------------------------------------支付宝支付 结束----------------------------------------------------*/

    private void setDetailInfo() {
        // The first 4 litres cost 4 times the price difference, and each litre beyond 4 costs the
        // full new price. With a before price of 6.0, an after price of 7.0 and a count of 6:
        // chajia = 4.0, count_true = 2, price_alters = 14.0, total_price = 18.0.
        int count=Integer.parseInt(tv_count.getText().toString());
        Double chajia=4*(after_price-beford_price);
        int count_true=count-4;
        Double price_alters=after_price*count_true;
        tv_sjh_yy_cj.setText(chajia + "元");
        // At exactly 4 litres price_alters is 0.0; the label shows a plain 0 instead.
        if (count==4){
            tv_sjh_bc_cj.setText(0 + "元");
        }else {
            tv_sjh_bc_cj.setText(price_alters+"元");
        }
        total_price=chajia+price_alters;
        // total_price is the amount sent to HP090 and to both payment calls.
        tv_total.setText("合计：￥" + total_price+"元");
    }

    private void showPayPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popu_pay_layout, null);
        TextView tv_zfb=(TextView) view.findViewById(R.id.zfb_pay_tv);
        TextView tv_wx=(TextView) view.findViewById(R.id.wx_pay_tv);

        tv_zfb.setOnClickListener(this);
        tv_wx.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a background drawable, outside touches don't dismiss the popup on older Android
        // versions; focusable lets it take the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    private void getOrderCode() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Sends the selected record's id, an order name built as "before补after", the total
                // and the litre count text; the response goes to the handler as 0x2.
                String HP090= new HP_Model(oThis).HP090(Long.valueOf(list_record.get(selectedPosition_reocrd).getId()),before_oilName+"补"+after_oilName,total_price+"",tv_count.getText().toString());

                Message msg=Message.obtain();
                msg.what=0x2;
                msg.obj=HP090;
                handler.sendMessage(msg);
            }
        });
    }

    private void returnPayState_9000() {
        // 1 reports a successful Alipay payment for orderCode and 0 a failed one.
        new HP_Model(oThis).HP0105(1,orderCode);
    }

    private void returnPayState_6000() {
        new HP_Model(oThis).HP0105(0,orderCode);
    }
}
