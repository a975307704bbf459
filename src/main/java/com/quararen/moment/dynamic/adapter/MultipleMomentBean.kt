/*
 * Wraps a feed row as either an ad view or a moment, and reports its type constant to a multi-item
 * adapter.
 */
package com.quararen.moment.dynamic.adapter

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.base.bean.MomentModel

/**
 * 动态列表
 */
class MultipleMomentBean(
    val type: Int,
    val adView: View? = null,
    val momentModel: MomentModel? = null
) : MultiItemEntity {

    override fun getItemType(): Int {
        return type
    }

    fun isHeader(): Boolean {
        // A header row needs both the header type and no attached moment.
        return type == TYPE_HEADER && momentModel == null
    }

    companion object {
        const val TYPE_MOMENT = 0
        const val TYPE_HEADER = 1
    }
}
