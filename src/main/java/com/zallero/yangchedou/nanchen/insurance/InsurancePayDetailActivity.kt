/*
 * Shows one insurance payment record, fetched by id, and lets the user submit mailing details for
 * it while it is still unmailed. startActivity puts the id into the launch intent, and onCreate
 * then calls loadData. loadData runs request MY097 on a pool thread, parses the JSON into
 * InsurancePayDetail on the UI thread, and hands the first list entry and the image path prefix to
 * updateUi. updateUi fills the labels, picks the mail-state text and wires the address picker, the
 * submit button and the photo grid. saveMail checks the form, sends request MY099, and on success
 * posts InsuranceEvent and closes the screen.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.support.v7.app.AppCompatActivity
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zallero.yangchedou.R
import com.zallero.yangchedou.common.ThreadPoolManager
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.nanchen.AddressPickTask
import com.zallero.yangchedou.nanchen.UI
import com.zallero.yangchedou.nanchen.toast
import com.zallero.yangchedou.util.ToastUtil

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.insurance_pay_detail_activity_main.*

import org.greenrobot.eventbus.EventBus

class InsurancePayDetailActivity : AppCompatActivity() {
    /**
     * Read lazily from the "id" extra on first use, so the intent is only touched after the
     * activity exists; a missing extra gives 0.
     */
    private val id by lazy {
        intent.getIntExtra("id", 0)
    }

    companion object {
        private const val TAG = "PayDetailActivity"

        /**
         * Callers must use this entry point, or pass an "id" extra themselves, for the detail
         * request to target a real record.
         */
        @JvmStatic
        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, InsurancePayDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_pay_detail_activity_main)

        // Loading starts before the back button is wired, but the request runs asynchronously, so
        // the button is live while data loads.
        loadData()
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun loadData() {
        UI {
            ToastUtil.showDialog(this, "", R.layout.mydialog_network_load)
        }
        // The network call runs on a pool thread, and all view work is posted back through UI.
        ThreadPoolManager.getInstance().addTask {
            val data = MY_Model(this).MY097(id)
            UI {
                try {
                    // Any parse error lands in the catch block, and finally dismisses the loading
                    // dialog on every path, including exceptions.
                    val payDetail = Gson().fromJson(data.toString(), InsurancePayDetail::class.java)
                    when {
                        !payDetail.success -> toast("获取支付信息失败：${payDetail.message}")
                        // Only the first entry is shown; a successful reply with an empty list
                        // gets the "no payment info" toast instead.
                        payDetail.list.isNotEmpty() -> updateUi(payDetail.list[0], payDetail.path)
                        else -> toast("暂无支付相关信息")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    toast("获取支付信息失败")
                } finally {
                    ToastUtil.dismissDialog()
                }

            }
        }
    }

    /**
     * Fills the screen from one record; path is a prefix joined directly to each picture name.
     */
    private fun updateUi(data: InsurancePayDetail.InsurancePayDetailBean, path: String) {
        tvCity.text = data.city
        tvCarNo.text = data.carNo
        tvModel.text = data.carBrand
        tvPerson.text = data.insurerName
        tvMark.text = data.memo
        // mailState 1 shows the tracking number, and 2 shows received; both hide the form. Any
        // other value, for example 0, shows the mail form.
        when (data.mailState) {
            1 -> {
                tvMailState.text = "邮寄中(快递单号：%s)".format(Locale.CHINA, data.deliveryMemo)
                layoutMail.visibility = View.GONE
            }
            2 -> {
                tvMailState.text = "已收货"
                layoutMail.visibility = View.GONE
            }
            else -> {
                tvMailState.text = "未邮寄，请在下方填写邮寄信息"
                layoutMail.visibility = View.VISIBLE
            }
        }
        // The picker is created anew on each tap, so each pick starts from the fixed default
        // below.
        tvAddress.setOnClickListener {
            val task = AddressPickTask(this)
            task.setHideProvince(false)
            task.setHideCounty(false)
            task.setCallback(object : AddressPickTask.Callback {
                override fun onAddressInitFailed() {
                    toast("地址数据初始化失败")
                }

                override fun onAddressPicked(province: Province, city: City, county: County?) {
                    // When no county comes back, only province and city are joined, with no
                    // separator.
                    tvAddress.text = if (county == null) {
                        "%s%s".format(Locale.CHINA, province.areaName, city.areaName)
                    } else {
                        "%s%s%s".format(Locale.CHINA, province.areaName, city.areaName, county.areaName)
                    }
                }
            })
            // These three names are passed as the initial selection for the picker.
            task.execute("辽宁", "沈阳", "铁西区")
        }

        btnOk.setOnClickListener {
            saveMail()
        }

        // Empty picture names are skipped, so the grid holds zero to two images. For example, path
        // "img/" and tradePic "a.jpg" give "img/a.jpg".
        val images = arrayListOf<String>()
        if (data.tradePic.isNotEmpty()) {
            images.add("$path${data.tradePic}")
        }
        if (data.jiaoqiangPic.isNotEmpty()) {
            images.add("$path${data.jiaoqiangPic}")
        }
        photoLayout.data = images
        photoLayout.setDelegate(object : BGANinePhotoLayout.Delegate {
            override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout, view: View, position: Int, model: String, models: List<String>) {
                // Storage permission is requested before preview because the preview is given an
                // external folder to save images into; after a rationale, the request is simply
                // asked again.
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .rationale { shouldRequest -> shouldRequest.again(true) }
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                val downloadDir = File(Environment.getExternalStorageDirectory(), "YCD_CUS")
                                val photoPicker = BGAPhotoPreviewActivity.IntentBuilder(this@InsurancePayDetailActivity)
                                        .saveImgDir(downloadDir) // 保存图片的目录
                                // With one image, only the clicked URL is previewed; with several,
                                // the whole list opens at the clicked index.
                                if (photoLayout.itemCount == 1) {
                                    photoPicker.previewPhoto(photoLayout.currentClickItem) // 当前预览图片的 url
                                } else if (photoLayout.itemCount > 1) {
                                    photoPicker.previewPhotos(photoLayout.data) // 当前九宫格的图片的 url 数据
                                            .currentPosition(photoLayout.currentClickItemPosition) // 当前预览图片在九宫格数据源中的索引
                                }
                                startActivity(photoPicker.build())
                            }

                            override fun onDenied() {
                                ToastUtils.showLong("图片预览需要以下权限:\n\n1.访问设备上的照片")
                            }
                        }).request()

            }
        })
    }

    private fun saveMail() {
        val address = tvAddress.text.toString().trim()
        val addressDetail = tvAddressDetail.text.toString().trim()
        val name = tvName.text.toString().trim()
        val phone = tvPhone.text.toString().trim()
        // The checkbox is sent to the server as 1 when checked and 0 otherwise.
        val checkboxState = if (checkbox.isChecked) 1 else 0
        // Fields are checked in order, and only the first empty one is reported.
        when {
            address.isEmpty() -> toast("请选择地区")
            addressDetail.isEmpty() -> toast("请输入详细地址")
            name.isEmpty() -> toast("请输入收件人姓名")
            phone.isEmpty() -> toast("请输入收件人电话")
            else -> {
                UI {
                    ToastUtil.showDialog(this, "", R.layout.mydialog_network_load)
                }
                ThreadPoolManager.getInstance().addTask {
                    // Region and detail address are concatenated with no separator into a single
                    // address argument.
                    val data = MY_Model(this).MY099(id, address + addressDetail, name, phone, checkboxState)
                    UI {
                        // Here the dialog is closed before parsing, so a parse failure still
                        // leaves the screen usable.
                        ToastUtil.dismissDialog()
                        try {
                            val result = Gson().fromJson(data.toString(), BaseResult::class.java)
                            when {
                                !result.success -> toast("提交邮寄信息失败：${result.message}")
                                else -> {
                                    toast("更新成功")
                                    // Subscribers to InsuranceEvent are notified before this
                                    // screen finishes, so the previous screen can refresh.
                                    EventBus.getDefault().post(InsuranceEvent())
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, e.toString())
                        }
                    }
                }
            }
        }
    }
}
