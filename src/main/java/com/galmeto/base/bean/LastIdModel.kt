package com.galmeto.base.bean

/** A page paged by last id: last_id "-1" means no further page. */
class LastIdModel<T> {
    var list: List<T> = emptyList()
    var last_id: String = "-1"
    var is_fake: Boolean = false
}
