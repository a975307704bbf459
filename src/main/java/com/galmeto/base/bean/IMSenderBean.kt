/*
 * Builds a snapshot of the signed-in user's chat identity: profile fields from UserInfoManager and
 * fan status from FanData are copied once at construction, while vipLevel is re-read from the
 * current profile on every get. Property initializers run before init, and init needs userInfo to
 * be non-null or it throws.
 */
package com.galmeto.base.bean

import android.text.TextUtils
import com.galmeto.base.helper.UserInfoManager

class IMSenderBean {
    var nickName: String = UserInfoManager.INSTANCE.userName
    var userId: String = UserInfoManager.INSTANCE.userId.toString() + ""
    var avatar: String? = null
    // Refreshed from the current user's VIP level whenever that level is numeric
    var vipLevel: Int = 0
        get() {
            // A missing VIP level reads as "0" and becomes 0; "5" becomes 5; non-numeric text such
            // as "v5" leaves the last stored value in place.
            val vipLevelText = UserInfoManager.INSTANCE.userInfo?.vip?.level ?: "0"
            if (isNumeric(vipLevelText)) {
                field = vipLevelText.toInt()
            }
            return field
        }
    var isIs_good_number = false
    var isMember = false
    var memberImg: String? = null
    var level = 0
    var isAdorable = false
    var isManager = false
    var isFocus = false
    var isFans = false
    var fansLevel = 0
    var fansName: String
    var isFansTalk = false

    /**
     * Only a non-empty string whose every character is a digit passes: "12" passes, while "-1",
     * "1.5" and "" fail.
     */
    fun isNumeric(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        val len = str.length
        for (i in 0 until len) {
            println(str.get(i))
            if (!Character.isDigit(str.get(i))) {
                return false
            }
        }
        return true
    }

    init {
        this.avatar = UserInfoManager.INSTANCE.userInfo!!.avatar
        this.isIs_good_number = UserInfoManager.INSTANCE.userInfo!!.isIs_good_number
        this.isMember = UserInfoManager.INSTANCE.userInfo!!.isMember
        this.memberImg = UserInfoManager.INSTANCE.userInfo!!.memberImg
        this.level = UserInfoManager.INSTANCE.userInfo!!.level
        // The adorable flag is held as text, and only the exact text "true" sets it.
        this.isAdorable = UserInfoManager.INSTANCE.userInfo!!.adorable == "true"
        this.isManager = UserInfoManager.INSTANCE.userInfo!!.isManager
        // Follow and fan details come from FanData at construction, so later changes there are not
        // reflected.
        this.isFocus = FanData.isFlowed()
        this.isFans = FanData.isFans()
        this.fansLevel = FanData.getFansLevel()
        this.fansName = FanData.getFansName()
        this.isFansTalk = FanData.getFansTalk()
    }
}
