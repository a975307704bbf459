package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter

/** 才艺: the talent rooms, two to a row. */
class CYfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun getPageType(): String = "sjtj"

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = MkfRoomAdapter()

    override fun setViewData(savedInstanceState: Bundle?) {
        bindRoomGrid(this)
    }
}

/** Joins the page's adapter to its recycler_view as a two-column grid; a tap enters the room. */
internal fun bindRoomGrid(page: BaseHomeSubPage<HomeSubPageViewModel>) {
    val recycler = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    val adapter = page.getListAdapter()
    recycler.layoutManager = GridLayoutManager(page.context, 2)
    recycler.adapter = adapter
    adapter.setOnItemClickListener { _, _, position -> page.viewModel.enterLiveRoom(adapter.data[position]) }
}
