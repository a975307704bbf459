package com.galmeto.base.bean

/** The follow answer: isData = the follow state changed; isYaMedals = it won a medal. */
class FollowResponse {
    var isData: Boolean = false
    var isYaMedals: Boolean = false
}
