/*
 * Builds request bodies for many named server calls and returns the server's reply as a raw
 * string, or null when the request fails. Most methods create a fresh JSONObject. They put the
 * stored registerId into it, parsed to an int, along with call-specific fields under fixed keys.
 * Each then passes it with an endpoint name to postForData, which hands it to
 * PostNetData.postResultForHttpGet. The file-upload and order-submission methods call other
 * PostNetData methods directly with the file and the unparsed registerId text. JSON, protocol and
 * IO exceptions are printed and turned into a null return, so every caller must check for null
 * before parsing.
 */
package com.zallero.yangchedou.model;

import android.content.Context;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MY_Model {
	
	/**
	 * Body of the request being built. Every JSON method assigns a new JSONObject here before
	 * filling it, so after a call the field holds that call's body, and the next call on the same
	 * instance replaces it.
	 */
	JSONObject	obj;
	/**
	 * Used both to read stored values through GetSharedData and to resolve endpoint names from
	 * string resources. It must stay usable for as long as the model sends requests.
	 */
	Context		context;
	
	/**
	 * Only stores the context; no request is built or sent until one of the call methods runs.
	 */
	public MY_Model(Context context) {
		this.context = context;
	}
	
	/**
	 * 查询车卷
	 * 
	 * @return 车券返回码
	 */
	public String MY001() {
		obj = new JSONObject();
		try {
			// registerId is read as text and sent as a number. A stored "42" becomes 42, and when
			// the "-1" passed to GetData is returned, the body carries -1. parseInt can throw
			// NumberFormatException, which is not among the caught exceptions, so a non-numeric
			// stored value reaches the caller.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The endpoint name comes from a string resource. postForData returns the reply text
			// or null, and that value is returned unchanged.
			return postForData(obj, context.getString(R.string.MY001));
		} catch (JSONException e) {
			// A JSONException from put only prints its trace, and control falls through to return
			// null.
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 查询所有车卷数量（包括可用、未生效、已使用、已过期）
	 * 
	 * @return 车券数量
	 */
	public String MY002() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The body is identical to MY001's, and only the endpoint resource differs.
			return postForData(obj, context.getString(R.string.MY002));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 补全基本信息
	 */
	public String MY003(String nick) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("nick", nick);
			// Only nick comes from the caller. sex is fixed at 0 and birthday at an empty string
			// on every call.
			obj.put("sex", 0);
			obj.put("birthday", "");
			return postForData(obj, context.getString(R.string.MY003));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 上传头像
	 */
	public String MY004(File file) {
		try {
			// Skips postForData and the JSON body. The file and the registerId text go straight to
			// postResultForUpdata. The text is unparsed, so no NumberFormatException can occur
			// here. "register" is passed first, then "MY004" for both of the following name
			// arguments.
			return PostNetData.postResultForUpdata(context, "register", "MY004", "MY004", file, GetSharedData.GetData(context, "registerId", "-1"));
		} catch (ClientProtocolException e) {
			// Both network exception types are printed and end in the shared null return below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 上传驾驶证
	 */
	public String MY004_1(File file, String carId) {
		try {
			// carId is not sent on its own. It is the third argument of GetSharedData.GetData for
			// key "registerCarId", the position that carries "-1" in the other calls. The text
			// GetData returns is what goes to postResultForUpdata1.
			return PostNetData.postResultForUpdata1(context, "register", "MY004_1", "MY004_1", file, GetSharedData.GetData(context, "registerCarId", carId));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 上传行驶证
	 */
	public String MY004_2(File file, String carId) {
		try {
			// Same shape as MY004_1, with postResultForUpdata2 and the name "MY004_2". carId again
			// reaches the server only through the "registerCarId" lookup.
			return PostNetData.postResultForUpdata2(context, "register", "MY004_2", "MY004_2", file, GetSharedData.GetData(context, "registerCarId", carId));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	
	/***
	 * 在线下单，提交订单信息
	 */
	public String MY004_3(File file, String orderCode, String expectUserLevel, int rentDate, String startPlace, String endPlace, String startTime, String endTime, String remark, boolean isNight, String expectDuration) {
		try {
			// Every order field is forwarded by position, with the stored registerId text inserted
			// right after the file. Most arguments are Strings, so the order here must match
			// postResultForUpdateOrderTemporary's parameter list exactly; swapping two of them
			// would still compile.
			return PostNetData.postResultForUpdateOrderTemporary(context, file, GetSharedData.GetData(context, "registerId", "-1"), orderCode, expectUserLevel, rentDate, startPlace, endPlace, startTime, endTime, remark, isNight, expectDuration);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 大客户打款
	 */
	public String MY004_4(File file, Long customerId, String customerCode, String department,String codeSerial) {
		try {
			// Here customerId comes before the stored registerId text, unlike MY004_3, where
			// registerId follows the file directly. The order must match
			// postResultForUpdateOrderBigCustomer's parameters.
			return PostNetData.postResultForUpdateOrderBigCustomer(context, file, customerId, GetSharedData.GetData(context, "registerId", "-1"), customerCode, department, codeSerial);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询未评价订单
	 * 
	 * @param start
	 *            index of start;
	 */
	public String MY005(int start) {
		obj = new JSONObject();
		
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Paged query: start is the index of the first row and the page size is fixed at 6.
			// Calling with 0, then 6, then 12 walks through successive pages of six.
			obj.put("queryStart", start);
			obj.put("queryNumber", 6);
			
			return postForData(obj, context.getString(R.string.MY005));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 获取订单详情 @param orderId order id
	 */
	public String MY006(int orderId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// orderId is sent as an int next to registerId. Nothing here checks that it is
			// positive.
			obj.put("orderId", orderId);
			return postForData(obj, context.getString(R.string.MY006));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用户首次登录显示
	 */
	public String MY009() {
		obj = new JSONObject();
		
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Asks for a single record starting at index 0.
			obj.put("queryStart", 0);
			obj.put("queryNumber", 1);
			
			return postForData(obj, context.getString(R.string.MY009));
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * 获得累计消费车险券
	 */
	public String MY0091() {
		obj = new JSONObject();
		
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("queryStart", 0);
			// Posts to the same R.string.MY009 endpoint as MY009 with the same keys. The only
			// difference is queryNumber 10000 instead of 1, so everything up to 10000 rows comes
			// back in one reply.
			obj.put("queryNumber", 10000);
			
			return postForData(obj, context.getString(R.string.MY009));
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * 删除我的车辆
	 */
	public String MY010(int carId) {
		obj = new JSONObject();
		
		try {
			// Only carId is sent; no registerId is added, unlike most calls in this class.
			obj.put("carId", carId);
			return postForData(obj, context.getString(R.string.MY010));
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * 修改车辆信息
	 */
	public String MY011(int register, String carNo, String carBrand, String carModel) {
		obj = new JSONObject();
		
		try {
			// The parameter named register is sent under key carId. oilWear, mileage and
			// identityCard always go out as empty strings.
			obj.put("carId", register);
			obj.put("carNo", carNo);
			obj.put("carBrand", carBrand);
			obj.put("carModel", carModel);
			obj.put("oilWear", "");
			obj.put("mileage", "");
			obj.put("identityCard", "");
			return postForData(obj, context.getString(R.string.MY011));
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * 查询当前城市(地铁)
	 */
	public String MY013(String cityName) {
		obj = new JSONObject();
		
		try {
			// The city name goes under key "name"; no stored id is read.
			obj.put("name", cityName);
			return postForData(obj, context.getString(R.string.MY013));
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * 启动页 查询车型等级
	 */
	public String MY014(String date) {
		obj = new JSONObject();
		try {
			// The date argument is sent under key "cate". This call does not read registerId, so
			// it needs no stored value.
			obj.put("cate", date);
			return postForData(obj, context.getString(R.string.MY014));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 添加车辆
	 */
	public String MY015(String carNo, String carId, String carModel) {
		obj = new JSONObject();
		
		try {
			// The carId parameter is sent under carBrand. channelId is read from the
			// YangchedouApplication singleton at call time, and phoneType is always 1.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("carNo", carNo);
			obj.put("carBrand", carId);
			obj.put("carModel", carModel);
			obj.put("channelId", YangchedouApplication.getApplication().channelId);
			obj.put("phoneType", 1);
			
			return postForData(obj, context.getString(R.string.MY015));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 更新车辆
	 */
	public String MY0151(String carNo, String carId, String carModel) {
		obj = new JSONObject();
		
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("carNo", carNo);
			obj.put("carBrand", carId);
			obj.put("carModel", carModel);
			obj.put("channelId", YangchedouApplication.getApplication().channelId);
			obj.put("phoneType", 1);
			
			// The body matches MY015 field for field; only the MY0151 endpoint resource differs.
			return postForData(obj, context.getString(R.string.MY0151));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取我的车辆
	 */
	public String MY016() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY016));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查看车卷卷键码
	 */
	public String MY018(int cardVolumId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// cardVolumId is sent as queryStart, the paging offset, with the same fixed page size
			// of 6 as MY005.
			obj.put("queryStart", cardVolumId);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.MY018));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取我的优惠券/我的兑换列表
	 */
	public String MY032_033(String url, int queryStart) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("queryStart", queryStart);
			obj.put("queryNumber", 6);
			// The caller chooses the endpoint. url goes to postForData as the endpoint name, so
			// this one body of registerId, offset and page size 6 serves every list that url can
			// name.
			return postForData(obj, url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 我的优惠券未使用数量/我的兑换未兑换数量
	 */
	public String MY033() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Sends only registerId, to the MY033 resource.
			return postForData(obj, context.getString(R.string.MY033));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取我的优惠码列表
	 */
	public String MY034(int cardVolumId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Same paging scheme as MY018: the argument is the offset and 6 rows are requested.
			obj.put("queryStart", cardVolumId);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.MY034));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取无忧购绑定列表（分页）
	 */
	public String MY035(int queryStart) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// queryStart is the caller's offset with page size 6, as in MY005.
			obj.put("queryStart", queryStart);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.MY035));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断虚拟充值是否已经兑换
	 */
	public String MY087(long coupon) {
		obj = new JSONObject();
		try {
			// The long coupon value is sent under key id without registerId.
			obj.put("id", coupon);
			return postForData(obj, context.getString(R.string.MY087));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询代金卷金额
	 */
	public String MY036(String cardVolumId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The argument is sent under key mdate, whatever the parameter name suggests.
			obj.put("mdate", cardVolumId);
			return postForData(obj, context.getString(R.string.MY036));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取我的无忧购
	 */
	public String MY037(String auctionOrder, String carCode, String capitalAccount) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Parameters map across keys: capitalAccount goes to car_type, auctionOrder to month,
			// and carCode to mileage. Callers must pass values by the key they land in, not by
			// parameter name.
			obj.put("car_type", capitalAccount);
			obj.put("month", auctionOrder);
			obj.put("mileage", carCode);
			return postForData(obj, context.getString(R.string.MY037));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询我的无忧购续期金额
	 */
	public String MY038() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Sends only registerId.
			return postForData(obj, context.getString(R.string.MY038));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 获取车险
	 */
	public String MY039() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY039));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查看车险详情
	 */
	public String MY040() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY040));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 强制险保险时间
	 */
	public String MY041(String cardVolumId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The argument is sent as insuranceStrongDate; its format is passed through untouched.
			obj.put("insuranceStrongDate", cardVolumId);
			return postForData(obj, context.getString(R.string.MY041));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 商业险保险时间
	 */
	public String MY042(String cardVolumId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The argument is sent as businessInsuranceDate, passed through untouched.
			obj.put("businessInsuranceDate", cardVolumId);
			return postForData(obj, context.getString(R.string.MY042));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 课程列表
	 */
	public String MY043(int longevity, int sex, ArrayList ls) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("longevity", longevity);
			// The sex parameter is sent under key price. ls is put as the list value without any
			// conversion in this method.
			obj.put("price", sex);
			obj.put("list", ls);
			return postForData(obj, context.getString(R.string.MY043));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 颜车课程订单生成id
	 */
	public String MY044() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY044));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交保险信息及收件信息
	 */
	public String MY045(String birthdate, String sex, String jName, String jPicc, String coupon, ArrayList<String> ls, String datetime, String machinePLate, String carCode, String coupons) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Parameters land under unrelated keys: birthdate to cname, sex to cprice, jName to
			// cprices, jPicc to businessinsurance, coupon to businessprice, datetime to
			// recipients, machinePLate to address, carCode to idcard, coupons to phone. The key
			// side is what the server receives.
			obj.put("cname", birthdate);
			obj.put("cprice", sex);
			obj.put("cprices", jName);
			obj.put("businessinsurance", jPicc);
			obj.put("businessprice", coupon);
			obj.put("list", ls);
			obj.put("recipients", datetime);
			obj.put("address", machinePLate);
			obj.put("idcard", carCode);
			obj.put("phone", coupons);
			return postForData(obj, context.getString(R.string.MY045));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 课程订单列表
	 */
	public String MY046() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY046));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询订单状态
	 */
	public String MY048(String orderCode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The key here is lowercase "ordercode", while other calls use "orderCode"; the
			// spelling must stay as each endpoint expects.
			obj.put("ordercode", orderCode);
			return postForData(obj, context.getString(R.string.MY048));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 司机接单
	 */
	public String MY049(String orderCode) {
		obj = new JSONObject();
		try {
			obj.put("ordercode", orderCode);
			// Coordinates are read from the static YangchedouApplication.latitude and longitude as
			// they are at call time; no registerId is sent.
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.MY049));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 司机到达
	 */
	public String MY050(String orderCode) {
		obj = new JSONObject();
		try {
			obj.put("ordercode", orderCode);
			// Same body as MY049 with the stored coordinates; only the endpoint differs.
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.MY050));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新订单支付状态
	 */
	public String MY051(int registerId, String orderCode) {
		obj = new JSONObject();
		try {
			// The default here is "0", not "-1", so an unset id is sent as 0. The parameter named
			// registerId is sent under payState.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
			obj.put("payState", registerId);
			obj.put("orderCode", orderCode);
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.MY051));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取车卷
	 * 
	 * @param orderCode
	 */
	public String MY052(String orderCode) {
		obj = new JSONObject();
		try {
			// Only the order code is sent, under camelCase orderCode.
			obj.put("orderCode", orderCode);
			return postForData(obj, context.getString(R.string.MY052));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询订单状态token
	 */
	public String MY053(String ordercode) {
		obj = new JSONObject();
		try {
			// Sends the code under lowercase ordercode with no registerId.
			obj.put("ordercode", ordercode);
			return postForData(obj, context.getString(R.string.MY053));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新订单支付状态
	 */
	public String MY054(int registerId, String orderCode) {
		obj = new JSONObject();
		try {
			// Same body and "0" default as MY051; only the MY054 endpoint differs.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
			obj.put("payState", registerId);
			obj.put("orderCode", orderCode);
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.MY054));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取无忧购列表
	 */
	public String MY055(int carBrand) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// carBrand is used as the queryStart offset, and queryNumber 10000 requests up to that
			// many rows at once.
			obj.put("queryStart", carBrand);
			obj.put("queryNumber", 10000);
			return postForData(obj, context.getString(R.string.MY055));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取无忧购余额
	 */
	public String MY056(String balance) {
		obj = new JSONObject();
		try {
			// balance is parsed into cardVolumeId, so "15" becomes 15. A non-numeric balance
			// throws NumberFormatException, which the JSONException handler does not catch.
			obj.put("cardVolumeId", Integer.parseInt(balance));
			obj.put("queryNumber", 10000);
			return postForData(obj, context.getString(R.string.MY056));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取用户虚拟余额
	 */
	public String MY058() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY058));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * 支持正常计费接口
	 */
	public String MY059() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY059));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 提交车险投保信息（投保相关字段加密）
	 */
	public String MY060(String insurerName, String insurerIdcard,
			String insurerCarno, String insurerCompany,
			String commercialInsurance, String strongInsurance,
			String vehicleInsurance, String totalPrcie,
			String policyRecipient, String policyPhone, String policyAddress) {
		obj = new JSONObject();
		try {
			// registerId goes to HP_Model.encryptMethod as the raw stored string, not parsed to
			// int. The insurer and price fields pass through the same method. The three policy
			// fields and the coordinates are sent as given.
			obj.put("registerId", HP_Model.encryptMethod(GetSharedData.GetData(context,
					"registerId", "-1")));
			obj.put("insurerName", HP_Model.encryptMethod(insurerName));
			obj.put("insurerIdcard", HP_Model.encryptMethod(insurerIdcard));
			obj.put("insurerCarno", HP_Model.encryptMethod(insurerCarno));
			obj.put("insurerCompany", HP_Model.encryptMethod(insurerCompany));
			obj.put("commercialInsurance", HP_Model.encryptMethod(commercialInsurance));
			obj.put("strongInsurance", HP_Model.encryptMethod(strongInsurance));
			obj.put("vehicleInsurance", HP_Model.encryptMethod(vehicleInsurance));
			obj.put("totalPrcie", HP_Model.encryptMethod(totalPrcie));
			obj.put("policyRecipient", policyRecipient);
			obj.put("policyPhone", policyPhone);
			obj.put("policyAddress", policyAddress);
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.MY060));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 获取车险订单详情
	 */
	public String MY061(String orderCode) {
		obj = new JSONObject();
		try {
			// The order code is passed through HP_Model.encryptMethod before being put, as in
			// MY060.
			obj.put("orderCode", HP_Model.encryptMethod(orderCode));
			return postForData(obj, context.getString(R.string.MY061));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 我的行程
	 */
	public String MY064() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY064));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取我车险订单列表
	 */
	public String MY068() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY068));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取保险公司列表
	 */
	public String MY069(long insuranceId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// insuranceId is sent as a long under key id.
			obj.put("id", insuranceId);
			return postForData(obj, context.getString(R.string.MY069));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 提交反馈信息
	 */
	public String MY070(long companyId, String companyName) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// companyId goes under id and companyName under memo.
			obj.put("id", companyId);
			obj.put("memo", companyName);
			return postForData(obj, context.getString(R.string.MY070));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保险历史记录
	 */
	public String MY071() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY071));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保险车牌号
	 */
	public String MY072() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY072));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 常见问题
	 */
	public String MY074() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY074));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 积分
	 */
	public String MY066() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY066));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交记录及备注
	 */
	public String MY067(String addressTel, String addressName, long addressId){
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// addressId is sent as id, addressName as record, and addressTel as memo.
			obj.put("id", addressId);
			obj.put("record", addressName);
			obj.put("memo", addressTel);
			return postForData(obj, context.getString(R.string.MY067));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 车险订单生成
	 */
	public String MY075() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY075));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 车险状态
	 */
	public String MY076(String stateid) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The argument goes under snake_case order_code.
			obj.put("order_code", stateid);
			return postForData(obj, context.getString(R.string.MY076));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 修改车险订单状态
	 */
	public String MY077(int payState) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// payState is sent under key state.
			obj.put("state", payState);
			return postForData(obj, context.getString(R.string.MY077));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 城市列表
	 */
	public String MY084() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY084));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 按城市名称区分得车险请求价格
	 */
	public String MY085(String traveId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// traveId is parsed with Long.parseLong into pullId, so "123" becomes 123L.
			// Non-numeric input throws NumberFormatException past the JSONException catch.
			obj.put("pullId",Long.parseLong(traveId));
			return postForData(obj, context.getString(R.string.MY085));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 无忧购订单状态
	 */
	public String MY089(int payState) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			obj.put("state",payState);
			// The endpoint is the literal "MY089" rather than a context.getString lookup.
			// postForData sends whatever string it receives.
			return postForData(obj, "MY089");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 选择司机
	 */
	public String MY090() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY090));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 已使用用户优惠券
	 */
	public String MY091() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			return postForData(obj, context.getString(R.string.MY091));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 挑选优惠券
	 */
	public String MY092(int orderType) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// orderType is sent under key id.
			obj.put("id", orderType);
			return postForData(obj, context.getString(R.string.MY092));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 按城市查询
	 */
	public String MY098(String orderCode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// The orderCode parameter is sent as city.
			obj.put("city", orderCode);
			return postForData(obj, context.getString(R.string.MY098));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 无忧购详细介绍
	 */
	public String MY093(int WydId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// WydId is sent under key id.
			obj.put("id", WydId);
			return postForData(obj, context.getString(R.string.MY093));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/*
	 *无忧购 费用介绍
	 */
	public String MY095(int carOffence) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// carOffence is sent under key id.
			obj.put("id", carOffence);
			return postForData(obj, context.getString(R.string.MY095));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回处理数据
	 */
	public String MY097(int logout) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// logout is sent under key id.
			obj.put("id", logout);
			return postForData(obj, context.getString(R.string.MY097));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交邮寄信息
	 */
	public String MY099(int deliveryState,String releasePhone,
			String releasePicc, String payState,int payMode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Keys differ from parameter names: deliveryState goes to id, releasePhone to
			// mailAddress, releasePicc to mailName, payState to mailPhone, and payMode to
			// isTradePic.
			obj.put("id", deliveryState);
			obj.put("mailAddress", releasePhone);
			obj.put("mailName", releasePicc);
			obj.put("mailPhone", payState);
			obj.put("isTradePic", payMode);
			return postForData(obj, context.getString(R.string.MY099));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 续保更新
	 */
	public String MY088(String wdy_regionName, String wdy_vehicleNo,
			String wdy_vehicleBrand, String wdy_vinNo, String wdy_engineNo,
			String wdy_rigisterDate, String wdy_model, String wdy_energyType,
			boolean wdy_logic, String wdy_insurerName, String wdy_agentCom,
			String wdy_liScSurl, String wdy_memo) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "-1")));
			// Mapping from parameters to keys: wdy_regionName to city, wdy_vehicleNo to carNo,
			// wdy_engineNo to carEngine, wdy_model to carName, wdy_energyType to seatsCount,
			// wdy_logic (a boolean) to isCarName, wdy_agentCom to insurerCompany, wdy_liScSurl to
			// insurerType.
			obj.put("city", wdy_regionName);
			obj.put("carNo", wdy_vehicleNo);
			obj.put("carBrand", wdy_vehicleBrand);
			obj.put("vinNo", wdy_vinNo);
			obj.put("carEngine", wdy_engineNo);
			obj.put("rigisterDate", wdy_rigisterDate);
			obj.put("carName", wdy_model);
			obj.put("seatsCount", wdy_energyType);
			obj.put("isCarName", wdy_logic);
			obj.put("insurerName", wdy_insurerName);
			obj.put("insurerCompany", wdy_agentCom);
			obj.put("insurerType", wdy_liScSurl);
			obj.put("memo", wdy_memo);
			return postForData(obj, context.getString(R.string.MY088));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Shared sender for every JSON call. The obj parameter shadows the field, but callers pass
	 * that field, so the same object is sent.
	 */
	private String postForData(JSONObject obj, String data) {
		
		try {
			// The type resource is passed as the second argument and the endpoint name fills both
			// following name arguments. The result of postResultForHttpGet is returned as is.
			return PostNetData.postResultForHttpGet(context, context.getString(R.string.type), data, data, obj);
		} catch (ClientProtocolException e) {
			// Either network exception is printed and the method returns null, which every caller
			// passes straight back to its own caller.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
}
