/*
 * Lets the user pick a voucher for a package and returns the choice to the screen that opened it.
 * load reads packId from the launching intent, fetches the HP0102 response for it and appends the
 * parsed vouchers to vouchersList; createSuccessView then binds that list. A tapped row finishes
 * the screen with result code 63 and the voucher's id, name and price; back and cancel finish it
 * with codes 64 and 65 and no extras.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择代金券界面
 */
public class Order_ChooseVouchersActivity extends BaseActivity {
    View inflate;
    ImageView iv_back;
    ListView lv_list;
    TextView tv_cancel;
    JSONObject obj;
    String message;
    /**
     * Reused for each parsed item; each iteration assigns a new map, so earlier entries in
     * vouchersList are not overwritten.
     */
    Map<String, String> tempMap;
    Boolean success;
    /**
     * Created in the constructor so handle_data always gets a list object; getData only appends to
     * it.
     */
    List<Map<String, String>> vouchersList;
    /**
     * Read in load from the intent extra packId, defaulting to 0 when the caller sends none.
     */
    int packId;

    public Order_ChooseVouchersActivity() {
        vouchersList = new ArrayList<Map<String, String>>();
    }

    private void handle_data() {
        String[] from = {"vouchers_name", "vouchers_price", "start_date", "end_date"};
        SimpleAdapter adapter = new SimpleAdapter(this, vouchersList, R.layout.item_order_choosevouchers, from,
                new int[]{R.id.tv_vouchers_name, R.id.tv_vouchers_price, R.id.tv_start_date, R.id.tv_end_date});
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result code the caller receives when a voucher is chosen.
                int j = 63;
                Intent myintent = new Intent(Order_ChooseVouchersActivity.this, Order_SubmitActivity.class);

                Bundle bundle = new Bundle();
                // Id and price are kept as strings in the row map and parsed back here, for
                // example "12.5" gives 12.5; a non-numeric value throws when the row is tapped.
                bundle.putInt("vouchers_id", Integer.parseInt(vouchersList.get(position).get("vouchers_id")));
                bundle.putString("vouchers_name", vouchersList.get(position).get("vouchers_name"));
                bundle.putDouble("vouchers_price", Double.parseDouble(vouchersList.get(position).get("vouchers_price")));

                myintent.putExtras(bundle);
                setResult(j, myintent);
                finish();
            }
        });
    }

    /**
     * Returns the server's success flag only when the response is non-empty and every voucher has
     * id, price, tname, startdate and enddate; otherwise it returns false.
     */
    private Boolean getData() {
        Boolean b;
        try {
            HP_Model hpModel = new HP_Model(this);
            // packId has already been read from the intent by load, which calls this method.
            String rev = hpModel.HP0102(packId);
            if (!TextUtils.isEmpty(rev)) {
                obj = new JSONObject(rev);
                message = obj.getString("message");
                success = obj.getBoolean("success");
                JSONArray firstList = obj.getJSONArray("list");
                int mainListCount = firstList.length();
                for (int i = 0; i < mainListCount; i++) {
                    JSONObject oj = firstList.getJSONObject(i);
                    tempMap = new HashMap<String, String>();
                    tempMap.put("vouchers_id", oj.getString("id"));
                    tempMap.put("vouchers_price", oj.getString("price"));
                    tempMap.put("vouchers_name", oj.getString("tname"));
                    tempMap.put("start_date", oj.getString("startdate"));
                    tempMap.put("end_date", oj.getString("enddate"));
                    vouchersList.add(tempMap);
                }
            } else {
                b = false;
                return b;
            }
            // Vouchers parsed before a JSONException stay in vouchersList even though the result
            // is then false.
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        b = false;
        return b;
    }

    /**
     * 主体部分的view
     */
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_order_choosevouchers);
        lv_list = (ListView) ViewUtils.findViewById(inflate, R.id.lv_list);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_cancel = (TextView) ViewUtils.findViewById(inflate, R.id.tv_cancel);
        iv_back.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
        handle_data();
        return inflate;
    }

    /**
     * 读取数据
     */
    @Override
    protected LoadingPager.LoadResult load() {
        // Read here rather than in onCreate so the value is set before getData builds the request.
        packId = getIntent().getIntExtra("packId", 0);
        Boolean re = getData();
        return re ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only iv_back and tv_cancel use this listener, so each tap sets 64 or 65;
            // RESULT_CANCELED is the value for any other id.
            int caseBack = RESULT_CANCELED;
            switch (v.getId()) {
                case R.id.iv_back:
                    caseBack = 64;
                    break;
                case R.id.tv_cancel:
                    caseBack = 65;
                    break;
            }
            // This intent carries no extras, so the caller learns only the result code.
            Intent myintent = new Intent(
                    Order_ChooseVouchersActivity.this,
                    Order_SubmitActivity.class);
            setResult(caseBack, myintent);
            finish();
        }
    };
}
