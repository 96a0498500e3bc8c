/*
 * Builds JSON request bodies for the app's server calls, posts each one synchronously and returns
 * the raw response text. Each public request method does the same steps. It replaces the shared
 * obj field with a fresh JSONObject and fills it from its arguments, from the static latitude and
 * longitude on YangchedouApplication, and from the value GetSharedData.GetData returns for
 * "registerId". It then passes the body and an endpoint name to postForData, which calls
 * PostNetData.postResultForHttpGet. Some fields first go through encryptMethod, which RSA-encrypts
 * them with a public key read from the app's assets and Base64-encodes the result. A JSONException
 * while building, or an I/O failure while posting, is printed, and the caller gets null.
 */
package com.zallero.yangchedou.model;

import android.content.Context;
import android.util.Log;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.Base64Utils;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.RSAUtils;
import com.zallero.yangchedou.util.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页接口请求在这个Model中实现
 */
public class HP_Model {

    /**
     * Keeps the Context that later resolves endpoint names and the type string and that is handed
     * to GetSharedData and PostNetData. Nothing else is prepared, so the instance can be used as
     * soon as it is built.
     */
    public HP_Model(Context context){
        this.context = context;
    }

    /**
     * Each request reaches this field at least once through postForData. If it is null, the first
     * resource lookup throws NullPointerException before anything is sent.
     */
    Context context;
    /**
     * Holds the request body being built. Each request method replaces it with a new JSONObject
     * before filling it, so after a call it holds the body last sent. Because the field is shared,
     * one instance builds one body at a time.
     */
    JSONObject obj;


    //首页获取数据(HP003)
    public String HP003(String stype, String cateId,int order,int filter,int queryStart){
        // Stays null if building the body throws JSONException, and that null is what the caller
        // then receives.
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("cateId",cateId);
            // The coordinates are read from the static fields on YangchedouApplication when the
            // call is made, so the request carries whatever location was stored there last.
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("queryStart",queryStart);
            // The page size is fixed at 6 and queryStart is the offset. Taking pages in steps of 6
            // gives offsets 0, 6 and 12 for the first three pages.
            obj.put("queryNumber",6);
            // order and filter are passed through without checks. The inline notes name the values
            // they carry: order 0 for distance and 1 for score, filter 0 for all.
            obj.put("order",order);//排序除参数0sublist（Distance）、1sublist（Score）
            obj.put("filter",filter);//筛选默认0 全部，1活动商家商家
            obj.put("stype",stype);//ctype1 代表C端
            // The endpoint name comes from the string resource HP003. postForData uses it both as
            // the URL and as the second identifying argument.
            result = postForData(obj, context.getString(R.string.HP003));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //首页获取数据(HP100)
    public String HP100(String packId,String registerId){
        // This object is replaced again inside the try, so only the second JSONObject is filled
        // and sent.
        obj = new JSONObject();
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("packId",packId);
            obj.put("registerId",registerId);
            // Posts to the endpoint held in the string resource HP004, the same resource that the
            // HP004 method posts to.
            result = postForData(obj, context.getString(R.string.HP004));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //鸭车豆商家详情(HP105)
    public String HP105(String businessId){
        obj = new JSONObject();
        String result = null;
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text. That is
            // not a JSONException, so it is not caught here and reaches the caller with nothing
            // sent. If GetData returns "0", the body carries registerId 0.
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // businessId arrives as text and is sent as a JSON number. For example, "15" becomes
            // 15, while "" or "abc" ends the call with NumberFormatException.
            obj.put("businessId",Integer.parseInt(businessId));
            // The endpoint is the literal "HP105" rather than a string resource. HP105A posts to
            // the same literal.
            result = postForData(obj, "HP105");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //优惠券分类和用户是否有优惠券 (MY102)
    public String MY102(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // The body holds only registerId.
            result = postForData(obj, "MY102");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //领取鸭车豆优惠券详情 (MY103)
    public String MY103(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // Same single-field body as MY102, sent to the literal endpoint MY103.
            result = postForData(obj, "MY103");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //领取鸭车豆优惠券 (MY104)
    public String MY104(String phone,String carNO){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // phone and carNO are sent as given. A null value removes the key from the body,
            // because JSONObject.put drops the mapping when the value is null.
            obj.put("phone",phone);
            obj.put("carNO",carNO);
            result = postForData(obj, "MY104");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //鸭车豆 (HP105)
    public String HP105A() {
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Same endpoint as HP105 but without businessId, so the server receives registerId
            // alone.
            result = postForData(obj, "HP105");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //鸭车豆商家详情(HP107)
    public String HP107(String businessId,String packId,String jianCheId,String orderDate,String carId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // Four ids (businessId, packId, jianCheId and carId) are each parsed with
            // Integer.parseInt. If any one is null or non-numeric, the call ends with
            // NumberFormatException before the request goes out.
            obj.put("businessId",Integer.parseInt(businessId));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("packId",Integer.parseInt(packId));
            obj.put("jianCheId",Integer.parseInt(jianCheId));
            // orderDate is sent as the caller's text, with no parsing or format check.
            obj.put("orderDate",orderDate);
            obj.put("carId",Integer.parseInt(carId));
            result = postForData(obj, "HP107");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //鸭车豆提交保单(FA036)
    public String FA036(String jianCheId,String orderDate,long insurerticketId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            // jianCheId is parsed into an int. insurerticketId, two lines down, is already a long
            // and is stored as a JSON number without narrowing.
            obj.put("jianCheId",Integer.parseInt(jianCheId));
            obj.put("orderDate",orderDate);
            obj.put("insurerticketId",insurerticketId);
            result = postForData(obj, "FA036");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //HP106 获取我的汽车列表
    public String HP106(String businessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // businessId is optional. Null or the empty string leaves the key out of the body, and
            // any other value must parse as an int.
            if (null!= businessId && !businessId.equals(""))
                obj.put("businessId",Integer.parseInt(businessId));
            // Here the coordinates are sent as strings built by concatenation, so 31.2 becomes
            // "31.2". Most other requests put the double itself.
            obj.put("latitude",""+YangchedouApplication.latitude);
            obj.put("longitude",""+YangchedouApplication.longitude);
            result = postForData(obj, "HP106");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //MY100 查询停车代金券
    public String MY100(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Single-field body with registerId, sent to the literal endpoint MY100.
            result = postForData(obj, "MY100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP004 更新车牌号
    public String HP004(String businessId,String nameStr){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // businessId is parsed to an int and nameStr is sent unchanged.
            obj.put("businessId",Integer.parseInt(businessId));
            obj.put("nameStr",nameStr);
            // Shares the resource HP004 with the HP100 method.
            result = postForData(obj, context.getString(R.string.HP004));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //HP004A 删除车牌号
    public String HP004A(String businessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("businessId",Integer.parseInt(businessId));
            // Same as HP004 without nameStr, posted to the resource HP004A.
            result = postForData(obj, context.getString(R.string.HP004A));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP005车辆画像
    public String HP005(int businessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // businessId is already an int here, so only the registerId parse can fail.
            obj.put("businessId",businessId);
            result = postForData(obj, context.getString(R.string.HP005));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP006我的换车豆包列表
    public String HP006(int businessId,int queryStart){
        obj = new JSONObject();
        String result = null;
        try {
            // This body has no registerId. It carries businessId and paging only, with a page size
            // of 6 as in HP003.
            obj.put("businessId",businessId);
            obj.put("queryStart",queryStart);
            obj.put("queryNumber",6);
            result = postForData(obj, context.getString(R.string.HP006));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP066预付款商户列表
    public String HP066(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // The body holds only registerId.
            result = postForData(obj, context.getString(R.string.HP066));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP072自定义预付款
    public String HP072(int businessId,String orderDate,String memo,Long ticketId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("businessId",businessId);
            obj.put("orderDate",orderDate);
            obj.put("memo", memo);
            // ticketId is a boxed Long. A null value removes the key from the body, and any other
            // value is stored as a JSON number.
            obj.put("ticketId", ticketId);
            result = postForData(obj, context.getString(R.string.HP072));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP073预付款车牌号
    public String HP073(long businessId,String nameStr){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // businessId is a long here, while most methods send an int.
            obj.put("businessId",businessId);
            obj.put("nameStr",nameStr);
            result = postForData(obj, context.getString(R.string.HP073));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP074预付款车牌号修改
    public String HP074(long businessId,String nameStr){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("businessId",businessId);
            obj.put("nameStr",nameStr);
            // Writes the whole body, including registerId, to logcat under the tag "xl" before
            // sending.
            Log.i("xl", "HP074:"+obj.toString());
            result = postForData(obj, context.getString(R.string.HP074));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP076加载预付款详情列表
    public String HP076(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // orderCode is RSA-encrypted and Base64-encoded. If encryption fails, encryptMethod
            // returns "", and that empty string is sent in its place.
            obj.put("orderCode",encryptMethod(orderCode));
            result = postForData(obj, context.getString(R.string.HP076));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP068预付款商户列表
    public String HP068(int businessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Body with registerId and businessId only.
            obj.put("businessId",businessId);
            result = postForData(obj, context.getString(R.string.HP068));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP069预付款次数充值接口
    public String HP069(long recordId,long oilId,String price,String weight){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // recordId and oilId are longs stored as numbers. price and weight are strings passed
            // through unchanged, so "12.50" stays text.
            obj.put("recordId",recordId);
            obj.put("oilId",oilId);
            obj.put("price", price);
            obj.put("weight", weight);
            result = postForData(obj, context.getString(R.string.HP069));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP070预付款金额充值接口
    public String HP070(long recordId,long oilId,String price,String weight){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("recordId",recordId);
            obj.put("oilId",oilId);
            obj.put("price", price);
            obj.put("weight", weight);
            // Same body shape as HP069; only the endpoint resource differs.
            result = postForData(obj, context.getString(R.string.HP070));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //HP071预付款加油表单
    public String HP071(int businessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("businessId",businessId);
            // Same body shape as HP068, posted to the resource HP071.
            result = postForData(obj, context.getString(R.string.HP071));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取优惠券(HP008)
    public String HP008(int packId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Body with registerId and packId, posted to the resource HP008.
            obj.put("packId",packId);
            result = postForData(obj, context.getString(R.string.HP008));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //直接购买-获取可用优惠券（HP010）
    public String HP010(int packId){
        // Delegates with payWay 0, ticketId -1 and null memo and orderDate. The overload's own
        // comment reads -1 as "no coupon", and the two nulls are dropped from the body by
        // JSONObject.put.
        return HP010(0, packId, -1, null, null);
    }

    //下单(HP010): 支付方式(0线下 1线上), 优惠券id(-1不用), 备注, 到店时间(yyyyMMddHHmm)
    public String HP010(int payWay,int packId,int ticketId,String memo,String orderDate){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("packId",packId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("payWay",payWay);
            // ticketId is put as a plain number, so -1 reaches the server as -1 rather than being
            // left out.
            obj.put("ticketId",ticketId);
            obj.put("memo",memo);
            obj.put("orderDate",orderDate);
            // The coordinates are added last. Key order does not affect the JSON content.
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP010));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    //修改车辆信息或者新增车辆信息(HP017)
    public String HP017(int targetId,String targetName ){
        obj = new JSONObject();
        String result = null;
        try {
            // targetId and targetName come first. registerId is parsed last, so a bad registerId
            // still prevents the request.
            obj.put("targetId",targetId);
            obj.put("targetName",targetName);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP017));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //删除车辆信息(HP021)
    public String HP021(long targetId){
        obj = new JSONObject();
        String result = null;
        try {
            // targetId is a long and is stored without narrowing.
            obj.put("targetId",targetId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP021));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //获取停车代金券金额信息(HP0101)
    public String HP0101(int packId){
        obj = new JSONObject();
        String result = null;
        try {
            // Body with packId and registerId, posted to the resource HP0101.
            obj.put("packId",packId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP0101));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //直接购买订单下单(HP0102)
    public String HP0102(int packId){
        obj = new JSONObject();
        String result = null;
        try {
            // Same two fields as HP0101, posted to the resource HP0102.
            obj.put("packId",packId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP0102));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //订单支付(HP0103)
    public String HP0103(int payState, String orderCodes){
        obj = new JSONObject();
        String result = null;
        try {

            // registerId is encrypted as text and not parsed, so a non-numeric id does not throw
            // here. The server receives a Base64 string where most requests send a number.
            obj.put("registerId", encryptMethod((GetSharedData.GetData((context), "registerId", "0"))));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("payState",payState);
            // orderCodes is encrypted as one string. Encrypting it calls encryptMethod a second
            // time, which reads the key asset again.
            obj.put("orderCodes",encryptMethod(orderCodes));
            result = postForData(obj, context.getString(R.string.HP0103));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //直接购买-是否有优惠券(HP0104)
    public String HP0104(int packId,int ticketId,String memo,String orderDate){
        obj = new JSONObject();
        String result = null;
        try {
            // packId, ticketId, memo and orderDate plus location. memo or orderDate passed as null
            // is left out of the body.
            obj.put("packId",packId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("ticketId",ticketId);
            obj.put("memo",memo);
            obj.put("orderDate",orderDate);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP0104));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //单个支付(HP0105)
    public String HP0105(int payState, String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("payState",payState);
            // orderCode is sent as plain text here, whereas HP0103 encrypts its orderCodes.
            obj.put("orderCode",orderCode);
            result = postForData(obj, context.getString(R.string.HP0105));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //多个支付(HP0106)
    public String HP0106(int payState, String orderCodes){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("payState",payState);
            // orderCodes is sent unencrypted, in contrast to HP0103.
            obj.put("orderCodes",orderCodes);
            result = postForData(obj, context.getString(R.string.HP0106));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //直接购买(HP0107)
    public String HP0107(int packId,int ticketId,String memo,String orderDate){
        obj = new JSONObject();
        String result = null;
        try {
            // Same body as HP0104; only the endpoint resource HP0107 differs.
            obj.put("packId",packId);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("ticketId",ticketId);
            obj.put("memo",memo);
            obj.put("orderDate",orderDate);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP0107));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //退款(HP0108)
    public String HP0108(String orderCodes,String codes){
        obj = new JSONObject();
        String result = null;
        try {
            // No registerId is sent. Each of the two fields is encrypted on its own, so each one
            // reads the key asset and runs RSA separately.
            obj.put("orderCodes",encryptMethod(orderCodes));
            obj.put("codes",encryptMethod(codes));
            result = postForData(obj, context.getString(R.string.HP0108));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //下单(HP011)
    public String HP011(int orderId,String score,String commentMemo){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId",orderId);
            // score is sent as text, not as a number. Its range is not checked here.
            obj.put("score",score);
            obj.put("commentMemo",commentMemo);
            result = postForData(obj, context.getString(R.string.HP011));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //活动列表（HP012）
    public String HP012(int queryStart,int cateId){
        obj = new JSONObject();
        String result = null;
        try {
            // type is fixed at 1 and the page size at 6. cateId selects the category.
            obj.put("type",1);
            obj.put("queryStart",queryStart);
            obj.put("queryNumber",6);
            obj.put("cateId",cateId);
            result = postForData(obj, context.getString(R.string.HP012));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //首页顶部导航（HP013）
    public String HP013(){
        obj = new JSONObject();
        String result = null;
        try {
            // type is fixed at 2 and the range at offset 0 with 8 entries, so this request asks
            // only for the first eight items.
            obj.put("type",2);
            obj.put("queryStart",0);
            obj.put("queryNumber",8);
            result = postForData(obj, context.getString(R.string.HP013));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询页
    public String HP014(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // The body holds only registerId.
            result = postForData(obj, context.getString(R.string.HP014));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询订单（HP015）
    public String HP015(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Single-field body with registerId, posted to the resource HP015.
            result = postForData(obj, context.getString(R.string.HP015));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //取消订单（HP020）
    public String HP020(int orderId,String cancelReason){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId", orderId);
            // cancelReason is sent as given. A null value removes the key.
            obj.put("cancelReason", cancelReason);
            result = postForData(obj, context.getString(R.string.HP020));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //支付（HP022）
    public String HP022(int orderId,String ticketIdStr,String price){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // orderId, location, ticketIdStr and price, with price kept as text.
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("ticketIdStr",ticketIdStr);
            obj.put("price",price);
            result = postForData(obj, context.getString(R.string.HP022));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //支付回调（HP023）
    public String HP023(int orderId,String ticketIdStr,String price){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("ticketIdStr",ticketIdStr);
            obj.put("price",price);
            // Same body as HP022; only the endpoint resource HP023 differs.
            result = postForData(obj, context.getString(R.string.HP023));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //搜索商家（HP033）
    public String HP033(int queryStart,String searchkey){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            // No registerId is sent. Results are paged by queryStart with a page size of 6.
            obj.put("searchkey",searchkey);
            obj.put("queryStart",queryStart);
            obj.put("queryNumber",6);
            result = postForData(obj, context.getString(R.string.HP033));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //H输入码页（HP035）
    public String HP035(){
        obj = new JSONObject();
        String result = null;
        try {
            // The body carries only the coordinates.
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP035));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //商户点击套餐（HP036）
    public String HP036(long packId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // packId is a long, stored as a JSON number.
            obj.put("packId",packId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP036));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //赠送(HP037)
    public String HP037(Long ticketId,String phone){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData(context,"registerId","0")));
            // ticketId is a boxed Long. Null removes the key from the body.
            obj.put("ticketId",ticketId);
            obj.put("phone",phone);
            result = postForData(obj, context.getString(R.string.HP037));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    //H查询订单（HP038）
    public String HP038(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // The body holds only registerId.
            result = postForData(obj, context.getString(R.string.HP038));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询去支付（HP040）
    public String HP040(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Single-field body with registerId, posted to the resource HP040.
            result = postForData(obj, context.getString(R.string.HP040));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //H查询去支付（HP041）
    public String HP041(int orderId,String ticketIdStr,String price){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("ticketIdStr",ticketIdStr);
            obj.put("price",price);
            // Same body as HP022 and HP023, posted to the resource HP041.
            result = postForData(obj, context.getString(R.string.HP041));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //H查询套餐（HP042）
    public String HP042(){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // The body holds only registerId.
            result = postForData(obj, context.getString(R.string.HP042));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //注册并且登录（HP044）
    public String HP044(String name){
        obj = new JSONObject();
        String result = null;
        try {
            // The body carries only name, with no registerId lookup, so no parsing can fail here.
            obj.put("name",name);
            result = postForData(obj, context.getString(R.string.HP044));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //首页获取区域（HP045）
    public String HP045(int pid){
        obj = new JSONObject();
        String result = null;
        try {
            // The body holds only pid. The value is sent as given, so 0 is sent as 0.
            obj.put("pid",pid);
            result = postForData(obj, context.getString(R.string.HP045));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询页（HP046）
    public String HP046(String mergeOrderStr){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("mergeOrderStr",mergeOrderStr);
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // orderDate is fixed to the string "0" regardless of the arguments.
            obj.put("orderDate", "0");
            result = postForData(obj, context.getString(R.string.HP046));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //多个支付（HP047）
    public String HP047(String orderCode,String ticketIdStr,String price){
        obj = new JSONObject();
        String result = null;
        try {

            // orderCode is encrypted. ticketIdStr and price are sent as plain text.
            obj.put("orderCode",encryptMethod(orderCode));
            obj.put("ticketIdStr",ticketIdStr);
            obj.put("price",price);
            result = postForData(obj, context.getString(R.string.HP047));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //单个支付 （HP048）
    public String HP048(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            // The body holds only the encrypted orderCode.
            obj.put("orderCode",encryptMethod(orderCode));
            result = postForData(obj, context.getString(R.string.HP048));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //多个支付 （HP049）
    public String HP049(String orderCode,String ticketIdStr,String price){
        obj = new JSONObject();
        String result = null;
        try {
            // orderCode is sent as plain text here, unlike HP047, which builds the same fields but
            // encrypts this one.
            obj.put("orderCode",orderCode);
            obj.put("ticketIdStr",ticketIdStr);
            obj.put("price",price);
            result = postForData(obj, context.getString(R.string.HP049));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //商户领取代金券（HP050）
    public String HP050(int packId){
        obj = new JSONObject();
        String result = null;
        try {
            // packId, registerId and location, posted to the resource HP050.
            obj.put("packId",packId);
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP050));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //订单标记（HP051）
    public String HP051(String mergeOrderStr){
        obj = new JSONObject();
        String result = null;
        try {
            // mergeOrderStr is sent as given together with registerId.
            obj.put("mergeOrderStr",mergeOrderStr);
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP051));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //首页右侧获取数据(HP052)
    public String HP052(){
        // Sends an empty JSON object. No put can throw, so there is no try block.
        obj = new JSONObject();
        String result = "";
        // The initial "" is always replaced by postForData's return value, so this method returns
        // null when posting fails.
        result = postForData(obj, context.getString(R.string.HP052));
        return result;
    }



    //posting data to service
    private String postForData(JSONObject jsonStr, String url) {
        String strResult = null;
        try {
            // Passes the resource string type first and url twice, and returns whatever
            // PostNetData produces without change. Unchecked exceptions from that call are not
            // caught here.
            strResult = PostNetData.postResultForHttpGet(context,context.getString(R.string.type), url, url, jsonStr);
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it has to be caught first for this
            // to compile. Either failure is printed and leaves strResult null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    //HP053优惠券套餐支付接口
    public String HP053(int packId) {
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // Body with registerId and packId, posted to the resource HP053.
            obj.put("packId",packId);
            result = postForData(obj, context.getString(R.string.HP053));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //卡券核销（HP054）
    public String HP054(long cardVolumeId,String businessPhone){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // businessPhone and cardVolumeId, with cardVolumeId as a long, plus registerId and
            // location.
            obj.put("businessPhone",businessPhone);
            obj.put("cardVolumeId",cardVolumeId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP054));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //卡券核销（HP077）
    public String HP077(long cardVolumeId,String businessPhone){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("businessPhone",businessPhone);
            obj.put("cardVolumeId",cardVolumeId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            // Same body as HP054; only the endpoint resource HP077 differs.
            result = postForData(obj, context.getString(R.string.HP077));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //我要买单发起支付 （HP078）
    public String HP078(int costomerId,String price,int ticketCount,int type){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // price is sent as text. costomerId, ticketCount and type are sent as ints, with no
            // range checks.
            obj.put("price",price);
            obj.put("costomerId",costomerId);
            obj.put("ticketCount",ticketCount);
            obj.put("type",type);
            result = postForData(obj, context.getString(R.string.HP078));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //我要买单支付回调 （HP079）
    public String HP079(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // orderCode is sent unencrypted, together with registerId and location.
            obj.put("orderCode",orderCode);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP079));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //商户团购定金确认预约（HP055）
    public String HP055(int orderId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // orderId with registerId and location. HP056 and HP057 send the same body to other
            // endpoints.
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP055));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //商户团购定金退款（HP056）
    public String HP056(int orderId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            // Same body as HP055, posted to the resource HP056.
            result = postForData(obj, context.getString(R.string.HP056));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //商户团购查询二维码（HP057）
    public String HP057(int orderId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("orderId",orderId);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            // Same body as HP055, posted to the resource HP057.
            result = postForData(obj, context.getString(R.string.HP057));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //商户扫码核销（HP058）
    public String HP058(String scanQrCode,String cardVolumeId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("scanQrCode",scanQrCode);
            // cardVolumeId arrives as text and is parsed to an int, so "abc" throws
            // NumberFormatException out of this method.
            obj.put("cardVolumeId",Integer.parseInt(cardVolumeId));
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("longitude",YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP058));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //商户扫码登录（HP059 有登录状态）
    public String HP059(String qrCode){
        obj = new JSONObject();
        String result = null;
        try {
            // The body carries only qrCode, with no registerId.
            obj.put("qrCode",qrCode);
            result = postForData(obj, context.getString(R.string.HP059));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //商户扫码登录（HP059 有登录状态(登录成功))
    public String HP059_1(String qrCode){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("qrCode",qrCode);
            // registerId is parsed with Long.parseLong here, so ids above the int range are
            // accepted, while the Integer.parseInt calls elsewhere throw on them. This variant
            // posts to the same resource HP059 as the one above.
            obj.put("registerId",Long.parseLong(GetSharedData.GetData((context),"registerId","0")));
            result = postForData(obj, context.getString(R.string.HP059));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //首页扫码请求（HP060）
    public String  HP060(String freeCode){
        String result = null;
        try {
            // The body is created inside the try. If a later put throws, obj still holds a partly
            // filled body.
            obj = new JSONObject();
            obj.put("freeCode",freeCode);
            obj.put("latitude", YangchedouApplication.latitude);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("registerId",Integer.parseInt(GetSharedData.GetData((context),"registerId","0")));
            result = postForData(obj, context.getString(R.string.HP060));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成订单（HP061）
    public String HP061(String allPrice,int businessId,String ticketStr,String list){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("allPrice", allPrice);
            // The int businessId is turned into text before encryption, so 42 becomes "42" and is
            // then replaced by its Base64 ciphertext.
            obj.put("businessId",encryptMethod(String.valueOf(businessId)));
            // ticketStr and list are sent as given, without encryption.
            obj.put("ticketStr",ticketStr);
            obj.put("list",list);
            obj.put("latitude", YangchedouApplication.latitude);
            obj.put("longitude", YangchedouApplication.longitude);
            // registerId is encrypted as text and not parsed, so no NumberFormatException can
            // arise from it.
            obj.put("registerId",encryptMethod(GetSharedData.GetData((context),"registerId","0")));
            result = postForData(obj, context.getString(R.string.HP061));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //进入商家（HP063）
    public String HP063(String businessId){
        String result = null;
        try {
            obj = new JSONObject();
            // businessId and registerId are both parsed to ints, and either can throw
            // NumberFormatException before sending.
            obj.put("businessId", Integer.parseInt(businessId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context),"registerId","0")));
            obj.put("latitude", YangchedouApplication.latitude);
            obj.put("longitude", YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP063));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //活动点击（HP064）
    public String HP064(String packId){
        String result = null;
        try {
            obj = new JSONObject();
            // packId is parsed from text to an int.
            obj.put("packId", Integer.parseInt(packId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context),"registerId","0")));
            obj.put("latitude", YangchedouApplication.latitude);
            obj.put("longitude", YangchedouApplication.longitude);
            result = postForData(obj, context.getString(R.string.HP064));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成订单（HP065）
    public String HP065(String allPrice,int businessId,String list){
        String result = null;
        try {
            obj = new JSONObject();
            // Same as HP061 without ticketStr. businessId and registerId are encrypted, while
            // allPrice and list are sent as text.
            obj.put("allPrice", allPrice);
            obj.put("businessId", encryptMethod(String.valueOf(businessId)));
            obj.put("list", list);
            obj.put("latitude", YangchedouApplication.latitude);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("registerId", encryptMethod(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP065));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成订单（HP082）
    public String HP082(String businessId, String price, List list){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("businessId", Integer.parseInt(businessId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("price", price);
            // The List object is stored in the body as passed. How it appears in the sent JSON
            // depends on JSONObject's handling of List values.
            obj.put("list", list);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            // The endpoint name is resolved through UIUtils.getResources() instead of the stored
            // context.
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP082));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //停车支付页面(Hp084)
    public String HP084(String businessId, String price, List list){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("businessId", Integer.parseInt(businessId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("price", price);
            obj.put("list", list);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            // Same body as HP082, posted to the resource HP084.
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP084));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //预付款支付页面(Hp083)
    public String HP083(String businessId,String orderCode ){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("businessId", Integer.parseInt(businessId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("orderCode", orderCode);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            // Logs the full body, registerId included, under the tag "xl".
            Log.i("xl", "HP083 params:" + obj.toString());
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP083));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成优惠券订单（Hp085）
    public String HP085(String ticketId){
        String result = null;
        try {
            obj = new JSONObject();
            // The body carries only ticketId, parsed as a long. Null or non-numeric text throws
            // NumberFormatException.
            obj.put("ticketId", Long.parseLong(ticketId));
            Log.i("xl", "HP085 params:"+obj.toString());
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP085));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成订单（HP086）
    public String HP086(String price, List list,long activilybusinessId){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("price", price);
            obj.put("list", list);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            // activilybusinessId is a long and is added after the list and coordinates.
            obj.put("activilybusinessId",activilybusinessId);
            Log.i("xl:","--086 params:"+obj.toString() );
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP086));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //美容支付页面（Hp102）
    public String HP102(String price, List list,String businessId){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("price", price);
            obj.put("list", list);
            // Integer.valueOf fails the same way as parseInt for bad text, then boxes the result
            // before it is stored.
            obj.put("businessId", Integer.valueOf(businessId));
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            Log.i("xl:","--102 params:"+obj.toString() );
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP102));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //优惠券支付页面（Hp087）
    public String HP087(String orderCode){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // orderCode is sent as plain text.
            obj.put("orderCode", orderCode);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP087));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //查询代金券未支付订单（Hp088）
    public String HP088(){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            // Logs the body before sending.
            Log.i("xl", "HP088 params:" + obj.toString());
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP088));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    //查询洗车券未支付订单（Hp089）
    public String HP089(String businessId){
        String result = null;
        try {
            obj = new JSONObject();
            // businessId and registerId are both parsed to ints.
            obj.put("businessId", Integer.parseInt(businessId));
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP089));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //预付款金额充值接口（HP090）
    public String HP090(long recordId,String oilName,String price,String weight){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("recordId",recordId);
            // Same shape as HP070, but the oil is identified by oilName text instead of a numeric
            // oilId.
            obj.put("oilName",oilName);
            obj.put("price", price);
            obj.put("weight", weight);
            result = postForData(obj, context.getString(R.string.HP090));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //优惠券套餐推荐接口（HP091）
    public String HP091(long cardVolumeId,String recommend,String carId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("cardVolumeId",cardVolumeId);
            obj.put("recommend",recommend);
            // carId is parsed as a long, and recommend is sent as text.
            obj.put("carId", Long.parseLong(carId));
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("latitude",YangchedouApplication.latitude);
            result = postForData(obj, context.getString(R.string.HP091));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //洗车卡券加载详情（HP092）
    public String HP092(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            // orderCode is sent as plain text together with registerId.
            obj.put("orderCode", orderCode);
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            result = postForData(obj, context.getString(R.string.HP092));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询预付款未支付订单（Hp093）
    public String HP093(String orderCode){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // orderCode and location are sent with registerId.
            obj.put("orderCode", orderCode);
            obj.put("longitude", YangchedouApplication.longitude);
            obj.put("latitude", YangchedouApplication.latitude);
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP093));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //预付款支付页面(Hp094)
    public String HP094(String orderCode,String voucherId){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            obj.put("orderCode", orderCode);
            // voucherId is parsed with Long.valueOf, so null or non-numeric text throws
            // NumberFormatException before sending.
            obj.put("voucherId", Long.valueOf(voucherId));
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP094));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询美容卡券未支付订单（Hp095）
    public String HP095(String activilyCode){
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // activilyCode is sent as given. HP096 builds the identical body for another endpoint.
            obj.put("activilyCode", activilyCode);
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP095));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取美容卡券未支付订单（HP096）
    public String HP096(String activilyCode) {
        String result = null;
        try {
            obj = new JSONObject();
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData(context, "registerId", "0")));
            // Same body as HP095; only the endpoint resource HP096 differs.
            obj.put("activilyCode", activilyCode);
            result = postForData(obj, UIUtils.getResources().getString(R.string.HP096));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //微信支付
    //生成预支付订单（HP097）
    public String HP097(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            // The body carries only orderCode, with no registerId.
            obj.put("orderCode", orderCode);
            result = postForData(obj, context.getString(R.string.HP097));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //订单状态查询（HP098）
    public String HP098(String orderCode){
        obj = new JSONObject();
        String result = null;
        try {
            // Same single-field body as HP097, posted to the resource HP098.
            obj.put("orderCode", orderCode);
            result = postForData(obj, context.getString(R.string.HP098));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    //优惠券割接（HP099）
    public String HP099(String  cardVolumeId,String businessId,String orderDate){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            // cardVolumeId and businessId arrive as text and are parsed to longs. orderDate stays
            // text.
            obj.put("cardVolumeId",Long.valueOf(cardVolumeId));
            obj.put("businessId", Long.valueOf(businessId));
            obj.put("orderDate",orderDate);
            result = postForData(obj, context.getString(R.string.HP099));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }




    //优惠券套餐推荐接口（HP103）
    public String HP103(long cardVolumeId,String recommend,String carId,String zanStr,long activilybusinessId){
        obj = new JSONObject();
        String result = null;
        try {
            obj.put("registerId", Integer.parseInt(GetSharedData.GetData((context), "registerId", "0")));
            obj.put("cardVolumeId",cardVolumeId);
            obj.put("recommend",recommend);
            obj.put("carId", Long.parseLong(carId));
            // Extends the HP091 body with zanStr and activilybusinessId. carId is again parsed as
            // a long.
            obj.put("zanStr", zanStr);
            obj.put("longitude",YangchedouApplication.longitude);
            obj.put("latitude",YangchedouApplication.latitude);
            obj.put("activilybusinessId",activilybusinessId);
            result = postForData(obj, context.getString(R.string.HP103));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 使用RSA公钥加密
     */
    public static String encryptMethod(String str) {

        String source = str; // 要加密的内容
        // The key file is opened from the app's assets through UIUtils.getResources(), so the
        // method needs no Context and can be static.
        String pubpath = "rsa_public_key.pem";// 公钥

        // Returned unchanged if any step fails, so callers receive "" instead of an exception.
        String after = "";
        try {
            InputStream in = null;
            in = UIUtils.getResources().getAssets().open(pubpath);
            // The inner try closes the stream in its finally, but it is entered only once the
            // asset has opened successfully.
            try {
                // The key is parsed again on every call and not cached, so each encrypted field
                // reads the asset anew.
                PublicKey pk = RSAUtils.loadPublicKey(in); // 调用解析公钥的方法
                // getBytes() uses the platform default charset. A null str throws
                // NullPointerException here, which the catch below turns into the "" result.
                byte[] sourceByte = source.getBytes();// 对加密内容转换为字节
                byte[] sourceEncrypByte = RSAUtils.encryptData(sourceByte, pk);// 传入加密的字节和公钥，这里是进行加密的地方
                // The encrypted bytes are turned into Base64 text so they can travel as a JSON
                // string value.
                after = Base64Utils.encode(sourceEncrypByte); // 把加密后的字节继续转为Base64编码格式的String类型字符串。
            } catch (Exception e) {
                // Any exception from parsing the key, encrypting or encoding is printed and leaves
                // after as "".
                e.printStackTrace();
            } finally {
                // An IOException from close is caught by the outer handler. By then after may
                // already be set, so a successful encryption is still returned.
                in.close();
            }

        } catch (IOException e) {
            // Failing to open the asset, for example when the file is absent, is printed here, and
            // the method returns "".
            e.printStackTrace();
        }
        return  after;
    }


}
