package com.galmeto.base.bean

/** A group-manage search (LiveReposity.getGroupManage): countNum 0 = not on the list. */
class GroupManageBean {
    var countNum: Int = 0
}
