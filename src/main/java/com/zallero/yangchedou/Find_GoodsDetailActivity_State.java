/*
 * Shows a static usage-instructions page. It supplies its layout id, and init sets the title bar
 * to a string resource and makes the back control finish the activity.
 */
package com.zallero.yangchedou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallero.yangchedou.base.AllBaseActivity;

/**
 * 套餐详情->使用说明 (Gallery_suit_DetailActivity 的 tv_state 打开, 无参数)
 */
public class Find_GoodsDetailActivity_State extends AllBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_goods_detail_state;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.bar_title_text)).setText(getString(R.string.sysm));
        findViewById(R.id.mer_detial_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
