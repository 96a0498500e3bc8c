/*
 * Screen that shows the activity_signin layout and does no setup of its own.
 */
package com.zallero.yangchedou.xl_activity;

import android.os.Bundle;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;

public class SignInActivity extends AllBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
}
