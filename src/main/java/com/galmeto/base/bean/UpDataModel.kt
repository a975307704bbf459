package com.galmeto.base.bean

/** An app update offer (the server's current version; hasUpdate when it is newer than this app). */
class UpDataModel {
    var versionCode: Int = 0
    var versionName: String? = null
    /** Where the new APK is downloaded from. */
    var url: String? = null
    /** What the new version brings. */
    var content: String? = null
    /** 1: the update is required. */
    @JvmField var isForce: Int = 0
    @JvmField var hasUpdate: Boolean = false
}
