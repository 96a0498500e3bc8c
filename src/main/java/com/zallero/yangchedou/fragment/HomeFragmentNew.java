/*
 * Builds and drives the app's home screen: a banner gallery, a scrolling marquee, two grids of
 * shortcut buttons, a city picker popup, and a recommended-store list that switches between wash
 * and upkeep stores. Network calls (AP001, HP014, HP015, FA029) run as ThreadPoolManager tasks.
 * They hand their reply strings to one Handler as Messages keyed by `what`, and the Handler
 * updates the shared lists, adapters and dialogs. The load step calls getData, which queues the
 * list refresh on the Handler and then asks for sign-in data, so campaign and sign-in dialogs
 * follow each home load. A broadcast receiver on the home_refresh action reacts to login, logout
 * and other-device login by re-requesting data, redrawing the marquee or clearing the session.
 */
package com.zallero.yangchedou.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.BusineDetailUpkeepActivity;
import com.zallero.yangchedou.BusineDetailWashCarActivity;
import com.zallero.yangchedou.Find_Coupon_maintain_BusinessActivity;
import com.zallero.yangchedou.Gallery_GetTicketActivity;
import com.zallero.yangchedou.Gallery_SpreadOrderActivity;
import com.zallero.yangchedou.HomeSale4SActivity;
import com.zallero.yangchedou.HomeTicketQueryNewActivity;
import com.zallero.yangchedou.HomeUpkeepActivity;
import com.zallero.yangchedou.HomeWashCarActivity;
import com.zallero.yangchedou.Home_Car_spraay_paint;
import com.zallero.yangchedou.Home_GalleryActivity;
import com.zallero.yangchedou.Home_Maintain_HelperActivity;
import com.zallero.yangchedou.Home_NianKa_Activity;
import com.zallero.yangchedou.Home_Query_TrafficViolations;
import com.zallero.yangchedou.Home_SearchActivity;
import com.zallero.yangchedou.ImagePagerActivity;
import com.zallero.yangchedou.My_CarActivity;
import com.zallero.yangchedou.My_Car_ResetActivity;
import com.zallero.yangchedou.My_VoucherActivity;
import com.zallero.yangchedou.My_YearCodeActivity;
import com.zallero.yangchedou.My_laxinActivity;
import com.zallero.yangchedou.OpenWeb;
import com.zallero.yangchedou.OpenWebR;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.ScanCodeActivity;
import com.zallero.yangchedou.adapter.HomePageBtnAdapter;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.MyGallery;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.BaiduLocation;
import com.zallero.yangchedou.common.CurrentAppOption;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.MarqueeView;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.HomeBean;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.entity.xl_HP014;
import com.zallero.yangchedou.entity.xl_HP015;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.AP_Model;
import com.zallero.yangchedou.model.AppVersionUpdata;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.nanchen.insurance.InsuranceActivity;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.view.MyGridView;
import com.zallero.yangchedou.view.SpringScrollV;
import com.zallero.yangchedou.weight.ActiveDialog;
import com.zallero.yangchedou.weight.SignInDialog;
import com.zallero.yangchedou.xl_activity.ActiveActivity;
import com.zallero.yangchedou.xl_activity.HolidayActivity;
import com.zallero.yangchedou.xl_activity.MyCarListActivity;
import com.zallero.yangchedou.xl_activity.XCHD6Activity;
import com.zallero.yangchedou.xl_activity.XCHD8Activity;
import com.zallero.yangchedou.xl_activity.mainTianComboActivity;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll, click, item-click and animation listener interfaces itself, so `this` is
 * passed as the listener for the grids, the header buttons, the popup's change button and the tab
 * animation.
 */
public class HomeFragmentNew extends BaseFragment implements SpringScrollV.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener,Animation.AnimationListener{
	/**
	 * Set true by the login broadcast; while it is true, load skips starting the version-check
	 * thread.
	 */
	private boolean flag;
	/**
	 * Message code the version-check runnable sends when an update is found; the Handler answers
	 * it with the upgrade dialog.
	 */
	private final int VERSION_STATE =21;
	private final int VERSION_STATE_ERROR=22;
	/**
	 * Set by the login broadcast so the next successful load re-runs the marquee (message 66);
	 * case 66 clears it again.
	 */
	private boolean refresh;
	/**
	 * Set by the logout broadcast so case 66 shows the login prompt even while the "sign"
	 * preference still reads true; case 66 resets it.
	 */
	private boolean isLogout;
	private SpringScrollV myScrollView;
	private Dialog dia;
	/**
	 * Image path taken from the AP001 reply; when it is non-empty, the HP014 reply also shows the
	 * new-registration image dialog.
	 */
	private String newRegistrationSongTicket;
	private View inflate;

	/**
	 * Caches the views of one recommended-store row so a recycled row skips findViewById; head_1
	 * to head_7 are badge rows whose visibility MyAdapter sets from the store's category and
	 * flags.
	 */
	private class ViewHolder {
		LinearLayout head_1;
		LinearLayout head_2;
		LinearLayout head_3;
		LinearLayout head_4;
		LinearLayout head_5;
		LinearLayout head_6;
		LinearLayout head_7;
		ImageView item_bphoto;
		TextView item_bname;
		TextView item_bdistance;
		TextView item_baddress;
	}

	private TextView wash_btn;
	private TextView upkeep_btn;

	/**
	 * Anchor view under which the city popup drops down.
	 */
	private RelativeLayout topline_h;

	/**
	 * The two circle images take turns: changeBtnBg hides both before starting the animation, and
	 * onAnimationEnd shows the one that matches the new tab state.
	 */
	private ImageView btn_circle_iv;
	private ImageView btn_circle_iv1;

	/**
	 * One animation shared by both circle images; its listener is this fragment, so onAnimationEnd
	 * runs whichever image was animated.
	 */
	private Animation animation;

	private TextView tv_mycar;

	/* 门店 */
	private MyListView mlv_item_List_find;// 推荐门店列表
	private MarqueeView marqueeView1;
	private MyGridView myGridView;// 4个按钮
	private MyGridView myGridView1;// 4个按钮

	/**
	 * Static, so every instance of this fragment shares it. The value "0" means the account has no
	 * car, and most entry points then route to My_Car_ResetActivity. It starts as "", which does
	 * not equal "0", so a signed-in user counts as having a car until a reply sets it.
	 */
	public static String carId = "";

	/**
	 * Ids that run parallel to the marquee texts; the marquee click parses info.get(position) as
	 * an int from 1 to 4 to choose a screen.
	 */
	private List<String> info;

//	handler异步用到的数据集合
	private ArrayList<HomeBean> marqueeList = new ArrayList<HomeBean>();
	/**
	 * Banner ads, which are the adList entries whose code equals "HP001"; ImageAdapter and the
	 * banner click both index this list.
	 */
	private ArrayList<HomeBean> galleryList = new ArrayList<HomeBean>();
	/**
	 * adList entries whose code is not "HP001"; toWebOrBusiness reads it when its type is not 0.
	 */
	private ArrayList<HomeBean> recommendList = new ArrayList<HomeBean>();
	/**
	 * The rows MyAdapter shows. changeBtnBg refills it from tuiwashList or tuimianList, and
	 * getData fills it with the wash list.
	 */
	private ArrayList<HomeBean> datalist = new ArrayList<HomeBean>();
	private ArrayList<HomeBean> tuimianList = new ArrayList<HomeBean>();
	private ArrayList<HomeBean> tuiwashList = new ArrayList<HomeBean>();
	/**
	 * Campaign pop-ups that showActiveDialog shows one after another; a non-empty list also sets
	 * the application's ShareMode to 1.
	 */
	private ArrayList<HomeBean> list_adred = new ArrayList<HomeBean>();

	private AppVersionUpdata appVersionUpdata=new AppVersionUpdata();
	private PackageManager packageManager;
	private LoginBean loginBean = null;
	private MyAdapter myAdapter;

	/**
	 * Never reassigned here, so the "coco" extra sent to the car screens is always "0".
	 */
	private String coco="0";

	/**
	 * Last success string read from an AP001 reply; getData returns it, and it keeps its previous
	 * value when the user is not logged in.
	 */
	private String success = "";
	private TextView mCurrentCity,mChange_tv;// 弹窗中的当前城市和切换按钮
	private LinearLayout mlayout_popup;// pop布局
	private GridView mGrid_area;// 城市的GridView
	private TextView tv_city;// 城市名称的显示
	private PopupWindow mPopupWin_area;// 城市的弹窗
	private TextView tv_scan, tv_search;//扫一扫和搜索
	private ActiveDialog dialog;
	/**
	 * Replaced by the HP014 sign-in list and extended by one local entry after each successful
	 * HP015 sign-in; the sign-in dialog is handed this same list.
	 */
	private List<xl_HP014.SigninListBean> list_signin = new ArrayList<>();
	private SignInDialog dialog_sign;

	/**
	 * Position i of name1 pairs with image1[i], and onItemClick's switch for myGridView uses the
	 * same positions, so all three must change together.
	 */
	private String[] name1 = { "洗车店", "保养店",  "小保养套餐", "4S店" };// 按钮
	private int[] image1 = { R.drawable.btn_wash, R.drawable.btn_upkeep,
			R.drawable.btn_taocan,R.drawable.btn_4s };

	/**
	 * Paired with image2 by position; onItemClick's myGridView1 switch relies on this order.
	 */
	private String[] name2 = { "喜马拉雅", "我的卡券", "违章查询","维修店" };// 按钮
	private int[] image2 = { R.drawable.btn_xmly, R.drawable.btn_ticket, R.drawable.btn_weizhang,R.drawable.btn_paint };

	private ImageAdapter imageAdapter;
	private MyGallery banner_gallery;
	/**
	 * Only the city-change reply (case 1) sets these, each to true when the matching *_click value
	 * is 0; the badge clicks in MyAdapter read them.
	 */
	private boolean ishead_1 = false;
	private boolean ishead_2 = false;
	private boolean ishead_3 = false;
	private boolean ishead_4 = false;
	private boolean ishead_5 = false;

	/**
	 * Which store tab is active. changeBtnBg animates only when a click really switches tabs, and
	 * onAnimationEnd picks the visible circle from btnLeftState.
	 */
	private boolean btnLeftState = true;
	private boolean btnRightState = false;//	按钮的状态（默认为左边）

	/* 百度地图 */
	private BaiduLocation mLocation = null;// 定位类
	private ImageDownloader mDownloader;

	/**
	 * Index into list_adred of the campaign dialog to show next; showNext stays false while one is
	 * open, so only one shows at a time.
	 */
	private int activeNo = 0;
	private boolean showNext = true;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment. Messages
	 * from pool threads are handled there: 1 city data, 2 sign-in info, 3 sign-in result, 4 ticket
	 * claim, 27 wash-car routing, 66 and 77 marquee text, 99 forced logout, and VERSION_STATE for
	 * upgrades.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case VERSION_STATE:
					// A home page left before the reply came shows no dialog: its window is gone.
					if (getActivity() == null || getActivity().isFinishing()) {
						break;
					}
					// With getMusted() equal to 1, either button finishes the host activity after
					// the choice, so the app cannot be used without updating; otherwise only "确定"
					// opens the download path in a viewer.
					new  AlertDialog.Builder(getActivity()).setTitle("软件升级").setMessage(appVersionUpdata.getMessage()).setIcon(R.drawable.icon_yangchedou).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Uri uri=Uri.parse(appVersionUpdata.getAppPath());
							Intent intent =new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent);
							if(appVersionUpdata.getMusted()==1){
								getActivity().finish();
							}
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which){
							if(appVersionUpdata.getMusted()==1){
								getActivity().finish();
							}else{
								return;
							}
						}
					}).create().show();
					break;
				// Reply to requestData after a city change; the wait dialog from requestData is
				// dismissed first, then a null or empty reply only shows a failure toast.
				case 1:	// 切换城市后的首页数据
					ToastUtil.dismissDialog();
					if (msg.obj == null) {
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					String result = msg.obj.toString();
					LogCatUtil.e("HP001","/"+result);
					if(TextUtils.isEmpty(result)){
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					HomeBean bean = JsonUtil.json2T(result, HomeBean.class);
					if(bean.getSuccess().equals("true")){
						carId=bean.getCarId();
						SaveSharedData.SaveData(getContext(), "mycar", carId);

						// A click value of 0 turns the flag on; for example,
						// getCanpurchase_click() of 0 lets head_1 open the store detail, while any
						// other value makes it show the already-used toast.
						ishead_1 = bean.getCanpurchase_click() == 0;
						ishead_2 = bean.getInsurerWash_click() == 0;
						ishead_3 = bean.getCardWash_click() == 0;
						ishead_4 = bean.getInsurermain_click() == 0;
						ishead_5 = bean.getCanmaintain_click() == 0;
						// An empty city list in the reply keeps the previous cities, so the popup
						// is never emptied by this path.
						if (bean.getCityList().size()>0){
							citylist.clear();
							citylist.addAll(bean.getCityList());
						}

						tuimianList.clear();
						tuiwashList.clear();
						tuimianList.addAll(bean.getTuimianList());
						tuiwashList.addAll(bean.getTuiwashList());
						// Type 2 refills datalist from the new wash list and highlights the wash
						// button without changing btnLeftState or btnRightState, and it notifies
						// myAdapter.
						changeBtnBg(2);
						// The marquee is rebuilt only when the account has a car; ids go to info
						// and texts to the view, index for index.
						if(!bean.getCarId().equals("0")){
							marqueeList.clear();
							marqueeList.addAll(bean.getList1());
							info = new ArrayList<String>();
							ArrayList<String> list =new ArrayList<String>();
							for (int i = 0; i < marqueeList.size(); i++) {
								info.add(marqueeList.get(i).getId());
								list.add(marqueeList.get(i).getStrname());
							}
							if(marqueeView1!=null){
								marqueeView1.startWithList(list);
							}

						}
						int size = bean.getAdList().size();
						galleryList.clear();
						recommendList.clear();
						for (int i = 0; i < size; i++) {
							if (bean.getAdList().get(i).getCode().equals("HP001")) {
								galleryList.add(bean.getAdList().get(i));
							} else {
								recommendList.add(bean.getAdList().get(i));
							}
						}
						// Only the banner adapter is notified here; the store list was already
						// notified inside changeBtnBg.
						imageAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showShortToast(mParent, bean.getMessage());
					}
					break;
				// HP014 reply from getSignInfo. A failed reply only shows its message; otherwise
				// the campaign dialogs start and, if needed, the sign-in dialog.
				case 2:
					ToastUtil.dismissDialog();
					if (msg.obj == null) {
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					result = msg.obj.toString();
					if(TextUtils.isEmpty(result)){
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					xl_HP014 hp = JsonUtil.json2T(result, xl_HP014.class);
					if (!hp.isSuccess()) {
						ToastUtil.showShortToast(getActivity(), hp.getMessage());
						return;
					}
						// The list object is replaced, and the sign-in dialog and case 3 then work
						// on this new list.
						list_signin = hp.getSigninList();
//						综合弹窗展示
						showActiveDialog();
//						用户签到展示
						if (hp!=null&&hp.getTodayIsSingin()!=null) {
							// When today's status is not "已签到", the dialog is opened with the list
							// size as total and the first entry's continuous count; with 3 entries
							// whose first has continuous 2, that is showSignUpDialog(memo, 3, 2),
							// and an empty list gives (memo, 0, 0).
							if (!hp.getTodayIsSingin().equals("已签到")) {
								int continuous =0;
								if (hp.getSigninList().size()>0){
									continuous = hp.getSigninList().get(0).getContinuous();
								}
								showSignUpDialog(hp.getMemo(),hp.getSigninList().size(),continuous);
							}
							// The registration-ticket image shows only from this branch, that is,
							// when HP014 succeeded and reported a today status.
							if (!TextUtils.isEmpty(newRegistrationSongTicket)){
								shownewRegistrationSongTicket();
							}
						}else{
							return;
						}

					break;
				// HP015 reply from signIn. dialog_sign is created only in showSignUpDialog, so
				// this case assumes that dialog opened the request.
				case 3:
					ToastUtil.dismissDialog();
					if (msg.obj == null) {
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					result = msg.obj.toString();
					if(TextUtils.isEmpty(result)){
						ToastUtil.showShortToast(getActivity(), "请求失败");
						return;
					}
					Gson gson1 = new Gson();
					xl_HP015 hp15 = gson1.fromJson(result, new TypeToken<xl_HP015>() {
					}.getType());
					dialog_sign.dismiss();
					ToastUtil.showShortToast(getActivity(), hp15.getMessage());
					if (!hp15.isSuccess()) {
						return;
					}
					// On success, a non-empty ticket name gets a congratulation dialog; then a
					// local entry with the reply's totals and the current time is appended so the
					// dialog's list and counters match the new sign-in.
					if (hp15 != null && hp15.getTicketName() != null) {
						if (!hp15.getTicketName().equals("")) {
							AlertDialog alertDialog1 = new AlertDialog.Builder(getContext())
									.setTitle("温馨提示")
									.setMessage("恭喜您获得" + hp15.getTicketName())
									.setIcon(R.drawable.icon_yangchedou)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create();
							alertDialog1.show();
						}
						xl_HP014.SigninListBean bean1 = new xl_HP014.SigninListBean();
						bean1.setContinuous(hp15.getContinuous());
						// The time is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default
						// zone, the same shape the list entries are given to the dialog in.
						bean1.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
						bean1.setTotal(hp15.getTotal());
						list_signin.add(bean1);
						dialog_sign.setSiginInList(list_signin);
						dialog_sign.setTotal(hp15.getTotal());
						dialog_sign.setContinuous(hp15.getContinuous());

						if (dialog_sign.isShowing()){
							dialog_sign.dismiss();
						}
					}else{
						return;
					}
					break;
				// FA029 reply from getTicket. On success the message is toasted and OpenWeb is
				// opened; on failure only the message is shown; a JSON error is just logged.
				case 4:
					ToastUtil.dismissDialog();
					String response =msg.obj==null?null:msg.obj.toString();
					if (response==null||response.equals("")){
						break;
					}
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getBoolean("success")){
							ToastUtil.showShortToast(getActivity(),jsonObject.getString("message"));
							Intent intent =new  Intent();
							intent.setClass(getActivity(), OpenWeb.class);
							startActivity(intent);
							MyUtil.getIntance().ActivityStartAmni(getActivity());
						}else{
							ToastUtil.showShortToast(getActivity(),jsonObject.getString("message"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Sent by washCar(27) after getData has run on the pool thread, so carId here
				// reflects the latest reply. Signed in with a car goes to the wash screen, signed
				// in without one goes to car setup, and otherwise to login.
				case 27:
					Intent service = null;
					if (GetSharedData.GetData(getActivity(),"sign",false)){
						if (!carId.equals("0")) {
							service = new Intent(getActivity(), HomeWashCarActivity.class);
						} else {
							service = new Intent(getActivity(), My_Car_ResetActivity.class);
							service.putExtra("coco", coco);
						}
					}else{
						service = new Intent(getActivity(), User_LoginActivity.class);
					}
					startActivity(service);
					break;
				// Sent after the view is built and after a login refresh. Signed in and not
				// logging out shows either the add-car prompt or the server's marquee items;
				// otherwise it shows the login prompt.
				case 66://--------------------------首页跑马灯展示
					LogCatUtil.e("Handler","66");
					if (GetSharedData.GetData(getActivity(),"sign", false) && !isLogout) {
						if (carId.equals("0")) {
							ArrayList<String> list =new ArrayList<String>();
							list.add("点击填写您的车辆信息");
							marqueeView1.startWithList(list);
						} else {
							info = new ArrayList<String>();
							ArrayList<String> list =new ArrayList<String>();
							for (int i = 0; i < marqueeList.size(); i++) {
								info.add(marqueeList.get(i).getId());
								list.add(marqueeList.get(i).getStrname());
							}
							marqueeView1.startWithList(list);
						}
					} else {
						ArrayList<String> list =new ArrayList<String>();
						list.add("登录/注册");
						marqueeView1.startWithList(list);
					}
					isLogout = false;
					refresh = false;
					break;
				// Sent by getData when AP001 returns nothing, so the marquee still shows two fixed
				// entries.
				case 77:
					ArrayList<String> list =new ArrayList<String>();
					list.add("洗车年卡商户详情");
					list.add("15元特价洗车");
					if(marqueeView1!=null){
						marqueeView1.startWithList(list);
					}
					break;
				// Handles login from another device. It clears the stored car, registerId and
				// session id and the session and application state, then broadcasts logout (which
				// this fragment's own receiver also gets as message 66), closes every activity and
				// opens the login screen.
				case 99:
					SaveSharedData.RemoveData(mParent, "mycar");
					SaveSharedData.RemoveData(mParent, "registerId");
					SaveSharedData.RemoveData(mParent, "sessionid");
					AndroidSessionUtils.clear();
					YangchedouApplication.getInstance().clear();
					Intent intent = new Intent("com.zallero.yangchedou.home_refresh");
					intent.putExtra("state", "logout");
					mParent.sendBroadcast(intent);

					YangchedouApplication.getInstance().exitAllActivity();
					startActivity(new Intent(mParent, User_LoginActivity.class));

				break;
			}
		}
	};

	/**
	 * Runs on a plain Thread started by load; getUpdataData decides whether an update exists, and
	 * the result reaches the Handler as VERSION_STATE or VERSION_STATE_ERROR.
	 */
	Runnable runnable_updata=new Runnable() {
		@Override
		public void run() {
			boolean isupdata=appVersionUpdata.getUpdataData(getActivity().getApplicationContext());
			Message msg =handler.obtainMessage();
			if(isupdata){
				msg.what =VERSION_STATE;
			}else{
				msg.what =VERSION_STATE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. Its "state" extra chooses the path:
	 * logout redraws the marquee, login sets refresh and flag and re-requests the current city,
	 * and other_login forces the session clear of message 99.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zallero.yangchedou.home_refresh".equals(intent.getAction())) {
				String state = intent.getStringExtra("state");
				if (state.equals("logout")) {
					isLogout = true;
					Message msg = new Message();
					msg.what = 66;
					handler.sendMessage(msg);
				} else if (state.equals("login")) {
					refresh = true;
					flag=true;
					requestData(YangchedouApplication.getInstance().currentCityName);
				} else if (state.equals("other_login")) {
					ToastUtil.showShortToast(getActivity(), "帐号在其他设备登录");
					Message msg = new Message();
					msg.what = 99;
					handler.sendMessage(msg);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failed registration is only logged, and this fragment then hears none of the
			// home_refresh broadcasts.
			mParent.registerReceiver(refreshReceiver, new IntentFilter("com.zallero.yangchedou.home_refresh"));
		} catch (Exception e) {
			e.printStackTrace();
		}


		packageManager=getActivity().getPackageManager();
	}
	
	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_page);

		myScrollView = ViewUtils.findViewById(inflate, R.id.myScrollView);
		marqueeView1 =ViewUtils.findViewById(inflate, R.id.marqueeView1);
		tv_scan = ViewUtils.findViewById(inflate, R.id.tv_scan);
		tv_search = ViewUtils.findViewById(inflate, R.id.tv_search);
		tv_mycar = ViewUtils.findViewById(inflate, R.id.tv_mycar);
		tv_city = ViewUtils.findViewById(inflate, R.id.tv_city);
		topline_h = ViewUtils.findViewById(inflate,R.id.topline_h);
		btn_circle_iv = ViewUtils.findViewById(inflate,R.id.btn_circle_iv);
		btn_circle_iv1 = ViewUtils.findViewById(inflate,R.id.btn_circle_iv1);
		wash_btn = ViewUtils.findViewById(inflate, R.id.wash_btn);
		upkeep_btn = ViewUtils.findViewById(inflate, R.id.upkeep_btn);

		// A linear interpolator keeps the circle animation at even speed; the listener is this
		// fragment.
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_circle_btn);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setAnimationListener(this);

		mlv_item_List_find = ViewUtils.findViewById(inflate, R.id.mlv_item_List_find);
		myGridView = ViewUtils.findViewById(inflate, R.id.myGridView);// 4个按钮
		myGridView1 = ViewUtils.findViewById(inflate, R.id.myGridView1);// 4个按钮
		banner_gallery = ViewUtils.findViewById(inflate, R.id.banner_gallery);// 轮播图

		myScrollView.setOnScrollListener(this);

		myGridView.setAdapter(new HomePageBtnAdapter(getActivity(), name1, image1));// 数据

		myGridView1.setAdapter(new HomePageBtnAdapter(getActivity(), name2, image2));
		myGridView1.setOnItemClickListener(this);// 点击事件
		myGridView.setOnItemClickListener(this);
		// The marquee click needs the "sign" preference. Without a car it opens My_CarActivity;
		// with one, the id at info[position] picks the screen. For example, info ["2","3"] with
		// position 1 parses 3 and opens the voucher list for result 122, while id 2 goes through
		// washCar(27).
		marqueeView1.setOnItemClickListener(new MarqueeView.OnItemClickListeners() {
			@Override
			public void onItemClick(int position,TextView text) {
				if(GetSharedData.GetData(getActivity(),"sign", false)){
					if (carId.equals("0")) {
						Intent intent = new Intent(getActivity(), My_CarActivity.class);
						intent.putExtra("coco", coco);
						startActivity(intent);
					} else {
						if (Integer.parseInt(info.get(position)) == 1) {
							Intent intent = new Intent(getActivity(), Home_NianKa_Activity.class);
							startActivity(intent);
						}
						if (Integer.parseInt(info.get(position)) == 2) {
							LogCatUtil.e("marqueeView1.setOnItemClick","running");
							washCar(27);
						}
						if (Integer.parseInt(info.get(position)) == 3) {
							Intent intent = new Intent(getActivity(), My_VoucherActivity.class);
							intent.putExtra("State", "no");
							startActivityForResult(intent, 122);
						}
						if (Integer.parseInt(info.get(position)) == 4) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), Gallery_SpreadOrderActivity.class);
							startActivity(intent);
						}
					}
				}else{
					Intent intent = new Intent(getActivity(), User_LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		tv_city.setText(YangchedouApplication.getInstance().currentCityName);
		tv_search.setOnClickListener(this);
		tv_mycar.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		upkeep_btn.setOnClickListener(this);
		wash_btn.setOnClickListener(this);

		// The camera permission is checked first; if it is missing, the request is made here and
		// onRequestPermissionsResult repeats the same login and car routing once it is granted.
		tv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!onTestPermission()) {
					return;
				}
				Intent service = null;
				if (GetSharedData.GetData(getActivity(), "sign", false)) {
					if (carId.equals("0")) {
						service = new Intent(getActivity(), My_Car_ResetActivity.class);
						service.putExtra("coco", coco);
					} else {
						service = new Intent(getActivity(), ScanCodeActivity.class);
					}
				} else {
					service = new Intent(getActivity(), User_LoginActivity.class);
				}
				startActivity(service);
			}
		});
		
		// 首页门店介绍
		mlv_item_List_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(isLogin()){
					if (datalist.get(position).getCategory().contains("洗车")) {
						startActivity(new Intent(getActivity(), BusineDetailWashCarActivity.class).putExtra("businessId",Long.parseLong(datalist.get(position).getId())));
					} else {
						startActivity(new Intent(getActivity(), BusineDetailUpkeepActivity.class).putExtra("businessId",Long.parseLong(datalist.get(position).getId())));
					}
				}
			}
		});
		
		setGallery();// 设置轮播图
		myAdapter = new MyAdapter();
		mlv_item_List_find.setAdapter(myAdapter);
		washCar(66);// 首页跑马灯展示
		return inflate;
	}

	/**
	 * From API 23, permissions are granted at run time. This returns false after firing the
	 * request so the caller stops; older platforms grant at install, so it returns true.
	 */
	private boolean onTestPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(), new String[]{
						Manifest.permission.CAMERA
				}, REQUEST_CODE_ASK_TAKEPHOTO);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same check for coarse location, using request code 61, which onRequestPermissionsResult
	 * matches to start location.
	 */
	private boolean onTestPermissionLoc() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(), new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, 61);
				return false;
			}
		}
		return true;
	}

	/**
	 * Request code for the camera permission, matched in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_TAKEPHOTO = 121;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_TAKEPHOTO:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent service = null;
					if (GetSharedData.GetData(getActivity(), "sign", false)) {
						if (carId.equals("0")) {
							service = new Intent(getActivity(), My_Car_ResetActivity.class);
							service.putExtra("coco", coco);
						} else {
							service = new Intent(getActivity(), ScanCodeActivity.class);
						}
					} else {
						service = new Intent(getActivity(), User_LoginActivity.class);
					}
					startActivity(service);
				} else {
					ToastUtil.showLongToast(getActivity(), "请在手机设置中，开启此应用的拍照权限");
				}
				break;
			case 61:
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.showShortToast(getActivity(), "请在手机设置中，开启此应用的定位权限");
				} else {
					mLocation = new BaiduLocation(getActivity());
					boolean b = mLocation.start();
					if (!b) {
						mLocation.start();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected LoadingPager.LoadResult load() {


		if(!flag){
			Log.i("xl","检查更新");
			new Thread(runnable_updata).start();		
		}
		
		success = getData();
		if (success.equals("true")) {
			if(refresh){
				washCar(66);
			}
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.SUCCESS;
		}
	}
	/**
	 * Shows the new-registration image loaded by Picasso from http_path plus the stored path,
	 * centred and cancelable by an outside touch; tapping the image closes it and opens the
	 * voucher list.
	 */
	private void shownewRegistrationSongTicket() {// 新用户注册送券弹框
		dia = new Dialog(getContext(), R.style.ActiveDialog);
		dia.setContentView(R.layout.dialog_image);
		ImageView image = (ImageView) dia.findViewById(R.id.image);
		Picasso.with(getContext())
				.load(getString(R.string.http_path) + newRegistrationSongTicket)
				.placeholder(R.drawable.no_pic)
				.into(image);

		dia.setCanceledOnTouchOutside(true);
		//获取到窗体的属性集
		WindowManager.LayoutParams attributes = dia.getWindow()
				.getAttributes();
		//设置dialog的位置在窗体中央
		attributes.gravity = Gravity.CENTER;
		//更新dialog
		dia.onWindowAttributesChanged(attributes);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				Intent intent = new Intent(getActivity(), My_VoucherActivity.class);
				intent.putExtra("State", "no");
				startActivity(intent);
			}
		});
		dia.show();
	}

	/**
	 * Queues a pool task that only sends message num, so the real work runs in the Handler. For 27
	 * it first runs getData on the pool thread to refresh carId before routing.
	 */
	private void washCar(final int num) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				if(num == 27){
					getData();
				}
				Message msg = new Message();
				msg.what = num;
				handler.sendMessage(msg);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(isLogin()){
			if (parent.getId() == R.id.myGridView) {
				switch (position) {
					case 0:// 我的智车-洗车
						startActivity(new Intent(getActivity(),HomeWashCarActivity.class));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 1:// 保养门店
						startActivity(new Intent(getActivity(),HomeUpkeepActivity.class));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 2:// 小保养套餐
						startActivity(new Intent(getActivity(),OpenWeb.class));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 3:// 4S店
						startActivity(new Intent(getActivity(),HomeSale4SActivity.class));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					default:
						break;
				}
			} else if (parent.getId() == R.id.myGridView1) {
				switch (position) {
					case 0:// 听故事
						startActivity(new Intent(getActivity(),Home_Query_TrafficViolations.class).putExtra("from","ting"));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 1:// 我的卡券
						startActivity(new Intent(getActivity(),HomeTicketQueryNewActivity.class).putExtra("TYPE","XC"));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 2:// 违章查询
						startActivity(new Intent(getActivity(),Home_Query_TrafficViolations.class).putExtra("from","weizhang"));
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						break;
					case 3:// 汽车维修店
						MyUtil.getIntance().ActivityStartAmni(getActivity());
						startActivity(new Intent(getActivity(),Home_Car_spraay_paint.class));
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void onScroll(int Y) {
	}

	@Override
	public void onStop() {
		if (mLocation != null) {
			mLocation.stop();
		}
		super.onStop();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(!btnLeftState){
			btn_circle_iv1.setVisibility(View.VISIBLE);
			btn_circle_iv.setVisibility(View.GONE);
		}else{
			btn_circle_iv1.setVisibility(View.GONE);
			btn_circle_iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Three checks must pass: a session login bean, the "sign" preference, and a non-empty token.
	 * Failing them opens the login screen. A missing car, meaning a bean carId that is null or
	 * empty or a static carId of "0", opens car setup. In both cases it returns false, so callers
	 * only test the result. getData also passes through here, so loading while logged out opens
	 * the login screen.
	 */
	private boolean isLogin() {
		loginBean = (LoginBean) AndroidSessionUtils.get("operatorLogin");
		if (loginBean == null || !GetSharedData.GetData(getActivity(), "sign", false) || YangchedouApplication.getInstance().token.equals("")) {
			startActivity(new Intent(getActivity(), User_LoginActivity.class));
			return false;
		} else if (loginBean.getCarId() == null || loginBean.getCarId().equals("") || carId.equals("0")) {
			Intent intent = new Intent(getActivity(), My_Car_ResetActivity.class);
			intent.putExtra("coco", coco);
			startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens the full-screen image pager with the given URLs, starting at position.
	 */
	private void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The popup's change button dismisses the popup and clears the grid highlight (100000
			// exceeds any position). It warns when location failed or the located city is not in
			// citylist, then still shows and requests that city.
			case R.id.ti_change_tv:
				mPopupWin_area.dismiss();
				cityAdapter.selected(100000);
				if(!judgeCity()){
					if(YangchedouApplication.getInstance().currentCityName.equals("定位失败")){
						ToastUtil.showShortToast(getActivity(), "定位当前城市失败，请检查定位权限是否开启");
					}else{
						ToastUtil.showShortToast(getActivity(), "当前城市暂未开通查询");
					}
				}
				tv_city.setText(YangchedouApplication.getInstance().currentCityName);
				requestData(YangchedouApplication.getInstance().currentCityName);
				break;
			case R.id.tv_city:
				// When the last location attempt failed, location is tried again (asking
				// permission if needed) before the popup opens, and the popup opens either way.
				if(YangchedouApplication.getInstance().currentCityName.equals("定位失败")){
					if (onTestPermissionLoc()) {
						mLocation = new BaiduLocation(getActivity());
						boolean b = mLocation.start();
						if (!b) {
							mLocation.start();
						}
					}
				}
				showCityPop();
				break;
			case R.id.tv_mycar:
				Log.i("xl","-----------首页点击我的车辆");
				Intent intent2 = null;
				if (GetSharedData.GetData(getActivity(), "sign", false)) {
					if (carId.equals("0")) {
						intent2 = new Intent(getActivity(), My_Car_ResetActivity.class);
						intent2.putExtra("coco", coco);
					} else {
						intent2 = new Intent(getActivity(), MyCarListActivity.class);
						intent2.putExtra("coco", coco);
					}
				} else {
					intent2 = new Intent(getActivity(), User_LoginActivity.class);
				}
				startActivity(intent2);
				break;
			case R.id.tv_search:
				if (GetSharedData.GetData(getActivity(), "sign", false)) {
					if (carId.equals("0")) {
						startActivity(new Intent(getActivity(), My_Car_ResetActivity.class).putExtra("coco", coco));
					} else {
						Intent intent = new Intent(getActivity(), Home_SearchActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("carId", carId);
						bundle.putString("flag", "1");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else
					startActivity(new Intent(getActivity(), User_LoginActivity.class));
				break;
			// The two tab buttons: 1 selects the upkeep list and 0 the wash list.
			case R.id.upkeep_btn:
				changeBtnBg(1);
				break;
			case R.id.wash_btn:
				changeBtnBg(0);
				break;
		}
	}
	/**
	 * Sets both buttons to the unselected look, clears datalist, then refills it for the type: 0
	 * wash, 1 upkeep, 2 wash without changing tab state, 3 clear all. With the wash tab active, an
	 * upkeep click satisfies !btnRightState && btnLeftState, so it animates and sets (false,
	 * true); a second upkeep click skips the animation and only refills.
	 */
	private void changeBtnBg(int type) {
		// Falls back to the application context when mParent is missing, because the colours below
		// need a Context.
		if (mParent==null){
			mParent = getContext().getApplicationContext();
		}
		wash_btn.setTextColor(mParent.getResources().getColor(R.color.deep_grey));
		upkeep_btn.setTextColor(mParent.getResources().getColor(R.color.deep_grey));
		wash_btn.setBackgroundResource(R.drawable.shape_left_0_bg);
		upkeep_btn.setBackgroundResource(R.drawable.shape_right_0_bg);
		datalist.clear();
		if (type == 0){	//	点击左键
			if (!btnLeftState && btnRightState) {	//	右键已激活
				btn_circle_iv1.setVisibility(View.GONE);
				btn_circle_iv.setVisibility(View.GONE);
				btn_circle_iv1.startAnimation(animation);
			}
			datalist.addAll(tuiwashList);
            wash_btn.setTextColor(mParent.getResources().getColor(R.color.white));
            wash_btn.setBackgroundResource(R.drawable.shape_left_1_bg);
			btnLeftState = true;
			btnRightState = false;
		}else if (type == 1){	//	点击右键
			if (!btnRightState && btnLeftState) {	//	右键未激活
				btn_circle_iv.setVisibility(View.GONE);
				btn_circle_iv1.setVisibility(View.GONE);
				btn_circle_iv.startAnimation(animation);
			}
			datalist.addAll(tuimianList);
            upkeep_btn.setTextColor(mParent.getResources().getColor(R.color.white));
            upkeep_btn.setBackgroundResource(R.drawable.shape_right_1_bg);
			btnLeftState = false;
			btnRightState = true;
		}else if (type == 2){	//	刷新左键
			wash_btn.setTextColor(mParent.getResources().getColor(R.color.white));
			wash_btn.setBackgroundResource(R.drawable.shape_left_1_bg);
			datalist.addAll(tuiwashList);
		}else if (type == 3){		//	重置状态
			wash_btn.setTextColor(mParent.getResources().getColor(R.color.white));
			wash_btn.setBackgroundResource(R.drawable.shape_left_1_bg);
			tuimianList.clear();
			tuiwashList.clear();
			datalist.clear();
		}

		// myAdapter is created in createSuccessView, so this method must run after the view is
		// built.
		myAdapter.notifyDataSetChanged();	//	更新数据
	}

	/**
	 * Row adapter over datalist for the recommended stores; it reuses rows through ViewHolder and
	 * sets badges by category.
	 */
	public class MyAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mParent).inflate(R.layout.item_home_recommend_layout, null);
				holder.head_1 = convertView.findViewById(R.id.head_1);
				holder.head_2 = convertView.findViewById(R.id.head_2);
				holder.head_3 = convertView.findViewById(R.id.head_3);
				holder.head_4 = convertView.findViewById(R.id.head_4);
				holder.head_5 = convertView.findViewById(R.id.head_5);
				holder.head_6 = convertView.findViewById(R.id.head_6);
				holder.head_7 = convertView.findViewById(R.id.head_7);

				holder.item_bphoto = convertView.findViewById(R.id.item_bphoto);
				holder.item_bname = convertView.findViewById(R.id.item_bname);
				holder.item_baddress = convertView.findViewById(R.id.item_baddress);
				holder.item_bdistance = convertView.findViewById(R.id.item_bdistance);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// The distance string is read as metres and shown as kilometres rounded half-up to two
			// places; for example, "1234.5" gives 1.2345 and then 1.23, shown as "1.23km".
			float distance = new BigDecimal(Double.parseDouble(datalist.get(position).getDistance()) / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.item_bdistance.setText(String.valueOf(distance) + "km");
			holder.item_baddress.setText("地址：" + datalist.get(position).getAddress1());
			holder.item_bname.setText(datalist.get(position).getName());
			String url = getActivity().getString(R.string.http_path) + datalist.get(position).getLogo();
			ImageLoader.getInstance().displayImage(url, holder.item_bphoto);

			// Wash stores hide the upkeep badges. head_1 shows when canpurchase is 1, head_2 and
			// head_3 when their fields equal "1", and head_6 and head_7 when their campaign
			// strings are non-empty.
			if (datalist.get(position).getCategory().contains("洗车")) {
				holder.head_4.setVisibility(View.GONE);
				holder.head_5.setVisibility(View.GONE);

				holder.head_1.setVisibility(datalist.get(position).getCanpurchase() == 1?View.VISIBLE:View.GONE);
				holder.head_2.setVisibility(datalist.get(position).getInsurer_wash()!=null&&datalist.get(position).getInsurer_wash().equals("1")?View.VISIBLE:View.GONE);
				holder.head_3.setVisibility(datalist.get(position).getWashcard()!=null&&datalist.get(position).getWashcard().equals("1")?View.VISIBLE:View.GONE);
				holder.head_6.setVisibility(TextUtils.isEmpty(datalist.get(position).getActivily_XCHD1())?View.GONE:View.VISIBLE);
				holder.head_7.setVisibility(TextUtils.isEmpty(datalist.get(position).getActivily_XCHD6())?View.GONE:View.VISIBLE);
				// Listeners are set again on every getView, so a recycled row acts on its current
				// position rather than the one it was built for.
				holder.head_6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActiveActivity.startActivity(getActivity(),"XCHD1", Long.parseLong(datalist.get(position).getId()));
					}
				});
				holder.head_7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						XCHD6Activity.startActivity(getActivity(),"XCHD6", Long.parseLong(datalist.get(position).getId()));
					}
				});
				// ishead_1 true opens the store detail; false shows the already-used toast.
				holder.head_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isLogin()){
							if (ishead_1) {
								Intent intent = new Intent(mParent, BusineDetailWashCarActivity.class);
								intent.putExtra("businessId", Long.parseLong(datalist.get(position).getId()));
								startActivity(intent);
							} else {
								ToastUtil.showShortToast(mParent, "您已使用过此优惠，请尝试其他优惠");
							}
						}
					}
				});
				// The flag logic is the reverse of head_1: a false ishead_2 opens the ticket
				// query, and a true one opens the store detail.
				holder.head_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isLogin()){
							if (!ishead_2) {
								startActivity(new Intent(mParent, HomeTicketQueryNewActivity.class));
							} else {
								Intent intent = new Intent(mParent, BusineDetailWashCarActivity.class);
								intent.putExtra("businessId", Long.parseLong(datalist.get(position).getId()));
								startActivity(intent);
							}
						}
					}
				});
				// A false ishead_3 opens the year-code screen, and a true one opens the wash-store
				// detail.
				holder.head_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( isLogin()){
							if (!ishead_3) {
								startActivity(new Intent(mParent, My_YearCodeActivity.class));
							} else {
								Intent intent = new Intent(mParent, BusineDetailWashCarActivity.class);
								intent.putExtra("businessId", Long.parseLong(datalist.get(position).getId()));
								startActivity(intent);
							}
						}
					}
				});
			} else {
				// Non-wash stores hide all wash badges; head_4 and head_5 show when their fields
				// equal "1".
				holder.head_1.setVisibility(View.GONE);
				holder.head_3.setVisibility(View.GONE);
				holder.head_2.setVisibility(View.GONE);
				holder.head_4.setVisibility(datalist.get(position).getInsurer_maintain()!=null&&datalist.get(position).getInsurer_maintain().equals("1")?View.VISIBLE:View.GONE);
				holder.head_5.setVisibility(datalist.get(position).getCanmaintain()!=null&&datalist.get(position).getCanmaintain().equals("1")?View.VISIBLE:View.GONE);
				holder.head_4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( isLogin()){
							if(!ishead_4){
								startActivity(new Intent(mParent, HomeTicketQueryNewActivity.class).putExtra("TYPE","BY"));
							}else{
								Intent intent = new Intent(mParent, BusineDetailUpkeepActivity.class);
								intent.putExtra("businessId", Long.parseLong(datalist.get(position).getId()));
								startActivity(intent);
							}
						}
					}
				});
				holder.head_5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isLogin()){
							Intent intent = new Intent(mParent, BusineDetailUpkeepActivity.class);
							intent.putExtra("businessId", Long.parseLong(datalist.get(position).getId()));
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * True when some city's name contains the current city name as a substring; an empty citylist
	 * always gives false.
	 */
	private boolean judgeCity(){
		for(HomeBean bean:citylist){
			if(bean.getName().contains(YangchedouApplication.getInstance().currentCityName) ){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	
	/**
	 * Cities for the popup grid, filled by getData's post and by case 1, each time only from a
	 * non-empty reply list.
	 */
	private ArrayList<HomeBean> citylist = new ArrayList<HomeBean>();
	private CityAdapter cityAdapter;
	/**
	 * Position highlighted in the city grid; any value at or beyond the list size leaves every row
	 * in the normal colour.
	 */
	private int select = 100;
	/**
	 * Shared by every getView call; each call assigns it before use.
	 */
	private TextView tv;
	
	/**
	 * Grid adapter over citylist. A city whose open_up is not 1 only shows a toast; any other city
	 * becomes the selection and label, closes the popup and is requested.
	 */
	class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return citylist.size();
		}

		@Override
		public Object getItem(int position) {
			return citylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mParent).inflate(R.layout.item_city_layout, null);
				tv = (TextView) convertView.findViewById(R.id.ti_cityname_item);
				convertView.setTag(tv);
			}else{
				tv = (TextView) convertView.getTag();
			}
			tv.setText(citylist.get(position).getName());
			if (select == position) {
				tv.setTextColor(mParent.getResources().getColor(R.color.bl));
			} else {
				tv.setTextColor(mParent.getResources().getColor(R.color.light_black));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(citylist.get(position).getOpen_up() != 1){
						ToastUtil.showShortToast(getActivity(), "该城市未开通查询");
					}else {
						selected(position);
						tv_city.setText(citylist.get(position).getName());
						mPopupWin_area.dismiss();
						requestData(citylist.get(position).getName());
					}

				}
			});
			return convertView;
		}

			/**
			 * Stores the highlighted position and redraws the grid so only that row uses the
			 * highlight colour.
			 */
			public void selected(int position) {
				select = position;
				notifyDataSetChanged();
			}
	}

	/**
	 * Builds a new popup each time it is called, fills the current city and the city grid, and
	 * drops it below topline_h. The scroll view is dimmed to 0.1 alpha while the popup is open,
	 * and the dismiss listener restores it to 1.
	 */
	private void showCityPop() {
		mlayout_popup = (LinearLayout) LayoutInflater.from(mParent).inflate(R.layout.pop_city_layout, null);
		mPopupWin_area = new PopupWindow(mlayout_popup, CurrentAppOption.ScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mGrid_area = (GridView) mlayout_popup.findViewById(R.id.ti_area_grid);
		mCurrentCity = (TextView) mlayout_popup.findViewById(R.id.ti_cityname);
		mChange_tv = (TextView) mlayout_popup.findViewById(R.id.ti_change_tv);
		mCurrentCity.setText(YangchedouApplication.getInstance().currentCityName);
		cityAdapter = new CityAdapter();
		mGrid_area.setAdapter(cityAdapter);

		mChange_tv.setOnClickListener(this);

		mPopupWin_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				myScrollView.setAlpha(1f);
			}
		});
		mPopupWin_area.setBackgroundDrawable(new BitmapDrawable());
		mPopupWin_area.setOutsideTouchable(true);
		mPopupWin_area.setFocusable(true);
		mPopupWin_area.showAsDropDown(topline_h);
		myScrollView.setAlpha(0.1f);
	}

	/**
	 * Runs only when isLogin passes. It sets the shared city name and then calls AP001. An empty
	 * reply sends message 77 and returns "".
	 */
	private String getData() {

		if (isLogin()) {
			YangchedouApplication.cityName = YangchedouApplication.getInstance().currentCityName;
			String result = new AP_Model(mParent).AP001();
			LogCatUtil.e("home_AP001", YangchedouApplication.cityName + "/" + result);
			if(TextUtils.isEmpty(result)){
				Message msg = new Message();
				msg.what = 77;
				handler.sendMessage(msg);
				return "";
			}
			HomeBean bean = JsonUtil.json2T(result, HomeBean.class);
			// success and carId are set on the calling thread before the post, so message 27 sent
			// after this call already sees the new carId.
			success = bean.getSuccess();
			if (success.equals("true")) {
				carId=bean.getCarId();
				// The lists the adapters read change on the UI thread, which then tells the adapters.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bean.getCityList().size()>0){
							citylist.clear();
							citylist.addAll(bean.getCityList());
						}
				
						tuimianList.clear();
						tuiwashList.clear();
						datalist.clear();
						tuimianList.addAll(bean.getTuimianList());
						tuiwashList.addAll(bean.getTuiwashList());

						datalist.addAll(bean.getTuiwashList());

						String sessionid = bean.getSessionid();
						if (!TextUtils.isEmpty(sessionid)) {
							SaveSharedData.SaveData(getActivity(), "sessionid", sessionid);
						}
						if (!bean.getCarId().equals("0")) {
							// The marquee list is replaced by reference only when there is a car,
							// so an account without a car keeps the previous items.
							marqueeList = bean.getList1();
						}

						galleryList.clear();
						recommendList.clear();
						int size = bean.getAdList().size();
						for (int i = 0; i < size; i++) {
							if (bean.getAdList().get(i).getCode().equals("HP001")) {
								galleryList.add(bean.getAdList().get(i));
							} else {
								recommendList.add(bean.getAdList().get(i));
							}
						}
						list_adred.clear();
						Log.i("xl","ADred:---"+bean.getAdredList());
						list_adred.addAll(bean.getAdredList());

						// A non-empty pop-up campaign list sets the application's ShareMode to 1,
						// and an empty one sets it to 0.
						if(list_adred.size()>0){
							YangchedouApplication.getInstance().ShareMode=1;
						}else{
							YangchedouApplication.getInstance().ShareMode=0;
						}
						// Each adapter is null-checked because this can run before
						// createSuccessView has created them.
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
						if (imageAdapter != null) {
							imageAdapter.notifyDataSetChanged();
						}
						if (cityAdapter != null) {
							cityAdapter.notifyDataSetChanged();
						}
					}
				});
				// Kept only when non-empty, so an earlier path survives a later reply that has
				// none.
				if (!TextUtils.isEmpty(bean.getNewRegistrationSongTicket())){
					Log.i("xl","getNewRegistrationSongTicket:"+bean.getNewRegistrationSongTicket());
					newRegistrationSongTicket = bean.getNewRegistrationSongTicket();
				}
				// The sign-in answer shows the campaign pop-ups, so it is asked for once the post that lists them is queued.
				getSignInfo();
			}
		}
		return success;
	}

	/**
	 * Sets the banner adapter and its click routing. URLs containing "XCHD" map to campaign
	 * screens, some of them needing the "sign" preference. Any other URL needs a signed-in user
	 * with a car and is matched as a keyword, a literal link, or "upload/adp"; the rest go to
	 * toWebOrBusiness.
	 */
	protected void setGallery() {
		imageAdapter = new ImageAdapter(mParent);
		banner_gallery.setAdapter(imageAdapter);
		
		// 轮播图的点击事件
		banner_gallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
						// The position indexes galleryList, the same list ImageAdapter counts, so
						// the click matches the image shown.
						String url = galleryList.get(position).getUrl();
						if (url.contains("XCHD")){
							if (url.equals("XCHD5")) {
								if (GetSharedData.GetData(getActivity(), "sign", false)) {
									AlertDialog dialog = new AlertDialog.Builder(getContext())
											.setTitle("是否领取小保养套餐66元优惠券?")
											.setNegativeButton("领取", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													//领取
													getTicket("XCHD5");
													dialog.dismiss();
												}
											})
											.setNeutralButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent =new  Intent();
													intent.setClass(getActivity(), mainTianComboActivity.class);
													startActivity(intent);
													MyUtil.getIntance().ActivityStartAmni(getActivity());
													dialog.dismiss();
												}
											}).show();
								}else{
									Intent intent = new Intent(getActivity(), User_LoginActivity.class);
									startActivity(intent);
								}
							}else if (url.equals("XCHD1")) {
								Intent intent =new  Intent();
								intent.setClass(getActivity(), ActiveActivity.class);
								intent.putExtra("activily_code",url.toString());
								startActivity(intent);
								MyUtil.getIntance().ActivityStartAmni(getActivity());
							} else if (url.equals("XCHD3")) {
								Intent intent =new  Intent();
								intent.setClass(getActivity(), ActiveActivity.class);
								intent.putExtra("activily_code",url.toString());
								startActivity(intent);
								MyUtil.getIntance().ActivityStartAmni(getActivity());
							}else if(url.equals("XCHD6")){
								Intent intent =new  Intent();
								intent.setClass(getActivity(), XCHD6Activity.class);
								startActivity(intent);
								MyUtil.getIntance().ActivityStartAmni(getActivity());
							}else if(url.equals("XCHD9")){
								if (GetSharedData.GetData(getActivity(), "sign", false)) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), My_laxinActivity.class);
									startActivity(intent);
									MyUtil.getIntance().ActivityStartAmni(getActivity());
								} else {
									Intent intent = new Intent(getActivity(), User_LoginActivity.class);
									startActivity(intent);
								}
							} else if (url.equals("XCHD10")) {// 保险
								InsuranceActivity.Companion.startActivity(mParent);
								MyUtil.getIntance().ActivityStartAmni(getActivity());
							} else {
								if (GetSharedData.GetData(getActivity(), "sign", false)) {
								Intent intent =new  Intent();
								intent.setClass(getActivity(), ActiveActivity.class);
								intent.putExtra("activily_code",url.toString());
								startActivity(intent);
								MyUtil.getIntance().ActivityStartAmni(getActivity());
								}else{
									Intent intent = new Intent(getActivity(), User_LoginActivity.class);
									startActivity(intent);
								}
							}
						}else{
							if (GetSharedData.GetData(getActivity(), "sign", false)) {
								if (!carId
										.equals("0")) {
									Log.i("测试", galleryList.get(
											position).getUrl());
									if (url.equals("butiao")) {
										return;
									} else {
										if (TextUtils.isEmpty(url)) {
											Bundle bundle = new Bundle();
											Intent intent = new Intent(getActivity(),Home_Maintain_HelperActivity.class);
											intent.putExtra("cateId", 3);
											intent.putExtras(bundle);
											startActivityForResult(intent, 10);
										} else if (url.equals("http://203.0.113.10:8080/ggk/xiche.php?")) {
											Intent intent =new  Intent();
											intent.setClass(getActivity(), Home_GalleryActivity.class);
											startActivity(intent);
											MyUtil.getIntance().ActivityStartAmni(getActivity());
										} else if (url.equals("productsuitactivity")) {
											Intent intent =new  Intent();
											intent.setClass(getActivity(), Gallery_SpreadOrderActivity.class);
											startActivity(intent);
											MyUtil.getIntance().ActivityStartAmni(getActivity());
										} else if (url.equals("getFree")) {//	领取年卡月卡
											Intent intent =new  Intent();
											intent.setClass(getActivity(), Gallery_GetTicketActivity.class);
											startActivity(intent);
											MyUtil.getIntance().ActivityStartAmni(getActivity());
										} else if (url.equals("noReaction")) {//不执行操作
										} else if (url.contains("upload/adp")){
											Intent intent =new  Intent();
											intent.setClass(getActivity(), HolidayActivity.class);
											intent.putExtra("url",url);
											startActivity(intent);
											MyUtil.getIntance().ActivityStartAmni(getActivity());
										}else {
											toWebOrBusiness(position,0);
										}
									}
								}else{
									Intent intent = new Intent(getActivity(),
											My_Car_ResetActivity.class);
									intent.putExtra("coco", coco);
									startActivity(intent);

								}
							}else{
								Intent intent = new Intent(getActivity(),
										User_LoginActivity.class);
								startActivity(intent);
							}
						}
				}
				});
	}

	/**
	 * Splits the ad URL on commas. Two parts open the business coupon screen; for example,
	 * "12,Shop" gives businessId "12" and businessName "Shop". One part, or four or more, opens
	 * OpenWebR with the first part. Exactly three parts start nothing.
	 */
	private void toWebOrBusiness(int position,int type){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String[] split;
		if (type == 0){
			split = galleryList.get(position).getUrl().split(",");
		}else{
			split=  recommendList.get(position).getUrl().split(",");
		}
		if (split.length != 3) {
			if (split.length == 2) {
				String businessId = split[0];
				String businessName = split[1];
				intent.setClass(getActivity(),Find_Coupon_maintain_BusinessActivity.class);
				bundle.putString("businessId", businessId);
				bundle.putString("businessName", businessName);
			} else {
				String url1 = split[0];
				// A URL ending in "?" gets "&uid=" plus the stored registerId (default "0") and
				// "&sessionid=" plus the stored session id (default ""); for example, "page?" with
				// nothing stored becomes "page?&uid=0&sessionid=".
				String trim = url1.substring(url1.length() - 1, url1.length());
				if (trim.equals("?")) {
					String string = GetSharedData.GetData(
							getActivity(), "registerId", "0");
					String sessionid = GetSharedData
							.GetData(getActivity(),
									"sessionid", "");
					String split2 = "&uid="
							+ string + "&sessionid="
							+ sessionid;
					bundle.putString("url", url1 + split2);
				} else {
					bundle.putString("url", url1);
				}
				intent.setClass(getActivity(), OpenWebR.class);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		mParent.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}


	/**
	 * Banner adapter over galleryList; it builds a fresh layout for every call and does not reuse
	 * convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return galleryList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = new RelativeLayout(mContext);
			layout.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			layout.setPadding(0, 0, 0, 0);

			ImageView imageView = new ImageView(mContext);
			// Each image spans the screen width, with the height at width divided by 2.5; for
			// example, 1080 pixels wide gives 432 high.
			imageView.setLayoutParams(new Gallery.LayoutParams(
					CurrentAppOption.ScreenWidth,
					(int) (CurrentAppOption.ScreenWidth / 2.5)
			));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				String url = getActivity().getString(R.string.http_path)
						+ galleryList.get(position).getImage();
				imageView.setTag(url);
				ImageLoader.getInstance().displayImage(url, imageView);
				layout.addView(imageView);
			} catch (IndexOutOfBoundsException e) {
				
			}
			return layout;
		}

	}

	/**
	 * 请求首页数据
	 * @param name
	 */
	private void requestData(final String name) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showDialog(getActivity(), "请稍候", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				YangchedouApplication.cityName = name;
				String result = new AP_Model(mParent).AP001();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}



	/**
	 * 获取签到信息
	 */
	private void getSignInfo(){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String result = new HP_Model(mParent).HP014();
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 签到对话框
	 * @param memo
	 * @param total
	 * @param continuous
	 */
	private void showSignUpDialog(String memo, int total,int continuous) {
		dialog_sign = new SignInDialog(getContext(),list_signin,memo,total,continuous);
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
	 * 进行签到
	 */
	private void signIn(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showDialog(getActivity(), "请稍候", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String result = new HP_Model(mParent).HP015();
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Shows list_adred[activeNo] when the index is in range and no other campaign dialog is open.
	 * Closing it moves on to the next one. Joining, when logged in, also opens the next dialog
	 * first and then acts on activeNo-1, which is the one just closed; for example, joining at
	 * activeNo 0 makes it 1, shows item 1 and acts on item 0.
	 */
	private void showActiveDialog(){
		if(activeNo<list_adred.size()&&showNext){
			showNext = false;
			dialog  = new ActiveDialog(getContext());
			dialog.setActiveView(getString(R.string.http_path)+list_adred.get(activeNo).getLogo(),list_adred.get(activeNo).getActivily_code(),activeNo);
			dialog.show();
			dialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activeNo++;
					showNext = true;
					showActiveDialog();
				}
			});
			dialog.setJoinListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()) {
						dialog.dismiss();
						activeNo++;
						showNext = true;
						showActiveDialog();
						Intent intent =new  Intent();
						if (list_adred.get(activeNo-1).getActivily_code().equals("XCHD5")){
							AlertDialog dialog = new AlertDialog.Builder(getContext())
									.setTitle("是否领取小保养套餐66元优惠券?")
									.setNegativeButton("领取", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//领取
											getTicket("XCHD5");
											dialog.dismiss();
										}
									})
									.setNeutralButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent =new  Intent();
											intent.setClass(getActivity(), OpenWeb.class);
											startActivity(intent);
											MyUtil.getIntance().ActivityStartAmni(getActivity());
											dialog.dismiss();
										}
									}).show();
						}else if (list_adred.get(activeNo-1).getActivily_code().equals("XCHD6")){
							intent.setClass(getActivity(), XCHD6Activity.class);
							startActivity(intent);
							MyUtil.getIntance().ActivityStartAmni(getActivity());
						}else if(list_adred.get(activeNo-1).getActivily_code().equals("XCHD8")){
							intent.setClass(getActivity(), XCHD8Activity.class);
							startActivity(intent);
							MyUtil.getIntance().ActivityStartAmni(getActivity());
						}else{
							intent.setClass(getActivity(), ActiveActivity.class);
							intent.putExtra("activily_code",list_adred.get(activeNo-1).getActivily_code());
							intent.putExtra("logo",list_adred.get(activeNo-1).getLogo());
							intent.putExtra("name",list_adred.get(activeNo-1).getName());
							startActivity(intent);
							MyUtil.getIntance().ActivityStartAmni(getActivity());
						}
					}
				}
			});
		}
	}

	/**
	 * 点击小保养领取优惠券
	 * @param activily_code
	 */
	private void getTicket(final String activily_code){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showDialog(getActivity(), "", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String s = new FA_Model(getContext()).FA029(activily_code);
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = s;
				handler.sendMessage(msg);
			}
		});
	}

}
