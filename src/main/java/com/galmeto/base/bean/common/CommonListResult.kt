package com.galmeto.base.bean.common

/**
 * List answer: `{"code": 200, "message": "...", "data": [...]}`.
 */
class CommonListResult<T> : CommonResult<List<T>>()
