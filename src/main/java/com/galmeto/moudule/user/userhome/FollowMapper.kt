package com.galmeto.moudule.user.userhome

import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.common.CommonResult
import com.galmeto.base.ext.checkHttpCode
import io.reactivex.functions.Function

/** The follow answer's data; a failing code becomes the request's error. */
val followMapper = Function<CommonResult<FollowResponse>, FollowResponse> {
    checkHttpCode(it).data ?: FollowResponse()
}
