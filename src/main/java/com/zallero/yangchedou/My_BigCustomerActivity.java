/*
 * Shows the large-customer menu: getLayoutResId supplies the layout and init sets the title. The
 * annotated field and click handler are bound by My_BigCustomerActivity$$ViewInjector, so init
 * relies on bar_title_text already being bound.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.xl_activity.mainTianComboActivity;

public class My_BigCustomerActivity extends AllBaseActivity {

    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;

    @Override
    protected int getLayoutResId() {
        return R.layout.avtivity_bigcustomer_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("大客户");
    }

    @OnClick({R.id.mer_detial_back,R.id.supplement_pay,R.id.customer_pay,R.id.customer_query})
    public void onclick(View view){
        // All four bound ids arrive here; back finishes, and each of the other three starts its
        // own screen with a plain intent that carries no extras.
        switch (view.getId()){
            case R.id.mer_detial_back:
                finish();
                break;

            case R.id.customer_pay:
                Intent intent=new Intent(My_BigCustomerActivity.this,mainTianComboActivity.class);
                startActivity(intent);
                break;

            case R.id.customer_query:
                Intent intent1 = new Intent(My_BigCustomerActivity.this, BigcustomerPayQueryActivity.class);
                startActivity(intent1);
                break;
            case R.id.supplement_pay:
            	Intent intent2 = new Intent(My_BigCustomerActivity.this, SupplementPayActivity.class);
            	startActivity(intent2);
            	break;
        }
    }
}
