/*
 * Holds one row for MultipleChatUpAdapter: either a chat-up profile or an ad view, chosen by type.
 */
package com.galmeto.makefriend

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.base.bean.ChatUpBean

class MultipleChatUpBean(val type: Int, val adView: View? = null, val chatUp: ChatUpBean? = null) :
    MultiItemEntity {


    /**
     * The adapter picks the layout from this value.
     */
    override fun getItemType(): Int = type

    companion object {
        const val ITEM_TYPE_CHAT_UP = 0
        const val ITEM_TYPE_AD = 1
    }
}
