/*
 * Shows chat-up entries held as Any. Each item is cast to ChatUpBean, which fills in name, age,
 * sign, constellation and avatar.
 */
package com.galmeto.makefriend

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ChatUpBean
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.widget.SquareImageView

class ChatUpAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_chat_up) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Any item that is not a ChatUpBean throws ClassCastException here.
        helper.bindChatUp(item as ChatUpBean)
    }

    protected fun BaseViewHolder.bindChatUp(item: ChatUpBean) {
        setText(R.id.tvName, item.nickname)
        // The raw age goes through birthDayAgeFormat, and a fixed suffix is appended.
        setText(R.id.tvAge, item.age.birthDayAgeFormat() + "岁")
        setText(R.id.tvSign, item.sign)
        setText(R.id.tvConstellation, item.constellation)

        // Both views report through the adapter's child-click callback, so the host must tell them
        // apart by view id.
        addOnClickListener(R.id.ivChat)
        addOnClickListener(R.id.sivView)

        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .into(this.itemView.findViewById<SquareImageView>(R.id.sivView))
    }
}
