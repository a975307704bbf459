package com.galmeto.base.helper

import android.app.Activity

/**
 * Checks at the main screen's start whether a live room of the user's must be resumed. Starting a
 * room (anchor side) is not part of this program, so there is never one to resume.
 */
class RoomStartCheckHelper(private val activity: Activity) {
    fun check() {}
}
