package com.galmeto.bzupdate

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.AppUtil

/**
 * App update: asks the server whether a newer version exists and shows the update dialog. The APK is
 * fetched by the browser from the offer's url, so the FileProvider authority given to [init] is not
 * needed for an install from a local file.
 */
class UpdateHelper private constructor(private val activity: Activity) {

    /** Asks the server for its current version and prompts when it is newer than this app. */
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .checkUpdate(AppUtil.getVersionCode(activity))
            .subscribe({ showUpdate(it, false) }, {})
    }

    /**
     * Shows the server's version text when the offer is newer than this app; a forced update (asked
     * here or by the server) has no cancel button and cannot be dismissed.
     */
    fun showUpdate(model: UpDataModel, force: Boolean) {
        if (!model.hasUpdate || activity.isFinishing) {
            return
        }
        val required = force || model.isForce == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${model.versionName ?: ""}")
            .setMessage(model.content)
            .setCancelable(!required)
            .setPositiveButton("立即更新") { _, _ ->
                model.url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        if (!required) {
            builder.setNegativeButton("以后再说", null)
        }
        builder.show()
    }

    companion object {
        @JvmStatic
        fun init(activity: Activity, fileProviderAuthority: String): UpdateHelper = UpdateHelper(activity)
    }
}
