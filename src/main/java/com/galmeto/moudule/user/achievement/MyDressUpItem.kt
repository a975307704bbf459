package com.galmeto.moudule.user.achievement

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the my-dress-ups list: [TITLE] with a String, [DRESS_UP] with a DressUpBean. */
class MyDressUpItem(private val type: Int, val data: Any?) : MultiItemEntity {

    override fun getItemType(): Int = type

    companion object {
        const val TITLE = 1
        const val DRESS_UP = 2
    }
}
