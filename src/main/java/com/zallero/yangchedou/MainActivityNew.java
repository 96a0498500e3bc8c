/*
 * Hosts three tab fragments in one container and switches between them from a RadioGroup. The
 * group's listener calls switchTab, which maps the checked id to a position for showFragment.
 * showFragment hides every known fragment through hideFragment, then shows or adds the chosen one.
 * onCreate also starts GrayService, starts Baidu location once coarse-location permission is held
 * (or later, in onRequestPermissionsResult), and may prompt once for notification access. The
 * personal tab is gated on the application token, the back key confirms exit and clears session
 * data, and onStop stops location.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.BaiduLocation;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.fragment.FindFragment;
import com.zallero.yangchedou.fragment.HomeFragmentNew;
import com.zallero.yangchedou.fragment.PersonalFragment;
import com.zallero.yangchedou.receiver.GrayService;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.NotificationsUtils;
import com.zallero.yangchedou.util.ToastUtil;

public class MainActivityNew extends FragmentActivity {

	// 简单的通过flag来记录当前选中的是哪个Tab
	public static int flag = 0;

	public static RadioGroup mTabButtonGroup;
	/**
	 * Cached tab fragments; each stays null until showFragment either finds it by tag in the
	 * FragmentManager or creates and adds it.
	 */
	private HomeFragmentNew homeFragment;
	private FindFragment findFragment;
	private PersonalFragment personalFragment;
	private BaiduLocation mLocation;
	private RadioButton shouye;
	private RadioButton wode;

	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme1);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_main_layout);
		
		// Location starts here only when permission is already held; otherwise onTestPermission
		// has just asked for it, and onRequestPermissionsResult starts location if it is granted.
		if (onTestPermission()) {
			mLocation = new BaiduLocation(this); // 初始化百度定位
			// 启动失败时再尝试一次
			if (!mLocation.start()) {
				mLocation.start();
			}
		}
		
		
		// 开启后台服务
		Intent intent = new Intent(this,GrayService.class);
		startService(intent);
		
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		wode = (RadioButton) findViewById(R.id.wode);
		shouye = (RadioButton) findViewById(R.id.shouye);
		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchTab(checkedId);

			}
		});

		
		// Shows the home tab directly; no radio button is checked from code here, so the listener
		// does not run for this first display and flag keeps its value.
		showFragment(0);
		// The notification prompt is limited to KitKat and later, and "update" is reset to false
		// on each such launch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SaveSharedData.SaveData(MainActivityNew.this, "update", false);
			boolean share_advise = GetSharedData.GetData(MainActivityNew.this, "advise", false);
			if (!share_advise) {
				// "advise" is written as true before notifications are checked, so the dialog
				// below appears at most once per stored flag, whether or not the user accepts it.
				SaveSharedData.SaveData(MainActivityNew.this, "advise", true);
				if (!NotificationsUtils.isNotificationEnabled(this)) {
					new AlertDialog.Builder(this)
							.setTitle("温馨提示")
							.setMessage("检测到应用未开启通知权限，为了更好的使用是否现在去通知中心开启权限")
							.setIcon(R.drawable.icon_yangchedou)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											requestPermission(0);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			}
		}

	}
	  

	/**
	 * Returns true when coarse location may be used now: on API levels below 23, or when it is
	 * already granted. Otherwise it starts the runtime request with code 61, the case handled in
	 * onRequestPermissionsResult, and returns false.
	 */
	private boolean onTestPermission() {
		//只有当API >= 23, 才需要验证权限。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 61);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 61:
				if (grantResults == null || grantResults.length == 0) {
					return;
				}
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.showShortToast(this, "请在手机设置中，开启此应用的定位权限");
				} else {
					mLocation = new BaiduLocation(this); // 初始化百度定位
					// 启动失败时再尝试一次
					if (!mLocation.start()) {
						mLocation.start();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
		}
	}

	/**
	 * Records the checked button's view id (not the 0–2 position) in flag, then maps that id to a
	 * fragment position.
	 */
	private void switchTab(int checkedId) {
		flag = checkedId;
		switch (checkedId) {
		case R.id.shouye:
			showFragment(0);
			break;
		case R.id.faxian:
			showFragment(1);
			break;
		case R.id.wode:
			// A non-null empty token sends the user to login with request code 1; any other token,
			// null included, shows the personal tab.
			if(YangchedouApplication.getInstance().token!=null&&YangchedouApplication.getInstance().token.equals("")){
				Intent intent = new Intent(this,User_LoginActivity.class);
				// 下单登录标记
				intent.putExtra("xiadan", "zhongxin");
				startActivityForResult(intent, 1);
				// Checking shouye makes the RadioGroup call the listener again, so switchTab runs
				// for shouye, flag becomes its id and the home fragment is shown.
				wode.setChecked(false);
				shouye.setChecked(true);

			}else{
				showFragment(2);
				Intent intent12 = new Intent("com.zallero.yangchedou.personal_refresh");
				sendBroadcast(intent12);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Fragments restored by the FragmentManager are matched by tag and reused, so a recreated
	 * activity does not stack duplicates. For example, position 1 on a first visit creates
	 * FindFragment and adds it under tag "find" in R.id.frame.
	 */
	private void showFragment(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (homeFragment == null) homeFragment = (HomeFragmentNew) fragmentManager.findFragmentByTag("home");
		if (findFragment == null) findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
		if (personalFragment == null) personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag("personal");
		hideFragment(transaction);
		switch (position) {
		case 0:
			if (homeFragment != null) {
				transaction.show(homeFragment);
			} else {
				homeFragment = new HomeFragmentNew();
				transaction.add(R.id.frame, homeFragment, "home");
			}
			break;
		case 1:
			if (findFragment != null) {
				transaction.show(findFragment);
			} else {
				findFragment = new FindFragment();
				transaction.add(R.id.frame, findFragment, "find");
			}
			break;
		case 2:
			if (personalFragment != null) {
				transaction.show(personalFragment);
			} else {
				personalFragment = new PersonalFragment();
				transaction.add(R.id.frame, personalFragment, "personal");
			}
			break;

		default:
			break;
		}

		// commitAllowingStateLoss lets a tab switch commit even after state was saved, though such
		// a change may not survive restoration.
		transaction.commitAllowingStateLoss();
	}

	// 隐藏Fragment
	private void hideFragment(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}

		if (findFragment != null) {
			transaction.hide(findFragment);
		}

		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}

	}
	/**
	 * Opens this app's system details settings page, addressed by a package: URI built from
	 * getPackageName().
	 */
	protected void requestPermission(int requestCode) {
		Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
		  Uri uri=Uri.parse("package:"+getPackageName());  
		  intent.setData(uri);  
		  startActivity(intent); 
	}

	/**
	 * 内容：触摸返回键，弹出提示对话框
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("退出养车豆").setMessage("您确定退出么？")
				.setIcon(R.drawable.icon_yangchedou)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming clears in-memory session and application state and removes
						// three stored keys before finishing; cancelling only dismisses the
						// dialog.
						AndroidSessionUtils.clear();
						YangchedouApplication.getInstance().clear();
						SaveSharedData.RemoveData(MainActivityNew.this, "mycar");
						SaveSharedData.RemoveData(MainActivityNew.this, "registerId");
						SaveSharedData.RemoveData(MainActivityNew.this, "sessionid");
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
	

	@Override
	protected void onStop() {
		// mLocation is null when permission was never granted, hence the check.
		if (mLocation != null) {
			mLocation.stop();
		}
		super.onStop();
	}

}
