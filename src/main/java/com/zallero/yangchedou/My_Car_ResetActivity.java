/*
 * Adds a new car or edits an existing one. load reads the forwarded extras and carId. With no
 * carId it succeeds at once; otherwise getData fetches that car through MY_Model.MY010 so
 * createSuccessView can prefill the form. Series and type come back from picker screens through
 * onActivityResult, and province and letter come from list dialogs. Saving validates the input,
 * then runs insertData or upData on a new thread, which posts HANDLE_SAVE or HANDLE_ERROR to the
 * handler so the toast and finish happen on the main thread.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.fragment.HomeFragmentNew;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.A2bigA;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改车辆信息
 */
public class My_Car_ResetActivity extends BaseActivity implements
        View.OnClickListener {
    Intent intent;
    ImageView iv_back;
    Button tv_save;
    TextView tv_car_series, tv_car_type, tv_shengfen, tv_zimu;
    EditText et_car_num;
    RelativeLayout rlayout_car_series, rlayout_car_type;
    /**
     * Forwarded extras copied in load. An empty or present carId decides between insert and
     * update.
     */
    String packId, businessId, shangjiatitles, shangjiaadds, linkPhone, from = "",
            coco, carId;
    HashMap<String, String> carMap;
    Boolean success;
    String message;
    MY_Model my_Model;
    View inflate;
    /**
     * Item arrays for the province and letter dialogs, loaded from resources in createSuccessView.
     */
    String[] sheng, zimu;
    String[][] datalist;
    String recieve;
    /**
     * Form values captured when save is clicked and read later by the worker thread in upData and
     * insertData.
     */
    String car_series, car_type, car_num;
    final int HANDLE_SAVE = 11;
    final int HANDLE_ERROR = 13;
    /**
     * First two plate characters. These defaults are sent unless a dialog choice or a 7-character
     * stored plate replaces them.
     */
    String shengStr = "辽";
    String zimuStr = "A";

    /**
     * Parses carId as an int before the call; only JSONException is caught here. Returns false for
     * an empty reply or bad JSON. As on the list screen, only the last car in carList stays in
     * carMap, and here its id is not stored.
     */
    private Boolean getData() {
        try {
            String s = my_Model.MY010(Integer.parseInt(carId));
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(s);
            message = jsonObject.getString("message");
            success = jsonObject.getBoolean("success");
            JSONArray jsonArray = jsonObject.getJSONArray("carList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                carMap = new HashMap<String, String>();
                carMap.put("car_no", object.getString("car_no"));
                carMap.put("car_brand", object.getString("car_brand"));
                carMap.put("car_model", object.getString("car_model"));
                carMap.put("car_frame", object.getString("car_frame"));
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on a worker thread: it performs the network update, then passes the outcome to the
     * handler as a message instead of touching views directly.
     */
    Runnable runnableForUpdata = new Runnable() {

        @Override
        public void run() {
            success = upData();
            Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_SAVE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };


    /**
     * Same flow as runnableForUpdata but with insertData. Both write the shared success and
     * message fields before posting.
     */
    Runnable runnableForInsert = new Runnable() {

        @Override
        public void run() {
            success = insertData();
            Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_SAVE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Created while the activity is constructed, so it handles messages on the main thread, where
     * toasts and finish must run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // message holds the server's text from the failed call. When the reply was empty
                // or could not be parsed, it still holds the value from an earlier call, or null.
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), "保存失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_SAVE:
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    Log.i("xl", "新增修改车辆信息成功");

                    finish();
                    MyUtil.getIntance().ActivityStopAmni(My_Car_ResetActivity.this);

                    break;
            }

        }
    };

    /**
     * Sends the full plate, built as province plus letter plus the five typed characters, together
     * with series and type for carId. For example, the defaults with 12345 typed give 辽A12345. An
     * empty reply or bad JSON returns false.
     */
    private Boolean upData() {
        String s = null;
        s = shengStr + zimuStr + car_num;
        try {
            String s1 = my_Model.MY011(Integer.parseInt(carId), s, car_series, car_type);
            if (TextUtils.isEmpty(s1)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(s1);
            success = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");

            return success;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates a car through MY0151, using the same plate layout as upData. On success the returned
     * carId is written to three places: the session's operatorLogin bean, the static
     * HomeFragmentNew.carId and shared data under mycar, so later screens see the new car.
     */
    private Boolean insertData() {
        String s = null;
        s = shengStr + zimuStr + car_num;
        try {
            String s1 = my_Model.MY0151(s, car_series, car_type);
            LogCatUtil.e("MY0151", "/" + s1);
            if (TextUtils.isEmpty(s1)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(s1);
            success = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (success) {
                Log.i("xl", "增加车辆成功");
                LoginBean currentData = (LoginBean) AndroidSessionUtils.get("operatorLogin");
                currentData.setCarId(jsonObject.getString("carId"));
                AndroidSessionUtils.put("operatorLogin", currentData);
                HomeFragmentNew.carId = jsonObject.getString("carId");
                //保存车辆id
                SaveSharedData.SaveData(getApplicationContext(), "mycar", jsonObject
                        .getString("carId"));

            }
            return success;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on resultCode, not requestCode, because both pickers are started with request
        // code 10. Code 111 carries a series under name; code 112 carries a type under chexing.
        switch (resultCode) {
            case 111: // 车系
                Bundle bu = data.getExtras();
                recieve = bu.getString("name");
                tv_car_series.setText(recieve);
                // Clears the type because types are picked per series; the type picker receives
                // the current series as chexi.
                tv_car_type.setText("");
                break;
            case 112:// 车型
                Bundle bu1 = data.getExtras();
                recieve = bu1.getString("chexing");
                tv_car_type.setText(recieve);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlayout_car_series:
                intent = new Intent(My_Car_ResetActivity.this,
                        My_Car_Reset_BrandActivity_New.class);
                this.startActivityForResult(intent, 10);
                break;
            case R.id.rlayout_car_type:
                // The type picker needs a series, so it opens only when the series label is
                // neither empty nor the literal 未选择. Otherwise a dialog asks for a series first.
                if (tv_car_series.getText().toString().equals("未选择") || tv_car_series.getText().toString().equals("")) {
                    new AlertDialog.Builder(this).setMessage("请先选择车系")
                            .setIcon(R.drawable.icon_yangchedou)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                } else {
                    intent = new Intent(My_Car_ResetActivity.this,
                            My_Car_Reset_TypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("chexi", tv_car_series.getText().toString());
                    intent.putExtras(bundle);
                    this.startActivityForResult(intent, 10);

                }
                break;
            case R.id.tv_save:
                car_series = tv_car_series.getText().toString().trim();
                car_type = tv_car_type.getText().toString().trim();
                // Trimmed and upper-cased before the checks, so "ab123 " becomes "AB123".
                car_num = et_car_num.getText().toString().trim().toUpperCase();
                // The checks run in order and the first failure shows one toast: Chinese
                // characters in the number, empty series, empty type, then a length other than
                // five. Only input that passes all four reaches the network.
                if (AndroidSessionUtils.isContainChinese(car_num)){
                    LogCatUtil.e("有汉字",'/'+car_num);
                    Toast.makeText(My_Car_ResetActivity.this, "车牌格式有误，请确认后提交", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(car_series)) {
                    Toast.makeText(My_Car_ResetActivity.this, "请选择车系",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(car_type)) {
                    Toast.makeText(My_Car_ResetActivity.this, "请选择车型",
                            Toast.LENGTH_SHORT).show();
                } else if (car_num.length()!=5) {
                    Toast.makeText(My_Car_ResetActivity.this, "车牌格式有误，请确认后提交",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // An empty carId means the screen was opened to add a car, so the insert path
                    // runs.
                    if (TextUtils.isEmpty(carId)) {
                        Log.i("xl", "新增车辆线程");
                        Thread thread = new Thread(runnableForInsert);
                        thread.start();
                    } else {
                        Log.i("xl", "更新车辆线程");
                        Thread thread = new Thread(runnableForUpdata);
                        thread.start();
                    }
                }
                break;
            case R.id.tv_shengfen:
                AlertDialog.Builder builder = new AlertDialog.Builder(My_Car_ResetActivity.this);//定义一个弹出框
                builder.setTitle("请选择信息");//定义标题的名字
                builder.setItems(sheng, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //调用类别的名字
                        tv_shengfen.setText(sheng[which]);
                        shengStr = sheng[which];
                        System.out.println(shengStr + "##############");
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Limits the list dialog to half the display height, centered horizontally. For
                // example, a 1920 px tall display gives 960 px.
                Display windowManager = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                layoutParams.height = (int) (windowManager.getHeight() * 0.5); // 显示器高度的1/2

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                dialog.getWindow().setAttributes(layoutParams);

                break;

            case R.id.tv_zimu:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(My_Car_ResetActivity.this);//定义一个弹出框
                builder1.setTitle("请选择信息");//定义标题的名字
                builder1.setItems(zimu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //调用类别的名字
                        tv_zimu.setText(zimu[which]);
                        zimuStr = zimu[which];
                        System.out.println(zimuStr + "@@@@@@@@@@@");
                    }
                });
                final AlertDialog dialog1 = builder1.create();
                dialog1.show();
                // Same half-height sizing as the province dialog.
                Display windowManager2 = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams1 = dialog1.getWindow()
                        .getAttributes();
                layoutParams1.height = (int) (windowManager2.getHeight() * 0.5); // 显示器高度的1/2

                layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

                dialog1.getWindow().setAttributes(layoutParams1);
                break;
        }

    }

    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my_car_reset);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_save = (Button) ViewUtils.findViewById(inflate, R.id.tv_save);
        tv_car_series = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_series);
        tv_car_type = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_type);
        tv_shengfen = (TextView) ViewUtils.findViewById(inflate, R.id.tv_shengfen);
        tv_zimu = (TextView) ViewUtils.findViewById(inflate, R.id.tv_zimu);
        et_car_num = (EditText) ViewUtils.findViewById(inflate, R.id.et_car_num);
        rlayout_car_series = (RelativeLayout) ViewUtils.findViewById(inflate, R.id.rlayout_car_series);
        rlayout_car_type = (RelativeLayout) ViewUtils.findViewById(inflate, R.id.rlayout_car_type);
        sheng = getResources().getStringArray(R.array.shengarr);
        zimu = getResources().getStringArray(R.array.zimuarr);
        // Prefills the form from the car that load fetched. The plate is split only when it is
        // exactly 7 characters: 辽A12345 gives province 辽, letter A and 12345 in the text field.
        // Other lengths keep the default province and letter and leave the field empty.
        if (carMap != null && carMap.size() != 0) {
            tv_car_series.setText(carMap.get("car_brand"));//车系
            tv_car_type.setText(carMap.get("car_model"));//车型
            if (carMap.get("car_no").length()==7){
                shengStr = carMap.get("car_no").substring(0, 1);
                zimuStr = carMap.get("car_no").substring(1, 2);
                tv_shengfen.setText(shengStr);
                tv_zimu.setText(zimuStr);
                et_car_num.setText(carMap.get("car_no").substring(2, carMap.get("car_no").length()));//车牌号码
            }

        }
        tv_shengfen.setOnClickListener(this);
        tv_zimu.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rlayout_car_series.setOnClickListener(this);
        rlayout_car_type.setOnClickListener(this);
        et_car_num.setTransformationMethod(new A2bigA());
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        Intent intent = getIntent();
        packId = intent.getStringExtra("packId");
        businessId = intent.getStringExtra("businessId");
        shangjiatitles = intent.getStringExtra("shangjiatitles");
        shangjiaadds = intent.getStringExtra("shangjiaadds");
        linkPhone = intent.getStringExtra("linkPhone");
        from = intent.getStringExtra("from");
        coco = intent.getStringExtra("coco");
        carId = getIntent().getStringExtra("carId");
        // The model is created before getData and kept for the save calls made later from the
        // worker threads.
        my_Model = new MY_Model(this);
        // With no carId there is nothing to fetch, so the blank form loads at once with the
        // default province and letter.
        if (TextUtils.isEmpty(carId)) {
            return LoadingPager.LoadResult.SUCCESS;
        } else {
            success = getData();
            if (success) {
                return LoadingPager.LoadResult.SUCCESS;
            } else {
                return LoadingPager.LoadResult.ERROR;
            }
        }
    }
}
