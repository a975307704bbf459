/*
 * ViewModel for a one-to-one chat with a peer. loadData fires independent repository requests, and
 * their results fill LiveData for the peer's profile, follow state and blacklist state. Blacklist
 * toggling, reporting and guild invites call the same repositories, and any error is routed to
 * ToastConsumer. While the screen is resumed, a C2C listener forwards incoming messages from the
 * peer or the current user into the message list.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class PrivateChatViewModel(application: Application, bundle: Bundle?): BaseMessageViewModel(application, bundle) {
    val userInfoLiveData by lazy {
        MutableLiveData<UinfoModelWrap>()
    }
    val followStatuLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * An unset value counts as not followed.
     */
    private val isFollowed: Boolean
        get() = followStatuLiveData.value ?: false

    val blackStatuLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Reads false until checkBlackList answers, so an early toggle sends "add".
     */
    val isInBlackList: Boolean
        get() = blackStatuLiveData.value ?: false

    override fun loadData() {
        super.loadData()
        checkBlackList()
        requestUserInfo()
        requestFollowingPeer()
        requestFollowedByPeer()
        requestOrganizeUserType()
    }

    /**
     * 联盟用户类型
     */
    fun requestOrganizeUserType() {
        // The result is ignored; only a failure has an effect, shown as a toast.
        getRepo(UserReposity::class.java)
            .getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe(Consumer { }, ToastConsumer(this))
    }

    private fun requestUserInfo() {
        getRepo(UserReposity::class.java)
                .getUinfo(getPeer()!!, UserInfoManager.getUserId())
                .subscribe(Consumer {
                    userInfoLiveData.value = it
                    // The follow state is seeded from the profile response instead of a separate
                    // request.
                    followStatuLiveData.value =  it.isMyconcern
                }, ToastConsumer(this))
    }

    private fun checkBlackList() {
        getRepo(UserReposity::class.java)
                .optionBlackList(UserInfoManager.getUserId(), getPeer()!!.toInt(), "check")
                .subscribe(Consumer { blackStatuLiveData.value = it.isBlack }, ToastConsumer(this))
    }

    fun toggleBlackList() {
        // The target is fixed before the request, and the LiveData changes only on success, so a
        // failed call leaves the shown state as it was.
        val target = !isInBlackList
        getRepo(UserReposity::class.java)
                .optionBlackList(UserInfoManager.getUserId(), getPeer()!!.toInt(), if(target) "add" else "cancel")
                .subscribe(Consumer {
                    blackStatuLiveData.value = target
                }, ToastConsumer(this))
    }

    fun reportUser() {
        // getPeer()!! throws if there is no peer, and toInt throws on a non-numeric id.
        getRepo(UserReposity::class.java)
                .reportUser(UserInfoManager.getUserId(), getPeer()!!.toInt(), "举报")
                .subscribe(Consumer {
                    ToastUtil.show(AppCache.getContext(), "举报成功")
                }, ToastConsumer(this))
    }

    private val privateChatListener = object : MessageReceiver.C2CPrivateListener {

        override fun onReceiveMessage(imMessage: IMMessage<*>?) {
            if (isSenderInChat(imMessage?.sender))
                postNewMessage(imMessage)
        }
    }

    /**
     * 邀请对方加入联盟，并发送邀请消息。
     */
    fun inviteOrganize(){
        getRepo(GuildReposity::class.java)
            .inviteOrganize(
                UserInfoManager.getUserId(),
                getPeer()!!.toInt()
            ).subscribe(Consumer {
                val guildInviteMessage = GuildInviteMessage(it)
                // When isCheckMsg is true, the invite is sent without first being shown locally.
                if (!ConstantCacha.isCheckMsg) {
                    postNewMessage(guildInviteMessage)
                }
                doSendMessage(guildInviteMessage)
            }, ToastConsumer(this))
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so messages arriving while paused are not posted
        // by this listener.
        MessageReceiver.getInstance().addC2CPrivateListener(privateChatListener)
    }

    override fun onPause() {
        super.onPause()
        MessageReceiver.getInstance().removeC2CPrivateListener(privateChatListener)

    }

    // 发送者是当前聊天对象或自己
    private fun isSenderInChat(sender: String?): Boolean {
        // Sender "7" with peer "7" returns true at once; otherwise the sender must match the
        // logged-in uid, and a null sender with no user info also matches.
        if (!TextUtils.equals(sender, getPeer())) {
            val userInfo = UserInfoManager.getUserInfo()
            if (!TextUtils.equals(sender, userInfo?.uid)) {
                return false
            }
        }
        return true
    }
}
