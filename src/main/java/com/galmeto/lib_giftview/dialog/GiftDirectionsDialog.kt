/*
 * Shows a picture from a URL in a centered, cancelable dialog fragment that closes when the
 * picture is tapped. The constructor stores the URL in the arguments. init() then starts an
 * ImageLoader load that puts the bitmap into the pictureView PhotoView, or shows a toast on
 * failure. It then attaches the tap listener that dismisses the dialog.
 */
package com.galmeto.lib_giftview.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.lib_giftview.R
import com.sobot.chat.widget.photoview.PhotoView

class GiftDirectionsDialog() : BaseDialogFragment() {
    /** Kept in the arguments, so a dialog the system recreates still has its picture. */
    var imgUrl: String
        get() = arguments?.getString("imgUrl").orEmpty()
        set(value) = (arguments ?: Bundle().also { arguments = it }).putString("imgUrl", value)

    /**
     * Runs after the primary constructor and its init block; the imgUrl setter creates the
     * arguments bundle if none exists yet.
     */
    constructor(imgUrl: String) : this() {
        this.imgUrl = imgUrl
    }

    init {
        applyGravityStyle(GravityEnum.Center);
        applyCancelable(true)
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_giftinformation
    }

    override fun init() {
        ImageLoader.with(requireContext())
                .load(imgUrl)
                .into(object : ImageLoadListener {
                    override fun onLoadSuccess(bitmap: Bitmap) {
                        // The view can be gone by the time the load finishes; in that case the
                        // bitmap is simply not shown.
                        view?.findViewById<PhotoView>(R.id.pictureView)?.setImageBitmap(bitmap)
                    }

                    override fun onLoadFailed(t: Throwable?) {
                        ToastUtil.show(context, "查看图失败")
                    }

                })



        view?.findViewById<PhotoView>(R.id.pictureView)!!.setOnViewTapListener(object : com.sobot.chat.widget.photoview.PhotoViewAttacher.OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) {
                dismiss()
            }

        })
    }
}
