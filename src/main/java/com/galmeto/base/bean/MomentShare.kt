package com.galmeto.base.bean

/** What sharing a moment shows (MomentReposity.shareMoment); authRandStr confirms the share. */
class MomentShare {
    var title: String = ""
    var desc: String = ""
    var avatar: String = ""
    var authRandStr: String = ""
}
