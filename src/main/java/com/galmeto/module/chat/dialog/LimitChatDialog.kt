/*
 * A centered, cancelable dialog about a chat restriction for one streamer. Continuing opens a web
 * dialog aimed at a configured page, carrying the streamer id. newInstance stores the id in the
 * arguments, and init copies it into the field.
 */
package com.galmeto.module.chat.dialog

import android.os.Bundle
import android.view.View

import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.module.chat.R

import kotlinx.android.synthetic.main.dialog_chat_limit.*

import web.WebDialogFragment

/**
 * describe: 禁言
 */
class LimitChatDialog : BaseDialogFragment() {

    /**
     * Empty until init reads the arguments or a caller sets it.
     */
    private var liverId: String = ""//播主id

    fun getLiverId() = liverId

    fun setLiverId(liverId: String) {
        this.liverId = liverId
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_chat_limit

    override fun init() {
        //禁言
        arguments?.apply {
            // Whenever arguments exist, this replaces any value given earlier through setLiverId.
            setLiverId(getString("liverId").toString())
        }
        tvCloseDialog.setOnClickListener(this::onCloseClick)
        tvLimitContinue.setOnClickListener(this::onContinueClick)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * The web dialog is shown on the parent manager before this dialog is dismissed, so it stays
     * open.
     */
    private fun onContinueClick(v: View) {
        val trans = WebTransportModel().apply {
            url = EnvironmentConfig.sGoldenAutumnBean.href
            auid = getLiverId()
            burType = 111
            isTrans = true
        }
        WebDialogFragment.newInstance().apply {
            this.setTransportModel(trans)
        }.show(parentFragmentManager)
        dismiss()
    }

    companion object {
        /**
         * Putting the id in the arguments means a dialog that the system recreates can read it
         * again in init.
         */
        fun newInstance(liverId: String): LimitChatDialog {
            val fragment = LimitChatDialog()
            fragment.arguments = Bundle().apply {
                putString("liverId", liverId)
            }
            return fragment
        }
    }
}
