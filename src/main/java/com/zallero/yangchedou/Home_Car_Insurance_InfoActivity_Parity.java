/*
 * Shows one insurer's car-insurance quote and hands the chosen quote on to an order screen. load
 * reads the age, price and coverage list from the launching intent, and getData passes them to
 * MY_Model.MY043 and parses the JSON reply into a title map and a list of coverage rows.
 * createSuccessView builds an expandable list with one group and one child. Building that child
 * view fills itemHolder and calls getView, which walks the rows by sort code to show each line and
 * write the running totals into labels. The confirm button needs the group checkbox ticked, then
 * forwards the insurer name, the totals and the rows (as JSON strings) to
 * Home_Car_Insurance_InfoActivity_ConfirmOrder.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价页面
 */
public class Home_Car_Insurance_InfoActivity_Parity extends BaseActivity implements View.OnClickListener {
    //车险界面车牌号
     TextView tv_car_num;
    //保险公司价格以及保险公司名称
    float p;
    /**
     * Price sent to MY043: prices scaled by 10000 and truncated to an int by getData.
     */
    int price;
    /**
     * Parsed from longevitys in getData and passed as the first MY043 argument.
     */
    int longevity;
    /**
     * Raw intent extras read in load, before getData parses them; getData needs both to be set
     * first.
     */
    String longevitys;
    String prices;
    //总价
    String totalPrice;
    /**
     * Business-only total as text, written by addBussinessPrice and forwarded by onClick.
     */
    String totalbusinessPrice;
    /**
     * Plate number from the reply's "carno" key, shown in tv_car_num by getView.
     */
    String car_num;
    String company_name;
    /**
     * Coverage list from the intent, passed to MY043 unchanged.
     */
    ArrayList<String> coverageList;
    ArrayList<String> coverageLists;
    /**
     * One JSON string per coverage row, in reply order, sent to the confirm-order screen under the
     * key "insuranceList_lists".
     */
    ArrayList<String> listss;
    ArrayList<HashMap<String, String>> insuranceList_title;
    /**
     * Coverage rows from the reply, each a map with the keys azero, sort, inname, fixed and non;
     * getViewList reads it on every pass.
     */
    ArrayList<HashMap<String, String>> insuranceList_lists;
    String company_pic;
    HashMap<String, String> insuranceMap_title;
    HashMap<String, String> insuranceMap_list;
    String message;
    /**
     * Set from the reply's "success" flag; load turns it into SUCCESS or ERROR.
     */
    Boolean success;
    //返回，下单
    ImageView iv_back;
    Button btn_confirm_order;
    Dialog alertDialog;
    View inflate;
    /**
     * Running sums that getViewList adds to and getView resets to 0 before each walk.
     */
    float businessPrice = 0, allPrice = 0;

    private ExpandableListView expandableListView;
    /**
     * One group entry, so the list shows exactly one group.
     */
    private List<String> group_list;
    /**
     * One child list per group; its size sets getChildrenCount.
     */
    private List<List<String>> item_list;
    /**
     * Replaced with a new holder each time getChildView inflates a row, so getView and the
     * add*Price methods write to the newest inflated row.
     */
    ItemHolder itemHolder = new ItemHolder();
    /**
     * Its view fields are static, so every GroupHolder instance sees the same checkbox and text
     * views.
     */
    GroupHolder groupHolder = new GroupHolder();
    /**
     * When the insurer checkbox changes, either way, copies the holder's name and price text into
     * company_name and totalPrice, which onClick later forwards.
     */
    public CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                //太平洋
                case R.id.cb_mark_Pacific:
                    company_name = String.valueOf(groupHolder.Insurance_Pacific.getText());
                    totalPrice = String.valueOf(groupHolder.tv_Pacific_price.getText());
                    break;
            }
        }
    };

    /**
     * Returns false if the reply is empty or a JSONException is thrown (a missing key included);
     * otherwise returns the reply's own success flag.
     */
    private Boolean getData() {
        try {
            MY_Model my_model = new MY_Model(Home_Car_Insurance_InfoActivity_Parity.this);
            longevity = Integer.parseInt(longevitys);
            // Worked example: prices "2.5" gives p = 25000.0 and price = 25000. The int cast drops
            // any fraction, so 25000.7 becomes 25000.
            p = Float.parseFloat(prices) * 10000;
            price = (int) p;

            coverageLists = coverageList;
            String myjson = my_model.MY043(longevity, price, coverageList);
            if (TextUtils.isEmpty(myjson)) {
                return false;
            } else {
                JSONObject json = new JSONObject(myjson);
                // getBoolean and getString throw JSONException when a key is absent, which ends up
                // in the catch and makes getData return false.
                success = json.getBoolean("success");
                message = json.getString("message");
                car_num = json.getString("carno");
                JSONObject json_all = json.getJSONObject("all");
                JSONArray all = json_all.getJSONArray("cnameList");
                // Entry 0 of cnameList is the insurer header (cpic, cname); entries from 1 on are
                // the coverage rows read by the loop below.
                JSONObject title = all.getJSONObject(0);
                insuranceMap_title = new HashMap<String, String>();
                insuranceList_title = new ArrayList<HashMap<String, String>>();
                company_pic = title.getString("cpic");
                company_name = title.getString("cname");
                if (TextUtils.isEmpty(company_pic)) {
                    company_pic = "";
                }
                // An empty name is stored as "0".
                if (TextUtils.isEmpty(company_name)) {
                    company_name = "0";
                }
                insuranceMap_title.put("company_pic", company_pic);
                insuranceMap_title.put("company_name", company_name);
                insuranceList_lists = new ArrayList<HashMap<String, String>>();
                listss = new ArrayList<String>();
                // Starts at 1 to skip the header entry, so a cnameList holding only the header
                // leaves insuranceList_lists empty.
                for (int i = 1; i < all.length(); i++) {
                    JSONObject lists = all.getJSONObject(i);
                    insuranceMap_list = new HashMap<String, String>();
                    insuranceMap_list.put("azero", lists.getString("azero"));
                    insuranceMap_list.put("sort", lists.getString("sort"));
                    insuranceMap_list.put("inname", lists.getString("inname"));
                    insuranceMap_list.put("fixed", lists.getString("fixed"));
                    insuranceMap_list.put("non", lists.getString("non"));
                    insuranceList_lists.add(insuranceMap_list);

                    // The same map is also kept as a JSON string so it can travel in the intent as
                    // a String list.
                    listss.add(HashmapToJson.hashMapToJson(insuranceMap_list).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    // 内部类查找View
    static class GroupHolder {
        /**
         * Static: assigning them through any holder, as getGroupView does, makes them visible to
         * onClick and onCheck through groupHolder.
         */
        public static TextView Insurance_Pacific;
        public static CheckBox cb_mark_Pacific;
        public static TextView tv_Pacific_price;
        public ImageView iv_back_Pacific;
    }

    /**
     * Needs itemHolder's views to be bound first (getChildView does that just before calling this)
     * and insuranceList_lists to be filled by getData.
     */
    private void getView() {
        tv_car_num.setText(car_num);
        businessPrice = 0;
        allPrice = 0;
        // Every section starts hidden, so only sections with a matching row are shown again by
        // getViewList.
        itemHolder.llaiout_deliverstrong_Pacific.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness_Pacific.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness1.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness2.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness3.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness4.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness5.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness6.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness7.setVisibility(View.GONE);
        itemHolder.llaiout_bussiness8.setVisibility(View.GONE);
        getViewList(0);

    }

    private void getViewList(int i) {
        // This is a recursive chain keyed by sort code. Case 0 goes to 11, 11 falls into 1, then
        // 2, 3 and so on up to 8, which ends it. Sort "0" adds to allPrice only, while sorts 1 to
        // 8 add to both businessPrice and allPrice. Both totals are fields that getView zeroes
        // and the chain only adds to, so the chain must run once per getView call or the sums double.
        switch (i) {
            case 0:
                // Each sort "0" row overwrites tv_price_one, so with several such rows only the
                // last shows, while all of them add to allPrice. Float.parseFloat throws
                // NumberFormatException on a non-numeric azero.
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("0")) {
                        itemHolder.llaiout_deliverstrong_Pacific.setVisibility(View.VISIBLE);
                        itemHolder.tv_price_one.setText(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                // Worked example: rows (sort 0, azero "950") and (sort 1, azero "1200.5").
                // allPrice becomes 950.0, case 1 lifts businessPrice to 1200.5 and allPrice to
                // 2150.5, and the labels end as "2150.5" and "1200.5".
                getViewList(11);
                // Runs after the whole chain returns, so the total label ends on the final sum
                // even when case 11 stopped early.
                addAllPrice(allPrice + "");
                break;
            // Start of the business section, reached only from case 0. When there are no rows, or
            // exactly one row and that row has sort "0", the chain stops here and sorts 1 to 8 are never
            // visited. In every other case control falls through into case 1, since there is no
            // break.
            case 11:
                // 只有交强险时不显示商业险，否则显示商业险并继续执行 case 1
                if (insuranceList_lists.isEmpty() || insuranceList_lists.get(0).get("sort").equals("0") && insuranceList_lists.size() <= 1) {
                    break;
                } else {
                    itemHolder.llaiout_bussiness_Pacific.setVisibility(View.VISIBLE);
                }
            case 1:
                // For each sort "1" row: show the section, show im_cdw_1 only when "non" is
                // non-empty, and show the "fixed" amount as well as the price.
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("1")) {
                        itemHolder.llaiout_bussiness1.setVisibility(View.VISIBLE);
                        if (insuranceList_lists.get(j).get("non").isEmpty()) {
                            itemHolder.im_cdw_1.setVisibility(View.GONE);
                        } else {
                            itemHolder.im_cdw_1.setVisibility(View.VISIBLE);
                        }
                        itemHolder.tv_thousand_1.setText(insuranceList_lists.get(j).get("fixed"));
                        itemHolder.tv_price_1.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addAllPrice(allPrice + "");
                addBussinessPrice(businessPrice + "");
                getViewList(2);
                break;
            case 2:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("2")) {
                        itemHolder.llaiout_bussiness2.setVisibility(View.VISIBLE);
                        if (insuranceList_lists.get(j).get("non").isEmpty()) {
                            itemHolder.im_cdw_2.setVisibility(View.GONE);
                        } else {
                            itemHolder.im_cdw_2.setVisibility(View.VISIBLE);
                        }
                        itemHolder.tv_price_2.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(3);
                break;
            case 3:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("3")) {
                        itemHolder.llaiout_bussiness3.setVisibility(View.VISIBLE);
                        if (insuranceList_lists.get(j).get("non").isEmpty()) {
                            itemHolder.im_cdw_3.setVisibility(View.GONE);
                            itemHolder.tv_price_3.setText(insuranceList_lists.get(j).get("azero"));
                        } else {
                            itemHolder.im_cdw_3.setVisibility(View.VISIBLE);
                        }
                        itemHolder.tv_price_3.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(4);
                break;
            case 4:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("4")) {
                        itemHolder.llaiout_bussiness4.setVisibility(View.VISIBLE);
                        if (insuranceList_lists.get(j).get("non").isEmpty()) {
                            itemHolder.im_cdw_4.setVisibility(View.GONE);
                        } else {
                            itemHolder.im_cdw_4.setVisibility(View.VISIBLE);
                        }
                        itemHolder.tv_price_4.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(5);
                break;
            case 5:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("5")) {
                        itemHolder.llaiout_bussiness5.setVisibility(View.VISIBLE);
                        if (insuranceList_lists.get(j).get("non").isEmpty()) {
                            itemHolder.im_cdw_5.setVisibility(View.GONE);
                        } else {
                            itemHolder.im_cdw_5.setVisibility(View.VISIBLE);
                        }
                        itemHolder.tv_price_5.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(6);
                break;
            // Sort 6 shows its "fixed" amount and price and has no im_cdw icon.
            case 6:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("6")) {
                        itemHolder.llaiout_bussiness6.setVisibility(View.VISIBLE);
                        itemHolder.tv_thousand_6.setText(insuranceList_lists.get(j).get("fixed"));
                        itemHolder.tv_price_6.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(7);
                break;
            // Sort 7 shows only a price.
            case 7:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("7")) {
                        itemHolder.llaiout_bussiness7.setVisibility(View.VISIBLE);
                        itemHolder.tv_price_7.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                getViewList(8);
                break;
            // Last step: sort 8 shows its "fixed" amount and price and calls no further case.
            case 8:
                for (int j = 0; j < insuranceList_lists.size(); j++) {
                    if (insuranceList_lists.get(j).get("sort").equals("8")) {
                        itemHolder.llaiout_bussiness8.setVisibility(View.VISIBLE);
                        itemHolder.tv_thousand_8.setText(insuranceList_lists.get(j).get("fixed"));
                        itemHolder.tv_price_8.setText(insuranceList_lists.get(j).get("azero"));
                        businessPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                        allPrice += Float.parseFloat(insuranceList_lists.get(j).get("azero"));
                    }
                }
                addBussinessPrice(businessPrice + "");
                addAllPrice(allPrice + "");
                break;
            default:
                break;
        }
    }

    // 内部类查找View
    class ItemHolder {
        // Deliverstrong
        public TextView tv_price_one;
        public TextView tv_title_one;
        public LinearLayout llaiout_deliverstrong_Pacific;
        // Buniness
        public TextView tv_title_two;
        public TextView tv_price_two;
        public ImageView im_cdw_1, im_cdw_2, im_cdw_3, im_cdw_4, im_cdw_5;
        public TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4, tv_name_5, tv_name_6, tv_name_7, tv_name_8;
        public TextView tv_thousand_1;
        public TextView tv_price_1;
        public LinearLayout llaiout_bussiness1;

        public TextView tv_price_2;
        public LinearLayout llaiout_bussiness2;

        public TextView tv_price_3;
        public LinearLayout llaiout_bussiness3;

        public TextView tv_price_4;
        public LinearLayout llaiout_bussiness4;

        public TextView tv_price_5;
        public LinearLayout llaiout_bussiness5;

        public TextView tv_thousand_6;
        public TextView tv_price_6;
        public LinearLayout llaiout_bussiness6;

        public TextView tv_price_7;
        public LinearLayout llaiout_bussiness7;

        public TextView tv_thousand_8;
        public TextView tv_price_8;
        public LinearLayout llaiout_bussiness8;

        public TextView tv_price_original;
        public LinearLayout llaiout_bussiness_Pacific;
    }

    /**
     * Keeps the value in totalPrice, which onClick forwards as both totalPrice and originalPrice,
     * and shows it in the row's total label.
     */
    public void addAllPrice(String totalPrice) {
        this.totalPrice = totalPrice;
        itemHolder.tv_price_original.setText(this.totalPrice);
    }

    /**
     * Keeps the business total for the intent and shows it in the business section label.
     */
    public void addBussinessPrice(String totalbusinessPrice) {
        this.totalbusinessPrice = totalbusinessPrice;
        itemHolder.tv_price_two.setText(this.totalbusinessPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm_order:
                // Reads the static checkbox assigned in getGroupView. If it is unticked, an alert
                // asks the user to choose an insurer and nothing is sent.
                if (groupHolder.cb_mark_Pacific.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(Home_Car_Insurance_InfoActivity_Parity.this, Home_Car_Insurance_InfoActivity_ConfirmOrder.class);
                    intent.putExtra("company_name", company_name);
                    intent.putExtra("totalPrice", totalPrice);
                    // originalPrice gets the same value as totalPrice.
                    intent.putExtra("originalPrice", totalPrice);
                    intent.putExtra("totalbusinessPrice", totalbusinessPrice);
                    intent.putExtra("insuranceList_lists", listss);
                    Home_Car_Insurance_InfoActivity_Parity.this.startActivity(intent);
                } else {
                    // The OK button only dismisses the alert; the user stays on this screen.
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle("提示").setMessage("请先选择保险公司")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();

                }
                break;
        }
    }

    /**
     * Backed by group_list and item_list. Ids are the positions, which hasStableIds reports as
     * stable.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return group_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return item_list.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return item_list.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v;
            // Only a fresh inflation creates a holder and binds the icon and checkbox; a recycled
            // view just reads its tag.
            if (convertView == null) {
                getLayoutInflater();
                v = LayoutInflater.from(context).inflate(R.layout.item_home_car_insurance_info_activity_parity_title, null);
                GroupHolder titHolder = new GroupHolder();
                titHolder.iv_back_Pacific = (ImageView) v.findViewById(R.id.iv_back_Pacific);
                titHolder.cb_mark_Pacific = (CheckBox) v.findViewById(R.id.cb_mark_Pacific);
                v.setTag(titHolder);
            } else {
                v = convertView;
                GroupHolder titHolder = (GroupHolder) v.getTag();
            }
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            // The whole quote body lives in this single child row, so filling the row is where
            // getView and the totals run.
            if (convertView == null) {
                getLayoutInflater();
                v = LayoutInflater.from(context).inflate(R.layout.item_home_car_insurance_info_activity_parity_title_list, null);
                // A new holder replaces the activity's itemHolder field. The views found below
                // are kept in it and in this row's tag.
                itemHolder = new ItemHolder();
                // 车牌下列表数据
                // Deliverstrong
                itemHolder.llaiout_deliverstrong_Pacific = (LinearLayout) v.findViewById(R.id.llaiout_deliverstrong_Pacific);
                itemHolder.tv_title_one = (TextView) v.findViewById(R.id.tv_title_one);
                itemHolder.tv_price_one = (TextView) v.findViewById(R.id.tv_price_one);

                // Buniness
                itemHolder.llaiout_bussiness_Pacific = (LinearLayout) v.findViewById(R.id.llaiout_bussiness_Pacific);
                itemHolder.tv_title_two = (TextView) v.findViewById(R.id.tv_title_two);
                itemHolder.tv_price_two = (TextView) v.findViewById(R.id.tv_price_two);

                itemHolder.llaiout_bussiness1 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness1);
                itemHolder.im_cdw_1 = (ImageView) v.findViewById(R.id.im_cdw_1);
                itemHolder.tv_thousand_1 = (TextView) v.findViewById(R.id.tv_thousand_1);
                itemHolder.tv_price_1 = (TextView) v.findViewById(R.id.tv_price_1);

                itemHolder.llaiout_bussiness2 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness2);
                itemHolder.im_cdw_2 = (ImageView) v.findViewById(R.id.im_cdw_2);
                itemHolder.tv_price_2 = (TextView) v.findViewById(R.id.tv_price_2);

                itemHolder.llaiout_bussiness3 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness3);
                itemHolder.im_cdw_3 = (ImageView) v.findViewById(R.id.im_cdw_3);
                itemHolder.tv_price_3 = (TextView) v.findViewById(R.id.tv_price_3);

                itemHolder.llaiout_bussiness4 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness4);
                itemHolder.im_cdw_4 = (ImageView) v.findViewById(R.id.im_cdw_4);
                itemHolder.tv_price_4 = (TextView) v.findViewById(R.id.tv_price_4);

                itemHolder.llaiout_bussiness5 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness5);
                itemHolder.im_cdw_5 = (ImageView) v.findViewById(R.id.im_cdw_5);
                itemHolder.tv_price_5 = (TextView) v.findViewById(R.id.tv_price_5);

                itemHolder.llaiout_bussiness6 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness6);
                itemHolder.tv_thousand_6 = (TextView) v.findViewById(R.id.tv_thousand_6);
                itemHolder.tv_price_6 = (TextView) v.findViewById(R.id.tv_price_6);

                itemHolder.llaiout_bussiness7 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness7);
                itemHolder.tv_price_7 = (TextView) v.findViewById(R.id.tv_price_7);

                itemHolder.llaiout_bussiness8 = (LinearLayout) v.findViewById(R.id.llaiout_bussiness8);
                itemHolder.tv_thousand_8 = (TextView) v.findViewById(R.id.tv_thousand_8);
                itemHolder.tv_price_8 = (TextView) v.findViewById(R.id.tv_price_8);

                itemHolder.tv_price_original = (TextView) v.findViewById(R.id.tv_price_original);
                v.setTag(itemHolder);
                // Runs only for a freshly inflated child; a recycled one keeps whatever getView
                // last wrote into it.
                getView();
            } else {
                v = convertView;
                // This local variable hides the field, so the activity's itemHolder stays as it
                // was and getView is not rerun.
                ItemHolder itemHolder = (ItemHolder) v.getTag();
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 初始化页面
     */
    @Override
    protected View createSuccessView() {
        // Gives back the page view; the list adapter is attached here.
        inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_parity);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        btn_confirm_order = (Button) ViewUtils.findViewById(inflate, R.id.btn_confirm_order);
        tv_car_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_num);

        expandableListView = (ExpandableListView) ViewUtils.findViewById(inflate, R.id.expendlists);
        group_list = new ArrayList<String>();
        group_list.add("company_name");
        item_list = new ArrayList<List<String>>();
        // A copy of group_list, so group 0 has one child and getChildView runs once.
        item_list.add(new ArrayList<String>(group_list));
        expandableListView.setAdapter(new MyExpandableListViewAdapter(Home_Car_Insurance_InfoActivity_Parity.this));
        // Expanding group 0 at once makes the list build the child row, which fills itemHolder and
        // runs getView.
        expandableListView.expandGroup(0);

        iv_back.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        // The intent must carry "longevitys", "prices" and "coverageList" for getData to parse.
        Intent intents = getIntent();
        longevitys = intents.getStringExtra("longevitys");
        prices = intents.getStringExtra("prices");
        coverageList = intents.getStringArrayListExtra("coverageList");
        success = getData();
        if (success) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }

    /**
     * Builds JSON text from String maps; JSONObject.quote adds quotes and escapes each key and
     * value.
     */
    public static class HashmapToJson {
        // 把单个HashMap对象转化成json字符串，静态方法，直接调用类即可
        public static String hashMapToJson(HashMap<String, String> map)
        {
            // Worked example: {sort=1} becomes {"sort":"1",, then the text after the last comma is
            // cut and "}" added, giving {"sort":"1"}. Key order follows HashMap iteration, not
            // insertion order. An empty map has no comma, so lastIndexOf returns -1 and substring
            // throws.
            String string = "{";
            for (Map.Entry<String, String> e : map.entrySet()) {
                string += JSONObject.quote(String.valueOf(e.getKey())) + ":";
                string += JSONObject.quote(String.valueOf(e.getValue())) + ",";
            }
            string = string.substring(0, string.lastIndexOf(","));
            string += "}";
            return string;
        }

        /**
         * Joins each map's JSON with commas inside brackets; for example, two maps give
         * [{...},{...}].
         */
        public void toJson(List<?> list, HttpResponse response) { // list代表数据所处集合
            HashmapToJson hashmapToJson = new HashmapToJson(); // 代表本类并实例化
            String json = "[";
            for (int i = 0; i < list.size(); i++) { // 元素强制转换为HashMap<String, String>型
                if (i != 0) {
                    json += ",";
                }
                // Unchecked cast: any element that is not a HashMap throws ClassCastException.
                HashMap<String, String> userInfo = (HashMap<String, String>) list.get(i);
                String hashMapJson = hashmapToJson.hashMapToJson(userInfo); // 使用Json类里的方法
                json += hashMapJson;
            }
            json += "]";
            hashmapToJson.outJson(response, json);
        }

        public void outJson(HttpResponse response, String jsonDate) {// 设置禁止缓存的响应头
            response.setHeader("Pragma", "no-cache"); // 没有缓存
            response.setHeader("Cache-Control", "no-cache, must-revalidate"); // 不用缓存,必须重新来过
            response.setHeader("Pragma", "no-cache");
        }
    }
}
