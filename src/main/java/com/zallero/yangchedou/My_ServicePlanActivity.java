/*
 * Gathers a purchase date, mileage and car model, then opens My_ServicePlan_DetailActivity with
 * them. buyDate starts at today, changes only through a DatePickerDialog and is echoed to tv_date
 * by showDate. The query handler checks the two text fields, converts the purchase date into
 * elapsed calendar months and passes everything on as string extras.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * 保养计划: 填写购车日期、行驶里程和车型后查询 (My_ServicePlan_DetailActivity 以 MY037 取计划表)。
 * date 为显示的购车日期, date_sub 为购车至今的月数 (MY037 的 month)。
 */
public class My_ServicePlanActivity extends Activity implements View.OnClickListener {
    ImageView iv_back;
    TextView tv_date, btn_query;
    EditText et_mileage, et_car_type;
    /**
     * Calendar months are zero-based, which is why showDate adds one while the picker receives and
     * returns the raw value.
     */
    Calendar buyDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_serviceplan);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_date = (TextView) findViewById(R.id.tv_date);
        et_mileage = (EditText) findViewById(R.id.et_mileage);
        et_car_type = (EditText) findViewById(R.id.et_car_type);
        btn_query = (TextView) findViewById(R.id.btn_query);
        showDate();
        iv_back.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    private void showDate() {
        // Zero-pads month and day; for example, month index 2 with day 5 is written as -03-05.
        tv_date.setText(String.format("%d-%02d-%02d", buyDate.get(Calendar.YEAR),
                buyDate.get(Calendar.MONTH) + 1, buyDate.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_date:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker reports a zero-based month as well, so the value is stored
                        // without adjustment.
                        buyDate.set(year, month, day);
                        showDate();
                    }
                }, buyDate.get(Calendar.YEAR), buyDate.get(Calendar.MONTH),
                        buyDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_query:
                String mileage = et_mileage.getText().toString().trim();
                String carType = et_car_type.getText().toString().trim();
                if (TextUtils.isEmpty(mileage) || TextUtils.isEmpty(carType)) {
                    Toast.makeText(this, "请填写行驶里程和车型", Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar now = Calendar.getInstance();
                // Counts month boundaries crossed and ignores the day; for example, buying in
                // month index 11 and querying in month index 1 of the next year gives 12 + 1 - 11
                // = 2. A future date gives a negative count, which is raised to 0 below.
                int months = (now.get(Calendar.YEAR) - buyDate.get(Calendar.YEAR)) * 12
                        + now.get(Calendar.MONTH) - buyDate.get(Calendar.MONTH);
                Intent intent = new Intent(this, My_ServicePlan_DetailActivity.class);
                intent.putExtra("date", tv_date.getText().toString());
                intent.putExtra("date_sub", String.valueOf(Math.max(months, 0)));
                intent.putExtra("mileage", mileage);
                intent.putExtra("car_type", carType);
                startActivity(intent);
                break;
        }
    }
}
