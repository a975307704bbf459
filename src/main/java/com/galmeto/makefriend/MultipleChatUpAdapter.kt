/*
 * Binds a mixed list of chat-up profile cards and ad slots into a list adapter. Each
 * MultipleChatUpBean reports its type, which the init block maps to a layout. convert then hands
 * every row to bindItem, which either fills the profile fields or moves the bean's prebuilt ad
 * view into the row's container.
 */
package com.galmeto.makefriend

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.widget.SquareImageView

class MultipleChatUpAdapter :
    BaseMultiItemQuickAdapter<MultipleChatUpBean, BaseViewHolder>(ArrayList()) {

    /**
     * Registering both types lets the base adapter inflate item_chat_up or item_moment_ad from
     * each bean's getItemType.
     */
    init {
        addItemType(MultipleChatUpBean.ITEM_TYPE_CHAT_UP, R.layout.item_chat_up)
        addItemType(MultipleChatUpBean.ITEM_TYPE_AD, R.layout.item_moment_ad)
    }

    override fun convert(holder: BaseViewHolder, item: MultipleChatUpBean) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, bean: MultipleChatUpBean) {
        if (bean.type == MultipleChatUpBean.ITEM_TYPE_CHAT_UP) {
            val chatUp = bean.chatUp
            // With a null chatUp nothing is bound, and the row keeps whatever it showed before.
            chatUp?.let {
                helper.setText(R.id.tvName, it.nickname)
                // The age from birthDayAgeFormat is suffixed with the 岁 unit character.
                helper.setText(R.id.tvAge, it.age.birthDayAgeFormat() + "岁")
                helper.setText(R.id.tvSign, it.sign)
                helper.setText(R.id.tvConstellation, it.constellation)
                // Taps on the chat button and avatar go to the adapter's child-click listener, not
                // the row click.
                helper.addOnClickListener(R.id.ivChat)
                helper.addOnClickListener(R.id.sivView)
                ImageLoader
                        .with(mContext)
                        .load(it.avatar)
                        .placeholder(R.drawable.default_circle_small)
                        .into(helper.itemView.findViewById<SquareImageView>(R.id.sivView))
            }
        } else if (bean.type == MultipleChatUpBean.ITEM_TYPE_AD) {
            val adContainer =
                helper.itemView.findViewById(R.id.adContainer) as CardView
            // Clearing first keeps a recycled row from holding an earlier position's ad next to
            // the new one.
            adContainer.removeAllViews()
            // Detach the ad view from its previous parent before adding it here
            runCatching { (bean.adView!!.parent as ViewGroup).removeView(bean.adView) }
            adContainer.addView(bean.adView)
        }
    }
}
