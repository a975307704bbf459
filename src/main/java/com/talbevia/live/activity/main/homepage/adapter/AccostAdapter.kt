/*
 * Binds one AccostModel to an adapter_accost row: it loads the avatar into ivCover and fills the
 * profile text fields. It registers ivAccost and ivCover as child click targets, and their taps
 * are handled by the fragment's item-child listener.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.AccostModel

/**
 * @ClassName:AccostAdapter
 */

class AccostAdapter :
    BaseQuickAdapter<AccostModel, BaseViewHolder>(R.layout.adapter_accost, arrayListOf<AccostModel>()) {
    override fun convert(helper: BaseViewHolder?, item: AccostModel?) {
        // The !! asserts that the base adapter never passes a null holder or item; a null would
        // throw here.
        convertItem(helper!!, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: AccostModel) {
        //加载头像
        ImageLoader.with(mContext).load(item.avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)
            .into(helper.getView<ImageView>(R.id.ivCover))

        helper.setText(R.id.tvConstellation, item.constellation)
        helper.setText(R.id.tvAge, item.age)
        helper.setText(R.id.tvSign, item.sign)
        helper.setText(R.id.userName, item.nickname)
        // These two registrations are why only the greet icon and the avatar get a case in
        // AccostFragment's click listener.
        helper.addOnClickListener(R.id.ivAccost)
        helper.addOnClickListener(R.id.ivCover)
    }

}
