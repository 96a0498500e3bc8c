/*
 * Lists the insurance requests of one state, passed as a fragment argument, in a RecyclerView
 * backed by MultiTypeAdapter. Each load calls MY089 for that state on the thread pool. Back on the
 * UI thread, every returned entry is wrapped in an InsuranceItem that carries the state, and the
 * adapter's items are replaced. The fragment stays subscribed to EventBus while its view exists,
 * so an InsuranceEvent posted from the edit screen reloads the list.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.zallero.yangchedou.R
import com.zallero.yangchedou.adapter.MultiTypeAdapter
import com.zallero.yangchedou.common.ThreadPoolManager
import com.zallero.yangchedou.model.MY_Model
import com.zallero.yangchedou.nanchen.UI
import com.zallero.yangchedou.nanchen.toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of InsuranceActivity: the user's insurance requests in one state (0 已提交, 1 已报价,
 * 2 待支付, 3 已支付), reloaded whenever an InsuranceEvent is posted.
 */
class InsuranceFragment : Fragment() {

    companion object {
        private const val TAG = "InsuranceFragment"
        private const val STATE = "state"

        @JvmStatic
        fun newInstance(state: Int): Fragment {
            val fragment = InsuranceFragment()
            fragment.arguments = Bundle().apply { putInt(STATE, state) }
            return fragment
        }
    }

    /**
     * Missing arguments fall back to state 0.
     */
    private val state: Int by lazy { arguments?.getInt(STATE, 0) ?: 0 }

    private lateinit var adapter: MultiTypeAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.insurance_fragment_main, container, false)
        adapter = MultiTypeAdapter(inflater.context)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = adapter
        // This registration pairs with the unregister in onDestroyView, so each created view
        // registers exactly once and a recreated view does not register twice.
        EventBus.getDefault().register(this)
        loadData()
        return view
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInsuranceEvent(event: InsuranceEvent) {
        loadData()
    }

    private fun loadData() {
        // A fragment that is not attached to an activity skips the load. The activity is captured
        // here so the worker thread does not read it later.
        val context = activity ?: return
        ThreadPoolManager.getInstance().addTask {
            val content = MY_Model(context).MY089(state)
            UI {
                try {
                    val bean = Gson().fromJson(content.toString(), InsuranceBean::class.java)
                    if (!bean.success) {
                        "获取车险信息失败：${bean.message}".toast()
                    } else {
                        val items = ArrayList<MultiTypeAdapter.IItem>()
                        bean.list.forEach { items.add(InsuranceItem(it, state)) }
                        // The whole item list is replaced, so the adapter is told that all data
                        // changed. A failed reply skips this and leaves the old items in place.
                        adapter.setItems(items)
                        adapter.notifyDataSetChanged()
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.toString())
                }
            }
        }
    }
}
