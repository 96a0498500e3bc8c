/*
 * Shows the user's tickets in a tab strip over a ViewPager, with four category buttons above it
 * that decide which set of status pages fills the pager. A category click recolours the buttons,
 * stores the category in the static state, resets second_state, broadcasts a refresh carrying the
 * category digit, rewrites the shared titles array in place and attaches a fresh adapter. Swiping
 * to a page stores its index in second_state and broadcasts again. Both adapter classes pick their
 * fragments and item ids from state, so state must be set before an adapter is attached. The
 * static fields outlive the activity and are reset to 0 in onDestroy.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.fragment.MyMoneyTicketFragment;
import com.zallero.yangchedou.view.PagerSlidingTabStrip;

/**
 * @Description: 我的卡券
 */
public class HomeTicketQueryNewActivity extends AllBaseActivity implements View.OnClickListener {
    @InjectView(R.id.tab)
    PagerSlidingTabStrip tab;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.mer_detial_back)
    ImageButton mer_detial_back;
    @InjectView(R.id.bar_title_text)
    TextView bar_title_text;
    @InjectView(R.id.tv_baoyang)
    TextView tv_baoyang;
    @InjectView(R.id.tv_xiche)
    TextView tv_xiche;
    @InjectView(R.id.tv_banpen)
    TextView tv_banpen;
    @InjectView(R.id.tv_jianchexian)
    TextView tv_jianchexian;

    /**
     * These pages serve every category except state 2. getItemId gives them ids 0 to 2, so the
     * FragmentManager keeps them apart from the _bp pages. They are built with the activity and
     * rebuilt in getItem only if found null.
     */
    private MyMoneyTicketFragment afrag = new MyMoneyTicketFragment("未使用");
    private MyMoneyTicketFragment bfrag = new MyMoneyTicketFragment("已使用");
    private MyMoneyTicketFragment cfrag = new MyMoneyTicketFragment("已失效");

    /**
     * These pages are used only while state is 2, under item ids 3 to 5.
     */
    private MyMoneyTicketFragment afrag_bp = new MyMoneyTicketFragment("未接单");
    private MyMoneyTicketFragment bfrag_bp = new MyMoneyTicketFragment("已接单");
    private MyMoneyTicketFragment cfrag_bp = new MyMoneyTicketFragment("已完成");

    /**
     * Public and static, so other classes can read the current choice without a reference to the
     * activity. The value survives across instances until onDestroy clears it.
     */
    public static int state = 0; //当前的分类：洗车=0，保养=1，钣喷=2，检车险=3
    /**
     * Set to the page index on every swipe and back to 0 on every category change, because each
     * new adapter starts on page 0.
     */
    public static int second_state = 0; //当前卡券的状态：未使用/未接单=0，已使用/已接单=1, 已完成/已失效=2
    private MyAdapter adapter;
    private MyAdapter_bp adapter_bp;
    /**
     * One array is shared by reference with every adapter built here. onClick overwrites its three
     * entries in place, so an adapter built earlier also sees the new titles.
     */
    String[] titles = {"未使用", "已使用", "已失效"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_of_money_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this reset, the next instance of the activity would start from the last category
        // and page chosen.
        state=0;
        second_state=0;
    }

    /**
     * The click listeners are registered before the TYPE extra is read, because performClick
     * reaches onClick only once a listener is set. The first adapter is built from titles under
     * whatever state currently holds, which is 0 after a reset.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        bar_title_text.setText("我的卡券");
        tv_baoyang.setOnClickListener(this);
        tv_xiche.setOnClickListener(this);
        tv_banpen.setOnClickListener(this);
        mer_detial_back.setOnClickListener(this);
        tv_jianchexian.setOnClickListener(this);
        adapter = new MyAdapter(getSupportFragmentManager(), titles);
        pager.setAdapter(adapter);
        tab.setViewPager(pager);
        // Only page selection is handled. It records the page and broadcasts type "1" so the
        // fragments reload.
        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.i("xl", "onPageSelected:" + i);
                second_state = i;
                sendNotification("1");      //通知fragment去刷新数据
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // TYPE chooses the starting category: XC, BY and BP click the matching button. Null or any
        // other value leaves the first adapter in place and sends no broadcast.
        String type = getIntent().getStringExtra("TYPE");
        Log.i("xl", "TYPE=====" + type);
        if (type!=null){
            if (type.equals("XC")){
                tv_xiche.performClick();
            }else if (type.equals("BY")){
                // performClick runs onClick at once, so state becomes 1 and a new adapter is
                // attached before the colours below are applied again.
                tv_baoyang.performClick();
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.white));
                tv_banpen.setTextColor(getResources().getColor(R.color.light_black));
                tv_baoyang.setTextColor(getResources().getColor(R.color.bl));
            }else if (type.equals("BP")){
                // Same as the BY branch, with state 2, which switches the pager to the _bp pages
                // and titles.
                tv_banpen.performClick();
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.light_black));
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
                tv_baoyang.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setTextColor(getResources().getColor(R.color.bl));
            }
        }
    }

    /**
     * Pager adapter over the three titles. The pages and ids it returns depend on state at the
     * moment the pager asks for them, not at the moment the adapter was built.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the shared array directly, so titles rewritten in onClick appear without
            // copying.
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        /**
         * For example, with state 2, position 1 gives id 4 and getItem returns bfrag_bp. With
         * state 0, 1 or 3 it gives id 1 and bfrag.
         */
        @Override
        public long getItemId(int position) {
            return HomeTicketQueryNewActivity.state == 2 ? position + 3 : position;
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * item id. getItemId gives the _bp set its own ids, so each set is looked up separately.
         */
        @Override
        public Fragment getItem(int pos) {

            // getCount is the length of titles, which is 3, so only positions 0 to 2 are requested
            // and the null after the switch is not reached from the pager.
            switch (pos) {
                case 0:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (afrag_bp == null) {
                            afrag_bp = new MyMoneyTicketFragment("未接单");
                        }
                        return afrag_bp;
                    }else{
                        if (afrag == null) {
                            afrag = new MyMoneyTicketFragment("未使用");
                        }
                        return afrag;
                    }

                case 1:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (bfrag_bp == null) {
                            bfrag_bp = new MyMoneyTicketFragment("已接单");
                        }
                        return bfrag_bp;
                    }else{
                        if (bfrag == null) {
                            bfrag = new MyMoneyTicketFragment("已使用");
                        }
                        return bfrag;
                    }

                case 2:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (cfrag_bp == null) {
                            cfrag_bp = new MyMoneyTicketFragment("已完成");
                        }
                        return cfrag_bp;
                    }else{
                        if (cfrag == null) {
                            cfrag = new MyMoneyTicketFragment("已失效");
                        }
                        return cfrag;
                    }

            }
            return null;
        }
    }
    /**
     * Works like MyAdapter except that it logs each title. Pages still follow state, so under
     * state 3 it serves afrag, bfrag and cfrag with ids 0 to 2.
     */
    public class MyAdapter_bp extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter_bp(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.i("xl", "title:" + _titles[position]);
            return _titles[position];
        }

        @Override
        public long getItemId(int position) {
            return HomeTicketQueryNewActivity.state == 2 ? position + 3 : position;
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (afrag_bp == null) {
                            afrag_bp = new MyMoneyTicketFragment("未接单");
                        }
                        return afrag_bp;
                    }else{
                        if (afrag == null) {
                            afrag = new MyMoneyTicketFragment("未使用");
                        }
                        return afrag;
                    }

                case 1:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (bfrag_bp == null) {
                            bfrag_bp = new MyMoneyTicketFragment("已接单");
                        }
                        return bfrag_bp;
                    }else{
                        if (bfrag == null) {
                            bfrag = new MyMoneyTicketFragment("已使用");
                        }
                        return bfrag;
                    }

                case 2:
                    if (HomeTicketQueryNewActivity.state == 2){
                        if (cfrag_bp == null) {
                            cfrag_bp = new MyMoneyTicketFragment("已完成");
                        }
                        return cfrag_bp;
                    }else{
                        if (cfrag == null) {
                            cfrag = new MyMoneyTicketFragment("已失效");
                        }
                        return cfrag;
                    }

            }
            return null;
        }
    }

    /**
     * Each category branch runs the same sequence. It colours the chosen button light grey with bl
     * text and the other three white with light_black text. It then sets state and second_state,
     * broadcasts, rewrites titles and attaches a new adapter. state must change before setAdapter,
     * because the adapter reads it whenever the pager asks for ids or pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                // Finishing leads to onDestroy, which clears both statics.
                this.finish();
                break;
            case R.id.tv_baoyang:       //保养
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.white));
                tv_banpen.setTextColor(getResources().getColor(R.color.light_black));
                tv_baoyang.setTextColor(getResources().getColor(R.color.bl));
                tv_jianchexian.setBackgroundColor(getResources().getColor(R.color.white));
                tv_jianchexian.setTextColor(getResources().getColor(R.color.light_black));
                state = 1;
                second_state = 0;
                // The broadcast code equals the new state, here 1, so a receiver can tell which
                // category was chosen.
                sendNotification("1");      //通知fragment去刷新数据
                titles[0] = "未使用";
                titles[1] = "已使用";
                titles[2] = "已失效";
                adapter = new MyAdapter(getSupportFragmentManager(), titles);
                pager.setAdapter(adapter);
                tab.setViewPager(pager);
                tab.setScrollOffset(0);
                break;
            case R.id.tv_xiche:         //洗车
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.bl));
                tv_baoyang.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.white));
                tv_banpen.setTextColor(getResources().getColor(R.color.light_black));
                tv_jianchexian.setBackgroundColor(getResources().getColor(R.color.white));
                tv_jianchexian.setTextColor(getResources().getColor(R.color.light_black));
                state = 0;
                second_state = 0;
                sendNotification("0");      //通知fragment去刷新数据
                titles[0] = "未使用";
                titles[1] = "已使用";
                titles[2] = "已失效";
                adapter = new MyAdapter(getSupportFragmentManager(), titles);
                pager.setAdapter(adapter);
                tab.setViewPager(pager);
                tab.setScrollOffset(0);
                break;
            case R.id.tv_banpen:        //钣喷
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.light_black));
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
                tv_baoyang.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setTextColor(getResources().getColor(R.color.bl));
                tv_jianchexian.setBackgroundColor(getResources().getColor(R.color.white));
                tv_jianchexian.setTextColor(getResources().getColor(R.color.light_black));
                state = 2;
                second_state = 0;
                // Category 2 is the only one that changes the titles and, through getItemId,
                // switches to the separate _bp fragment set.
                sendNotification("2");      //通知fragment去刷新数据
                titles[0] = "未接单";
                titles[1] = "已接单";
                titles[2] = "已完成";
                adapter_bp = new MyAdapter_bp(getSupportFragmentManager(), titles);
                pager.setAdapter(adapter_bp);
                tab.setViewPager(pager);
                tab.setScrollOffset(0);
                break;
            case R.id.tv_jianchexian://检车险
                tv_jianchexian.setBackgroundColor(getResources().getColor(R.color.light_grey));
                tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xiche.setTextColor(getResources().getColor(R.color.light_black));
                tv_banpen.setBackgroundColor(getResources().getColor(R.color.white));
                tv_banpen.setTextColor(getResources().getColor(R.color.light_black));
                tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
                tv_baoyang.setTextColor(getResources().getColor(R.color.light_black));
                tv_jianchexian.setTextColor(getResources().getColor(R.color.bl));
                state = 3;
                second_state = 0;
                // Although this branch uses MyAdapter_bp, state 3 is not 2, so it serves the same
                // fragments and ids as categories 0 and 1 under the original titles.
                sendNotification("3");      //通知fragment去刷新数据
                titles[0] = "未使用";
                titles[1] = "已使用";
                titles[2] = "已失效";
                adapter_bp = new MyAdapter_bp(getSupportFragmentManager(), titles);
                pager.setAdapter(adapter_bp);
                tab.setViewPager(pager);
                tab.setScrollOffset(0);
                break;
            default:
                break;
        }
    }

    /**
     * Sends an implicit broadcast on the ticket refresh action, with the category or page code in
     * the "type" extra. sendBroadcast is asynchronous, so a receiver can run after the rest of the
     * click handler has replaced the titles and adapter.
     */
    private void sendNotification(String type) {
        Intent intent = new Intent("com.lbs_think.ticket.refresh");
        intent.putExtra("type", type);
        this.sendBroadcast(intent);
    }
}
