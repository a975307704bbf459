/*
 * Binds a mixed list of section titles and dress-up entries into RecyclerView rows, with each item
 * type mapped to its own layout in init. convert hands every row to bindItem, which reads the
 * holder's view type and casts item.data to match: a String for titles, a DressUpBean for entries.
 * An entry with type 1 is shown as an animated webp, and any other type as a static image loaded
 * through ImageLoader. The entry's expiry line, wear or take-off button and selection mark all
 * come from its bean fields. Button taps go to clickListener, while taps on the image card go
 * through the base adapter's child-click mechanism.
 */
package com.galmeto.moudule.user.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.DressUpBean
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.widget.MailMarqueeTextView
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.achievement.MyDressUpItem

/**
 * 描述：座驾、头像框adapter
 *
 */
class MyDressUpAdapter(data: MutableList<MyDressUpItem>?) :
    BaseMultiItemQuickAdapter<MyDressUpItem, BaseViewHolder>(data) {

    //增加item点击监听
    var clickListener: ((DressUpBean, View) -> Unit)? = null

    /**
     * Every view type bindItem handles must be registered here with a layout, so a new type needs
     * both a layout here and a branch in bindItem's when.
     */
    init {
        addItemType(
            MyDressUpItem.TITLE,
            R.layout.item_mydress_title
        )
        addItemType(
            MyDressUpItem.DRESS_UP,
            R.layout.item_me_decorate
        )
    }

    override fun convert(helper: BaseViewHolder?, item: MyDressUpItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: MyDressUpItem) {
        // A null holder means nothing is bound for this row.
        if (helper == null) {
            return
        }
        // The view type comes from the holder, which the base adapter created from the layout
        // registered for this item's type.
        val type = helper.itemViewType
        when (type) {

            MyDressUpItem.TITLE -> {
                // TITLE items are assumed to carry a String; any other data type throws
                // ClassCastException here.
                val title = item.data as String
                helper.itemView.findViewById<TextView>(R.id.tvMyDressTip).text = title
            }


            MyDressUpItem.DRESS_UP -> {
                val dressUpBean = item.data as DressUpBean
                helper.itemView.findViewById<MailMarqueeTextView>(R.id.tvMedals)
                    .setText(dressUpBean.name)

                helper.itemView.findViewById<TextView>(R.id.tvGetDressUp).visibility = View.VISIBLE
                //回显标签
                if (dressUpBean.type == 1) {
                    // Both image views get an explicit visibility in each branch because holders
                    // are recycled, and a row last bound as the other type would otherwise keep
                    // the wrong view showing.
                    helper.itemView.findViewById<TextView>(R.id.tvMedealType).text = "头像框"
                    helper.itemView.findViewById<SquareRoundImageView>(R.id.ivEneterImg)
                        .visibility = View.GONE
                    helper.itemView.findViewById<SimpleWebpView>(R.id.swvDecorateImg)
                        .visibility = View.VISIBLE
                    helper.itemView.findViewById<SimpleWebpView>(R.id.swvDecorateImg)
                        .let {
                            it.loadNet(dressUpBean.img)
                            it.setAutoPlay(true)
                        }
                } else {
                    // Any type other than 1 lands here, not only 2, and the same drawable serves
                    // as placeholder and as error image.
                    helper.itemView.findViewById<TextView>(R.id.tvMedealType).text = "进场特效"
                    helper.itemView.findViewById<SquareRoundImageView>(R.id.ivEneterImg)
                        .visibility = View.VISIBLE
                    helper.itemView.findViewById<SimpleWebpView>(R.id.swvDecorateImg)
                        .visibility = View.GONE
                    ImageLoader.with(mContext)
                        .load(dressUpBean.img)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivEneterImg))
                }
                // An empty expire_time hides the line; otherwise the text is the value with the
                // expiry suffix appended.
                if (dressUpBean.expire_time.isNotEmpty()) {
                    helper.itemView.findViewById<TextView>(R.id.tvDressExpireTime).visibility =
                        View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tvDressExpireTime).text =
                        dressUpBean.expire_time + "失效"
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvDressExpireTime).visibility =
                        View.GONE
                }

                //1已使用
                if (dressUpBean.onuse == 1) {
                    // Both label and colour are set in each branch so a recycled row never keeps
                    // the other state's styling.
                    helper.itemView.findViewById<TextView>(R.id.tvGetDressUp).text = "取下"
                    helper.itemView.findViewById<TextView>(R.id.tvGetDressUp)
                        .setTextColor(Color.parseColor("#CE9A55"))
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvGetDressUp).text = "佩戴"
                    helper.itemView.findViewById<TextView>(R.id.tvGetDressUp)
                        .setTextColor(Color.parseColor("#191919"))
                }

                // The listener is replaced on every bind so the lambda captures this row's current
                // bean; while clickListener is null, taps do nothing.
                helper.itemView.findViewById<TextView>(R.id.tvGetDressUp).setOnClickListener {
                    clickListener?.invoke(
                        dressUpBean,
                        helper.itemView.findViewById<TextView>(R.id.tvGetDressUp)
                    )
                }

                // Card taps are reported through the base adapter's item-child click listener,
                // separately from clickListener.
                helper.addOnClickListener(R.id.cvItemDressImg)

                // The check mark only follows isSelected at bind time, so a change to the flag
                // shows only after the row is rebound.
                helper.itemView.findViewById<ImageView>(R.id.ivSelected).visibility =
                    if (!dressUpBean.isSelected) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }
}
