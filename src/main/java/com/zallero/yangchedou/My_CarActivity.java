/*
 * Shows the user's bound car, or an add-car prompt when there is none. load copies the caller's
 * extras into fields, then getData asks MY_Model.MY009 for the car list, and the result picks
 * SUCCESS or ERROR for LoadingPager. createSuccessView inflates the layout and calls handle_data,
 * which fills the labels from carMap. The stored extras are forwarded unchanged to whichever
 * screen a click opens, so a flow that started elsewhere can continue there.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定车辆信息
 */
public class My_CarActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView iv_back;
    TextView tv_car_series, tv_car_type, tv_car_num, tv_add_car;
    Button btn_reset;
    /**
     * Extras copied from the starting intent in load and handed on to the next screen in onClick.
     */
    String coco, packId, businessId, shangjiatitles, shangjiaadds, linkPhone,
            from;
    FrameLayout fl_add;
    LinearLayout llayout_detail;
    /**
     * Fields of the car that is shown. It stays null when the reply's list is empty, and
     * handle_data treats that as no car bound.
     */
    HashMap<String, String> carMap;
    Boolean success;
    String message;
    View inflate;

    /**
     * Sets success to false up front so that an empty reply returns false. A reply without a
     * carList array, or a car missing any of the five keys, throws JSONException and also ends in
     * false.
     */
    private Boolean getData() {
        success = false;
        try {
            String s = new MY_Model(My_CarActivity.this).MY009();
            if (TextUtils.isEmpty(s)) {
                return success;
            }
            JSONObject jsonObject = new JSONObject(s);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");
            JSONArray jsonArray = jsonObject.getJSONArray("carList");
            // Each pass builds a new map and replaces carMap, so with a list of three cars only
            // the third is kept and shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                carMap = new HashMap<String, String>();
                carMap.put("id", object.getString("id"));
                carMap.put("car_no", object.getString("car_no"));
                carMap.put("car_brand", object.getString("car_brand"));
                carMap.put("car_model", object.getString("car_model"));
                carMap.put("car_frame", object.getString("car_frame"));
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return false;
    }

    private void handle_data() {
        // A null or empty map shows the add frame and hides the detail block. Otherwise the add
        // frame is hidden and brand, model and number go into the series, type and number labels.
        if (carMap == null || carMap.size() == 0) {
            fl_add.setVisibility(View.VISIBLE);
            llayout_detail.setVisibility(View.GONE);
        } else {
            fl_add.setVisibility(View.GONE);
            tv_car_series.setText(carMap.get("car_brand"));
            tv_car_type.setText(carMap.get("car_model"));
            tv_car_num.setText(carMap.get("car_no"));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                // When coco equals 1, back returns to Find_GoodsDetailActivity with the car id and
                // the forwarded extras instead of only closing. The car id is null when no car was
                // loaded.
                if (coco.equals("1")) {
                    intent = new Intent(My_CarActivity.this,
                            Find_GoodsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("carId", carMap == null ? null : carMap.get("id"));
                    bundle.putString("coco", coco);
                    bundle.putString("packId", packId);
                    bundle.putString("businessId", businessId);
                    bundle.putString("shangjiatitles", shangjiatitles);
                    bundle.putString("shangjiaadds", shangjiaadds);
                    bundle.putString("linkPhone", linkPhone);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            // Opens the edit screen with the current car id, so My_Car_ResetActivity loads that
            // car and saves through the update path.
            case R.id.btn_reset:
                intent = new Intent(My_CarActivity.this, My_Car_ResetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("carId", carMap.get("id"));
                bundle.putString("coco", coco);
                bundle.putString("packId", packId);
                bundle.putString("businessId", businessId);
                bundle.putString("shangjiatitles", shangjiatitles);
                bundle.putString("shangjiaadds", shangjiaadds);
                bundle.putString("linkPhone", linkPhone);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            // Sends no carId, which makes My_Car_ResetActivity skip loading and insert a new car
            // on save.
            case R.id.tv_add_car:
                intent = new Intent(My_CarActivity.this, My_Car_ResetActivity.class);
                intent.putExtra("coco", coco);
                intent.putExtra("packId", packId);
                intent.putExtra("businessId", businessId);
                intent.putExtra("shangjiatitles", shangjiatitles);
                intent.putExtra("shangjiaadds", shangjiaadds);
                intent.putExtra("linkPhone", linkPhone);
                startActivity(intent);
                finish();
                break;
        }
    }
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my_car);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        btn_reset = (Button) ViewUtils.findViewById(inflate, R.id.btn_reset);
        tv_add_car = (TextView) ViewUtils.findViewById(inflate, R.id.tv_add_car);
        tv_car_series = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_series);
        tv_car_type = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_type);
        tv_car_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_num);
        fl_add = (FrameLayout) ViewUtils.findViewById(inflate, R.id.fl_add);
        llayout_detail = (LinearLayout) ViewUtils.findViewById(inflate, R.id.llayout_detail);
        iv_back.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        tv_add_car.setOnClickListener(this);
        handle_data();
        return inflate;
    }


    @Override
    protected LoadingPager.LoadResult load() {
        // Reads the extras before fetching, so the fields are set by the time the view is built or
        // a click forwards them.
        Intent intent = getIntent();
        coco = intent.getStringExtra("coco");
        packId = intent.getStringExtra("packId");
        businessId = intent.getStringExtra("businessId");
        shangjiatitles = intent.getStringExtra("shangjiatitles");
        shangjiaadds = intent.getStringExtra("shangjiaadds");
        linkPhone = intent.getStringExtra("linkPhone");
        from = intent.getStringExtra("from");
        success = getData();
        if (success) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            return LoadingPager.LoadResult.ERROR;
        }
    }
}
