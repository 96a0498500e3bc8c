/*
 * Shows one insurance order's payment details and lets the user upload payment screenshots for it.
 * onCreate calls loadData, which shows a loading dialog and fetches the record for the intent's id
 * with MY_Model.MY095 on a pool thread. Back on the UI thread, it parses the reply into
 * InsurancePay and passes the first list entry to updateUi. The editable photoLayoutUpload is
 * filled through the picker and preview activities, whose results arrive in onActivityResult, and
 * upload then posts those files with the id, registerId and business phone. A successful upload
 * posts an InsuranceEvent on EventBus and finishes the activity.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zallero.yangchedou.Home_SearchActivity
import com.zallero.yangchedou.R
import com.zallero.yangchedou.common.GetSharedData
import com.zallero.yangchedou.common.ThreadPoolManager
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.nanchen.UI
import com.zallero.yangchedou.nanchen.toast
import com.zallero.yangchedou.util.ToastUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.io.File

import kotlinx.android.synthetic.main.insurance_pay_activity_main.*

import org.greenrobot.eventbus.EventBus

class InsurancePayActivity : AppCompatActivity(), BGASortableNinePhotoLayout.Delegate {

    /**
     * Read from the "id" extra on first use, defaulting to 0 when absent; both loadData and upload
     * send this value.
     */
    private val id: Int by lazy { intent.getIntExtra("id", 0) }

    companion object {

        /**
         * These request codes tell the two photo activities apart in onActivityResult; the
         * merchant search uses the literal 2048 instead.
         */
        private val RC_CHOOSE_PHOTO = 1
        private val RC_PHOTO_PREVIEW = 2
        private val TAG = "InsurancePayActivity"

        /**
         * JvmStatic lets Java callers write InsurancePayActivity.startActivity(context, id)
         * without going through Companion.
         */
        @JvmStatic
        fun startActivity(context: Context, id: Int) {
            context.startActivity(Intent(context, InsurancePayActivity::class.java).apply {
                putExtra("id", id)
            })
        }

    }

    /**
     * Filled from the merchant search result, then overwritten with etPhone's text at upload time,
     * so a manual edit of the field is what gets sent.
     */
    var businessPhone = ""

    /**
     * Tapping an existing photo previews all current models with all of them selected; the list
     * the preview returns replaces the layout's data in onActivityResult.
     */
    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        startActivityForResult(
            BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(photoLayoutUpload.maxItemCount) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW
        )
    }

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: ArrayList<String>?
    ) {

        choicePhotoWrapper()
    }

    /**
     * Asks for the camera and storage permission groups and re-asks automatically when a rationale
     * is needed. On grant, the picker may add only the free slots: with a maximum of 9 and 4
     * photos present, up to 5 more.
     */
    private fun choicePhotoWrapper() {
        PermissionUtils.permission(
            "android.permission-group.CAMERA",
            "android.permission-group.STORAGE"
        )
            .rationale { shouldRequest -> shouldRequest.again(true) }
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // Photos taken with the camera are saved under the external storage directory
                    // in "ycd_img".
                    startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this@InsurancePayActivity)
                        .cameraFileDir(
                            File(
                                Environment.getExternalStorageDirectory(),
                                "ycd_img"
                            )
                        )
                        .maxChooseCount(photoLayoutUpload.maxItemCount - photoLayoutUpload.itemCount) // 图片选择最大个数
                        .selectedPhotos(null) // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build(), RC_CHOOSE_PHOTO)
                }

                override fun onDenied() {
                    ToastUtils.showLong("必须同意拍照和访问存储权限！")
                }
            })
            .request()
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        photoLayoutUpload.removeItem(position)
    }

    /**
     * Nothing is done on reorder; upload reads photoLayoutUpload.data in whatever order it holds.
     */
    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>?
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_pay_activity_main)
        // loadData runs before initView, but it only posts work, and its results reach the views
        // later on the UI thread, after setContentView.
        loadData()
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener {
            finish()
        }

        // Routes the add, click and delete callbacks of the upload layout to the overrides above.
        photoLayoutUpload.setDelegate(this)

        btnUpload.setOnClickListener{
            upload()
        }

        // Opens the merchant search with flag "0"; its result is used only when the result code is
        // also 2048.
        tvSelectSj.setOnClickListener {
            val intent = Intent(this, Home_SearchActivity::class.java)
            intent.putExtra("flag", "0")
            startActivityForResult(intent, 2048)
        }
    }

    /**
     * At least one screenshot is required; otherwise a toast is shown and nothing is sent.
     */
    private fun upload() {
        if (photoLayoutUpload.data.isEmpty()){
            "请先选择支付截图".toast()
            return
        }
        businessPhone = etPhone.text.toString()

        // Each selected path becomes a File, kept in the layout's order.
        val filelist = ArrayList<File>(photoLayoutUpload.data.size)
        photoLayoutUpload.data.forEach {
            filelist.add(File(it))
        }

        // Multipart post; registerId comes from shared data and falls back to "-1" when unset.
        OkGo.post<String>(getString(R.string.http_path) + "upload/platbaoxianpaysuccess.action")
            .params(
                "registerId",
                GetSharedData.GetData(this, "registerId", "-1")
            )
            .params("id", id)
            .params("businessPhone", businessPhone)
            .addFileParams("successfile", filelist)
            .execute(object : StringCallback() {
                // The body is parsed as BaseResult. If success is false, the server message is
                // shown and the activity stays open. A parse exception is logged and reported as a
                // generic failure.
                override fun onSuccess(response: Response<String>) {
                    ToastUtil.dismissDialog()
                    try {
                        val bean = Gson().fromJson(response.body().toString(), BaseResult::class.java)

                        if (!bean.success) {
                            "上传失败：${bean.message}".toast()
                        } else {
                            "上传成功".toast()
                            // The event is posted before finish so listeners can refresh their
                            // data.
                            EventBus.getDefault().post(InsuranceEvent())
                            finish()
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, ex.toString())
                        "上传失败".toast()
                    }
                }

                // Transport or HTTP failures land here and show the response message.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                    ToastUtil.dismissDialog()
                    ToastUtils.showShort("上传失败：${response.message()}")
                }
            })
    }

    private fun loadData() {

        UI {
            ToastUtil.showDialog(this@InsurancePayActivity, "", R.layout.mydialog_network_load)
        }
        // MY095 runs on a pool thread; its result is parsed and applied only inside the UI block.
        ThreadPoolManager.getInstance().addTask {
            val content = MY_Model(this@InsurancePayActivity).MY095(id)

            UI {
                try {
                    val bean = Gson().fromJson(content.toString(), InsurancePay::class.java)

                    if (!bean.success) {
                        "获取支付码信息失败：${bean.message}".toast()
                    } else {
                        // Only the first list entry is shown; an empty list gives a notice
                        // instead.
                        if (!bean.list.isEmpty()) {
                            updateUi(bean.list[0], bean.path)

                        } else {
                            "暂无支付码相关信息".toast()
                        }
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.toString())
                    "获取支付码信息失败".toast()
                } finally {
                    // The loading dialog is dismissed in every outcome, including parse
                    // exceptions.
                    ToastUtil.dismissDialog()
                }
            }
        }
    }

    /**
     * Fills the read-only fields from the first record; path is the prefix for the payment
     * picture's relative name.
     */
    internal fun updateUi(bean: InsurancePay.InsurancePayBean, path: String) {
        tvCity.text = bean.city
        tvCarNo.text = bean.carNo
        tvModel.text = bean.carBrand
        tvPerson.text = bean.insurerName
        tvType.text = bean.insurerType
        tvMark.text = bean.memo

        tvIdCard.text = bean.idCard
        tvPayUrl.text = bean.zhifuUrl
        // The link is clickable only when the URL is non-empty, and it opens through ACTION_VIEW
        // in whatever app handles it.
        if (bean.zhifuUrl.isNotEmpty()) {
            tvPayUrl.setOnClickListener {
                val content_url = Uri.parse(bean.zhifuUrl)
                val intent = Intent(Intent.ACTION_VIEW, content_url)
                startActivity(intent)
            }
        }
        if (bean.zhifuPic.isNotEmpty()) {
            val datas = ArrayList<String>()
            // The server path and picture name are joined as is: path "a/" with zhifuPic "b.png"
            // gives "a/b.png".
            datas.add(path + bean.zhifuPic)

            photoLayout.data = datas
            photoLayout.setDelegate(object : BGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(
                    ninePhotoLayout: BGANinePhotoLayout?,
                    view: View?,
                    position: Int,
                    model: String?,
                    models: MutableList<String>?
                ) {

                    // Storage permission is requested before preview because the preview is given
                    // a save directory on external storage.
                    PermissionUtils.permission("android.permission-group.STORAGE")
                        .rationale { shouldRequest -> shouldRequest.again(true) }
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                var bd =
                                    BGAPhotoPreviewActivity.IntentBuilder(this@InsurancePayActivity)
                                        .saveImgDir(
                                            File(
                                                Environment.getExternalStorageDirectory(),
                                                "YCD_CUS"
                                            )
                                        )
                                // One item uses the single-photo preview of the clicked item; more
                                // than one uses the list with the clicked position. Since datas
                                // holds one entry here, the single branch is taken.
                                if (photoLayout.itemCount == 1) {
                                    bd.previewPhoto(photoLayout.currentClickItem)
                                } else if (photoLayout.itemCount > 1) {
                                    bd.previewPhotos(photoLayout.data)
                                        .currentPosition(photoLayout.currentClickItemPosition) // 当前预览图片的索引
                                }
                                startActivity(bd.build())
                            }

                            override fun onDenied() {
                                ToastUtils.showLong(
                                    "图片预览需要以下权限:\n\n" + "1.\u8bbf\u95ee\u8bbe\u5907\u4e0a\u7684\u7167\u7247"
                                )
                            }
                        })
                        .request()
                }
            })
        }
    }
    /**
     * 处理选图、预览及选择商家后的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are appended only on RESULT_OK, while the preview branch checks only the
        // request code and replaces the whole list with what the preview returns.
        if (RESULT_OK == resultCode && requestCode == RC_CHOOSE_PHOTO) {
            photoLayoutUpload.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            photoLayoutUpload.data = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
        }

        // The merchant result needs both codes equal to 2048 and non-null data; its phone fills
        // both businessPhone and the editable field.
        if (requestCode == 2048 && resultCode == 2048 && data != null) {
            businessPhone = data.getStringExtra("businessPhone");
            etPhone.setText(businessPhone)
        }

    }
}
