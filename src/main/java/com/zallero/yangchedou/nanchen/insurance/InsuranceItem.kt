/*
 * List row for one insurance record that supplies its layout and fills the row's text views when
 * bound. On tap it opens one of four screens, chosen by the state given at construction, and
 * passes the record id.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.databinding.ViewDataBinding

import com.zallero.yangchedou.R
import com.zallero.yangchedou.adapter.BaseItem
import com.zallero.yangchedou.databinding.InsuranceItemBinding

/**
 * The click handler reads state when tapped, not when bound, so a later change to state changes
 * which screen opens.
 */
class InsuranceItem(var data: InsuranceBean.InsuranceData, var state: Int) : BaseItem() {

    override fun getLayout(): Int = R.layout.insurance_item

    override fun onBinding(binding: ViewDataBinding?) {
        super.onBinding(binding)
        // Any other binding type is ignored after the base call, leaving the row unfilled and
        // without a click listener.
        if (binding is InsuranceItemBinding) {
            binding.tvOrderCode.setText(data.orderCode)
            binding.tvMark.setText(data.memo)
            binding.tvCarNo.setText(data.carNo)
            binding.tvInsurerType.setText(data.insurerType)
            binding.tvDate.setText(data.createDate)
            binding.root.setOnClickListener {
                // For example, state 2 opens the pay screen with data.id, while a state outside 0
                // to 3 matches no branch, so the tap does nothing.
                when (state) {
                    0 -> {
                        InsuranceEditActivity.startActivity(it.context, data.id)
                    }
                    1 -> {
                        InsuranceDetailActivity.startActivity(it.context, data.id)
                    }
                    2 -> {
                        InsurancePayActivity.startActivity(it.context, data.id)
                    }
                    3 -> {
                        InsurancePayDetailActivity.startActivity(it.context, data.id)
                    }
                }
            }
        }
    }
}
