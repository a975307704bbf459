/*
 * Declares the single guild call as a Retrofit form POST.
 */
package com.galmeto.base.service.guild

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.GuildInviteBean
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Guilds (organizes). Form POSTs; answers in the CommonResult envelope.
 */
interface GuildService {

    /**
     * The Kotlin parameter userId is sent under the field name "uid", while peer keeps its own
     * name. Both Ints go as decimal text.
     */
    @AutoApi
    @POST("/guild/inviteOrganize")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun inviteOrganize(
        @Field("uid") userId: Int,
        @Field("peer") peer: Int
    ): Observable<CommonResult<GuildInviteBean>>
}
