/*
 * Shows one insurance request, chosen by the id given to startActivity. loadData calls MY093 on
 * the thread pool while a loading dialog is shown. The reply is parsed with Gson on the UI thread,
 * and the text views are filled from the first list entry. The photo layout receives the quotation
 * picture and any inspection pictures, each prefixed with the reply's path.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.google.gson.Gson
import com.zallero.yangchedou.R
import com.zallero.yangchedou.common.ThreadPoolManager
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.nanchen.UI
import com.zallero.yangchedou.nanchen.toast
import com.zallero.yangchedou.util.ToastUtil

import kotlinx.android.synthetic.main.insurance_detail_activity_main.*

/**
 * A quoted insurance request (MY093): the request and the quotation pictures.
 */
class InsuranceDetailActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "InsuranceDetailActivity"

        @JvmStatic
        fun startActivity(context: Context, id: Int) {
            context.startActivity(Intent(context, InsuranceDetailActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    // Without the extra, id is 0, and 0 is still sent to MY093.
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_detail_activity_main)
        ivBack.setOnClickListener { finish() }
        loadData()
    }

    private fun loadData() {
        ToastUtil.showDialog(this, "", R.layout.mydialog_network_load)
        ThreadPoolManager.getInstance().addTask {
            val content = MY_Model(this).MY093(id)
            UI {
                try {
                    // A malformed reply is only logged, and finally closes the dialog whatever the
                    // outcome.
                    val detail = Gson().fromJson(content.toString(), InsuranceDetail::class.java)
                    when {
                        !detail.success -> toast("获取报价信息失败：${detail.message}")
                        detail.list.isNotEmpty() -> updateUi(detail)
                        else -> toast("暂无报价信息")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                } finally {
                    ToastUtil.dismissDialog()
                }
            }
        }
    }

    private fun updateUi(detail: InsuranceDetail) {
        // Only the first entry is shown; loadData calls this only when the list is non-empty.
        val data = detail.list[0]
        tvCity.text = data.city
        tvCarNo.text = data.carNo
        tvModel.text = data.carBrand
        tvPerson.text = data.insurerName
        tvType.text = data.insurerType
        tvMark.text = data.memo
        val images = arrayListOf<String>()
        // Empty picture names are skipped so that no bare path is added. Example: path "/img/"
        // plus "a.jpg" gives "/img/a.jpg".
        if (data.baojiaPic.isNotEmpty()) {
            images.add(detail.path + data.baojiaPic)
        }
        detail.vehicleinspectionlist.forEach {
            if (it.pic.isNotEmpty()) images.add(detail.path + it.pic)
        }
        photoLayout.data = images
    }
}
