/*
 * Shows the daily ranking rows: convert hands each row to bindLiveItem, which first lets the base
 * tag the row with its room, then fills in the rank, the host name and the cover.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/** The daily ranking: rank, cover and name of each room. */
class DailyAdapter : BaseLiveOptionAdapter(R.layout.item_daily_anchor, arrayListOf()) {

    override fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindLiveItem(helper, item)
        // The rank is the index of the first equal room in data plus one, so the first room shows
        // 1 and a room not found shows 0.
        helper.setText(R.id.tvRank, (data.indexOf(item) + 1).toString())
        helper.setText(R.id.tvAnchorName, item.host?.username)
        ImageLoader.with(mContext).load(item.cover)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.getView<ImageView>(R.id.ivCover))
    }

    override fun convert(holder: BaseViewHolder, item: LiveModel) {
        bindLiveItem(holder, item)
    }
}
