package com.talbevia.live.activity.main.homepage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel

/**
 * Base of the room lists of the live home. Subclasses bind their rows in bindLiveItem (calling
 * super first) and call it from convert.
 */
abstract class BaseLiveOptionAdapter(layoutResId: Int, data: MutableList<LiveModel>) :
    BaseQuickAdapter<LiveModel, BaseViewHolder>(layoutResId, data) {

    /** Keeps the room on its row, so a row can be told which room it shows. */
    open fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        helper.itemView.tag = item
    }
}
