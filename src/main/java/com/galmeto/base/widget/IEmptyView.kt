package com.galmeto.base.widget

/** A list's empty state. */
interface IEmptyView {
    /** 1 no network, 2 empty or failed, 3 the list has data (the view hides). */
    fun setErrorType(type: Int)
}
