/*
 * Decides how a page enters a live room and publishes the enter answer through LiveData.
 * startEnterRoom(Int) builds a minimal LiveModel and then takes the LiveModel path. On that path,
 * managers go straight to enter with secret "1". Everyone else first runs a blacklist search,
 * which leads to a tip dialog, a secret-room toast, or enter with an empty secret. A failure in
 * either request becomes a toast of its message.
 */
package com.galmeto.base.comvm

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/**
 * Room entry shared by pages: managers enter with secret "1"; others pass the host's blacklist
 * check first. The enter answer comes out of [entenModelLiveData].
 */
class EnterRoomVm : ViewModel() {

    /**
     * Pairs the requested room with its enter answer, so observers know which room the answer
     * belongs to.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    private val entenModel = MutableLiveData<EnterRoomWrap>()
    val entenModelLiveData: LiveData<EnterRoomWrap>
        get() = entenModel

    /**
     * Null until setSupportFM is called. While it is null, a blacklisted user sees no dialog and
     * nothing else happens.
     */
    private var supportFM: FragmentManager? = null

    /** Where the blacklist notice is shown. */
    fun setSupportFM(fm: FragmentManager) {
        supportFM = fm
    }

    private fun repo() = ReposityManager.getInstance().getReposity(LiveReposity::class.java)

    /** Enters the room of the live user [uid]. */
    fun startEnterRoom(uid: Int) {
        val model = LiveModel()
        // Only the host uid and avRoomId are set: for uid 1234 both become "1234", and isSecret
        // keeps its default.
        model.host = LiveModel.Host().apply { this.uid = uid.toString() }
        model.avRoomId = uid.toString()
        startEnterRoom(model)
    }

    @SuppressLint("CheckResult")
    fun startEnterRoom(liveModel: LiveModel) {
        val user = UserInfoManager.getUserInfo()
        if (user != null && user.isManager) {
            enter(liveModel, "1")
            return
        }
        // Searches the host's blacklist for the current user. The returned disposable is not kept,
        // which the CheckResult suppression allows.
        repo().getGroupManage(
            0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId()
        ).subscribe({
            when {
                // A nonzero count means the user is on the list. This is checked before the secret
                // flag, so a blacklisted user gets the dialog instead of the secret-room toast.
                it.countNum != 0 -> supportFM?.let { fm ->
                    CommonTipDialog.TipBuild().setTittle("提示").setContent("您已被主播拉黑，无法进入直播间")
                        .isNeedCancelBtn(false).build().show(fm)
                }
                // A non-manager never sends an enter request for a secret room.
                liveModel.isSecret -> ToastUtil.show(AppCache.getContext(), "该直播间为私密直播间")
                else -> enter(liveModel, "")
            }
        }, {
            ToastUtil.show(AppCache.getContext(), it.message)
        })
    }

    @SuppressLint("CheckResult")
    private fun enter(liveModel: LiveModel, secret: String) {
        repo().getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .subscribe({
                // Uses setValue, which LiveData allows only on the main thread, so the
                // repository's observable must deliver its result there.
                entenModel.value = EnterRoomWrap(liveModel, it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }
}
