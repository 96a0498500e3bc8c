/*
 * Ticket detail screen showing the activity_ticketdetail layout, with a title text and a back
 * button that closes it. Its annotated fields are filled by TicketDetailActivity$$ViewInjector,
 * and init relies on them already being bound.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.xl_util.MyUtil;

public class TicketDetailActivity extends AllBaseActivity implements View.OnClickListener{
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    private Activity oThis;//activity本身

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticketdetail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis=this;
        // Title comes from the kqxq string resource; the right-side title button and image are
        // bound but left unchanged.
        barTitleText.setText(getResources().getString(R.string.kqxq));
        merDetialBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs MyUtil's ActivityStopAmni on every pause, including the pause before a back-button
        // finish.
        MyUtil.getIntance().ActivityStopAmni(oThis);
    }


}
