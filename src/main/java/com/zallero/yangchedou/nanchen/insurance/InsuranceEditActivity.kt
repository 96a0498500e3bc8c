/*
 * Collects an insurance request in a form and submits it through MY088 on the thread pool. When
 * opened with a nonzero id, it first loads that request with MY092 and copies the first entry into
 * the fields. The insurance kinds live only in insurerType, which is set either by that load or by
 * the SelectXianZhongActivity result, and submit will not send without them. A successful submit
 * posts an InsuranceEvent, which makes InsuranceFragment reload, and then closes the screen.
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
import com.zallero.yangchedou.fresh.insuraunce.SelectXianZhongActivity
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.nanchen.UI
import com.zallero.yangchedou.nanchen.toast
import com.zallero.yangchedou.util.ToastUtil

import kotlinx.android.synthetic.main.insurance_edit_activity_main.*

import org.greenrobot.eventbus.EventBus

/**
 * Send an insurance request (MY088); with an id, the submitted request (MY092) is filled in first
 * so it can be sent again. The insurance kinds are picked in SelectXianZhongActivity.
 */
class InsuranceEditActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "InsuranceEditActivity"
        private const val RC_XIANZHONG = 100

        @JvmStatic
        fun startActivity(context: Context) {
            // An id of 0 means a new, empty form, and onCreate skips loading for it.
            startActivity(context, 0)
        }

        @JvmStatic
        fun startActivity(context: Context, id: Int) {
            context.startActivity(Intent(context, InsuranceEditActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    /**
     * A missing extra also gives 0, which is the new-form case.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    /**
     * This value is what gets validated and sent, not the label text. updateUi leaves the label
     * alone when the loaded kinds are empty.
     */
    private var insurerType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_edit_activity_main)
        ivBack.setOnClickListener { finish() }
        tvInsurerType.setOnClickListener {
            startActivityForResult(Intent(this, SelectXianZhongActivity::class.java), RC_XIANZHONG)
        }
        btnSubmit.setOnClickListener { submit() }
        if (id != 0) {
            loadData()
        }
    }

    private fun loadData() {
        ToastUtil.showDialog(this, "", R.layout.mydialog_network_load)
        ThreadPoolManager.getInstance().addTask {
            val content = MY_Model(this).MY092(id)
            UI {
                try {
                    val bean = Gson().fromJson(content.toString(), InsuranceEdit::class.java)
                    when {
                        !bean.success -> toast("获取投保信息失败：${bean.message}")
                        // A success with an empty list leaves the form blank and shows no message.
                        bean.list.isNotEmpty() -> updateUi(bean.list[0])
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                } finally {
                    ToastUtil.dismissDialog()
                }
            }
        }
    }

    private fun updateUi(data: InsuranceEdit.InsuranceEditBean) {
        etCity.setText(data.city)
        etCarNo.setText(data.carNo)
        etCarBrand.setText(data.carBrand)
        etVinNo.setText(data.vinNo)
        etCarEngine.setText(data.carEngine)
        etRigisterDate.setText(data.rigisterDate)
        etCarName.setText(data.carName)
        // seatsCount is numeric in the bean and is turned back into text. isCarName maps 1 to
        // checked and any other value to unchecked.
        etSeatsCount.setText(data.seatsCount.toString())
        cbIsCarName.isChecked = data.isCarName == 1
        etInsurerName.setText(data.insurerName)
        etInsurerCompany.setText(data.insurerCompany)
        etMemo.setText(data.memo)
        insurerType = data.insurerType
        if (insurerType.isNotEmpty()) {
            tvInsurerType.text = insurerType
        }
    }

    private fun submit() {
        val city = etCity.text.toString().trim()
        val carNo = etCarNo.text.toString().trim()
        val insurerName = etInsurerName.text.toString().trim()
        val isCarName = cbIsCarName.isChecked
        // The order of this list fixes the indices used in the MY088 call: 0 etCarBrand, 1
        // etVinNo, 2 etCarEngine, 3 etRigisterDate, 4 etCarName, 5 etSeatsCount, 6
        // etInsurerCompany, 7 etMemo. Reordering either side puts values into the wrong
        // parameters.
        val values = listOf(etCarBrand, etVinNo, etCarEngine, etRigisterDate, etCarName, etSeatsCount, etInsurerCompany, etMemo)
            .map { it.text.toString().trim() }
        when {
            city.isEmpty() -> toast("请输入投保城市")
            carNo.isEmpty() -> toast("请输入车牌号")
            insurerName.isEmpty() -> toast("请输入被保险人姓名")
            insurerType.isEmpty() -> toast("请选择险种")
            else -> {
                ToastUtil.showDialog(this, "", R.layout.mydialog_network_load)
                // All field values are read on the UI thread before the task starts, so the worker
                // never touches views.
                ThreadPoolManager.getInstance().addTask {
                    val data = MY_Model(this).MY088(city, carNo, values[0], values[1], values[2], values[3], values[4],
                        values[5], isCarName, insurerName, values[6], insurerType, values[7])
                    UI {
                        // The dialog closes before parsing, so it is gone whichever branch runs.
                        ToastUtil.dismissDialog()
                        try {
                            val result = Gson().fromJson(data.toString(), BaseResult::class.java)
                            if (!result.success) {
                                toast("提交失败：${result.message}")
                            } else {
                                toast("提交成功")
                                EventBus.getDefault().post(InsuranceEvent())
                                finish()
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, e.toString())
                            // MY088 has already run by the time parsing fails, so the user is told
                            // the outcome is unknown rather than asked to retry.
                            toast("提交结果未知，请稍后确认是否已提交，勿重复提交")
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SelectXianZhongActivity answers with result code 100 and the picked kinds in "text".
        if (requestCode == RC_XIANZHONG && resultCode == 100 && data != null) {
            // A missing "text" extra clears the kinds, so submit will ask for them again.
            insurerType = data.getStringExtra("text") ?: ""
            tvInsurerType.text = insurerType
        }
    }
}
