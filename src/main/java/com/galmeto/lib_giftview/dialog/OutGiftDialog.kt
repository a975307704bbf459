/*
 * A bottom sheet that loads the current user's gift list and shows one row per gift. The send
 * button posts the picked gift through GiftReposity, with the uid, type and authid that
 * newInstance put in the arguments. The list request starts in init, and send does nothing but
 * toast until a row has set chosen. The server's answer goes to onPNPositive.
 */
package com.galmeto.lib_giftview.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.lib_giftview.R
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * Gives a gift to user "uid" outside a room ("type" "2": on moment "authid"): lists the server's gifts,
 * sends the chosen one, and hands the answer to the positive listener.
 */
class OutGiftDialog : BasePNdialogFragment<OutGiftWrap>() {

    /**
     * The picked gift's JSON; it stays null until a row is tapped.
     */
    private var chosen: JSONObject? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_out_gift

    private fun repo() = ReposityManager.getInstance().getReposity(GiftReposity::class.java)

    @SuppressLint("CheckResult")
    override fun init() {
        val root = requireView()
        val list = root.findViewById<LinearLayout>(R.id.llOutGifts)
        // Each result replaces the rows; an error shows its message as a toast and leaves the list
        // as it was.
        repo().outGiftList(UserInfoManager.getUserId()).subscribe({ gifts ->
            list.removeAllViews()
            gifts.forEach { gift ->
                val item = layoutInflater.inflate(R.layout.item_out_gift, list, false) as TextView
                // For example, {"name":"Rose","price":10} shows as "Rose 10金币"; a missing price
                // shows 0.
                item.text = "${gift.getString("name")} ${gift.getIntValue("price")}金币"
                item.setOnClickListener {
                    chosen = gift
                    (0 until list.childCount).forEach { i -> list.getChildAt(i).isSelected = false }
                    item.isSelected = true
                }
                list.addView(item)
            }
        }, { it.message?.asToast() })
        root.findViewById<View>(R.id.tvOutGiftSend).setOnClickListener { send() }
    }

    @SuppressLint("CheckResult")
    private fun send() {
        // Returning the toast's result leaves early when no gift is picked.
        val gift = chosen ?: return "请选择礼物".asToast()
        val args = requireArguments()
        // Missing arguments are sent as empty strings.
        repo().sendOutGift(UserInfoManager.getUserId(), args.getString(UID, ""), args.getString(TYPE, ""),
            args.getString(AUTHID, ""), gift.getString("id"))
            .subscribe({ onPNPositive(it) }, { it.message?.asToast() })
    }

    companion object {
        private const val UID = "uid"
        private const val TYPE = "type"
        private const val AUTHID = "authid"

        fun newInstance(uid: String, type: String, authid: String) = OutGiftDialog().apply {
            arguments = Bundle().apply {
                putString(UID, uid)
                putString(TYPE, type)
                putString(AUTHID, authid)
            }
        }
    }
}
