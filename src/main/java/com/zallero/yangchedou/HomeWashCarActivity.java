/*
 * Lists car-wash shops in a pull-to-refresh list and filters them by type and by area. Each
 * pull-down calls requestData with the current typeStr and areaStr. The server call runs on a pool
 * thread, and the raw result goes to handler on the main thread. handler parses the result into
 * datalist and, on the first success, into the two filter lists. Tapping a section header opens a
 * popup built from those lists. Picking an entry updates the filter strings and starts another
 * pull-down, so every reload follows the same path.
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
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 首页 洗车
 */
public class HomeWashCarActivity extends AllBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * The popup's content view is inflated again on every showSectionPop call, so it never keeps
     * state between openings.
     */
    private View mlayout_popup;
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    private MyAdapter adapter;
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    private ListView mList_sec;
    private GridView mGrid_sec;
    private PopupWindow mPopupWin_sec;

    @InjectView(R.id.ti_section1)
    TextView ti_section1;
    @InjectView(R.id.ti_section2)
    TextView ti_section2;

    @InjectView(R.id.mark1)
    ImageView mark1;
    @InjectView(R.id.mark2)
    ImageView mark2;

    /**
     * Holds the latest parsed response. The row badge listeners read its page-wide *_click flags
     * when tapped, so they act on whichever response arrived last.
     */
    private WashCardBean washCardBean;
    /**
     * Holds the filter choices. Index 0 is always "默认", meaning no filter, followed by the
     * category or area names from the first successful response.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    private ArrayList<String> areaList = new ArrayList<>();
    /**
     * Holds the rows MyAdapter reads directly. It is replaced in full only inside handler, on the
     * main thread, followed by notifyDataSetChanged.
     */
    private ArrayList<WashCardBean> datalist = new ArrayList<>();

    /**
     * Holds the filters sent to FA021 on every pull-down. An empty string means position 0 was
     * picked, or nothing has been picked yet.
     */
    private String typeStr = "";
    private String areaStr = "";

    /**
     * Runs on the thread that creates the activity, the main thread, so it can touch views. Only
     * what == 1, posted by requestData, is handled. The loading dialog is dismissed first so that
     * every outcome closes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            if (msg.what == 1) {
                // A null or empty result ends the pull-down animation and leaves datalist and the
                // filter lists unchanged.
                if (msg.obj == null) {
                    ToastUtil.showShortToast(HomeWashCarActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                }
                String str = msg.obj.toString();
                LogCatUtil.e("FA021", "/" + str);
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showShortToast(HomeWashCarActivity.this, "请求失败");
                    listview.onPullDownRefreshComplete();
                    return;
                }
                washCardBean = JsonUtil.json2T(str, WashCardBean.class);
                if (washCardBean.isSuccess()) {
                    datalist.clear();
                    datalist.addAll(washCardBean.getResultsList());
                    // The filter lists are built only once. Later responses, including filtered
                    // ones, do not rebuild them, so the choices and the saved selectPos indices
                    // stay aligned.
                    if (!isReflashSec) {
                        typeList.clear();
                        areaList.clear();
                        typeList.add("默认");
                        areaList.add("默认");
                        for (WashCardBean tempBean : washCardBean.getCategoryList()) {
                            typeList.add(tempBean.getCategory());
                        }
                        for (WashCardBean tempBean : washCardBean.getAreaList()) {
                            areaList.add(tempBean.getAreas());
                        }
                        isReflashSec = true;
                    }
                    // The count text comes from the response's con value, not from
                    // datalist.size().
                    if (datalist.size() > 0) {
                        num_tv.setVisibility(View.GONE);
                        no_data_iv.setVisibility(View.GONE);
                        num_tv.setText("商家数量：" + washCardBean.getCon());
                    } else {
                        num_tv.setVisibility(View.GONE);
                        no_data_iv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(HomeWashCarActivity.this, washCardBean.getMessage());
                }
                //现实刷新时间
                listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                // Both refresh states are completed for any parsed response, including one where
                // isSuccess is false.
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        }
    };
    private SectionAdapter sectionAdapter;
    /**
     * Records which section popup is open: 0 is type, 1 is area. onClick sets it before the popup
     * appears, so onItemClick knows which list a tap belongs to.
     */
    private int secindex = 0;
    /**
     * Holds the selected index per section, in the same order as secindex. Each popup opens with
     * its stored entry highlighted.
     */
    private int[] selectPos = {0, 0};
    /**
     * Stays false until the first successful response has filled typeList and areaList.
     */
    private boolean isReflashSec = false;
    @InjectView(R.id.ti_line_0)
    View ti_line_0;
    @InjectView(R.id.num_tv)
    TextView num_tv;

    @InjectView(R.id.no_data_iv)
    ImageView no_data_iv;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wash_car_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("洗车店");
        initView();

        mer_detial_back.setOnClickListener(this);
        ti_section1.setOnClickListener(this);
        ti_section2.setOnClickListener(this);
        // Starts the first load: the programmatic pull-down calls onPullDownToRefresh, and so
        // requestData with both filters empty.
        listview.doPullRefreshing(true, 200);
    }

    /**
     * Caches one row's views on its convertView tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout indicate_main;
        ImageView indicate_iv;

        ImageView item_bphoto;
        TextView item_bname;
        TextView item_baddress;
        TextView item_bdistance;

        LinearLayout head_1;
        LinearLayout head_2;
        LinearLayout head_3;
        LinearLayout head_4;

        LinearLayout head_5, head_6;
    }

    /**
     * Reads datalist live rather than holding a copy. Any change to datalist must be followed by
     * notifyDataSetChanged on the main thread.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wash_car_layout, null);
                viewHolder.head_1 = (LinearLayout) convertView.findViewById(R.id.head_1);
                viewHolder.head_2 = (LinearLayout) convertView.findViewById(R.id.head_2);
                viewHolder.head_3 = (LinearLayout) convertView.findViewById(R.id.head_3);
                viewHolder.head_4 = (LinearLayout) convertView.findViewById(R.id.head_4);
                viewHolder.head_5 = (LinearLayout) convertView.findViewById(R.id.head_5);
                viewHolder.head_6 = (LinearLayout) convertView.findViewById(R.id.head_6);
                viewHolder.indicate_main = (LinearLayout) convertView.findViewById(R.id.indicate_main);
                viewHolder.indicate_iv = (ImageView) convertView.findViewById(R.id.indicate_iv);
                viewHolder.item_bphoto = (ImageView) convertView.findViewById(R.id.item_bphoto);
                viewHolder.item_bname = (TextView) convertView.findViewById(R.id.item_bname);
                viewHolder.item_baddress = (TextView) convertView.findViewById(R.id.item_baddress);
                viewHolder.item_bdistance = (TextView) convertView.findViewById(R.id.item_bdistance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image address is the http_path string resource followed by the shop's logo path.
            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.http_path) + datalist.get(position).getLogo(), viewHolder.item_bphoto);
            viewHolder.item_bname.setText(datalist.get(position).getName());
            viewHolder.item_baddress.setText("地址：" + datalist.get(position).getAddress1());
            viewHolder.item_bdistance.setText(doubleCutOut(datalist.get(position).getDistance()) + "km");

            // Each badge is shown from a per-shop flag. head_1 needs canpurchase == 1, and head_2
            // and head_3 need the string "1". head_4 shows when the category contains "保养". head_5
            // and head_6 show when their activity field is non-empty.
            viewHolder.head_1.setVisibility(datalist.get(position).getCanpurchase() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.head_2.setVisibility(datalist.get(position).getInsurer_wash() != null && datalist.get(position).getInsurer_wash().equals("1") ? View.VISIBLE : View.GONE);
            viewHolder.head_3.setVisibility(datalist.get(position).getWashcard() != null && datalist.get(position).getWashcard().equals("1") ? View.VISIBLE : View.GONE);
            viewHolder.head_4.setVisibility(datalist.get(position).getCategory().contains("保养") ? View.VISIBLE : View.GONE);
            viewHolder.head_5.setVisibility(TextUtils.isEmpty(datalist.get(position).getActivily_XCHD1()) ? View.GONE : View.VISIBLE);
            viewHolder.head_6.setVisibility(TextUtils.isEmpty(datalist.get(position).getActivily_XCHD6()) ? View.GONE : View.VISIBLE);

            // Listeners are set again on every bind because a recycled row may now show a
            // different position. Each listener captures the final position of this bind.
            viewHolder.head_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveActivity.startActivity(HomeWashCarActivity.this, "XCHD1", datalist.get(position).getId());
                }
            });

            viewHolder.head_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCHD6Activity.startActivity(HomeWashCarActivity.this, "XCHD6", datalist.get(position).getId());
                }
            });

            viewHolder.head_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision uses the page-level flag in washCardBean, not a per-shop value.
                    // 0 opens the shop detail; anything else only shows a toast.
                    if(washCardBean.getCanpurchase_click() == 0){
                        Intent intent = new Intent(HomeWashCarActivity.this, BusineDetailWashCarActivity.class);
                        intent.putExtra("businessId", datalist.get(position).getId());
                        startActivity(intent);
                    }else{
                        ToastUtil.showShortToast(HomeWashCarActivity.this,"您已使用过此优惠，请尝试其他优惠");
                    }
                }
            });
            viewHolder.head_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogCatUtil.e("getInsurerWash_click","/" + washCardBean.getInsurerWash_click());
                    // A flag of 0 opens the shop detail; any other value sends the user to
                    // HomeTicketQueryNewActivity instead.
                    if (washCardBean.getInsurerWash_click() == 0) {
                        Intent intent = new Intent(HomeWashCarActivity.this, BusineDetailWashCarActivity.class);
                        intent.putExtra("businessId", datalist.get(position).getId());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(HomeWashCarActivity.this, HomeTicketQueryNewActivity.class));
                    }
                }
            });
            viewHolder.head_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A flag of 0 opens the shop detail; any other value opens
                    // My_YearCodeActivity.
                    if (washCardBean.getCardWash_click() == 0) {
                        Intent intent = new Intent(HomeWashCarActivity.this, BusineDetailWashCarActivity.class);
                        intent.putExtra("businessId", datalist.get(position).getId());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(HomeWashCarActivity.this, My_YearCodeActivity.class));
                    }
                }
            });
            return convertView;
        }
    }

    private void initView() {
        // Only pull-down is enabled, and pull-up and scroll loading are off. Each request replaces
        // the whole list rather than adding a page.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        adapter = new MyAdapter(this);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(this, R.drawable.sp_line));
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
        //设置刷新时间
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeWashCarActivity.this, BusineDetailWashCarActivity.class);
                // The tapped position is used directly as the datalist index for the shop id
                // passed to the detail screen.
                intent.putExtra("businessId", datalist.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog is shown through runOnUiThread so the call works from any thread. FA021 blocks,
     * so it runs as a pool task, and its string result, possibly null, goes to handler as what 1.
     */
    private void requestData(final String category, final String area) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(HomeWashCarActivity.this, "请稍候", R.layout.mydialog_network_load);
            }
        });

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String str = new FA_Model(HomeWashCarActivity.this).FA021(category, area);
                Message msg = new Message();
                msg.obj = str;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.ti_section1:
                // secindex is set before selectSecCheck and showSectionPop because onItemClick
                // relies on it to route the tap.
                secindex = 0;
                selectSecCheck(0);
                showSectionPop(0);
                break;
            case R.id.ti_section2:
                secindex = 1;
                selectSecCheck(1);
                showSectionPop(1);
                break;
        }
    }

    // 显示分类window
    private void showSectionPop(int index) {
        // Builds a new popup on each call. Index 0 shows typeList in the ListView, and index 1
        // shows areaList in the GridView. Each adapter is created with that section's stored
        // selectPos entry.
        mlayout_popup = LayoutInflater.from(this).inflate(R.layout.popu_section_layout, null);
        mList_sec = (ListView) mlayout_popup.findViewById(R.id.ti_section_list);
        mGrid_sec = (GridView) mlayout_popup.findViewById(R.id.ti_section_grid);
        mList_sec.setOnItemClickListener(this);
        mGrid_sec.setOnItemClickListener(this);

        if (index == 0) {
            mGrid_sec.setVisibility(View.GONE);
            mList_sec.setVisibility(View.VISIBLE);
            sectionAdapter = new SectionAdapter(this, typeList, selectPos[index]);
            // The adapter is cleared before the new one is set, so the view drops the previous
            // adapter before taking the fresh one.
            mList_sec.setAdapter(null);
            mList_sec.setAdapter(sectionAdapter);
        } else if (index == 1) {
            mList_sec.setVisibility(View.GONE);
            mGrid_sec.setVisibility(View.VISIBLE);
            sectionAdapter = new SectionAdapter(this, areaList, selectPos[index]);
            mGrid_sec.setAdapter(null);
            mGrid_sec.setAdapter(sectionAdapter);
        }

        mPopupWin_sec = new PopupWindow(mlayout_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWin_sec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any index other than 0 or 1 resets both headers to the unselected look, and the
                // list's 0.1 dimming is undone.
                selectSecCheck(6);
                listview.setAlpha(1f);
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWin_sec.setBackgroundDrawable(new BitmapDrawable());
        mPopupWin_sec.setOutsideTouchable(true);
        mPopupWin_sec.setFocusable(true);
        mPopupWin_sec.showAsDropDown(ti_line_0);
        listview.setAlpha(0.1f);
    }

    /**
     * Resets both headers to light_black with the plain mark, then highlights the one for index.
     * Index 0 is type and 1 is area; any other value leaves both plain.
     */
    private void selectSecCheck(int index) {
        ti_section1.setTextColor(getResources().getColor(R.color.light_black));
        ti_section2.setTextColor(getResources().getColor(R.color.light_black));
        mark1.setImageResource(R.drawable.td_section_bg);
        mark2.setImageResource(R.drawable.td_section_bg);

        switch (index) {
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
        // Example: with areaList ["默认", "A", "B"] and a tap on position 2, selectPos[1] becomes 2,
        // areaStr becomes "B", and the header shows "B". The next area popup then opens with B
        // highlighted.
        selectPos[secindex] = position;
        sectionAdapter.notifyDataSetChanged();
        switch (secindex) {
            case 0:
                sectionAdapter = new SectionAdapter(this, typeList, position);
                mList_sec.setAdapter(sectionAdapter);

                // Position 0 is the "默认" entry. It clears the filter and restores the header's
                // default label.
                if (position == 0) {
                    ti_section1.setText("类型");
                    typeStr = "";
                } else {
                    ti_section1.setText(typeList.get(position));
                    typeStr = typeList.get(position);
                }

                break;

            case 1:
                sectionAdapter = new SectionAdapter(this, areaList, position);
                mGrid_sec.setAdapter(sectionAdapter);

                if (position == 0) {
                    ti_section2.setText("地区");
                    areaStr = "";
                } else {
                    ti_section2.setText(areaList.get(position));
                    areaStr = areaList.get(position);
                }
                break;
        }
        // Dismissing fires onDismiss, which resets the header highlight and the list alpha. The
        // pull-down that follows reloads with the new filters.
        mPopupWin_sec.dismiss();
        listview.doPullRefreshing(true, 200);
    }

    /**
     * Turns a distance in metres into a two-decimal kilometre string. For example, 1500 becomes
     * 1.5 and formats as "1.50". 500 becomes 0.5, which "###.00" formats as ".50"; its length of 3
     * adds a leading zero, giving "0.50". 0 becomes "0.00" the same way.
     */
    private String doubleCutOut(Double distance) {
        DecimalFormat df = new DecimalFormat("###.00");
        String result = df.format(distance / 1000);
        if (result.length() == 3) {
            return "0" + result;
        }
        return result;
    }

}
