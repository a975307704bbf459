/*
 * Shows the 选秀 guide and, as it initialises, adds the current user id to a JSON list of accounts
 * kept in shared preferences; the close button only dismisses.
 */
package com.talbevia.live.dialog

import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.galmeto.base.bean.InLocalAccountBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.quararen.ut.SpUtil
import com.talbevia.live.R

/** The 选秀 guide for users who bought nothing yet; once shown it is kept as shown for this account. */
class GuideMaotaiDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_guide_maotai

    override fun init() {
        // Marking happens on init, not on close, so the account counts as shown even if the button
        // is never tapped.
        markShown()
        requireView().findViewById<TextView>(R.id.tvMaotaiClose).setOnClickListener { dismiss() }
    }

    private fun markShown() {
        val sp = SpUtil.getInstance(SPConstant.MaoTai.spName)
        // When parsing gives null, an empty list is used instead.
        val shown = JSONArray.parseArray(sp.getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java)
            ?: mutableListOf()
        val account = "${UserInfoManager.getUserId()}"
        // The account is added only once, so repeated shows leave one entry per user id.
        if (shown.none { it.account == account }) {
            shown.add(InLocalAccountBean().apply { this.account = account })
            sp.putString(SPConstant.MaoTai.KEY_HAS_SHOW, JSON.toJSONString(shown))
        }
    }
}
