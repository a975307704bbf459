package com.galmeto.base.utils

object VerificationUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** Whether [text] is a mainland mobile number. */
    @JvmStatic
    fun machPhoneNum(text: CharSequence): Boolean = PHONE.matches(text)
}
