package com.galmeto.base.helper

import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.quararen.ut.callback.Callback

/** The signed-in user's guild role and the guild's IM group. */
object GuildInfoManager {
    /** The guild's IM group id ("" when the user is in no guild). */
    var groupId: String = ""

    private var organizeUserType: OrganizeUserTypeBean? = null
    private val listeners = ArrayList<Callback<OrganizeUserTypeBean>>()

    fun getOrganizeUserType(): OrganizeUserTypeBean? = organizeUserType

    fun getUserType(): Int = organizeUserType?.organize_user_type ?: UserType.Normal.type

    /** Stores the role and tells the listeners. */
    fun updateOrganizeUserType(bean: OrganizeUserTypeBean) {
        organizeUserType = bean
        ArrayList(listeners).forEach { it.onUserTypeChanged(bean) }
    }

    /** [add] true registers [listener], false removes it. */
    fun registUserTypeListener(listener: Callback<OrganizeUserTypeBean>, add: Boolean) {
        if (add) {
            if (!listeners.contains(listener)) listeners.add(listener)
        } else {
            listeners.remove(listener)
        }
    }
}
