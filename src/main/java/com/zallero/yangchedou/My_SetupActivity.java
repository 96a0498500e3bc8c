/*
 * Settings screen whose rows all go through one click handler: some open other screens, one asks
 * before emptying the image cache folder, one signs the user out, and one checks for an app
 * update. The update check calls getUpdataData on a new thread, then posts VERSION_STATE or
 * VERSION_STATE_ERROR to the handler so the dialog or toast is built on the main thread. Sign-out
 * clears stored keys and in-memory session data, broadcasts a home refresh with state logout, and
 * finishes. It also runs when a screen started for a result returns code 122; only the password
 * screen is started that way here.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.AppVersionUpdata;
import com.zallero.yangchedou.util.AndroidSessionUtils;

import java.io.File;

/**
 * 我的-设置页
 */
public class My_SetupActivity extends Activity implements View.OnClickListener {

	// 布局部分
	TextView tv_log_out, tv_alter_password, tv_feedback, tv_clear,
			tv_about_us, tv_faq, tv_updata;
	ImageView iv_back;

	// 逻辑部分
	final int VERSION_STATE = 21, VERSION_STATE_ERROR = 22;
	String message;
	Boolean success;
	/**
	 * Shared by the worker thread in runnable_updata and the dialog, which reads its message, app
	 * path and getMusted() after the check returns.
	 */
	AppVersionUpdata appVersionUpdata = new AppVersionUpdata();

	/**
	 * Built with no Looper argument while the activity is constructed, so it runs on the main
	 * thread, where dialogs and toasts may be created.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERSION_STATE:
				// A screen left before the reply came shows no dialog: its window is gone.
				if (isFinishing()) {
					break;
				}
				// When getMusted() returns 1, both buttons close this screen; otherwise cancel
				// only dismisses the dialog, and confirm leaves the screen open behind the opened
				// link.
				new AlertDialog.Builder(My_SetupActivity.this).setTitle("软件升级")
						.setMessage(appVersionUpdata.getMessage())
						.setIcon(R.drawable.icon_yangchedou)// 设置标题的图片
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									// 设置确定按钮的响应事件
									@Override
									public void onClick(DialogInterface dialog, int which)							{
										// 点击确定按钮之后要处理的事情
										Uri uri = Uri.parse(appVersionUpdata.getAppPath());
										// ACTION_VIEW hands the parsed path to whichever installed
										// app handles that kind of address, for example a browser
										// for an http link.
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										// 强制更新时关闭当前页面
										if (appVersionUpdata.getMusted() == 1) {
											finish();
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									// 设置取消按钮的响应事件
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 点击取消按钮之后要处理的事情
										if (appVersionUpdata.getMusted() == 1) {
											finish();
											return;
										}
									}
								}).create()// 创建对话框
						.show();// 显示对话框
				break;
			// Any false result from getUpdataData lands here and shows the same fixed toast.
			case VERSION_STATE_ERROR:
				Toast.makeText(getApplicationContext(), "暂无更新。",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 获取升级更新版本数据
	 */
	Runnable runnable_updata = new Runnable() {
		public void run() {
			// Runs off the main thread; the message is posted only after this call returns, so the
			// handler reads appVersionUpdata once the check is done.
			success = appVersionUpdata.getUpdataData(My_SetupActivity.this);
			Message msg = handler.obtainMessage();

			if (success)
				msg.what = VERSION_STATE;
			else {
				msg.what = VERSION_STATE_ERROR;
				message = appVersionUpdata.getMessage();
			}
			// Queues the message on the main looper; the handler's switch then picks the dialog or
			// the toast.
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_setup);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_alter_password = (TextView) findViewById(R.id.tv_alter_password);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_clear = (TextView) findViewById(R.id.tv_clear);

		tv_updata = (TextView) findViewById(R.id.tv_updata);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		tv_faq = (TextView) findViewById(R.id.tv_faq);

		tv_log_out = (TextView) findViewById(R.id.tv_log_out);

		iv_back.setOnClickListener(this);
		tv_alter_password.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_updata.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_faq.setOnClickListener(this);

		tv_log_out.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not requestCode, so code 122 from any screen started
		// for a result signs the user out.
		if (resultCode == 122) {
			logOut();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除已下载的缓存文件及其目录
	 */
	private void deleteFile() {
		// A directory must be empty before File.delete can remove it, so its entries are deleted
		// first; an entry that is itself a non-empty directory stays, and so does the folder.
		File file = ImageDownloader.cacheDir(this, getString(R.string.sdcard_path));
		File[] files = file.listFiles();
		// listFiles gives null when the path is not a readable directory; then only deleting the
		// path itself is tried.
		if (files == null || files.length == 0) {
			file.delete();
			return;
		} else {
			// Example: a folder holding three images gets three deletes, then the folder itself is
			// deleted.
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			file.delete();
		}
	}

	/**
	 * 注销登录
	 */
	private void logOut() {
		// Clears the stored sign flag and three saved keys, then the in-memory session data,
		// before other screens are told.
		SaveSharedData.SaveData(this, "sign", false);
		SaveSharedData.RemoveData(My_SetupActivity.this, "mycar");
		SaveSharedData.RemoveData(My_SetupActivity.this, "registerId");
		SaveSharedData.RemoveData(My_SetupActivity.this, "sessionid");
		AndroidSessionUtils.clear();
		YangchedouApplication.getInstance().clear();

		// Receivers registered for this action get the extra state=logout.
		Intent intent = new Intent(
				"com.zallero.yangchedou.home_refresh");
		intent.putExtra("state", "logout");
		sendBroadcast(intent);// 发送无序广播

		finish();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_alter_password:
			intent = new Intent(My_SetupActivity.this,
					My_Setup_UpdataPasswordActivity.class);
			// Request code 1 is not checked on return; onActivityResult acts on result code 122
			// alone.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_feedback:
			intent = new Intent(My_SetupActivity.this, My_FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_clear:
			// Nothing is deleted until confirm is pressed; the cancel button has a null listener
			// and only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("清理缓存")
					.setMessage("您确定删除已下载的数据么？")
					.setIcon(R.drawable.icon_yangchedou)// 设置标题的图片
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								// 设置确定按钮的响应事件
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 点击确定按钮之后要处理的事情
									deleteFile();
								}
							}

					)
					.setNegativeButton("取消",
							null)

					.create()// 创建对话框
					.show();// 显示对话框
			break;
		case R.id.tv_updata:

			// Each tap starts a new thread, so two quick taps run two checks and can show two
			// dialogs.
			new Thread(runnable_updata).start();

			break;


		case R.id.tv_about_us:
			intent = new Intent();
			bundle = new Bundle();
			// 通过Bundle对象存储需要传递的数据
			intent.setClass(this, OpenWeb.class);
			// OpenWeb receives the page address, built from the http_path string resource plus a
			// relative path, and a title, both as extras in the bundle.
			bundle.putString("url", getString(R.string.http_path) + "upload/aboutus.action");
			bundle.putString("title", "关于我们");

			/* 把bundle对象assign给Intent */
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_faq:
			intent = new Intent();
			bundle = new Bundle();
			// 通过Bundle对象存储需要传递的数据
			intent.setClass(this, OpenWeb.class);
			bundle.putString("url", getString(R.string.http_path) + "upload/faq.action");
			bundle.putString("title", "常见问题");

			/* 把bundle对象assign给Intent */
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_log_out:
			logOut();
			break;
		default:
			break;
		}
	}
}
