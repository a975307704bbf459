package com.galmeto.base.bean

import java.io.Serializable

/** The answer to entering a live room (LiveReposity.getEntenModel): the stream to play. */
class EntenModel : Serializable {
    var steamurl: String? = null
}
