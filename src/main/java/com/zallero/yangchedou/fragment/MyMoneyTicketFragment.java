/*
 * Shows one tab of the user's tickets in a pull-to-refresh list and runs booking and cancel
 * actions on its rows. The static state of HomeTicketQueryNewActivity picks which list is loaded:
 * states 0 and 1 fill datalist through MyAdapter, state 2 fills datalist_bp through BanPenAdapter,
 * filtered by use_state, and state 3 fills list through JianCheQuanAdapter. Each request first
 * shows a loading dialog, then runs as a ThreadPoolManager task that posts a Message. The handler
 * switches on that message's what code, closes the dialog and updates the views. Picks needed for
 * a booking are held in fields between callbacks: business and time for state 2, inspection line
 * and time for state 3. The pickers, dialogs and activity result must set these picks before the
 * order call reads them. A broadcast, a pull-down and onResume (unless flag is set) all lead to
 * requestData.
 */
package com.zallero.yangchedou.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zallero.yangchedou.HomeTicketQueryNewActivity;
import com.zallero.yangchedou.ImagePagerActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.datepicker.CustomDatePicker;
import com.zallero.yangchedou.datepicker.DateFormatUtils;
import com.zallero.yangchedou.entity.TicketBean;
import com.zallero.yangchedou.entity.xl_FA027;
import com.zallero.yangchedou.entity.xl_FA031;
import com.zallero.yangchedou.fresh.JianCheQuanAdapter;
import com.zallero.yangchedou.fresh.JianCheQuanResultEntity;
import com.zallero.yangchedou.fresh.JianChenQuanEntity;
import com.zallero.yangchedou.fresh.SelectJianCheXianActivity;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.Date_Time_PickerView;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.zallero.yangchedou.xl_adapter.BanPenAdapter;
import com.zallero.yangchedou.xl_util.XlDialog_List;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor carries the tab name, in the arguments too, so a fragment the
 * framework recreates with the empty constructor gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class MyMoneyTicketFragment extends Fragment {

    /**
     * Hidden when the list just loaded has rows and shown when it is empty; each of the three list
     * paths in the handler sets it after filling its list.
     */
    private ImageView no_data_iv;
    private PullToRefreshListView listview;
    /**
     * Tab name: MyAdapter compares it with 已使用, 已失效 and 未使用 to choose the row style and whether
     * tapping the picture opens it.
     */
    private String indexName = "";
    private MyAdapter adapter;
    /**
     * Rows for states 0 and 1, read by MyAdapter; handler case 1 refills it from the reply, and
     * case 2 edits one row after the HP085 call.
     */
    private ArrayList<TicketBean> datalist = new ArrayList<TicketBean>();
    /**
     * Rows for state 2 after the use_state filter; the selected row's business name and order date
     * are written into it as they are picked.
     */
    private List<xl_FA027.MainlistBean> datalist_bp = new ArrayList<>();
    /**
     * Id of the state 2 row last acted on, kept as a string; getBusinessInfo sends it to FA031,
     * order to FA028 and cancelorder to FA030.
     */
    private String id;
    /**
     * Business picked in showSelectBusiness; requestData clears it on each state 2 load, and
     * orderBanPen and the date picker's OK check it before ordering.
     */
    private String businessId;
    /**
     * Order time built by the listeners in getDateInfo and also cleared on each state 2 load;
     * order sends it together with id and businessId.
     */
    private String order_date;
    private xl_FA027 xl_fa027;
    private BanPenAdapter banPenAdapter;
    private String bussinesName;

    /**
     * Businesses from the last FA031 reply; the index picked in the dialog selects both the shown
     * name and the id from this list.
     */
    private List<xl_FA031.BusinesslistBean> list_business = new ArrayList<>();
    /**
     * Name and address lists for the business dialog, rebuilt on each opening and set to null
     * after a pick.
     */
    private List<String> list_business_name = null;
    private List<String> list_null1 = null;
    private List<String> list_null2 = null;
    /**
     * Filter for state 2 rows, set in requestData from second_state: 0 gives 1, 1 gives 2, 2 gives
     * 3. It is sent to FA027 and used again by the handler's filter.
     */
    private int use_state = 1;
    private int use_state2 = 1;

    /**
     * Index in datalist_bp of the row whose business or time is being chosen; the business dialog
     * and getDateInfo write into that row.
     */
    private int current_selected_index = 0;//当前选中的那项
    /**
     * Index in list of the state 3 row being edited; onActivityResult and the date pickers write
     * into that row.
     */
    private int current_selected_index_jianche = 0;//当前选中的那项
    /**
     * Ticket id of the state 3 row last acted on; yuyue sends it to FA036 as a string.
     */
    private long insurerticketId = 0;

    //--------------------检车券--------------------
    private List<JianChenQuanEntity> list;
    private JianCheQuanAdapter jianCheQuanAdapter;
    /**
     * Inspection line id returned by SelectJianCheXianActivity; orderJianChe requires it before
     * calling yuyue, and yuyue clears it together with yuYuedate after a successful reply.
     */
    private String jianCheId = "";
    private String yuYuedate = "";
    /**
     * Built in initDatePicker and shown from the state 3 selectTime and orderJianChe callbacks;
     * its callback fills yuYuedate.
     */
    private CustomDatePicker mDatePicker;

    public MyMoneyTicketFragment() {

    }

    public MyMoneyTicketFragment(String indexName) {
        this.indexName = indexName;
        Bundle args = new Bundle();
        args.putString("indexName", indexName);
        setArguments(args);
    }


    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment; replies
     * posted from pool tasks run there, where views may be touched. Each request shows the loading
     * dialog before posting, so dismissing it first covers every message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case 1:
                    // A null reply only ends the pull-down spinner and leaves the current list as
                    // it was.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        listview.onPullDownRefreshComplete();
                        return;
                    }

                    String result = msg.obj.toString();
                    // Logged under the call name requestData used for this state.
                    if (HomeTicketQueryNewActivity.state == 0) {
                        LogCatUtil.e("FA023", indexName + "/" + result);
                    } else if (HomeTicketQueryNewActivity.state == 1) {
                        LogCatUtil.e("FA024", indexName + "/" + result);
                    } else {
                        LogCatUtil.e("FA027", indexName + "/" + result);
                    }

                    // For states 0, 1 and 3, requestData leaves the result empty when second_state
                    // is not 0, 1 or 2, so that case ends here as a failed request.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        listview.onPullDownRefreshComplete();
                        return;
                    }
                    if (HomeTicketQueryNewActivity.state != 3) {
                        if (HomeTicketQueryNewActivity.state == 2) {
                            // On a reply that is not successful, the list and adapter stay as they
                            // were and only the refresh is ended below.
                            xl_fa027 = JsonUtil.json2T(result, xl_FA027.class);
                            if (xl_fa027.isSuccess()) {
                                // The adapter and its callbacks are made once and reused on later
                                // loads. Each callback first records the row's id and index, so
                                // the call that follows knows which row it acts for.
                                if (banPenAdapter == null) {
                                    banPenAdapter = new BanPenAdapter(datalist_bp, MyMoneyTicketFragment.this.getContext());
                                    banPenAdapter.setOrderBanpen(new BanPenAdapter.OrderBanPen() {
                                        @Override
                                        public boolean selectBusiness(int position) {
                                            id = datalist_bp.get(position).getId() + "";
                                            current_selected_index = position;
                                            getBusinessInfo();
                                            return true;
                                        }

                                        @Override
                                        public void selectTime(int position) {
                                            id = datalist_bp.get(position).getId() + "";
                                            current_selected_index = position;
                                            getDateInfo();
                                        }

                                        @Override
                                        public void orderBanPen(int position) {
                                            id = datalist_bp.get(position).getId() + "";
                                            current_selected_index = position;
                                            // A booking needs both a business and a time, and a
                                            // missing one is asked for first. Whichever pick
                                            // completes the pair calls order itself (see
                                            // showSelectBusiness and getDateInfo).
                                            if (businessId == null || businessId.trim().equals("")) {
                                                ToastUtil.showShortToast(getContext(), "请选择商家");
                                                getBusinessInfo();
                                                return;
                                            }
                                            if (order_date == null || order_date.trim().equals("")) {
                                                ToastUtil.showShortToast(getContext(), "请选择预约时间");
                                                getDateInfo();
                                                return;
                                            }
                                            order();
                                        }

                                        @Override
                                        public void cancelOrder(int position) {
                                            id = datalist_bp.get(position).getId() + "";
                                            cancelorder();
                                        }
                                    });
                                }
                                listview.getRefreshableView().setAdapter(banPenAdapter);
                                // Cleared and refilled rather than replaced, so the list object
                                // given to the adapter at creation is the one that holds the new
                                // rows.
                                datalist_bp.clear();
                                // Keeps rows by use_state: 1 keeps states 0 and 1, 2 keeps state
                                // 2, and 3 keeps state 3. For example, with use_state 1 and rows
                                // in states 0, 2, 1, 3, two rows stay.
                                for (int i = 0; i < xl_fa027.getMainlist().size(); i++) {
                                    if (use_state == 1) {
                                        if (xl_fa027.getMainlist().get(i).getState() == 0 || xl_fa027.getMainlist().get(i).getState() == 1) {
                                            datalist_bp.add(xl_fa027.getMainlist().get(i));
                                        }
                                    }
                                    if (use_state == 2) {
                                        if (xl_fa027.getMainlist().get(i).getState() == 2) {
                                            datalist_bp.add(xl_fa027.getMainlist().get(i));
                                        }
                                    }
                                    if (use_state == 3) {
                                        if (xl_fa027.getMainlist().get(i).getState() == 3) {
                                            datalist_bp.add(xl_fa027.getMainlist().get(i));
                                        }
                                    }
                                }
                                if (datalist_bp.size() > 0) {
                                    no_data_iv.setVisibility(View.GONE);
                                } else {
                                    no_data_iv.setVisibility(View.VISIBLE);
                                }
                                banPenAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // States 0 and 1 share TicketBean and MyAdapter; on an unsuccessful
                            // reply the old rows stay.
                            TicketBean bean = JsonUtil.json2T(result, TicketBean.class);
                            if (bean.isSuccess()) {
                                if (adapter == null) {
                                    adapter = new MyAdapter(getContext());
                                }
                                // The adapter is set again on each load because a state 2 or 3
                                // load may have put a different adapter on the same list view.
                                listview.getRefreshableView().setAdapter(adapter);
                                datalist.clear();
                                datalist.addAll(bean.getInsurerTicketList());
                                if (datalist.size() > 0) {
                                    no_data_iv.setVisibility(View.GONE);
                                } else {
                                    no_data_iv.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Ends both refresh modes for states 0 to 2, whether or not the reply
                        // reported success.
                        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                        listview.onPullDownRefreshComplete();
                        listview.onPullUpRefreshComplete();
                    } else {
                        //检车券
                        JianCheQuanResultEntity resultEntity = JsonUtil.json2T(result, JianCheQuanResultEntity.class);
                        // The field is replaced by the reply's list and a new adapter is made on
                        // each load, so names and times written into the previous rows are
                        // dropped.
                        list = resultEntity.getList();
                        jianCheQuanAdapter = new JianCheQuanAdapter(getContext(), list);
                        listview.getRefreshableView().setAdapter(jianCheQuanAdapter);

                        // Each callback stores the row's ticket id and index before opening a
                        // picker, so onActivityResult and the date pickers know which row to
                        // update.
                        jianCheQuanAdapter.setOrderJianChe(new JianCheQuanAdapter.OrderJianChe() {
                            @Override
                            public boolean selectJianCheXian(int position) {
                                insurerticketId = list.get(position).getInsurerticketId();
                                current_selected_index_jianche = position;
                                Intent intent = new Intent(getContext(), SelectJianCheXianActivity.class);
                                intent.putExtra("jianCheId", "0");
                                // Request code 1000 is the one onActivityResult checks; the chosen
                                // line comes back in the jianCheId and name extras.
                                startActivityForResult(intent, 1000);
                                return false;
                            }

                            @Override
                            public void selectTime(int position) {
                                insurerticketId = list.get(position).getInsurerticketId();
                                current_selected_index_jianche = position;
                                long currentTimeMillis = System.currentTimeMillis();
                                // Opens at the current time; the callback set in initDatePicker
                                // fills yuYuedate and the row's order date.
                                mDatePicker.show(DateFormatUtils.long2Str(currentTimeMillis, true));
                            }

                            @Override
                            public void orderJianChe(int position) {
                                insurerticketId = list.get(position).getInsurerticketId();
                                current_selected_index_jianche = position;
                                // The line is checked first, then the time, and yuyue runs only
                                // when both are set. Here, unlike state 2, the pickers do not book
                                // by themselves, so the user taps order again.
                                if (jianCheId == null || jianCheId.trim().equals("")) {
                                    ToastUtil.showShortToast(getContext(), "请选择检车线");
                                    Intent intent = new Intent(getContext(), SelectJianCheXianActivity.class);
                                    intent.putExtra("jianCheId", "0");
                                    startActivityForResult(intent, 1000);
                                } else if (yuYuedate == null || yuYuedate.trim().equals("")) {
                                    ToastUtil.showShortToast(getContext(), "请选择预约时间");
                                    long currentTimeMillis = System.currentTimeMillis();
                                    mDatePicker.show(DateFormatUtils.long2Str(currentTimeMillis, true));
                                } else {
                                    yuyue();
                                }
                            }

                            @Override
                            public void cancelOrder(long insurerticketId) {
                                // Receives the ticket id from the adapter instead of a position,
                                // and cancelJianChe sends it to FA035.
                                cancelJianChe(insurerticketId);
                            }
                        });

                        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
                        listview.onPullDownRefreshComplete();
                        listview.onPullUpRefreshComplete();

                        if (list.size() > 0) {
                            no_data_iv.setVisibility(View.GONE);
                        } else {
                            no_data_iv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // Reply to the HP085 call from the self-pickup dialog in MyAdapter, together
                    // with the row position it was made for.
                    String result1 = msg.getData().getString("result");
                    final int position = msg.getData().getInt("position");
                    Boolean success1 = false;
                    String message = "";
                    Log.i("xl", "HP085:" + result1);
                    // If parsing stops, success1 stays false and message keeps whatever value it
                    // held, so the dialog below is shown.
                    try {
                        JSONObject jObject = new JSONObject(result1);
                        success1 = jObject.getBoolean("success");
                        message = jObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (success1) {
                        Log.i("xl", "HP085:成功");
                        // On success, the row is updated in place instead of reloading. As
                        // MyAdapter maps the flags, is_ziti 0 hides the pickup label, is_with 1
                        // shows flag_iv_with and is_order 0 hides the booking mark.
                        if (adapter != null) {
                            datalist.get(position).setIs_ziti(0);
                            datalist.get(position).setIs_with(1);
                            datalist.get(position).setIs_order(0);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        new AlertDialog.Builder(MyMoneyTicketFragment.this.getContext())
                                .setTitle(message)
                                .setIcon(R.drawable.logo)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
                case 3:
                    // Only order posts this code, and it always posts an empty string, so any
                    // FA028 call is followed by a reload without its reply being read.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        listview.onPullDownRefreshComplete();
                        return;
                    }
                    requestData();
                    break;
                case 4:
                    // cancelorder likewise always posts an empty string, so any FA030 call is
                    // followed by a reload.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "取消失败");
                        return;
                    }
                    requestData();
                    break;
                case 5:
                    // FA031 reply for the row in id; on success, its businesses replace
                    // list_business and the choice dialog opens.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "商家获取失败");
                        return;
                    }
                    xl_FA031 fa = JsonUtil.json2T(msg.obj.toString(), xl_FA031.class);
                    if (!fa.isSuccess()) {
                        ToastUtil.showShortToast(getActivity(), fa.getMessage());
                        return;
                    }
                    // Together these make sure list_business exists and is empty before the new
                    // businesses are added.
                    if (list_business == null) {
                        list_business = new ArrayList<>();
                    }
                    if (list_business != null) {
                        list_business.clear();
                    } else {
                        list_business = new ArrayList<>();
                    }
                    list_business.addAll(fa.getBusinesslist());
                    showSelectBusiness();
                    break;
                case 10:
                    // FA035 reply from cancelJianChe; any non-null reply reloads the list, whether
                    // or not it reports success.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "取消失败");
                        return;
                    }
                    requestData();
                    break;
                case 11:
                    // Reached from yuyue with its reply, or with no object when the reply did not
                    // parse; a parsed reply reloads the list whether it succeeded or not.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "失败");
                        return;
                    }
                    requestData();
                    break;
            }
        }
    };
    /**
     * Set by onActivityResult so the next onResume skips one reload. That reload would rebuild the
     * state 3 list and drop the line name just written into a row.
     */
    boolean flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            indexName = getArguments().getString("indexName");
        }
        // The receiver stays registered for the fragment's whole life and is removed in onDestroy;
        // a matching broadcast restarts the pull refresh, which reloads the list.
        try {
            getActivity().registerReceiver(refreshHeadReceiver, new IntentFilter("com.lbs_think.ticket.refresh"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root are not applied against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_money_ticket_layout,
                null);
        no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);

        // The state 3 picker is built here, before any row callback can show it.
        initDatePicker();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blocks the calling thread, which for lifecycle calls is the main thread, for 500 ms
        // before deciding whether to load.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Loads on each resume unless flag shows the fragment is returning from an activity
        // result; the flag is reset, so only that one resume is skipped.
        if (!flag) {
            requestData();
        } else {
            flag = false;
        }
    }

    private void initView() {
        // Only pull-down is used: the pull-up callback below is empty, and requestData always
        // loads the whole list.
        listview.setPullLoadEnabled(false);
        listview.setScrollLoadEnabled(false);
        listview.setPullRefreshEnabled(true);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.sp_line));
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
        // Starts a refresh after 200 ms, which runs onPullDownToRefresh and so requestData;
        // onResume also requests, so opening the tab can load twice.
        listview.doPullRefreshing(true, 200);
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the line picker's result is used, with both request and result code 1000; data then
        // carries jianCheId and name. The name goes into the row recorded by the callback, and
        // jianCheId stays for orderJianChe.
        if (requestCode == 1000 && resultCode == 1000) {
            jianCheId = data.getStringExtra("jianCheId");
            String name = data.getStringExtra("name");
            JianChenQuanEntity entity = list.get(current_selected_index_jianche);
            entity.setJianCheName(name);
            list.set(current_selected_index_jianche, entity);
            jianCheQuanAdapter.notifyDataSetChanged();
        }
        flag = true;
    }

    /**
     * Runs the query for the current state on the pool and posts what 1 with the reply; the
     * handler parses it with the class that matches the same state.
     */
    public void requestData() {
        Log.i("xl", "/" + HomeTicketQueryNewActivity.state + "/" + HomeTicketQueryNewActivity.second_state);
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                String result = "";
                // second_state 0, 1 and 2 pass through as the query argument; any other value
                // leaves result empty.
                if (HomeTicketQueryNewActivity.state == 0) {
                    if (HomeTicketQueryNewActivity.second_state == 0) {
                        result = model.FA023(0);
                    } else if (HomeTicketQueryNewActivity.second_state == 1) {
                        result = model.FA023(1);
                    } else if (HomeTicketQueryNewActivity.second_state == 2) {
                        result = model.FA023(2);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else if (HomeTicketQueryNewActivity.state == 1) {
                    if (HomeTicketQueryNewActivity.second_state == 0) {
                        result = model.FA024(0);
                    } else if (HomeTicketQueryNewActivity.second_state == 1) {
                        result = model.FA024(1);
                    } else if (HomeTicketQueryNewActivity.second_state == 2) {
                        result = model.FA024(2);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else if (HomeTicketQueryNewActivity.state == 2) {
                    // For state 2, second_state is shifted up by one into use_state, which is sent
                    // to FA027 and used again by the handler's filter. The business and time picks
                    // are cleared, so each load starts a booking afresh.
                    if (HomeTicketQueryNewActivity.second_state == 0) {
                        use_state = 1;
                    } else if (HomeTicketQueryNewActivity.second_state == 1) {
                        use_state = 2;
                    } else if (HomeTicketQueryNewActivity.second_state == 2) {
                        use_state = 3;
                    }
                    businessId = "";
                    order_date = "";
                    String result1 = model.FA027(use_state);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result1;
                    handler.sendMessage(msg);
                } else if (HomeTicketQueryNewActivity.state == 3) {
                    if (HomeTicketQueryNewActivity.second_state == 0) {
                        result = model.FA034(0);
                    } else if (HomeTicketQueryNewActivity.second_state == 1) {
                        result = model.FA034(1);
                    } else if (HomeTicketQueryNewActivity.second_state == 2) {
                        result = model.FA034(2);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Row views of item_landcard_list, looked up once per inflated row and kept as the row's tag.
     */
    class ViewHolder {
        private LinearLayout ll_main;
        private ImageView erweima1;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_create_date;
        private TextView tv_zt;
        private RelativeLayout ticket_bg;
        private ImageView flag_iv;
        private ImageView flag_iv_with;
        private ImageView iv_yy;
        private TextView tv_identification;
    }

    /**
     * Row adapter for states 0 and 1 that reads the fragment's datalist directly, so the handler
     * refills that list and then notifies.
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // A recycled row keeps its holder; every visibility, color and background below is set
            // on each call, so nothing from the row's previous item remains.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_landcard_list, null);
                holder = new ViewHolder();
                holder.ll_main = (LinearLayout) v.findViewById(R.id.main);
                holder.erweima1 = (ImageView) v.findViewById(R.id.erweima1);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.ticket_bg = (RelativeLayout) v.findViewById(R.id.ticket_bg);
                holder.tv_create_date = (TextView) v.findViewById(R.id.tv_create_date);
                holder.flag_iv = (ImageView) v.findViewById(R.id.flag_iv);
                holder.flag_iv_with = (ImageView) v.findViewById(R.id.flag_iv_with);
                holder.tv_zt = (TextView) v.findViewById(R.id.tv_zt);
                holder.iv_yy = (ImageView) v.findViewById(R.id.yy_iv);
                holder.tv_identification = (TextView) v.findViewById(R.id.identification);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            TicketBean bean = datalist.get(position);
            // Names containing this text get the yellow background and text color, and all others
            // get the blue ones.
            if (bean.getTicketName().contains("养车豆小保养")) {
                holder.ll_main.setBackgroundResource(R.drawable.yearcard_backg_y);
                holder.tv_name.setTextColor(getResources().getColor(R.color.color_ticket_yellow));
            } else {
                holder.ll_main.setBackgroundResource(R.drawable.yearcard_backg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.color_ticket_blue));
            }
            holder.tv_create_date.setText(datalist.get(position).getCreateDate());
            // Each space in the name becomes a line break, so a two-word name shows on two lines.
            if (datalist.get(position).getTicketName().contains(" ")) {
                String s = datalist.get(position).getTicketName().replace(" ", "\n");
                holder.tv_name.setText(s);
            } else {
                holder.tv_name.setText(datalist.get(position).getTicketName());
            }
            holder.tv_time.setText(datalist.get(position).getStart_date() + "至" + datalist.get(position).getEnd_date());
            // The picture path from the bean is appended to the http_path string resource to form
            // the address that is loaded.
            ImageLoader.getInstance().displayImage(context.getString(R.string.http_path) + datalist.get(position).getPic(), holder.erweima1);
            // The used and expired tabs get a flag icon and a grey ticket; the tv_zt hiding here
            // is overridden by the is_ziti check below.
            if (indexName.equals("已使用")) {
                holder.flag_iv.setImageResource(R.drawable.used_ico);
                holder.flag_iv.setVisibility(View.VISIBLE);
                holder.ticket_bg.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                holder.tv_zt.setVisibility(View.GONE);
            } else if (indexName.equals("已失效")) {
                holder.flag_iv.setImageResource(R.drawable.losed_ico);
                holder.flag_iv.setVisibility(View.VISIBLE);
                holder.ticket_bg.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                holder.tv_zt.setVisibility(View.GONE);
            } else {
                holder.flag_iv.setVisibility(View.GONE);
                holder.ticket_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // is_with 0 hides flag_iv_with and any other value shows it, while only is_ziti 1 and
            // is_order 1 show their views.
            if (datalist.get(position).getIs_with() == 0) {
                holder.flag_iv_with.setVisibility(View.GONE);
            } else {
                holder.flag_iv_with.setVisibility(View.VISIBLE);
            }
            if (datalist.get(position).getIs_ziti() == 1) {
                holder.tv_zt.setVisibility(View.VISIBLE);
            } else {
                holder.tv_zt.setVisibility(View.GONE);
            }
            if (datalist.get(position).getIs_order() == 1) {
                holder.iv_yy.setVisibility(View.VISIBLE);
            } else {
                holder.iv_yy.setVisibility(View.GONE);
            }

            // Only in the 未使用 tab does tapping the picture open it in ImagePagerActivity; a null
            // or empty picture path gives a toast instead.
            holder.erweima1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (indexName.equals("未使用")) {
                        if (datalist.get(position).getPic() == null
                                || datalist.get(position).getPic().equals("")) {
                            ToastUtil.showShortToast(context, "暂无图片");
                            return;
                        }
                        String[] strings = {datalist.get(position).getPic()};
                        imageBrower(1, strings);
                    }
                }
            });
            if (!TextUtils.isEmpty(bean.getIdentification())) {
                holder.tv_identification.setVisibility(View.VISIBLE);
                holder.tv_identification.setText(bean.getIdentification());
            } else {
                holder.tv_identification.setVisibility(View.GONE);
            }
            //是否自提
            holder.tv_zt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After confirmation, HP085 runs on the pool for this row's ticket id, and
                    // handler case 2 receives the reply with the position to update the same row.
                    new AlertDialog.Builder(MyMoneyTicketFragment.this.getContext())
                            .setTitle("是否自提")
                            .setIcon(R.drawable.logo)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            HP_Model model = new HP_Model(getActivity());
                                            String result = model.HP085(datalist.get(position).getInsurerticketId());
                                            Message msg = new Message();
                                            msg.what = 2;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("result", result);
                                            bundle.putInt("position", position);
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
            return v;
        }
    }

    /**
     * Sends FA028 with the id, businessId and order_date held in fields, so all three must be set
     * first; the reply is not read, and case 3 then reloads.
     */
    private void order() {
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                model.FA028(id, businessId, order_date);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Books the state 3 ticket in insurerticketId with jianCheId and yuYuedate; the success check
     * runs on the pool thread before the message is posted.
     */
    private void yuyue() {
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                String result = model.FA036(jianCheId, yuYuedate, insurerticketId + "");
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = result;
                // A reply that does not parse as JSON (or none) is posted with no object, which
                // closes the loading dialog and reports the failure.
                try {
                    JSONObject jObject = new JSONObject(result);
                    boolean success = jObject.getBoolean("success");
                    if (success) {
                        // Clearing both picks means the next booking asks for a line and a time
                        // again; on failure they stay for a retry.
                        jianCheId = "";
                        yuYuedate = "";
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Cancels the state 2 row in id through FA030; case 4 then reloads.
     */
    private void cancelorder() {
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                model.FA030(id);
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Cancels the state 3 ticket with the given id through FA035 and posts what 10 with the reply.
     */
    private void cancelJianChe(final long id) {
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                String result = model.FA035(id);
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches FA031 for the row in id; case 5 parses the reply and opens showSelectBusiness.
     */
    private void getBusinessInfo() {
        ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                FA_Model model = new FA_Model(getActivity());
                String result = model.FA031(id);
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 调用图片浏览
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);// 图片数组
        intent.putExtra("image_index", position);// 当前点击图片的索引
        startActivity(intent);
    }

    /**
     * Listens for the action registered in onCreate; the type extra is only logged, and any
     * matching broadcast restarts the pull refresh, which reloads the list.
     */
    private BroadcastReceiver refreshHeadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lbs_think.ticket.refresh".equals(action)) {
                String type = intent.getStringExtra("type");
                LogCatUtil.e("refreshHeadReceiver", "/" + type);
                listview.doPullRefreshing(true, 200);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(refreshHeadReceiver);
        super.onDestroy();
    }

    /**
     * Opens a date and time picker for the state 2 row at current_selected_index; its listeners
     * build order_date, and OK writes the value into the row, then asks for a business or orders.
     * It returns order_date as it stands when the method returns, and the shown callers ignore
     * that value.
     */
    private String getDateInfo() {
        Calendar calendar = Calendar.getInstance();

        Date_Time_PickerView date_time_pickerView = new Date_Time_PickerView(getActivity(), 0, new Date_Time_PickerView.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // The picker's month counts from 0, hence the +1; a month or day under 10 gets a
                // leading zero, but the year does not. Month index 2 and day 5 give -03-05.
                String date = String.format("%d-%d-%d", year, month + 1, day);
                String[] ss = date.split("-");
                String m = Integer.parseInt(ss[1]) < 10 ? "0" + ss[1] : ss[1];
                String d = Integer.parseInt(ss[2]) < 10 ? "0" + ss[2] : ss[2];
                order_date = year + "-" + m + "-" + d;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true, new Date_Time_PickerView.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // The time is appended to whatever the date listener left in order_date, unpadded:
                // hour 9 and minute 5 add " 9:5:00".
                order_date += (" " + hour + ":" + minute + ":00");
            }
        });

        date_time_pickerView.setOkClikcListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes into the row recorded by the callback that opened the picker.
                xl_FA027.MainlistBean bean = datalist_bp.get(current_selected_index);
                bean.setOrder_date(order_date);
                datalist_bp.set(current_selected_index, bean);
                Log.i("xl", "---------bean:" + bean.getOrder_date().toString());
                banPenAdapter.notifyDataSetChanged();
                // With no business yet, the business dialog follows and its pick calls order;
                // otherwise this completes the pair and sends the order.
                if (businessId.equals("")) {
                    getBusinessInfo();
                } else {
                    order();
                }

            }
        });

        date_time_pickerView.show();
        return order_date;
    }

    /**
     * Same picker as getDateInfo, but for the state 3 list: it builds yuYuedate the same way, and
     * OK writes the value into the row at current_selected_index_jianche without booking.
     */
    private String getDateInfo2() {
        Calendar calendar = Calendar.getInstance();

        Date_Time_PickerView date_time_pickerView = new Date_Time_PickerView(getActivity(), 0, new Date_Time_PickerView.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                String date = String.format("%d-%d-%d", year, month + 1, day);
                String[] ss = date.split("-");
                String m = Integer.parseInt(ss[1]) < 10 ? "0" + ss[1] : ss[1];
                String d = Integer.parseInt(ss[2]) < 10 ? "0" + ss[2] : ss[2];
                yuYuedate = year + "-" + m + "-" + d;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true, new Date_Time_PickerView.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                yuYuedate += (" " + hour + ":" + minute + ":00");
            }
        });

        date_time_pickerView.setOkClikcListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JianChenQuanEntity entity = list.get(current_selected_index_jianche);
                entity.setOrderDate(yuYuedate);
                list.set(current_selected_index_jianche, entity);
                jianCheQuanAdapter.notifyDataSetChanged();
            }
        });

        date_time_pickerView.show();
        return order_date;
    }

    /**
     * Lists the fetched businesses by name, with their addresses in a parallel list and an empty
     * third list; list_business must already be filled by case 5.
     */
    private void showSelectBusiness() {
        list_business_name = new ArrayList<>();
        list_null1 = new ArrayList<>();
        list_null2 = new ArrayList<>();
        for (int i = 0; i < list_business.size(); i++) {
            list_business_name.add(list_business.get(i).getName());
            list_null1.add(list_business.get(i).getAddress());
        }
        final XlDialog_List xlDialog = new XlDialog_List(getContext(), list_business_name,
                list_null1, list_null2, getResources().getString(R.string.qxzsj));

        xlDialog.show();

        xlDialog.setOnItemClickListener(new XlDialog_List.OnItemClickListener() {
            @Override
            public void ClickItem(int position) {
                // The chosen name goes into the current state 2 row and its id into businessId;
                // the lists are dropped after use because the next opening rebuilds them.
                xl_FA027.MainlistBean bean = datalist_bp.get(current_selected_index);
                bean.setBusiness_name(list_business_name.get(position));
                datalist_bp.set(current_selected_index, bean);
                businessId = list_business.get(position).getId() + "";
                banPenAdapter.notifyDataSetChanged();
                xlDialog.dismiss();
                list_business_name = null;
                list_null1 = null;
                list_null2 = null;
                // An empty order_date means no time is picked yet, so the date picker follows and
                // its OK orders; otherwise both picks are set and the order is sent now.
                if (order_date.equals("")) {
                    getDateInfo();
                } else {
                    order();
                }
            }
        });
    }

    /**
     * Builds the state 3 picker once per view, ranging from now to a fixed end time; its callback
     * writes yuYuedate and the picked row's order date.
     */
    private void initDatePicker() {
        long beginTimestamp = System.currentTimeMillis();
        long endTimestamp = DateFormatUtils.str2Long("2030-12-31 12:01:01", true);

        mDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                // The seconds come from the current clock in GMT+8, not from the picked timestamp,
                // and are unpadded: at second 7 this appends ":7".
                yuYuedate = DateFormatUtils.long2Str(timestamp, true) + ":" + calendar.get(Calendar.SECOND);
                JianChenQuanEntity entity = list.get(current_selected_index_jianche);
                entity.setOrderDate(yuYuedate);
                list.set(current_selected_index_jianche, entity);
                jianCheQuanAdapter.notifyDataSetChanged();
            }
        }, beginTimestamp, endTimestamp);

        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }
}
