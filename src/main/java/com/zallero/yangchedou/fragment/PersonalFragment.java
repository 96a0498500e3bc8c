/*
 * Shows a signed-in user's profile summary (nickname, avatar, coupon counts) above a grid of entry
 * points, and sends every tap to the login screen while the shared "sign" flag is false. Profile
 * data is fetched by getData on a background thread, called from load, runnable or runnable_re.
 * getData writes the string fields and success, and the UI thread reads them in handle_data after
 * a HANDLE_TYPE message. One Handler receives the results of this fragment's worker tasks by what
 * code: 10/13 for a profile reload, 0 for the car list, 2 for sign-in history and 3 for the
 * sign-in action. A receiver registered in onCreate and removed in onDestroy resets the scroll,
 * blanks the profile, or reloads it.
 */
package com.zallero.yangchedou.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.HomeTicketQueryNewActivity;
import com.zallero.yangchedou.MainActivityNew;
import com.zallero.yangchedou.My_BigCustomerActivity;
import com.zallero.yangchedou.My_Car_ResetActivity;
import com.zallero.yangchedou.My_Invite_Friends;
import com.zallero.yangchedou.My_Maintain_PhotoActivity;
import com.zallero.yangchedou.My_ServicePlanActivity;
import com.zallero.yangchedou.My_SetupActivity;
import com.zallero.yangchedou.Gerenxinxi;
import com.zallero.yangchedou.My_VoucherActivity;
import com.zallero.yangchedou.My_collectActivity;
import com.zallero.yangchedou.My_freeTicketActivity;
import com.zallero.yangchedou.My_laxinActivity;
import com.zallero.yangchedou.OpenWebHouDong;
import com.zallero.yangchedou.OpenWebTui;
import com.zallero.yangchedou.OrderRecordActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.adapter.PersonPageBtnAdapter;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.Carinfo;
import com.zallero.yangchedou.entity.xl_HP014;
import com.zallero.yangchedou.entity.xl_HP015;
import com.zallero.yangchedou.fresh.MyJianCheActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.nanchen.insurance.InsuranceActivity;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.view.MyGridView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.zallero.yangchedou.weight.SignInDialog;
import com.zallero.yangchedou.xl_activity.MaintainRecordActivity;
import com.zallero.yangchedou.xl_activity.MyCarListActivity;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SpringScrollV.OnScrollListener {
    /**
     * Root view set in createSuccessView; every view field stays null until then, which is why
     * onResume and the receiver check for null.
     */
    View inflate = null;
    private LinearLayout llayout_login, llayout_freeTicket, llayout_vouchers,
            llayout_balance;
    private TextView tv_name, tv_integral, tv_vouchers, tv_balance, tv_not_login;
    private ImageView civ_portrait;
    private MyGridView gridview;
    private PersonPageBtnAdapter mAdapter;
    /**
     * Boxed flag written by getData on worker threads and by load; it is null until the first
     * fetch assigns it.
     */
    private Boolean success;
    /**
     * Filled by getData from the response's "list" array, where the last element wins; empty until
     * then. After a fetch, user_pic holds the full URL, not the raw icon path.
     */
    String user_name = "", user_phone = "", user_pic = "", vouchers = "",
            balance = "", myInvitationCode = "", freeTicket = "", message = "";

    /**
     * Built in onCreate; an empty user_pic shows the placeholder drawable through
     * showImageForEmptyUri, which is how a signed-out state clears the avatar.
     */
    private DisplayImageOptions headerOptions;
    private SpringScrollV myScrollView;
    private View flag_line, flag_title;
    private RelativeLayout title_bar;
    private TextView title;
    /**
     * Created anew by each showSignUpDialog call; the what=3 handler case uses it, so a sign-in
     * must come from a dialog shown earlier.
     */
    private SignInDialog dialog_sign;

    /**
     * What codes for a profile reload result, kept apart from the 0, 2 and 3 used by the other
     * handler cases.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_ERROR = 13;

    /**
     * Code 122 comes from the profile and ticket screens opened in onClick; on RESULT_OK the
     * profile is reloaded under a loading dialog. The handler dismisses it. Results for other
     * codes, such as 1 from login and 2 from setup, match no case and are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 122:
                if (resultCode == Activity.RESULT_OK) {
                    LogCatUtil.e("onActivityResult", "running");
                    ToastUtil.showDialog(getActivity(), "",
                            R.layout.mydialog_network_load);
                    // runnable_re does not dismiss the dialog itself, so it stays up until the
                    // handler gets the result message.
                    new Thread(runnable_re).start();
                }
                break;
            case 123:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.showDialog(getActivity(), "",
                            R.layout.mydialog_network_load);
                    // runnable dismisses the dialog as soon as it starts, so here the loading
                    // dialog is only briefly visible before the fetch.
                    new Thread(runnable).start();

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read from shared data on every click, so a login or logout done elsewhere takes effect
        // without recreating the fragment.
        boolean sign = false;
        sign = GetSharedData.GetData(mParent, "sign", false);
        if (sign) {
            switch (v.getId()) {
                case R.id.llayout_login:
                    startActivityForResult(new Intent(mParent,
                            Gerenxinxi.class), 122);
                    break;
                case R.id.llayout_freeTicket:
                    Intent intent = new Intent(mParent, My_VoucherActivity.class);
                    intent.putExtra("State", "no");
                    // Opened for a result under 122, so coming back with RESULT_OK reloads the
                    // counts shown in the header.
                    startActivityForResult(intent, 122);
                    break;
                case R.id.llayout_vouchers:
                    startActivityForResult(new Intent(mParent, My_freeTicketActivity.class), 122);
                    break;
                case R.id.llayout_balance:
                    startActivity(new Intent(mParent, HomeTicketQueryNewActivity.class));
                    break;
            }
        } else {
            // Every tap while signed out lands here; the extra marks the caller for the login
            // screen, and its result code 1 is not handled in onActivityResult.
            Intent intent = new Intent(mParent, User_LoginActivity.class);
            intent.putExtra("xiadan", "zhongxin");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RGB_565 halves bitmap memory against ARGB_8888. The same placeholder covers loading,
        // empty and failed URLs, and RoundedBitmapDisplayer(90) rounds the avatar corners.
        headerOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.touxiangnull)
                .showImageForEmptyUri(R.drawable.touxiangnull)
                .showImageOnFail(R.drawable.touxiangnull)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(90)).build();
        mAdapter = new PersonPageBtnAdapter(mParent);

        // The same receiver is registered three times, once per action; the single
        // unregisterReceiver in onDestroy removes all three filters. A registration failure is
        // only logged.
        try {
            mParent.registerReceiver(refreshReceiver0, new IntentFilter(
                    "com.zallero.yangchedou.personal_refresh"));
            mParent.registerReceiver(refreshReceiver0, new IntentFilter(
                    "com.zallero.yangchedou.token_refresh"));
            mParent.registerReceiver(refreshReceiver0, new IntentFilter(
                    "com.zallero.yangchedou.home_refresh"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, binds the view fields, and fills the header through handle_data from
     * whatever the profile fields hold at that moment. Listeners are attached afterwards, so no
     * click reaches a view that is not yet bound.
     */
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my);
        civ_portrait = (ImageView) ViewUtils
                .findViewById(inflate, R.id.civ_portrait);
        tv_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_name);
        tv_integral = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_integral);
        tv_vouchers = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_vouchers);
        tv_balance = (TextView) ViewUtils.findViewById(inflate, R.id.tv_balance);
        tv_not_login = (TextView) ViewUtils.findViewById(inflate,
                R.id.tv_not_login);
        gridview = (MyGridView) ViewUtils.findViewById(inflate, R.id.gridview);
        myScrollView = (SpringScrollV) ViewUtils.findViewById(inflate,
                R.id.myScrollView);
        flag_line = ViewUtils.findViewById(inflate,
                R.id.flag_line);
        flag_title = ViewUtils
                .findViewById(inflate, R.id.flag_title);
        title = (TextView) ViewUtils.findViewById(inflate, R.id.title);
        title_bar = (RelativeLayout) ViewUtils.findViewById(inflate, R.id.title_bar);
        llayout_login = (LinearLayout) ViewUtils.findViewById(inflate,
                R.id.llayout_login);
        llayout_freeTicket = (LinearLayout) ViewUtils.findViewById(inflate,
                R.id.llayout_freeTicket);
        llayout_vouchers = (LinearLayout) ViewUtils.findViewById(inflate,
                R.id.llayout_vouchers);
        llayout_balance = (LinearLayout) ViewUtils.findViewById(inflate,
                R.id.llayout_balance);

        gridview.setAdapter(mAdapter);
        handle_data();
        llayout_freeTicket.setOnClickListener(this);
        llayout_vouchers.setOnClickListener(this);
        llayout_balance.setOnClickListener(this);
        llayout_login.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
        this.myScrollView.setOnScrollListener(this);
        return inflate;
    }

    /**
     * Each time the page returns, it scrolls back to the top and hides the title, matching the
     * state onScroll sets at the top of the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        if (myScrollView != null) {
            myScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Positions 0 to 15 are handled, and 7 and 8 open the same insurance screen; any higher
     * position does nothing. Signed-out users are sent to login as in onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        boolean sign = GetSharedData.GetData(mParent, "sign", false);
        if (sign) {
            Intent intent;
            switch (position) {
                case 0:
                    // The car list is fetched off the UI thread and posted as what=0. No loading
                    // dialog is shown here, and the handler's dismiss at entry has nothing to
                    // close.
                    ThreadPoolManager.getInstance().addTask(
                            new Runnable() {

                                @Override
                                public void run() {
                                    String json = null;
                                    MY_Model model = new MY_Model(
                                            getActivity());
                                    json = model.MY0091();
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = json;
                                    handler.sendMessage(message);
                                }
                            });
                    break;

                case 1:
                    startActivity(new Intent(mParent, MaintainRecordActivity.class));
                    MyUtil.getIntance().ActivityStartAmni(getActivity());
                    break;
                case 2:
                    startActivity(new Intent(mParent, My_ServicePlanActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(mParent, OpenWebTui.class));
                    break;
                case 4:
                    // Opened under request code 2, which onActivityResult does not handle, so
                    // nothing is reloaded when setup returns.
                    startActivityForResult(new Intent(mParent,
                            My_SetupActivity.class), 2);
                    break;
                case 5:
                    startActivity(new Intent(mParent, My_collectActivity.class));
                    break;
                case 6:
                    intent = new Intent(mParent,
                            My_Invite_Friends.class);
                    // Passes the code from the last successful getData; it is an empty string if
                    // no fetch has filled it yet.
                    intent.putExtra("myInvitationCode", myInvitationCode);
                    startActivity(intent);
                    break;
                case 7:
                    InsuranceActivity.Companion.startActivity(mParent);
                    break;
                case 8:
                    InsuranceActivity.Companion.startActivity(mParent);
                    break;
                case 9:
                    startActivity(new Intent(mParent,
                            My_Maintain_PhotoActivity.class));
                    break;
                case 10:
                    startActivity(new Intent(mParent,
                            OrderRecordActivity.class));
                    break;
                case 11:
                    startActivity(new Intent(mParent,
                            My_BigCustomerActivity.class));
                    break;
                case 12:
                    startActivity(new Intent(mParent,
                            OpenWebHouDong.class));
                    break;
                case 13:

                    // Shows a wait dialog and fetches the sign-in history; the handler then builds
                    // the sign-in dialog from the what=2 result.
                    getSignInfo();

                    break;
                case 14:
                    startActivity(new Intent(mParent,
                            My_laxinActivity.class));
                    break;
                case 15:
                    startActivity(new Intent(mParent,
                            MyJianCheActivity.class));
                    break;

            }
        } else {
            Intent intent = new Intent(mParent, User_LoginActivity.class);
            intent.putExtra("xiadan", "zhongxin");
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Replaced wholesale on each what=0 result before choosing between the car list screen and the
     * car setup screen.
     */
    private List<Carinfo> list_car = new ArrayList<Carinfo>();
    /**
     * Set from the what=2 response and appended to by each successful what=3 sign-in; the same
     * list object is handed to the sign-in dialog.
     */
    private List<xl_HP014.SigninListBean> list_signin = new ArrayList<xl_HP014.SigninListBean>();
    /**
     * Every message first dismisses the shared loading dialog, so each worker result, success or
     * failure, closes whatever dialog its request opened.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case HANDLE_TYPE:
                    handle_data();
                    break;
                case HANDLE_ERROR:
                    // message is the field getData read from the response, so the server's text is
                    // appended to the failure toast.
                    Toast.makeText(mParent, "网络获取失败\n" + message,
                            Toast.LENGTH_SHORT).show();

                    break;
                // A missing "success", "message" or "carList" key throws JSONException, which is
                // only logged, so nothing opens. Parsed cars replace the earlier list_car.
                case 0:
                    Boolean status = false;
                    // A null obj means MY0091 returned nothing; a toast is shown and no screen
                    // opens.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        return;
                    }
                    String json = msg.obj.toString();
                    try {
                        JSONObject obj = new JSONObject(json);
                        status = obj.getBoolean("success");
                        String message = obj.getString("message");
                        String array1 = obj.getString("carList");
                        Gson gson = new Gson();
                        List<Carinfo> list1 = gson.fromJson(array1,
                                new TypeToken<List<Carinfo>>() {
                                }.getType());
                        list_car.clear();
                        for (Carinfo car : list1) {
                            list_car.add(car);
                        }
                        // With a non-empty car list, the list screen opens; with an empty one, the
                        // car setup screen opens. Both get coco, which no code in this file
                        // reassigns from "0".
                        if (status) {
                            Intent intent;
                            if (list_car.size() > 0) {
                                intent = new Intent(getActivity(),
                                        MyCarListActivity.class);
                                intent.putExtra("coco", coco);
                            } else {
                                intent = new Intent(getActivity(),
                                        My_Car_ResetActivity.class);
                                intent.putExtra("coco", coco);
                            }
                            startActivity(intent);
                            MyUtil.getIntance().ActivityStartAmni(getActivity());
                        } else {
                            ToastUtil.showShortToast(getContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.dismissDialog();
                    // A null or empty response is reported as a failed request before any parsing.
                    String str = (msg.obj == null) ? null : msg.obj.toString();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        return;
                    }

                    xl_HP014 hp014 = JsonUtil.json2T(str, xl_HP014.class);
                    if (!hp014.isSuccess()) {
                        ToastUtil.showShortToast(getActivity(),
                                hp014.getMessage());
                        return;
                    }
                    list_signin = hp014.getSigninList();
                    // The streak comes from the first entry, while total is the list size. For
                    // example, three entries whose first has continuous 2 give a dialog with total
                    // 3 and continuous 2; an empty or null list gives 0 and 0.
                    int continuous = 0;
                    continuous = (list_signin != null)
                            && (list_signin.size() > 0) ? list_signin
                            .get(0).getContinuous() : continuous;
                    showSignUpDialog(hp014.getMemo(),
                            list_signin != null ? list_signin.size() : 0, continuous);
                    break;

                case 3:
                    ToastUtil.dismissDialog();
                    // Reuses str from case 2; case 3 handles the result of the sign-in action
                    // started from the dialog.
                    str = (msg.obj == null) ? null : msg.obj.toString();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showShortToast(getActivity(), "请求失败");
                        return;
                    }

                    xl_HP015 hp015 = JsonUtil.json2T(str, xl_HP015.class);
                    // On failure the dialog is closed before the server message is shown.
                    if (!hp015.isSuccess()) {
                        dialog_sign.dismiss();
                        ToastUtil.showShortToast(getActivity(),
                                hp015.getMessage());
                        return;
                    }
                    // A local entry for today is built from the server's continuous and total
                    // counts and the current device time. It is appended so the dialog shows the
                    // new sign-in without fetching the history again.
                    xl_HP014.SigninListBean today_signin = new xl_HP014.SigninListBean();
                    today_signin.setContinuous(hp015.getContinuous());
                    today_signin.setDate(new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(Calendar
                            .getInstance().getTime()));
                    today_signin.setTotal(hp015.getTotal());
                    // list_signin can be null when the history response had no list; a fresh list
                    // keeps the append from throwing.
                    if (list_signin == null) {
                        list_signin = new ArrayList<xl_HP014.SigninListBean>();
                    }
                    list_signin.add(today_signin);
                    dialog_sign.setSiginInList(list_signin);
                    // The dialog is refreshed with the new list and then closed.
                    if (dialog_sign.isShowing()) {
                        dialog_sign.dismiss();
                    }
                    break;
            }

        }

    };

    /**
     * Each call replaces dialog_sign with a new dialog. Sign-in and close are wired after show(),
     * and both act on the field, which now points at this dialog.
     */
    private void showSignUpDialog(String memo, int total, int continuous) {
        dialog_sign = new SignInDialog(getContext(), list_signin, memo, total,
                continuous);
        dialog_sign.setSiginInList(list_signin);

        dialog_sign.show();
        dialog_sign.setSignInListener(new SignInDialog.SignInListener() {
            @Override
            public void SignIn() {
                signIn();
            }
        });
        dialog_sign.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_sign.dismiss();
            }
        });

    }

    /**
     * The wait dialog is posted to the UI thread, where it runs at once if the caller is already
     * there; the request then runs on the pool and returns as what=3.
     */
    private void signIn() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(getActivity(), "请稍候",
                        R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String str = new HP_Model(mParent).HP015();
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Same pattern as signIn, but the result comes back as what=2 and opens the sign-in dialog.
     */
    private void getSignInfo() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showDialog(getActivity(), "请稍候",
                        R.layout.mydialog_network_load);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String str = new HP_Model(mParent).HP014();
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * personal_refresh only resets scroll and title; token_refresh blanks the header into its
     * signed-out look; home_refresh reloads the profile, or clears it when the state extra is
     * "logout".
     */
    private BroadcastReceiver refreshReceiver0 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zallero.yangchedou.personal_refresh"
                    .equals(intent.getAction())) {
                if (myScrollView != null) {
                    myScrollView.smoothScrollTo(0, 0);
                }
                if (title != null) {
                    title.setVisibility(View.GONE);
                }
            } else if ("com.zallero.yangchedou.token_refresh".equals(intent
                    .getAction())) {
                LogCatUtil.e("personal", "token_fail");
                // Views do not exist before createSuccessView, so a token failure then leaves
                // nothing to reset.
                if (civ_portrait == null) {
                    return;
                }
                // Only the views change here; the profile string fields keep their last values
                // until the next fetch or handle_data.
                civ_portrait.setImageResource(R.drawable.touxiangnull);
                tv_not_login.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
                tv_integral.setText("优惠券0张");
                tv_vouchers.setText("代金券0张");
                tv_balance.setText("我的卡券");
            } else if ("com.zallero.yangchedou.home_refresh".equals(intent
                    .getAction())) {
                LogCatUtil.e("personal_fragment", "running");
                String login = intent.getStringExtra("state");
                // Any state other than "logout" reloads the profile through runnable without a
                // loading dialog.
                if (!login.equals("logout")) {
                    new Thread(runnable).start();
                } else {
                    tv_integral.setText("0");
                    tv_vouchers.setText("0");
                    tv_not_login.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.GONE);
                    user_pic = "";
                    ImageLoader.getInstance().displayImage(user_pic,
                            civ_portrait, headerOptions);
                }
            }
        }
    };
    /**
     * Differs from runnable_re only in dismissing the loading dialog before the fetch starts. Both
     * post HANDLE_TYPE or HANDLE_ERROR from the result of getData.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            ToastUtil.dismissDialog();
            success = getData();
            Message message = handler.obtainMessage();
            if (success) {
                message.what = HANDLE_TYPE;
            } else {
                message.what = HANDLE_ERROR;
            }
            handler.sendMessage(message);
        }
    };
    Runnable runnable_re = new Runnable() {
        public void run() {
            success = getData();
            Message message = handler.obtainMessage();
            if (success) {
                message.what = HANDLE_TYPE;
            } else {
                message.what = HANDLE_ERROR;
            }
            handler.sendMessage(message);
        }
    };

    /**
     * Passed as the "coco" extra to both car screens.
     */
    private String coco = "0";

    /**
     * Must run on the UI thread, since it touches views. When signed in, it shows the fetched name
     * and counts; otherwise it shows zeros and the not-logged-in label and clears the avatar URL.
     * The avatar is loaded last in both cases.
     */
    private void handle_data() {
        boolean sign = false;
        sign = GetSharedData.GetData(mParent, "sign", false);
        if (sign) {
            tv_name.setVisibility(View.VISIBLE);
            tv_not_login.setVisibility(View.GONE);
            tv_name.setText(user_name);
            tv_integral.setText("优惠券" + freeTicket + "张");
            tv_vouchers.setText("代金券" + vouchers + "张");
            tv_balance.setText("我的卡券");
        } else {
            tv_integral.setText("0");
            tv_vouchers.setText("0");
            tv_not_login.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            user_pic = "";
        }
        ImageLoader.getInstance()
                .displayImage(user_pic, civ_portrait, headerOptions);
    }

    /**
     * Runs on worker threads, since it does network I/O. An empty response returns false and
     * leaves every field untouched. A missing key throws JSONException, which returns false,
     * possibly after some fields were already overwritten. Otherwise it returns the server's
     * success flag.
     */
    private Boolean getData() {
        try {
            MY_Model model = new MY_Model(mParent);
            String json = model.MY001();
            LogCatUtil.e("MY001", "/" + json);
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            JSONObject obj = new JSONObject(json);
            message = obj.getString("message");
            success = obj.getBoolean("success");
            JSONArray array = obj.getJSONArray("list");
            // Each element overwrites the same fields, so with several entries only the last one's
            // values remain.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                user_name = object.getString("nick");
                user_phone = object.getString("phone");
                user_pic = object.getString("icon");
                freeTicket = object.getString("freeTicket");
                vouchers = object.getString("ticketcnt");
                balance = object.getString("balance");
                myInvitationCode = object.getString("myInvitationCode");
            }
            // The icon is re-read raw on every fetch before this prefix is added, so it is never
            // doubled. For example, "img/a.png" becomes http_path plus "img/a.png". isAdded guards
            // getString, which needs an attached fragment.
            if (array.length() > 0 && !TextUtils.isEmpty(user_pic) && isAdded())
                user_pic = getString(R.string.http_path) + user_pic;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    /**
     * Runs getData directly and turns its flag into the LoadingPager result: true gives SUCCESS,
     * and false gives ERROR.
     */
    @Override
    protected LoadingPager.LoadResult load() {
        success = getData();
        if (success) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }

    @Override
    public void onDestroy() {
        // A failure to unregister, such as a receiver that never registered, is only logged so
        // destruction continues.
        try {
            mParent.unregisterReceiver(refreshReceiver0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * getLocationInWindow fills window coordinates, and index 1 is y.
     */
    @Override
    public void onScroll(int l) {

        int[] location_line = new int[2];
        int[] location_title = new int[2];
        int[] location_label = new int[2];

        flag_line.getLocationInWindow(location_line);
        flag_title.getLocationInWindow(location_title);
        llayout_login.getLocationInWindow(location_label);

        int y = location_line[1];
        int y_title = location_title[1];
        int y_label = location_label[1];

        // The title bar stays hidden while the top of the login block is at or below the window
        // top, and it appears once the block scrolls above it, where y turns negative.
        if (y_label >= 0) {
            title_bar.setVisibility(View.GONE);
        } else {
            title_bar.setVisibility(View.VISIBLE);
        }
        // The title and solid colour appear once flag_line reaches or passes flag_title. For
        // example, a line at y 120 and a title at y 140 give 120 <= 140, so the title shows on a
        // solid background; at 160 the bar turns transparent.
        if (y <= y_title) {
            title.setVisibility(View.VISIBLE);
            title_bar.setBackgroundColor((getResources().getColor(R.color.bl)));
        } else {
            title.setVisibility(View.GONE);
            title_bar.setBackgroundColor((getResources().getColor(
                    R.color.bl_transparent)));
        }
    }
}
