/*
 * with creates a new instance, which collects the url, the RequestOptions and a thumbnail
 * multiplier. into then builds a single Glide request from them. Each options setter stores the
 * options Glide returns, so later setters build on earlier ones.
 */
package com.quararen.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.ut.AppCache

/** Image requests over Glide: with(context).load(url)...into(view or listener); setters in any order. */
class ImageLoader private constructor(private val context: Context) {

    companion object {
        @JvmStatic
        fun with(context: Context?): ImageLoader = ImageLoader(context ?: AppCache.getContext())
    }

    private var url: String? = null
    private var options = RequestOptions()
    /**
     * The value 0 means no thumbnail. into(view) adds one only above 0; for example, 0.25 first
     * loads a quarter-size preview.
     */
    private var thumbnail = 0f

    fun load(url: String?) = apply { this.url = url }

    fun placeholder(@DrawableRes res: Int) = apply { options = options.placeholder(res) }

    fun error(@DrawableRes res: Int) = apply { options = options.error(res) }

    fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply {
        // Maps this package's strategy enum onto Glide's own, one constant for each.
        options = options.diskCacheStrategy(
            when (strategy) {
                DiskCacheStrategy.ALL -> com.bumptech.glide.load.engine.DiskCacheStrategy.ALL
                DiskCacheStrategy.AUTOMATIC -> com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC
            }
        )
    }

    fun thumbnail(sizeMultiplier: Float) = apply { thumbnail = sizeMultiplier }

    fun override(width: Int, height: Int) = apply { options = options.override(width, height) }

    fun into(view: ImageView?) {
        if (view == null) return
        var request = Glide.with(context).load(url).apply(options)
        if (thumbnail > 0f) request = request.thumbnail(thumbnail)
        request.into(view)
    }

    fun into(listener: ImageLoadListener) {
        // Loads as a Bitmap and skips the thumbnail multiplier. The listener gets either the
        // bitmap or a null cause.
        Glide.with(context).asBitmap().load(url).apply(options).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onLoadSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onLoadFailed(null)
            }

            // This target holds no view, so there is nothing to clear.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
