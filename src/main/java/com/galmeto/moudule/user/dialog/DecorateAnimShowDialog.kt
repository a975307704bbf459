/*
 * Shows a preview dialog for one dress-up item passed in as a DressUpBean. newInstance stores the
 * bean under ARG_ENTER_TITLE, and init reads it back. For type 1, init shows an animated webp; for
 * type 2, it plays the item's mp4 video. It then fills in the name and how-to-get text and wires
 * the close icon. init uses view and dialog with !!, so it depends on both already existing when
 * it runs.
 */
package com.galmeto.moudule.user.dialog

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.example.basebean.bean.DressUpBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.moudule.user.R

class DecorateAnimShowDialog : BaseDialogFragment() {

    companion object {

        const val ARG_ENTER_TITLE = "ARG_ENTER_TITLE"

        /**
         * The bean travels in the fragment arguments rather than a constructor, so it is still
         * available when the fragment is re-created.
         */
        fun newInstance(data: DressUpBean): DecorateAnimShowDialog {
            val args = Bundle()
            val fragment = DecorateAnimShowDialog()
            args.putParcelable(ARG_ENTER_TITLE, data)
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // Back and outside taps do not close the dialog, which leaves the ivClose handler as the
        // way out.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_decorate_mealanim
    }

    override fun init() {

        arguments?.let {
            // Without a bean, return@let skips the whole block, so the layout keeps its defaults
            // and the close icon gets no listener.
            val ownDressUp = it.getParcelable<DressUpBean>(ARG_ENTER_TITLE) ?: return@let
            // Type values other than 1 and 2 match neither branch and leave both views' visibility
            // as laid out.
            when (ownDressUp.type) {
                1 -> {
                    view!!.findViewById<VideoView>(R.id.videoView).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.rlAvatar).visibility =
                        View.VISIBLE
                    view!!.findViewById<SimpleWebpView>(R.id.swbDecAvatar).let { swvImg ->
                        swvImg.loadNet(ownDressUp.img)
                        swvImg.setAutoPlay(true)
                    }
                }
                2 -> {
                    view!!.findViewById<VideoView>(R.id.videoView).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.rlAvatar).visibility =
                        View.GONE
                    // With a null mp4 the video view stays visible but is given no source and is
                    // not started.
                    ownDressUp.mp4?.let { mp4 ->
                        view!!.findViewById<VideoView>(R.id.videoView)
                            .setVideoURI(Uri.parse(mp4))
                        view!!.findViewById<VideoView>(R.id.videoView).start()
                    }
                }
            }

            //展示
            view!!.findViewById<TextView>(R.id.tvDecorateTitle).text =
                "名称：" + ownDressUp.name
            view!!.findViewById<TextView>(R.id.tvDecorateDesc).text =
                "获取方式：" + ownDressUp.desctxt

            // The window animation is set directly on the dialog window.
            dialog!!.window!!.attributes.windowAnimations = R.style.otherDialogAnim // 添加动画
            view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }
        }
    }
}
