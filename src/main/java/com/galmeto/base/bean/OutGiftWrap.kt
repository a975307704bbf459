package com.galmeto.base.bean

/** A gift given to a moment: the heat it added and the gift to animate. */
class OutGiftWrap {
    var result: Result = Result()
    var bean: Any? = null

    class Result {
        var addHeat: String = "0"
    }
}
