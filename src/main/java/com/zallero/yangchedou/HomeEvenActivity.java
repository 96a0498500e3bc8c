/*
 * Shows new-user activities and, in a popup, the businesses grouped by area. init sets the title,
 * builds the popup with its two lists, and calls requestData, which shows a wait dialog and runs
 * FA009 on a pool thread. The result returns as a message to handler on the UI thread, which fills
 * the activity spinner and areaList. Clicking business_tv opens the popup, and picking an area
 * copies that area's businesses into businessList; both adapters read straight from these shared
 * lists, and the selected area row is kept in the static position0.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.ActivityBean;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;

import java.util.ArrayList;

public class HomeEvenActivity extends AllBaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.spinner1)
    Spinner spinner1;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.business_tv)
    TextView business_tv;
    private PopupWindow mPopupWindow;
    private View viewPop;
    private ListView area_lv, business_lv;
    private AreaAdapter areaAdapter;
    private BusinessAdapter businessAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_even_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("新用户活动");
        // initView must run before requestData, because handler calls notifyDataSetChanged on
        // areaAdapter, which only initView creates.
        initView();
        requestData();

    }

    private void initView() {
        // Inflated with a null parent because the view becomes the popup's content rather than
        // part of the activity layout.
        viewPop = LayoutInflater.from(this).inflate(R.layout.popu_select_business_layout, null);
        area_lv = (ListView) viewPop.findViewById(R.id.area_lv);
        business_lv = (ListView) viewPop.findViewById(R.id.business_lv);

        areaAdapter = new AreaAdapter(this);
        businessAdapter = new BusinessAdapter(this);

        area_lv.setOnItemClickListener(this);
        business_lv.setOnItemClickListener(this);

        area_lv.setAdapter(areaAdapter);
        business_lv.setAdapter(businessAdapter);

        // The multiplication happens before the integer division, so a 1080 x 1920 screen gives an
        // 810 x 1152 popup.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        mPopupWindow = new PopupWindow(viewPop, width, height);
        // An empty BitmapDrawable gives the popup a background, which together with
        // setOutsideTouchable and setFocusable lets a tap outside or the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    private void showPopWindow() {
        // Centres the popup in the window that holds business_tv; the anchor only supplies that
        // window.
        mPopupWindow.showAtLocation(business_tv, Gravity.CENTER, 0, 0);
    }

    /**
     * businessList holds the businesses of the selected area, and areaList holds the area names
     * with "默认" first; both adapters read these lists directly, so any change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ActivityBean.BusinessList> businessList = new ArrayList<ActivityBean.BusinessList>();
    private ArrayList<String> areaList = new ArrayList<>();
    private ActivityBean activityBean;
    private String[] activitylist;
    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there and
     * may touch views even though the request ran on a pool thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before anything else, so the wait dialog closes on failure as well as on
            // success.
            ToastUtil.dismissDialog();
            if (msg.what == 1) {

                String str = msg.obj.toString();
                LogCatUtil.e("FA009", "/" + str);
                // An empty reply from FA009 counts as a failure: a toast is shown and neither list
                // is filled.
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showShortToast(HomeEvenActivity.this, "请求失败");
                    return;
                }

                activityBean = JsonUtil.json2T(str, ActivityBean.class);
                LogCatUtil.e("test", "/" + activityBean);
                if (activityBean.isSuccess()) {
                    //设置活动类型列表
                    activitylist = new String[activityBean.getActivityList().size() + 1];
                    // Slot 0 holds the prompt, so the array has one more entry than the activity
                    // list. With three activities it has four entries, and activity i sits at i +
                    // 1.
                    activitylist[0] = "请选择活动";
                    for (int i = 0; i < activityBean.getActivityList().size(); i++) {
                        activitylist[i + 1] = activityBean.getActivityList().get(i).getName();
                    }
                    ArrayAdapter adapter = new ArrayAdapter<>(HomeEvenActivity.this, R.layout.my_simple_spinner_self_item, activitylist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner1.setAdapter(adapter);
                    //设置区域列表
                    int arealistSize = activityBean.getResultList().size();
                    // "默认" takes row 0, so area row n maps to getResultList().get(n - 1), the
                    // offset that onItemClick relies on.
                    areaList.add("默认");
                    for (int i = 0; i < arealistSize; i++) {
                        areaList.add(activityBean.getResultList().get(i).getArea());
                    }
                    areaAdapter.notifyDataSetChanged();
                } else {
                    // On a failed result the server's message is shown, and the spinner and area
                    // list stay unfilled.
                    ToastUtil.showShortToast(HomeEvenActivity.this, activityBean.getMessage());
                }
            }
        }
    };


    //请求数据
    private void requestData() {
        // init calls this on the UI thread, so the dialog appears before the pool task is queued;
        // handler dismisses it when the reply arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(HomeEvenActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FA_Model model = new FA_Model(HomeEvenActivity.this);
                // FA009 runs on the pool thread rather than the UI thread. Its string is passed as
                // msg.obj with what = 1, the only code that handler acts on.
                String str = model.FA009();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });
    }

    @OnClick({R.id.mer_detial_back, R.id.business_tv})
    public void onclick(View v) {
        // The view injector binds this to both the back button and business_tv; the id decides
        // between closing the activity and opening the popup.
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.business_tv:
                showPopWindow();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the clicked area row, then replaces the merchant list with the businesses of
        // that area. Row 0 is the "默认" entry, so area rows start at 1.
        if (parent == area_lv) {
            areaAdapter.setSelectItem(position);
            areaAdapter.notifyDataSetChanged();
            businessList.clear();
            if (position > 0) {
                businessList.addAll(activityBean.getResultList().get(position - 1).getBusinessList());
            }
            businessAdapter.notifyDataSetChanged();
        } else if (parent == business_lv) {

        }
    }

    /**
     * Serves areaList to area_lv and marks the row whose index equals position0.
     */
    class AreaAdapter extends BaseAdapter {
        private Context context;

        public AreaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int position) {
            // Only stores the selection; the caller must still call notifyDataSetChanged for the
            // highlight to move.
            if (position0 != position) {
                position0 = position;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each row is inflated once and its holder is cached in the tag, so recycled rows
                // skip the view lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_area_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_area_tv.setText(areaList.get(position));
            // White is set first because a recycled row may still carry the grey of an earlier
            // selection; only the row at position0 is then turned light grey.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            if (position == position0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.light_grey));
            }
            return convertView;
        }
    }

    /**
     * Static, so the value outlives the activity instance and is shared by every HomeEvenActivity.
     * onDestroy puts it back to 0 so a new instance starts with the "默认" row marked.
     */
    private static int position0 = 0;

    static class ViewHolder {
        @InjectView(R.id.item_area_tv)
        TextView item_area_tv;

        public ViewHolder(View view) {
            // ButterKnife.inject fills item_area_tv from the row view through the holder's view
            // injector.
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Serves businessList to business_lv. The list stays empty until an area other than row 0 is
     * picked.
     */
    class BusinessAdapter extends BaseAdapter {
        private Context context;

        public BusinessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return businessList.size();
        }

        @Override
        public Object getItem(int position) {
            return businessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_business_layout, null);
                holder = new ViewHolder1(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            holder.item_name_tv.setText(businessList.get(position).getName());
            // The address shares one text view with the label "地址：" in front of it.
            holder.item_address_tv.setText("地址：" + businessList.get(position).getAddress());
            return convertView;
        }
    }

    static class ViewHolder1 {
        @InjectView(R.id.item_name_tv)
        TextView item_name_tv;
        @InjectView(R.id.item_address_tv)
        TextView item_address_tv;

        public ViewHolder1(View view) {
            // Fills item_name_tv and item_address_tv from the row view through the holder's view
            // injector.
            ButterKnife.inject(this, view);
        }
    }

    @Override
    protected void onDestroy() {
        position0 = 0;
        super.onDestroy();
    }
}
