/*
 * Shows a paged, filterable list of businesses fetched through DI004 and opens a wash or
 * maintenance coupon screen when a signed-in user taps one. Fetches run on a worker thread in
 * loadData, or through load() for the first page. getData parses the response and posts a
 * replace-or-append of datalist to handler; loadData then sends a message to the same handler, so
 * handle_data or handle_dataMore run after the list has changed. The paging offset plist and the
 * filter code state are shared by the tabs, the dropdown and the refresh and load callbacks.
 * MyAdapter renders datalist directly.
 */
package com.zallero.yangchedou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.Find_Coupon_maintain_BusinessActivity;
import com.zallero.yangchedou.Find_Coupon_Wash_BusinessActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SpinerPopWindow;
import com.zallero.yangchedou.entity.NearbyBusiness;
import com.zallero.yangchedou.model.DI_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现的展示页面，主fragment。其中包含单一个listview
 */
public class FindFragmentNew extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private AutoListView alv_list;
    private MyAdapter adapter;
    private TextView tv_find_business;
    private TextView tv_looked_business;
    private SpinerPopWindow<String> mSpinerPopWindow;
    private View inflate;
    /**
     * Dropdown labels. Their order is the order itemClickListener maps to state codes.
     */
    private List<String> find_list;
    /*网络请求时的参数*/
    int plist = 0;
    /**
     * 0 means the next tap on tv_find_business reloads the unfiltered list, and 1 means it opens
     * the category dropdown instead. It is set to 1 after that reload and back to 0 when
     * tv_looked_business is chosen.
     */
    int click = 0;
    /**
     * Server message from the last parsed response, appended to the error toast for message 13.
     */
    private String messageStr = "";
    /**
     * Chooses how getData merges a page: true replaces datalist (fresh load or filter change),
     * false appends it (load-more).
     */
    private boolean mIsStart = false;

    /**
     * Same values as the literals used below: 13 is the failure message and 12 the request code
     * for a fresh load.
     */
    final int HANDLE_ERROR = 13;
    final int HANDLE_SUCCESS = 12;
    /**
     * Filter code sent with each DI004 call: 1 for the tv_looked_business tab, 2 for 全部, and 3 to
     * 5 for the other dropdown labels in list order.
     */
    int state = 2;
    /**
     * Written by the worker threads and by load(), and read right after each assignment.
     */
    private boolean success;

    @Override
    protected LoadingPager.LoadResult load() {
        success = getData();

        if (success) { // 请求成功
            return LoadingPager.LoadResult.SUCCESS;
        }

        return LoadingPager.LoadResult.ERROR;
    }

    /**
     * Changed only inside Runnables posted to handler, so the adapter reads it on the handler's
     * thread.
     */
    private ArrayList<NearbyBusiness> datalist = new ArrayList<NearbyBusiness>();

    /**
     * 在主线程处理加载线程发来的结果
     */

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 rebuilds the adapter after a first page or refresh, 1 finishes a load-more,
            // and 13 stops both list spinners and shows the failure toast.
            switch (msg.what) {
                case 0:
                    handle_data();
                    break;
                case 1:
                    handle_dataMore();
                    break;
                case 13:
                    alv_list.onRefreshComplete();
                    alv_list.onLoadComplete();
                    Toast.makeText(mParent, "网络获取失败\n" + messageStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Runs after a load-more. plist still holds the offset of the page just requested, so it is
     * compared before it moves 6 ahead.
     */
    private void handle_dataMore() {
        int size = 2;
        // A list length that is an exact multiple of 6 and grew past plist (the page was not empty)
        // is reported as 6 and anything else as 2. For example, 12 items gives 6 and 14 gives 2.
        if (datalist.size() > plist && datalist.size() % 6 == 0) {
            size = 6;
        }
        alv_list.setResultSize(size);
        alv_list.onLoadComplete();
        adapter.notifyDataSetChanged();
        plist += 6;
    }

    /**
     * Creates a new adapter over datalist and rewires the list's listeners. Called from
     * createSuccessView and after each fresh load (message 0), each time moving plist 6 past the
     * page just shown.
     */
    private void handle_data() {
        adapter = new MyAdapter(mParent);
        alv_list.setAdapter(adapter);

        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogCatUtil.e("onItemClick_find", "position:" + position + "id:" + id + "size:" + datalist.size());
                // Position 0 is never a data row, so data rows are read at index position - 1. An
                // id of -1 marks the footer row.
                if (position == 0 || id == -1) {  //footview
                    return;
                }
                // Without the "sign" flag in shared data, the tap opens the login screen instead
                // of the business page.
                if (!GetSharedData.GetData(getActivity(), "sign", false)) {//未登录
                    startActivity(new Intent(getActivity(), User_LoginActivity.class));
                    return;
                }
                // Category text containing 洗车 opens the wash coupon screen and every other
                // category opens the maintenance one. Both receive businessId and businessName.
                if (datalist.get(position - 1).getCategory().contains("洗车")) {
                    //洗车服务
                    if (position - 1 < datalist.size()) {
                        Intent intent = new Intent(mParent, Find_Coupon_Wash_BusinessActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("businessId", datalist.get(position - 1).getId());
                        mBundle.putString("businessName", datalist.get(position - 1).getName());
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                } else {
                    if (position - 1 < datalist.size()) {
                        Intent intent = new Intent(mParent, Find_Coupon_maintain_BusinessActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("businessId", datalist.get(position - 1).getId());
                        mBundle.putString("businessName", datalist.get(position - 1).getName());
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            }
        });

        alv_list.setOnRefreshListener(this);
        alv_list.setOnLoadListener(this);
        // Reports the whole list size after a fresh load, unlike handle_dataMore, which reports 6
        // or 2.
        alv_list.setResultSize(datalist.size());
        // After the first page at offset 0, plist becomes 6, the offset the next onLoad requests.
        plist += 6;
        alv_list.onRefreshComplete();
    }

    private boolean getData() {
        DI_Model username = new DI_Model(mParent);
        // DI004 takes the paging offset and the filter code. An empty reply counts as failure
        // without parsing.
        String jsonStr = username.DI004(plist, state);
        LogCatUtil.e("DI004", plist + "/" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        NearbyBusiness localInforList = JsonUtil.json2T(jsonStr, NearbyBusiness.class);
        boolean success = localInforList.isSuccess();
        if (success) {
            // The swap is posted to handler rather than done here, so datalist only changes on the
            // thread that draws it. The load-more branch appends only when the page has at least
            // one item.
            if (mIsStart) {
                final ArrayList<NearbyBusiness> list = localInforList.getBusinessList();
                handler.post(new Runnable() {
                    public void run() {
                        datalist = list != null ? list : new ArrayList<NearbyBusiness>();
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (localInforList.getBusinessList() != null && localInforList.getBusinessList().size() != 0) {
                final ArrayList<NearbyBusiness> page = localInforList.getBusinessList();
                handler.post(new Runnable() {
                    public void run() {
                        datalist.addAll(page);
                    }
                });
            } else {
                // An empty load-more page leaves datalist untouched, but the response's success
                // flag is still returned.
                ToastUtil.showLongToast(getActivity(), "没有数据了");
            }

        }
        // messageStr is updated on every parsed response.
        messageStr = localInforList.getMessage();
        return success;
    }

    /**
     * 加载的线程，为了显示网络请求成功与否
     */

    private void loadData(final int what) {
        // Code 0 waits 2 seconds and then only rebuilds the adapter. Code 1 fetches the next page
        // and code 12 a fresh first page; a failed fetch for either becomes message 13.
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                switch (what) {
                    case 0:
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        msg.what = 0;

                        break;
                    case 1:
                        success = getData();
                        if (success) {
                            msg.what = 1;
                        } else {
                            msg.what = 13;
                        }
                        break;
                    case 12:
                        success = getData();
                        if (success) {
                            msg.what = 0;
                        } else {
                            msg.what = 13;
                        }

                        break;
                }
                // Queued after any Runnable that getData posted, so the handler applies the
                // datalist change before handling this message.
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging at offset 0 with the current state and replaces the list
        // instead of appending.
        mIsStart = true;
        plist = 0;
        loadData(12);
    }

    @Override
    public void onLoad() {
        // Keeps plist, which the last handle_data or handle_dataMore already advanced to the next
        // page's offset.
        mIsStart = false;
        loadData(1);
    }

    @Override
    protected View createSuccessView() {
        find_list = new ArrayList<>();
        find_list.add("全部");
        find_list.add("洗车");
        find_list.add("保养");
        find_list.add("钣喷");

        inflate = UIUtils.inflate(R.layout.activity_find_businesslist);
        alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
        tv_find_business = (TextView) ViewUtils.findViewById(inflate, R.id.tv_find_business);
        tv_looked_business = (TextView) ViewUtils.findViewById(inflate, R.id.tv_looked_business);
        tv_find_business.setOnClickListener(clickListener);
        tv_looked_business.setOnClickListener(clickListener);
        // Width and position are set each time the dropdown opens, in clickListener.
        mSpinerPopWindow = new SpinerPopWindow<String>(mParent, find_list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        // Binds the list to whatever datalist holds after load() and advances plist for the first
        // load-more.
        handle_data();
        return inflate;
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Puts back the down arrow that setTextImage swapped for an up arrow when the dropdown
            // opened.
            setTextImage(R.drawable.icon_down);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a label starts a fresh load with that filter. The list has no adapter until
            // message 0 attaches a new one, or until message 13 leaves it empty after a failure.
            mSpinerPopWindow.dismiss();
            mIsStart = true;
            if (find_list.get(position).equals("全部")) {
                state = 2;
            } else if (find_list.get(position).equals("洗车")) {
                state = 3;
            } else if (find_list.get(position).equals("保养")) {
                state = 4;
            } else if (find_list.get(position).equals("钣喷")) {
                state = 5;
            }

            alv_list.setAdapter(null);
            loadData(12);
        }
    };

    private void setTextImage(int resid) {
        Drawable mdrawable = getResources().getDrawable(resid);
        // setCompoundDrawables draws using the drawable's bounds, so they are first set to its
        // minimum size. The icon goes on the right of the tab text.
        mdrawable.setBounds(0, 0, mdrawable.getMinimumWidth(), mdrawable.getMinimumHeight());
        tv_find_business.setCompoundDrawables(null, null, mdrawable, null);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deep_blue = mParent.getResources().getColor(R.color.deep_blue);
            int black = mParent.getResources().getColor(R.color.black);
            switch (v.getId()) {
                case R.id.tv_find_business:
                    // The first tap after the other tab reloads with state 2. Later taps keep the
                    // current list and open the category dropdown.
                    plist = 0;
                    if (click == 0) {
                        mIsStart = true;
                        alv_list.setAdapter(null);
                        tv_find_business.setTextColor(deep_blue);
                        tv_looked_business.setTextColor(black);
                        state = 2;
                        loadData(12);
                        click = 1;
                    } else {
                        tv_find_business.setTextColor(deep_blue);
                        tv_looked_business.setTextColor(black);
                        // The dropdown takes the tab's width and opens 20 pixels below it.
                        mSpinerPopWindow.setWidth(tv_find_business.getWidth());
                        mSpinerPopWindow.showAsDropDown(tv_find_business, 0, 20);
                        setTextImage(R.drawable.icon_up);
                    }
                    break;
                case R.id.tv_looked_business:
                    mIsStart = true;
                    alv_list.setAdapter(null);
                    plist = 0;
                    tv_looked_business.setTextColor(deep_blue);
                    tv_find_business.setTextColor(black);
                    state = 1;
                    // Resetting click makes the next tap on tv_find_business reload the unfiltered
                    // list instead of opening the dropdown.
                    click = 0;
                    loadData(12);
                    break;
            }

        }
    };

    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the outer datalist field on each call, so a list swapped in by getData is seen
            // after notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_find_businesslist, null);
                holder = new ViewHolder();
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tv_sanbao = (TextView) convertView.findViewById(R.id.tv_sanbao);
                holder.tv_picc = (TextView) convertView.findViewById(R.id.tv_picc);
                holder.tv_2 = (ImageView) convertView.findViewById(R.id.tv_2);
                // Keeps the layout's own icon so a recycled row can put it back for categories
                // without a special icon.
                holder.tv_2_default = holder.tv_2.getDrawable();
                holder.tv_xc_yearcard = (TextView) convertView.findViewById(R.id.tv_xc_yearcard);
                holder.tv_by_yearcard = (TextView) convertView.findViewById(R.id.tv_by_yearcard);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NearbyBusiness businessInform = datalist.get(position);

            // Distance arrives in metres as text. It is turned into kilometres, rounded half-up to
            // two decimals and shown as a float, so "2567" shows 2.57 and "1500" shows 1.5.
            double v = Double.parseDouble(businessInform.getDistance()) / 1000;
            BigDecimal bd = new BigDecimal(v);
            BigDecimal num = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            holder.tv_distance.setText(String.valueOf(num.floatValue()));
            holder.tv_name.setText(businessInform.getName());
            holder.tv_address.setText(businessInform.getLink_address());
            // Each badge is hidden when its field holds the "off" value (非三包商家 for level, "0" for
            // the others) and shown for any other value.
            holder.tv_sanbao.setVisibility(businessInform.getLevel().equals("非三包商家") ? View.GONE : View.VISIBLE);
            holder.tv_picc.setVisibility(businessInform.getPicc().equals("0") ? View.GONE : View.VISIBLE);
            holder.tv_by_yearcard.setVisibility(businessInform.getMaintaincard().equals("0") ? View.GONE : View.VISIBLE);
            holder.tv_xc_yearcard.setVisibility(businessInform.getWashcard().equals("0") ? View.GONE : View.VISIBLE);

            // Wash and paint categories get their own icon; others keep the layout's default icon.
            if (businessInform.getCategory().contains("洗车")) {
                holder.tv_2.setImageResource(R.drawable.washcart_blue);
            } else if (businessInform.getCategory().contains("钣喷")) {
                holder.tv_2.setImageResource(R.drawable.banpen_orange);
            } else {
                holder.tv_2.setImageDrawable(holder.tv_2_default);
            }

            // Logo URL is the http_path string resource followed by the business's logo path.
            ImageLoader.getInstance().displayImage(mParent.getString(R.string.http_path) + businessInform.getLogo(),
                    holder.iv_image);
            return convertView;
        }


        private class ViewHolder {

            ImageView iv_image;
            TextView tv_name;
            TextView tv_address;
            TextView tv_sanbao;
            TextView tv_picc;
            ImageView tv_2;
            Drawable tv_2_default;
            TextView tv_xc_yearcard;
            TextView tv_by_yearcard;
            TextView tv_distance;
        }
    }
}
