/*
 * Binds one PicInfo entry as a row that holds its own three-column picture grid. On each binding,
 * onBinding builds a new MultiTypeAdapter and fills it with one LookMorePicItem per entry in
 * data.pic.
 */
package com.zallero.yangchedou.xl_activity

import android.databinding.ViewDataBinding
import android.support.v7.widget.GridLayoutManager
import com.zallero.yangchedou.R
import com.zallero.yangchedou.adapter.BaseItem
import com.zallero.yangchedou.adapter.MultiTypeAdapter
import com.zallero.yangchedou.databinding.LookMoreItemBinding
import com.zallero.yangchedou.entity.PicInfo

class LookMoreItem(val data: PicInfo) : BaseItem() {
    override fun getLayout(): Int {
        return R.layout.look_more_item
    }

    override fun onBinding(binding: ViewDataBinding?) {
        super.onBinding(binding)
        var dataBinding = binding as LookMoreItemBinding
        // Because each binding makes a new adapter, a recycled row shows only the current entry's
        // pictures.
        val adapter = MultiTypeAdapter(dataBinding.root.context)
        dataBinding.recyclerView.layoutManager = GridLayoutManager(dataBinding.root.context, 3)
        dataBinding.recyclerView.adapter = adapter
        var list = ArrayList<MultiTypeAdapter.IItem>()
        for (s in data.pic) {
            list.add(LookMorePicItem(s.pic))
        }
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }
}
