/*
 * Loads the hot list for the current user and publishes one room through liveRoomListLiveData, or
 * shows a toast when there is none or the load fails.
 */
package com.galmeto.base.vm

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/** Picks a room for the user: one of the first three of the hot list. */
class GoRoomViewModel : ViewModel() {

    private val liveRoom = MutableLiveData<LiveModel>()
    val liveRoomListLiveData: LiveData<LiveModel>
        get() = liveRoom

    @SuppressLint("CheckResult")
    fun getSuitRoom() {
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe({
                if (it.isEmpty()) {
                    ToastUtil.show(AppCache.getContext(), "暂无直播间")
                } else {
                    // The index is drawn from 0 until min(3, size): a two-room list gives 0 or 1,
                    // and a ten-room list gives 0, 1 or 2.
                    liveRoom.value = it[(0 until minOf(3, it.size)).random()]
                }
            }, {
                // The error's own message is shown as the toast text.
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }
}
