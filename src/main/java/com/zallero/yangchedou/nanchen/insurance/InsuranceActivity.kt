/*
 * Insurance screen with a back button that closes it, an upload button that opens
 * InsuranceEditActivity, and tabs over four InsuranceFragment pages, one per status index 0 to 3.
 * The companion startActivity launches it from any Context.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.zallero.yangchedou.R
import com.zallero.yangchedou.nanchen.CommonViewPagerAdapter

class InsuranceActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context) {
            var intent = Intent(context, InsuranceActivity::class.java)
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // makes Android throw, so the flag is added only then.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.insurance_activity_main)


        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btnUpload).setOnClickListener {
            InsuranceEditActivity.startActivity(this@InsuranceActivity)
        }

        // Tab titles read submitted, quoted, awaiting payment and paid; position i must match
        // InsuranceFragment.newInstance(i) below.
        val titleList = arrayOf("已提交", "已报价", "待支付", "已支付")

        val adapter = CommonViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(InsuranceFragment.newInstance(0), titleList[0])
        adapter.addFragment(InsuranceFragment.newInstance(1), titleList[1])
        adapter.addFragment(InsuranceFragment.newInstance(2), titleList[2])
        adapter.addFragment(InsuranceFragment.newInstance(3), titleList[3])
        findViewById<ViewPager>(R.id.viewPager).setAdapter(adapter)
        // With four pages, a limit of 3 keeps every fragment alive while swiping.
        findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(3)
        // Runs after setAdapter, since TabLayout builds its tabs from the pager's current adapter.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

    }
}
