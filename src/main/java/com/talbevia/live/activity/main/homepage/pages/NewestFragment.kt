/*
 * Lists the newest anchors' rooms: the key "xr" selects what the view model loads, NewestAdapter
 * draws each row, and bindRoomGrid sets up the two-column grid and the tap that enters a room.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter

/** 新星: the newest anchors' rooms. */
class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun getPageType(): String = "xr"

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = NewestAdapter()

    override fun setViewData(savedInstanceState: Bundle?) {
        bindRoomGrid(this)
    }
}
