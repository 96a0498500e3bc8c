/*
 * Shows the invitation code passed in the intent and lets the user share it through WeChat.
 * onCreate() creates and registers the WeChat API, load() reads the code from the myInvitationCode
 * extra, and createSuccessView() shows it and wires the share button. The dialog choice picks flag
 * 0 (friend) or 1 (moments), and wechatShare() uses the application's ShareMode to send either the
 * download share or a text carrying the code.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.wxapi.WXShare;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class My_Invite_Friends extends BaseActivity {

	ImageView iv_back;
	TextView tv_code;
	Button btn_share;
	String myInvitationCode; // 我的邀请码
	View inflate; // contentView

	private IWXAPI wxApi; //微信API

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object must exist before registerApp, and both calls use the same app id string.
		wxApi = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER");
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_invite_friends);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_code = (TextView) ViewUtils.findViewById(inflate, R.id.tv_code);
		btn_share = (Button) ViewUtils.findViewById(inflate, R.id.btn_share);

		// myInvitationCode is set only in load(); before that it is null.
		tv_code.setText(myInvitationCode);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = new String[] {"分享到微信好友","分享到微信朋友圈 "};
				AlertDialog.Builder builder = new AlertDialog.Builder(My_Invite_Friends.this);
				builder.setTitle("请选择分享方式");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so it matches the share flag passed on.
						switch (which) {
						case 0:  //分享到微信好友
							wechatShare(0);
							break;
						case 1:  //分享到朋友圈
							wechatShare(1);
							break;
						default:
							break;
						}
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});

		return inflate;
	}
	
	/**
	* @Title: wechatShare
	* @Description: 微信分享
	* @param flag
	* @return void
	 */
	private void wechatShare(int flag){
		YangchedouApplication app = YangchedouApplication.getInstance();
		// 0 shares the download entry with the code, 1 shares plain text; any other value only
		// logs.
		int nowTheme = app.ShareMode; //当前选择的分享模式
		if (nowTheme == 0) {
			//分享应用下载地址
			WXShare.getIntance(getApplicationContext()).ShareAppDownload(myInvitationCode, flag);
		}else if (nowTheme == 1) {
			WXShare.getIntance(getApplicationContext()).ShareText("邀请码为"+myInvitationCode, flag);
		}else {
			LogCatUtil.e("");
		}
	}
	
	private static byte[] bmpToByteArray(final Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		// The bytes are already copied out, so a close failure is only printed.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private static String buildTransaction(final String type) {
		// Appends the current time in milliseconds to type, so "text" becomes "text" followed by
		// the millisecond count; a null type gives just the count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected LoadingPager.LoadResult load() {
		myInvitationCode = getIntent().getStringExtra("myInvitationCode");
		return LoadingPager.LoadResult.SUCCESS;
	}

}
