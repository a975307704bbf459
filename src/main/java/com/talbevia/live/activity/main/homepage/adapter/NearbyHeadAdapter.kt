/*
 * Binds each NearbyModel into a nearby-host row: convert unwraps the holder and item and hands
 * them to bindNearbyItem, which sets the name, address, distance and round avatar.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.NearbyModel

class NearbyHeadAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby_head, arrayListOf()) {
    override fun convert(helper: BaseViewHolder?, item: NearbyModel?) {
        // A null holder or item throws here rather than producing a blank row.
        bindNearbyItem(helper!!, item!!)
    }

    protected fun bindNearbyItem(helper: BaseViewHolder, item: NearbyModel) {

        helper.setText(R.id.tvName,item.host.username)
        // A null or empty address falls back to the fixed placeholder text, the same text the
        // live-room adapters use.
        helper.setText(R.id.tvAddress,if(TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
        // Distance gets a km suffix, so "2.5" becomes "2.5km". An empty value clears the text, so
        // a recycled row loses the previous distance.
        if(!TextUtils.isEmpty(item.distance)) {
            helper.setText(R.id.tvDistance,item.distance + "km")
        } else {
            helper.setText(R.id.tvDistance,"")
        }
        ImageLoader.with(helper.itemView.context)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .override(150, 150)
                .load(item.host.avatar)
                .into(helper.itemView.findViewById<RoundImageView>(R.id.rivAvatar))
    }

}
