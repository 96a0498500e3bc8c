/*
 * Shows a list of picture groups for the id passed in the launching intent. init sets up the list
 * and the back button, then calls requestData. requestData calls MY_Model.MY087 on a
 * ThreadPoolManager task while a loading dialog is shown, and parses the JSON into XLMY087. Back
 * on the UI thread, it fills the shared lazy adapter with one LookMoreItem per entry.
 */
package com.zallero.yangchedou.xl_activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.zallero.yangchedou.R
import com.zallero.yangchedou.adapter.MultiTypeAdapter
import com.zallero.yangchedou.base.AllBaseActivity
import com.zallero.yangchedou.common.ThreadPoolManager
import com.zallero.yangchedou.entity.XLMY087
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.util.JsonUtil
import com.zallero.yangchedou.util.ToastUtil
import kotlinx.android.synthetic.main.look_more_activity_main.*

/**
 * 查看更多
 */
class LookMoreActivity : AllBaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Accessing adapter here creates it lazily, so requestData later fills this same instance.
        recyclerView.adapter = adapter

        iv_back.setOnClickListener { finish() }

        requestData()
    }

    private fun requestData() {
        ToastUtil.showDialog(this, "", R.layout.loadpage_loading)
        ThreadPoolManager.getInstance().addTask(Runnable {
            // Runs on the pool thread; id is -1 when the intent carried no id extra.
            var jsonResult = MY_Model(this).MY087(id)
            if (TextUtils.isEmpty(jsonResult)) {
                // Without a response the loading dialog would otherwise stay open
                ToastUtil.dismissDialog()
                return@Runnable
            }
            val xlmy = JsonUtil.json2T(jsonResult, XLMY087::class.java)
            // The dialog is closed before success is checked, so the failure toasts and the filled
            // list all appear after it is gone.
            ToastUtil.dismissDialog()
            if (!xlmy!!.success) {
                runOnUiThread { ToastUtil.showShortToast(this, "网络异常或数据加载失败！") }
                return@Runnable
            } else if (xlmy.list == null) {
                runOnUiThread { ToastUtil.showShortToast(this, "暂无相关数据！") }
                return@Runnable
            }
            runOnUiThread {
                val data = ArrayList<MultiTypeAdapter.IItem>()
                for (xlsdWlDetail in xlmy.list) {
                    data.add(LookMoreItem(xlsdWlDetail))
                }
                adapter.setItems(data)
                adapter.notifyDataSetChanged()
            }
        })
    }

    // Read once from the launching intent; -1 is the default when the activity was not started
    // through startActivity below.
    val id: Long by lazy {
        intent.getLongExtra(ID, -1)
    }

    val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(this)
    }

    companion object {
        const val ID = "id"
        /**
         * Puts id under the ID key so that the lazy id property can read it back.
         */
        fun startActivity(context: Context, id: Long) {
            var intent = Intent(context, LookMoreActivity::class.java)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.look_more_activity_main
    }
}
