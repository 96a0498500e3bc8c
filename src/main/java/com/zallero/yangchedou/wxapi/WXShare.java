/*
 * Holds one WeChat SDK api, registered for the app, and builds share requests for a bundled image,
 * a web page, plain text or an app-download invitation. Each method fills a WXMediaMessage,
 * attaches a thumbnail compressed to bytes, sets a time-based transaction id and sends the
 * request. A scene argument equal to the session value sends to a chat, and any other value sends
 * to the timeline. url2Bitmap can fetch a remote thumbnail for ShareWeb; because it opens a
 * network connection, it cannot run on Android's main thread.
 */
package com.zallero.yangchedou.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallero.yangchedou.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class WXShare {

	/**
	 * This is a lazily built singleton; volatile lets the double-checked lock in getIntance
	 * publish a fully built object.
	 */
	public static volatile WXShare intance = null;

	private IWXAPI api;

	private Context context;

	private WXShare(Context context) {
		this.context = context;
		// The api is created and registered once here, and every share method reuses it.
		this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * The context passed on the first call is kept for the singleton's lifetime, and later
	 * arguments are ignored.
	 */
	public static WXShare getIntance(Context context) {
		if (null == intance) {
			synchronized (WXShare.class) {
				if (null == intance) {
					intance = new WXShare(context);
				}
			}
		}
		return intance;
	}

	/**
	 * 分享图片
	 */
	public void SharePic(int id) {

		Bitmap bmp = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), id);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The 100x100 thumbnail is scaled from the full bitmap before it is recycled, then
		// JPEG-encoded at quality 100 into thumbData.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
		bmp.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			msg.thumbData = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current date rendered as text.
		req.transaction = Calendar.getInstance().getTime().toString();
		req.message = msg;

		// Image shares always go to the timeline, since this method takes no scene argument.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	/**
	 * 分享网页
	 */
	public void ShareWeb(String httpUrl, Bitmap thumb, String title, String descr, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = httpUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = descr;
		// The thumb is compressed and then recycled, so the caller cannot draw it afterwards.
		msg.thumbData = bitmap2Array(thumb);
		thumb.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only an exact session value selects a chat; any other value falls back to the timeline.
		req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}

	/**
	 * 分享文字
	 */
	public void ShareText(String text, int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text is also used as the description.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	/**
	 * 分享AppDownload
	 */
	public void ShareAppDownload(String inviteCode, int scene) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app-download.example/download/";
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The invite code appears in both the title and the description.
		msg.title = "示例应用，您身边的养车助手，扫码下载App，注册时输入邀请码：" + inviteCode + "，即刻发现神秘大礼！ ";
		msg.description = "下载App，注册输入邀请码：" + inviteCode + "，即刻发现神秘大礼！";
		Bitmap thumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.logo);
		// The logo is encoded as PNG through bmpToByteArray, unlike the JPEG thumbnails in the
		// other share methods.
		msg.thumbData = bmpToByteArray(thumb);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// This gives "webpage" followed by the current milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * URL转换为bitmap
	 */
	public Bitmap url2Bitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// This is a blocking fetch. A malformed URL or an I/O error is printed and null is
			// returned, and the finally block disconnects on every path.
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the data is not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * bitmap转换为ByteArray
	 */
	public byte[] bitmap2Array(Bitmap bt) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] aaa = null;
		try {
			// JPEG at quality 100; the bytes are taken before close, so a failing close still
			// returns them.
			bt.compress(Bitmap.CompressFormat.JPEG, 100, buf);
			aaa = buf.toByteArray();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return aaa;
	}

	private static byte[] bmpToByteArray(final Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String buildTransaction(final String type) {
		// A null type gives only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
