// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): MultiItemEntity.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; the item type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
