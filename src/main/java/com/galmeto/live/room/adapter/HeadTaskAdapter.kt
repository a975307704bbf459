package com.galmeto.live.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.ShellList
import com.galmeto.live.R

/** The task rows of HeadCoinPearlFragment: each shows its reward and state, the count of tasks done and the coins. */
class HeadTaskAdapter : BaseQuickAdapter<ShellList.Task, BaseViewHolder>(R.layout.item_head_task) {

    var taskNum = 0
        private set
    var coinNum = 0L
        private set

    fun setTaskNum(num: Int) {
        taskNum = num
    }

    fun setCoinNum(num: Long) {
        coinNum = num
    }

    override fun convert(helper: BaseViewHolder, item: ShellList.Task) {
        helper.setText(R.id.tvTaskName, item.name)
        helper.setText(R.id.tvTaskState, "${item.reward}  ${if (item.isIsDone) "已完成" else "未完成"}  $taskNum/${data.size}  金币$coinNum")
    }
}
