package com.galmeto.base.bean

/** The user's guild role (UserReposity.getOrganizeUserType). */
class OrganizeUserTypeBean {
    var organize_user_type: Int = 0
}
