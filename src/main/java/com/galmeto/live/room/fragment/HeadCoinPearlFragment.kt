/*
 * Shows a task list in a RecyclerView for one page type, with the page's view model as the data
 * source. initData asks the view model to load, and observeLiveData routes each delivered
 * ShellList through updateTaskList into the adapter. Callers push coin counts through
 * updateCoinValue, which redraws every row. The page type lives in the fragment arguments and
 * defaults to 0.
 */
package com.galmeto.live.room.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.basebean.bean.ShellList
import com.galmeto.base.BaseFragment
import com.galmeto.live.R
import com.galmeto.live.room.adapter.HeadTaskAdapter
import com.galmeto.live.room.viewModel.DailyTasksNewViewModel

import kotlinx.android.synthetic.main.fragment_headcoinpearl.*

class HeadCoinPearlFragment() : BaseFragment<DailyTasksNewViewModel>() {
    /** Kept in the arguments, so a page the system recreates keeps its type. */
    var type: Int
        get() = arguments?.getInt("type") ?: 0
        set(value) = (arguments ?: Bundle().also { arguments = it }).putInt("type", value)
    // Lazy so requireContext() runs only on first access; reading it before the fragment is
    // attached throws.
    val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    // A replacement set after initView is not attached to rvTask, which keeps the adapter that was
    // current when initView ran.
    private var adapter = HeadTaskAdapter()
    fun setAdapter(adapter: HeadTaskAdapter) {
        this.adapter = adapter
    }

    fun getAdapter() = adapter

    // Writes the type into the arguments, so a page recreated with the no-argument constructor
    // still reads the same type.
    constructor(type: Int) : this() {
        this.type = type
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_headcoinpearl
    }

    override fun initView(rootView: View) {
        rvTask.layoutManager = layoutManager
        rvTask.adapter = adapter
        // With change animations off, the full-range notify in updateCoinValue redraws rows in
        // place without a cross-fade.
        rvTask.itemAnimator?.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    // The task count is set before the rows are replaced, so the rebound rows already see the new
    // count.
    fun updateTaskList(shellList: ShellList) {
        adapter.setTaskNum(shellList.num)
        adapter.setNewData(shellList.list)
    }

    fun updateCoinValue(coinValue: Double, coinNum: String) {
        // Type 1 takes the count from coinValue, truncated toward zero (12.9 becomes 12); type 0 parses
        // coinNum and skips it when empty.
        if (type == 1) {
            adapter.setCoinNum(coinValue.toLong())
        }
        if (type == 0 && !TextUtils.isEmpty(coinNum)) {
            adapter.setCoinNum(coinNum.toLong())
        }
        // Every row is marked changed, even when neither branch above set a new count.
        adapter.notifyItemRangeChanged(0, adapter.data.size)
    }

    // The load result arrives through taskListData, which observeLiveData ties to the view
    // lifecycle.
    override fun initData(argments: Bundle?) {
        viewModel.loadTaskList()
    }

    override fun observeLiveData() {
        viewModel.taskListData.observe(viewLifecycleOwner, Observer { updateTaskList(it) })
    }
}
