/*
 * Shows LaXinBean records as rows with a creation date, a registered phone and a state label, and
 * lets the user act on rows whose state is "0". Tapping such a label calls getData with that row's
 * id, which shows a loading dialog and runs MY_Model.MY085 on the ThreadPoolManager pool; the
 * result comes back to handler as what 0. If the reply's success flag is true, handler calls
 * getData1, which runs MY084 the same way and posts what 1. That reply's resultList then replaces
 * the contents of list_carinfo in place, and notifyDataSetChanged redraws the rows.
 */
package com.zallero.yangchedou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.LaXinBean;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLaXinAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The empty initial list is replaced by the constructor argument, so getCount, getView and the
     * handler's refill all work on the caller's own list object, and the caller sees the refresh
     * too.
     */
    private List<LaXinBean> list_carinfo = new ArrayList<LaXinBean>();
    /**
     * Used as the thread target for runOnUiThread, as the host of the loading dialog and toasts,
     * and as the argument to every MY_Model built here.
     */
    Activity oThis;
    public MyLaXinAdapter(Context context, List<LaXinBean> list_carinfo,Activity oThis) {

        this.context = context;
        this.list_carinfo = list_carinfo;
        this.oThis = oThis;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_carinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return list_carinfo.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so ids change when the list is refilled.
        return position;
    }

    class ViewHolder {
        TextView tv_createDate;//创建日期
        TextView tv_registerPhone;//注册手机
        TextView tv_state;//状态(0、领取红包 1、平台审核中 2、领取成功)


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        // A new row is inflated only when the ListView has none to recycle, and its ViewHolder
        // rides in the view tag so later binds skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_laxin, null);

            holder = new ViewHolder();
            holder.tv_createDate = ((TextView) convertView
                    .findViewById(R.id.tv_createDate));
            holder.tv_registerPhone = ((TextView) convertView
                    .findViewById(R.id.tv_registerPhone));
            holder.tv_state = (TextView) convertView
                    .findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LaXinBean laXinBean=list_carinfo.get(position);

        holder.tv_createDate.setText("拉新时间："+laXinBean.getCreateDate());

        holder.tv_registerPhone.setText("客户号："+laXinBean.getRegisterPhone());


        // Only the values "0", "1" and "2" restyle the label; any other state leaves the text,
        // background and color that a recycled row already had.
        if(laXinBean.getState().equals("0")){

            holder.tv_state.setText("领取红包");
            holder.tv_state.setBackgroundResource(R.drawable.r_949494);
            holder.tv_state.setTextColor(Color.RED);

        }else if(laXinBean.getState().equals("1")){

            holder.tv_state.setText("平台审核中");
            // Resource 0 clears the background, so a recycled row that last showed state "0" loses
            // its r_949494 background.
            holder.tv_state.setBackgroundResource(0);
            holder.tv_state.setTextColor(Color.BLACK);
        }else if(laXinBean.getState().equals("2")){

            holder.tv_state.setText("领取成功");
            holder.tv_state.setBackgroundResource(0);
            holder.tv_state.setTextColor(Color.BLACK);

        }

        // The listener reads the row index back from the tag and looks the bean up in list_carinfo
        // at click time, so it acts on the state the row has when tapped.
        holder.tv_state.setTag(position);
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_carinfo.get((int)v.getTag()).getState().equals("0")) {
                    //领取红包
                        getData(list_carinfo.get((int)v.getTag()).getId());
                } else if(list_carinfo.get((int)v.getTag()).getState().equals("1")){
                        //审核中


                }else if(list_carinfo.get((int)v.getTag()).equals("2")){
                    //领取成功，不能点击！

                }



            }
        });
        return convertView;

    }

    /**
     * Sends the claim request for one pull id: the dialog is posted to the UI thread first, then
     * the network call runs on a pool thread and its raw result string is handed to handler as
     * what 0.
     */
    private void getData(final String pullId) {

        oThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示加载窗口
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });

        //异步加载
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                MY_Model my_model = new MY_Model(oThis);

                // Runs on the pool thread, so the blocking request does not hold up the UI; its
                // result is passed on unparsed.
                String result = my_model.MY085(pullId);

                Message msg = new Message();
               msg.what=0;
                msg.obj = result;

                // handler was created with the no-argument Handler constructor, so it runs
                // handleMessage on the looper of the thread that built this adapter.
                handler.sendMessage(msg);
            }

        });
    }
    /**
     * Reloads the whole list with MY084 by the same dialog, pool and handler path, and tags the
     * reply what 1 so handler takes the refill branch.
     */
    private void getData1() {

        oThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示加载窗口
                ToastUtil.showDialog(oThis, "", R.layout.mydialog_network_load);
            }
        });

        //异步加载
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                MY_Model my_model = new MY_Model(oThis);

                String result = my_model.MY084();

                Message msg = new Message();
                msg.what=1;
                msg.obj = result;

                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Both replies are parsed here rather than on the pool thread, so the toasts and the list
     * change happen on the handler's thread.
     */
    Handler handler =  new Handler()

    {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is dismissed before parsing, so it closes even when the JSON is malformed
            // and the catch only logs the stack trace.
            ToastUtil.dismissDialog();

            switch (msg.what) {

                //领取红包结果
                case 0: {
                    Boolean success = false;

                    String result = msg.obj.toString();
                    Log.i("xl", "carlist result:" + result.toString());

                    try {
                        JSONObject json = null;
                        json = new JSONObject(result);
                        // getBoolean and getString throw JSONException when a key is missing,
                        // which jumps to the catch with no toast shown.
                        success = json.getBoolean("success");
                        String message = json.getString("message");
                        Log.i("xl", "carlist result:" + success);

                        // On success the message is shown and getData1 starts a reload; the tapped
                        // row keeps its old state until that reload's reply arrives.
                        if (success) {
                            ToastUtil.showShortToast(oThis,message);

                            //刷新列表
                            getData1();

                        } else {
                            ToastUtil.showShortToast(oThis,message);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                //拉新列表
                case 1: {
                    Boolean success = false;

                    String result = msg.obj.toString();
                    Log.i("xl", "carlist result:" + result.toString());

                    try {
                        JSONObject json = null;
                        json = new JSONObject(result);
                        success = json.getBoolean("success");
                        String message = json.getString("message");
                        Log.i("xl", "车辆列表：" + list_carinfo.toString());

                        if (success) {

                            // The list is cleared and refilled in place rather than swapped for a
                            // new one, because the adapter and its caller share this same list
                            // object.
                            list_carinfo.clear();
                            Gson gson = new Gson();
                            //解析json数据
                            List<LaXinBean> list = gson.fromJson(json.getString("resultList"), new TypeToken<List<LaXinBean>>() {}.getType());

                            // Gson turns the resultList string into LaXinBean objects through the
                            // TypeToken list type; each is copied into list_carinfo in order.
                            for (LaXinBean l:list) {

                                list_carinfo.add(l);
                            }

                            notifyDataSetChanged();

                        } else {
                            ToastUtil.showShortToast(oThis,message);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            }

        }
    };

}
