/*
 * Shows one insurance company's quote for a car. load() takes the term, price and coverage list
 * from the launching Intent, and getData() sends them through MY_Model.MY043 and parses the JSON
 * reply into a company entry and a list of coverage items. createSuccessView() binds the layout
 * and hides every section, then getViewList walks the categories in a fixed chain from sort "0" to
 * "8", revealing rows and adding each item's azero into allPrice and businessPrice. The check box
 * and the confirm button forward the company name, the totals and the serialized items to the
 * order confirmation screen. createSuccessView() reads the fields that getData() fills, so it
 * depends on load() having succeeded first.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险信息对比
 * 车辆购买保险产品的保险项目信息界面
 */
public class Home_Car_Insurance_InfoActivity_Parity1 extends BaseActivity implements View.OnClickListener {

    ImageView iv_back,iv_back_Pacific;
    /**
     * Insurance_Pacific and tv_Pacific_price hold the company name and the running total.
     * tv_price_1 to tv_price_8 show each business row's premium, and tv_thousand_1, _6 and _8 show
     * that row's "fixed" value.
     */
    TextView Insurance_Pacific, tv_Pacific_price,tv_price_one,tv_price_two,tv_price_1,tv_thousand_1,tv_price_2,tv_price_3,tv_price_4,
            tv_price_5,tv_price_6,tv_thousand_6,tv_price_7,tv_price_8,tv_thousand_8,tv_price_original;

    LinearLayout llaiout_deliverstrong_Pacific, llaiout_bussiness1, llaiout_bussiness_Pacific,llaiout_bussiness2,
            llaiout_bussiness3,llaiout_bussiness4,llaiout_bussiness5,llaiout_bussiness6,llaiout_bussiness7,llaiout_bussiness8;
    /**
     * Each image is shown for its row only when that item's "non" value is non-empty.
     */
    ImageView  im_cdw_1,im_cdw_2,im_cdw_3,im_cdw_4,im_cdw_5;
    View inflate;
    Dialog alertDialog;
    Button btn_confirm_order;
    /**
     * Holds the JSON "success" flag from getData(), and is then overwritten in load() with
     * getData()'s overall result.
     */
    Boolean success;
    /**
     * totalPrice and totalbusinessPrice hold the last strings pushed by addAllPrice and
     * addBussinessPrice, and these are what the confirm button forwards; onCheck can also
     * overwrite totalPrice and company_name from the views.
     */
    String message, car_num,company_pic, company_name, businessId,longevitys,prices,totalPrice,totalbusinessPrice;
    /**
     * coverageList comes from the Intent. listss holds each coverage item as a JSON object string,
     * in the same order as insuranceList_lists.
     */
    ArrayList<String>coverageList,coverageLists,listss;
    TextView tv_title_one,tv_title_two,tv_car_num;
    CheckBox cb_mark_Pacific;
    //保险项目及保额，和列表保险项目及保额
    HashMap<String, String> insuranceMap_title, insuranceMap_list;
    //ArrayList集合，用来存储列表保险项目及保额
    ArrayList<HashMap<String, String>> insuranceList_title, insuranceList_lists;

    /**
     * price is the Intent's prices value times 10000, truncated to int.
     */
    int longevity,price;
    /**
     * allPrice and businessPrice are running sums that start at 0 and are added to by getViewList.
     */
    float priceScaled,businessPrice=0,allPrice=0;




    /**
     * Runs on every change of cb_mark_Pacific, whether it is ticked or cleared, and copies the
     * displayed company name and total back into company_name and totalPrice. The confirm button
     * checks isChecked() on its own.
     */
    public CompoundButton.OnCheckedChangeListener onCheck=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch(buttonView.getId()){
                case R.id.cb_mark_Pacific:
                    company_name=String.valueOf(Insurance_Pacific.getText());
                    totalPrice=String.valueOf(tv_Pacific_price.getText());
                    break;
            }
        }
    };







    /**
     * The extras are read before getData() because getData() parses them. A true result maps to
     * SUCCESS and anything else maps to ERROR.
     */
    @Override
    protected LoadingPager.LoadResult load() {

        Intent intent=getIntent();
        longevitys= intent.getStringExtra("longevitys");
        prices=intent.getStringExtra("prices");
        coverageList= intent.getStringArrayListExtra("coverageList");

        success = getData();
        if (success) {//保险信息请求数据成功
            return LoadingPager.LoadResult.SUCCESS;
        } else {//保险信息请求数据失败
            return LoadingPager.LoadResult.ERROR;
        }
    }











    /**
     * Returns the reply's own "success" flag when the body parses, and false for an empty body or
     * a JSONException. Index 0 of cnameList is the company entry and indexes 1 onward are coverage
     * items, so an array that holds only the company yields an empty insuranceList_lists.
     */
    private Boolean getData() {
        try {
            MY_Model model=new MY_Model(Home_Car_Insurance_InfoActivity_Parity1.this);

            // Precondition: longevitys must be an integer string and prices a decimal string,
            // because only JSONException is caught below.
            longevity=Integer.parseInt(longevitys);
            //String to Float
            priceScaled = Float.parseFloat(prices) * 10000;
            // Example: prices "12.5" gives 125000.0, so price is 125000. Any fraction left after
            // the multiply is dropped by the cast.
            price=(int) priceScaled;

            coverageLists=coverageList;

            String json = model.MY043( longevity, price,coverageList);
            if (TextUtils.isEmpty(json)) {//请求数据失败
                return false;
            } else {


                JSONObject jsonObject = new JSONObject(json);
                // A reply missing "success", "message" or "carno" throws JSONException, and
                // getData() then returns false.
                success = jsonObject.getBoolean("success");
                message = jsonObject.getString("message");

                car_num = jsonObject.getString("carno");

                //cpic, cname为该套产品所属公司信息
                JSONObject personal = jsonObject.getJSONObject("all");
                JSONArray insureList1 = personal.getJSONArray("cnameList");
                // When cnameList is empty, this throws JSONException, so getData() returns false.
                JSONObject jsonObject2_list = insureList1.getJSONObject(0);



                insuranceMap_title = new HashMap<>();
                insuranceList_title = new ArrayList<>();

                company_pic = jsonObject2_list.getString("cpic");
                company_name = jsonObject2_list.getString("cname");

                if (TextUtils.isEmpty(company_pic)) {
                    company_pic = "";
                }
                // An empty company name is replaced with "0", and that is what Insurance_Pacific
                // then shows.
                if (TextUtils.isEmpty(company_name)) {
                    company_name = "0";
                }

                insuranceMap_title.put("company_pic", company_pic);
                insuranceMap_title.put("company_name", company_name);




                insuranceList_lists = new ArrayList<>();
                listss = new ArrayList<>();
                // The loop starts at 1 to skip the company entry at index 0. Every item must have
                // all five keys, or getString throws and the whole load fails.
                for (int i = 1; i < insureList1.length(); i++) {
                    JSONObject jsonObject2 = insureList1.getJSONObject(i);
                    insuranceMap_list = new HashMap<>();
                    insuranceMap_list.put("azero", jsonObject2.getString("azero"));
                    insuranceMap_list.put("sort", jsonObject2.getString("sort"));
                    insuranceMap_list.put("inname", jsonObject2.getString("inname"));
                    insuranceMap_list.put("fixed", jsonObject2.getString("fixed"));
                    insuranceMap_list.put("non", jsonObject2.getString("non"));
                    insuranceList_lists.add(insuranceMap_list);
                    // The same item is also kept as a JSON string for the confirmation screen. Its
                    // key order follows HashMap iteration, not the order of the put calls.
                    listss.add(HashmapToJson.hashMapToJson(insuranceMap_list).toString());
                }

                // The parsed items are kept even when success is false, but load() then reports
                // ERROR.
                return success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected View createSuccessView() {
        // All views are bound before getView(), because getView() and getViewList write into them.
        // The returned root becomes the screen's content.
        inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_parity1);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_car_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_num);
        btn_confirm_order=(Button) ViewUtils.findViewById(inflate, R.id.btn_confirm_order);





        iv_back_Pacific = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back_Pacific);
        Insurance_Pacific = (TextView) ViewUtils.findViewById(inflate, R.id.Insurance_Pacific);
        tv_Pacific_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_Pacific_price);
        cb_mark_Pacific=(CheckBox) ViewUtils.findViewById(inflate, R.id.cb_mark_Pacific);





        llaiout_deliverstrong_Pacific = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_deliverstrong_Pacific);
        tv_title_one=(TextView) ViewUtils.findViewById(inflate, R.id.tv_title_one);
        tv_price_one=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_one);




        llaiout_bussiness_Pacific = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness_Pacific);
        tv_title_two=(TextView) ViewUtils.findViewById(inflate, R.id.tv_title_two);
        tv_price_two=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_two);

        llaiout_bussiness1 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness1);
        im_cdw_1=(ImageView) ViewUtils.findViewById(inflate, R.id.im_cdw_1);
        tv_thousand_1=(TextView) ViewUtils.findViewById(inflate, R.id.tv_thousand_1);
        tv_price_1=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_1);


        llaiout_bussiness2 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness2);
        im_cdw_2=(ImageView) ViewUtils.findViewById(inflate, R.id.im_cdw_2);
        tv_price_2=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_2);

        llaiout_bussiness3 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness3);
        im_cdw_3=(ImageView) ViewUtils.findViewById(inflate, R.id.im_cdw_3);
        tv_price_3=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_3);

        llaiout_bussiness4 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness4);
        im_cdw_4=(ImageView) ViewUtils.findViewById(inflate, R.id.im_cdw_4);
        tv_price_4=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_4);

        llaiout_bussiness5 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness5);
        im_cdw_5=(ImageView) ViewUtils.findViewById(inflate, R.id.im_cdw_5);
        tv_price_5=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_5);

        llaiout_bussiness6 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness6);
        tv_thousand_6=(TextView) ViewUtils.findViewById(inflate, R.id.tv_thousand_6);
        tv_price_6=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_6);

        llaiout_bussiness7 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness7);
        tv_price_7=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_7);

        llaiout_bussiness8 = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llaiout_bussiness8);
        tv_thousand_8=(TextView) ViewUtils.findViewById(inflate, R.id.tv_thousand_8);
        tv_price_8=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_8);

        tv_price_original=(TextView) ViewUtils.findViewById(inflate, R.id.tv_price_original);


        iv_back.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        // The check box uses onCheck rather than this, so ticking it only copies values;
        // navigation happens in onClick.
        cb_mark_Pacific.setOnCheckedChangeListener(onCheck);





        getView();
        return inflate;
    }

    /**
     * Every section starts hidden, so only categories with matching items become visible once
     * getViewList runs.
     */
    private void getView() {
        tv_car_num.setText(car_num);

        Insurance_Pacific.setText(company_name);

        llaiout_deliverstrong_Pacific.setVisibility(View.GONE);
        llaiout_bussiness_Pacific.setVisibility(View.GONE);
        llaiout_bussiness1.setVisibility(View.GONE);

        llaiout_bussiness2.setVisibility(View.GONE);
        llaiout_bussiness3.setVisibility(View.GONE);
        llaiout_bussiness4.setVisibility(View.GONE);
        llaiout_bussiness5.setVisibility(View.GONE);
        llaiout_bussiness6.setVisibility(View.GONE);
        llaiout_bussiness7.setVisibility(View.GONE);
        llaiout_bussiness8.setVisibility(View.GONE);


        // Starting at 0 runs the whole chain 0, 11, 1, 2 and on to 8 in this one call.
        getViewList(0);
    }

    /**
     * Each case scans all of insuranceList_lists for items whose "sort" equals its own number, so
     * items may arrive in any order. After scanning, each case pushes the running totals to the
     * screen and calls the next case. Example: an item with sort "0" and azero "950" plus one with
     * sort "1" and azero "1200" give allPrice 2150.0 and businessPrice 1200.0.
     */
    private void getViewList(int inst){
        switch (inst){
            case 0:
                int listSize0=insuranceList_lists.size();
                for (int k = 0; k < listSize0; k++) {
                    // Each matching item overwrites tv_price_one but adds to allPrice, so two sort
                    // "0" items show the second price while the total sums both.
                    if ((insuranceList_lists.get(k).get("sort").equals("0"))) {
                        llaiout_deliverstrong_Pacific.setVisibility(View.VISIBLE);
                        tv_price_one.setText(insuranceList_lists.get(k).get("azero"));

                        // The sort "0" item counts toward allPrice only, never toward
                        // businessPrice.
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }


                // The business chain runs before addAllPrice below, so the total shown last
                // includes the business items too.
                getViewList(11);
                String str = "" + allPrice;
                // Concatenating a float always prints a decimal point, so 950.0f becomes "950.0".
                addAllPrice(str);

                break;
            case 11:
                // Skips the business section when the first item is sort "0" and it is the only
                // item. It is also skipped when the list is empty, which happens when "cnameList"
                // has only the company entry.
                if(insuranceList_lists.isEmpty()||((insuranceList_lists.get(0).get("sort").equals("0"))&&insuranceList_lists.size()<=1)){
                    break;
                }else{
                    // Any other list shows the business header and walks sorts 1 to 8, even if
                    // none of them match, in which case the subtotal stays 0.0.
                    llaiout_bussiness_Pacific.setVisibility(View.VISIBLE);


                    // The catch rethrows the same Throwable, so an exception from the chain
                    // propagates exactly as if there were no try.
                    try {
                        getViewList(1);
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                break;
            case 1:
                int listSize1=insuranceList_lists.size();
                for (int k = 0; k < listSize1; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("1"))) {
                        llaiout_bussiness1.setVisibility(View.VISIBLE);
                        // A non-empty "non" value shows im_cdw_1 and an empty one hides it.
                        if ((insuranceList_lists.get(k).get("non").isEmpty())) {
                            im_cdw_1.setVisibility(View.GONE);
                        }else{
                            im_cdw_1.setVisibility(View.VISIBLE);
                        }
                        // Only sorts 1, 6 and 8 show the "fixed" value; the other rows show just
                        // the premium.
                        tv_thousand_1.setText(insuranceList_lists.get(k).get("fixed"));
                        tv_price_1.setText(insuranceList_lists.get(k).get("azero"));
                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                // The totals are refreshed after every category, so the screen holds the sums of
                // all categories visited so far.
                addAllPrice(""+allPrice);
                addBussinessPrice(""+businessPrice);
                getViewList(2);
                break;
            case 2:
                int listSize2=insuranceList_lists.size();
                for (int k = 0; k < listSize2; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("2"))) {
                        llaiout_bussiness2.setVisibility(View.VISIBLE);
                        if ((insuranceList_lists.get(k).get("non").isEmpty())) {
                            im_cdw_2.setVisibility(View.GONE);
                        }else{
                            im_cdw_2.setVisibility(View.VISIBLE);
                        }
                        tv_price_2.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(3);
                break;
            case 3:
                int listSize3=insuranceList_lists.size();
                for (int k = 0; k < listSize3; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("3"))) {
                        llaiout_bussiness3.setVisibility(View.VISIBLE);
                        if ((insuranceList_lists.get(k).get("non").isEmpty())) {
                            im_cdw_3.setVisibility(View.GONE);
                            tv_price_3.setText(insuranceList_lists.get(k).get("azero"));
                        }else{
                            im_cdw_3.setVisibility(View.VISIBLE);
                        }
                        tv_price_3.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(4);
                break;
            case 4:
                int listSize4=insuranceList_lists.size();
                for (int k = 0; k < listSize4; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("4"))) {
                        llaiout_bussiness4.setVisibility(View.VISIBLE);
                        if ((insuranceList_lists.get(k).get("non").isEmpty())) {
                            im_cdw_4.setVisibility(View.GONE);
                        }else{
                            im_cdw_4.setVisibility(View.VISIBLE);
                        }
                        tv_price_4.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(5);
                break;



            case 5:
                int listSize5=insuranceList_lists.size();
                for (int k = 0; k < listSize5; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("5"))) {
                        llaiout_bussiness5.setVisibility(View.VISIBLE);
                        if ((insuranceList_lists.get(k).get("non").isEmpty())) {
                            im_cdw_5.setVisibility(View.GONE);
                        }else{
                            im_cdw_5.setVisibility(View.VISIBLE);
                        }
                        tv_price_5.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(6);
                break;
            case 6:
                int listSize6=insuranceList_lists.size();
                for (int k = 0; k < listSize6; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("6"))) {
                        llaiout_bussiness6.setVisibility(View.VISIBLE);
                        // tv_thousand_6 gets the item's "fixed" value. This row has no im_cdw
                        // image, so "non" is ignored here.
                        tv_thousand_6.setText(insuranceList_lists.get(k).get("fixed"));
                        tv_price_6.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(7);
                break;
            case 7:
                int listSize7=insuranceList_lists.size();
                for (int k = 0; k < listSize7; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("7"))) {
                        llaiout_bussiness7.setVisibility(View.VISIBLE);
                        // Sort 7 has neither a fixed value nor an image, only the premium.
                        tv_price_7.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                getViewList(8);
                break;
            // Sort 8 is the last category and ends the chain without calling another case.
            case 8:
                int listSize8=insuranceList_lists.size();
                for (int k = 0; k < listSize8; k++) {
                    if ((insuranceList_lists.get(k).get("sort").equals("8"))) {
                        llaiout_bussiness8.setVisibility(View.VISIBLE);
                        tv_thousand_8.setText(insuranceList_lists.get(k).get("fixed"));
                        tv_price_8.setText(insuranceList_lists.get(k).get("azero"));

                        businessPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                        allPrice+=Float.parseFloat(insuranceList_lists.get(k).get("azero"));
                    }
                }
                addBussinessPrice(""+businessPrice);
                addAllPrice(""+allPrice);
                break;
            // Any other number does nothing.
            default:
                break;
        }

    }




    /**
     * Stores the string in totalPrice, which the confirm button forwards, and writes it to both
     * the company total and the original price view.
     */
    public void addAllPrice(String sumAll){

        totalPrice=sumAll;
        tv_Pacific_price.setText(totalPrice);
        tv_price_original.setText(totalPrice);
    }
    /**
     * Stores the business subtotal for the confirm button and shows it in the business header.
     */
    public void addBussinessPrice(String sumBusiness){

        totalbusinessPrice=sumBusiness;
        tv_price_two.setText(totalbusinessPrice);
    }

    @Override
    public void onClick(View v) {
        int buid = v.getId();
        switch (buid) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.btn_confirm_order:
                // Navigation goes ahead only when the company check box is ticked. Otherwise a
                // dialog asks the user to select an insurance company first.
                if (cb_mark_Pacific.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(Home_Car_Insurance_InfoActivity_Parity1.this, Home_Car_Insurance_InfoActivity_ConfirmOrder.class);
                    intent.putExtra("company_name", company_name);
                    intent.putExtra("totalPrice", totalPrice);
                    // totalPrice is sent both as totalPrice and as originalPrice, so the two
                    // extras carry the same value.
                    intent.putExtra("originalPrice", totalPrice);

                    intent.putExtra("totalbusinessPrice", totalbusinessPrice);

                    // listss is an ArrayList of per-item JSON strings, in the order the items
                    // appeared in cnameList after the company entry.
                    intent.putExtra("insuranceList_lists", listss);
                    startActivity(intent);

                }else{
                    // A new dialog is built on each click made without a selection, and its only
                    // button dismisses it.
                    alertDialog = new AlertDialog.Builder(Home_Car_Insurance_InfoActivity_Parity1.this)
                            .setTitle("提示")
                            .setMessage("请先选择保险公司")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();

                }
                break;

        }
    }


    /**
     * HashMap to json
     */
    public static class HashmapToJson {
        /**
         * Builds {"k":"v",...} by appending each pair with a trailing comma and then cutting at
         * the last comma. Keys and values are placed between quotes as they are, so every value
         * becomes a JSON string. An empty map leaves no comma, so substring(0, -1) throws
         * StringIndexOutOfBoundsException; getData() always passes five entries.
         */
        public static String hashMapToJson(HashMap<String, String> map) {
            String string = "{";
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {

                Map.Entry pair = (Map.Entry) it.next();
                string += "\"" + pair.getKey() + "\":";
                string += "\"" + pair.getValue() + "\",";
            }
            string = string.substring(0, string.lastIndexOf(","));
            string += "}";
            return string;
        }
        public void outJson(HttpResponse response, String string){

            response.setHeader("Pragma","no-cache");
            response.setHeader("Cache-Control","no-cache, must-revalidate");
            response.setHeader("Pragma","no-cache");

        }
        /**
         * Joins the hashMapToJson output for each element with commas inside brackets, so an empty
         * list gives "[]". Each element must be a HashMap, or the cast throws ClassCastException.
         * The resulting string is passed to outJson on a new instance.
         */
        public void toJson(List<?> list, HttpResponse response){

            HashmapToJson hashmapToJson=new HashmapToJson();


            String string = "[";
            HashMap<String, String> map = null;

            for (int i = 0; i < list.size(); i++) {
                map = (HashMap<String, String>) list.get(i);
                if (i != 0) {
                    string += ",";
                }
                string += hashMapToJson(map);
            }
            string = string + "]";
            hashmapToJson.outJson(response, string);

        }
    }




}
