/*
 * Builds one JSON request per FA-coded server subject and posts it through a private helper,
 * returning the raw reply string or null. Requests draw on three inputs: the static latitude and
 * longitude held by the application class, the registerId read from shared data and parsed to int,
 * and caller arguments. List queries share a fixed page size of six with a caller-chosen
 * queryStart. Each request method assigns a fresh object to the obj field before filling it.
 */
package com.zallero.yangchedou.model;

import android.content.Context;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class FA_Model {
	// State register 初始值为零
	// 添加车辆 FA014 按品牌查询
	// 添加车辆 FA013 按排量进行宫格查询

	Context context;

	public FA_Model(Context context) {
		this.context = context;
	}

	/**
	 * Holds only the most recent request body, because every request method reassigns it first; no
	 * keys carry over between calls.
	 */
	JSONObject obj;

	/**
	 * FA001 启动
	 */
	public String FA001() {
		obj = new JSONObject();
		try {
			// Only the current location is sent, with no registerId, so this request does not
			// depend on stored login state.
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.FA001));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 车辆体检 FA002 体检请求 FA003 体检提交 FA004 车辆体检记录详情 FA005 车辆体检记录信息
	 */
	public String FA002(int queryStart, String ginsengLines, String oilCapacity) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			// The ginsengLines argument goes out under the key area.
			obj.put("area", ginsengLines);
			return postForData(obj, context.getString(R.string.FA002));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 体检请求
	 */
	public String FA003(String ginsengLines, String oilCapacity) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("ginsengLines", ginsengLines);
			obj.put("oilCapacity", oilCapacity);
			// registerId comes from shared data as text with a "0" fallback. Non-numeric text
			// makes Integer.parseInt throw NumberFormatException, which only a JSONException catch
			// does not cover.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj, context.getString(R.string.FA003));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 车辆体检记录详情
	 * 
	 * @param code
	 */
	public String FA004(String code) {
		obj = new JSONObject();
		try {
			obj.put("code", code);
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.FA004));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 免费洗车是否有资格
	 */
	public String FA006() {
		obj = new JSONObject();
		try {
			// Location only, like FA001; the two differ just by subject.
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			return postForData(obj, context.getString(R.string.FA006));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 提交服务流程
	 */
	public String FA008() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// FA008 and FA009 both send only the registerId, so the subject alone tells the server
			// which one is meant.
			return postForData(obj, context.getString(R.string.FA008));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 提交服务，获取等待任务单
	 */
	public String FA009() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj, context.getString(R.string.FA009));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 选中车辆类型
	 */
	public String FA012(int queryStart) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			// The category is a fixed literal rather than an argument, so every FA012 call asks
			// for the same category. Paging is queryStart plus six rows.
			obj.put("category", "洗车");
			obj.put("queryStart", queryStart);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.FA012));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按排量进行宫格查询
	 * 
	 * @param queryStart
	 */
	public String FA013(int queryStart) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			// Six rows per page, matching the other paged queries here.
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.FA013));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA014 按品牌查询
	 * 
	 * @param queryStart
	 * @param cateId
	 */
	public String FA014(int queryStart, String cateId) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			// cateId is sent as given, as a string, alongside the same paging keys as FA013.
			obj.put("cateId", cateId);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.FA014));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * FA016 按排量快速查询
	 * 
	 * @param queryStart
	 * @param planCar
	 */
	public String FA016(int queryStart, int planCar) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			obj.put("queryNumber", 6);
			// The planCar argument goes out under the key mplanCar.
			obj.put("mplanCar", planCar);
			return postForData(obj, context.getString(R.string.FA016));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA019 添加车型 获取车型标签
	 */
	public String FA019() {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			// Combines location with registerId, which falls back to 0 when nothing is stored.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj, context.getString(R.string.FA019));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 选中车辆类型 FA020 （车辆信息页面）
	 */
	public String FA020(int category) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			// Same literal as FA012; the two requests share all keys and differ only in subject.
			obj.put("category", "洗车");
			// The caller's paging offset comes in the int argument.
			obj.put("queryStart", category);
			obj.put("queryNumber", 6);
			return postForData(obj, context.getString(R.string.FA020));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA021(品牌查询)
	 * 
	 * @param cateId
	 * @param queryStart
	 */
	public String FA021(String cateId, String queryStart) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			// The argument named queryStart is sent as area and cateId as category, both as
			// strings.
			obj.put("area", queryStart);
			obj.put("category", cateId);
			return postForData(obj, context.getString(R.string.FA021));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA022(排量导购/车型搜索)
	 * 
	 * @param cateId
	 * @param queryStart
	 */
	public String FA022(String cateId, String queryStart) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			// Key layout matches FA021 exactly; only the subject changes.
			obj.put("area", queryStart);
			obj.put("category", cateId);
			return postForData(obj, context.getString(R.string.FA022));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA023 按排量快速查询 （车辆信息页面）
	 */
	public String FA023(int state) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("state", state);
			// FA023 and FA024 send the same registerId and state pair and differ only by subject.
			return postForData(obj, context.getString(R.string.FA023));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA024 车型搜索（车辆信息页面）
	 * 
	 * @param state
	 */
	public String FA024(int state) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("state", state);
			return postForData(obj, context.getString(R.string.FA024));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA025 选中车型获取标签
	 */
	public String FA025() {
		obj = new JSONObject();
		try {
			// Only the registerId is sent.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj, context.getString(R.string.FA025));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA026 完成个人资料维护（车辆信息页面）
	 */
	public String FA026(String activilyCode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// The key is sent as activily_code, the same key FA029 and FA032 use with identical
			// bodies.
			obj.put("activily_code", activilyCode);
			return postForData(obj, context.getString(R.string.FA026));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA027 读取个人资料（车辆信息页面）
	 */
	public String FA027(int state) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// Same registerId and int state pair as FA023, under a different subject.
			obj.put("state", state);
			return postForData(obj, context.getString(R.string.FA027));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA034 查看个人信息
	 */
	public String FA034(int state) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("state", state);
			// The subject is the literal "FA034" rather than a string resource, so editing the
			// resource table does not affect this request.
			return postForData(obj, "FA034");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建车辆信息(将选中的车型数据添加到数据库中) FA028
	 */
	public String FA028(String id, String businessId, String orderDate) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// id and businessId arrive as decimal text and are parsed with Long.valueOf. Null or
			// non-numeric text throws NumberFormatException, which is not caught here. order_date
			// is sent unchanged.
			obj.put("id", Long.valueOf(id));
			obj.put("businessId", Long.valueOf(businessId));
			obj.put("order_date", orderDate);
			return postForData(obj, context.getString(R.string.FA028));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检测车FA036
	 * 
	 * @param jianCheId
	 * @param orderDate
	 * @param insurerticketId
	 */
	public String FA036(String jianCheId, String orderDate,
			String insurerticketId) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// Both ids are parsed to Long as in FA028. The date key here is orderDate in camel
			// case, and the subject is a literal string.
			obj.put("jianCheId", Long.valueOf(jianCheId));
			obj.put("insurerticketId", Long.valueOf(insurerticketId));
			obj.put("orderDate", orderDate);
			return postForData(obj, "FA036");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA029 更新车辆信息(将编辑后的车辆信息更新到数据库中)
	 */
	public String FA029(String activilyCode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("activily_code", activilyCode);
			// Body matches FA026 and FA032; only the subject differs.
			return postForData(obj, context.getString(R.string.FA029));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA030 删除车辆信息
	 */
	public String FA030(String id) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// The id text is parsed with Long.valueOf, under the same NumberFormatException rule
			// as FA028.
			obj.put("id", Long.valueOf(id));
			return postForData(obj, context.getString(R.string.FA030));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA035
	 */
	public String FA035(long id) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// The long argument is boxed and sent as insurerticketId, the key FA036 also uses.
			obj.put("insurerticketId", Long.valueOf(id));
			return postForData(obj, "FA035");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA031 查询车辆信息
	 */
	public String FA031(String id) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// Same parse rule as FA030, under a different subject.
			obj.put("id", Long.valueOf(id));
			return postForData(obj, context.getString(R.string.FA031));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA032车辆信息列表
	 */
	public String FA032(String activilyCode) {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("activily_code", activilyCode);
			return postForData(obj, context.getString(R.string.FA032));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * FA005	车辆体检记录信息	
	 * @param queryStart
	 * @param state
	 */
	public String FA005(int queryStart, String state) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			// state is sent as a string here, unlike the int state of FA023 and FA027.
			obj.put("state", state);
			obj.put("queryNumber", 6);
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj,context.getString(R.string.FA005));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String FA007(int queryStart, String state) {
		// Body identical to FA005; only the subject resource differs.
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			obj.put("state", state);
			obj.put("queryNumber", 6);
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj,context.getString(R.string.FA007));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * SocketTimeoutException is a subclass of IOException, so both catches end the same way: a
	 * printed trace and a null return.
	 */
	private String postForData(JSONObject param, String Subject) {
		try {
			return PostNetData.postResultForHttpGet(context,
					context.getString(R.string.type), Subject, Subject, param);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
