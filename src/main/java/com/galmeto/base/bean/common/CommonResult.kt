package com.galmeto.base.bean.common

/**
 * The server's answer envelope: `{"code": 200, "message": "...", "data": ...}`; any other code is a failure
 * (see com.galmeto.base.ext.filterHttpCode). Answers without a result (Unit) carry no data. Bean fields
 * are fastjson's names: a boolean read as `isX` is the key "x" (fastjson also takes "isX").
 */
open class CommonResult<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
