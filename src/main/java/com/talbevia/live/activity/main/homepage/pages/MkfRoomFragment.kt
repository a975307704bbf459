/*
 * Lists the make-friends rooms: the key "jy" picks the list the view model loads, MkfRoomAdapter
 * draws the rows, and bindRoomGrid lays them out two to a row, where a tap enters the room.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter

/** 交友: the make-friends rooms (item_mkf_room). */
class MkfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun getPageType(): String = "jy"

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = MkfRoomAdapter()

    override fun setViewData(savedInstanceState: Bundle?) {
        bindRoomGrid(this)
    }
}
