/*
 * Shows a paged list of service businesses for the category, stype and title passed in the
 * launching intent, fetched through HP_Model.HP003 and parsed into string maps. load() fetches the
 * first page into businessList, and then createSuccessView() binds the views and handle_data()
 * attaches the adapter over that same list. Pull-up loading and any sort or filter choice call
 * loadData(1), which runs getData() on a new thread to fill pageList. The main-thread handler then
 * appends pageList to businessList and advances the pagenum offset by 6. Pull-down refresh only
 * waits and ends the refresh animation; it does not refetch.
 */
package com.zallero.yangchedou;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_ServiceListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, View.OnClickListener {

    View inflate;
    TextView tv_title;
    ImageView iv_back;
    TextView tv_sort;
    TextView tv_screening;
    AutoListView alv_list;
    LayoutInflater layoutInflater;
    View view_sort;
    View view_screening;
    ListView sortList;
    ListView screeningList;
    SimpleAdapter adapter;
    SimpleAdapter list_adapter;
    PopupWindow popupWindow;
    ProgressDialog dialog;
    ImageDownloader mDownloader;

    String cateId; //getIntent 获取的类别id
    String stype; //getIntent 获取的stype
    String titleName; //getIntent 获取的标题名称
    /**
     * Rows shown by the list adapter, which holds this same list, so rows appended here appear
     * after notifyDataSetChanged; getListForRefresh clears it before a new query.
     */
    ArrayList<HashMap<String, String>> businessList;
    ArrayList<HashMap<String, String>> pageList; //最近一次加载取得的数据
    /**
     * Written both by load() and by the loader thread in loadData; the handler reads the related
     * pageList and message afterwards.
     */
    Boolean success;
    /**
     * Server message from the last parsed response, shown in the failure toast.
     */
    String message;
    HashMap<String, String> tempMap;

    /**
     * The offset is sent as-is to HP003 and grows by 6 after each handled page, so a page is
     * assumed to hold 6 rows; 0 marks a fresh query.
     */
    int pagenum = 0; //数据起始加载位置
    int num_order = 0; //排序条件：2、3、4、5
    int num_filter = 0; //筛选条件：11、12、14、15、13

    final int HANDLE_TYPE = 10;
    /**
     * Message code the handler treats as a failed fetch: it closes the dialog, ends the load state
     * and shows a toast.
     */
    final int HANDLE_ERROR = 13;
    /**
     * Popup rows bind only the "name" key to R.id.tv_name.
     */
    String[] from = {"name"};
    int[] to = {R.id.tv_name};

    /**
     * 获取网络数据
     */
    private Boolean getData() {
        // Any JSONException (malformed text or a missing required key) yields false and leaves
        // pageList as it was.
        try {
            HP_Model hpModel = new HP_Model(this);
            // The request uses the current offset and the current sort and filter codes, so
            // callers must set these first.
            String jsonStr = hpModel.HP003(stype, cateId, num_order, num_filter, pagenum);
            // An empty response returns before message is updated, so the error toast then shows
            // the previous message.
            if (TextUtils.isEmpty(jsonStr)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");

            //分析businessList
            JSONArray businessArr = jsonObject.getJSONArray("businessList");
            // Rows go into a fresh list that replaces pageList only after every row parsed, so
            // pageList is never left half-filled.
            ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < businessArr.length(); i++) {
                JSONObject business = businessArr.getJSONObject(i);

                HashMap<String, String> tempMap = new HashMap<String, String>();

                tempMap.put("id", business.getString("id"));
                tempMap.put("name", business.getString("name"));
                tempMap.put("link_address", business.getString("link_address"));
                // The price is wrapped in the total_amount string resource rather than stored raw.
                tempMap.put("price", String.format(getString(R.string.total_amount), business.getString("price")));
                // The logo uses optString, so a missing logo gives an empty string; the other
                // fields use getString, and one missing field fails the whole page.
                tempMap.put("logo", business.optString("logo"));
                // The distance is divided by 1000 and formatted, e.g. 1234.5 becomes "1.23" and
                // 456 becomes "0.46".
                tempMap.put("distance", doubleCutOut(business.getDouble("distance"))); //换算成千米并保留小数点后两位
                tempMap.put("level", business.getString("level"));
                tempMap.put("picc", business.getString("picc"));

                newList.add(tempMap);
            }
            pageList = newList;

            // The server's success flag is returned as-is, so a false flag with a parsed list
            // still counts as failure.
            return success;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 处理取得的数据
     */
    private void handle_data() {
        String[] from = {"name", "link_address", "distance", "price"};
        int[] to = {R.id.tv_name, R.id.tv_address, R.id.tv_distance, R.id.tv_price};
        // The adapter is built over businessList itself, not a copy, which is what lets later
        // appends show after notifyDataSetChanged.
        list_adapter = new MyListAdapter(this, businessList, R.layout.item_find_businesslist,
                from, to);
        alv_list.setAdapter(list_adapter);
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int _position,
                                    long _id) {
                // Position 0 and id -1 are ignored and later positions are shifted down by one to
                // index businessList, treating the first row as a non-data row.
                if (_position == 0 || _id == -1) {
                    return;
                }
                int position = _position - 1;
                // Guards against rows beyond the data, such as a trailing non-data row.
                if (position < businessList.size()) {
                    Intent intent = new Intent(Home_ServiceListActivity.this, Find_Coupon_maintain_BusinessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId", businessList.get(position).get("id"));
                    bundle.putString("businessName", businessList.get(position).get("name"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        alv_list.setOnRefreshListener(this);
        alv_list.setOnLoadListener(this);
        // Tells AutoListView how many rows the first page returned.
        alv_list.setResultSize(businessList.size()); //第一页获取的数据个数
        // The first page is already loaded, so the next pull-up load starts at offset 6.
        pagenum += 6;
    }

    /**
     * 根据分类查询进行数据刷新
     */
    private void getListForRefresh() {
        //初始化各参数
        pagenum = 0; //数据起始加载位置
        // The adapter stays bound to this now-empty list; the handler appends the new first page
        // into it.
        businessList.clear();

        //加载中的进度条提示
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIcon(R.drawable.icon_yangchedou);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载..");
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; only the handler's success or HANDLE_ERROR
        // branch closes it.
        dialog.setCancelable(false);
        dialog.show();
        // Reuses the pull-up load path; since pagenum is 0, it fetches the first page for the new
        // sort or filter.
        loadData(1);
    }

    /**
     * 点击排序弹出popup_sort.xml
     */
    private void showWindowForSort(View parent) {
        // 获取自定义布局文件popup_sort.xml的视图
        view_sort = layoutInflater.inflate(R.layout.popup_sort,
                null);
        // 点击列表下方的区域时关闭PopupWindow
        view_sort.setOnTouchListener(new View.OnTouchListener() {
            // Compares the release point with the list's top edge; releases below it that reach
            // this root view close the popup. Returning true consumes every touch on the root.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view_sort.findViewById(R.id.lv_sort_list)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        //填充数据
        sortList = (ListView) view_sort.findViewById(R.id.lv_sort_list);
        // A fresh label list is built each time; its order decides what each position means in the
        // click handler.
        adapter = new SimpleAdapter(this, getListForSort(), R.layout.popup_item, from, to);
        sortList.setAdapter(adapter);
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                //点击排序项目后的处理
                switch (position) {
                    case 0:
                        num_order = 2;
                        break;
                    case 1:
                        num_order = 3;
                        break;
                    case 2:
                        num_order = 4;
                        break;
                    case 3:
                        num_order = 5;
                        break;
                    default:
                        break;
                }
                //排序类别名称进行设置
                tv_sort.setText(getListForSort().get(position).get("name"));
                getListForRefresh();
            }
        });
        selectPopupWindow(view_sort, parent);
    }

    /**
     * 点击排序项目显示设置
     */
    private List<Map<String, String>> getListForSort() {
        // The item order must stay in step with the position-to-code switch in showWindowForSort.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "销售排序");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "距离最近");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "价格由低到高");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "价格由高到低");
        list.add(map);
        return list;
    }

    /**
     * 点击筛选时弹出popup_screening.xml
     */
    private void showWindowScreening(View parent) {
        // 获取自定义布局文件popup_screening.xml的视图
        view_screening = layoutInflater.inflate(R.layout.popup_screening, null);
        // 点击列表下方的区域时关闭PopupWindow
        view_screening.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view_screening.findViewById(R.id.lv_screening_list)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        //填充数据
        screeningList = (ListView) view_screening.findViewById(R.id.lv_screening_list);
        adapter = new SimpleAdapter(this, getListForScreening(), R.layout.popup_item, from, to);
        screeningList.setAdapter(adapter);
        screeningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                //点击筛选项目后的处理
                switch (position) {
                    case 0:
                        num_filter = 11;
                        break;
                    case 1:
                        num_filter = 12;
                        break;
                    case 2:
                        num_filter = 14;
                        break;
                    case 3:
                        num_filter = 15;
                        break;
                    case 4:
                        num_filter = 13;
                        break;
                    default:
                        break;
                }
                //筛选类别名称进行设置
                tv_screening.setText(getListForScreening().get(position)
                        .get("name"));
                // Restarts from offset 0 with the new filter and the current sort still applied.
                getListForRefresh();
            }
        });
        selectPopupWindow(view_screening, parent);
    }

    /**
     * 点击筛选后显示的项目
     */
    private List<Map<String, String>> getListForScreening() {
        // The item order must stay in step with the position-to-code switch in
        // showWindowScreening.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "三包");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "夜间营业");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "专修店");
        list.add(map);
        map = new HashMap<String, String>();
        map.put("name", "签约商家");
        list.add(map);
        return list;
    }

    /**
     * PopupWindow显示
     */
    private void selectPopupWindow(View view, View parent) {
        // The window covers the full screen below the anchor. Being focusable and
        // outside-touchable with a background lets it close on outside taps and the back key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The alpha of 0xb0 gives a translucent black dim over the content beneath.
        ColorDrawable dw = new ColorDrawable(0xb0000000); //设置背景色ARGB
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * 换算成千米并保留小数点后两位，不足1千米时前面补0
     */
    private String doubleCutOut(Double paraDouble) {
        paraDouble = paraDouble / 1000.000;
        // With "###.00", values under 1 get no leading digit, e.g. 0.456 formats as ".46".
        DecimalFormat format = new DecimalFormat("###.00");
        String temp = format.format(paraDouble);
        // Only a sub-1 value gives a 3-character string, so this turns ".46" into "0.46".
        // Meanwhile "1.23" has length 4 and is left alone.
        if (temp.length() == 3) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 上拉数据加载，取得加载数据并设置
     */
    private void handle_datamore() {
        int i = 0;
        // A full page (a non-zero multiple of 6) reports 6 to setResultSize; a short or empty page
        // reports 2, e.g. 4 rows give 2.
        if ((pageList.size() == 0) || (pageList.size() % 6 != 0)) {
            i = 2;    //数量不足一页
        } else {
            i = 6;
        }
        alv_list.setResultSize(i);
        alv_list.onLoadComplete();
        list_adapter.notifyDataSetChanged();
        // The offset advances by a full page even when fewer rows arrived.
        pagenum += 6;
    }

    /**
     * 多线程数据加载，用于下拉刷新和数据更多加载
     */
    private void loadData(int what) {

        // The argument is copied into a final local so the anonymous Runnable can read it.
        final int what_final = what;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();

                switch (what_final) {
                    // Refresh only sleeps 700 ms and reports code 0; no data is fetched.
                    case 0:
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        message.what = 0; // 将message对象的what属性赋值
                        break;

                    case 1:
                        // Runs the blocking network call on this worker thread. It writes the
                        // shared success, pageList and message fields that the handler then reads
                        // on the main thread.
                        success = getData();
                        if (success) {
                            message.what = 1; // 将message对象的what属性赋值
                        } else {
                            message.what = HANDLE_ERROR; // 将message对象的what属性赋值
                        }
                        break;
                }
                // The handler processes the result on the thread that owns it, where the list and
                // dialog can be touched.
                handler.sendMessage(message); // 将message对象发送出去
            }
        }).start();
    }

    @Override
    public void onLoad() {
        // Fetches the page at the current pagenum offset and appends it.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Only ends the refresh animation after a delay.
        loadData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sort:
                showWindowForSort(v);
                break;
            case R.id.tv_screening:
                showWindowScreening(v);
                break;
        }
    }

    /**
     * alv中每条数据的样式加载
     */
    private class MyListAdapter extends SimpleAdapter {
        /**
         * One holder field is reused across getView calls; it points at the holder of the row
         * being bound.
         */
        private ViewHolder mHolder;

        public MyListAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource,
                             String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 模板填充
            View myView = super.getView(position, convertView, parent);

            //创建ViewHolder
            if (myView.getTag() == null) {
                mHolder = new ViewHolder();
                mHolder.img = (ImageView) myView.findViewById(R.id.iv_image);
                mHolder.tv_sanbao = (TextView) myView.findViewById(R.id.tv_sanbao);
                mHolder.tv_picc = (TextView) myView.findViewById(R.id.tv_picc);
                myView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) myView.getTag();
            }

            //每行的数据在arrayList中
            HashMap<String, String> tempMap = businessList.get(position);

            // The badge is hidden only for the exact level string "非三包商家"; any other level shows
            // it.
            if (tempMap.get("level").equals("非三包商家")) {
                mHolder.tv_sanbao.setVisibility(View.GONE);
            } else {
                mHolder.tv_sanbao.setVisibility(View.VISIBLE);
            }

            if (tempMap.get("picc").equals("0")) {
                mHolder.tv_picc.setVisibility(View.GONE);
            } else {
                mHolder.tv_picc.setVisibility(View.VISIBLE);
            }

            // The click listeners are set anew on every bind, replacing any set for an earlier
            // row.
            mHolder.tv_sanbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Home_ServiceListActivity.this, Sanbao.class);
                    startActivity(intent);
                }
            });

            mHolder.tv_picc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Home_ServiceListActivity.this, Picc.class);
                    startActivity(intent);
                }
            });

            //对商家图片进行显示
            final String url = getString(R.string.http_path) + tempMap.get("logo");
            // The image view is tagged with its url so the download callback can find the view
            // still waiting for that url; a recycled view gets a new tag and is not matched.
            mHolder.img.setTag(url);
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // Shows the placeholder until the download callback replaces it.
            mHolder.img.setImageResource(R.drawable.no_pic);
            mDownloader.imageDownload(url, mHolder.img, getString(R.string.sdcard_path), Home_ServiceListActivity.this, new OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bitmap, String imgUrl, ImageView imageView) {
                    // Looks the view up by tag instead of using the passed view, so a row rebound
                    // to another url is not overwritten.
                    ImageView url_img = (ImageView) alv_list.findViewWithTag(imgUrl);
                    if (url_img != null) {
                        url_img.setImageBitmap(bitmap);
                        // Clears the tag so a later lookup for the same url does not match this
                        // view again.
                        url_img.setTag("");
                    }

                }
            });
            return myView;
        }

        private class ViewHolder {
            ImageView img; //商家图片对象
            TextView tv_sanbao;
            TextView tv_picc;
        }
    }

    /**
     * No-arg Handler bound to the looper of the thread creating the activity, so the messages from
     * loadData are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Refresh result: only ends the pull-down animation.
                case 0:
                    alv_list.onRefreshComplete();
                    break;
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Appends the fetched page; handle_datamore then updates the list state and
                    // advances the offset.
                    businessList.addAll(pageList);
                    handle_datamore();
                    break;
                case HANDLE_ERROR:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Ends any pending pull-up load so the list can load again.
                    alv_list.onLoadComplete();
                    Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected LoadingPager.LoadResult load() {

        Intent intent = getIntent();
        // The category id arrives as the "id" extra and the title as "name"; all three values feed
        // HP003 or the header.
        cateId = intent.getStringExtra("id");
        titleName = intent.getStringExtra("name");
        stype = intent.getStringExtra("stype");
        // Created here so both handle_data and later appends share this one list.
        businessList = new ArrayList<HashMap<String, String>>();
        success = getData();
        // pagenum is still 0 here; handle_data advances it after the view is built.
        if (success) {
            businessList.addAll(pageList);
            return LoadingPager.LoadResult.SUCCESS;
        }
        return LoadingPager.LoadResult.ERROR;
    }

    @Override
    protected View createSuccessView() {
        // Must run after load() succeeded, since handle_data reads businessList.
        inflate = UIUtils.inflate(R.layout.activity_home_service_list);

        tv_title = (TextView) ViewUtils.findViewById(inflate, R.id.tv_title);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_sort = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sort);
        tv_screening = (TextView) ViewUtils.findViewById(inflate, R.id.tv_screening);
        alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);

        // Used to inflate the sort and filter popup layouts.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        tv_title.setText(titleName);

        iv_back.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tv_screening.setOnClickListener(this);

        // Called last, once alv_list has been found, so the adapter and listeners attach to the
        // real view.
        handle_data();
        return inflate;
    }
}
