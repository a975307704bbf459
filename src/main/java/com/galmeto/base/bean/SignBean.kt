package com.galmeto.base.bean

import java.io.Serializable

/** The sign-in state: days signed in a row, whether today is signed, the day rewards, the reward just won. */
class SignBean : Serializable {
    var days: Int = 0
    var isSign: Boolean = false
    var rewards: List<String>? = null
    var reward: String? = null
}
