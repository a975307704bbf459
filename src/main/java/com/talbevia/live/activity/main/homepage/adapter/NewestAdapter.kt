/*
 * Binds each LiveModel into a newest-anchor card: convert delegates to bindLiveItem, which runs
 * the parent binding and then loads item.cover into the square cover and sets the host name,
 * location and lock icon.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareRoundImageView

class NewestAdapter : BaseLiveOptionAdapter(R.layout.item_newest_anchor, arrayListOf()) {
    override fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindLiveItem(helper, item)
        // Unlike the room list adapter, this card shows the room's cover image rather than the
        // host avatar.
        ImageLoader.with(mContext)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .load(item.cover)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .override(150, 150)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host!!.username

        var tvAnchorLocation = helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation)
        // A null or empty address falls back to the fixed placeholder text. A null lbs or host
        // throws here because of the !! unwraps.
        tvAnchorLocation!!.text = if(TextUtils.isEmpty(item.lbs!!.address)) "来自火星" else item.lbs!!.address
        // The lock is set in both branches, so a reused card never keeps the icon from a secret
        // room it showed earlier.
        if(item.isSecret) {
            val ivLock = helper.itemView.findViewById<ImageView>(R.id.ivLock)
            ivLock.visibility = View.VISIBLE
        } else {
            val ivLock = helper.itemView.findViewById<ImageView>(R.id.ivLock)
            ivLock.visibility = View.GONE
        }
    }

    override fun convert(holder: BaseViewHolder, item: LiveModel) {
        bindLiveItem(holder,item)
    }
}
