package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** The user module's services, found by path "/userCenter/WxChatBindDialog". */
interface IUserProvider : IProvider {
    /** The dialog binding the user's WeChat account. */
    fun newWxBindDialog(): BaseDialogFragment
}
