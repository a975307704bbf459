package com.example.basebean.bean

import java.io.Serializable

/** What a web dialog opens: [isTrans] shows it on a transparent background. */
class WebTransportModel : Serializable {
    var url: String? = null
    var auid: String? = null
    var burType: Int = 0
    var isTrans: Boolean = false
}
