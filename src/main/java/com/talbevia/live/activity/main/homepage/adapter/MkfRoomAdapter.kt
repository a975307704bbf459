/*
 * Binds one live-room row per LiveModel: convert forwards each row to bindLiveItem, which lets the
 * parent adapter bind first and then fills in the host avatar, name, location and watch count,
 * plus the lock, PK, room-type, red packet and avatar-frame indicators. Each indicator is set to
 * visible or gone on every bind, so a recycled row never keeps state from the model it showed
 * before. The red packet Lottie view is started or cancelled through showRedPacketAnimation on
 * each bind.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class MkfRoomAdapter : BaseLiveOptionAdapter(R.layout.item_mkf_room, arrayListOf()){

    override fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        // Runs the parent adapter's binding first, so anything this method sets on the same views
        // afterwards takes precedence.
        super.bindLiveItem(helper, item)

        var itemView = helper.itemView
        val coverImage = helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
        val bottomLayout = helper.itemView.findViewById<FrameLayout>(R.id.flBottom)
        val layoutParams = bottomLayout.layoutParams as FrameLayout.LayoutParams
        bottomLayout.layoutParams = layoutParams

        coverImage.visibility = View.VISIBLE
        // The square cover shows the host's avatar rather than item.cover, with the same default
        // drawable while loading and on error.
        ImageLoader.with(mContext).load(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .override(150, 150)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(coverImage)

        val webpHuoJian = itemView.findViewById<SimpleWebpView>(R.id.webpHuoJian)//火箭特效
        val ivLock = itemView.findViewById<ImageView>(R.id.ivLock)//加密
        val ivPk = itemView.findViewById<ImageView>(R.id.ivPk)//PK
        val ivActiveType = itemView.findViewById<ImageView>(R.id.ivActiveType)


        var tvAnchorName = itemView.findViewById<TextView>(R.id.tvAnchorName)//主播昵称
        var tvAnchorLocation = itemView.findViewById<TextView>(R.id.tvAnchorLocation)//主播位置
        var tvOnlineNumber = itemView.findViewById<TextView>(R.id.tvOnlineNumber)//在线人数
        val redPacketView = itemView.findViewById<LottieAnimationView>(R.id.animationRedView)//红包


        if (item.isSecret) {
            ivLock.visibility = View.VISIBLE
        } else {
            ivLock.visibility = View.GONE
        }

        // host and lbs are unwrapped with !!, so a model lacking either throws here instead of
        // binding.
        tvAnchorName.text = item.host!!.username

        //主播位置
        tvAnchorLocation!!.text = if (TextUtils.isEmpty(item.lbs!!.address)) "来自火星" else item.lbs!!.address

        ivPk.visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE
        ivActiveType.visibility = if (item.room_type == 1) View.VISIBLE else View.GONE


        // The watch count uses a font read from the app assets, so the file name must match an
        // asset exactly.
        val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        tvOnlineNumber!!.typeface = typeface
        tvOnlineNumber!!.text = item.watchCount

        //红包
        if (item.red_package_num > 0) {
            // A count of 3 starts the looping animation. A count of 0 or less hides the view and
            // cancels any animation left from the previous item in this recycled row.
            showRedPacketAnimation(redPacketView, true)
        } else {
            showRedPacketAnimation(redPacketView, false)
        }

        //头像框功能
        val ivCoverFrame = helper.getView<SimpleWebpView>(R.id.webpFrame)
        // A null or empty frame URL hides the frame view. Otherwise the frame is stretched to fill
        // the view with FIT_XY and plays automatically.
        if (TextUtils.isEmpty(item.coverFrame)) {
            ivCoverFrame.visibility = View.GONE
        } else {
            ivCoverFrame.visibility = View.VISIBLE
            ivCoverFrame.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            ivCoverFrame?.loadNet(item.coverFrame)
            ivCoverFrame?.setAutoPlay(true)
        }
    }

    override fun convert(holder: BaseViewHolder, item: LiveModel) {
        bindLiveItem(holder,item)
    }
    /**
     * Visibility and playback change together. Showing points Lottie at the images folder, loads
     * redpaper.json, loops it and plays it. Hiding also cancels playback, so a hidden view does
     * not keep animating.
     */
    private fun showRedPacketAnimation(redPacketAnim: LottieAnimationView, show: Boolean) {
        if (show) {
            redPacketAnim.visibility = View.VISIBLE
            redPacketAnim.setImageAssetsFolder("images")
            redPacketAnim.setAnimation("redpaper.json")
            redPacketAnim.loop(true)
            redPacketAnim.playAnimation()
        } else {
            redPacketAnim.visibility = View.GONE
            redPacketAnim.cancelAnimation()
        }
    }
}
