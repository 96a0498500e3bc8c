/*
 * Shows a pull-to-refresh list of businesses that can be filtered by a category and an area, each
 * picked from a popup. Each pull-down refresh calls requestData with the current typeStr and
 * areaStr. requestData shows a wait dialog and runs the FA022 request on a pool thread. The
 * response goes to handler, which parses it into WashCardBean, refills datalist and, on the first
 * success, the two filter option lists. MyAdapter draws rows from datalist and sends badge taps to
 * other screens. Tapping a section header highlights it and opens a popup; choosing an entry
 * stores it in selectPos, updates the filter string and starts a new refresh.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.adapter.SectionAdapter;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.WashCardBean;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This class is the click listener for the back button and both section headers, and the item
 * listener for the popup's list and grid. Taps on rows of the main list use a separate listener
 * set in initView.
 */
public class HomeUpkeepActivity extends AllBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.ti_section1)
    TextView ti_section1;
    @InjectView(R.id.ti_section2)
    TextView ti_section2;
    @InjectView(R.id.mark1)
    ImageView mark1;
    @InjectView(R.id.mark2)
    ImageView mark2;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;

    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;
    @InjectView(R.id.ti_line_0)
    View ti_line_0;
    @InjectView(R.id.num_tv)
    TextView num_tv;

    /**
     * showSectionPop builds a new popup and its views on every call, and onItemClick uses
     * mList_sec or mGrid_sec from the latest one.
     */
    private PopupWindow mPopupWin_sec;
    private ListView mList_sec;
    private GridView mGrid_sec;
    private View mlayout_popup;

    /**
     * Holds the most recent parsed response. MyAdapter's head_1 listener reads its click flag at
     * tap time, so the flag comes from the last reply, not from the row that was tapped.
     */
    private WashCardBean washCardBean;
    /**
     * handler puts the default entry at index 0 of each list, so position 0 in a popup means no
     * filter.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    private ArrayList<String> areaList = new ArrayList<>();
    private ArrayList<WashCardBean> datalist = new ArrayList<>();
    private MyAdapter adapter;
    private SectionAdapter sectionAdapter;

    /**
     * An empty string means the filter is not applied. Both strings are passed to requestData on
     * every pull-down refresh.
     */
    private String typeStr = "";
    private String areaStr = "";
    /**
     * Set to 0 while the type popup is open and to 1 for the area popup; it is the index into
     * selectPos.
     */
    private int secindex = 0;
    /**
     * Stores the selected popup position for each section, starting at the default entry. It is
     * handed to SectionAdapter so the current choice is marked when the popup reopens.
     */
    private int selectPos[] = {0, 0};
    private boolean isReflashSec = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wash_car_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("保养店");
        initView();
        mer_detial_back.setOnClickListener(this);
        ti_section1.setOnClickListener(this);
        ti_section2.setOnClickListener(this);
        // The refresh listener set in initView is the only caller of requestData, so this refresh
        // is what makes the first load, with both filters empty.
        listview.doPullRefreshing(true, 200);
    }

    private void initView() {
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty and each load
        // replaces the whole list.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(this,R.drawable.sp_line));
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(typeStr, areaStr);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(HomeUpkeepActivity.this,BusineDetailUpkeepActivity.class);
                // position is used directly as an index into datalist, the same list MyAdapter
                // draws its rows from.
                in.putExtra("businessId",datalist.get(position).getId());
                startActivity(in);
            }
        });
    }

    /**
     * The handler is created on the main thread with no Looper argument, so handleMessage runs
     * there. That lets it change views even though requestData sends the message from a pool
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The wait dialog from requestData is closed before the what check, so every message
            // closes it.
            ToastUtil.dismissDialog();
            if (msg.what == 1) {
                // A null response and an empty one both end with a failure toast. Both
                // refresh-complete calls are made on every exit path, so the list always leaves
                // its refreshing state.
                if (msg.obj == null) {
                    ToastUtil.showShortToast(HomeUpkeepActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    listview.onPullUpRefreshComplete();
                    return;
                }
                String res = msg.obj.toString();
                LogCatUtil.e("FA022", "/" + res);
                if (TextUtils.isEmpty(res)) {
                    ToastUtil.showShortToast(HomeUpkeepActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    listview.onPullUpRefreshComplete();
                    return;
                }
                washCardBean = JsonUtil.json2T(res,WashCardBean.class);
                // If the success flag is false, datalist keeps its old rows and only the server's
                // message is shown.
                if (washCardBean.isSuccess()) {
                    // The list is cleared and refilled rather than appended to, so each refresh
                    // shows exactly the new result set.
                    datalist.clear();
                    datalist.addAll(washCardBean.getResultsList());
                    // The filter options are built from the first successful response only
                    if (!isReflashSec) {
                        typeList.clear();areaList.clear();
                        // Each list starts with the same fixed default label, which onItemClick
                        // treats as clearing that filter.
                        typeList.add("默认");areaList.add("默认");
                        for (WashCardBean wash : washCardBean.getCategoryList()){
                            typeList.add(wash.getCategory());
                        }
                        for (WashCardBean wash : washCardBean.getAreaList()){
                            areaList.add(wash.getAreas());
                        }
                        isReflashSec = true;
                    }
                    // When the result is empty, no_data_iv is shown in place of rows.
                    if (datalist.size() > 0) {
                        num_tv.setVisibility(View.GONE);
                        no_data_iv.setVisibility(View.GONE);
                        num_tv.setText("商家数量："+washCardBean.getCon());
                    } else {
                        num_tv.setVisibility(View.GONE);
                        no_data_iv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(HomeUpkeepActivity.this, washCardBean.getMessage());
                }
                // This runs for both a true and a false success flag: it stamps the time label and
                // ends the refresh.
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        }
    };

    /**
     * The parameters are final so the pool task can capture them. The only caller passes typeStr
     * and areaStr, where an empty string means no filter.
     */
    private void requestData(final String category,final String area) {
        // runOnUiThread keeps the dialog on the main thread whichever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(HomeUpkeepActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The request runs on a pool thread, off the main thread. Its result, which may be
                // null, is sent with what=1, the only case handler acts on.
                String response = new FA_Model(HomeUpkeepActivity.this).FA022(category,area);
                Message msg = new Message();
                msg.obj = response;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The adapter reads the activity's datalist directly, so any change to that list must be
     * followed by notifyDataSetChanged, as handler does.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        public MyAdapter(Context context) {
            this.context =context;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and caches its child views in a ViewHolder stored as
            // the tag. A recycled row only reads that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_upkeep_layout, null);
                holder.head_1 = (LinearLayout) convertView.findViewById(R.id.head_1);
                holder.head_2 = (LinearLayout) convertView.findViewById(R.id.head_2);
                holder.head_3 = (LinearLayout) convertView.findViewById(R.id.head_3);
                holder.indicate_main =(LinearLayout) convertView.findViewById(R.id.indicate_main);
                holder.indicate_iv = (ImageView) convertView.findViewById(R.id.indicate_iv);
                holder.item_bphoto = (ImageView) convertView.findViewById(R.id.item_bphoto);
                holder.item_bname = (TextView) convertView.findViewById(R.id.item_bname);
                holder.item_baddress = (TextView) convertView.findViewById(R.id.item_baddress);
                holder.item_bdistance = (TextView) convertView.findViewById(R.id.item_bdistance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The logo URL is the http_path string resource followed by the item's logo path.
            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path)+datalist.get(position).getLogo(), holder.item_bphoto);
            holder.item_bname.setText(datalist.get(position).getName());
            holder.item_baddress.setText(datalist.get(position).getAddress1());
            holder.item_bdistance.setText(doubleCutOut(datalist.get(position).getDistance())+"km");
            // head_1 and head_2 are shown only when their flag string equals "1"; null or any
            // other value hides them. head_3 is shown when the category contains the literal in
            // its call.
            holder.head_1.setVisibility(datalist.get(position).getInsurer_maintain()!=null&&datalist.get(position).getInsurer_maintain().equals("1")?View.VISIBLE:View.GONE);
            holder.head_2.setVisibility(datalist.get(position).getCanmaintain()!=null&&datalist.get(position).getCanmaintain().equals("1")?View.VISIBLE:View.GONE);
            holder.head_3.setVisibility(datalist.get(position).getCategory().contains("钣喷")?View.VISIBLE:View.GONE);

            // The listeners are attached again on every getView call, so a recycled row uses its
            // current position and not the one it was built for.
            holder.head_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogCatUtil.e("getInsurermain_click", "/" + washCardBean);
                    // A non-zero flag from the last response opens HomeTicketQueryNewActivity with
                    // TYPE "BY". Zero opens the same detail screen as a row tap.
                    if (washCardBean.getInsurermain_click() != 0){
                        Intent intent = new Intent(HomeUpkeepActivity.this, HomeTicketQueryNewActivity.class);
                        startActivity(intent.putExtra("TYPE", "BY"));
                    } else {
                        Intent in = new Intent(HomeUpkeepActivity.this,BusineDetailUpkeepActivity.class);
                        in.putExtra("businessId",datalist.get(position).getId());
                        startActivity(in);
                    }
                }
            });
            holder.head_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(HomeUpkeepActivity.this,BusineDetailUpkeepActivity.class);
                    in.putExtra("businessId",datalist.get(position).getId());
                    startActivity(in);
                }
            });
            // head_3 opens the ticket query screen with TYPE "BP" no matter which row was tapped.
            holder.head_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeUpkeepActivity.this, HomeTicketQueryNewActivity.class);
                    startActivity(intent.putExtra("TYPE","BP"));
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        LinearLayout head_1, head_2,head_3,indicate_main;
        ImageView indicate_iv, item_bphoto;
        TextView item_bname, item_baddress, item_bdistance;
    }

    @Override
    public void onClick(View view) {
        // The two header cases set secindex before opening the popup, and onItemClick later uses
        // it to know which list and filter to update.
        switch (view.getId()) {

            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.ti_section1:
                secindex = 0;
                selectSecCheck(secindex);
                showSectionPop(secindex);
                break;
            case R.id.ti_section2:
                secindex = 1;
                selectSecCheck(secindex);
                showSectionPop(secindex);
                break;
        }
    }

    private void showSectionPop(int secindex) {
        // A new layout and PopupWindow are built on each call. The SectionAdapter is given the
        // stored selection for this section.
        mlayout_popup = LayoutInflater.from(this).inflate(R.layout.popu_section_layout, null);
        mList_sec = (ListView) mlayout_popup.findViewById(R.id.ti_section_list);
        mGrid_sec = (GridView) mlayout_popup.findViewById(R.id.ti_section_grid);
        mList_sec.setOnItemClickListener(this);
        mGrid_sec.setOnItemClickListener(this);
        if (secindex == 0) {
            mGrid_sec.setVisibility(View.GONE);
            mList_sec.setVisibility(View.VISIBLE);
            sectionAdapter = new SectionAdapter(this,typeList,selectPos[secindex]);
            mList_sec.setAdapter(null);
            mList_sec.setAdapter(sectionAdapter);
        } else if (secindex == 1) {
            mList_sec.setVisibility(View.GONE);
            mGrid_sec.setVisibility(View.VISIBLE);
            sectionAdapter = new SectionAdapter(this,areaList,selectPos[secindex]);
            mGrid_sec.setAdapter(null);
            mGrid_sec.setAdapter(sectionAdapter);
        }


        // The popup is focusable, has a background drawable and accepts outside touches, so
        // tapping outside it dismisses it and fires onDismiss.
        mPopupWin_sec = new PopupWindow(mlayout_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWin_sec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any index other than 0 or 1 resets both section headers
                selectSecCheck(6);
                listview.setAlpha(1.0f);
            }
        });
        mPopupWin_sec.setBackgroundDrawable(new BitmapDrawable());
        mPopupWin_sec.setOutsideTouchable(true);
        mPopupWin_sec.setFocusable(true);
        mPopupWin_sec.showAsDropDown(ti_line_0);

        // The list is dimmed while the popup is open. onDismiss restores full alpha however the
        // popup closes.
        listview.setAlpha(0.1f);
    }

    private void selectSecCheck(int pos) {
        ti_section1.setTextColor(getResources().getColor(R.color.light_black));
        ti_section2.setTextColor(getResources().getColor(R.color.light_black));
        mark1.setImageResource(R.drawable.td_section_bg);
        mark2.setImageResource(R.drawable.td_section_bg);
        switch (pos) {
            case 0:
                ti_section1.setTextColor(getResources().getColor(R.color.bl));
                mark1.setImageResource(R.drawable.td_section_bg_s);
                break;
            case 1:
                ti_section2.setTextColor(getResources().getColor(R.color.bl));
                mark2.setImageResource(R.drawable.td_section_bg_s);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is stored before the adapter is replaced, so reopening the popup marks it.
        // For example, tapping the third area entry sets selectPos[1] = 2, sets ti_section2 and
        // areaStr to areaList.get(2), and the refresh below requests data with that area.
        selectPos[secindex] = position;
        sectionAdapter.notifyDataSetChanged();
        switch (secindex) {
            case 0:
                sectionAdapter = new SectionAdapter(this,typeList,position);
                mList_sec.setAdapter(sectionAdapter);
                // Position 0 is the default entry, so the header returns to its placeholder text
                // and the filter string is cleared.
                if(position ==0) {
                    ti_section1.setText("类型");
                    typeStr = "";
                } else {
                    ti_section1.setText(typeList.get(position));
                    typeStr = typeList.get(position);
                }
                break;
            case 1:
                sectionAdapter = new SectionAdapter(this,areaList,position);
                mGrid_sec.setAdapter(sectionAdapter);
                if(position ==0) {
                    ti_section2.setText("地区");
                    areaStr = "";
                } else {
                    ti_section2.setText(areaList.get(position));
                    areaStr = areaList.get(position);
                }
                break;
        }
        // Dismissing fires onDismiss, which clears both header highlights and undims the list.
        // Then the refresh reloads the list with the new filters.
        mPopupWin_sec.dismiss();
        listview.doPullRefreshing(true, 200);
    }
    // Converts meters to kilometers with two decimals, padding a leading zero for values below 1
    private String doubleCutOut(Double distance){
        DecimalFormat df = new DecimalFormat("###.00");
        String s = df.format(distance/1000);
        // For example, 523 m gives 0.523, which formats as ".52" (length 3) and is padded to
        // "0.52". 2500 m gives "2.50" and is left unchanged.
        if (s.length() ==3){
            s="0"+s;
        }
        return s;
    }
}
