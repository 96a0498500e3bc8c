package com.zallero.yangchedou.xl_activity

import android.databinding.ViewDataBinding
import com.zallero.yangchedou.R
import com.zallero.yangchedou.adapter.BaseItem
import com.zallero.yangchedou.databinding.LookMorePicItemBinding
import com.nostra13.universalimageloader.core.ImageLoader

class LookMorePicItem(val pic: String) : BaseItem() {
    override fun getLayout(): Int {
        return R.layout.look_more_pic_item
    }

    override fun onBinding(binding: ViewDataBinding?) {
        super.onBinding(binding)
        var dataBinding = binding as LookMorePicItemBinding

        // pic is a path appended to the server base (R.string.http_path); ImageLoader fetches it and fills
        // imageView.
        ImageLoader.getInstance().displayImage(dataBinding.imageView.context.getString(R.string.http_path) + pic, dataBinding.imageView)
    }
}
