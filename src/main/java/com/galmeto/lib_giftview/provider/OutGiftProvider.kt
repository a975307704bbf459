/*
 * Implements IOutGifProvider by handing out an OutGiftDialog that newInstance builds from the same
 * uid, type and authid; init needs no setup and does nothing.
 */
package com.galmeto.lib_giftview.provider

import android.content.Context
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.lib_giftview.dialog.OutGiftDialog

/** The gift module's services under "/giftview/outRoomGiftDialog". */
class OutGiftProvider : IOutGifProvider {

    override fun init(context: Context?) {}

    override fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<OutGiftWrap> =
        OutGiftDialog.newInstance(uid, type, authid)
}
