/*
 * Tells the user that their inviting anchor is live, naming the anchor id from the stored login's
 * invite info; "go" opens that anchor's profile page and then dismisses.
 */
package com.talbevia.live.dialog

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.quararen.prouter.PRouter
import com.talbevia.live.R

/** The anchor who invited this user is live: go to the anchor, or close. */
class InviteRoomDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_invite_room

    override fun init() {
        val root = requireView()
        // With no login or no invite info, the id is empty and the text shows empty parentheses.
        val auid = UserInfoManager.getLoginModel()?.jyInviteInfo?.auid ?: ""
        root.findViewById<TextView>(R.id.tvInviteContent).text = "邀请你的主播($auid)正在直播，快去看看吧"
        root.findViewById<TextView>(R.id.tvInviteClose).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tvInviteGo).setOnClickListener {
            // An id that is empty or not a number opens nothing, but the dialog still closes.
            auid.toIntOrNull()?.let {
                PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userInfo").withInt("uid", it))
            }
            dismiss()
        }
    }
}
