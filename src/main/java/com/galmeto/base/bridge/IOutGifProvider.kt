package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/** The gift module's services, found by path "/giftview/outRoomGiftDialog". */
interface IOutGifProvider : IProvider {
    /** The dialog sending a gift outside a room to user [uid] ([type] "2": on moment [authid]). */
    fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<OutGiftWrap>
}
