/*
 * Binds one DressUpBean per grid cell. item.isSelected drives both the mark's visibility and the
 * cell's selected state. A choice therefore repaints only after the bean's flag changes and the
 * item is notified.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.DressUpBean
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/** A grid cell of one decoration: its picture, its name and, when chosen, the selected mark. */
class DecorateCenterAdapter : BaseQuickAdapter<DressUpBean, BaseViewHolder>(R.layout.item_decorate_center) {

    override fun convert(helper: BaseViewHolder, item: DressUpBean) {
        // The same drawable serves for loading and for failure, so a null or broken img shows it.
        ImageLoader.with(mContext).load(item.img)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.getView<ImageView>(R.id.ivDecorateImg))
        helper.setText(R.id.tvDecorateItemName, item.name)
        helper.getView<View>(R.id.ivDecorateSelected).visibility = if (item.isSelected) View.VISIBLE else View.GONE
        helper.itemView.isSelected = item.isSelected
    }
}
