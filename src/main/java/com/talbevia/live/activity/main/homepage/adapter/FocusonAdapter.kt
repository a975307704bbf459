/*
 * Binds live-room entries for followed hosts, adding per-row details to what BaseLiveOptionAdapter
 * already binds. Each row shows the host name, the address or a fixed text when none is set, and
 * an accompany-day value. A looping red-packet animation appears when red packets exist. A
 * live-state icon and a downscaled round avatar finish the row.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class FocusonAdapter :
    BaseLiveOptionAdapter(R.layout.item_focuson, arrayListOf()) {

    override fun convert(helper: BaseViewHolder?, item: LiveModel?) {
        // Routes the nullable base callback to the non-null bindLiveItem; a null holder or item
        // throws.
        bindLiveItem(helper!!, item!!)
    }

    override fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        // The parent binding runs first, so the fields set below override anything it writes to
        // the same views.
        super.bindLiveItem(helper, item)
        helper.setText(R.id.tvName, item.host.username)
        // Falls back to a fixed text when the address is null or empty.
        helper.itemView.findViewById<TextView>(R.id.tvAddress).text =
                if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        helper.setText(R.id.tvAccompanyDay, item.accompanyDay)
        // Any count above zero shows the animation; zero or negative hides it, which also resets
        // rows that are being recycled.
        if (item.red_package_num > 0) {
            val redPackageView = helper.itemView.findViewById<LottieAnimationView>(R.id.animationRedView)

            setRedPackageAnimation(redPackageView, true)
        } else {
            val redPackageView = helper.itemView.findViewById<LottieAnimationView>(R.id.animationRedView)

            setRedPackageAnimation(redPackageView, false)
        }


        // Only the exact string "1" counts as live; any other value, null included, shows the
        // stopped icon.
        if (item.online_live.equals("1")) {
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivLiveState).loadRes(R.drawable.focre_living)
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivLiveState).setAutoPlay(true)
        } else {
            helper.setImageResource(R.id.ivLiveState, R.drawable.home_follow_icon_stop)
        }
        // The avatar is requested at 150 by 150 pixels with a 0.1 thumbnail pass.
        ImageLoader.with(mContext).load(item.host.avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.1F).override(150, 150)
            .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))
    }

    /**
     * Showing loads the redpaper.json animation with images from the images folder and loops it.
     * Hiding sets the view to GONE and cancels playback, so hidden rows do not keep animating.
     */
    private fun setRedPackageAnimation(view: LottieAnimationView, show: Boolean) {
        if (show) {
            view.visibility = View.VISIBLE
            view.setImageAssetsFolder("images")
            view.setAnimation("redpaper.json")
            view.loop(true)
            view.playAnimation()

        } else {
            view.visibility = View.GONE
            view.cancelAnimation()
        }

    }

}
