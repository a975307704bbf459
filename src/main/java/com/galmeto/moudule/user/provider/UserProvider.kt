package com.galmeto.moudule.user.provider

import android.content.Context
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.live.room.dialog.WxBindWxDialog

/** The user module's services under "/userCenter/WxChatBindDialog". */
class UserProvider : IUserProvider {

    override fun init(context: Context?) {}

    /** The tourist's WeChat binding dialog. */
    override fun newWxBindDialog(): BaseDialogFragment = WxBindWxDialog()
}
