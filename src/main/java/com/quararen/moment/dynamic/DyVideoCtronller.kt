package com.quararen.moment.dynamic

import android.content.Context
import android.widget.ImageView
import com.galmeto.base.bean.MomentModel
import com.hapi.player.controller.PlayerController
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

/** The controls over a moment's video in a list: the video's poster (its first picture). */
class DyVideoCtronller(context: Context) : PlayerController(context) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the poster of the moment now bound to the player. */
    fun setMode(model: MomentModel) {
        ImageLoader.with(context)
            .load(model.pic_path?.firstOrNull())
            .placeholder(R.drawable.moments_loading_img_picture_ver)
            .into(cover)
    }
}
