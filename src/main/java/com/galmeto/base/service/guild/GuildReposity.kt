/*
 * Wraps GuildService.inviteOrganize in a SimpleDataSource lambda, and filterHttpCode reduces its
 * CommonResult envelope to the GuildInviteBean stream returned.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.bean.GuildInviteBean
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class GuildReposity : BaseReposity<GuildService>() {

    fun inviteOrganize(userId: Int, peer: Int): Observable<GuildInviteBean> {
        return SimpleDataSource { filterHttpCode(apiService.inviteOrganize(userId, peer)) }.asObservable()
    }
}
