/*
 * Shows a pull-to-refresh list of businesses for the paint page, filtered by a type tab and an
 * area tab. getData calls FA_Model.FA002 with the page offset startNum and the two filter strings,
 * then fills datalist, areaList and typeList. load() runs it for the first page, and
 * createSuccessView binds the result. Later refreshes run getData on a new thread and report back
 * through handler: message 0 rebinds the adapter via handle_data, and HANDLE_ERROR shows a toast.
 * Picking a row in a filter popup sets typeStr or areaStr and starts such a refresh from offset 0.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.adapter.SectionAdapter;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.entity.AreaBean;
import com.zallero.yangchedou.entity.SpraayPain;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 喷漆页面
 */

public class Home_Car_spraay_paint extends BaseActivity implements  AutoListView.OnRefreshListener,AutoListView.OnLoadListener,
        AdapterView.OnItemClickListener, OnRefreshListener {


    /**
     * Offset passed to FA002. Pages are six rows, so handle_data and handle_datamore each add 6
     * once a page is shown: 0 for the first fetch, 6 afterward.
     */
    int startNum=0;
    /**
     * When true, getData replaces datalist with the fetched page; when false, it appends the
     * page's rows.
     */
    private boolean mIsStart=false;
    private ArrayList<SpraayPain> datalist = new ArrayList<SpraayPain>();
    /**
     * Choices for the two filter popups. getData rebuilds both with "默认" at index 0, and
     * onItemClick treats that row as clearing the filter.
     */
    private ArrayList<String> areaList=new ArrayList<>();
    private ArrayList<String> typeList=new ArrayList<>();

    /**
     * Result string of the last getData call made through load or loadData; only "true" marks an
     * accepted page.
     */
    private String success;
    String message;
    String logo;
    private String messageStr="";
    ImageDownloader mDownloader;

    TextView tv_city;
    AutoListView alv_list;

    private MyAdapter adapter;

    final int HANDLE_ERROR=13;
    final int HANDLE_SUCCESS=12;
    ImageView iv_back;

    private PopupWindow mPopupWin_sec;
    private View mlayout_popup;
    private GridView mGrid_sec;
    private SectionAdapter sectionAdapter;
    private ListView mList_sec;
    private ImageView mark1,mark2;
    private TextView ti_section1,ti_section2;
    private View ti_line_0;
    private int secindex=0;

    /**
     * Built when the activity is created, so it runs on the main thread. The work threads post
     * here so that handle_data, handle_datamore and the toast run on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handle_data();
                    break;
                case 1:
                    handle_datamore();
                    break;
                case HANDLE_ERROR:
                    // Ends the list's loading state before the failure text is shown.
                    alv_list.onLoadComplete();
                    Toast.makeText(getApplicationContext(), "网络获取失败\n"+message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Filter values sent to FA002. Empty means no filter, which is what choosing row 0 of a popup
     * sets.
     */
    private String typeStr="";
    private String areaStr="";
    View inflate;


    @Override
    protected LoadingPager.LoadResult load() {
        // getData returns an empty string when FA002 gives nothing, and the server's success value
        // otherwise; only "true" counts as loaded.
        success=getData();
        if (success.equals("true")){
            return LoadingPager.LoadResult.SUCCESS;
        }
        return LoadingPager.LoadResult.ERROR;
    }

    @Override
    protected View createSuccessView() {
         // Every view is looked up in this inflated tree, so refreshLayout, the tabs and alv_list
         // stay null until this method has run.
         inflate = UIUtils.inflate(R.layout.activity_home__car_spraay_paint);
        tv_city= (TextView)ViewUtils.findViewById(inflate,R.id.tv_city);
        alv_list=(AutoListView)ViewUtils.findViewById(inflate,R.id.alv_list);
        iv_back=(ImageView)ViewUtils.findViewById(inflate,R.id.iv_back);
        ti_section2=(TextView) ViewUtils.findViewById(inflate,R.id.ti_section2);
        ti_section1=(TextView)ViewUtils.findViewById(inflate,R.id.ti_section1);
        ti_line_0=ViewUtils.findViewById(inflate,R.id.ti_line_0);
        mark1=(ImageView)ViewUtils.findViewById(inflate,R.id.mark1);
        mark2=(ImageView)ViewUtils.findViewById(inflate,R.id.mark2);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findViewById(inflate,R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is switched off here and on alv_list below, so new rows come only from a pull
        // or a filter change.
        refreshLayout.setEnableLoadMore(false);

        // Each tab records which popup is open in secindex, highlights itself and builds the popup
        // for that index.
        ti_section1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secindex=0;
                selectSecCheck(0);
                showSectionPop(secindex);
            }
        });
        ti_section2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secindex=1;
                selectSecCheck(1);
                showSectionPop(secindex);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        alv_list.setLoadEnable(false);
        // Binds whatever rows load() has already put in datalist.
        handle_data();
        return inflate;
    }


    /**
     * Reads the activity's datalist field on every call, so when getData assigns a new list, the
     * adapter sees it after the next notify or rebind.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder vh;
            // Rows are recycled through the tag holder. Every field of the holder is rewritten
            // below, so a reused row keeps nothing from its previous item.
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_sale_sanbao, null);
                vh.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                vh.tv_picc=(TextView)view.findViewById(R.id.tv_picc);
                vh.tv_sanbao=(TextView)view.findViewById(R.id.tv_sanbao);
                vh.relala=(RelativeLayout)view.findViewById(R.id.relala);

                vh.tv_name=(TextView)view.findViewById(R.id.tv_name);
                vh.tv_business_name=(TextView)view.findViewById(R.id.tv_business_name);
                vh.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
                 view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            SpraayPain uS=datalist.get(position);
            // distance is parsed as a number, divided by 1000 and rounded half-up to two places:
            // "2500" shows 2.5 and "1234" shows 1.23. Text that parseDouble cannot read throws
            // NumberFormatException.
            BigDecimal  b   =   new   BigDecimal(Double.parseDouble(uS.getDistance())/1000);
            float   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();
            vh.tv_distance.setText(String.valueOf(f1));
            vh.tv_business_name.setText(uS.getLink_address());
            vh.tv_name.setText(uS.getName());

            // Visibility is set both ways because a recycled row may still show the other state.
            // When both badges are hidden, their container relala is hidden as well.
            vh.tv_sanbao.setVisibility(uS.getLevel().equals("非三包商家")?View.GONE:View.VISIBLE);
            vh.tv_picc.setVisibility(uS.getPicc().equals("0")?View.GONE:View.VISIBLE);
            if (uS.getPicc().equals("0")&&uS.getLevel().equals("非三包商家")){
                vh.relala.setVisibility(View.GONE);
            }else {
                vh.relala.setVisibility(View.VISIBLE);
            }

            // The image URL is the http_path string resource followed by the item's logo value.
            ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + uS.getLogo(), vh.iv_icon);
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // Tapping the 三包 badge opens Sanbao, whichever item the row holds.
            vh.tv_sanbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(Home_Car_spraay_paint.this,Sanbao.class);
                    startActivity(intent);
                }
            });
            return view;
        }


        private class ViewHolder{
            TextView tv_name;
            TextView tv_business_name;
            TextView tv_distance;
            ImageView iv_icon;
            TextView tv_picc,tv_sanbao;
            RelativeLayout relala;
        }
    }

    /**
     * Rebinds the list with a new adapter over datalist, both at first display and whenever
     * handler gets message 0. Setting mIsStart makes the next getData replace rows rather than
     * append them.
     */
    private void handle_data() {
        mIsStart = true;
        adapter = new MyAdapter(Home_Car_spraay_paint.this);
        alv_list.setAdapter(adapter);
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // 跳过列表头和尾
                if (datalist.size()!=1 || i == 0 || datalist.size() < i) {
                    // Position 0 is the header and positions past datalist.size() are the footer,
                    // so a tap at i maps to datalist index i - 1. With three rows, positions 1 to
                    // 3 open items, while 0, 4 or an id of -1 return.
                    if (i == 0 || l == -1 || datalist.size() < i)
                        return;
                }
                // Both branches open Find_Coupon_maintain_BusinessActivity with the same businessId.
                if (datalist.get(i - 1).getCategory().contains("洗车")) {
                    if (i - 1 < datalist.size()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(Home_Car_spraay_paint.this, Find_Coupon_maintain_BusinessActivity.class);
                        bundle.putString("businessId", datalist.get(i - 1).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    if (i - 1 < datalist.size()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(Home_Car_spraay_paint.this, Find_Coupon_maintain_BusinessActivity.class);
                        bundle.putString("businessId", datalist.get(i - 1).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });


        // Advances startNum past the page just shown; a refresh sets it back to 0 first.
        alv_list.setResultSize(datalist.size());
        alv_list.setOnRefreshListener(this);
        startNum+=6;
        // Ends any pull or load indicator the list was showing.
        alv_list.onRefreshComplete();
        alv_list.onLoadComplete();

    }

    /**
     * Fetches one page for startNum, areaStr and typeStr and updates the shared lists. It returns
     * "" when FA002 gives null or empty text, otherwise the parsed success value, and lists change
     * only when that value is "true".
     */
    private  String getData() {
        String s=new FA_Model(this).FA002(startNum,areaStr,typeStr);
        LogCatUtil.e("FA002",areaStr);
        LogCatUtil.e("FA002",typeStr);
        LogCatUtil.e("FA002",startNum+"/"+s);
        if (TextUtils.isEmpty(s)){
            // refreshLayout is null when this runs before createSuccessView, hence the check in
            // both branches.
            if (refreshLayout!=null){
                refreshLayout.finishRefresh();
            }
            return "";
        }else {
            SpraayPain uS= JsonUtil.json2T(s,SpraayPain.class);
            if (refreshLayout!=null){
                refreshLayout.finishRefresh();
            }

            if (uS.getSuccess().equals("true")){
                // The filter lists are rebuilt from each successful reply, so a popup opened
                // afterward shows the latest areas.
                areaList.clear();
                typeList.clear();
                typeList.add("默认");
                areaList.add("默认");
                for (AreaBean bean:uS.getAreaLists()){
                    areaList.add(bean.areas);
                }

                // Replacing assigns the reply's own list object to datalist. When the reply has no
                // list, datalist is left empty after the clear.
                if (mIsStart){
                    datalist.clear();
                    if (uS.getAllList()!=null) datalist=uS.getAllList();
                }
                else{
                    // An empty or missing page leaves the existing rows as they were.
                    if (uS.getAllList()==null||uS.getAllList().size()==0){
                    }else {
                        int length = uS.getAllList().size();
                        for(int i=0;i<length;i++){
                            datalist.add(uS.getAllList().get(i));
                        }
                    }
                }
                messageStr=uS.getSuccess();
            }
            return uS.getSuccess();
        }

    }

    /**
     * Selected popup row for each tab, indexed by secindex (0 type, 1 area). 0 means the default
     * entry.
     */
    private int[]selectPos={0,0};


    /**
     * Shared by the popup's type ListView and area GridView; secindex tells which one was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPos[secindex]=position;
        sectionAdapter.notifyDataSetChanged();
        switch (secindex){
            case 0:
                // A new adapter is built with the tapped position so that row is marked on the
                // open list.
                sectionAdapter=new SectionAdapter(Home_Car_spraay_paint.this,typeList,position);
                mList_sec.setAdapter(sectionAdapter);
                // Row 0 is "默认": it restores the tab title and clears the filter. Tapping row 2 of
                // areaList instead sets both the title and areaStr to that area.
                if (position==0){
                    ti_section1.setText("类型");
                    typeStr="";
                }else {
                    ti_section1.setText(typeList.get(position));
                    typeStr=typeList.get(position);
                }
                break;
            case 1:
                sectionAdapter=new SectionAdapter(Home_Car_spraay_paint.this,areaList,position);
                mGrid_sec.setAdapter(sectionAdapter);
                if (position==0){
                    ti_section2.setText("地区");
                    areaStr="";
                }else {
                    ti_section2.setText(areaList.get(position));
                    areaStr=areaList.get(position);
                }
                 break;
            default:
        }

        // Dismissing runs the popup's dismiss listener, which resets the tab look. autoRefresh
        // then drives onRefresh(RefreshLayout), which refetches from offset 0 with the new filter.
        mPopupWin_sec.dismiss();
        alv_list.onRefresh();
        refreshLayout.autoRefresh();

    }
    /**
     * Builds a new popup on each call, holding both a ListView and a GridView. name 0 shows the
     * type list and 1 the area grid, each marked at the row saved in selectPos.
     */
    private void showSectionPop(int name) {
        mlayout_popup = LayoutInflater.from(this).inflate(R.layout.popu_section_layout, null);
        mList_sec = (ListView) mlayout_popup.findViewById(R.id.ti_section_list);
        mGrid_sec = (GridView) mlayout_popup.findViewById(R.id.ti_section_grid);
        mList_sec.setOnItemClickListener(this);
        mGrid_sec.setOnItemClickListener(this);

        if (name==0){
            mGrid_sec.setVisibility(View.GONE);
            mList_sec.setVisibility(View.VISIBLE);
            sectionAdapter=new SectionAdapter(this,typeList,selectPos[name]);
            mList_sec.setAdapter(null);
            mList_sec.setAdapter(sectionAdapter);
        }else if(name==1){
            mList_sec.setVisibility(View.GONE);
            mGrid_sec.setVisibility(View.VISIBLE);
            sectionAdapter=new SectionAdapter(this,areaList,selectPos[name]);
            mGrid_sec.setAdapter(null);
            mGrid_sec.setAdapter(sectionAdapter);
        }
        mPopupWin_sec = new PopupWindow(mlayout_popup,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWin_sec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Index 6 matches no case in selectSecCheck, so both tabs return to the unselected
                // look, and the list's dimming is undone.
                selectSecCheck(6);
                alv_list.setAlpha(1f);
            }
        });
        mPopupWin_sec.setBackgroundDrawable(new BitmapDrawable());
        mPopupWin_sec.setOutsideTouchable(true);
        mPopupWin_sec.setFocusable(true);
        mPopupWin_sec.showAsDropDown(ti_line_0);
        // The list stays dimmed to 10% opacity while the popup is open.
        alv_list.setAlpha(0.1f);
    }

    private SmartRefreshLayout refreshLayout;
    @Override
    public void onLoad() {
        mIsStart=false;
        mIsStart=true;
        loadData(0);
    }

    @Override
    public void onRefresh() {
        // loadData(0) waits a second and rebinds the current datalist without calling FA002.
        mIsStart=true;
        loadData(0);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        startNum=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(getData().equals("true") ? 0 : HANDLE_ERROR);
            }
        }).start();
    }

    /**
     * what selects the job: 0 waits one second and posts 0 with no fetch; 1 fetches and posts 1
     * for the append path; 12 fetches and posts 0. A failed fetch posts HANDLE_ERROR.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                switch (what) {
                    case 0:
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        msg.what = 0;
                        break;
                    case 1:
                        success = getData();
                        if (success.equals("true")) {
                            msg.what = 1;
                        } else {
                            msg.what = HANDLE_ERROR;
                        }
                        break;
                    case 12:
                        success = getData();
                        if (success.equals("true")) {
                            msg.what = 0;
                        } else {
                            msg.what = HANDLE_ERROR;
                        }
                        break;
                }
                handler.sendMessage(msg);
            }

        }).start();
    }


    private void handle_datamore() {
        // Tells the list whether more pages may follow. A nonzero multiple of 6 rows (for example
        // 12) sets result size 6; anything else (14 or 0) sets 2. The rows are then refreshed and
        // startNum moves on by one page.
        if (datalist.size()%6==0&&datalist.size()!=0){
            alv_list.setResultSize(6);
            LogCatUtil.e("datalist", "/" + datalist.size());
        }else {
            alv_list.setResultSize(2);
            LogCatUtil.e("datalist", "/" + datalist.size());
        }
        alv_list.onLoadComplete();
        adapter.notifyDataSetChanged();
        startNum+=6;
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Resets both tabs to the plain colour and mark, then highlights tab 0 or tab 1. Index 2, or
     * any other value, leaves both plain.
     */
    private void selectSecCheck(int index) {
        ti_section1.setTextColor(getResources().getColor(R.color.light_black));
         ti_section2.setTextColor(getResources().getColor(R.color.light_black));
        mark1.setImageResource(R.drawable.td_section_bg);
        mark2.setImageResource(R.drawable.td_section_bg);
        switch (index){
            case 0:
                ti_section1.setTextColor(getResources().getColor(R.color.bl));
                mark1.setImageResource(R.drawable.td_section_bg_s);
                break;
            case 1:
                ti_section2.setTextColor(getResources().getColor(R.color.bl));
                mark2.setImageResource(R.drawable. td_section_bg_s);
                break;
            case 2:
                 break;
        }
    }
}
