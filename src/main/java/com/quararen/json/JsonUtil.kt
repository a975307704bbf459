/*
 * Parses a JSON string into an object of the given class through fastjson's JSON.parseObject.
 */
package com.quararen.json

import com.alibaba.fastjson.JSON

object JsonUtil {
    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T = JSON.parseObject(json, cls)
}
